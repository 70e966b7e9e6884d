/*
 * Hosts an OKMWebViewFragment that receives this activity's intent extras as its arguments. A
 * progress view is shown in the action bar only while the fragment reports that a page is loading,
 * and Up closes the screen.
 */
package de.galvetix.kaiserkraft.okm.issue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import by.alretia.android.common.db.ORMLiteSherlockFragmentActivity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.okm.db.OKMDatabaseHelper;
import de.galvetix.okm.ui.fragments.OKMWebViewFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_web_view)
public class WebViewActivity extends ORMLiteSherlockFragmentActivity<OKMDatabaseHelper> implements OKMWebViewFragment.PageLoadListener
{

    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The progress view is attached now but stays hidden until onPageStartLoading turns on the
        // custom view.
        View customView = getLayoutInflater().inflate(R.layout.action_bar_progress, null);
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT));
    }

    @AfterViews
    public void init()
    {
        Bundle extras = getIntent().getExtras();

        Fragment fragment = new OKMWebViewFragment();
        // The starting intent's extras, such as the URL passed by ActivityStarter, reach the
        // fragment as its arguments.
        fragment.setArguments(extras);

        // replace keeps a single fragment in the container each time init runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onPageStartLoading()
    {
        // Shows the progress view for the page now loading; onPageFinishLoading hides it again.
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onPageFinishLoading()
    {
        actionBar.setDisplayShowCustomEnabled(false);
    }
}
