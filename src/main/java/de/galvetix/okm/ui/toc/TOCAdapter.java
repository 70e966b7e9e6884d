/*
 * Backs an expandable list with table-of-contents entries: top-level entries are the groups, and
 * each entry's subsection collection supplies its children. Subclasses build the row views.
 * Setting a new list notifies observers so the list redraws.
 */
package de.galvetix.okm.ui.toc;

import android.widget.BaseExpandableListAdapter;

import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.util.ArrayList;
import java.util.List;

public abstract class TOCAdapter extends BaseExpandableListAdapter {

    private List<TableOfContentsEntry> tocList;

    public TOCAdapter() {
        super();
        tocList = new ArrayList<TableOfContentsEntry>(0);
    }

    public TOCAdapter(List<TableOfContentsEntry> tocList) {
        // A null list is replaced by an empty one, so counts come out as zero instead of failing.
        this.tocList = tocList == null ? new ArrayList<TableOfContentsEntry>(0) : tocList;
    }

    public void setTocList(List<TableOfContentsEntry> tocList) {
        this.tocList = tocList == null ? new ArrayList<TableOfContentsEntry>(0) : tocList;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        TableOfContentsEntry entry = tocList.get(groupPosition);
        // The subsection collection is copied into a list on every call to get access by position.
        List<TableOfContentsEntry> subsections = new ArrayList<TableOfContentsEntry>(entry.getSubsection());
        return subsections.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((TableOfContentsEntry) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tocList.get(groupPosition).getSubsection().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tocList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return tocList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return tocList.get(groupPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the entries, so they stay stable only while entry ids are unique.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
