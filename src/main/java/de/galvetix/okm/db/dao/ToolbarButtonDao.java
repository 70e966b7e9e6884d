/*
 * Declares the ORMLite data access interface for ToolbarButton rows keyed by Integer.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.Dao;

import de.galvetix.okm.db.entities.ToolbarButton;

import java.io.Serializable;

public interface ToolbarButtonDao extends Dao<ToolbarButton, Integer>, Serializable {
}
