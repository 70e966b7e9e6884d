/*
 * Sets a view's background with setBackground from Jelly Bean on and with the deprecated
 * setBackgroundDrawable before that, where the newer method does not exist.
 */
package by.alretia.catalog.pdf.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class CompatUtil {

    private CompatUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
