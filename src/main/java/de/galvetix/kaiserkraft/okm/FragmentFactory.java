/*
 * Implements OKMFragmentFactory by building the app's subclasses of the contents, bookmark list,
 * search and bookmark editing fragments through their generated builders. The shared reader
 * screens therefore get app-specific fragments without referring to their classes.
 */
package de.galvetix.kaiserkraft.okm;

import de.galvetix.kaiserkraft.okm.issue.KKBookmarksFragment_;
import de.galvetix.kaiserkraft.okm.issue.KKEditBookmarksFragment_;
import de.galvetix.kaiserkraft.okm.issue.KKSearchFragment_;
import de.galvetix.kaiserkraft.okm.issue.KKTOCFragment_;
import de.galvetix.okm.ui.bookmark.BookmarksFragment;
import de.galvetix.okm.ui.bookmark.EditBookmarkFragment;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;
import de.galvetix.okm.ui.search.SearchFragment;
import de.galvetix.okm.ui.toc.TOCFragment;

import org.androidannotations.annotations.EBean;

/**
 * Hands the reader's side screens the app's own fragments.
 */
@EBean
public class FragmentFactory implements OKMFragmentFactory {

    @Override
    public TOCFragment createTOCFragment() {
        // No arguments are set on any builder before build, so each fragment starts from its
        // defaults.
        return KKTOCFragment_.builder().build();
    }

    @Override
    public BookmarksFragment createBookmarksFragment() {
        return KKBookmarksFragment_.builder().build();
    }

    @Override
    public SearchFragment createSearchFragment() {
        return KKSearchFragment_.builder().build();
    }

    @Override
    public EditBookmarkFragment createEditBookmarkFragment() {
        return KKEditBookmarksFragment_.builder().build();
    }
}
