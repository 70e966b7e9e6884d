/*
 * Binds IssueSettings to ORMLite's BaseDaoImpl through the given connection source and adds no
 * queries beyond the generic ones that the base class provides.
 */
package de.galvetix.okm.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import de.galvetix.okm.db.entities.IssueSettings;

import java.sql.SQLException;

public class IssueSettingsDaoImpl extends BaseDaoImpl<IssueSettings, Integer> implements IssueSettingsDao {
    private static final long serialVersionUID = -2980043007038994509L;

    public IssueSettingsDaoImpl(ConnectionSource connSource) throws SQLException {
        super(connSource, IssueSettings.class);
    }
}
