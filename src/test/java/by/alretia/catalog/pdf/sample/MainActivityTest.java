/*
 * Starts the sample MainActivity under Robolectric with the sample PDFs in place and checks that
 * the reader shows 30 pages. It then swipes forward page by page up to PagesMapImpl.PAGE_INDEX,
 * checks that the page reached is drawn, and swipes back once.
 */
package by.alretia.catalog.pdf.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sampleTurnsItsPagesIntoTheSecondCatalogueAndBack() throws Exception {
        // The files are copied before the reset and launch, because the activity reads them when
        // it starts.
        StartSample.installSampleFiles();
        AppHost.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lays out the window at a fixed size so the reader has a width to swipe across.
        StartApp.layout(activity);
        MuPDFReaderView reader = StartSample.reader(activity);
        assertEquals(30, reader.getAdapter().getCount());

        // Each forward swipe (-1) must advance the shown index by exactly one, from 1 up to
        // PAGE_INDEX.
        for (int page = 1; page <= PagesMapImpl.PAGE_INDEX; page++) {
            StartSample.swipe(activity, -1);
            assertEquals(page, reader.getDisplayedViewIndex());
        }
        // the first page of catalog2 is drawn
        assertTrue(StartSample.drawn(reader));
        StartSample.swipe(activity, 1);
        // One backward swipe must step back by exactly one page.
        assertEquals(PagesMapImpl.PAGE_INDEX - 1, reader.getDisplayedViewIndex());
    }
}
