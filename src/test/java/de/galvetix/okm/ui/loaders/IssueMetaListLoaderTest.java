/*
 * Exercises IssueMetaListLoader against the database and a local catalogue server that is started
 * before each test. The load helpers register a listener, start the loader and wait for two
 * deliveries, then return both. The tests expect the first delivery to hold the stored rows and
 * the second to hold the list after the server's catalogues were merged in. The loader takes
 * either an edition and a maximum count or, in its longer form, further arguments that include a
 * state.
 */
package de.galvetix.okm.ui.loaders;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.Loader;

import catalogserver.CatalogServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IssueMetaListLoaderTest {

    private KaiserKraftDatabaseHelper helper;
    private CatalogServer server;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        // Every test here needs the server, so tearDown stops it without a null check.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deliversStoredRowsThenTheMergedServerContents() throws Exception {
        IssueMeta stored = new IssueMeta();
        stored.setExternalId("old");
        stored.setIssueEdition("DE");
        helper.getIssueMetaDao().create(stored);

        // Asks for edition DE and at most ten catalogues. The first delivery is only the stored
        // row. The second holds the two server catalogues, newest first, and no longer includes
        // the stored row "old".
        List<List<IssueMeta>> deliveries = load(10);

        assertEquals(1, deliveries.get(0).size());
        assertEquals("old", deliveries.get(0).get(0).getExternalId());
        assertEquals(2, deliveries.get(1).size());
        assertEquals("kk-2026-1", deliveries.get(1).get(0).getExternalId());
        assertEquals("kk-2025-2", deliveries.get(1).get(1).getExternalId());
    }

    @Test
    public void aCountOfOneLoadedTwiceStoresOnlyTheNewestCatalogueOnce() throws Exception {
        // Loading twice with a count of 1 must not store the newest catalogue a second time, so
        // the DAO still holds exactly one row.
        load(1);
        List<List<IssueMeta>> deliveries = load(1);

        assertEquals(1, helper.getIssueMetaDao().getCount());
        assertEquals("kk-2026-1", deliveries.get(1).get(0).getExternalId());
    }

    @Test
    public void withoutAnEditionTheStoredRowsOfEveryEditionComeFirst() throws Exception {
        IssueMeta full = new IssueMeta();
        full.setExternalId("full");
        full.setState(IssueState.FULL_VERSION);
        helper.getIssueMetaDao().create(full);
        IssueMeta none = new IssueMeta();
        none.setExternalId("none");
        none.setIssueEdition("AT");
        helper.getIssueMetaDao().create(none);

        // With a null edition, the first delivery holds the stored rows of every edition: the row
        // with no edition and the AT row.
        assertEquals(2, load(new IssueMetaListLoader(RuntimeEnvironment.getApplication(), null, 0)).get(0).size());
        // With the state FULL_VERSION, the first delivery keeps only the stored row in that state.
        List<IssueMeta> fullOnes = load(new IssueMetaListLoader(RuntimeEnvironment.getApplication(), null, null, null,
                IssueState.FULL_VERSION)).get(0);
        assertEquals(1, fullOnes.size());
        assertEquals("full", fullOnes.get(0).getExternalId());
    }

    private static List<List<IssueMeta>> load(int maxIssues) throws Exception {
        return load(new IssueMetaListLoader(RuntimeEnvironment.getApplication(), "DE", maxIssues));
    }

    private static List<List<IssueMeta>> load(IssueMetaListLoader loader) throws Exception {
        final List<List<IssueMeta>> deliveries = new ArrayList<List<IssueMeta>>();
        // Each delivery is appended in arrival order, so index 0 is the first result and index 1
        // the second.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<List<IssueMeta>>() {
            @Override
            public void onLoadComplete(Loader<List<IssueMeta>> loader, List<IssueMeta> data) {
                deliveries.add(data);
            }
        });
        loader.startLoading();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait stops at exactly two deliveries, and a later third one is not looked
                // at.
                return deliveries.size() == 2;
            }
        });
        return deliveries;
    }
}
