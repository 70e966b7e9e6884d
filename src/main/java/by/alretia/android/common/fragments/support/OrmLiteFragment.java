package by.alretia.android.common.fragments.support;

import com.actionbarsherlock.app.SherlockFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Sherlock (support) fragment holding an OrmLite helper from its first use until the fragment is destroyed.
 */
public class OrmLiteFragment<H extends OrmLiteSqliteOpenHelper> extends SherlockFragment {

    private H helper;

    @SuppressWarnings("unchecked")
    public H getHelper() {
        if (helper == null) {
            // Call only while attached, because the activity is the context handed to the helper
            // manager.
            helper = (H) OpenHelperManager.getHelper(getActivity());
        }
        return helper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release runs only if a helper was fetched, so each acquire gets exactly one release.
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
