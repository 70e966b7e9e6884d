/*
 * Binds the shared bookmark editor to the fragment_edit_bookmark layout: AndroidAnnotations
 * injects five views from it after inflation, and each getter override hands one of them to the
 * base class.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.ui.bookmark.EditBookmarkFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_edit_bookmark)
public class KKEditBookmarksFragment extends EditBookmarkFragment
{
    @ViewById(R.id.edit_bookmark_title)
    protected TextView editBookmarkTitle;
    /**
     * No id is given, so the field name is the id and the layout must contain a view with id
     * thumbnail.
     */
    @ViewById
    protected ImageView thumbnail;
    @ViewById(R.id.text)
    protected EditText bookmarkEditText;
    @ViewById(R.id.save_button)
    protected Button saveButton;
    @ViewById(R.id.delete_button)
    protected Button deleteButton;


    /**
     * Every getter here returns null if the base class calls it before view injection, for example
     * before the layout is inflated.
     */
    @Override
    protected EditText getBookmarkEditText()
    {
        return this.bookmarkEditText;
    }

    @Override
    protected TextView getBookmarkEditTitle()
    {
        return this.editBookmarkTitle;
    }

    @Override
    protected Button getDeleteBookmarkButton()
    {
        return this.deleteButton;
    }

    @Override
    protected Button getSaveBookmarkButton()
    {
        return this.saveButton;
    }

    @Override
    protected ImageView getThumbnailImageView()
    {
        return this.thumbnail;
    }
}
