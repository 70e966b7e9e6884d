/*
 * Implements the Issue lookup and delete on ORMLite's BaseDaoImpl, matching Issue rows on the
 * externalId column that an IssueMeta shares with its Issue.
 */
package de.galvetix.okm.db.dao;

import by.alretia.android.common.utils.FileUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;

import java.sql.SQLException;

public class IssueDaoImpl extends BaseDaoImpl<Issue, Integer> implements IssueDao {

    private static final long serialVersionUID = -1008608370103897137L;


    public IssueDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Issue.class);
    }


    /**
     * Returns the first Issue whose externalId equals the argument, or null when none matches; the
     * query has no ordering, so it does not fix which row comes first if several match.
     */
    public Issue findByExternalId(String externalId) throws SQLException {
        QueryBuilder<Issue, Integer> qb = queryBuilder();
        qb.where().eq("externalId", externalId);
        PreparedQuery<Issue> pq = qb.prepare();
        return queryForFirst(pq);
    }

    /**
     * Returns the number of Issue rows removed.
     */
    public int deleteByIssueMeta(IssueMeta issueMeta, OKMConfiguration okmConfiguration) throws SQLException {
        // The unpacked files for this issue are removed before the database delete is built, so a
        // later SQLException still leaves them removed.
        FileUtils.deleteRecursively(okmConfiguration.getIssueUnzipPath(issueMeta));

        DeleteBuilder<Issue, Integer> db = deleteBuilder();
        db.where().eq("externalId", issueMeta.getExternalId());
        PreparedDelete<Issue> pd = db.prepare();

        return delete(pd);
    }
}
