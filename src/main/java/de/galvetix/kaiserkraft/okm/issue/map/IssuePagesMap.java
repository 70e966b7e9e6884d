/*
 * Builds a fixed page index for one issue. The constructor walks the issue's pages once and
 * creates a KaiserPageMapEntity for each page, holding its overlays, PDF path, thumbnail path and
 * table-of-contents title. Each entity goes into a list ordered by page position and into a
 * SparseArray keyed by page id, and every lookup method reads only these two structures. With a
 * null issue the list stays empty and the id map is never created.
 */
package de.galvetix.kaiserkraft.okm.issue.map;

import android.content.Context;
import android.util.SparseArray;

import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.map.PagesMap;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.util.TOCUtil;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Page;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IssuePagesMap implements PagesMap {

    /**
     * Holds one entity per zero-based page position; getAllPages returns this list itself and
     * getPagesCount returns its size.
     */
    private List<PageMapEntity> pageMapEntities = new ArrayList<>();
    private List<TableOfContentsEntry> toc;
    private SparseArray<PageInfoContainer> pagesMap;
    private ExchangeOKMConfigurationImpl configuration;

    public IssuePagesMap(Context context, Issue issue) {
        configuration = ExchangeOKMConfigurationImpl_.getInstance_(context);
        if (issue != null) {
            toc = new ArrayList<>(issue.getTableOfContents());
            pagesMap = new SparseArray<>();
            List<Page> pages = new ArrayList<>(issue.getPages());
            int count = pages.size();
            for (int i = 0; i < count; i++) {
                KaiserPageMapEntity pageMapEntity = new KaiserPageMapEntity(pages.get(i).getId(), configuration.getIssuePdfPath(issue), i);
                pageMapEntity.setForeignOverlays(pages.get(i).getOverlays());
                // Only the entity at index 0 is flagged; every later page gets false.
                pageMapEntity.setFirstInChapter(i == 0);
                String title = getTitleByPage(i);
                String prevTitle = getTitleByPage(i - 1);
                // The page name always keeps the full TOC title, while the title is blanked after
                // the first page when it repeats; for page titles A, A, B the titles become A,
                // empty, B.
                pageMapEntity.setPageName(title);
                // Only the first page of a chapter shows the chapter title
                if (i != 0 && (title == null || title.equals(prevTitle))) {
                    title = "";
                }
                pageMapEntity.setPageTitle(title);
                // The thumbnail is requested with a one-based page number, while the entity itself
                // was given the zero-based index i.
                pageMapEntity.setThumbnailPath(configuration.getThumbnailPath(issue, i + 1));
                pageMapEntities.add(pageMapEntity);

                // Keyed by the int page id; a repeated id would replace the earlier container
                // here, though the list keeps both entities.
                pagesMap.put(pages.get(i).getId(), new PageInfoContainer(pageMapEntity, pages.get(i), i));
            }
        }
    }

    @Override
    public PageMapEntity getPageEntityByIndex(int index) {
        // Returns null for an index at or past the end, which includes any index when the list is
        // empty.
        return (!pageMapEntities.isEmpty() && index < pageMapEntities.size()) ? pageMapEntities.get(index) : null;
    }

    @Override
    public PageMapEntity getPageEntityById(long id) {
        PageInfoContainer pagesInfo = pagesMap.get((int) id);
        return (pagesInfo != null) ? pagesInfo.getPageMapEntity() : null;
    }

    @Override
    public int getPageIndexById(long id) {
        PageInfoContainer pagesInfo = pagesMap.get((int) id);
        // An id with no container yields 0.
        return (pagesInfo != null) ? pagesInfo.getPageIndex() : 0;
    }

    @Override
    public int getPageIndexByName(String pageName) {
        return 0;
    }

    @Override
    public int getPagesCount() {
        return pageMapEntities.size();
    }

    @Override
    public Collection<PageMapEntity> getAllPages() {
        return pageMapEntities;
    }

    private String getTitleByPage(int page) {
        if (toc != null && !toc.isEmpty()) {
            // Asks TOCUtil for the entry at page - 1; an absent or empty table, or no matching
            // entry, gives an empty string rather than null.
            TableOfContentsEntry tocEntry = TOCUtil.getTOCByPageNumber(toc, page - 1);
            if (tocEntry != null) {
                return tocEntry.getTitle();
            }
        }
        return "";
    }

    class PageInfoContainer {
        private PageMapEntity pageMapEntity;
        private Page page;
        private int pageIndex;

        PageInfoContainer(PageMapEntity pageMapEntity, Page page, int pageIndex) {
            this.pageMapEntity = pageMapEntity;
            this.page = page;
            this.pageIndex = pageIndex;
        }

        public PageMapEntity getPageMapEntity() {
            return pageMapEntity;
        }

        public Page getPage() {
            return page;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }
}
