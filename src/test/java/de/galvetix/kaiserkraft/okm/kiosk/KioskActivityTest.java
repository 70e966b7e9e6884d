/*
 * Drives the kiosk screen under Robolectric with a real database helper and, in most tests, the
 * local catalogue server from AppHost. Each test seeds stored rows or starts the server. It then
 * calls launch, which builds KioskActivity, polls until the issue list holds the expected number
 * of rows and lays the list out so those rows exist as child views. Rows are found by tag and
 * their button by id. Downloads finish off the test thread, so waitForButton polls until the
 * button text changes. tearDown stops any server a test started.
 */
package de.galvetix.kaiserkraft.okm.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import by.alretia.android.common.worker.ProgressTracker;
import by.alretia.android.common.worker.events.TaskProgressUpdatedEvent;

import catalogserver.CatalogServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;
import de.galvetix.okm.ui.IssueMetaView;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest {

    /**
     * Used to seed rows before launch and to check stored states, issues and their parts
     * afterwards.
     */
    private KaiserKraftDatabaseHelper helper;
    /**
     * Stays null in tests that only use stored rows; tearDown checks for that.
     */
    private CatalogServer server;
    /**
     * Set by launch; list, row, button and layout all read from it, so launch must come first in
     * every test.
     */
    private KioskActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.installWorkerService();
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
    }

    @After
    public void tearDown() {
        // Tests without a server leave the field null, and without this check tearDown would fail
        // for them.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void kioskListsStoredCatalogues() throws Exception {
        // One stored catalogue is fully downloaded and one is not, so each state can be checked
        // against its own button label.
        helper.getIssueMetaDao().create(meta("A1", IssueState.FULL_VERSION, 2000L));
        helper.getIssueMetaDao().create(meta("B2", IssueState.NONE, 1000L));

        // No server is started, so the two rows waited for are these stored ones.
        launch(2);

        assertEquals(activity.getString(R.string.button_show_catalog), button("A1").getText().toString());
        assertEquals(activity.getString(R.string.button_download_catalog), button("B2").getText().toString());
    }

    @Test
    public void refreshListsServerCataloguesNewestFirst() throws Exception {
        server = AppHost.startServer();
        // The two rows waited for come from the server; the checks below expect the newer
        // catalogue at position 0.
        launch(2);

        ListView list = list();
        assertEquals("kk-2026-1", ((IssueMeta) list.getAdapter().getItem(0)).getExternalId());
        assertEquals("kk-2025-2", ((IssueMeta) list.getAdapter().getItem(1)).getExternalId());
    }

    @Test
    public void downloadStoresTheIssueAndTurnsTheButtonToShow() throws Exception {
        server = AppHost.startServer();
        launch(2);

        // The state is read right after the click, while the download is still running.
        button("kk-2026-1").performClick();
        final IssueMeta meta = helper.getIssueMetaDao().findByExternalId("kk-2026-1");
        assertEquals(IssueState.DOWNLOADING_FULL, meta.getState());
        ProgressBar progressBar = (ProgressBar) row("kk-2026-1").findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // A progress event for this row's id is posted by hand; a fraction of 0.5 must show as 50
        // on the row's bar.
        ProgressTracker tracker = new ProgressTracker();
        tracker.setTaskId("kk-2026-1");
        tracker.setProgress(0.5f);
        EventBus.getDefault().post(new TaskProgressUpdatedEvent(tracker));
        assertEquals(50, progressBar.getProgress());

        // After the download ends, each part of the catalogue must be stored: the PDF name, four
        // pages, three root contents entries, eight toolbar buttons, two overlays on page 1 and
        // the PDF file on disk.
        waitForButton("kk-2026-1", R.string.button_show_catalog);
        assertEquals(IssueState.FULL_VERSION, helper.getIssueMetaDao().findByExternalId("kk-2026-1").getState());
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        assertEquals("catalog.pdf", issue.getPdfName());
        assertEquals(4, issue.getPages().size());
        assertEquals(3, helper.getTableOfContentsEntryDao().findRoots(issue).size());
        assertEquals(8, helper.getIssueSettingsDao().queryForId(issue.getIssueSettings().getId()).getToolbarButtons().size());
        assertEquals(2, helper.getOverlayDao().findByPageNumber(issue, 1).size());
        assertTrue(new File(ExchangeOKMConfigurationImpl_.getInstance_(activity).getIssuePdfPath(issue)).exists());
    }

    @Test
    public void withoutTheInfoMenuADownloadStillTurnsTheButtonToShow() throws Exception {
        // The server is started from the data that AppHost.copyServerData gives for this config
        // path; the only check is that the download still ends with the show label.
        server = AppHost.startServer(AppHost.copyServerData("_catalogs/_shop/_doc/config.txt"));
        launch(2);

        button("kk-2025-2").performClick();

        waitForButton("kk-2025-2", R.string.button_show_catalog);
    }

    @Test
    public void cancelResetsTheRow() throws Exception {
        server = AppHost.startServer();
        launch(2);

        button("kk-2025-2").performClick();
        // Cancel is pressed straight after the click. The row must fall back to NONE with its
        // download button visible again.
        row("kk-2025-2").findViewById(R.id.cancelButton).performClick();

        assertEquals(IssueState.NONE, helper.getIssueMetaDao().findByExternalId("kk-2025-2").getState());
        assertEquals(activity.getString(R.string.button_download_catalog), button("kk-2025-2").getText().toString());
        assertEquals(View.VISIBLE, button("kk-2025-2").getVisibility());
    }

    @Test
    public void withoutConnectionTheDownloadFailsWithADialog() throws Exception {
        helper.getIssueMetaDao().create(meta("A1", IssueState.NONE, 2000L));
        launch(1);
        // The network is removed only after launch, so the list still fills. With no active
        // network, the click must end in the connection error dialog and leave the state at NONE.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        button("A1").performClick();

        assertFailDialog();
        assertEquals(IssueState.NONE, helper.getIssueMetaDao().findByExternalId("A1").getState());
    }

    @Test
    public void aMissingZipEndsInErrorAndResetsTheRow() throws Exception {
        server = AppHost.startServer();
        launch(2);
        // Points this row at a zip path that the server answers with 404, so the download fails
        // after it has started.
        row("kk-2025-2").getIssueMeta().setFullZipUrl(server.getBaseUrl() + "/issues/missing.zip");

        button("kk-2025-2").performClick();
        // The failure dialog appears asynchronously, so the test waits for it before checking.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });

        assertFailDialog();
        assertEquals(IssueState.NONE, helper.getIssueMetaDao().findByExternalId("kk-2025-2").getState());
        OKMConfiguration configuration = ExchangeOKMConfigurationImpl_.getInstance_(activity);
        // A failed download must not leave its download file behind.
        assertFalse(new File(configuration.getIssueDownloadPath("kk-2025-2")).exists());
    }

    @Test
    public void deleteRemovesFilesAndIssueAfterConfirmation() throws Exception {
        server = AppHost.startServer();
        launch(2);
        button("kk-2025-2").performClick();
        // The download must finish first so that there are unpacked files for the delete to
        // remove.
        waitForButton("kk-2025-2", R.string.button_show_catalog);
        IssueMeta meta = helper.getIssueMetaDao().findByExternalId("kk-2025-2");
        String unzipPath = ExchangeOKMConfigurationImpl_.getInstance_(activity).getIssueUnzipPath(meta);
        assertTrue(new File(unzipPath).exists());

        // The kiosk fragment is looked up in android.R.id.content. onDeleteIssue is called
        // directly and, by these checks, only asks for confirmation; the delete runs once the
        // positive button is pressed.
        KioskMainFragment fragment = (KioskMainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.onDeleteIssue(row("kk-2025-2"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.title_delete_issuemeta), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirmation before the files and rows are checked.
        ShadowLooper.idleMainLooper();

        assertFalse(new File(unzipPath).exists());
        assertNull(helper.getIssueDao().findByExternalId("kk-2025-2"));
        // The issue is gone but its metadata row remains, set back to NONE.
        assertEquals(IssueState.NONE, helper.getIssueMetaDao().findByExternalId("kk-2025-2").getState());
    }

    /**
     * Both failure paths, no connection and a missing zip, must show the same connection error
     * title.
     */
    private void assertFailDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.dialog_internet_connection_error_title), shadowOf(dialog).getTitle().toString());
    }

    /**
     * AppHost.waitUntil polls the check until it holds, so the list has exactly rows entries
     * before any row is read.
     */
    private void launch(final int rows) throws Exception {
        activity = Robolectric.buildActivity(KioskActivity.class).setup().get();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = list();
                // On the first polls the list view may not exist yet, so null counts as not ready.
                return list != null && list.getAdapter().getCount() == rows;
            }
        });
        // The list is measured and laid out so that its rows exist as child views that
        // findViewWithTag can reach.
        layout();
    }

    private void waitForButton(final String externalId, final int text) throws Exception {
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Lays the list out again on each poll so a row rebuilt with new text is among its
                // children when it is looked up.
                layout();
                return activity.getString(text).equals(button(externalId).getText().toString());
            }
        });
    }

    private void layout() {
        ListView list = list();
        // The size is fixed at 480 by 800; a ListView only creates child views for rows that fall
        // within its height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.issuesListView);
    }

    private IssueMetaView row(String externalId) {
        // The tag is "issueId" followed by the external id. A row that is missing or not laid out
        // gives null, and the caller then fails.
        return (IssueMetaView) list().findViewWithTag("issueId" + externalId);
    }

    private TextView button(String externalId) {
        return (TextView) row(externalId).findViewById(R.id.downloadOpenCatalog);
    }

    /**
     * Builds an unsaved metadata row in edition DE. The date is in milliseconds since the epoch,
     * so 2000L is two seconds after it.
     */
    private static IssueMeta meta(String id, IssueState state, long date) {
        IssueMeta meta = new IssueMeta();
        meta.setExternalId(id);
        meta.setTitle("Catalogue " + id);
        meta.setIssueEdition("DE");
        meta.setState(state);
        meta.setDateOfPublication(new Date(date));
        return meta;
    }
}
