/*
 * Hosts the bookmarks list for one issue and returns a chosen page to its caller as an activity
 * result. The PAGE_NUMBER extra is read when the content view is set and is passed to a bookmarks
 * fragment made by the fragment factory; the home button either leaves the editor or closes the
 * activity.
 */
package de.galvetix.okm.ui.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;

import de.galvetix.okm.Constants;
import de.galvetix.okm.R;
import de.galvetix.okm.ui.ChoosePageListener;
import de.galvetix.okm.ui.IssueActivity;

public abstract class BookmarksActivity extends IssueActivity implements ChoosePageListener {

    protected int pageNumber;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        Intent intent = getIntent();
        // Defaults to 0 when the caller sent no page.
        pageNumber = intent.getIntExtra(Constants.Extra.PAGE_NUMBER, 0);
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.fragmentContainer);
        // After a restart the fragment manager restores the earlier fragment, so a new one is
        // added only when the container is empty.
        if (fragment == null) {
            // If no fragment is currently added.
            Bundle args = new Bundle();
            args.putInt(Constants.Extra.PAGE_NUMBER, pageNumber);
            fragment = getFragmentFactory().createBookmarksFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    @Override
    public void onPageChoose(int pageNumber) {
        // The result carries, under PAGE_NUMBER with RESULT_OK, the stored page number that the
        // fragment took from the clicked row's tag.
        Intent data = new Intent();
        data.putExtra(Constants.Extra.PAGE_NUMBER, pageNumber);
        setResult(Activity.RESULT_OK, data);
        finish();
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
                // When the editor fills the container, home pops back to the list instead of
                // closing the activity.
                if (fragment instanceof EditBookmarkFragment) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onMenuItemSelected(featureId, item);
        }
    }

}
