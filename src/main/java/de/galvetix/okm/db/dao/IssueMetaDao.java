/*
 * Declares the ORMLite data access interface for IssueMeta rows: lookup by external id, full and
 * filtered lists, the earliest and latest publication date of an edition, and a row count.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.masterdata.IssueState;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface IssueMetaDao extends Dao<IssueMeta, Integer>, Serializable {

    IssueMeta findByExternalId(String externalId) throws SQLException;

    List<IssueMeta> findAll() throws SQLException;

    /**
     * A null or empty filter is skipped, and a limit of zero or less returns all matches.
     */
    List<IssueMeta> findByArguments(String issueEdition, int limit, Date startDate, Date endDate, IssueState... issueStates) throws SQLException;

    Date getMinDate(String issueEdition) throws SQLException;

    Date getMaxDate(String issueEdition) throws SQLException;
    int getCount() throws SQLException;

}
