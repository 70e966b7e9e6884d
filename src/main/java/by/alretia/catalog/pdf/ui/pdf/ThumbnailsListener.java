package by.alretia.catalog.pdf.ui.pdf;

/**
 * Callback to notify state of the thumbnails sliding view.
 */
public interface ThumbnailsListener {

    /**
     * Called when the thumbnails sliding view finishes opening.
     */
    void onThumbnailsOpen();


    /**
     * Called when the thumbnails sliding view finishes closing.
     */
    void onThumbnailsClosed();
}
