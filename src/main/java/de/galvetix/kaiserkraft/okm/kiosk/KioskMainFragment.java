/*
 * Shows the stored issue list and reacts to download results. A refresh reads all IssueMeta rows
 * in the background, then replaces the contents of the list backing the adapter on the UI thread.
 * Completed tasks arrive as EventBus events on the main thread: a finished task triggers a
 * refresh, and a failed one cancels the matching row and shows the failure dialog. That dialog
 * also appears when a download starts without internet. Whether it is open is kept in instance
 * state, so init can show it again after the fragment is recreated.
 */
package de.galvetix.kaiserkraft.okm.kiosk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.NetworkUtils;
import by.alretia.android.common.worker.TaskResult;
import by.alretia.android.common.worker.events.TaskCompletedEvent;

import de.greenrobot.event.EventBus;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.issue.PdfActivity_;
import de.galvetix.okm.Constants;
import de.galvetix.okm.db.dao.IssueMetaDao;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.ui.IssueMetaView;
import de.galvetix.okm.ui.IssueMetaViewAdapter;
import de.galvetix.okm.ui.fragments.KioskIssuesFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_kiosk_main)
public class KioskMainFragment extends KioskIssuesFragment {

    public static final String TAG = LogUtils.makeLogTag(KioskMainFragment.class);

    @ViewById
    protected ListView issuesListView;

    private BaseAdapter issueMetaAdapter;

    /**
     * One list instance for the fragment's whole life; it is handed to the adapter in init, so
     * refreshes change its contents instead of replacing it.
     */
    private final List<IssueMeta> issueMetaList = new ArrayList<>();

    @InstanceState
    protected boolean isFailDialogDisplayed = false;

    @AfterViews
    void init() {
        issueMetaAdapter = new IssueMetaViewAdapter(getActivity(), R.layout.item_issue_meta, issueMetaList, this);
        issuesListView.setAdapter(issueMetaAdapter);
        // Reopens the failure dialog when the saved flag says it was open before the view was
        // rebuilt, for example after a rotation.
        if (isFailDialogDisplayed) {
            showFailDialog();
        }
    }

    @Override
    protected void refreshIssues() {
        refreshIssuesInBackground();
    }

    @Background
    void refreshIssuesInBackground() {
        try {
            IssueMetaDao dao = getHelper().getIssueMetaDao();
            List<IssueMeta> metaList = dao.findAll();
            refreshIssuesUI(metaList);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @UiThread
    void refreshIssuesUI(List<IssueMeta> metaList) {
        // Runs on the UI thread because the list the adapter was given is changed here, and the
        // adapter is notified right after.
        issueMetaList.clear();
        issueMetaList.addAll(metaList);
        issueMetaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenIssue(IssueMetaView sender) {
        Intent intent = new Intent(getActivity(), PdfActivity_.class);
        intent.putExtra(Constants.Extra.EXTERNAL_ID, sender.getIssueMeta().getExternalId());
        startActivity(intent);
    }

    @Override
    public void onDownloadFull(IssueMetaView sender) {
        if (NetworkUtils.isInternetAvailable(getActivity())) {
            super.onDownloadFull(sender);
        } else {
            showFailDialog();
        }
    }

    public void onEventMainThread(TaskCompletedEvent event) {
        TaskResult.Status taskStatus = event.getTaskResult().getStatus();
        if (taskStatus.equals(TaskResult.Status.FINISHED)) {
            refreshIssues();
        } else if (taskStatus.equals(TaskResult.Status.ERROR)) {
            // The tag matches the one TopIssueMetaView builds from its external id, so the task id
            // must equal that external id; if the row is not currently in the list view, nothing
            // is cancelled and no dialog appears.
            IssueMetaView issueMetaView = (IssueMetaView) issuesListView.findViewWithTag("issueId" + event.getTaskResult().getTaskId());
            if (issueMetaView != null) {
                onCancelDownloading(issueMetaView);
                showFailDialog();
            }
        }
        // Removing the stored sticky event after handling keeps EventBus from delivering it again
        // when a subscriber registers later.
        TaskCompletedEvent stickyEvent = (TaskCompletedEvent) EventBus.getDefault().getStickyEvent(TaskCompletedEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    private void showFailDialog() {
        // Set before showing, so the flag survives a rotation while the dialog is open; the OK
        // button, the back key or a touch outside clears it.
        isFailDialogDisplayed = true;
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_internet_connection_error_title)
                .setMessage(R.string.dialog_download_fail_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isFailDialogDisplayed = false;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isFailDialogDisplayed = false;
                    }
                })
                .show();
    }
}
