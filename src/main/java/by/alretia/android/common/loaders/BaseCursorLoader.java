/*
 * A CursorLoader that runs one fixed raw SQL query against a SQLiteOpenHelper's database instead
 * of querying a content URI.
 */
package by.alretia.android.common.loaders;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.CursorLoader;

public class BaseCursorLoader extends CursorLoader {

    private SQLiteOpenHelper helper;
    private String query;

    public BaseCursorLoader(Context context, SQLiteOpenHelper helper, String query) {
        super(context);
        this.helper = helper;
        this.query = query;
    }

    @Override
    public Cursor loadInBackground() {
        // Runs on the loader's background thread and binds no arguments, so the SQL must be
        // complete as passed to the constructor.
        return helper.getReadableDatabase().rawQuery(query, new String[] {});
    }

}
