/*
 * Declares the ORMLite data access interface for IssueSettings rows keyed by Integer.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.IssueSettings;

import java.io.Serializable;

public interface IssueSettingsDao extends Dao<IssueSettings, Integer>, Serializable {

}
