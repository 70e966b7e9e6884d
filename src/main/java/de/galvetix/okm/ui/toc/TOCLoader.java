/*
 * Loads an issue's table of contents on a background thread. It refreshes the issue's ORMLite
 * foreign collection from the database and copies the entries into a plain list.
 */
package de.galvetix.okm.ui.toc;

import android.content.Context;

import by.alretia.android.common.utils.LogUtils;

import com.j256.ormlite.dao.ForeignCollection;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.TableOfContentsEntry;
import de.galvetix.okm.ui.loaders.EntityListLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TOCLoader extends EntityListLoader<TableOfContentsEntry> {

    public static final String TAG = LogUtils.makeLogTag(TOCLoader.class);

    private final Issue issue;

    public TOCLoader(Context context, Issue issue) {
        super(context);
        this.issue = issue;
    }

    @Override
    public List<TableOfContentsEntry> loadInBackground() {
        ForeignCollection<TableOfContentsEntry> entries = issue.getTableOfContents();
        List<TableOfContentsEntry> toc = new ArrayList<TableOfContentsEntry>();
        try {
            // If the refresh throws, nothing is added, the error is logged and the empty list is
            // returned, so the caller never gets null.
            entries.refreshCollection();
            toc.addAll(entries);
        } catch (SQLException e) {
            LogUtils.LOGE(TAG, e.getMessage(), e);
        }
        return toc;
    }

}
