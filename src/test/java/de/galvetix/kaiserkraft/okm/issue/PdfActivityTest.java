/*
 * Robolectric tests of the catalogue reader PdfActivity on the issue "kk-2026-1": page count and
 * toolbar, swiping, two-page landscape mode, the thumbnail gallery, overlay actions, the
 * first-page and help buttons, and the error when the PDF is gone. setUp resets AppHost, starts
 * the server and downloads the issue, so its rows and PDF exist before any test opens the reader.
 * open() starts the reader through ReaderHost and polls until a page view has been laid out; the
 * view helpers reach through the fragment's container into the MuPDFReaderView, so they need
 * open() first. Taps, swipes and page jumps go through touch events or onPageChoose and then idle
 * the main looper, so the page change or started intent is visible to the next assertion.
 */
package de.galvetix.kaiserkraft.okm.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import by.alretia.catalog.pdf.ui.overlay.OverlayView;

import catalogserver.CatalogServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import com.artifex.mupdfdemo.ui.widgets.MuPDFPageView;
import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.StartApp;
import de.galvetix.kaiserkraft.okm.actionbar.HelpActivity_;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Overlay;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    private CatalogServer server;
    /**
     * Set by open() or by the missing-PDF test; the helpers below read it.
     */
    private PdfActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.startServer();
        // Runs before each test so the issue's pages, overlays and PDF are in place when the
        // reader opens.
        AppHost.downloadIssue("kk-2026-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensTheCatalogueWithItsToolbar() throws Exception {
        open();

        // In portrait each of the four pages is its own adapter entry.
        assertEquals(4, readerView().getAdapter().getCount());
        assertEquals(page(0), pageView().getLeftPageId());
        // Only visible action bar items count, in menu order.
        assertEquals(java.util.Arrays.asList("Inhalt", "Seiten", "Shop", "Lesezeichen", "Startseite", "Hilfe",
                activity.getString(android.R.string.search_go), activity.getString(R.string.descr_info),
                activity.getString(R.string.share_tell_a_friend), activity.getString(R.string.share_facebook),
                activity.getString(R.string.descr_share)), ReaderHost.visibleMenuTitles(activity));
    }

    @Test
    public void swipeTurnsThePageAndMarksItsThumbnail() throws Exception {
        open();

        // Direction -1 moves forward one page, +1 moves back, as the asserts after each swipe
        // show.
        swipe(-1);

        assertEquals(1, activity.getCurrentPageNumber());
        assertEquals(page(1), pageView().getLeftPageId());
        // The thumbnail gallery follows the page shown.
        assertEquals(1, gallery().getSelectedItemPosition());
        swipe(1);
        assertEquals(0, activity.getCurrentPageNumber());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoPagesSideBySide() throws Exception {
        open();

        assertTrue(activity.getPdfFragment().isDoublePageMode());
        // Four pages pair into three spreads: page 0 alone on the right (left id -1), then pages 1
        // and 2, then page 3.
        assertEquals(3, readerView().getAdapter().getCount());
        assertEquals(-1, pageView().getLeftPageId());
        assertEquals(page(0), pageView().getRightPageId());
        swipe(-1);
        assertEquals(page(1), pageView().getLeftPageId());
        assertEquals(page(2), pageView().getRightPageId());
        // The current page number is the left page of the spread, here 1.
        assertEquals(1, activity.getCurrentPageNumber());
    }

    @Test
    public void thumbnailsButtonTogglesTheGalleryAndAThumbnailOpensItsPage() throws Exception {
        open();
        // The thumbnail gallery starts opened.
        assertTrue(activity.getPdfFragment().getThumbnailsSlidingView().isOpened());

        ReaderHost.click(menuItem("Seiten"));
        assertFalse(activity.getPdfFragment().getThumbnailsSlidingView().isOpened());
        ReaderHost.click(menuItem("Seiten"));
        assertTrue(activity.getPdfFragment().getThumbnailsSlidingView().isOpened());

        // a tap on a thumbnail selects it in the gallery, then clicks it
        gallery().setSelection(2);
        // Runs any work the selection posted, delayed tasks included, so the click meets a settled
        // gallery.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The position argument, 2, chooses the page; the view passed is only the gallery's first
        // child.
        gallery().performItemClick(gallery().getChildAt(0), 2, 0);
        assertEquals(2, readerView().getDisplayedViewIndex());
        assertEquals(2, activity.getCurrentPageNumber());
        assertEquals(2, gallery().getSelectedItemPosition());
    }

    @Test
    public void overlaysActOnTheirTargets() throws Exception {
        open();
        // The first overlay on the first page starts selected.
        assertTrue(overlay(0).isSelected());

        // On page 0 the overlay starts a mail, on page 1 and 2 shop pages in the web view, on page
        // 3 a jump within the issue.
        tap(overlay(0));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("service@catalog.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        goTo(1);
        tap(overlay(0));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("de.galvetix.okm.WebViewActivity", web.getAction());
        // The shop URL of an overlay gets a "src=Android-App" query parameter.
        assertEquals("http://localhost:8089/shop/werkbank?src=Android-App", web.getStringExtra("de.galvetix.okm.URL"));

        goTo(2);
        tap(overlay(0));
        assertEquals("http://localhost:8089/shop/produkt/4711",
                shadowOf(activity).getNextStartedActivity().getStringExtra("de.galvetix.okm.URL"));

        goTo(3);
        tap(overlay(0));
        // The page-3 overlay takes the reader back to page index 1.
        assertEquals(1, readerView().getDisplayedViewIndex());
        assertEquals(1, activity.getCurrentPageNumber());
    }

    @Test
    public void anOverlayWithoutTargetOrWithABadPageIsIgnored() throws Exception {
        // The overlays are changed in the database before open(), so the reader loads the changed
        // rows.
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        Overlay mail = helper.getOverlayDao().findByPageNumber(issue, 0).get(0);
        // An overlay without a target must start nothing.
        mail.setTarget(null);
        helper.getOverlayDao().update(mail);
        Overlay pageLink = helper.getOverlayDao().findByPageNumber(issue, 3).get(0);
        // A page link whose URL is not a page number must not move the reader.
        pageLink.setUrl("Seite drei");
        helper.getOverlayDao().update(pageLink);
        open();

        tap(overlay(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        goTo(3);
        tap(overlay(0));
        // The reader stays on page 3.
        assertEquals(3, readerView().getDisplayedViewIndex());
    }

    @Test
    public void firstPageAndHelpButtons() throws Exception {
        open();
        goTo(2);

        ReaderHost.click(menuItem("Startseite"));
        // "Startseite" jumps back to index 0 from page 2.
        assertEquals(0, readerView().getDisplayedViewIndex());

        ReaderHost.click(menuItem("Hilfe"));
        assertEquals(HelpActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMissingPdfShowsAnErrorAndCloses() throws Exception {
        Issue issue = de.galvetix.kaiserkraft.okm.data.PersistenceFacade_.getInstance_(RuntimeEnvironment.getApplication())
                .getIssueById("kk-2026-1");
        // assertTrue makes sure the PDF existed and was deleted before the reader starts.
        assertTrue(new File(ExchangeOKMConfigurationImpl_.getInstance_(RuntimeEnvironment.getApplication()).getIssuePdfPath(issue)).delete());

        activity = ReaderHost.start("kk-2026-1");
        AlertDialog dialog = AppHost.waitForDialog();
        assertEquals(activity.getString(R.string.error_open_pdf_title), shadowOf(dialog).getTitle().toString());
        // The dialog's positive button finishes the activity; idling the looper lets the finish
        // run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    private MenuItem menuItem(String title) {
        return ReaderHost.menuItem(activity, title);
    }

    /**
     * Maps an adapter index to the page id that getLeftPageId and getRightPageId report.
     */
    private long page(int index) {
        return activity.issuePagesMapData.pagesMap.getPageEntityByIndex(index).getPageId();
    }

    private MuPDFReaderView readerView() {
        return (MuPDFReaderView) container().getChildAt(0);
    }

    private MuPDFPageView pageView() {
        return (MuPDFPageView) readerView().getDisplayedView();
    }

    private ViewGroup container() {
        return (ViewGroup) activity.getPdfFragment().getView().findViewById(R.id.container);
    }

    private Gallery gallery() {
        View slidingView = activity.getPdfFragment().getView().findViewById(R.id.slidingView);
        // The gallery is the first child of the sliding view's content.
        return (Gallery) ((ViewGroup) slidingView.findViewById(R.id.content)).getChildAt(0);
    }

    private OverlayView overlay(int index) {
        return pageView().getOverlayViews().get(index);
    }


    /**
     * Jumps the way the side screens do, through onPageChoose, then idles so the reader shows the
     * page.
     */
    private void goTo(int page) {
        activity.onPageChoose(page);
        ShadowLooper.idleMainLooper();
    }

    private void swipe(int direction) {
        StartApp.swipe(readerView(), direction);
    }

    /**
     * Taps the overlay's centre in reader coordinates: page offset plus overlay offset plus half
     * its size, e.g. page left 0, overlay left 100, width 40 gives x 120.
     */
    private void tap(View overlay) {
        View page = pageView();
        float x = page.getLeft() + overlay.getLeft() + overlay.getWidth() / 2f;
        float y = page.getTop() + overlay.getTop() + overlay.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Down and up at one point 30 ms apart make a tap, not a drag.
        readerView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        readerView().dispatchTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }


    /**
     * Also waits for a non-zero width, because tap() and the page asserts need a laid-out page.
     */
    private void open() throws Exception {
        activity = ReaderHost.start("kk-2026-1");
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return container().getChildCount() > 0 && readerView().getDisplayedView() != null
                        && readerView().getDisplayedView().getWidth() > 0;
            }
        });
        assertNotNull(activity.getPdfFragment());
    }
}
