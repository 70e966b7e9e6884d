package by.alretia.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal layout whose first child is a left pane that can be shown beside the right pane or
 * hidden so the right pane fills the screen.
 */
public class TwoPaneLayout extends LinearLayout {

    public TwoPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects the left pane to be the first child. An empty layout gives null here, and the
     * methods below then fail.
     */
    private View getLeftPane() {
        return getChildAt(0);
    }

    public boolean isLeftPaneVisible() {
        return getLeftPane().getVisibility() == View.VISIBLE;
    }

    public void showLeftPaneExpanded() {
        getLeftPane().setVisibility(View.VISIBLE);
    }

    public void showRightPane() {
        // GONE rather than INVISIBLE, so the left pane gives up its space to the right pane.
        getLeftPane().setVisibility(View.GONE);
    }
}
