/*
 * Page-size constants, in pixels-agnostic int units.
 */
package by.alretia.catalog.pdf;

import android.graphics.PointF;

public final class Constants {
    /**
     * The int sizes are compile-time constants, so this sees 600 by 800 (x width, y height)
     * despite being declared first.
     */
    public static final PointF DEFAULT_PAGE_SIZE = new PointF(Constants.SINGLE_PAGE_WIDTH, Constants.SINGLE_PAGE_HEIGHT);

    public static final int SINGLE_PAGE_HEIGHT = 800;
    public static final int SINGLE_PAGE_WIDTH = 600;

    private Constants() {
    }
}
