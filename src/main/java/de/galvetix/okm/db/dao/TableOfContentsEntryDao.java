/*
 * Declares the ORMLite data access interface for table of contents entries, adding the top-level
 * entries of an issue and the title to show for a page.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface TableOfContentsEntryDao extends Dao<TableOfContentsEntry, Integer>, Serializable {

    List<TableOfContentsEntry> findRoots(Issue issue) throws SQLException;

    String findTitleForPage(Issue issue, int pageNumber) throws SQLException;
}
