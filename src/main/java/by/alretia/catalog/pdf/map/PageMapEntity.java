/*
 * Holds one catalog page entry that serves both as a renderable page for the PDF core and as a
 * thumbnail entry. filePath and pageNumber are final, and the id has no setter. Display metadata,
 * overlays, name, catalog title and MD5 are set afterwards through setters. Placeholders built by
 * the no-arg constructor have id -1, a null path, page -1 and no name, and are marked empty.
 * getEmptyBoundaryPage additionally marks them as boundary pages.
 */
package by.alretia.catalog.pdf.map;

import by.alretia.catalog.pdf.core.CorePageEntity;
import by.alretia.catalog.pdf.overlay.Overlayable;
import by.alretia.catalog.pdf.thumnails.ThumbnailPageEntity;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class PageMapEntity implements CorePageEntity, ThumbnailPageEntity {

    /**
     * Key for the id-based lookups in PagesMapWrapper; every placeholder shares -1.
     */
    private long id;
    @Nullable
    private final String filePath;
    private final int pageNumber;

    /**
     * Set only through getEmptyBoundaryPage.
     */
    private boolean isEmptyBoundaryPage;
    private boolean isEmptyPage;

    private @Nullable
    String thumbnailPath;
    private String pageTitle;
    private int pageColor;
    private boolean firstInChapter;

    /**
     * Stored by reference as passed to setOverlays, not copied.
     */
    @Nullable
    protected List<Overlayable> overlays;

    private String pageName;
    private String catalogTitle;

    private String pageMD5;

    /**
     * The empty flag is set only here, so entries built with the three-argument constructor are
     * never empty.
     */
    public PageMapEntity() {
        this(-1, null, -1);
        isEmptyPage = true;
    }

    public PageMapEntity(long id, @Nullable String filePath, int pageNumber) {
        this.id = id;
        this.filePath = filePath;
        this.pageNumber = pageNumber;
    }

    public static PageMapEntity getEmptyPage() {
        return new PageMapEntity();
    }

    public static PageMapEntity getEmptyBoundaryPage() {
        PageMapEntity pageMapEntity = new PageMapEntity();
        pageMapEntity.isEmptyBoundaryPage = true;
        return pageMapEntity;
    }

    @Override
    public boolean isEmptyPage() {
        return isEmptyPage;
    }

    @Override
    public boolean isEmptyBoundaryPage() {
        // The boundary flag counts only on empty entries, and getEmptyBoundaryPage produces an
        // entry that satisfies both conditions.
        return isEmptyPage && isEmptyBoundaryPage;
    }

    @Nullable
    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public long getPageId() {
        return id;
    }

    @Nullable
    @Override
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public String getPageTitle() {
        return pageTitle;
    }

    @Override
    public int getPageColor() {
        return pageColor;
    }

    @Override
    public boolean isFirstInChapter() {
        return firstInChapter;
    }

    @Nullable
    public List<Overlayable> getOverlays() {
        return overlays;
    }

    public String getPageName() {
        return pageName;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }

    public void setFirstInChapter(boolean firstInChapter) {
        this.firstInChapter = firstInChapter;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setThumbnailPath(@Nullable String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public void setOverlays(@Nullable List<Overlayable> overlays) {
        this.overlays = overlays;
    }

    public String getPageMD5() {
        return pageMD5;
    }

    public void setPageMD5(String pageMD5) {
        this.pageMD5 = pageMD5;
    }
}
