/*
 * Stores and looks up info menu entries in the local database through ORMLite, matching entries by
 * their remote identifier rather than by the generated primary key. updateItem uses
 * findInfoItemById to choose between inserting the passed item and copying its URL and version
 * onto the stored row.
 */
package de.galvetix.kaiserkraft.okm.data.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.sql.SQLException;
import java.util.List;

public class InfoMenuItemDaoImpl extends BaseDaoImpl<InfoMenuItem,Integer> implements InfoMenuItemDao {

    public InfoMenuItemDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, InfoMenuItem.class);
    }

    @Override
    public List<InfoMenuItem> getAllInfoMenuItems() throws SQLException {
        return queryForAll();
    }

    @Override
    public InfoMenuItem findInfoItemById(final String id) throws SQLException {
        // If several rows share the remote id, only the first one found is returned, and a missing
        // id yields null.
        return queryBuilder()
                .where()
                .eq(InfoMenuItem.COLUMN_NAME_ID, id)
                .queryForFirst();
    }

    @Override
    public void updateItem(InfoMenuItem item) throws SQLException {
        InfoMenuItem itemFromDb = findInfoItemById(item.remoteId);

        if(itemFromDb == null)
            create(item);
        else {
            // Only pdfUrl and version are copied, so the stored row keeps its generated id and
            // remote id.
            itemFromDb.pdfUrl = item.pdfUrl;
            itemFromDb.version = item.version;
            update(itemFromDb);
        }
    }
}
