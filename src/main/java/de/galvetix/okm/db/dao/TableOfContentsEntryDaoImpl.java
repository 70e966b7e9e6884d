/*
 * Implements table of contents queries with ORMLite. Top-level entries are those without a parent,
 * and a page title is taken from entries of the same issue, choosing the one with the highest id.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.sql.SQLException;
import java.util.List;

public class TableOfContentsEntryDaoImpl extends BaseDaoImpl<TableOfContentsEntry, Integer> implements TableOfContentsEntryDao {
    private static final long serialVersionUID = -5482424300579326349L;

    public TableOfContentsEntryDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, TableOfContentsEntry.class);
    }

    @Override
    public List<TableOfContentsEntry> findRoots(Issue issue) throws SQLException {
        QueryBuilder<TableOfContentsEntry, Integer> qb = queryBuilder();
        // Roots are the entries of this issue whose parent_id is null; the list comes back in no
        // set order because no orderBy is given.
        Where<TableOfContentsEntry, Integer> where = qb.where();


        where.isNull("parent_id");

        where.and().eq("issue_id", issue.getId());

        PreparedQuery<TableOfContentsEntry> pq = qb.prepare();
        return query(pq);
    }

    @Override
    public String findTitleForPage(Issue issue, int pageNumber) throws SQLException {
        QueryBuilder<TableOfContentsEntry, Integer> qb = queryBuilder();
        Where<TableOfContentsEntry, Integer> where = qb.where();

        where.eq("issue_id", issue.getId());


        where.and().eq("pageNumber", pageNumber);

        // Descending id picks the most recently inserted entry when several point at this page.
        qb.orderBy("id", false);

        TableOfContentsEntry entry = queryForFirst(qb.prepare());

        // The title stays empty when neither query finds an entry.
        String title = "";
        if (entry != null) {
            title = entry.getTitle();
        } else {
            // no entry on this page: fall back to the latest entry on an earlier page
            qb = queryBuilder();
            where = qb.where();

            where.le("pageNumber", pageNumber);

            where.and().eq("issue_id", issue.getId());

            // This is still ordered by id rather than pageNumber, so the highest id among all
            // pages up to this one wins; with entries on page 2 (id 5) and page 4 (id 3), page 6
            // gets the page 2 title.
            qb.orderBy("id", false);

            entry = queryForFirst(qb.prepare());

            if (entry != null) {
                title = entry.getTitle();
            }
        }

        return title;
    }
}
