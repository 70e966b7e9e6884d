/*
 * Base fragment with an OrmLite database helper that also reaches the application's task factory
 * and configuration through the activity's application context. Both getters need the fragment to
 * be attached.
 */
package de.galvetix.okm.ui.fragments;

import by.alretia.android.common.fragments.support.OrmLiteFragment;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.TaskFactory;
import de.galvetix.okm.db.OKMDatabaseHelper;

public class OKMFragment extends OrmLiteFragment<OKMDatabaseHelper> {

    public TaskFactory getTaskFactory() {
        return ((OKMApplication)getActivity().getApplicationContext()).getTaskFactory();
    }

    public OKMConfiguration getConfiguration() {
        return ((OKMApplication)getActivity().getApplicationContext()).getConfiguration();
    }

}
