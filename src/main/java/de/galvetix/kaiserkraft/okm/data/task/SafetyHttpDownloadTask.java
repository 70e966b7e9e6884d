/*
 * Downloads a file to a temporary path and only then moves it to its final path, so a failed
 * transfer leaves no partial file at the final location. runSafetyDownload does the work and
 * reports failure as false, which lets subclasses such as ItemsMultiDownloadTask carry on with a
 * batch. run turns false into an ExecutionRuntimeException for single downloads.
 */
package de.galvetix.kaiserkraft.okm.data.task;

import android.util.Log;

import by.alretia.android.common.utils.LogUtils;
import by.alretia.android.common.worker.ExecutionRuntimeException;
import by.alretia.android.common.worker.tasks.HttpDownloadTask;

import de.galvetix.kaiserkraft.okm.util.FileUtils;

import java.io.IOException;

public class SafetyHttpDownloadTask extends HttpDownloadTask {

    public static final String TAG = LogUtils.makeLogTag(SafetyHttpDownloadTask.class);

    /**
     * Where the download is written before being moved to localSavePath.
     */
    private final String tempLocalSavePath;

    public SafetyHttpDownloadTask(String url, String localSavePath, String tempLocalSavePath) {
        super(url, localSavePath);
        this.tempLocalSavePath = tempLocalSavePath;
    }

    public SafetyHttpDownloadTask(String url, String localSavePath, String tempLocalSavePath,
            String httpLogin, String httpPassword) {
        super(url, localSavePath, httpLogin, httpPassword);
        this.tempLocalSavePath = tempLocalSavePath;
    }

    @Override
    public void run() {
        if (!runSafetyDownload(url, localSavePath, tempLocalSavePath, httpLogin, httpPassword)) {
            throw new ExecutionRuntimeException("Download failed: " + url);
        }
    }

    protected boolean runSafetyDownload(String url, String localSavePath,
            String tempLocalSavePath, String httpLogin, String httpPassword) {
        boolean result;
        try {
            //download to a temp location first
            runDownload(url, tempLocalSavePath, httpLogin, httpPassword);
        } catch (Exception e) {
            // runDownload has already rolled back what it wrote.
            Log.e(TAG, "Error during download", e);
            return false;
        }
        // Reached only after a complete download; if the move fails, rollback removes the files
        // and false is returned.
        try {
            //move downloaded file to its final location
            FileUtils.moveFile(tempLocalSavePath, localSavePath);
            result = true;
        } catch (IOException e) {
            Log.e(TAG, "Error during copy", e);
            rollback();
            result = false;
        }
        return result;
    }

    @Override
    public void rollback() {
        super.rollback();
        FileUtils.recursiveDelete(localSavePath);
        FileUtils.recursiveDelete(tempLocalSavePath);
    }
}
