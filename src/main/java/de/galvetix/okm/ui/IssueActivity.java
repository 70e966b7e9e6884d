/*
 * Base activity for showing one issue. onCreate reads the EXTERNAL_ID extra and loads the matching
 * Issue and IssueMeta through the ORMLite helper. It finishes the activity when the extra is
 * missing, when either record is missing, or when a query throws. getIssue and getIssueMeta return
 * null until this loading succeeds, and stay null after an early finish. The action bar's home
 * button closes the activity.
 */
package de.galvetix.okm.ui;

import static by.alretia.android.common.utils.LogUtils.LOGE;

import android.os.Bundle;

import by.alretia.android.common.db.ORMLiteSherlockFragmentActivity;
import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.imagefetcher.ImageFetcherProvider;
import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.UIUtils;

import com.actionbarsherlock.view.MenuItem;

import de.galvetix.okm.Constants;
import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;

import java.sql.SQLException;

public abstract class IssueActivity extends ORMLiteSherlockFragmentActivity<OKMDatabaseHelper>
        implements IssueAware, ImageFetcherProvider {

    public static final String TAG = LogUtils.makeLogTag(IssueActivity.class);
    protected String externalId;
    private Issue issue;
    private IssueMeta issueMeta;
    /**
     * Created on the first getImageFetcher call and then reused, so every IssueMetaView that asks
     * through ImageFetcherProvider shares one fetcher.
     */
    private ImageFetcher imageFetcher;

    @Override
    public Issue getIssue() {
        return issue;
    }

    @Override
    public IssueMeta getIssueMeta() {
        return issueMeta;
    }

    public ImageFetcher getImageFetcher() {
        if (imageFetcher == null) {
            imageFetcher = UIUtils.getImageFetcher(this);
        }
        return imageFetcher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        externalId = getIntent().getStringExtra(Constants.Extra.EXTERNAL_ID);
        if(externalId == null) {
            LOGE(TAG, "You must set de.galvetix.okm.EXTERNAL_ID to start IssueActivity");
            finish();
        } else {
            try{
                issue = getHelper().getIssueDao().findByExternalId(externalId);
                if(issue != null) {
                    // Refresh loads the settings row into the object, so later calls such as
                    // getToolbarButtons in the options menu read its stored data.
                    if(issue.getIssueSettings() != null) {
                        getHelper().getIssueSettingsDao().refresh(issue.getIssueSettings());
                    }
                    issueMeta = getHelper().getIssueMetaDao().findByExternalId(externalId);
                    if(issueMeta == null) {
                        LOGE(TAG, "Unable to find IssueMeta in database by externalId=" + externalId);
                        finish();
                        // Returning here skips the action-bar setup once the activity is
                        // finishing.
                        return;
                    }
                } else {
                    LOGE(TAG, "Unable to find Issue in database by externalId=" + externalId);
                    finish();
                    return;
                }
            } catch (SQLException e) {
                // A database error closes the activity, as a missing issue or meta does.
                LOGE(TAG, e.getMessage(), e);
                finish();
                return;
            }
            // The up affordance is handled by onMenuItemSelected, which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            // Home only finishes this activity; it does not start a parent activity.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public abstract OKMFragmentFactory getFragmentFactory();

}
