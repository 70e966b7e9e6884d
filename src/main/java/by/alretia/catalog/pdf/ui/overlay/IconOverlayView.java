/*
 * Shows an overlay as its icon image, loaded from the overlay's icon path, with a resource
 * background used when no image can be loaded. It has no highlighting: the highlight setters and
 * the selection hook do nothing.
 */
package by.alretia.catalog.pdf.ui.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import by.alretia.catalog.pdf.overlay.OverlayData;
import by.alretia.catalog.pdf.util.CompatUtil;

/**
 * {@link View} that represents overlay's icon.
 */
public class IconOverlayView extends OverlayView {

    private int overlaysBackgroundRes;

    public IconOverlayView(Context context, OverlayData configuration) {
        super(context, configuration);
    }

    @Override
    public void setHighlightingBackgroundRes(int highlightingBackgroundRes) {
        //not needed for icon overlays
    }

    @Override
    public void setHighlightingBorderRes(int highlightingBorderRes) {
        //not needed for icon overlays
    }

    @Override
    public void setOverlayBackgroundRes(int backgroundResId) {
        this.overlaysBackgroundRes = backgroundResId;
        drawOverlayBackground();
    }

    /**
     * Re-reads the icon file on each call. The resource stored by setOverlayBackgroundRes is used
     * only when no drawable can be created from the path.
     */
    private void drawOverlayBackground() {
        Drawable drawable = Drawable.createFromPath(overlayable.getIconPath());
        if (drawable != null) {
            CompatUtil.setBackgroundCompat(this, drawable);
        } else {
            setBackgroundResource(overlaysBackgroundRes);
        }
        invalidate();
    }

    @Override
    protected void highlightOverlay(boolean selected) {
        //not needed for icon overlays
    }
}
