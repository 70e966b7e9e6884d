/*
 * Callbacks for the user's actions on one issue row: cancel, delete, open, or download.
 */
package de.galvetix.okm.ui;

public interface IssueActionListener {
    public void onCancelDownloading(IssueMetaView issueMetaView);

    public void onDeleteIssue(IssueMetaView issueMetaView);

    public void onOpenIssue(IssueMetaView issueMetaView);

    public void onDownloadPreview(IssueMetaView issueMetaView);

    public void onDownloadFull(IssueMetaView issueMetaView);
}
