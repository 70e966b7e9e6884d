/*
 * Base view for one page overlay that keeps the overlay's bounds in ratio units, fixed at
 * construction, and the Overlayable it came from. Selection changes go through setSelected to the
 * subclass highlight hook. Subclasses supply the background and highlight resources and may narrow
 * the hit test.
 */
package by.alretia.catalog.pdf.ui.overlay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import by.alretia.catalog.pdf.overlay.OverlayData;
import by.alretia.catalog.pdf.overlay.Overlayable;

/**
 * This is base overlay view that represents overlays on page
 */
public abstract class OverlayView extends View {

    private String message;

    /**
     * Final and read once from OverlayData, so a corrector set on it later does not move an
     * existing view.
     */
    private final float initLeft;
    private final float initTop;
    private final float initRight;
    private final float initBottom;

    protected Overlayable overlayable;

    protected OverlayView(Context context, float initLeft, float initTop, float initRight, float initBottom) {
        super(context);
        this.initLeft = initLeft;
        this.initTop = initTop;
        this.initRight = initRight;
        this.initBottom = initBottom;
    }

    public OverlayView(Context context, OverlayData config) {
        this(context, config.getX1(), config.getY1(), config.getX2(), config.getY2());
        this.overlayable = config.getOverlayable();
        // Takes its drawable state, such as pressed, from the parent view.
        setDuplicateParentStateEnabled(true);
    }

    public float getInitLeft() {
        return initLeft;
    }

    public float getInitTop() {
        return initTop;
    }

    public float getInitBottom() {
        return initBottom;
    }

    public float getInitRight() {
        return initRight;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void setSelected(boolean selected) {
        // Super runs first so isSelected already reports the new state when the subclass
        // highlights.
        super.setSelected(selected);
        highlightOverlay(selected);
    }

    public Overlayable getOverlayable() {
        return overlayable;
    }

    /**
     * @param mapX X coordinate on page where touch happen
     * @param mapY Y coordinate on page where touch happen
     */
    public boolean isTouchInsideOverlay(float mapX, float mapY) {
        // Expects coordinates relative to the overlay, with both ends inclusive. For example,
        // (0.5, 1.0) is inside but (1.01, 0.5) is not.
        return (isInBounds(mapX)) && isInBounds(mapY);
    }

    private boolean isInBounds(float coordinate) {
        return coordinate >= 0 && coordinate <= 1;
    }

    protected abstract void highlightOverlay(boolean selected);

    public abstract void setHighlightingBackgroundRes(int highlightingBackgroundRes);

    public abstract void setHighlightingBorderRes(int highlightingBorderRes);

    public abstract void setOverlayBackgroundRes(int backgroundRes);

    /**
     * A color resource passes through unchanged. Any resource that loads as another drawable type,
     * such as a shape, yields the default instead.
     */
    protected int validateColorResource(int colorResource, int defaultValue) {
        Drawable d = getContext() != null ? getContext().getResources().getDrawable(colorResource) : null;
        return d instanceof ColorDrawable ? colorResource : defaultValue;
    }

}
