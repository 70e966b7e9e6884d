/*
 * Gives page lookup in two modes over one PagesMap. Single mode delegates straight to the map.
 * Double mode uses a list built once in the constructor: a leading boundary placeholder, every
 * page in order, and a trailing placeholder when needed so the length is even. Entities in that
 * list are the map's own objects, but pages added to the map later do not appear in it. Thumbnail
 * methods always use single mode.
 */
package by.alretia.catalog.pdf.map;

import android.text.TextUtils;

import by.alretia.catalog.pdf.thumnails.ThumbnailPageEntity;

import java.util.ArrayList;
import java.util.List;

public class PagesMapWrapper {

    public static final int FIRST_PAGE_INDEX = 0;

    private final PagesMap pagesMap;
    private List<PageMapEntity> doublePagesMap;

    public PagesMapWrapper(PagesMap pagesMap) {
        this.pagesMap = pagesMap;
        initDoublePagesMap();
    }

    /**
     * For example, 4 pages give [B, p0..p3], an odd length of 5, so a trailing B makes 6; 5 pages
     * already give 6 and need none.
     */
    private void initDoublePagesMap() {
        doublePagesMap = new ArrayList<>();

        doublePagesMap.add(PageMapEntity.getEmptyBoundaryPage());

        for (int i = 0; i < pagesMap.getPagesCount(); i++) {
            PageMapEntity pageEntity = pagesMap.getPageEntityByIndex(i);
            doublePagesMap.add(pageEntity);
        }

        if (doublePagesMap.size() % 2 != 0) {
            doublePagesMap.add(PageMapEntity.getEmptyBoundaryPage());
        }
    }

    public PageMapEntity getPageEntityByIndex(int index, boolean isDoublePagesMode) {
        PageMapEntity entity;
        if (isDoublePagesMode) {
            // The shift skips the leading boundary, so index 0 returns p0. For a list of length 6,
            // index 5 becomes 6 and yields a fresh empty page instead of throwing.
            index++;
            entity = index >= doublePagesMap.size() ? PageMapEntity.getEmptyPage() : doublePagesMap.get(index);
        } else {
            entity = pagesMap.getPageEntityByIndex(index);
        }

        return entity;
    }

    public PageMapEntity getPageEntityById(long pageId) {
        return pagesMap.getPageEntityById(pageId);
    }

    /**
     * In double mode the result is the position in doublePagesMap, where p0 sits at 1; it is -1
     * when no entry matches.
     */
    public int getPageIndexById(long pageId, boolean isDoublePagesMode) {
        return isDoublePagesMode ? getPageIndexForDoublePageMode(pageId) : pagesMap.getPageIndexById(pageId);
    }

    public int getPageIndexByName(String pageName, boolean isDoublePagesMode) {
        return isDoublePagesMode ? getPageIndexForDoublePageMode(pageName) : pagesMap.getPageIndexByName(pageName);
    }

    private int getPageIndexForDoublePageMode(long pageId) {
        int index = -1;
        // The first match wins, so an id of -1 finds the leading boundary placeholder at 0.
        for (int i = 0; i < doublePagesMap.size(); i++) {
            long currentPageId = doublePagesMap.get(i).getPageId();
            if (currentPageId == pageId) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A fresh empty page is returned when no id matches.
     */
    private PageMapEntity getPageEntityForDoublePageMode(long pageId) {
        for (PageMapEntity entity : doublePagesMap) {
            if (entity.getPageId() == pageId) {
                return entity;
            }
        }

        return PageMapEntity.getEmptyPage();
    }

    private int getPageIndexForDoublePageMode(String pageName) {
        int index = -1;
        for (int i = 0; i < doublePagesMap.size(); i++) {
            String currentPageName = doublePagesMap.get(i).getPageName();
            // TextUtils.equals is null-safe; placeholders have null names, so a null pageName
            // matches the leading boundary at 0.
            if (TextUtils.equals(currentPageName, pageName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getPagesCount(boolean isDoublePagesMode) {
        // The double-mode count includes placeholders and is always even.
        return (isDoublePagesMode) ? doublePagesMap.size() : pagesMap.getPagesCount();
    }

    public ThumbnailPageEntity getThumbnailEntityByIndex(int index) {
        // Thumbnails index the plain map, so placeholders never appear among them.
        return pagesMap.getPageEntityByIndex(index);
    }

    public int getThumbnailsCount() {
        return pagesMap.getPagesCount();
    }

    public int getThumbnailIndexById(long thumbId) {
        return getPageIndexById(thumbId, false);
    }

    /**
     * Negative indexes are returned unchanged. Conversion goes from an absolute index to an id,
     * then to a double-mode index.
     */
    public int absoluteIndexToRelative(int absolutePageIndex, boolean multiPage) {
        int relativePageIndex = absolutePageIndex;
        if (multiPage && absolutePageIndex >= FIRST_PAGE_INDEX) {
            PageMapEntity entity = pagesMap.getPageEntityByIndex(absolutePageIndex);
            // A null entity leaves the index unchanged. Otherwise absolute 0 maps through p0's id
            // to double index 1.
            if (entity != null) {
                long pageId = entity.getPageId();
                relativePageIndex = getPageIndexById(pageId, multiPage);
            }
        }
        return relativePageIndex;
    }

    public int getAbsolutePageIndexById(long pageId) {
        // Absolute indexes ignore the mode and always come from the plain map.
        return pagesMap.getPageIndexById(pageId);
    }
}
