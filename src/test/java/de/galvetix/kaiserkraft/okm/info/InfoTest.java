/*
 * Robolectric tests of the info screen and the info documents: which intents its buttons start,
 * which PDF the document viewer shows, how the info-menu update treats unchanged versions and
 * failed downloads, and the error dialog for a document that cannot be opened. setUp resets
 * AppHost, installs the worker service, starts a CatalogServer and keeps the database helper and
 * configuration, which tests use to seed InfoMenuItem rows and to compute where files live. After
 * KioskActivity is built the tests poll with AppHost.waitUntil until the five info items, and for
 * one test the default AGB file, are present. The helpers start InfoPdfActivity_ with a "pdf_id"
 * extra and read back the path of the page its reader fragment shows.
 */
package de.galvetix.kaiserkraft.okm.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import by.alretia.catalog.pdf.ui.pdf.PDFCatalogFragment;

import catalogserver.CatalogServer;

import com.artifex.mupdfdemo.ui.widgets.MuPDFReaderView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.actionbar.InfoActivity;
import de.galvetix.kaiserkraft.okm.actionbar.InfoActivity_;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;
import de.galvetix.kaiserkraft.okm.data.task.ItemsMultiDownloadTask;
import de.galvetix.kaiserkraft.okm.kiosk.KioskActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    private CatalogServer server;
    private KaiserKraftDatabaseHelper helper;
    private ExchangeOKMConfigurationImpl configuration;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        AppHost.installWorkerService();
        // Kept so tearDown can stop the server that this setUp started.
        server = AppHost.startServer();
        // Shared with the tests to read, seed and delete info menu rows directly in the database.
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        configuration = ExchangeOKMConfigurationImpl_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server, so each test stops its own.
        server.stop();
    }

    @Test
    public void infoButtonsStartMailsRatingAndDocuments() {
        // setup() runs the full create, start and resume lifecycle, so the buttons exist and
        // respond to clicks.
        InfoActivity_ info = Robolectric.buildActivity(InfoActivity_.class).setup().get();

        info.findViewById(R.id.button_testimonials_and_complaints).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // the intent that click started.
        Intent feedback = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals(info.getString(R.string.mail_to_feedback), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        info.findViewById(R.id.button_send_to_friend).performClick();
        Intent recommend = shadowOf(info).getNextStartedActivity();
        assertEquals(info.getString(R.string.mail_subject_recommend), recommend.getStringExtra(Intent.EXTRA_SUBJECT));
        // Unlike the feedback mail, the recommend mail leaves the recipient open.
        assertNull(recommend.getStringArrayExtra(Intent.EXTRA_EMAIL));
        info.findViewById(R.id.button_rate_app).performClick();
        assertEquals(InfoActivity.LINK_RATE_APP, shadowOf(info).getNextStartedActivity().getDataString());
        // Each of these five document buttons must open InfoPdfActivity_ with a pdf_id that
        // InfoEnum.getById resolves.
        for (int id : new int[] {R.id.button_agb, R.id.button_bezahlen, R.id.button_datenschutz, R.id.button_impressum, R.id.button_liefern}) {
            info.findViewById(id).performClick();
            Intent document = shadowOf(info).getNextStartedActivity();
            assertEquals(InfoPdfActivity_.class.getName(), document.getComponent().getClassName());
            assertTrue(InfoEnum.getById(document.getStringExtra("pdf_id")) != null);
        }
    }

    @Test
    public void documentsShowTheDefaultUntilTheInfoMenuUpdateBringsANewVersion() throws Exception {
        final KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        // The kiosk fills the info menu in the background; wait until all five items are stored
        // and the default AGB copy exists.
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return helper.infoMenuItemDao().getAllInfoMenuItems().size() == 5
                        && new File(configuration.getDefaultInfoPdfPath("AGB.pdf")).exists();
            }
        });

        // The item stored for mm.agb carries version "2", which the next test relies on.
        assertEquals("2", helper.infoMenuItemDao().findInfoItemById("mm.agb").version);
        // With a stored item the viewer shows the file at that item's info PDF path.
        assertEquals(configuration.getInfoPdfPath(helper.infoMenuItemDao().findInfoItemById("mm.agb")), shownFile("mm.agb"));
        // Without a row for mm.liefern the viewer falls back to the default Liefern.pdf copy.
        helper.infoMenuItemDao().delete(helper.infoMenuItemDao().findInfoItemById("mm.liefern"));
        assertEquals(configuration.getDefaultInfoPdfPath("Liefern.pdf"), shownFile("mm.liefern"));
    }

    @Test
    public void anUnchangedVersionIsNotDownloadedAndAFailedDownloadKeepsTheOldFile() throws Exception {
        // Seeded at version "2" before the kiosk starts, so the update finds an unchanged version
        // for mm.agb.
        InfoMenuItem agb = item("mm.agb", "2", server.getBaseUrl() + "/info/AGB.pdf");
        helper.infoMenuItemDao().create(agb);
        // The text is 12 bytes, which lets the length check below tell this file from a new
        // download.
        write(configuration.getInfoPdfPath(agb), "%PDF old agb");
        Robolectric.buildActivity(KioskActivity.class).setup();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return helper.infoMenuItemDao().getAllInfoMenuItems().size() == 5;
            }
        });
        // Still 12 bytes, so the file was not downloaded again for the unchanged version.
        assertEquals(12, new File(configuration.getInfoPdfPath(agb)).length());

        // Points at missing.pdf, a download the test expects to fail.
        InfoMenuItem missing = item("mm.impressum", "9", server.getBaseUrl() + "/info/missing.pdf");
        // 18 bytes, checked again after the failed download.
        write(configuration.getInfoPdfPath(missing), "%PDF old impressum");
        // Run directly on the test thread, so its output is ready when run() returns.
        ItemsMultiDownloadTask task = new ItemsMultiDownloadTask(RuntimeEnvironment.getApplication(), "okm", "okm-secret");
        Bundle input = new Bundle();
        // The task reads the items to update from ITEMS_FOR_UPDATE_KEY as a serializable
        // ArrayList.
        input.putSerializable("ITEMS_FOR_UPDATE_KEY", new ArrayList<InfoMenuItem>(Arrays.asList(missing)));
        task.setProgressTracker(new by.alretia.android.common.worker.ProgressTracker());
        task.setInputArgs(input);
        task.run();
        // An empty UPDATED_ITEMS_KEY list means the failed item is not reported as updated.
        assertTrue(((ArrayList<?>) task.getOutputArgs().getSerializable("UPDATED_ITEMS_KEY")).isEmpty());
        // Still 18 bytes: the failed download left the old file in place.
        assertEquals(18, new File(configuration.getInfoPdfPath(missing)).length());
    }

    @Test
    public void aMissingDocumentOrAnUnknownIdShowsTheError() throws Exception {
        // mm.agb has no file in this test and mm.unknown is no known id; both must end in the same
        // error dialog.
        for (String id : new String[] {"mm.agb", "mm.unknown"}) {
            InfoPdfActivity_ activity = start(id);
            AlertDialog dialog = AppHost.waitForDialog();
            assertEquals(activity.getString(R.string.error_open_pdf_title), shadowOf(dialog).getTitle().toString());
            // Clears Robolectric's record of shown dialogs before the next id is tried.
            ShadowAlertDialog.reset();
        }
    }

    /**
     * Waits until the reader view is added to the container, checks it is a single page with the
     * sliding thumbnail view hidden, and returns the file path of page 0.
     */
    private String shownFile(String id) throws Exception {
        final InfoPdfActivity_ activity = start(id);
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);
                return container != null && container.getChildCount() > 0;
            }
        });
        MuPDFReaderView reader = (MuPDFReaderView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(1, reader.getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.slidingView).isShown());
        PDFCatalogFragment fragment = (PDFCatalogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment.getPageById(0).getFilePath();
    }

    /**
     * Starts the document viewer as the info buttons do, with the document id in "pdf_id".
     */
    private InfoPdfActivity_ start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoPdfActivity_.class);
        intent.putExtra("pdf_id", id);
        return Robolectric.buildActivity(InfoPdfActivity_.class, intent).setup().get();
    }

    private static InfoMenuItem item(String id, String version, String url) {
        InfoMenuItem item = new InfoMenuItem();
        item.remoteId = id;
        item.version = version;
        item.pdfUrl = url;
        return item;
    }

    private static void write(String path, String text) throws Exception {
        // Creates the parent directories first, because FileWriter fails when the directory is
        // missing.
        new File(path).getParentFile().mkdirs();
        FileWriter writer = new FileWriter(path);
        writer.write(text);
        writer.close();
    }
}
