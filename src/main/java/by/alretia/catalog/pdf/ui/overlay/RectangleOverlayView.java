/*
 * Shows an overlay as a rectangle with a plain background resource. When selected, it shows a
 * layered highlight: a background drawable with a one-pixel border traced around the view's full
 * bounds. Resource setters only store ids, except that the plain background is applied
 * immediately.
 */
package by.alretia.catalog.pdf.ui.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import by.alretia.catalog.pdf.overlay.OverlayData;
import by.alretia.catalog.pdf.util.CompatUtil;

import java.util.List;

/**
 * {@link View} that represents overlay's rectangle on page.
 */
public class RectangleOverlayView extends BorderedOverlayView {

    /**
     * Kept so deselection can restore the plain background.
     */
    private int overlaysBackgroundRes;

    private int highlightingBackgroundRes;
    private int highlightingBorderRes;

    private Drawable highlightingDrawable;

    public RectangleOverlayView(Context context, OverlayData configuration, Point screenSize) {
        super(context, configuration, screenSize);
    }

    @Override
    public void setHighlightingBackgroundRes(int highlightingBackgroundRes) {
        this.highlightingBackgroundRes = highlightingBackgroundRes;
    }

    @Override
    public void setHighlightingBorderRes(int highlightingBorderRes) {
        // Non-color resources fall back to the default border color.
        this.highlightingBorderRes = validateColorResource(highlightingBorderRes, DEFAULT_BORDER_COLOR);
    }

    @Override
    public void setOverlayBackgroundRes(int backgroundResId) {
        overlaysBackgroundRes = backgroundResId;
        drawOverlayBackground(backgroundResId);
    }

    private void drawOverlayBackground(int resId) {
        setBackgroundResource(resId);
    }

    private void drawOverlayBackground(Drawable drawable) {
        CompatUtil.setBackgroundCompat(this, drawable);
    }

    /**
     * Switches between the highlighting drawable and the plain overlay background
     */
    @Override
    protected void highlightOverlay(boolean selected) {
        if (selected) {
            drawOverlayBackground(getHighlightingDrawable());
        } else {
            // Deselecting reloads the stored resource id rather than a cached drawable.
            drawOverlayBackground(overlaysBackgroundRes);
        }
    }

    private Drawable getHighlightingDrawable() {
        // Built on the first selection and reused after that, so resource ids set later do not
        // change the highlight.
        if (highlightingDrawable == null) {
            highlightingDrawable = initHighlightingDrawable();
        }
        return highlightingDrawable;
    }

    private Drawable initHighlightingDrawable() {
        // Index order sets draw order: the background first, then the border on top.
        Drawable[] drawables = new Drawable[2];
        drawables[0] = getHighlightingBackground();
        drawables[1] = getBorderDrawable();
        return new LayerDrawable(drawables);
    }

    private Drawable getBorderDrawable() {
        List<PointF> border = getExternalAngles();
        return getBorderDrawable(border, overlayWidth, overlayHeight, highlightingBorderRes);
    }

    private Drawable getHighlightingBackground() {
        Context context = getContext();
        // Without a context, a transparent drawable sized to the overlay takes the background's
        // place.
        return context != null ? context.getResources().getDrawable(highlightingBackgroundRes) : getEmptyDrawable(overlayWidth, overlayHeight);
    }
}
