package by.alretia.catalog.pdf.overlay;

import android.graphics.PointF;

import java.util.List;

/**
 * Entity that provides overlay's original coordinates and type
 */
public interface Overlayable {

    float getX1();

    float getY1();

    float getX2();

    float getY2();

    String getIconPath();

    PageOverlayType getOverlayType();

    List<PointF> getAngles();
}
