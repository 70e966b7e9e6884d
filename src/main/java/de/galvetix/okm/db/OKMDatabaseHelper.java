/*
 * Manages the app's SQLite database through ORMLite. It creates tables for issues, their settings,
 * pages, overlays, table-of-contents entries, toolbar buttons, share entries and issue metadata,
 * and installs delete triggers so that removing a parent row also removes its dependent rows. The
 * version handed to Android is one int: this layer's version sits in the upper half and a
 * caller-supplied child version in the lower half. onUpgrade reads only the upper half, and uses
 * it either to run migration steps or to drop and rebuild everything. DAOs are built lazily from
 * the shared connection source and cached in fields.
 */
package de.galvetix.okm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import de.galvetix.okm.db.dao.IssueDao;
import de.galvetix.okm.db.dao.IssueDaoImpl;
import de.galvetix.okm.db.dao.IssueMetaDao;
import de.galvetix.okm.db.dao.IssueMetaDaoImpl;
import de.galvetix.okm.db.dao.IssueSettingsDao;
import de.galvetix.okm.db.dao.IssueSettingsDaoImpl;
import de.galvetix.okm.db.dao.OverlayDao;
import de.galvetix.okm.db.dao.OverlayDaoImpl;
import de.galvetix.okm.db.dao.PageDao;
import de.galvetix.okm.db.dao.PageDaoImpl;
import de.galvetix.okm.db.dao.TableOfContentsEntryDao;
import de.galvetix.okm.db.dao.TableOfContentsEntryDaoImpl;
import de.galvetix.okm.db.dao.ToolbarButtonDao;
import de.galvetix.okm.db.dao.ToolbarButtonDaoImpl;
import de.galvetix.okm.db.dao.ToolbarShareEntryDao;
import de.galvetix.okm.db.dao.ToolbarShareEntryDaoImpl;
import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.db.entities.IssueSettings;
import de.galvetix.okm.db.entities.Overlay;
import de.galvetix.okm.db.entities.Page;
import de.galvetix.okm.db.entities.TableOfContentsEntry;
import de.galvetix.okm.db.entities.ToolbarButton;
import de.galvetix.okm.db.entities.ToolbarShareEntry;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Abstract, so it is only constructed through a subclass, which passes in its own child version.
 */
public abstract class OKMDatabaseHelper extends OrmLiteSqliteOpenHelper implements Serializable {

    private static final long serialVersionUID = -8713186515941782783L;

    private static final String DATABASE_NAME = "okm.db";

    private static final String TAG = OKMDatabaseHelper.class.getSimpleName();

    /**
     * onUpgrade keys its steps on the old value, so raising this needs a new case under the
     * version being upgraded from.
     */
    private static final short OKM_DATABASE_VERSION = 3;

    /**
     * Schema versions this layer has had; onUpgrade switches on the old one.
     */
    private static final short VER_OKM_INITIAL = 1;
    private static final short VER_OKM_ADDED_EDITION = 2;
    private static final short VER_OKM_ADDED_INFO_MENU = 3;

    /**
     * Deleting an Issue removes its settings row, TOC entries and pages. Those deletes fire the
     * triggers below, which go on to remove toolbar buttons, share entries and overlays.
     */
    public static final String CREATE_TRIGGER_ISSUE_DELETE = "CREATE TRIGGER delete_issue AFTER DELETE ON Issue\n" +
            "BEGIN\n" +
            "  DELETE FROM IssueSettings WHERE id=old.issuesettings_id;\n" +
            "  DELETE FROM TableOfContentsEntry WHERE issue_id=old.id;\n" +
            "  DELETE FROM Page WHERE issue_id=old.id;\n" +
            "END;";

    public static final String CREATE_TRIGGER_ISSUESETTINGS_DELETE = "CREATE TRIGGER delete_issuesettings AFTER DELETE ON IssueSettings\n" +
            "BEGIN\n" +
            "  DELETE FROM ToolbarButton WHERE issuesettings_id=old.id;\n" +
            "END;";

    public static final String CREATE_TRIGGER_TOOLBARBUTTON_DELETE = "CREATE TRIGGER delete_toolbarbutton AFTER DELETE ON ToolbarButton\n" +
            "BEGIN\n" +
            "  DELETE FROM ToolbarShareEntry WHERE toolbarbutton_id=old.id;\n" +
            "END;";

    /**
     * Removes the direct children of a deleted TOC entry, matched on parent_id.
     */
    public static final String CREATE_TRIGGER_TOC_DELETE = "CREATE TRIGGER delete_toc AFTER DELETE ON TableOfContentsEntry\n" +
            "BEGIN\n" +
            "  DELETE FROM TableOfContentsEntry WHERE parent_id=old.id;\n" +
            "END;";

    public static final String CREATE_TRIGGER_PAGE_DELETE = "CREATE TRIGGER delete_page AFTER DELETE ON Page\n" +
            "BEGIN\n" +
            "  DELETE FROM Overlay WHERE page_id=old.id;\n" +
            "END;";

    /**
     * Cached DAOs: each stays null until its getter first runs, and that instance is reused after
     * that.
     */
    protected IssueMetaDao issueMetaDao;

    protected PageDao pageDao;

    protected ToolbarShareEntryDao toolbarShareEntryDao;

    protected IssueDao issueDao;

    protected TableOfContentsEntryDao tableOfContentsEntryDao;

    protected OverlayDao overlayDao;

    protected ToolbarButtonDao toolbarButtonDao;

    protected IssueSettingsDao issueSettingsDao;

    /**
     * The OKM version fills the upper 16 bits and childVersion the lower ones. For OKM 3 and child
     * 1 the helper opens version 196609, and raising either part makes Android call onUpgrade. A
     * negative childVersion makes packVersion throw IllegalArgumentException.
     */
    public OKMDatabaseHelper(Context context, final short childVersion) {
        super(context, DATABASE_NAME, null, packVersion(OKM_DATABASE_VERSION, childVersion));
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Tables come first because each trigger is declared ON a table that must already
            // exist.
            TableUtils.createTable(connectionSource, IssueSettings.class);
            TableUtils.createTable(connectionSource, Issue.class);
            TableUtils.createTable(connectionSource, Page.class);
            TableUtils.createTable(connectionSource, Overlay.class);
            TableUtils.createTable(connectionSource, TableOfContentsEntry.class);
            TableUtils.createTable(connectionSource, ToolbarButton.class);
            TableUtils.createTable(connectionSource, ToolbarShareEntry.class);
            TableUtils.createTable(connectionSource, IssueMeta.class);

            db.execSQL(CREATE_TRIGGER_ISSUE_DELETE);
            db.execSQL(CREATE_TRIGGER_ISSUESETTINGS_DELETE);
            db.execSQL(CREATE_TRIGGER_TOOLBARBUTTON_DELETE);
            db.execSQL(CREATE_TRIGGER_TOC_DELETE);
            db.execSQL(CREATE_TRIGGER_PAGE_DELETE);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only the OKM halves choose the path, so a change in the child half alone lands in the
        // case for the current OKM version and changes nothing here.
        final int okmOld = getOkmPackedVersion(oldVersion);
        final int okmNew = getOkmPackedVersion(newVersion);
        Log.i(TAG, "onUpgrade() from " + okmOld + " to " + okmNew);

        // Cases fall through on purpose: upgrading from version 1 runs the ALTER and then
        // continues into the later cases, so each step up to the current version applies once.
        switch (okmOld) {
            case VER_OKM_INITIAL:
                // upgrade to edition
                db.execSQL("ALTER TABLE issuemeta ADD COLUMN issueEdition VARCHAR(255)");

            case VER_OKM_ADDED_EDITION:
            case VER_OKM_ADDED_INFO_MENU:
                //okm added Info menu in v 3, no table changes
                break;

            // Any other old OKM value, such as 0 or one above the known cases, drops every table
            // and rebuilds the schema, losing stored data; equal packed versions skip this.
            default:
                if (oldVersion != newVersion) {
                    try {
                        Log.e(TAG, "Recreating tables");
                        // Dropping a table in SQLite also drops its triggers, so onCreate can
                        // recreate them without name clashes.
                        dropAllTables();
                    } catch (SQLException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                    // Runs even when dropping logged an error.
                    onCreate(db, connectionSource);
                }
        }
    }

    /**
     * Passing true makes each drop ignore errors such as a missing table, so this works on a
     * partly built schema. It uses the connectionSource field inherited from
     * OrmLiteSqliteOpenHelper.
     */
    protected void dropAllTables() throws SQLException {
        TableUtils.dropTable(connectionSource, IssueSettings.class, true);
        TableUtils.dropTable(connectionSource, Issue.class, true);
        TableUtils.dropTable(connectionSource, Page.class, true);
        TableUtils.dropTable(connectionSource, Overlay.class, true);
        TableUtils.dropTable(connectionSource, TableOfContentsEntry.class, true);
        TableUtils.dropTable(connectionSource, ToolbarButton.class, true);
        TableUtils.dropTable(connectionSource, ToolbarShareEntry.class, true);
        TableUtils.dropTable(connectionSource, IssueMeta.class, true);
    }


    /**
     * Builds the DAO from getConnectionSource() on the first call and returns the cached instance
     * on later calls; the other getters follow the same pattern.
     */
    public IssueMetaDao getIssueMetaDao() throws SQLException {
        if (issueMetaDao == null) {
            issueMetaDao = new IssueMetaDaoImpl(getConnectionSource());
        }
        return issueMetaDao;
    }

    public IssueSettingsDao getIssueSettingsDao() throws SQLException {
        if (issueSettingsDao == null) {
            issueSettingsDao = new IssueSettingsDaoImpl(getConnectionSource());
        }
        return issueSettingsDao;
    }

    public ToolbarButtonDao getToolbarButtonDao() throws SQLException {
        if (toolbarButtonDao == null) {
            toolbarButtonDao = new ToolbarButtonDaoImpl(getConnectionSource());
        }
        return toolbarButtonDao;
    }

    public IssueDao getIssueDao() throws SQLException {
        if (issueDao == null) {
            issueDao = new IssueDaoImpl(getConnectionSource());
        }
        return issueDao;
    }

    public PageDao getPageDao() throws SQLException {
        if (pageDao == null) {
            pageDao = new PageDaoImpl(getConnectionSource());
        }
        return pageDao;
    }

    public OverlayDao getOverlayDao() throws SQLException {
        if (overlayDao == null) {
            overlayDao = new OverlayDaoImpl(getConnectionSource());
        }
        return overlayDao;
    }

    public TableOfContentsEntryDao getTableOfContentsEntryDao() throws SQLException {
        if (tableOfContentsEntryDao == null) {
            tableOfContentsEntryDao = new TableOfContentsEntryDaoImpl(getConnectionSource());
        }
        return tableOfContentsEntryDao;
    }

    public ToolbarShareEntryDao getToolbarShareEntryDao() throws SQLException {
        if (toolbarShareEntryDao == null) {
            toolbarShareEntryDao = new ToolbarShareEntryDaoImpl(getConnectionSource());
        }
        return toolbarShareEntryDao;
    }

    /**
     * packs two version numbers resulting in one version number
     * 0 <= okmVersion <= 0x7FFF
     * 0 <= childVersion <= 0x7FFF
     */
    protected static int packVersion(final short okmVersion, final short childVersion) {
        // Negative parts are refused so that the masks below cannot fold a sign bit into the
        // packed value.
        if (okmVersion < 0 || childVersion < 0) {
            throw new IllegalArgumentException("okmVersion and childVersion must not be less than 0");
        }
        // Masking okmVersion to 15 bits keeps the int's sign bit clear, so the packed version
        // stays positive; for example, 3 and 1 give 0x00030001.
        return ((okmVersion & 0x7FFF) << 16) | (childVersion & 0xFFFF);
    }

    protected static short getOkmPackedVersion(final int packedVersion) {
        // The shift keeps only the upper half: 196609 >> 16 is 3.
        return (short) (packedVersion >> 16);
    }

    protected static short getChildPackedVersion(final int packedVersion) {
        // Keeps the lower 16 bits: 196609 & 0xFFFF is 1.
        return (short) (packedVersion & 0xFFFF);
    }
}
