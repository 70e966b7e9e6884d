/*
 * Loads issue metadata for one edition in two steps. It first delivers what the local database
 * holds. It then fetches the contents listing from the remote service, merges it into the database
 * through an XML handler, and returns the refreshed query. Filters are either a maximum count or a
 * date range with states. The remote URL comes from the application configuration at construction.
 */
package de.galvetix.okm.ui.loaders;

import android.content.Context;
import android.os.Handler;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.xml.DatabaseXmlHandler;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;
import de.galvetix.okm.db.xml.IssueMetaXmlHandler;
import de.galvetix.okm.remote.ContentsRemoteFacade;
import de.galvetix.okm.remote.ContentsRemoteFacadeImpl;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class IssueMetaListLoader extends EntityListLoader<IssueMeta> {
    private static final String TAG = LogUtils.makeLogTag(IssueMetaListLoader.class);

    /**
     * A Handler made with no arguments binds to the constructing thread's looper, so the early
     * result posted from the background thread is delivered there.
     */
    private final Handler handler = new Handler();

    private ContentsRemoteFacade remoteFacade;
    private final String issueEdition;
    private final int maxIssues;
    private final Date endDate;
    private final Date startDate;
    private final IssueState[] issueStates;

    /**
     * Count-based filter: the dates and states stay null.
     */
    public IssueMetaListLoader(Context context, String issueEdition, int maxIssues) {
        super(context);
        init();

        this.issueEdition = issueEdition;
        this.maxIssues = maxIssues;
        this.endDate = null;
        this.startDate = null;
        this.issueStates = null;
    }

    /**
     * Range-based filter: maxIssues is 0, and the same 0 is passed to the remote request.
     */
    public IssueMetaListLoader(Context context, String issueEdition, Date startDate,
                               Date endDate, IssueState... issueStates) {
        super(context);
        init();

        this.issueEdition = issueEdition;
        this.startDate = startDate;
        this.endDate = endDate;
        this.issueStates = issueStates;
        this.maxIssues = 0;
    }

    private void init() {
        OKMApplication application = (OKMApplication)getContext().getApplicationContext();
        OKMConfiguration configuration = application.getConfiguration();
        remoteFacade = new ContentsRemoteFacadeImpl(configuration.getContentsRequestUrl());
    }

    @Override
    public List<IssueMeta> loadInBackground() {
        // Runs in a background thread: reads the database and fetches remote data
        OKMDatabaseHelper helper = (OKMDatabaseHelper) OpenHelperManager.getHelper(getContext());
        try {
            final List<IssueMeta> oldMetaList = helper.getIssueMetaDao().findByArguments(issueEdition,
                    maxIssues, startDate, endDate, issueStates);

            // Answer before remote update
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IssueMetaListLoader.this.deliverResult(oldMetaList);
                }
            });

            // Get data from remote
            byte[] result = null;
            // A negative maxIssues skips the remote call. For example, -1 leaves result null, so
            // the method returns null.
            if (this.maxIssues >= 0)
                result = remoteFacade.getContents(issueEdition, this.maxIssues, startDate, endDate);
            if (result != null) {
                // Update local data from remote data
                List<IssueMeta> listForMerge = helper.getIssueMetaDao().findByArguments(issueEdition,
                        this.maxIssues, startDate, endDate);
                DatabaseXmlHandler<OKMDatabaseHelper> xmlHandler = new IssueMetaXmlHandler(getContext(), listForMerge);
                xmlHandler.parse(new ByteArrayInputStream(result), null);
            }
            else {
                LogUtils.LOGE(TAG, "Got null data from remote");
                // deliverResult stores a null result but does not pass it to the client, so the
                // client keeps the local list posted earlier.
                return null;
            }

            return helper.getIssueMetaDao().findByArguments(issueEdition,
                    this.maxIssues, startDate, endDate, issueStates);

        } catch (Exception e) {
            // Any failure is logged, and the empty list returned below is delivered in place of a
            // result.
            LogUtils.LOGE(TAG, e.getMessage(), e);
        } finally {
            // Each pass releases the helper obtained at the start, including when an exception was
            // thrown.
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }

        return Collections.emptyList();
    }

}
