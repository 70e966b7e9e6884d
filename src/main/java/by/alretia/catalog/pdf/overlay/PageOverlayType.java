package by.alretia.catalog.pdf.overlay;

/**
 * Selects which overlay view renders an Overlayable.
 */
public enum PageOverlayType {

    /**
     * Single rectangle overlay
     */
    Rectangle,

    /**
     * Overlay with its icon in separate file
     */
    Icon,

    /**
     * Polygonal overlay
     */
    Polygonal,

    /**
     * Type isn't defined
     */
    Unknown;
}
