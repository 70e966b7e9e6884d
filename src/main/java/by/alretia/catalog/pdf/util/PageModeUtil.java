package by.alretia.catalog.pdf.util;

public final class PageModeUtil {

    private PageModeUtil() {
    }

    /**
     * Integer division drops an odd last page: 7 pages give 3 spreads.
     */
    public static int singleToDoubleCount(int singlePageCount) {
        return singlePageCount / 2;
    }

    /**
     * Spread 1 starts at page 1 and spread 2 at page 3.
     */
    public static int leftPageNumber(int position) {
        return 2 * position - 1;
    }

    public static int toDoubleNumber(int singlePageNumber) {
        return singlePageNumber / 2;
    }

    /**
     * The padded position of the spread's left page, the one toDoubleNumber turns back into it.
     */
    public static int toSingleNumber(int doublePageNumber) {
        return 2 * doublePageNumber;
    }
}
