/*
 * Copies one asset from an AssetManager to a file path as a progress task. run streams the asset
 * into the destination, and on an IOException it calls rollback to delete the destination before
 * rethrowing.
 */
package by.alretia.android.common.worker.tasks;

import android.content.res.AssetManager;
import android.util.Log;

import by.alretia.android.common.utils.FileUtils;
import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.worker.BaseProgressRunnable;
import by.alretia.android.common.worker.ExecutionRuntimeException;
import by.alretia.android.common.worker.ProgressRunnable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileFromAssetsTask extends BaseProgressRunnable implements ProgressRunnable {

    private static final String TAG = LogUtils.makeLogTag(CopyFileFromAssetsTask.class);

    private final String fileName;
    private final String destinationPath;
    private final AssetManager assetManager;

    public CopyFileFromAssetsTask(String fileName, String destinationPath, AssetManager assetManager) {
        super();
        this.fileName = fileName;
        this.destinationPath = destinationPath;
        this.assetManager = assetManager;
    }

    @Override
    public void run() {
        // Opening the asset, creating the destination file and copying all share this one catch,
        // so a failure at any of these steps removes whatever was already written.
        try {
            InputStream is = assetManager.open(fileName);
            OutputStream os = new FileOutputStream(destinationPath);
            FileUtils.copyStream(is, os);

        } catch (IOException e) {
            rollback();
            Log.e(TAG, "Error while copying '" + fileName + "' to '" + destinationPath + "'", e);
            // The IOException is wrapped in ExecutionRuntimeException so it leaves run as an
            // unchecked exception.
            throw new ExecutionRuntimeException(e);
        }
    }

    @Override
    public void rollback() {
        FileUtils.deleteRecursively(destinationPath);
    }
}
