/*
 * Serves a fixed sample catalog of 30 pages split across two PDF files under a base path, plus a
 * source that places one test overlay on each page. Index lookups compute the file and in-file
 * page on each call. Id and name lookups and the full page list return fixed results: null, -1 and
 * an empty list.
 */
package by.alretia.catalog.pdf.sample;

import android.graphics.PointF;
import android.graphics.RectF;

import by.alretia.catalog.pdf.map.PageMapEntity;
import by.alretia.catalog.pdf.map.PagesMap;
import by.alretia.catalog.pdf.overlay.OverlayDataSource;
import by.alretia.catalog.pdf.overlay.Overlayable;
import by.alretia.catalog.pdf.overlay.PageOverlayType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

@Deprecated
public class PagesMapImpl implements PagesMap {

    /**
     * Boundary index: pages below it come from catalog1.pdf, and the rest come from catalog2.pdf
     * counted from zero.
     */
    public static final int PAGE_INDEX = 4;

    private String catalogBasePath;

    public PagesMapImpl(String catalogBasePath) {
        this.catalogBasePath = catalogBasePath;
    }

    @Override
    public PageMapEntity getPageEntityByIndex(int pageIndex) {
        return generatePageEntity(pageIndex);
    }

    @Override
    public PageMapEntity getPageEntityById(long pageId) {
        return null;
    }

    @Override
    public int getPageIndexById(long documentId) {
        return -1;
    }

    @Override
    public int getPageIndexByName(String pageFileName) {
        return -1;
    }

    @Override
    public int getPagesCount() {
        return 30;
    }

    @Override
    public Collection<PageMapEntity> getAllPages() {
        return Collections.emptyList();
    }

    /**
     * With PAGE_INDEX 4, index 2 gives catalog1.pdf page 2 and index 6 gives catalog2.pdf page 2.
     * With an empty base path the file path starts at "/samplebrand". Negative indices fall in the
     * first branch unchanged.
     */
    private PageMapEntity generatePageEntity(int pageIndex) {

        String filePath = catalogBasePath;

        int relatedPageIndex;

        if (pageIndex < PAGE_INDEX) {
            filePath += "/samplebrand/catalog1.pdf";
            relatedPageIndex = pageIndex;
        } else {
            filePath += "/samplebrand/catalog2.pdf";
            relatedPageIndex = pageIndex - PAGE_INDEX;
        }

        return new PageMapEntity(0, filePath, relatedPageIndex);
    }

    public OverlayDataSource getOverlayDataSource() {
        // Each call creates a new one-element list, so every page gets exactly one overlay and no
        // instance is shared between calls.
        return new OverlayDataSource() {
            @Override
            public List<? extends Overlayable> getOverlaysByPageIndex(int pageIndex) {
                List<Overlay> overlays = new ArrayList<Overlay>();
                overlays.add(new Overlay(pageIndex));
                return overlays;
            }

            class Overlay implements Overlayable {

                private RectF rect;

                private int pageNumber;

                public Overlay(int pageNumber) {
                    this.pageNumber = pageNumber;

                    // Odd pages get a strip over the left 30% and bottom 22.5% of the page. Even
                    // pages get a centred box half the page wide and 37.5% tall, all in 0..1
                    // ratios.
                    if (pageNumber % 2 != 0) {
                        rect = new RectF(0, .775f, .3f, 1f);
                    } else {
                        rect = new RectF(0.25f, 0.3125f, .75f, .6875f);
                    }
                }

                @Override
                public float getX1() {
                    return rect.left;
                }

                @Override
                public float getY1() {
                    return rect.top;
                }

                @Override
                public float getX2() {
                    return rect.right;
                }

                @Override
                public float getY2() {
                    return rect.bottom;
                }

                /**
                 * Icon path, type and angles are all null, so a polygonal view built from this
                 * overlay falls back to unit-square corners.
                 */
                @Override
                public String getIconPath() {
                    return null;
                }

                @Override
                public PageOverlayType getOverlayType() {
                    return null;
                }

                @Override
                public List<PointF> getAngles() {
                    return null;
                }
            }

        };
    }

}
