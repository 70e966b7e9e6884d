/*
 * Implements the Overlay page lookup on ORMLite's BaseDaoImpl by filtering on the issue foreign
 * key and the page number column together.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Overlay;

import java.sql.SQLException;
import java.util.List;

public class OverlayDaoImpl extends BaseDaoImpl<Overlay, Integer> implements OverlayDao {
    private static final long serialVersionUID = -3525543096388310035L;

    public OverlayDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Overlay.class);
    }

    @Override
    public List<Overlay> findByPageNumber(Issue issue, int pageIndex) throws SQLException {
        QueryBuilder<Overlay, Integer> qb = queryBuilder();
        // Both the issue_id and number columns must match, and pageIndex is compared to number as
        // given. The issue must be non-null because its id is read, and a page without overlays
        // yields an empty list.
        qb.where()
                .eq("issue_id", issue.getId())
                .and()
                .eq("number", pageIndex);
        PreparedQuery<Overlay> pq = qb.prepare();
        return query(pq);
    }
}
