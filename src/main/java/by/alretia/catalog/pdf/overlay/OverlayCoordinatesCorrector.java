/*
 * Converts one ratio-scale overlay coordinate, per axis and page side.
 */
package by.alretia.catalog.pdf.overlay;

public interface OverlayCoordinatesCorrector {

    float getCoordinateWithPageOffset(float coordinateOnRatioScale, boolean isHorizontalCoordinate, boolean isRightPage);
}
