/*
 * Extends the shared OKM database helper with one more ORM table for info menu items, creating it
 * alongside the base tables and handing out a lazily built DAO for it. Upgrades from version 4 or
 * earlier discard all tables and rebuild them, then let the base class run its own upgrade steps.
 */
package de.galvetix.kaiserkraft.okm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import by.alretia.android.common.utils.LogUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.galvetix.kaiserkraft.okm.data.dao.InfoMenuItemDao;
import de.galvetix.kaiserkraft.okm.data.dao.InfoMenuItemDaoImpl;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;
import de.galvetix.okm.db.OKMDatabaseHelper;

import java.sql.SQLException;

public class KaiserKraftDatabaseHelper extends OKMDatabaseHelper {

    private static final String TAG = LogUtils.makeLogTag(KaiserKraftDatabaseHelper.class);

    private static final short DATABASE_VERSION_1 = 1;
    private static final short DATABASE_VERSION_2 = 2;
    private static final short DATABASE_VERSION_3 = 3;
    private static final short DATABASE_VERSION_4 = 4;
    private static final short DATABASE_VERSION_5 = 5;
    /**
     * Raising this value makes the platform call onUpgrade with the stored version as oldVersion.
     */
    private static final short DATABASE_VERSION = DATABASE_VERSION_5;

    private InfoMenuItemDao infoMenuItemDao;
    
    public KaiserKraftDatabaseHelper(final Context context) {
        super(context, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
        super.onCreate(database, connectionSource);
        createInfoMenuTable(connectionSource);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion,
            final int newVersion) {
        // The cases fall through. For oldVersion 2, the info menu table is created and control
        // continues into case 4, which drops every table and calls onCreate. That onCreate
        // rebuilds the base tables and the info menu table. An oldVersion of 5 or higher matches
        // no case.
        switch (oldVersion) {
        case DATABASE_VERSION_1:
        case DATABASE_VERSION_2:
        case DATABASE_VERSION_3:
            createInfoMenuTable(connectionSource);
        case DATABASE_VERSION_4:
            try {
                dropAllTables();
            } catch (SQLException e) {
                // A failed drop is only logged, and onCreate still runs, creating the info menu
                // table only if it is missing.
                Log.e(TAG, e.getMessage(), e);
            }
            onCreate(database, connectionSource);
        }
        
        super.onUpgrade(database, connectionSource, oldVersion, newVersion);
    }

    @Override
    protected void dropAllTables() throws SQLException {
        super.dropAllTables();
        // Drops the info menu table after the base tables; the true flag makes ORMLite ignore
        // errors such as the table not existing.
        TableUtils.dropTable(this.connectionSource, InfoMenuItem.class, true);
    }
    
    private void createInfoMenuTable(final ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, InfoMenuItem.class);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
    }

    public InfoMenuItemDao infoMenuItemDao() throws SQLException {
        if (infoMenuItemDao == null) {
            infoMenuItemDao = new InfoMenuItemDaoImpl(getConnectionSource());
        }
        return infoMenuItemDao;
    }
}
