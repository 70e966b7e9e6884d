/*
 * Static helpers for platform version and screen checks, hiding the soft keyboard, judging whether
 * a colour is dark, and creating an ImageFetcher.
 */
package by.alretia.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import by.alretia.android.common.imagefetcher.ImageFetcher;

public class UIUtils {

    private UIUtils() {
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True on extra large screens (the layout-xlarge qualifier) from Honeycomb on.
     */
    public static boolean isHoneycombTablet(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other layout bits packed
        // into the same field.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return hasHoneycomb() && size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideKeyboardFromView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard with no extra conditions; the window token ties the request
        // to the view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Dark when the perceived brightness of the colour is below one half.
     */
    public static boolean isColorDark(int color) {
        // The weights sum to 1, so brightness runs from 0 to 1: pure red gives 0.299 (dark), pure
        // green 0.587 (light), white 1.0.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }

    public static ImageFetcher getImageFetcher(FragmentActivity activity) {
        // Each call builds a new fetcher, with fade-in on and no authentication.
        return new ImageFetcher(activity);
    }
}
