/*
 * Builds an information screen of eight tappable text views that all go through one click handler.
 * Two of them compose emails, one opens the rating URL, and five start a PDF view for an InfoEnum
 * id. The up button in the action bar finishes the activity and returns to the previous screen.
 */
package de.galvetix.kaiserkraft.okm.actionbar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import de.galvetix.kaiserkraft.okm.R;
import de.galvetix.kaiserkraft.okm.info.InfoEnum;
import de.galvetix.okm.util.ActivityStarter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_info)
public class InfoActivity extends SherlockActivity {

	/**
	 * The rate button opens this with ACTION_VIEW, so whichever installed app handles the URL
	 * receives it.
	 */
	public static final String LINK_RATE_APP = "https://play.google.com/store/apps/details?id=de.galvetix.kaiserkraft.okm";

	@ViewById(R.id.button_testimonials_and_complaints)
	protected TextView buttonTestimonialsAndComplaints;

	@ViewById(R.id.button_send_to_friend)
	protected TextView buttonSendToFriend;

	@ViewById(R.id.button_rate_app)
	protected TextView buttonRateApp;

	@ViewById(R.id.button_liefern)
	protected TextView buttonLiefern;

	@ViewById(R.id.button_bezahlen)
	protected TextView buttonBezahlen;

	@ViewById(R.id.button_agb)
	protected TextView buttonAgb;

	@ViewById(R.id.button_datenschutz)
	protected TextView buttonDatenschutz;

	@ViewById(R.id.button_impressum)
	protected TextView buttonImpressum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shows the up arrow, whose tap arrives in onMenuItemSelected as android.R.id.home.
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

	/**
	 * Each id bound here also needs a case in the switch below; otherwise its tap reaches the
	 * default branch and does nothing.
	 */
	@Click({ R.id.button_testimonials_and_complaints, R.id.button_send_to_friend, R.id.button_rate_app,
			R.id.button_liefern, R.id.button_bezahlen, R.id.button_agb, R.id.button_datenschutz, R.id.button_impressum })
	protected void clickHandler(View view) {
		switch (view.getId()) {
		case R.id.button_testimonials_and_complaints:
			// The feedback mail has a fixed recipient and subject but no body, while the
			// recommendation mail below passes no recipient, only a subject and text.
			ActivityStarter.startSendEmailActivity(getString(R.string.mail_to_feedback),
					getString(R.string.mail_subject_feedback), null, null, this);
			break;
		case R.id.button_send_to_friend:
			ActivityStarter.startSendEmailActivity(null, getString(R.string.mail_subject_recommend),
					getString(R.string.mail_text_recommend), null, this);
			break;
		case R.id.button_rate_app:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_RATE_APP));
			startActivity(intent);
			break;
		case R.id.button_liefern:
			// This ActivityStarter is written out by its full name because the imported
			// ActivityStarter is a different class from another package.
			de.galvetix.kaiserkraft.okm.util.ActivityStarter.startInfoPdfActivity(this, InfoEnum.LIEFERN.getId());
			break;
		case R.id.button_bezahlen:
			de.galvetix.kaiserkraft.okm.util.ActivityStarter.startInfoPdfActivity(this, InfoEnum.BEZAHLEN.getId());
			break;
		case R.id.button_agb:
			de.galvetix.kaiserkraft.okm.util.ActivityStarter.startInfoPdfActivity(this, InfoEnum.AGB.getId());
			break;
		case R.id.button_datenschutz:
			de.galvetix.kaiserkraft.okm.util.ActivityStarter.startInfoPdfActivity(this,
					InfoEnum.DATENSCHUTZ.getId());
			break;
		case R.id.button_impressum:
			de.galvetix.kaiserkraft.okm.util.ActivityStarter.startInfoPdfActivity(this,
					InfoEnum.IMPRESSUM.getId());
			break;
		default:
			break;
		}

	}

}
