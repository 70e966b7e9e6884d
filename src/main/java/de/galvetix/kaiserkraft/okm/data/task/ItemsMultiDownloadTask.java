/*
 * Downloads the PDF of each info menu item listed in its input bundle and reports which downloads
 * succeeded. run reads the list stored under ITEMS_FOR_UPDATE_KEY, runMultiDownloads fetches each
 * item through the inherited temp-then-move download, and the successful items are written under
 * UPDATED_ITEMS_KEY. The parent's url and path arguments are null because paths come per item from
 * the shared configuration.
 */
package de.galvetix.kaiserkraft.okm.data.task;

import android.content.Context;
import android.os.Bundle;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ItemsMultiDownloadTask extends SafetyHttpDownloadTask {

    private final Context context;
    private ExchangeOKMConfigurationImpl configuration;

    public ItemsMultiDownloadTask(Context context) {
        super(null, null, null);
        this.context = context;
        init();
    }

    public ItemsMultiDownloadTask(Context context, String httpLogin, String httpPassword) {
        super(null, null, null, httpLogin, httpPassword);
        this.context = context;
        init();
    }

    private void init() {
        configuration = ExchangeOKMConfigurationImpl_.getInstance_(context);
        initOutputArgs();
    }

    /**
     * Runs during construction, so output shares the input bundle only if inputArgs is already set
     * at that point; otherwise a fresh bundle is used.
     */
    private void initOutputArgs() {
        if (inputArgs != null) {
            outputArgs = inputArgs;
        } else {
            outputArgs = new Bundle();
        }
    }

    @Override
    public void run() {

        if (inputArgs != null) {
            List<InfoMenuItem> forUpdate = (List<InfoMenuItem>) inputArgs.getSerializable("ITEMS_FOR_UPDATE_KEY");
            ArrayList<InfoMenuItem> downloaded = runMultiDownloads(forUpdate);
            outputArgs.putSerializable("UPDATED_ITEMS_KEY", downloaded);
        }
    }

    /**
     * A failed item is left out rather than aborting the batch: for A, B, C where only B fails,
     * the result is [A, C]. Null or empty input yields null.
     */
    private ArrayList<InfoMenuItem> runMultiDownloads(List<InfoMenuItem> forUpdate) {
        ArrayList<InfoMenuItem> downloaded = null;
        if (forUpdate != null && !forUpdate.isEmpty()) {
            downloaded = new ArrayList<InfoMenuItem>(forUpdate.size());
            for (InfoMenuItem item : forUpdate) {
                String temp = configuration.getInfoPdfTempPath(item);
                String path = configuration.getInfoPdfPath(item);
                boolean success = runSafetyDownload(item.pdfUrl, path, temp, httpLogin, httpPassword);
                if (success) {
                    downloaded.add(item);
                }
            }
        }

        return downloaded;
    }
}
