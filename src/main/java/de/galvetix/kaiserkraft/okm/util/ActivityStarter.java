/*
 * Starts InfoPdfActivity_ from the given context, passing the pdf id through the activity's intent
 * builder before starting it.
 */
package de.galvetix.kaiserkraft.okm.util;

import android.content.Context;

import de.galvetix.kaiserkraft.okm.info.InfoPdfActivity_;

public class ActivityStarter {

    public static void startInfoPdfActivity(Context context, String pdfId){
        InfoPdfActivity_.intent(context)
                        .pdfId(pdfId)
                        .start();
    }
}
