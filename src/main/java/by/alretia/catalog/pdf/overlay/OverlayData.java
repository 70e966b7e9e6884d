/*
 * Wraps an Overlayable and a page-side flag so that callers read its corner coordinates either raw
 * or passed through an optional corrector. Each getter checks for a corrector at call time. With
 * none set, it returns the Overlayable's value unchanged. With one set, it forwards the value, an
 * axis flag (true for X, false for Y) and the page side.
 */
package by.alretia.catalog.pdf.overlay;

/**
 * Wrapper for {@link Overlayable} that implements correct coordinates recalculation with {@link OverlayCoordinatesCorrector}
 */
public class OverlayData {

    private Overlayable overlayable;

    private boolean isRightPage;

    /**
     * Null until setCoordinatesCorrector is called. OverlayView copies the coordinates into final
     * fields at construction, so set this first for views to see corrected values.
     */
    private OverlayCoordinatesCorrector coordinatesCorrector;

    public OverlayData(Overlayable overlayable, boolean isRightPage) {
        this.overlayable = overlayable;
        this.isRightPage = isRightPage;
    }

    public Overlayable getOverlayable() {
        return overlayable;
    }

    public void setOverlayable(Overlayable overlayable) {
        this.overlayable = overlayable;
    }

    public void setCoordinatesCorrector(OverlayCoordinatesCorrector coordinatesCorrector) {
        this.coordinatesCorrector = coordinatesCorrector;
    }

    public float getX1() {
        return coordinatesCorrector == null ?
                overlayable.getX1()
                : coordinatesCorrector.getCoordinateWithPageOffset(overlayable.getX1(), true, isRightPage);
    }

    public float getY1() {
        return coordinatesCorrector == null ?
                overlayable.getY1()
                : coordinatesCorrector.getCoordinateWithPageOffset(overlayable.getY1(), false, isRightPage);
    }

    public float getX2() {
        return coordinatesCorrector == null ?
                overlayable.getX2()
                : coordinatesCorrector.getCoordinateWithPageOffset(overlayable.getX2(), true, isRightPage);
    }

    public float getY2() {
        return coordinatesCorrector == null ?
                overlayable.getY2()
                : coordinatesCorrector.getCoordinateWithPageOffset(overlayable.getY2(), false, isRightPage);
    }

    public String getIcon() {
        return overlayable.getIconPath();
    }

}
