/*
 * Hosts the search screen. The first setContentView call, with a layout that holds
 * fragmentContainer, adds the fragment factory's search fragment. Choosing a page ends the
 * activity with RESULT_OK and that page number as an extra.
 */
package de.galvetix.okm.ui.search;

import android.content.Intent;
import android.support.v4.app.Fragment;

import de.galvetix.okm.Constants;
import de.galvetix.okm.R;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.IssueActivity;

public abstract class OKMSearchActivity extends IssueActivity implements ChoosePageListener {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // created only when the container is still empty.
        if (fragment == null) {
            fragment = getFragmentFactory().createSearchFragment();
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
