/*
 * Extracts a zip archive into a directory as a progress task, measuring progress in uncompressed
 * bytes. run calls unzipFile and then cleans up: on an IOException or an interrupted thread it
 * calls rollback, which deletes both the extracted directory and the archive; on success it
 * deletes the archive only when deleteArchive is set. A failure is rethrown as
 * NoSpaceLeftException when free external space is at most StorageUtils.BYTES_IN_MEGABYTE,
 * otherwise as ExecutionRuntimeException.
 */
package by.alretia.android.common.worker.tasks;

import android.util.Log;

import by.alretia.android.common.utils.FileUtils;
import by.alretia.android.common.utils.StorageUtils;
import by.alretia.android.common.worker.BaseProgressRunnable;
import by.alretia.android.common.worker.ExecutionRuntimeException;
import by.alretia.android.common.worker.NoSpaceLeftException;
import by.alretia.android.common.worker.ProgressRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipTask extends BaseProgressRunnable implements ProgressRunnable {

    public static final String TAG = UnzipTask.class.getSimpleName();

    private final String zipPath;
    private final String unzipPath;
    private final boolean deleteArchive;

    public UnzipTask(String zipPath, String unzipPath) {
        this(zipPath, unzipPath, false);
    }

    public UnzipTask(String zipPath, String unzipPath, boolean deleteArchive) {
        super();
        this.zipPath = zipPath;
        this.unzipPath = unzipPath;
        this.deleteArchive = deleteArchive;
    }

    @Override
    public void run() {
        IOException exception = null;
        try {
            unzipFile(zipPath, unzipPath);
        } catch (IOException e) {
            Log.e(TAG, "Error while unzipping '" + zipPath + "' to '" + unzipPath + "'", e);
            exception = e;
        }

        // Free space is read only after a failure, where it picks the exception type; the 0 used
        // on success is never compared.
        long sdAvailSize = exception == null ? 0 : StorageUtils.getExternalAvailableSpaceInBytes();

        // An interrupted extraction returns normally from run after its output and archive are
        // deleted.
        if (Thread.currentThread().isInterrupted() || exception != null) {
            rollback();
        } else if (deleteArchive){
            deleteZip();
        }

        if (exception != null) {
            if (sdAvailSize > StorageUtils.BYTES_IN_MEGABYTE) {
                throw new ExecutionRuntimeException(exception);
            } else {
                throw new NoSpaceLeftException(exception);
            }
        }

    }

    @Override
    public void rollback() {
        FileUtils.deleteRecursively(unzipPath);
        // The archive is removed here even when deleteArchive is false.
        deleteZip();
    }

    private void deleteZip() {
        FileUtils.deleteRecursively(zipPath);
    }

    /**
     * Creates location/dir with any missing parents; a null dir, as for a top-level file entry, is
     * skipped.
     */
    private void createDirectoryIfMissing(String location, String dir) {
        if (dir != null) {
            File f = new File(location, dir);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }

    private void unzipFile(String srcFileName, String destFilePath) throws IOException {
        // The ZipFile serves only to sum entry sizes for the progress maximum; extraction reads
        // through the separate ZipInputStream.
        ZipFile zf = new ZipFile(new File(srcFileName));
        int bufferSize = 1024;
        // With an empty name the File resolves to the destination itself, so that directory exists
        // even for an archive with no entries.
        createDirectoryIfMissing(destFilePath, "");
        FileInputStream fin = new FileInputStream(srcFileName);
        ZipInputStream zin = new ZipInputStream(fin);
        try {
            long uncompressedSize = 0;
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) uncompressedSize += entries.nextElement().getSize();
            getProgressTracker().setProgressMax(uncompressedSize);
            ZipEntry ze;

            long totalBytes = 0;
            int count;
            String destCanonicalPath = new File(destFilePath).getCanonicalPath();
            // an interruption while writing an entry stops the whole extraction
            entryLoop:
            while ((ze = zin.getNextEntry()) != null) {
                try {

                    // Breaking still runs the finally that closes the entry, and run later rolls
                    // back because the interrupt flag stays set.
                    if (Thread.currentThread().isInterrupted()) {
                        Log.w(TAG, "Thread interrupted");
                        break;
                    }

                    Log.v(TAG, "Unzipping " + ze.getName());
                    // reject entries that would be extracted outside the destination directory
                    String entryCanonicalPath = new File(destFilePath, ze.getName()).getCanonicalPath();
                    // The separator suffix matters: with destination /data/out, the entry
                    // "../outer/x" resolves to /data/outer/x, which starts with "/data/out" but
                    // not "/data/out/", so it is rejected and the whole extraction fails.
                    if (!entryCanonicalPath.equals(destCanonicalPath)
                            && !entryCanonicalPath.startsWith(destCanonicalPath + File.separator)) {
                        throw new IOException("Zip entry outside of target directory: " + ze.getName());
                    }
                    if (ze.isDirectory()) {
                        createDirectoryIfMissing(destFilePath, ze.getName());
                    } else {
                        // Parent directories are created for every file entry, since an archive
                        // need not contain separate directory entries.
                        createDirectoryIfMissing(destFilePath, new File(ze.getName()).getParent());
                        FileOutputStream fout = new FileOutputStream(destFilePath + "/" + ze.getName());
                        try {
                            byte[] buffer = new byte[bufferSize];
                            int updatePeriod = 0;
                            while ((count = zin.read(buffer)) != -1) {
                                if (Thread.currentThread().isInterrupted()) {
                                    Log.w(TAG, "Thread interrupted");
                                    break entryLoop;
                                }

                                fout.write(buffer, 0, count);
                                totalBytes += count;
                                // Progress is published about once every 1001 reads (about 1 MB
                                // with 1024-byte reads); the total follows after the last entry.
                                if (++updatePeriod > 1000) {
                                    updatePeriod = 0;
                                    getProgressTracker().setProgress(totalBytes);
                                }
                            }

                        } finally {
                            fout.close();
                        }
                    }
                } finally {
                    // Closing the entry in finally lets getNextEntry move on, and it runs even
                    // when a rejection exception or a break leaves the body.
                    zin.closeEntry();
                }
            }
            // This final update publishes the exact total, which the periodic updates miss for the
            // bytes after their last report.
            getProgressTracker().setProgress(totalBytes);

        } finally {
            // Both handles to the archive are closed whether extraction finished, broke off or
            // threw.
            zin.close();
            zf.close();
        }
    }

}
