/*
 * Holds display settings for page overlays as mutable fields with defaults: highlighting off, no
 * highlighting on page open, page not discolored and a 2000 timeout. It also holds default
 * resources for the highlighted background, plain background and highlight border. Each field has
 * a plain getter and setter with no checks.
 */
package by.alretia.catalog.pdf.ui.overlay;

import by.alretia.catalog.pdf.R;

public class OverlaysConfiguration {

    private static final long DEFAULT_OVERLAY_TIMEOUT = 2000;

    private boolean isOverlaysHighlighted = false;

    private boolean highlightWhenPageOpened = false;

    private boolean pageDiscolored = false;

    private long showOverlaysTimeout = DEFAULT_OVERLAY_TIMEOUT;

    /**
     * These hold resource ids: the highlighted background is a drawable resource, while the other
     * two are color resources.
     */
    private int highlightingBackgroundRes = R.drawable.bg_highlighted_overlay;
    private int overlaysBackgroundRes = R.color.bg_overlay_unselected;
    private int highlightingBorderRes = R.color.overlay_highlighting_border;


    public boolean isOverlaysHighlighted() {
        return isOverlaysHighlighted;
    }

    public void setOverlaysHighlighted(boolean overlaysHighlighted) {
        isOverlaysHighlighted = overlaysHighlighted;
    }

    public long getShowOverlaysTimeout() {
        return showOverlaysTimeout;
    }

    public void setShowOverlaysTimeout(long showOverlaysTimeout) {
        this.showOverlaysTimeout = showOverlaysTimeout;
    }

    public int getHighlightingBackgroundRes() {
        return highlightingBackgroundRes;
    }

    public void setHighlightingBackgroundRes(int highlightingBackgroundRes) {
        this.highlightingBackgroundRes = highlightingBackgroundRes;
    }

    public int getOverlaysBackgroundRes() {
        return overlaysBackgroundRes;
    }

    public void setOverlaysBackgroundRes(int overlaysBackgroundRes) {
        this.overlaysBackgroundRes = overlaysBackgroundRes;
    }

    public int getHighlightingBorderRes() {
        return highlightingBorderRes;
    }

    public void setHighlightingBorderRes(int highlightingBorderRes) {
        this.highlightingBorderRes = highlightingBorderRes;
    }

    public boolean isHighlightedWhenPageOpened() {
        return highlightWhenPageOpened;
    }

    /**
     * Setter even though the name has no set prefix; its getter is isHighlightedWhenPageOpened.
     */
    public void highlightWhenPageOpened(boolean highlightWhenPageOpened) {
        this.highlightWhenPageOpened = highlightWhenPageOpened;
    }

    public boolean isPageDiscolored() {
        return pageDiscolored;
    }

    public void setPageDiscolored(boolean pageDiscolored) {
        this.pageDiscolored = pageDiscolored;
    }
}
