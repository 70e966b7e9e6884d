/*
 * Declares the ORMLite data access interface for ToolbarShareEntry rows keyed by Integer.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.ToolbarShareEntry;

import java.io.Serializable;

public interface ToolbarShareEntryDao extends Dao<ToolbarShareEntry, Integer>, Serializable {
}
