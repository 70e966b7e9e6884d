package de.galvetix.kaiserkraft.okm.data.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO-Interface für {@link InfoMenuItem}
 */
public interface InfoMenuItemDao extends Dao<InfoMenuItem,Integer> {
    /**
     * Retrieves all {@link InfoMenuItem} saved in database
     * @return all saved {@link InfoMenuItem} as List
     * @throws SQLException
     * @see InfoMenuItemDaoImpl#getAllInfoMenuItems()
     */
    List<InfoMenuItem> getAllInfoMenuItems() throws SQLException;

    /**
     * Finds a {@link InfoMenuItem} in the database by its remote identifier.
     * @param id remote identifier string of the {@link InfoMenuItem}
     * @return the found {@link InfoMenuItem} or null if not found
     * @throws SQLException
     * @see InfoMenuItemDaoImpl#findInfoItemById(String)
     * @see InfoMenuItem#remoteId
     */
    InfoMenuItem findInfoItemById(String id) throws SQLException;

    /**
     * This method updates the passed {@link InfoMenuItem} or create it if not found.
     * @param item the new {@link InfoMenuItem} to be saved
     * @throws SQLException
     */
    void updateItem(InfoMenuItem item) throws SQLException;
}
