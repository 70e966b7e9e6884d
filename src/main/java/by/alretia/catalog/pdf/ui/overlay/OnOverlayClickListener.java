package by.alretia.catalog.pdf.ui.overlay;

import by.alretia.catalog.pdf.overlay.Overlayable;

public interface OnOverlayClickListener {

    /**
     * Called when some clickable overlay on page had been pressed
     *
     * @param overlayable represent overlay that had been pressed
     * @return true cause this event had been handled successfully, false if overlay had invalid data and can't be handled correctly
     */
    boolean onOverlayClick(Overlayable overlayable);

}
