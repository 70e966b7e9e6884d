/*
 * Checks how the table of contents DAO picks a page's title. An entry covers its own page and each
 * later page up to the next entry, and a page before the first entry gets an empty title.
 */
package de.galvetix.okm.db.dao;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.galvetix.kaiserkraft.okm.AppHost;
import de.galvetix.kaiserkraft.okm.data.KaiserKraftDatabaseHelper;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableOfContentsEntryDaoTest {

    @Test
    public void aPageBetweenEntriesTakesTheTitleOfTheEntryBeforeIt() throws Exception {
        AppHost.reset();
        KaiserKraftDatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), KaiserKraftDatabaseHelper.class);
        Issue issue = new Issue();
        // The issue is saved first so the entries have a stored issue to point to.
        helper.getIssueDao().create(issue);
        TableOfContentsEntryDao dao = helper.getTableOfContentsEntryDao();
        // The entries start on pages 1 and 5, so pages 1 to 4 belong to Regale and page 5 onward
        // to Schränke.
        dao.create(entry(issue, "Regale", 1));
        dao.create(entry(issue, "Schränke", 5));

        // Page 3 lies between the entries and takes the earlier one, and page 5 matches its entry
        // exactly. Page 0 comes before every entry and gives the empty string, not null.
        assertEquals("Regale", dao.findTitleForPage(issue, 3));
        assertEquals("Schränke", dao.findTitleForPage(issue, 5));
        assertEquals("", dao.findTitleForPage(issue, 0));
    }

    private static TableOfContentsEntry entry(Issue issue, String title, int page) {
        TableOfContentsEntry entry = new TableOfContentsEntry();
        entry.setIssue(issue);
        entry.setTitle(title);
        entry.setPageNumber(page);
        return entry;
    }
}
