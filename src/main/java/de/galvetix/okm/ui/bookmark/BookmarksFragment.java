/*
 * Lists the current issue's bookmarked pages in a searchable list, loading rows from the page
 * table through a cursor loader and binding each one with its thumbnail. The SQL in query is what
 * the loader runs: it starts as the unfiltered query and is replaced whenever the search text
 * changes, which restarts the loader, and rows reach the adapter in onLoadFinished. Tapping a row
 * hands its stored page number to the host activity. The add button and the context menu open the
 * editor through showEditBookmarkFragment, and deleting reloads the list. Subclasses supply the
 * list, search field and add button views.
 */
package de.galvetix.okm.ui.bookmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.imagefetcher.ImageFetcherProvider;
import by.alretia.android.common.loaders.BaseCursorLoader;
import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.utils.UIUtils;

import com.actionbarsherlock.view.Menu;

import de.galvetix.okm.Constants;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.R;
import de.galvetix.okm.common.PageNumberUtil;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.ui.BrowseIssueActivity;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.IssueActivity;
import de.galvetix.okm.ui.fragments.IssueFragment;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BookmarksFragment extends IssueFragment implements
        AdapterView.OnItemClickListener, TextWatcher, LoaderManager.LoaderCallbacks<Cursor>, ImageFetcherProvider {

    private static final String TAG = BookmarksFragment.class.getName();

    /**
     * Both queries select id, text, number and bookmarkDate in that order, which bindView reads as
     * columns 0 to 3; the _id alias is the row id column that CursorAdapter needs.
     */
    protected static final String INITIAL_QUERY = "SELECT id AS _id, text, number, bookmarkDate FROM page WHERE bookmark = 1 and issue_id = %1$d";
    /**
     * String.format turns each doubled percent sign into a literal SQL wildcard, so the term
     * matches anywhere in the text or equals the stored number; term 4 with issue 7 gives text
     * LIKE '%4%' OR number = '4' and issue_id = 7.
     */
    protected static final String QUERY = "SELECT id AS _id, text, number, bookmarkDate FROM page WHERE bookmark = 1 AND (text LIKE '%%%1$s%%' OR number = '%1$s') AND issue_id = %2$d";

    /**
     * The page the list was opened for, from the PAGE_NUMBER argument, or -1 when there are no
     * arguments. The add button and the menu check use it.
     */
    protected int pageNumber;
    /**
     * The SQL that onCreateLoader hands to a new loader, so it must be set before the loader is
     * created or restarted.
     */
    private String query;
    protected BookmarkAdapter bookmarkAdapter;

    protected abstract ListView getBookmarksListView();

    protected abstract EditText getBookmarksEditText();

    protected abstract ImageButton getBookmarksAddButton();

    /**
     * The adapter is its own filter query provider, so filtering through getFilter ends in
     * runQuery.
     */
    protected class BookmarkAdapter extends CursorAdapter implements Filterable, FilterQueryProvider {

        /**
         * Formats the bookmarkDate column, which is read as epoch milliseconds.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        /**
         * Stays 0 when the issue has no settings, so numbers then show without a shift.
         */
        private int pageOffset;
        OKMConfiguration configuration;

        /**
         * Auto-requery is off and the cursor starts as null; rows arrive only through the loader
         * callbacks.
         */
        public BookmarkAdapter(Context context, Cursor c) {
            super(context, c, false);
            setFilterQueryProvider(this);
            configuration = getConfiguration();
            IssueSettings issueSettings = getIssue().getIssueSettings();

            if (issueSettings != null) {
                pageOffset = issueSettings.getPageOffset();
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_bookmark_list, parent, false);
            bindView(view, context, cursor);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            TextView pageNumberText = (TextView) view.findViewById(R.id.page_number_text);
            TextView text = (TextView) view.findViewById(R.id.text);
            TextView dateInfo = (TextView) view.findViewById(R.id.date_info);
            // Column 2 is the stored page number, read as a string and parsed.
            int pageNumber = Integer.valueOf(cursor.getString(2));
            // The shown number is shifted by the issue's page offset and made 1-based, e.g. stored
            // 5 with offset 2 shows page 4. If the result is negative the label is cleared, so a
            // recycled view shows no older number.
            int pageWithOffset = pageNumber - pageOffset;
            if (pageWithOffset > -1) {
                pageNumberText.setText(getString(R.string.label_search_item_page_number, String.valueOf(pageWithOffset + 1)));
            } else {
                pageNumberText.setText("");
            }
            text.setText(cursor.getString(1));
            dateInfo.setText(getString(R.string.label_edit_bookmark_date_text, dateFormat.format(new Date(cursor.getLong(3)))));

            // The thumbnail path uses the stored number plus one, not the shifted label.
            final String pathToThumb = "file://" + configuration.getThumbnailPath(getIssue(), pageNumber + 1);
            getImageFetcher().loadImage(pathToThumb, thumbnail);
            // This stored number is what onItemClick and onContextItemSelected read back from the
            // tag.
            view.setTag(pageNumber);
        }

        /**
         * Runs from the filter with the constraint that onTextChanged already converted. It
         * returns no cursor itself: it swaps the SQL and restarts loader 0, whose onCreateLoader
         * builds a new loader from it, so the rows arrive in onLoadFinished.
         */
        @Override
        public Cursor runQuery(CharSequence constraint) {
            // quotes are doubled so the user's text stays inside the SQL string literals
            String escapedConstraint = String.valueOf(constraint).replace("'", "''");
            query = String
                    .format(QUERY, escapedConstraint, getIssue().getId());
            getLoaderManager().restartLoader(0, null, BookmarksFragment.this);
            return null;
        }
    }


    /**
     * The host activity must implement ImageFetcherProvider, as OKMWorkerActivity does.
     */
    @Override
    public ImageFetcher getImageFetcher() {
        return ((ImageFetcherProvider)getActivity()).getImageFetcher();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before initLoader below, because onCreateLoader reads it.
        query = String.format(INITIAL_QUERY, getIssue().getId());
        // Built here rather than at field setup, because the constructor reads the issue and the
        // configuration.
        bookmarkAdapter = new BookmarkAdapter(getActivity(), null);

        pageNumber = getArguments() != null ? getArguments().getInt(Constants.Extra.PAGE_NUMBER) : -1;

        getBookmarksListView().setAdapter(getBookmarksAdapter());
        getBookmarksListView().setOnItemClickListener(this);
        getBookmarksEditText().addTextChangedListener(this);
        // Opens the editor in add mode for the page the list was opened for.
        getBookmarksAddButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Bundle args = new Bundle();
                args.putInt(Constants.Extra.PAGE_NUMBER, pageNumber);
                args.putBoolean(Constants.Extra.EDIT_MODE, false);
                final Fragment fragment = ((IssueActivity) getActivity()).getFragmentFactory()
                        .createEditBookmarkFragment();
                fragment.setArguments(args);
                showEditBookmarkFragment(fragment);
            }
        });
        // A long press on a row shows the menu from onCreateContextMenu, and the choice is handled
        // in onContextItemSelected.
        registerForContextMenu(getBookmarksListView());

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);

        // This makes onPrepareOptionsMenu run, which sets the add button's state.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The button is enabled only when the page is not yet bookmarked. If the lookup throws,
        // the value stays false and the button is disabled.
        boolean canAddCurPage = false;
        try {
            if (!getHelper().getPageDao().isBookmark(getIssue(), pageNumber)) {
                canAddCurPage = true;
            } else {
                canAddCurPage = false;
            }
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
        getBookmarksAddButton().setEnabled(canAddCurPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Call out to our parent activity (must implement this)
        int pageNumber = (Integer) view.getTag();
        ((ChoosePageListener) getActivity()).onPageChoose(pageNumber);
        // Hides the keyboard that was opened by typing in the search field.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getBookmarksEditText().getWindowToken(), 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // A typed page number is the shown one, so it is turned back as the rows show it: with
            // offset 2, "3" becomes stored 4 before the query runs. Text that is not a number is
            // searched as it stands.
            s = convertToIntAndDeductOne(s);
        } catch (NumberFormatException e) {

            //if we cannot convert, the raw result will be used
        }
        // Filtering ends in BookmarkAdapter.runQuery.
        getBookmarksAdapter().getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each call uses the current query, which is why runQuery restarts the loader instead of
        // reusing the old one.
        return new BaseCursorLoader(getActivity(), getHelper(), query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // On Honeycomb and later, swapCursor leaves the old cursor for the loader to manage;
        // before that, changeCursor replaces the cursor and closes the old one.
        if (UIUtils.hasHoneycomb()) {
            getBookmarksAdapter().swapCursor(data);
        } else {
            getBookmarksAdapter().changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (UIUtils.hasHoneycomb()) {
            getBookmarksAdapter().swapCursor(null);
        } else {
            getBookmarksAdapter().changeCursor(null);
        }
    }

    /**
     * Shared by the add button and the edit menu item. On Honeycomb tablets the editor goes into
     * the left pane; otherwise it replaces the list in fragmentContainer. Adding it to the back
     * stack under the EditBookmarkFragment class name lets Back or home pop it and bring the list
     * back. The four animations are enter, exit, pop enter and pop exit.
     */
    protected void showEditBookmarkFragment(Fragment fragment) {
        // Execute a transaction, replacing any existing fragment
        // with this one inside the frame.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        final String tag = EditBookmarkFragment.class.getName();
        if (UIUtils.isHoneycombTablet(getActivity())) {
            ft.replace(R.id.left_pane, fragment, tag);
        } else {
            ft.replace(R.id.fragmentContainer, fragment, tag);
        }

        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Undoes the shift from bindView. It throws NumberFormatException for text that is not a whole
     * number, and onTextChanged catches that.
     */
    private String convertToIntAndDeductOne(CharSequence s)
            throws NumberFormatException {
        int pageNumber = Integer.parseInt(s.toString()) - 1 + getBookmarksAdapter().pageOffset;
        return String.valueOf(pageNumber);
    }

    @Override
    public void onStop() {
        final InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was shown explicitly.
        imm.hideSoftInputFromWindow(getBookmarksEditText()
                .getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.context_menu_bookmark, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The page comes from the long-pressed row's tag, which bindView set to the stored number.
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        final int pageNumber = (Integer) info.targetView.getTag();
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_edit) {
            final Bundle args = new Bundle();
            args.putInt(Constants.Extra.PAGE_NUMBER, pageNumber);
            args.putBoolean(Constants.Extra.EDIT_MODE, true);
            final Fragment f = ((IssueActivity) getActivity()).getFragmentFactory()
                    .createEditBookmarkFragment();
            f.setArguments(args);
            showEditBookmarkFragment(f);
            return true;
        } else if (itemId == R.id.menu_delete) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // A failed delete is only logged, and the steps below still run.
                        getHelper().getPageDao().deleteBookmark(getIssue(), pageNumber);
                    } catch (SQLException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    // Reruns the current search so the loader reloads without the deleted row,
                    // then updates the add button for that page. Invalidating the menu makes
                    // onPrepareOptionsMenu set the button again from this fragment's own page
                    // number.
                    onTextChanged(getBookmarksEditText().getText(), 0, 0, 0);
                    refreshAddButton(pageNumber);
                    ActivityCompat.invalidateOptionsMenu(getActivity());
                }

            });
            dialogBuilder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // OK, They don't want to delete it. sit tight.
                }
            });
            dialogBuilder.setTitle(R.string.label_warning_delete_bookmark_title);
            dialogBuilder.setMessage(R.string.label_warning_delete_bookmark_text);
            dialogBuilder.show();
            return true;
        } else {
            return super.onContextItemSelected(item);
        }

    }

    /**
     * Checks the given page; in landscape the number is first converted with
     * PageNumberUtil.toSinglePageNumber. On a database error the failure is logged and the button
     * keeps its state.
     */
    public void refreshAddButton(int pageNumber) {
        pageNumber = toSinglePage(pageNumber);
        try {
            boolean canAddPage = !getHelper().getPageDao().isBookmark(getIssue(), pageNumber);
            getBookmarksAddButton().setEnabled(canAddPage);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
    }

    private int toSinglePage(int pageNumber) {
        return UIUtils.isLandscape(getActivity()) ? PageNumberUtil.toSinglePageNumber(pageNumber) : pageNumber;
    }

    /**
     * On Honeycomb tablets the host must be a BrowseIssueActivity, and the current page comes from
     * it; otherwise the PAGE_NUMBER argument is used.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UIUtils.isHoneycombTablet(getActivity())) {
            final BrowseIssueActivity activity = (BrowseIssueActivity) getActivity();
            refreshAddButton(activity.getCurrentPageNumber());
        } else {
            refreshAddButton(getArguments().getInt(Constants.Extra.PAGE_NUMBER));
        }

    }

    protected BookmarkAdapter getBookmarksAdapter() {
        return bookmarkAdapter;
    }
}
