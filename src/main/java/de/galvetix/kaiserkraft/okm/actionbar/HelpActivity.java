/*
 * Shows a help page from the app assets in a full-screen WebView, picking the landscape or
 * portrait page by the orientation at creation time, and closes itself when the action bar's up
 * button is tapped.
 */
package de.galvetix.kaiserkraft.okm.actionbar;

import android.os.Bundle;
import android.webkit.WebView;

import by.alretia.android.common.utils.UIUtils;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import org.androidannotations.annotations.EActivity;

@EActivity
public class HelpActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView webView = new WebView(this);
		// Overview mode with a wide viewport fits the page to the screen width at first, and the
		// zoom controls let the user enlarge it.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);

		if (UIUtils.isLandscape(this)) {
			webView.loadUrl("file:///android_asset/help/help_l.html");
		} else {
			webView.loadUrl("file:///android_asset/help/help_p.html");
		}

		this.setContentView(webView);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}
}
