/*
 * List row for one issue that mirrors the issue's download state in its button and progress bar.
 * Clicks go to the IssueActionListener, which opens the issue, starts the download or cancels it.
 */
package de.galvetix.kaiserkraft.okm.kiosk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.ui.IssueActionListener;
import de.galvetix.okm.ui.IssueMetaView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup
public class TopIssueMetaView extends IssueMetaView {

    @ViewById
    ProgressBar progressBar;
    @ViewById
    View cancelButton;
    @ViewById
    TextView downloadOpenCatalog;

    public TopIssueMetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopIssueMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopIssueMetaView(Context context) {
        super(context);
    }

    @Override
    public void forceRefresh() {
        IssueMeta issueMeta = getIssueMeta();

        // KioskMainFragment searches for this tag when a download task fails, so the prefix must
        // stay in step with it.
        setTag("issueId" + issueMeta.getExternalId());

        downloadOpenCatalog.setText(issueMeta.isDownloaded() ? R.string.button_show_catalog : R.string.button_download_catalog);
        downloadOpenCatalog.setVisibility(issueMeta.isDownloading() ? View.GONE : View.VISIBLE);

        progressBar.setTag(issueMeta.getExternalId());
        // For a downloading issue the bar is visible and determinate, the cancel button shows and
        // the action button is gone; otherwise the bar is reset to 0, made indeterminate and
        // INVISIBLE (keeping its layout space), and the cancel button follows it.
        if (!issueMeta.isDownloading()) {
            progressBar.setProgress(0);
        }
        progressBar.setVisibility(issueMeta.isDownloading() ? View.VISIBLE : View.INVISIBLE);
        progressBar.setIndeterminate(!issueMeta.isDownloading());
        cancelButton.setVisibility(progressBar.getVisibility());
    }

    @Click
    void cancelButtonClicked() {
        IssueActionListener listener = getIssueActionListener();
        if (listener != null) {
            listener.onCancelDownloading(this);
        }
    }

    @Click
    void downloadOpenCatalogClicked() {
        // Chooses open or download from the same isDownloaded flag that set the button's label in
        // forceRefresh.
        if (getIssueMeta().isDownloaded()) {
            getIssueActionListener().onOpenIssue(this);
        } else {
            getIssueActionListener().onDownloadFull(this);
        }
    }
}
