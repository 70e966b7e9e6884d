package by.alretia.catalog.pdf.ui.pdf;

/**
 * Callback for documents pages update.
 */
public interface OnPageChangeListener {

    /**
     * Either id may be -1 when that side of the spread has no page, for example in single page
     * mode.
     */
    void onPageChanged(long leftId, long rightId);
}
