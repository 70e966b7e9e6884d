/*
 * Stand-in for the Facebook sharing library (a sign-in and posting service that is not rebuilt
 * here): publishImage keeps what it was given and posts nothing.
 */
package com.nostra13.socialsharing.facebook;

import android.app.Activity;

public class FacebookFacade {

    private static byte[] lastPublishedImage;
    private static String lastPublishedCaption;

    public FacebookFacade(Activity activity, String appId) {
    }

    public void publishImage(byte[] image, String caption) {
        lastPublishedImage = image;
        lastPublishedCaption = caption;
    }

    public static byte[] getLastPublishedImage() {
        return lastPublishedImage;
    }

    public static String getLastPublishedCaption() {
        return lastPublishedCaption;
    }
}
