/*
 * Base activity for reading an issue: it builds the action bar from the issue's toolbar buttons
 * plus a search item, and sends table-of-contents, bookmark, edit-bookmark and search requests
 * either into fragments or into activities that subclasses start. On a Honeycomb tablet the TOC,
 * bookmark and edit-bookmark fragments go into the left pane of a TwoPaneLayout, and search is an
 * action-bar SearchView. Elsewhere, fragments go into fragment_container on the back stack, or the
 * abstract start methods are called. Whether the left pane was open is saved across recreation and
 * read by setViews, which re-attaches the left-pane fragment the fragment manager still holds.
 * Page choices from the search list, the TOC and the bookmarks all end in onPageChoose, which
 * calls the subclass's onChoosePage.
 */
package de.galvetix.okm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.UIUtils;
import by.alretia.android.common.widgets.TwoPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.j256.ormlite.dao.ForeignCollection;

import de.galvetix.okm.Constants;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.R;
import de.galvetix.okm.common.PageNumberUtil;
import de.galvetix.okm.db.entities.ToolbarButton;
import de.galvetix.okm.ui.bookmark.BookmarkClickListener;
import de.galvetix.okm.ui.bookmark.BookmarksFragment;
import de.galvetix.okm.ui.bookmark.EditBookmarkFragment;
import de.galvetix.okm.ui.fragments.OKMFragmentFactory;
import de.galvetix.okm.ui.search.SearchCursorAdapter;
import de.galvetix.okm.ui.search.SearchFragment;
import de.galvetix.okm.ui.toc.TOCClickListener;
import de.galvetix.okm.ui.toc.TOCFragment;
import de.galvetix.okm.util.ActivityStarter;

public abstract class BrowseIssueActivity extends IssueActivity implements TOCClickListener, BookmarkClickListener {

	/**
	 * Bundle key under which onSaveInstanceState stores whether the left pane was showing.
	 */
	private static final String LEFT_PANE_OPENED_KEY = "LEFT_PANE_OPENED_KEY";

	public static final String TAG = LogUtils
			.makeLogTag(BrowseIssueActivity.class);
	/**
	 * Each tag is the fragment's class name, so the lookups in setViews and the show methods find
	 * fragments that were added under these same tags.
	 */
	protected static final String TAG_FRAGMENT_TOC = TOCFragment.class
			.getName();
	protected static final String TAG_FRAGMENT_BOOKMARKS = BookmarksFragment.class
			.getName();
	protected static final String TAG_FRAGMENT_EDIT_BOOKMARKS = EditBookmarkFragment.class
			.getName();
	protected static final String TAG_FRAGMENT_SEARCH = SearchFragment.class
			.getName();
	/**
	 * Created lazily by createSearchView, which the shown code calls only on Honeycomb tablets, so
	 * it stays null elsewhere; closeSearchView allows for that.
	 */
	protected SearchView searchView;

	/**
	 * Set from the saved state; setViews uses it to decide between restoring the previous
	 * left-pane fragment and starting fresh with the TOC.
	 */
	private boolean wasLeftPaneVisible = false;

	/**
	 * Collapses the search field before jumping to the page, so the expanded action view does not
	 * stay open over the chosen page.
	 */
	private final SearchCursorAdapter.SearchItemClickListener searchClickListener = new SearchCursorAdapter.SearchItemClickListener() {

		@Override
		public void itemClick(int pageNumber) {
			closeSearchView();
			onPageChoose(pageNumber);
		}
	};

	private Fragment findFragmentByTag(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls this after onStart, so setViews only sees the restored flag if it runs
		// after that point; a missing key gives false.
		wasLeftPaneVisible = savedInstanceState.getBoolean(LEFT_PANE_OPENED_KEY, false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// isLeftPaneVisible gives false when the current layout has no twoPaneLayout view, so such
		// layouts always save false.
		outState.putBoolean(LEFT_PANE_OPENED_KEY, isLeftPaneVisible());
		super.onSaveInstanceState(outState);
	}

	private boolean isLeftPaneVisible() {
		TwoPaneLayout twoPaneLayout = (TwoPaneLayout) findViewById(R.id.twoPaneLayout);
		return twoPaneLayout == null ? false : twoPaneLayout.isLeftPaneVisible();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Toolbar buttons are added in the collection's order, and the search item always comes
		// last.
		ForeignCollection<ToolbarButton> toolbarButtons = getIssue()
				.getIssueSettings().getToolbarButtons();
		for (ToolbarButton toolbarButton : toolbarButtons) {
			MenuItem menuItem = menu.add(toolbarButton.getTitle());
			addAction(menuItem, toolbarButton);
		}
		MenuItem menuItem = menu.add(android.R.string.search_go);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menuItem.setIcon(R.drawable.ic_action_search_light);
		// On tablets the item expands into the SearchView with suggestions; otherwise a click goes
		// through onSearchClick to showSearch.
		if (UIUtils.isHoneycombTablet(this)) {
			menuItem.setActionView(createSearchView());
		} else {
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					onSearchClick();
					return true;
				}
			});
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Maps a toolbar button's type to the menu item's behaviour. A flexible space is still added
	 * to the menu but hidden. A web link gets a click action but keeps the default show-as-action
	 * setting and has no icon. Types not listed in the switch keep only their title.
	 */
	protected void addAction(MenuItem menuItem, final ToolbarButton toolbarButton) {
		switch (toolbarButton.getType()) {
		case FLEXIBLE_SPACE_TYPE:
			menuItem.setVisible(false);
			break;
		case THUMBNAIL_PREVIEW_TYPE:
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					// Each action first collapses an expanded search field, so the search UI does
					// not stay open over the pane or screen that opens next.
					closeSearchView();
					onThumbnailsClick();
					return true;
				}
			});
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(R.drawable.ic_action_thumbnails_light);
			break;
		case TABLE_OF_CONTENTS_TYPE:
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					closeSearchView();
					onTableOfContentsClick();
					return true;
				}
			});
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(R.drawable.ic_action_toc_light);
			break;
		case BOOKMARKS_TYPE:
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					closeSearchView();
					onBookmarksClick();
					return true;
				}
			});
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(R.drawable.ic_action_bookmarks_light);
			break;
		case WEBLINK_TYPE:
			menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					closeSearchView();
					ActivityStarter.startWebViewActivity(toolbarButton.getUrl(), BrowseIssueActivity.this);
					return true;
				}
			});
			break;
		}
	}

	/**
	 * Collapses the field only when it exists and is expanded; otherwise it does nothing.
	 */
	protected void closeSearchView() {
		if (searchView != null && !searchView.isIconified()) {
			searchView.onActionViewCollapsed();
		}
	}

	/**
	 * Built once and then reused. The suggestions adapter gets the database helper, the issue and
	 * the loader manager so it can run its searches, and it reports picks through
	 * searchClickListener.
	 */
	protected View createSearchView() {
		if (searchView == null) {
			searchView = new SearchView(this);
			searchView.setSuggestionsAdapter(new SearchCursorAdapter(this,
					getHelper(), getIssue(), getSupportLoaderManager(),
					searchClickListener));
			style(searchView);
		}
		return searchView;
	}

	private static synchronized int getSearchSrcTextId(View v) {
		return getId(v, "android:id/search_src_text");
	}

	/**
	 * Resolves an id from its full "package:type/name" string, so the type and package arguments
	 * can be null; getIdentifier returns 0 when nothing matches.
	 */
	private static int getId(View view, String id) {
		return view.getContext().getResources().getIdentifier(id, null, null);
	}

	/**
	 * Recolours the framework's search text field and swaps the search button icon. This happens
	 * only when the text field can be found by its framework id.
	 */
	private void style(View searchView) {
		AutoCompleteTextView actv = (AutoCompleteTextView) searchView
				.findViewById(getSearchSrcTextId(searchView));
		if (actv != null) {
			int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);
			ImageView v = (ImageView) searchView.findViewById(searchImgId);
			v.setImageResource(R.drawable.ic_action_search_light);
			actv.setTextColor(getResources().getColor(R.color.search_text_color));
		}
	}

	/**
	 * The four click hooks below are overridable; by default they forward to the pane and listener
	 * methods of this class.
	 */
	protected void onThumbnailsClick() {
		openOrCloseThumbnails();
	}

	protected void onTableOfContentsClick() {
		onTocClick();
	}

	protected void onBookmarksClick() {
		onBookmarkActionClick();
	}

	protected void onSearchClick() {
		onSearchActionClick();
	}

	/**
	 * Rebuilds the fragments after the content view is set. On tablets, if the pane was open
	 * before, the first fragment found is re-attached to left_pane in this order: TOC, edit
	 * bookmark, bookmarks. If none is found, or the pane was closed, a TOC is shown.
	 */
	public void setViews() {
		if (UIUtils.isHoneycombTablet(this)) {
			final TwoPaneLayout twoPaneLayout = (TwoPaneLayout) findViewById(R.id.twoPaneLayout);

			if (wasLeftPaneVisible) {
				Fragment fragment = findFragmentByTag(TAG_FRAGMENT_TOC);
				if (fragment != null) {
					getSupportFragmentManager().beginTransaction().replace(R.id.left_pane, fragment, TAG_FRAGMENT_TOC).commit();
				} else {
					fragment = findFragmentByTag(TAG_FRAGMENT_EDIT_BOOKMARKS);
					if (fragment != null) {
						getSupportFragmentManager().beginTransaction().replace(R.id.left_pane, fragment, TAG_FRAGMENT_EDIT_BOOKMARKS).commit();
					} else {
						fragment = findFragmentByTag(TAG_FRAGMENT_BOOKMARKS);
						if (fragment != null) {
							getSupportFragmentManager().beginTransaction().replace(R.id.left_pane, fragment, TAG_FRAGMENT_BOOKMARKS).commit();
						} else {
							showTOC(R.id.left_pane);
						}
					}
				}
			} else {
				showTOC(R.id.left_pane);
			}
			
			// Hide TOC on landscape tablet
			if (UIUtils.isLandscape(this)) {
				// Landscape with the pane previously closed shows the TOC briefly and then hides
				// it after two seconds; portrait shows the right pane at once.
				if (!wasLeftPaneVisible) {
					hideLeftPaneOnTimer(twoPaneLayout);
				}
			} else {
				twoPaneLayout.showRightPane();
			}

			// Posting puts the expand on the view's message queue, so it runs after the calls
			// above have returned.
			twoPaneLayout.post(new Runnable() {
				@Override
				public void run() {
					twoPaneLayout.showLeftPaneExpanded();
				}
			});

		} else {
			// On other devices an existing fragment is put back into fragment_container on the
			// back stack, tried in this order: TOC, bookmarks, edit bookmark, search. If none
			// exists, nothing is added.
			Fragment fragment = findFragmentByTag(TAG_FRAGMENT_TOC);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG_FRAGMENT_TOC).addToBackStack(null).commit();
			} else {
				fragment = findFragmentByTag(TAG_FRAGMENT_BOOKMARKS);
				if (fragment != null) {
					getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG_FRAGMENT_BOOKMARKS).addToBackStack(null).commit();
				} else {
					fragment = findFragmentByTag(TAG_FRAGMENT_EDIT_BOOKMARKS);
					if (fragment != null) {
						getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG_FRAGMENT_EDIT_BOOKMARKS).addToBackStack(null).commit();
					} else {
						fragment = findFragmentByTag(TAG_FRAGMENT_SEARCH);
						if (fragment != null) {
							getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, TAG_FRAGMENT_SEARCH).addToBackStack(null).commit();
						}
					}
				}
			}
		}
	}

	/**
	 * Does nothing when a TOC fragment is already present; otherwise it creates one from the
	 * factory. On tablets the new fragment is not added to the back stack, while on other devices
	 * it is, so Back removes it.
	 */
	protected void showTOC(int containerId) {
		Fragment tocFragment = getSupportFragmentManager().findFragmentByTag(
				TAG_FRAGMENT_TOC);
		if (null == tocFragment) {
			tocFragment = getFragmentFactory().createTOCFragment();
			if (UIUtils.isHoneycombTablet(this)) {
				getSupportFragmentManager().beginTransaction()
						.replace(containerId, tocFragment, TAG_FRAGMENT_TOC)
						.commit();
			} else {
				getSupportFragmentManager().beginTransaction()
						.replace(containerId, tocFragment, TAG_FRAGMENT_TOC)
						.addToBackStack(null).commit();
			}
		}
	}

	/**
	 * Always creates a new bookmarks fragment with the current page as an argument, and commits it
	 * only on tablets; on other devices onBookmarkActionClick starts an activity instead.
	 */
	protected void showBookmarks(int containerId) {
		Bundle args = new Bundle();
		args.putInt(Constants.Extra.PAGE_NUMBER, getCurrentPageNumber());
		Fragment bookmarksFragment = getFragmentFactory()
				.createBookmarksFragment();
		bookmarksFragment.setArguments(args);
		if (UIUtils.isHoneycombTablet(this)) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(containerId, bookmarksFragment,
							TAG_FRAGMENT_BOOKMARKS).commit();
		}
	}

	/**
	 * When a search fragment already exists, nothing happens on any device. Otherwise a tablet
	 * gets a new fragment, and other devices start the search activity.
	 */
	protected void showSearch(int containerId) {
		Fragment searchFragment = getSupportFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT_SEARCH);
		if (null == searchFragment) {
			searchFragment = getFragmentFactory().createSearchFragment();
			if (UIUtils.isHoneycombTablet(this)) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(containerId, searchFragment,
								TAG_FRAGMENT_SEARCH).commit();
			} else {
				startSearchActivity();
			}
		}
	}

	/**
	 * The Handler is bound to the calling thread's looper, so on the main thread the pane switch
	 * runs there after 2 * 1000 = 2000 ms.
	 */
	private void hideLeftPaneOnTimer(final TwoPaneLayout twoPaneLayout) {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				twoPaneLayout.showRightPane();
			}
		}, 2 * 1000);
	}

	/**
	 * Toggles the TOC in the left pane on tablets. If the pane is open with the TOC, the pane
	 * closes. If the pane is open with another fragment, the pane closes, the TOC replaces that
	 * fragment and the pane reopens. If the pane is closed, a TOC is added when missing and the
	 * pane opens. Other devices start the TOC activity.
	 */
	@Override
	public void onTocClick() {
		TwoPaneLayout twoPaneLayout = (TwoPaneLayout) findViewById(R.id.twoPaneLayout);
		if (UIUtils.isHoneycombTablet(this)) {
			boolean twoPaneLayoutShowLeftPane = twoPaneLayout
					.isLeftPaneVisible();
			boolean tocFragmentAdded = getSupportFragmentManager()
					.findFragmentByTag(TAG_FRAGMENT_TOC) != null;

			if (twoPaneLayoutShowLeftPane && tocFragmentAdded) {
				twoPaneLayout.showRightPane();
			} else if (twoPaneLayoutShowLeftPane && !tocFragmentAdded) {
				twoPaneLayout.showRightPane();
				showTOC(R.id.left_pane);
				twoPaneLayout.showLeftPaneExpanded();
			} else {
				showTOC(R.id.left_pane);
				twoPaneLayout.showLeftPaneExpanded();
			}
		} else {
			startTocActivity();
		}
	}

	@Override
	public void onBookmarkActionClick() {
		TwoPaneLayout twoPaneLayout = (TwoPaneLayout) findViewById(R.id.twoPaneLayout);
		if (UIUtils.isHoneycombTablet(this)) {
			boolean twoPaneLayoutShowLeftPane = twoPaneLayout
					.isLeftPaneVisible();
			// The same toggle rules as onTocClick, for the bookmarks fragment.
			boolean bookmarksFragmentAdded = getSupportFragmentManager()
					.findFragmentByTag(TAG_FRAGMENT_BOOKMARKS) != null;

			if (twoPaneLayoutShowLeftPane && bookmarksFragmentAdded) {
				twoPaneLayout.showRightPane();
			} else if (twoPaneLayoutShowLeftPane && !bookmarksFragmentAdded) {
				twoPaneLayout.showRightPane();
				showBookmarks(R.id.left_pane);
				twoPaneLayout.showLeftPaneExpanded();
			} else {
				showBookmarks(R.id.left_pane);
				twoPaneLayout.showLeftPaneExpanded();
			}
		} else {
			startBookmarksActivity();
		}
	}

	/**
	 * Always targets fragment_container, even on tablets.
	 */
	public void onSearchActionClick() {
		showSearch(R.id.fragment_container);
	}

	/**
	 * Does nothing when an edit-bookmark fragment already exists. In landscape, the page number is
	 * first converted with toSinglePageNumber. The edit flag and page are passed as arguments. The
	 * fragment goes on the back stack only on devices other than tablets.
	 */
	protected void showEditBookmarks(int containerId, int pageNumber,
			boolean editMode) {
		Fragment editBookmarkFragment = getSupportFragmentManager()
				.findFragmentByTag(TAG_FRAGMENT_EDIT_BOOKMARKS);
		if (null == editBookmarkFragment) {
			int pageNum = UIUtils.isLandscape(this) ? PageNumberUtil
					.toSinglePageNumber(pageNumber) : pageNumber;
			editBookmarkFragment = getFragmentFactory().createEditBookmarkFragment();
			Bundle args = new Bundle();
			args.putBoolean(Constants.Extra.EDIT_MODE, editMode);
			args.putInt(Constants.Extra.PAGE_NUMBER, pageNum);
			editBookmarkFragment.setArguments(args);
			if (UIUtils.isHoneycombTablet(this)) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(containerId, editBookmarkFragment,
								TAG_FRAGMENT_EDIT_BOOKMARKS).commit();
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(containerId, editBookmarkFragment,
								TAG_FRAGMENT_EDIT_BOOKMARKS).addToBackStack(null).commit();
			}
		}
	}

	@Override
	public void onAddBookmarkActionClick(int pageNumber) {
		// On tablets the fragment goes into the left pane; on other devices it goes into the
		// full-screen container.
		int containerId = UIUtils.isHoneycombTablet(this) ? R.id.left_pane
				: R.id.fragment_container;
		// showEditBookmarks converts the page number when in landscape.
		showEditBookmarks(containerId, pageNumber, false);
	}

	@Override
	public void onEditBookmarkClick(int pageNumber) {
		int containerId = UIUtils.isHoneycombTablet(this) ? R.id.left_pane
				: R.id.fragment_container;
		// Opens the same fragment as onAddBookmarkActionClick, but with edit mode set to true.
		showEditBookmarks(containerId, pageNumber, true);
	}

	@Override
	public void onPageChoose(int pageNumber) {
		onChoosePage(pageNumber);
		if (!UIUtils.isHoneycombTablet(this)) {
			getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Subclass moves the reader to the given page; onPageChoose calls it.
	 */
	protected abstract void onChoosePage(int pageNumber);

	protected abstract void startTocActivity();

	protected abstract void startBookmarksActivity();

	protected abstract void startSearchActivity();

	/**
	 * Used as the PAGE_NUMBER argument when the bookmarks fragment is created.
	 */
	public abstract int getCurrentPageNumber();

	/**
	 * In landscape this returns the double-page number; otherwise the number is kept.
	 */
	public int toDoublePageNumber(int pageNumber) {
		// Depends only on the current orientation, so the same input can give different results
		// before and after a rotation.
		return UIUtils.isLandscape(this) ? PageNumberUtil
				.toDoublePageNumber(pageNumber) : pageNumber;
	}

	/**
	 * Supplies every fragment the show methods create.
	 */
	public abstract OKMFragmentFactory getFragmentFactory();

	protected abstract void openOrCloseThumbnails();

	protected abstract OKMConfiguration getConfiguration();

}
