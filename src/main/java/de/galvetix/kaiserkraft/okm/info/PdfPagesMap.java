/*
 * Page map over a single PDF file: one entity with id 0 is stored, and lookups create entities for
 * that same file on demand.
 */
package de.galvetix.kaiserkraft.okm.info;

import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.map.PagesMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PdfPagesMap implements PagesMap {

    private List<PageMapEntity> pageMapEntities = new ArrayList<PageMapEntity>();

    public PdfPagesMap(String pdfPath) {
        pageMapEntities.add(new PageMapEntity(0L, pdfPath, 0));
    }

    @Override
    public PageMapEntity getPageEntityByIndex(int index) {
        // The list always holds the constructor's entry, so the null branch is not taken; index 3
        // gives an entity with id 3 and page 3 of the one file.
        return pageMapEntities.isEmpty() ? null : new PageMapEntity(index, pageMapEntities.get(0).getFilePath(), index);
    }

    @Override
    public PageMapEntity getPageEntityById(long pageId) {
        return pageMapEntities.isEmpty() ? null : new PageMapEntity(pageId, pageMapEntities.get(0).getFilePath(), (int)pageId);
    }

    @Override
    public int getPageIndexById(long pageId) {
        return (int)pageId;
    }

    @Override
    public int getPageIndexByName(String pageName) {
        return 0;
    }

    @Override
    public int getPagesCount() {
        return 0;
    }

    @Override
    public Collection<PageMapEntity> getAllPages() {
        // Returns the internal list itself.
        return pageMapEntities;
    }
}
