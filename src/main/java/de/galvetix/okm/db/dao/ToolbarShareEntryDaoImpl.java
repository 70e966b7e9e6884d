/*
 * Binds ToolbarShareEntry to ORMLite's BaseDaoImpl through the given connection source and adds no
 * queries beyond the generic ones that the base class provides.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.ToolbarShareEntry;

import java.sql.SQLException;

public class ToolbarShareEntryDaoImpl extends BaseDaoImpl<ToolbarShareEntry, Integer> implements
		ToolbarShareEntryDao {
	private static final long serialVersionUID = -5010527307014688619L;

	public ToolbarShareEntryDaoImpl(ConnectionSource connSource) throws SQLException {
		super(connSource, ToolbarShareEntry.class);
	}

}
