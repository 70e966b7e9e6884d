/*
 * Declares the ORMLite data access interface for Overlay rows, adding a lookup of every overlay on
 * one page of an issue.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Overlay;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface OverlayDao extends Dao<Overlay, Integer>, Serializable {

    List<Overlay> findByPageNumber(Issue issue, int pageIndex) throws SQLException;
}
