/*
 * Interface that builds the table of contents, bookmark list, search and bookmark editing
 * fragments, so each implementation chooses the concrete classes.
 */
package de.galvetix.okm.ui.fragments;

import de.galvetix.okm.ui.bookmark.BookmarksFragment;
import de.galvetix.okm.ui.bookmark.EditBookmarkFragment;
import de.galvetix.okm.ui.search.SearchFragment;
import de.galvetix.okm.ui.toc.TOCFragment;

public interface OKMFragmentFactory {
    TOCFragment createTOCFragment();

    BookmarksFragment createBookmarksFragment();

    SearchFragment createSearchFragment();

    EditBookmarkFragment createEditBookmarkFragment();
}
