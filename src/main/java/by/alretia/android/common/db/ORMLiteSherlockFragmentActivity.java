/*
 * Lazily takes an OrmLite helper from OpenHelperManager on the first getHelper call and gives it
 * back in onDestroy.
 */
package by.alretia.android.common.db;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Sherlock fragment activity holding an OrmLite helper from its first use until it is destroyed.
 */
public abstract class ORMLiteSherlockFragmentActivity<H extends OrmLiteSqliteOpenHelper> extends SherlockFragmentActivity {

    private H helper;

    @SuppressWarnings("unchecked")
    public H getHelper() {
        if (helper == null) {
            helper = (H) OpenHelperManager.getHelper(this);
        }
        return helper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing only a helper that was actually taken keeps the manager's use count balanced;
        // nulling the field lets a later getHelper take a fresh one.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
