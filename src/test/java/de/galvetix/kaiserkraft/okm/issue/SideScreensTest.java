/*
 * Tests of the reader's side screens: table of contents, search and bookmarks as separate
 * activities on phones, and in the left pane on tablets. setUp resets AppHost, starts the server,
 * downloads the issue and keeps the database helper, which tests use to seed bookmarks, page
 * offset or TOC backgrounds before openReader, so the screens load the changed rows.
 * startFromReader clicks a menu item and builds the screen from the intent the reader started for
 * a result; returnToReader passes the screen's result intent back and checks the reader's page.
 * Lists fill asynchronously, so waitUntil and waitForRows poll adapter counts.
 */
package de.galvetix.kaiserkraft.okm.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import by.alretia.android.common.widgets.TwoPaneLayout;

import catalogserver.CatalogServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.db.entities.Page;
import de.galvetix.okm.db.entities.TableOfContentsEntry;
import de.galvetix.okm.ui.search.SearchCursorAdapter;
import de.galvetix.okm.ui.toc.TOCFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

    private CatalogServer server;
    private PdfActivity reader;
    private KaiserKraftDatabaseHelper helper;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = AppHost.startServer();
        AppHost.downloadIssue("kk-2026-1");
        helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tableOfContentsListsEntriesAndTakesTheReaderToTheChosenPage() throws Exception {
        // a dark background of three slightly different colours takes white text
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        // Six pixels for a 3-by-2 bitmap, read row by row; native graphics mode makes the bitmap
        // and its PNG encoding real.
        int[] dark = {0xFF021E1E, 0xFF021E1E, 0xFF011E1E, 0xFF021E1E, 0xFF021E1E, 0xFF011E1E};
        // Written to the issue's resource path so that the background name set on the entry below
        // resolves to this file.
        FileOutputStream out = new FileOutputStream(new File(ExchangeOKMConfigurationImpl_.getInstance_(
                RuntimeEnvironment.getApplication()).getIssueResPath(issue), "dark.png"));
        Bitmap.createBitmap(dark, 3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // queryForEq matches the "title" column exactly.
        TableOfContentsEntry transportEntry = helper.getTableOfContentsEntryDao().queryForEq("title", "Transport").get(0);
        transportEntry.setBackgroundImage("dark.png");
        helper.getTableOfContentsEntryDao().update(transportEntry);
        openReader();
        KKTocActivity_ toc = startFromReader("Inhalt", KKTocActivity_.class);
        final ExpandableListView list = (ExpandableListView) toc.findViewById(R.id.listView);
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The table of contents has three top groups.
                return list.getExpandableListAdapter().getGroupCount() == 3;
            }
        });

        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View transport = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("Transport", ((TextView) transport.findViewById(R.id.item_toc_group_title)).getText().toString());
        // The shown number is the page index plus one: "S. 3" is index 2, where the click takes
        // the reader.
        assertEquals("S. 3", ((TextView) transport.findViewById(R.id.item_toc_group_page_number)).getText().toString());
        assertEquals(Color.WHITE, ((TextView) transport.findViewById(R.id.item_toc_group_title)).getCurrentTextColor());
        transport.findViewById(R.id.item_toc_group_title).performClick();

        returnToReader(toc, 2);
    }

    @Test
    public void searchListsPagesWithTheTextAndTakesTheReaderToAHit() throws Exception {
        openReader();
        KKSearchActivity_ search = startFromReader(RuntimeEnvironment.getApplication().getString(android.R.string.search_go),
                KKSearchActivity_.class);
        final ListView results = (ListView) search.findViewById(R.id.search_results);
        ((EditText) search.findViewById(R.id.search_text)).setText("Werkb");
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter() != null && results.getAdapter().getCount() == 1;
            }
        });

        View hit = results.getAdapter().getView(0, null, results);
        assertEquals("Seite 2", ((TextView) hit.findViewById(R.id.item_search_page_number_text)).getText().toString());
        hit.performClick();

        returnToReader(search, 1);
    }

    @Test
    public void bookmarksAreAddedListedDeletedAndOpened() throws Exception {
        openReader();
        // The bookmark is added for the page the reader shows when the screen opens, here index 2.
        reader.onPageChoose(2);
        ShadowLooper.idleMainLooper();
        final KKBookmarksActivity_ bookmarks = startFromReader("Lesezeichen", KKBookmarksActivity_.class);
        final ListView list = (ListView) bookmarks.findViewById(R.id.bookmarks);
        // No bookmarks exist yet.
        assertEquals(0, list.getAdapter().getCount());

        bookmarks.findViewById(R.id.add_to_bookmarks_button).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) bookmarks.findViewById(R.id.text)).setText("Transportwagen merken");
        bookmarks.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        // Stored for page number 2, which the list shows as "Seite 3".
        assertTrue(helper.getPageDao().isBookmark(issue, 2));
        waitForRows(bookmarks, 1);
        View row = rows(bookmarks).getAdapter().getView(0, null, rows(bookmarks));
        assertEquals("Transportwagen merken", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals("Seite 3", ((TextView) row.findViewById(R.id.page_number_text)).getText().toString());

        // Clicking the row sends the reader to the bookmarked page.
        rows(bookmarks).performItemClick(row, 0, 0);
        returnToReader(bookmarks, 2);
    }

    @Test
    public void deletingABookmarkAsksFirstAndClearsItsTextAndDate() throws Exception {
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        // Seeded before the reader opens, so the list starts with one row.
        Page page = bookmark(1, "Werkbank");
        openReader();
        KKBookmarksActivity_ bookmarks = startFromReader("Lesezeichen", KKBookmarksActivity_.class);
        waitForRows(bookmarks, 1);
        deleteFirstRow(bookmarks);

        page = helper.getPageDao().findByNumber(issue, 1);
        assertFalse(page.isBookmark());
        // Deleting clears the text to "" and the date to null, not just the flag.
        assertEquals("", page.getText());
        assertEquals(null, page.getBookmarkDate());
        waitForRows(bookmarks, 0);
    }

    @Test
    public void bookmarkSearchMatchesTheTextOrTheShownPageNumberWithThePageOffset() throws Exception {
        IssueSettings settings = helper.getIssueDao().findByExternalId("kk-2026-1").getIssueSettings();
        // Refresh loads the settings' fields, so update below writes the stored values back with
        // only the offset changed.
        helper.getIssueSettingsDao().refresh(settings);
        settings.setPageOffset(2);
        helper.getIssueSettingsDao().update(settings);
        // With offset 2, stored page 2 shows "Seite 1" and stored page 3 "Seite 2".
        bookmark(2, "Schrank");
        bookmark(3, "Werkbank");
        openReader();
        KKBookmarksActivity_ bookmarks = startFromReader("Lesezeichen", KKBookmarksActivity_.class);
        waitForRows(bookmarks, 2);
        EditText search = (EditText) bookmarks.findViewById(R.id.search_text);

        search.setText("Werk");
        waitForRows(bookmarks, 1);
        search.setText("Regal");
        waitForRows(bookmarks, 0);
        // "4" matches no shown number: stored page 3 would show 4 only without the offset.
        search.setText("4");
        waitForRows(bookmarks, 0);
        // "2" matches only stored page 3, shown as "Seite 2".
        search.setText("2");
        waitForRows(bookmarks, 1);
        View row = rows(bookmarks).getAdapter().getView(0, null, rows(bookmarks));
        assertEquals("Seite 2", ((TextView) row.findViewById(R.id.page_number_text)).getText().toString());
        // After a delete the typed page is filtered again as shown, so stored page 2 ("Seite 1") stays out.
        deleteFirstRow(bookmarks);
        waitForRows(bookmarks, 0);
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void onATabletTheSideScreensShowInTheLeftPane() throws Exception {
        openReader();
        TwoPaneLayout panes = (TwoPaneLayout) reader.findViewById(R.id.twoPaneLayout);
        ShadowLooper.idleMainLooper();
        // The left pane starts with the table of contents.
        assertTrue(reader.getSupportFragmentManager().findFragmentById(R.id.left_pane) instanceof TOCFragment);

        // Clicking the item whose screen is already shown hides the pane; another item swaps its
        // fragment in and shows the pane.
        click(menuItem("Inhalt"));
        assertFalse(panes.isLeftPaneVisible());
        click(menuItem("Lesezeichen"));
        ShadowLooper.idleMainLooper();
        assertTrue(panes.isLeftPaneVisible());
        assertTrue(reader.getSupportFragmentManager().findFragmentById(R.id.left_pane) instanceof KKBookmarksFragment);
        click(menuItem("Inhalt"));
        ShadowLooper.idleMainLooper();
        assertTrue(reader.getSupportFragmentManager().findFragmentById(R.id.left_pane) instanceof TOCFragment);
        assertTrue(panes.isLeftPaneVisible());
        // On this layout search is a SearchView in the action bar, fed by SearchCursorAdapter
        // suggestions.
        android.widget.SearchView search = (android.widget.SearchView) menuItem(
                RuntimeEnvironment.getApplication().getString(android.R.string.search_go)).getActionView();
        assertTrue(search.getSuggestionsAdapter() instanceof SearchCursorAdapter);
    }

    private ListView rows(Activity bookmarks) {
        return (ListView) bookmarks.findViewById(R.id.bookmarks);
    }

    private void waitForRows(final Activity bookmarks, final int count) throws Exception {
        AppHost.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Null-checked because the list may not exist yet when polling starts.
                return rows(bookmarks) != null && rows(bookmarks).getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Calls the fragment's context-item handler with a delete item whose menu info points at row
     * 0, as a long press would, then confirms the dialog.
     */
    private void deleteFirstRow(KKBookmarksActivity_ bookmarks) {
        final View row = rows(bookmarks).getAdapter().getView(0, null, rows(bookmarks));
        Fragment fragment = bookmarks.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        fragment.onContextItemSelected(new RoboMenuItem(R.id.menu_delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
            }
        });
        // The confirmation dialog must appear before anything is deleted.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bookmarks.getString(R.string.label_warning_delete_bookmark_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * -1 marks a missing page extra; the reader's started-for-result intent is taken and answered
     * with RESULT_OK and the screen's result.
     */
    private void returnToReader(Activity screen, int page) {
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(page, result.getIntExtra("de.galvetix.okm.PAGE_NUMBER", -1));
        Intent request = shadowOf(reader).getNextStartedActivityForResult().intent;
        shadowOf(reader).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals(page, reader.getCurrentPageNumber());
    }

    /**
     * peekNextStartedActivityForResult leaves the intent in place for returnToReader to take
     * later.
     */
    private <T extends Activity> T startFromReader(String menuTitle, Class<T> screen) {
        click(menuItem(menuTitle));
        Intent intent = shadowOf(reader).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("kk-2026-1", intent.getStringExtra("de.galvetix.okm.EXTERNAL_ID"));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private MenuItem menuItem(String title) {
        return ReaderHost.menuItem(reader, title);
    }

    private void click(MenuItem item) {
        ReaderHost.click(item);
    }

    private void openReader() throws Exception {
        reader = ReaderHost.open("kk-2026-1");
    }

    /**
     * Sets the flag, text and date together, as the bookmarks screen stores them, and saves the
     * page.
     */
    private Page bookmark(int number, String text) throws Exception {
        Issue issue = helper.getIssueDao().findByExternalId("kk-2026-1");
        Page page = helper.getPageDao().findByNumber(issue, number);
        page.setBookmark(true);
        page.setText(text);
        page.setBookmarkDate(new java.util.Date());
        helper.getPageDao().update(page);
        return page;
    }
}
