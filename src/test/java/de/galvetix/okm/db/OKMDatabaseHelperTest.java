/*
 * Checks that reopening a database whose version was set back to an older value upgrades it and
 * keeps the stored rows. The version packs two schema numbers into one int, one in the upper 16
 * bits and one in the lower 16 bits.
 */
package de.galvetix.okm.db;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.IssueMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OKMDatabaseHelperTest {

    @Test
    public void anUpgradeFromTheEditionSchemaKeepsTheStoredCatalogues() throws Exception {
        AppHost.reset();
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        IssueMeta stored = new IssueMeta();
        stored.setExternalId("kk-2025-2");
        helper.getIssueMetaDao().create(stored);
        // the database as the app left it with OKM schema 2 and its own schema 5
        helper.getWritableDatabase().setVersion((2 << 16) | 5);
        // With this test's single getHelper, the release closes the helper, so the next getHelper
        // opens the database again and upgrades it from the version just written.
        OpenHelperManager.releaseHelper();

        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);

        // (3 << 16) | 5 is 196613: the upper number rises from 2 (131077 before) to 3, and the
        // lower 5 is kept.
        assertEquals((3 << 16) | 5, helper.getReadableDatabase().getVersion());
        assertEquals("kk-2025-2", helper.getIssueMetaDao().queryForAll().get(0).getExternalId());
    }
}
