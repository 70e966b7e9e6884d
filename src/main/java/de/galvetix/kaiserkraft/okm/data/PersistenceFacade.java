/*
 * Gives the app one shared access point to its ORM database, obtaining the helper once at
 * construction and wrapping issue, table of contents and info menu queries. SQL errors never
 * propagate: lookups yield null, list queries yield an empty list, and updates are only logged.
 * The info menu methods refuse to run on the UI thread, while the issue methods carry no such
 * check.
 */
package de.galvetix.kaiserkraft.okm.data;

import android.content.Context;
import android.util.Log;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.ThreadUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Singleton scope means every injection point shares this instance and its single database helper.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PersistenceFacade {

    private volatile KaiserKraftDatabaseHelper databaseHelper;

    private static final String TAG = LogUtils.makeLogTag(PersistenceFacade.class);
    
    public PersistenceFacade(final Context context) {
        this.databaseHelper = OpenHelperManager.getHelper(context, KaiserKraftDatabaseHelper.class);
    }

    public Issue getIssueById(final String id) {
        Issue result;

        try {
            result = databaseHelper.getIssueDao().findByExternalId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public List<TableOfContentsEntry> getTOC(final String issueId) {
        List<TableOfContentsEntry> result;

        try {
            Issue issue = getIssueById(issueId);

            if (issue != null) {

                // The external id resolves the issue first, and entries are then matched on the
                // issue_id column against the issue's internal id. For example, an external id
                // found as row 7 yields the entries whose issue_id is 7.
                result = databaseHelper.getTableOfContentsEntryDao().queryBuilder().where()
                        .eq("issue_id", issue.getId()).query();
            } else {
                result = Collections.emptyList();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = Collections.emptyList();
        }

        return result;
    }
    
    public List<InfoMenuItem> getAllInfoMenuItems() {
        // Throws when called from the main thread, so callers must run this in the background.
        ThreadUtils.checkAndThrowIfUIThread();
        List<InfoMenuItem> result;
        try {
            result = databaseHelper.infoMenuItemDao().getAllInfoMenuItems();
        } catch (SQLException e) {
            handleException(e);
            result = Collections.emptyList();
        }
        return result;
    }

    public void updateInfoMenuItems(List<InfoMenuItem> infoMenuItems) {
        if (infoMenuItems != null) {
            // Each item is written in its own call. A failing item is logged and the loop moves on
            // to the next, so earlier writes are kept.
            for (InfoMenuItem infoMenuItem : infoMenuItems) {
                updateInfoMenuItem(infoMenuItem);
            }
        }

    }
    
    public void updateInfoMenuItem(InfoMenuItem infoMenuItem) {
        ThreadUtils.checkAndThrowIfUIThread();
        try {
            databaseHelper.infoMenuItemDao().updateItem(infoMenuItem);
        } catch (SQLException e) {
            handleException(e);
        }
    }
    
    public InfoMenuItem getInfoById(final String id) {
        ThreadUtils.checkAndThrowIfUIThread();
        InfoMenuItem result = null;
        try {
            result = databaseHelper.infoMenuItemDao().findInfoItemById(id);
        } catch (SQLException e) {
            handleException(e);
        }
        
        return result;
    }

    protected void handleException(SQLException e) {
        Log.e(TAG, "Exception", e);
    }
}
