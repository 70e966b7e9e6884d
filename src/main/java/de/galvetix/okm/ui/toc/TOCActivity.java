/*
 * Hosts the table of contents. setContentView puts the fragment factory's TOC fragment into
 * fragmentContainer unless one is already there. Choosing a page finishes the activity with
 * RESULT_OK and the page number as an extra.
 */
package de.galvetix.okm.ui.toc;

import android.content.Intent;
import android.support.v4.app.Fragment;

import de.galvetix.okm.Constants;
import de.galvetix.okm.R;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.IssueActivity;

public abstract class TOCActivity extends IssueActivity implements ChoosePageListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The container is empty only on a fresh start; after recreation the restored fragment is
        // kept rather than replaced.
        if (fragment == null) {
            fragment = getFragmentFactory().createTOCFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public void onPageChoose(int pageNumber) {
        Intent data = new Intent();
        data.putExtra(Constants.Extra.PAGE_NUMBER, pageNumber);
        setResult(RESULT_OK, data);
        finish();
    }
}
