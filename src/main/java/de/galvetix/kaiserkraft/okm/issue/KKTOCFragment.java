/*
 * Binds the shared table-of-contents fragment to the fragment_toc layout and hands the base class
 * its expandable list.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.widget.ExpandableListView;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.toc.TOCFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_toc)
public class KKTOCFragment extends TOCFragment
{

    /**
     * Injected by field name, so the layout needs a view with id listView.
     */
    @ViewById
    protected ExpandableListView listView;

    @Override
    protected ExpandableListView getTOCView()
    {
        return this.listView;
    }
}
