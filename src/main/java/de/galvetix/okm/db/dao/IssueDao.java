/*
 * Declares the ORMLite data access interface for Issue rows keyed by Integer, with a lookup by
 * external id and a delete driven by an IssueMeta.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;

import java.io.Serializable;
import java.sql.SQLException;

public interface IssueDao extends Dao<Issue, Integer>, Serializable {

    Issue findByExternalId(String externalId) throws SQLException;

    int deleteByIssueMeta(IssueMeta issueMeta,OKMConfiguration okmConfiguration) throws SQLException;

}
