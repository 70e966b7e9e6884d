/*
 * Declares the ORMLite data access interface for Page rows: finding one page of an issue, listing
 * and searching bookmarked pages, checking a bookmark and removing one.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.Page;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

public interface PageDao extends Dao<Page, Integer>, Serializable {

    Page findByNumber(Issue issue, int pageNumber) throws SQLException;

    List<Page> findBookmarks() throws SQLException;

    List<Page> findBookmarksContain(String searchString) throws SQLException;

    boolean isBookmark(Issue issue, int pageNumber) throws SQLException;

    void deleteBookmark(Issue issue, int pageNumber) throws SQLException;
}
