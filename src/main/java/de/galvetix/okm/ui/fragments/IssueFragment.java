/*
 * Base fragment that reads the current issue and its metadata from its host activity, which must
 * implement IssueAware. The host is checked on attach, and both getters return null while the
 * fragment has no activity.
 */
package de.galvetix.okm.ui.fragments;

import android.app.Activity;

import de.galvetix.okm.db.entities.Issue;
import de.galvetix.okm.db.entities.IssueMeta;
import de.galvetix.okm.ui.IssueAware;

public abstract class IssueFragment extends OKMFragment implements IssueAware  {
    @Override
    public void onAttach(Activity activity) {
        // The check runs before super.onAttach, so a host of the wrong type fails at once.
        if (!(activity instanceof IssueAware)) {
            throw new IllegalStateException("Activity " + activity.getClass().getName()
                    + " must implement " + IssueAware.class.getName());
        }

        super.onAttach(activity);
    }

    @Override
    public Issue getIssue() {
        return getActivity() != null ? ((IssueAware)getActivity()).getIssue() : null;
    }

    @Override
    public IssueMeta getIssueMeta() {
        return getActivity() != null ? ((IssueAware)getActivity()).getIssueMeta() : null;
    }
}
