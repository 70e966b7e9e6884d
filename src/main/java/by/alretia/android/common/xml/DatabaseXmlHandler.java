/*
 * Runs an XML parse inside a database session. The public parse gets the ORMLite helper for the
 * application context and a TransactionManager on its connection source, then hands the stream to
 * the subclass's parseInternal. parseInternal reaches the helper, transaction manager and progress
 * tracker through the protected getters. The helper is released once parseInternal returns or
 * throws.
 */
package by.alretia.android.common.xml;

import android.content.Context;
import android.os.Bundle;

import by.alretia.android.common.worker.ProgressTracker;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.misc.TransactionManager;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class DatabaseXmlHandler<T extends OrmLiteSqliteOpenHelper> implements XmlHandler {

    /**
     * The application context, not the caller's, so holding it for the handler's lifetime does not
     * keep an Activity alive.
     */
    private final Context applicationContext;
    // Only set while a parse is running
    private T databaseHelper;
    private TransactionManager transactionManager;
    private ProgressTracker progressTracker;

    public DatabaseXmlHandler(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    @Override
    public final Bundle parse(InputStream inputStream, Bundle extra) throws XmlPullParserException, IOException {
        // Final, so both entry points share one setup and teardown path, with a fresh
        // ProgressTracker supplied here.
        return parse(inputStream, new ProgressTracker(), extra);
    }

    @Override
    public Bundle parse(InputStream inputStream, ProgressTracker progressTracker, Bundle extra) throws XmlPullParserException, IOException {
        this.progressTracker = progressTracker;
        // Unchecked cast, so a registered helper of another class is not detected here, only where
        // subclass code uses it as T.
        databaseHelper = (T) OpenHelperManager.getHelper(this.applicationContext);
        transactionManager = new TransactionManager(databaseHelper.getConnectionSource());

        Bundle bundle = null;
        try {
            bundle = parseInternal(inputStream, extra);
        } finally {
            // Each getHelper call above is matched by one releaseHelper, whether parseInternal
            // returns or throws; nulling the field makes getDatabaseHelper return null outside a
            // parse.
            if (databaseHelper != null)
                OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }

        this.progressTracker = null;

        return bundle;
    }

    abstract protected Bundle parseInternal(InputStream inputStream, Bundle extra) throws XmlPullParserException, IOException;

    protected TransactionManager getTransactionManager() {
        return transactionManager;
    }

    protected T getDatabaseHelper() {
        return databaseHelper;
    }

    protected ProgressTracker getProgressTracker() {
        return progressTracker;
    }
}
