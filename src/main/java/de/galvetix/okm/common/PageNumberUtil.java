package de.galvetix.okm.common;

/**
 * <p/>
 * Convenience utility class to convert between double page and single page numbers<br>
 * <br>
 * Double page numbers are as displayed on the screen, fe.<br>
 * 1&nbsp;&nbsp;&nbsp; - cover page<br>
 * 2-3 - first screen displayed<br>
 * 4-5 - second screen displayed<br>
 * and so on<br>
 * <br>
 * Single page numbers are internal numbers used to refer to a certain page of the pdf<br>
 */
public final class PageNumberUtil {

    private PageNumberUtil() {
    }

    /**
     * converts single page number to double page number
     *
     * @param singlePageNumber single page number
     */
    public static int toDoublePageNumber(int singlePageNumber) {
        // Integer division groups single pages into screens: 1 gives 1, 2 and 3 give 2, 4 and 5
        // give 3.
        return (singlePageNumber + 1) / 2;
    }

    /**
     * converts double page number to single page number
     *
     * @param doublePageNumber double page number
     */
    public static int toSinglePageNumber(int doublePageNumber) {
        return toSinglePageNumber(doublePageNumber, false);
    }

    /**
     * converts double page number to single page number
     *
     * @param doublePageNumber         double page number
     * @param acceptNegativePageNumber if true, then negative page numbers are accepted
     */
    public static int toSinglePageNumber(int doublePageNumber, boolean acceptNegativePageNumber) {
        final int singlePageNumber = 2 * doublePageNumber - 1;
        if (!acceptNegativePageNumber && singlePageNumber < 0) {
            return 0;
        }
        return singlePageNumber;
    }

    /**
     * converts pages in the pdf to pages displayed on the screen<br>
     * pageCount=1 --&gt; doublePageCount=1<br>
     * pageCount=2 --&gt; doublePageCount=2<br>
     * pageCount=3 --&gt; doublePageCount=2<br>
     * pageCount=4 --&gt; doublePageCount=3<br>
     * pageCount=5 --&gt; doublePageCount=3<br>
     * and so on
     *
     * @param pageCount pages in the pdf
     */
    public static int toDoublePageCount(int pageCount) {
        // Example: pageCount 4 gives 1+1+1 = 3 and pageCount 5 gives 2+1+0 = 3. pageCount 0 gives
        // 0+1-1 = 0.
        return ((pageCount - 1) / 2 + 1 + (pageCount - 1) % 2);
    }
}
