package de.galvetix.kaiserkraft.okm.kiosk;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KioskActivityTest {

    @Test
    public void kioskListsStoredCatalogues() throws Exception {
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        helper.getIssueMetaDao().create(meta("A1", IssueState.FULL_VERSION, 2000L));
        helper.getIssueMetaDao().create(meta("B2", IssueState.NONE, 1000L));

        AppHost.installWorkerService();
        final ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup();
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) controller.get().findViewById(R.id.issuesListView);
                return list != null && list.getAdapter().getCount() == 2;
            }
        });
        ListView list = (ListView) controller.get().findViewById(R.id.issuesListView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getCount());
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.downloadOpenCatalog);
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.downloadOpenCatalog);
        assertEquals(controller.get().getString(R.string.button_show_catalog), first.getText().toString());
        assertEquals(controller.get().getString(R.string.button_download_catalog), second.getText().toString());
    }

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
