/*
 * Holds three int codes for tap navigation modes; the private constructor prevents instantiation.
 */
package by.alretia.catalog.pdf.common;

public final class TapNavigationType {

    public static final int NONE = 0;
    public static final int EMPTY_SPACE = 1;
    public static final int PAGE_MARGINS = 2;

    private TapNavigationType() {
    }
}
