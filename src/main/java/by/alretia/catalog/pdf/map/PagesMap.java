/*
 * A serializable page lookup by absolute index, id or name, plus the total page count.
 */
package by.alretia.catalog.pdf.map;

import java.io.Serializable;
import java.util.Collection;

public interface PagesMap extends Serializable {

    Collection<PageMapEntity> getAllPages();

    PageMapEntity getPageEntityByIndex(int pageAbsoluteIndex);

    PageMapEntity getPageEntityById(long pageId);

    int getPageIndexById(long pageId);

    int getPageIndexByName(String pageName);

    int getPagesCount();
}
