/*
 * Renders one catalog page, or two pages side by side, into a bitmap on a background loader and
 * writes it as a PNG into the configured temporary directory so it can be shared. The constructor
 * normalises the page pair and doubles the width in double-page mode. loadInBackground draws
 * through PDFCoreWrapper and hands the bitmap to saveBitmapForSharing, which returns the file's
 * Uri. The result pairs that Uri with the caller's share type, and the Uri is Uri.EMPTY when
 * nothing was rendered or saved.
 */
package de.galvetix.kaiserkraft.okm.data.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;

import by.alretia.android.common.loaders.OneTimeLoader;
import by.alretia.android.common.utils.LogUtils;
import by.alretia.catalog.pdf.core.CorePageEntity;
import by.alretia.catalog.pdf.core.PDFCoreWrapper;

import de.galvetix.kaiserkraft.okm.ExchangeOKMConfigurationImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rendert Seiten als Bitmap und speichert sie
 */
public class RenderedPageLoader extends OneTimeLoader<RenderedPageLoader.BitmapResult> {
    private static final String TAG = RenderedPageLoader.class.getSimpleName();
    /**
     * PNG is lossless, and Bitmap.compress ignores the quality value for that format.
     */
    private static final int DEFAULT_COMPRESS_QUALITY = 85;
    /**
     * Every render writes to this same name, so each new share image replaces the previous one.
     */
    private static final String TMP_FILE_NAME = "page.png";

    private final Point size;
    private final CorePageEntity entity1;
    private final CorePageEntity entity2;
    private final boolean doublePageMode;

    private final ExchangeOKMConfigurationImpl configuration;

    private final String shareType;

    public RenderedPageLoader(Context context, CorePageEntity page, int width, int height,
                              ExchangeOKMConfigurationImpl configuration, String shareType) {
        this(context, page, null, width, height, configuration, shareType);
    }

    public RenderedPageLoader(final Context context,
                              final CorePageEntity page1,
                              final CorePageEntity page2,
                              final int width,
                              final int height,
                              final ExchangeOKMConfigurationImpl configuration,
                              final String shareType) {
        super(context);

        // If only page2 is given, it moves into the first slot. entity1 is null only when both
        // pages are null, and entity2 is set only when both pages exist.
        this.entity1 = page1 != null ? page1 : page2;
        this.entity2 = page1 != null ? page2 : null;

        this.doublePageMode = (page1 != null && page2 != null);
        // With width 600 and height 800 in double-page mode, the target is 1200×800. A single page
        // stays 600×800.
        this.size = new Point(doublePageMode ? width * 2 : width, height);
        this.configuration = configuration;
        this.shareType = shareType;
    }

    @Override
    public BitmapResult loadInBackground() {
        Uri uri = Uri.EMPTY;
        // With no page at all, no drawing happens and the result carries Uri.EMPTY.
        if (this.entity1 != null) {
            Bitmap bitmap = PDFCoreWrapper.getInstance(getContext())
                    .drawPage(entity1, entity2, this.size, new Point(0, 0), this.size, this.doublePageMode);

            uri = saveBitmapForSharing(bitmap);
        }
        return new BitmapResult(uri, this.shareType);
    }

    private Uri saveBitmapForSharing(Bitmap bitmap) {
        Uri uri = Uri.EMPTY;
        if (bitmap != null) {
            String configurationPath = configuration.getTempLocalPath();
            File cacheDir = new File(configurationPath);
            // The directory is created one level deep only, and the result of mkdir is not
            // checked.
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }

            File file = new File(configurationPath, TMP_FILE_NAME);

            // An existing file must be deleted first. If deletion fails, nothing is written and
            // Uri.EMPTY is returned.
            if (!file.exists() || (file.delete())) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_COMPRESS_QUALITY, fos);
                    // The Uri is assigned only after compress returns without throwing.
                    uri = Uri.fromFile(file);
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "Error while saving bitmap for sharing");
                } finally {
                    // The bitmap is recycled whether or not writing succeeded, so it cannot be
                    // used again after this call.
                    bitmap.recycle();

                    if (fos != null)
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.LOGE(TAG, "Error while closing FileOutputStream");
                        }
                }
            }
        }
        return uri;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference to the loader that
     * created it.
     */
    public class BitmapResult {
        public Uri uri;
        public String shareType;

        public BitmapResult(Uri uri, String shareType) {
            this.uri = uri;
            this.shareType = shareType;
        }
    }
}
