/*
 * Builds intents to compose an email or open the in-app web view, and turns a fragment activity's
 * window into a dimmed popup. The email helper adds each extra only when its argument is non-null.
 */
package de.galvetix.okm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;

import de.galvetix.okm.Constants;

public class ActivityStarter {

	private ActivityStarter() {
	}

	public static void startSendEmailActivity(final String addresses, final String subject, final String text,
			final Uri attachment, final Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		if (addresses != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { addresses });
		}
		if (subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		if (text != null) {
			// The text is parsed as HTML, so its tags become styled text.
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		}
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		try {
			context.startActivity(intent);
		} catch (Exception ex) {
			// Retried once with this type; if the second launch also throws, the exception reaches
			// the caller.
			intent.setType("text/plain");
			context.startActivity(intent);
		}
	}

	public static void startSendEmailActivity(final String addresses, final Context context) {
		startSendEmailActivity(addresses, null, null, null, context);
	}

	public static void startWebViewActivity(final String url, final Context context) {
		Intent webViewActivityIntent = new Intent("de.galvetix.okm.WebViewActivity");
		webViewActivityIntent.putExtra(Constants.Extra.URL, url);
		context.startActivity(webViewActivityIntent);
	}
	
	public static void showAsPopup(SherlockFragmentActivity activity) {
		// This must run before the activity sets its content view, so call this early in onCreate.
		activity.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		// The window is 600 pixels wide at full height; dimAmount 0.5 half-darkens what lies
		// behind the opaque window.
		params.width = 600;
		params.alpha = 1.0f;
		params.dimAmount = 0.5f;
		activity.getWindow().setAttributes(params);
	}

}
