package by.alretia.catalog.pdf.ui.pdf;

/**
 * Callback to take notified when the scale is changed.
 */
public interface OnScaleChangedListener {

    /**
     * Notifies that the scale of PDF document has changed.
     */
    void onScaleChanged(float scaleFactor);
}
