/*
 * Tests whether a point lies inside a polygon given as an ordered vertex list, using even-odd ray
 * casting. Each edge that a horizontal ray, running right from the point, crosses flips the
 * result, so an odd number of crossings means inside. An empty list gives false.
 */
package by.alretia.catalog.pdf.util;

import android.graphics.PointF;

import java.util.List;

public final class GeometryUtil {

    private GeometryUtil() {
    }

    public static boolean isPointInsidePolygon(List<PointF> angles, PointF checkedPoint) {
        boolean oddNodes = false;
        if (!angles.isEmpty()) {
            // k always points to the vertex preceding i, wrapping around to the last one
            for (int i = 0, size = angles.size() - 1, k = size;
                 i <= size;
                 k = i++) {
                float x1 = angles.get(i).x;
                float x2 = angles.get(k).x;
                float y1 = angles.get(i).y;
                float y2 = angles.get(k).y;

                if (haveRightIntersection(checkedPoint.x, checkedPoint.y, x1, x2, y1, y2)) {
                    oddNodes = !oddNodes;
                }
            }
        }
        return oddNodes;
    }

    private static boolean haveRightIntersection(float checkedX, float checkedY, float x1, float x2, float y1, float y2) {
        boolean haveRightIntersection = false;
        if (haveIntersection(checkedY, y1, y2)) {
            // This is the edge's x at the point's height. For example, the edge from (0,0) to
            // (2,4) at y 2 gives 1.
            float xCoord = (x2 - x1) * (checkedY - y1) / (y2 - y1) + x1;
            if (checkedX <= xCoord) {
                haveRightIntersection = true;
            }
        }
        return haveRightIntersection;
    }

    private static boolean haveIntersection(float checkedY, float y1, float y2) {
        // A vertex exactly on the ray counts as above it, so horizontal edges never count and the
        // division above never has a zero divisor.
        return (y1 >= checkedY) != (y2 >= checkedY);
    }
}
