/*
 * Tests of the reader's sharing and link items in the action bar: the info screen, the shop web
 * link, tell-a-friend and Facebook sharing, and a share tapped before the pages have loaded. setUp
 * resets AppHost, starts the server, downloads the issue and opens the reader with
 * ReaderHost.open, which waits for the page map that sharing needs. Page rendering for a share
 * finishes asynchronously, so those tests poll for the started intent or for the caption
 * FacebookFacade records, then check the image that was produced.
 */
package de.galvetix.kaiserkraft.okm.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import catalogserver.CatalogServer;

import com.nostra13.socialsharing.facebook.FacebookFacade;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.actionbar.InfoActivity_;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private CatalogServer server;
    private PdfActivity reader;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.startServer();
        AppHost.downloadIssue("kk-2026-1");
        // open() waits for the page map, without which a share is ignored.
        reader = ReaderHost.open("kk-2026-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void infoItemOpensTheInfoScreen() {
        ReaderHost.click(ReaderHost.menuItem(reader, reader.getString(R.string.descr_info)));
        assertEquals(InfoActivity_.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLinkButtonOpensItsUrlInTheWebView() {
        ReaderHost.click(ReaderHost.menuItem(reader, "Shop"));

        Intent intent = shadowOf(reader).getNextStartedActivity();
        assertEquals("de.galvetix.okm.WebViewActivity", intent.getAction());
        // Unlike overlay links, the menu's shop URL gets no src parameter.
        assertEquals("http://localhost:8089/shop/", intent.getStringExtra("de.galvetix.okm.URL"));
    }

    @Test
    public void tellAFriendSendsTheRenderedPage() throws Exception {
        ReaderHost.click(ReaderHost.menuItem(reader, reader.getString(R.string.share_tell_a_friend)));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(reader).peekNextStartedActivity() != null;
            }
        });

        Intent send = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri page = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The rendered page is written as page.png in the temp path; a non-zero length shows it
        // was written.
        File expected = new File(ExchangeOKMConfigurationImpl_.getInstance_(reader).getTempLocalPath(), "page.png");
        assertEquals(Uri.fromFile(expected), page);
        assertTrue(expected.length() > 0);
    }

    @Test
    public void aShareBeforeThePagesHaveLoadedIsIgnored() {
        // Only create() runs, so the page map is not loaded when the share is tapped.
        PdfActivity loading = Robolectric.buildActivity(PdfActivity_.class, ReaderHost.intent("kk-2026-1")).create().get();

        ReaderHost.click(ReaderHost.menuItem(loading, loading.getString(R.string.share_tell_a_friend)));

        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void shareToFacebookPublishesThePageWithItsCaption() throws Exception {
        ReaderHost.click(ReaderHost.menuItem(reader, reader.getString(R.string.share_facebook)));
        // Polls until FacebookFacade has recorded a published caption, since rendering and
        // publishing run asynchronously.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FacebookFacade.getLastPublishedCaption() != null;
            }
        });

        assertEquals(reader.getString(R.string.share_facebook_image_caption), FacebookFacade.getLastPublishedCaption());
        assertTrue(FacebookFacade.getLastPublishedImage().length > 0);
    }
}
