/*
 * Tests how PagesMapWrapper maps indexes in single and double page mode over a fixed four-page
 * map. Also checks that PDFCoreWrapper treats a PDF without pages as one blank page of the default
 * size. FourPages supplies ids 10 to 13 at pages 0 to 3 of one file.
 */
package by.alretia.catalog.pdf.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.PointF;

import by.alretia.catalog.pdf.Constants;
import by.alretia.catalog.pdf.core.PDFCoreWrapper;
import by.alretia.catalog.pdf.util.PageModeUtil;

import de.galvetix.kaiserkraft.okm.info.PdfPagesMap;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesMapWrapperTest {

    @Test
    public void doublePageModePadsTheSpreadsAndMapsIndexes() {
        PagesMapWrapper wrapper = new PagesMapWrapper(new FourPages());

        // In single mode the count is the map's own four pages.
        assertEquals(4, wrapper.getPagesCount(false));
        // boundary, four pages, boundary: three spreads
        assertEquals(6, wrapper.getPagesCount(true));
        // In double mode the index is offset by one against the padded positions. -1 gives the
        // leading boundary, 0 to 3 give the real pages (id 10 at 0), and 4 gives the trailing
        // boundary.
        assertTrue(wrapper.getPageEntityByIndex(-1, true).isEmptyBoundaryPage());
        assertEquals(10, wrapper.getPageEntityByIndex(0, true).getPageId());
        assertTrue(wrapper.getPageEntityByIndex(4, true).isEmptyBoundaryPage());
        // page 3 (id 13) sits at padded position 4, the third spread
        assertEquals(4, wrapper.absoluteIndexToRelative(3, true));
        // Position 4 pairs into zero-based spread 4 / 2 = 2. In single mode the same page keeps
        // its own index, 3.
        assertEquals(2, PageModeUtil.toDoubleNumber(wrapper.absoluteIndexToRelative(3, true)));
        assertEquals(3, wrapper.absoluteIndexToRelative(3, false));
        // These fix the helper values directly: spread 2's left page number is 3, and spread 2
        // survives a round trip through a single page number.
        assertEquals(3, PageModeUtil.leftPageNumber(2));
        assertEquals(2, PageModeUtil.toDoubleNumber(PageModeUtil.toSingleNumber(2)));
    }

    @Test
    public void aPdfWithoutPagesIsDrawnAsAnEmptyPage() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.pdf");
        FileWriter writer = new FileWriter(pdf);
        // A minimal PDF whose page tree has an empty Kids array and Count 0.
        writer.write("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n2 0 obj\n<< /Type /Pages /Kids [] /Count 0 >>\nendobj\n%%EOF\n");
        writer.close();
        // Index 0 is asked for although the file has no pages; the map must still return an entity
        // for it.
        PageMapEntity page = new PdfPagesMap(pdf.getPath()).getPageEntityByIndex(0);
        PDFCoreWrapper core = PDFCoreWrapper.getInstance(RuntimeEnvironment.getApplication());

        // With nothing to measure, the size falls back to Constants.DEFAULT_PAGE_SIZE.
        PointF size = core.getPageSize(page);
        assertEquals(Constants.DEFAULT_PAGE_SIZE.x, size.x, 0f);
        assertEquals(Constants.DEFAULT_PAGE_SIZE.y, size.y, 0f);
        Point patch = new Point(60, 80);
        // Drawing a 60 by 80 patch must still give a bitmap of the patch width, 60, when there is
        // nothing to render.
        assertEquals(60, core.drawPage(page, null, patch, new Point(0, 0), patch, false).getWidth());
        core.onDestroy();
    }

    /**
     * In-memory PagesMap of four pages, all in "catalog.pdf". Page i has id 10 + i and page number
     * i.
     */
    private static class FourPages implements PagesMap {
        private final List<PageMapEntity> pages = new ArrayList<PageMapEntity>();

        FourPages() {
            for (int i = 0; i < 4; i++) {
                pages.add(new PageMapEntity(10 + i, "catalog.pdf", i));
            }
        }

        @Override
        public Collection<PageMapEntity> getAllPages() {
            return pages;
        }

        @Override
        public PageMapEntity getPageEntityByIndex(int index) {
            return pages.get(index);
        }

        @Override
        public PageMapEntity getPageEntityById(long pageId) {
            return pages.get(getPageIndexById(pageId));
        }

        @Override
        public int getPageIndexById(long pageId) {
            // Turns an id into an index by subtracting 10, so id 12 gives index 2. An id outside
            // 10 to 13 makes getPageEntityById throw from pages.get.
            return (int) pageId - 10;
        }

        @Override
        public int getPageIndexByName(String pageName) {
            // No name ever resolves.
            return -1;
        }

        @Override
        public int getPagesCount() {
            return pages.size();
        }
    }
}
