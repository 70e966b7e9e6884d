/*
 * Implements page lookup and bookmark handling with ORMLite. A bookmark is a flag on the Page row
 * itself, kept with its text and bookmark date. findByNumber is the shared lookup that isBookmark
 * and deleteBookmark build on.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Page;

import java.sql.SQLException;
import java.util.List;

public class PageDaoImpl extends BaseDaoImpl<Page, Integer> implements PageDao {
    private static final long serialVersionUID = 3176061319391571419L;

    public PageDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Page.class);
    }

    @Override
    public Page findByNumber(Issue issue, int pageNumber) throws SQLException {
        QueryBuilder<Page, Integer> qb = queryBuilder();
        qb.where()
                .eq("issue_id", issue.getId())
                .and()
                .eq("number", pageNumber);
        PreparedQuery<Page> pq = qb.prepare();
        // Returns null when the issue has no page with that number.
        return queryForFirst(pq);
    }

    @Override
    public List<Page> findBookmarks() throws SQLException {
        QueryBuilder<Page, Integer> qb = queryBuilder();
        qb.where()
                .eq("bookmark", true);
        PreparedQuery<Page> pq = qb.prepare();
        return query(pq);
    }

    @Override
    public List<Page> findBookmarksContain(String searchString) throws SQLException {
        QueryBuilder<Page, Integer> qb = queryBuilder();
        qb.where()
                .eq("bookmark", true)
                .and().like("text", "%" + searchString + "%");
        PreparedQuery<Page> pq = qb.prepare();
        return query(pq);
    }

    @Override
    public boolean isBookmark(Issue issue, int pageNumber) throws SQLException {
        Page page = findByNumber(issue, pageNumber);
        // A page that does not exist counts as not bookmarked.
        return page != null && page.isBookmark();
    }

    @Override
    public void deleteBookmark(Issue issue, int pageNumber) throws SQLException {
        Page page = findByNumber(issue, pageNumber);
        if (page != null) {
            // The Page row is kept, and only its bookmark flag, text and date are cleared, so it
            // drops out of both bookmark queries; a missing page is silently ignored.
            page.setBookmark(false);
            page.setText("");
            page.setBookmarkDate(null);
            update(page);
        }
    }


}
