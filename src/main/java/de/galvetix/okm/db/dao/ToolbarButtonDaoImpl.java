/*
 * Binds ToolbarButton to ORMLite's BaseDaoImpl through the given connection source and adds no
 * queries beyond the generic ones that the base class provides.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.ToolbarButton;

import java.sql.SQLException;

public class ToolbarButtonDaoImpl extends BaseDaoImpl<ToolbarButton, Integer> implements ToolbarButtonDao {
    private static final long serialVersionUID = 614951577221242187L;

    public ToolbarButtonDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ToolbarButton.class);
    }
}
