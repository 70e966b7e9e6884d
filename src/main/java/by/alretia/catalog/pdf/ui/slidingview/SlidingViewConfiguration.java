/*
 * Holds mutable settings that SlidingView reads: towbar visibility, an optional custom towbar
 * view, the content background resource, the overlay colour, and whether the overlay state is
 * saved. Background and colour left at 0 are filled from styled attributes by
 * setViewConfiguration, which writes them back into this object.
 */
package by.alretia.catalog.pdf.ui.slidingview;

import android.view.View;

public class SlidingViewConfiguration {

    /**
     * The towbar is shown and the overlay state is saved unless these are turned off.
     */
    private boolean isTowbarVisible = true;
    private boolean shouldRestoreSlidingView = true;
    private int backgroundResId;
    private int fadeViewColor;
    private View towbarView;

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public View getTowbarView() {
        return towbarView;
    }

    public void setTowbarView(View towbarView) {
        this.towbarView = towbarView;
    }

    public boolean isTowbarVisible() {
        return isTowbarVisible;
    }

    public void setTowbarVisible(boolean towbarVisible) {
        isTowbarVisible = towbarVisible;
    }

    public int getFadeViewColor() {
        return fadeViewColor;
    }

    public void setFadeViewColor(int fadeViewColor) {
        this.fadeViewColor = fadeViewColor;
    }

    public boolean shouldRestoreSlidingView() {
        return shouldRestoreSlidingView;
    }

    public void setShouldRestoreSlidingView(boolean shouldRestoreSlidingView) {
        this.shouldRestoreSlidingView = shouldRestoreSlidingView;
    }
}
