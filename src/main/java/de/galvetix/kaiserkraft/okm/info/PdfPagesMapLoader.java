/*
 * Resolves which local file backs an info PDF and whether that file exists, as a one-shot
 * background load for InfoPdfActivity. Dependencies are looked up in the constructor.
 * loadInBackground then picks a path and, if the file is present, wraps it in a single-file
 * PdfPagesMap.
 */
package de.galvetix.kaiserkraft.okm.info;

import android.content.Context;

import by.alretia.android.common.loaders.OneTimeLoader;
import by.alretia.catalog.pdf.map.PagesMap;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;
import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl_;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade;
import de.galvetix.kaiserkraft.okm.data.PersistenceFacade_;
import de.galvetix.kaiserkraft.okm.data.entities.InfoMenuItem;

import java.io.File;

public class PdfPagesMapLoader extends OneTimeLoader<PdfPagesMapData> {
    private PersistenceFacade persistenceFacade;
    private ExchangeOKMConfigurationImpl configuration;

    private InfoEnum infoEnum;

    public PdfPagesMapLoader(Context context, String pdfId) {
        super(context);
        persistenceFacade = PersistenceFacade_.getInstance_(context);
        configuration = ExchangeOKMConfigurationImpl_.getInstance_(context);
        // Null for an unknown id, which has no document to show.
        infoEnum = InfoEnum.getById(pdfId);
    }

    @Override
    public PdfPagesMapData loadInBackground() {
        // A stored item means its downloaded copy takes precedence; otherwise the default path for
        // the bundled file name is used, e.g. mm.agb with no stored item resolves
        // getDefaultInfoPdfPath("AGB.pdf").
        InfoMenuItem infoMenuItem = infoEnum != null ? persistenceFacade.getInfoById(infoEnum.getId()) : null;
        final PdfPagesMapData pdfPagesMapData = new PdfPagesMapData();
        String localPdfPath = null;
        if (infoMenuItem != null) {
            localPdfPath = configuration.getInfoPdfPath(infoMenuItem);
        } else if (infoEnum != null) {
            localPdfPath = configuration.getDefaultInfoPdfPath(infoEnum.getFileName());
        }

        // With no path, as for an unknown id, or with a missing file, pagesMap stays null and the
        // activity shows its error dialog.
        if (localPdfPath != null && isPdfExists(localPdfPath)) {
            pdfPagesMapData.pagesMap = createPdfPagesMap(localPdfPath);
            pdfPagesMapData.isPdfExists = true;
        } else {
            pdfPagesMapData.isPdfExists = false;
        }

        return pdfPagesMapData;
    }

    private PagesMap createPdfPagesMap(String pdfPath) {
        return new PdfPagesMap(pdfPath);
    }

    private boolean isPdfExists(String pdfPath) {
        final File pdfFile = new File(pdfPath);

        return pdfFile.exists();
    }
}
