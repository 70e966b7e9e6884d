package de.galvetix.kaiserkraft.okm;

import android.content.Context;

import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.io.File;

import org.androidannotations.annotations.EBean;

/**
 * Adds the places of the info documents and of the shared page image.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ExchangeOKMConfigurationImpl extends OKMConfigurationImpl {

    public ExchangeOKMConfigurationImpl(Context context) {
        super(context);
        // the default documents are copied here from the assets
        new File(path("info", "default")).mkdirs();
    }

    /**
     * The file is named by remoteId. For example, remoteId 7 gives <root>/info/7.pdf.
     */
    public String getInfoPdfPath(InfoMenuItem item) {
        return path("info", item.remoteId + ".pdf");
    }

    public String getInfoPdfTempPath(InfoMenuItem item) {
        // Uses the same file name as the final document, but under info/tmp.
        return path("info", "tmp", item.remoteId + ".pdf");
    }

    public String getDefaultInfoPdfPath(String fileName) {
        return path("info", "default", fileName);
    }

    public String getTempLocalPath() {
        return path("tmp");
    }
}
