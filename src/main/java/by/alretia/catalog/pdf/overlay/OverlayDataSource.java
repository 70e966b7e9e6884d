/*
 * Supplies the overlays to draw on the page at a given index.
 */
package by.alretia.catalog.pdf.overlay;

import java.util.List;

public interface OverlayDataSource {

    List<? extends Overlayable> getOverlaysByPageIndex(int pageIndex);

}
