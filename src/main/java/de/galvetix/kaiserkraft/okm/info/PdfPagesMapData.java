/*
 * Loader result: pagesMap is set only when isPdfExists is true.
 */
package de.galvetix.kaiserkraft.okm.info;

import by.alretia.catalog.pdf.map.PagesMap;

public class PdfPagesMapData {
    public PagesMap pagesMap;
    public boolean isPdfExists;
}
