/*
 * Lists the pages of one issue whose text matches a search string, each row showing a thumbnail
 * and a display page number. The constructor starts loader 0 on the unfiltered query. Each filter
 * call rewrites the shared query field and restarts that same loader, whose onCreateLoader reads
 * the field. The finished cursor is then swapped into the adapter. Tapping a row passes the stored
 * page number to the SearchItemClickListener.
 */
package de.galvetix.okm.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import by.alretia.android.common.imagefetcher.ImageFetcher;
import by.alretia.android.common.loaders.BaseCursorLoader;
import by.alretia.android.common.utils.UIUtils;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.R;
import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueSettings;

public class SearchCursorAdapter extends CursorAdapter implements Filterable, FilterQueryProvider,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Aliasing id to _id is needed because CursorAdapter looks for a column named _id; this query
     * selects every page of the issue.
     */
    private static final String INITIAL_QUERY = "SELECT id AS _id, fullText, number FROM page WHERE issue_id = %1$d";

    /**
     * In the format, %% becomes a literal percent sign, so the text ab gives LIKE '%ab%', a
     * substring match on either fullText or text.
     */
    private static final String QUERY = "SELECT id AS _id, fullText, number FROM page WHERE "
            + "(fullText LIKE '%%%1$s%%' OR text LIKE '%%%1$s%%') AND issue_id = %2$d";

    /**
     * number is the third selected column in both queries.
     */
    private static final int PAGE_NUMBER_INDEX = 2;

    private OKMDatabaseHelper dbHelper;

    private ImageFetcher imageFetcher;

    private OKMConfiguration configuration;

    private String query;

    private Context context;

    private Issue issue;

    private LoaderManager loaderManager;

    /**
     * Subtracted from the stored page number before display; it stays 0 when the issue has no
     * settings.
     */
    private int pageOffset;

    private SearchItemClickListener searchItemClickListener;

    public SearchCursorAdapter(Context context, OKMDatabaseHelper dbHelper, Issue issue, LoaderManager loaderManager,
            SearchItemClickListener searchItemClickListener) {
        // There is no initial cursor and no auto-requery; cursors come only from the loader.
        super(context, null, false);
        this.issue = issue;
        this.dbHelper = dbHelper;
        this.context = context;
        this.loaderManager = loaderManager;
        this.searchItemClickListener = searchItemClickListener;
        // These casts require the context to be a FragmentActivity and its application to be an
        // OKMApplication.
        imageFetcher = UIUtils.getImageFetcher((FragmentActivity) context);
        configuration = ((OKMApplication) context.getApplicationContext()).getConfiguration();
        setFilterQueryProvider(this);
        // The query has to be set before initLoader, because onCreateLoader builds the loader from
        // this field.
        query = String.format(INITIAL_QUERY, issue.getId());
        IssueSettings issueSettings = issue.getIssueSettings();
        if (issueSettings != null) {
            // Example: a page offset of 3 stores 2 here, so stored page 5 is shown as 3.
            pageOffset = issueSettings.getPageOffset() - 1;
        }
        loaderManager.initLoader(0, null, this);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder is built once per inflated row and reused when that view is bound again.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.pageNumberText = (TextView) view.findViewById(R.id.item_search_page_number_text);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.item_search_thumbnail);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        final int pageNumber = Integer.valueOf(cursor.getString(PAGE_NUMBER_INDEX));
        // The thumbnail index is the number column plus one, so number 0 loads thumbnail 1.
        String pathToThumb = "file://" + configuration.getThumbnailPath(issue, pageNumber + 1);
        imageFetcher.loadImage(pathToThumb, viewHolder.imageView);
        int displayedPageNumber = pageNumber - pageOffset;
        viewHolder.pageNumberText.setText(context.getString(R.string.label_search_item_page_number,
                String.valueOf(displayedPageNumber > 0 ? (Object) displayedPageNumber : "")));
        // The listener is set again on every bind, so a recycled row reports its current page
        // rather than the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchItemClickListener.itemClick(pageNumber);
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // quotes are doubled so the search text stays inside the SQL string literal
        String escapedConstraint = constraint == null ? null : constraint.toString().replace("'", "''");
        // This overwrites the field that onCreateLoader reads; restarting loader 0 then reruns the
        // search with the new text.
        query = String.format(QUERY, escapedConstraint, issue.getId());
        loaderManager.restartLoader(0, null, this);
        // Returns null because the matching cursor arrives later, through onLoadFinished.
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new BaseCursorLoader(context, dbHelper, query);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor exists from API 11 and leaves the old cursor open; changeCursor closes it.
        if (UIUtils.hasHoneycomb()) {
            swapCursor(cursor);
        } else {
            changeCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (UIUtils.hasHoneycomb()) {
            swapCursor(null);
        } else {
            changeCursor(null);
        }
    }

    private static class ViewHolder {

        ImageView imageView;

        TextView pageNumberText;
    }

    /**
     * Receives the stored page number of the tapped row, not the number shown on screen.
     */
    public interface SearchItemClickListener {

        void itemClick(int number);
    }

}
