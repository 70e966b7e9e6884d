/*
 * Lists kiosk issues and turns actions on an issue view into stored IssueMeta state changes and
 * tasks on the host's worker service. The host must implement WorkerServiceAware, which is checked
 * on attach. Between onStart and onStop the fragment is registered on the default EventBus, so
 * task progress events reach progress bars tagged with the task id. Subclasses supply
 * refreshIssues, which runs on each start and after each delete.
 */
package de.galvetix.okm.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ProgressBar;

import by.alretia.android.common.worker.ProgressTracker;
import by.alretia.android.common.worker.WorkerServiceAware;
import by.alretia.android.common.worker.events.TaskProgressUpdatedEvent;

import de.greenrobot.event.EventBus;
import de.galvetix.okm.R;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;
import de.galvetix.okm.ui.IssueActionListener;
import de.galvetix.okm.ui.IssueMetaView;

import java.sql.SQLException;

public abstract class KioskIssuesFragment extends OKMFragment implements IssueActionListener {
    static final String TAG = KioskIssuesFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        if (!(activity instanceof WorkerServiceAware)) {
            throw new IllegalStateException("Activity " + activity.getClass().getName()
                    + " must implement " + WorkerServiceAware.class.getName());
        }

        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        WorkerServiceAware activity = (WorkerServiceAware)getActivity();
        activity.getWorkerService();

        // registerSticky also hands over the latest sticky progress event right away, so bars
        // catch up on progress made while the fragment was stopped.
        EventBus.getDefault().registerSticky(this);

        refreshIssues();
        super.onStart();
    }

    /**
     * Unregisters from {@link EventBus}.
     */
    @Override
    public void onStop() {
        WorkerServiceAware activity = (WorkerServiceAware)getActivity();
        activity.getWorkerService();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDownloadFull(final IssueMetaView view)
    {
        IssueMeta issueMeta = view.getIssueMeta();
        // The state is saved before the task is queued, so the refreshed view shows the download
        // as running. A failed update is only logged, and the task is still queued.
        issueMeta.setState(IssueState.DOWNLOADING_FULL);
        try {
            getHelper().getIssueMetaDao().update(issueMeta);
        }
        catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        WorkerServiceAware activity = (WorkerServiceAware)getActivity();
        activity.getWorkerService().addTask(getTaskFactory().createDownloadFullIssueTask(view.getIssueMeta()));
        view.forceRefresh();
    }

    @Override
    public void onDownloadPreview(final IssueMetaView view)
    {
        IssueMeta issueMeta = view.getIssueMeta();
        // Same steps as the full download, but with the preview state and the preview task.
        issueMeta.setState(IssueState.DOWNLOADING_PREVIEW);
        try {
            getHelper().getIssueMetaDao().update(issueMeta);
        }
        catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        WorkerServiceAware activity = (WorkerServiceAware)getActivity();
        activity.getWorkerService().addTask(getTaskFactory().createDownloadPreviewIssueTask(view.getIssueMeta()));
        view.forceRefresh();
    }

    @Override
    public void onDeleteIssue(final IssueMetaView view) {
        // The dialog cannot be cancelled by tapping outside or pressing back, so only Yes or No
        // closes it. Yes runs deleteIssue, and No just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.title_delete_issuemeta))
                .setMessage(getActivity().getString(R.string.message_delete_issuemeta))
                .setCancelable(false)
           .setPositiveButton(getResources().getString(R.string.label_yes), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
                   deleteIssue(view);
               }
           })
           .setNegativeButton(getResources().getString(R.string.label_no), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
               }
           });
        builder.create().show();
    }

    @Override
    public void onOpenIssue(final IssueMetaView view) {
    }

    /**
     * Removes the stored issue content for this metadata, using the app configuration, then resets
     * the state to NONE. The view and the list are refreshed even when a database step threw.
     */
    private void deleteIssue(final IssueMetaView view) {
        try {
            IssueMeta issueMeta = view.getIssueMeta();
            getHelper().getIssueDao().deleteByIssueMeta(issueMeta, getConfiguration());
            issueMeta.setState(IssueState.NONE);
            getHelper().getIssueMetaDao().update(issueMeta);
        }
        catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        view.forceRefresh();
        refreshIssues();
    }

    @Override
    public void onCancelDownloading(final IssueMetaView view)
    {
        IssueMeta issueMeta = view.getIssueMeta();
        // The state is reset and saved before the worker service is asked to cancel, and the
        // issue's external id is passed to it as the task key.
        issueMeta.setState(IssueState.NONE);
        try {
            getHelper().getIssueMetaDao().update(issueMeta);
        }
        catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        view.forceRefresh();
        WorkerServiceAware activity = (WorkerServiceAware)getActivity();
        activity.getWorkerService().cancelTask(view.getIssueMeta().getExternalId());
    }

    /**
     * Reloads the list of issues; runs on each start and after each delete.
     */
    protected abstract void refreshIssues();

    /**
     * Runs on the main thread for each progress event. Only a bar whose tag equals the task id is
     * updated, so events for tasks without a visible bar are ignored. The first event for a bar
     * switches it from indeterminate to a 0 to 100 scale.
     */
    public void onEventMainThread(TaskProgressUpdatedEvent event) {
        ProgressTracker tracker = event.getProgressTracker();
        Object taskId = tracker.getTaskId();
        ProgressBar progressBar = (ProgressBar) getView().findViewWithTag(taskId);
        if (progressBar != null) {
            if (progressBar.isIndeterminate()){
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
            }
            // Progress past min is divided by the span from min to max, then scaled; for example
            // 30 of a 0 to 120 span gives 25.
            int progressPercent = (int) (((tracker.getProgress() - tracker.getProgressMin()) / (tracker.getProgressMax() - tracker.getProgressMin())) * 100f);
            progressBar.setProgress(progressPercent);
        }
    }
}
