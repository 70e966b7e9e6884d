/*
 * Draws an overlay as an outline of its polygon, given in 0..1 units of the overlay bounds, and
 * passes taps with that polygon to GeometryUtil instead of using the whole rectangle. Both the
 * plain and highlighted looks are stroke-only path drawables in different colors, built when the
 * resources are set. Selection swaps between them.
 */
package by.alretia.catalog.pdf.ui.overlay;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import by.alretia.catalog.pdf.overlay.OverlayData;
import by.alretia.catalog.pdf.util.CompatUtil;
import by.alretia.catalog.pdf.util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link View} than represents polygon on page in background.
 */
public class PolygonalOverlayView extends BorderedOverlayView {

    private static final int DEFAULT_BACKGROUND_COLOR = android.R.color.transparent;

    private ShapeDrawable backgroundDrawable;
    private ShapeDrawable highlightingBorder;

    /**
     * Replaced in the constructor after the superclass has sized the view. It holds the overlay's
     * corners, or the unit-square corners when none are given.
     */
    List<PointF> internalPoints = new ArrayList<PointF>();

    public PolygonalOverlayView(Context context, OverlayData configuration, Point screenSize) {
        super(context, configuration, screenSize);
        List<PointF> angles = configuration.getOverlayable().getAngles();
        if (angles == null || angles.isEmpty()) {
            angles = getExternalAngles();
        }
        internalPoints = angles;
    }

    @Override
    public void setHighlightingBackgroundRes(int highlightingBackgroundRes) {
        //not needed for polygonal overlays
    }

    @Override
    public void setHighlightingBorderRes(int colorRes) {
        colorRes = validateColorResource(colorRes, DEFAULT_BORDER_COLOR);
        highlightingBorder = getBorderDrawable(internalPoints, overlayWidth, overlayHeight, colorRes);
    }

    @Override
    public void setOverlayBackgroundRes(int colorRes) {
        colorRes = validateColorResource(colorRes, DEFAULT_BACKGROUND_COLOR);
        backgroundDrawable = getBorderDrawable(internalPoints, overlayWidth, overlayHeight, colorRes);
        updateBackground(backgroundDrawable);
    }

    private void updateBackground(Drawable drawable) {
        CompatUtil.setBackgroundCompat(this, drawable);
    }

    @Override
    protected void highlightOverlay(boolean selected) {
        // Call both resource setters before selection; until then the matching drawable is null.
        Drawable drawable = selected ? highlightingBorder : backgroundDrawable;
        updateBackground(drawable);
    }

    @Override
    public boolean isTouchInsideOverlay(float mapX, float mapY) {
        // The tap and the corners share 0..1 units, so callers pass coordinates relative to the
        // overlay.
        PointF tapPoint = new PointF(mapX, mapY);
        return GeometryUtil.isPointInsidePolygon(internalPoints, tapPoint);
    }
}
