/*
 * Adapts a list of IssueMeta into IssueMetaView rows inflated from the given layout, whose root
 * must be an IssueMetaView. The list is kept by reference, so changes made through
 * getIssueMetaList show after notifyDataSetChanged.
 */
package de.galvetix.okm.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.galvetix.okm.db.entities.IssueMeta;

import java.util.List;

public class IssueMetaViewAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    private final List<IssueMeta> issueMetaList;
    private final IssueActionListener issueActionListener;

    public IssueMetaViewAdapter(Context context, int layoutId, List<IssueMeta> issueMetaList, IssueActionListener issueActionListener) {
        this.context = context;
        this.layoutId = layoutId;
        this.issueMetaList = issueMetaList;
        this.issueActionListener = issueActionListener;
    }

    public List<IssueMeta> getIssueMetaList() {
        return issueMetaList;
    }

    @Override
    public int getCount() {
        return issueMetaList.size();
    }

    @Override
    public Object getItem(int position) {
        return issueMetaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the IssueMeta's database id.
        return issueMetaList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. The listener is attached only when a row is inflated,
        // because recycled rows already carry it.
        IssueMetaView issueMetaView = (IssueMetaView) view;
        if (issueMetaView == null) {
            issueMetaView = (IssueMetaView) LayoutInflater.from(context).inflate(layoutId, parent, false);
            issueMetaView.setIssueActionListener(issueActionListener);
        }
        issueMetaView.setIssueMeta(issueMetaList.get(position));
        // Needed on every call because a recycled row may still show the previous item's data.
        issueMetaView.forceRefresh();
        return issueMetaView;
    }
}
