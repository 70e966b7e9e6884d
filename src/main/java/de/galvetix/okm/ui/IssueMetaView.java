/*
 * Base row view for one IssueMeta. It holds the metadata and an action listener, and subclasses
 * redraw from that metadata in forceRefresh. Its image fetcher comes from the hosting Context,
 * which must implement ImageFetcherProvider.
 */
package de.galvetix.okm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.imagefetcher.ImageFetcherProvider;

import de.galvetix.okm.db.entities.IssueMeta;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class IssueMetaView extends RelativeLayout {
    /**
     * A weak reference that starts empty, so getIssueActionListener returns null until a listener
     * is set, and again once the listener has been garbage collected. The view never keeps its
     * listener alive.
     */
    private Reference<IssueActionListener> issueActionListener = new WeakReference<IssueActionListener>(null);
    private IssueMeta issueMeta;

    public IssueMetaView(Context context) {
        super(context);
    }

    public IssueMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IssueMetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IssueActionListener getIssueActionListener() {
        return issueActionListener.get();
    }

    public void setIssueActionListener(IssueActionListener issueActionListener) {
        this.issueActionListener = new WeakReference<IssueActionListener>(issueActionListener);
    }

    public IssueMeta getIssueMeta() {
        return issueMeta;
    }

    public void setIssueMeta(IssueMeta issueMeta) {
        this.issueMeta = issueMeta;
    }

    protected ImageFetcher getImageFetcher() {
        // The cast throws ClassCastException when the Context is not an ImageFetcherProvider.
        return ((ImageFetcherProvider) getContext()).getImageFetcher();
    }

    public abstract void forceRefresh();
}
