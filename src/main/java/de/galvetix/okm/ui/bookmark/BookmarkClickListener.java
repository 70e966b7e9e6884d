package de.galvetix.okm.ui.bookmark;

import de.galvetix.okm.ui.ChoosePageListener;

/**
 * Callbacks from the bookmark fragments to their hosting activity.
 */
public interface BookmarkClickListener extends ChoosePageListener {
    /**
     * User clicked on the bookmark action button.
     */
    public void onBookmarkActionClick();

    /**
     * User clicked on "add bookmark" button.
     * pageNumber the currently viewed page number
     */
    public void onAddBookmarkActionClick(int pageNumber);

    /**
     * User asked to edit the bookmark of the given page.
     */
    public void onEditBookmarkClick(int pageNumber);
}
