/*
 * Implements IssueMeta queries with ORMLite, using query builders for lookups and lists and raw
 * SQL for the count and for the date bounds of an edition. Both list methods sort by
 * dateOfPublication, newest first.
 */
package de.galvetix.okm.db.dao;

import by.alretia.android.common.utils.LogUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class IssueMetaDaoImpl extends BaseDaoImpl<IssueMeta, Integer> implements IssueMetaDao {

    private static final long serialVersionUID = 4577736195824200042L;

    private static final String TAG = LogUtils.makeLogTag(IssueMetaDaoImpl.class);

    public IssueMetaDaoImpl(ConnectionSource connSource) throws SQLException {
        super(connSource, IssueMeta.class);
    }

    @Override
    public int getCount() throws SQLException {
        String sql = "select count(*) from issuemeta";
        GenericRawResults<String[]> rr = queryRaw(sql);
        String[] countStrings = rr.getFirstResult();
        // Raw results arrive as strings, so the single count column of the first row is parsed
        // into an int.
        return Integer.parseInt(countStrings[0]);
    }

    public IssueMeta findByExternalId(String extId) throws SQLException {
        QueryBuilder<IssueMeta, Integer> qb = queryBuilder();
        qb.where().eq("externalId", extId);
        PreparedQuery<IssueMeta> pq = qb.prepare();
        return queryForFirst(pq);
    }

    @Override
    public List<IssueMeta> findAll() throws SQLException {
        QueryBuilder<IssueMeta, Integer> qb = queryBuilder();
        // False selects descending order, so the newest publication comes first.
        qb.orderBy("dateOfPublication", false);
        PreparedQuery<IssueMeta> pq = qb.prepare();
        return query(pq);
    }

    @Override
    public List<IssueMeta> findByArguments(String issueEdition, int limit, Date startDate, Date endDate, IssueState... issueStates) throws SQLException {
        QueryBuilder<IssueMeta, Integer> qb = queryBuilder();
        Where<IssueMeta, Integer> where = qb.where();

        // Every filter is optional: the given ones are joined with and(n) below, and with none the
        // where is dropped, so all rows match.
        int clauses = 0;
        // An empty edition string is treated like null and adds no filter.
        if (issueEdition != null && issueEdition.length() > 0) {
            where.eq("issueEdition", issueEdition);
            clauses++;
        }

        // The cast hands the states to in as separate values rather than as one array value.
        if (issueStates != null && issueStates.length > 0) {
            where.in("state", (Object[]) issueStates);
            clauses++;
        }

        // Any date bound counts as one clause: two bounds give an inclusive between, and a single
        // bound gives ge or le.
        if (startDate != null && endDate != null) {
            where.between("dateOfPublication", startDate, endDate);
        } else if (startDate != null) {
            where.ge("dateOfPublication", startDate);
        } else if (endDate != null) {
            where.le("dateOfPublication", endDate);
        }
        if (startDate != null || endDate != null) {
            clauses++;
        }

        // Example: an edition, two states and only a start date make clauses 3, so and(3) joins
        // the eq, in and ge conditions into one; a single clause needs no joining.
        if (clauses > 1) {
            where.and(clauses);
        } else if (clauses == 0) {
            qb.setWhere(null);
        }

        // Zero or a negative limit leaves the row count unbounded.
        if (limit > 0) {
            qb.limit(Long.valueOf(limit));
        }

        qb.orderBy("dateOfPublication", false);

        PreparedQuery<IssueMeta> pq = qb.prepare();
        return query(pq);
    }

    @Override
    public Date getMinDate(String issueEdition) throws SQLException {
        // The minimum comes back as text holding milliseconds; text that Long.parseLong rejects is
        // logged, and null is returned instead of failing the call.
        GenericRawResults<String[]> rawResults = this.queryRaw("SELECT MIN(dateOfPublication) FROM issuemeta WHERE issueEdition = ?", issueEdition);
        List<String[]> results = rawResults.getResults();
        String[] resultArray = results.get(0);
        Date date = null;
        if (resultArray != null && resultArray.length != 0) {
            try {
                // The parsed number is read as milliseconds since the epoch, so "1000" gives one
                // second after it.
                date = new Date(Long.parseLong(resultArray[0]));
            } catch (NumberFormatException e) {
                LogUtils.LOGE(TAG, e.getMessage(), e);
            }
        }
        return date;
    }

    @Override
    public Date getMaxDate(String issueEdition) throws SQLException {
        // Mirrors getMinDate with MAX, returning the latest publication date of the edition, or
        // null when the text cannot be parsed.
        GenericRawResults<String[]> rawResults = this.queryRaw("SELECT MAX(dateOfPublication) FROM issuemeta WHERE issueEdition = ?", issueEdition);
        List<String[]> results = rawResults.getResults();
        String[] resultArray = results.get(0);
        Date date = null;
        if (resultArray != null && resultArray.length != 0) {
            try {
                date = new Date(Long.parseLong(resultArray[0]));
            } catch (NumberFormatException e) {
                LogUtils.LOGE(TAG, e.getMessage(), e);
            }
        }
        return date;
    }
}
