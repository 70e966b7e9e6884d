/*
 * Binds the shared bookmarks fragment to the fragment_bookmarks layout: AndroidAnnotations injects
 * three views after inflation, and each override hands one of them to the base class.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.bookmark.BookmarksFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bookmarks)
public class KKBookmarksFragment extends BookmarksFragment
{

    @ViewById(R.id.add_to_bookmarks_button)
    protected ImageButton addToBookmarksButton;
    /**
     * No id is given, so the field name serves as the id and the layout must contain a view with
     * id bookmarks.
     */
    @ViewById
    protected ListView bookmarks;
    @ViewById(R.id.search_text)
    protected EditText searchText;


    /**
     * These getters return null if called before the views are injected.
     */
    @Override
    protected ImageButton getBookmarksAddButton()
    {
        return addToBookmarksButton;
    }

    @Override
    protected ListView getBookmarksListView()
    {
        return this.bookmarks;
    }

    @Override
    protected EditText getBookmarksEditText()
    {
        return this.searchText;
    }

}
