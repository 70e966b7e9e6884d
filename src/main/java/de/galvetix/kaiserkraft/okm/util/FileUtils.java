package de.galvetix.kaiserkraft.okm.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utility methods for performing file operations on the local filesystem.
 */
public final class FileUtils {
    /**
     * Size in bytes of the chunk read and written per loop iteration in copyDir.
     */
    public static final int BUFFER_SIZE = 1024;

    private FileUtils() {
    }

    /**
     * Creates the folder if it does not exist yet.
     *
     * @param location - where folder will be created
     * @param directoryName - folder name
     */
    public static void createDirectoryIfMissing(String location, String directoryName) {
        // An empty directoryName makes this resolve to location itself, which is how copyDir
        // creates a destination or parent folder.
        File f = new File(location, directoryName);
        if (!f.isDirectory()) {
            // The mkdirs result is ignored, so a failed creation only shows up later when a file
            // is written into the folder.
            f.mkdirs();
        }
    }

    /**
     * Deletes a directory and all of it's contents recursively.
     *
     * @param dirToDelete Full path to the directory (and contents) to delete; null (a task
     *                    without its own path) has nothing to delete
     * @return True if the complete deletion was successful
     */
    public static boolean recursiveDelete(String dirToDelete) {
        return dirToDelete == null || recursiveDelete(new File(dirToDelete));
    }

    /**
     * Deletes the passed directory, or file, and all of it's contents (if a
     * directory) recursively.
     *
     * @param dirToDelete Directory (and contents) to delete
     * @return True if the complete deletion was successful
     */
    public static boolean recursiveDelete(File dirToDelete) {
        // A path that does not exist counts as deleted and yields true. Otherwise the result is
        // false if any single delete in the tree failed, but deletion of the rest still continues.
        boolean result;
        boolean sofar = true;

        // check for existence of the passed in directory
        if (!dirToDelete.exists()) {
            result = true;
        } else {
            // if a directory, then need to walk the tree and delete each file
            if (dirToDelete.isDirectory()) {
                File[] children = dirToDelete.listFiles();
                // listFiles returns null on an I/O error or missing permission; the children are
                // then skipped, and the delete of this directory below will fail on a non-empty
                // folder.
                if (children != null) {
                    for (File child : children) {
                        // recursively delete sub directory or file
                        if (child.isDirectory()) {
                            sofar &= recursiveDelete(child);
                        }
                        // A child directory has already been removed by the recursive call, so
                        // exists() keeps it from being deleted twice and counted as a failure.
                        if (child.exists()) {
                            sofar &= child.delete();
                        }
                    }
                }
            }

            // now delete the passed in directory
            sofar &= dirToDelete.delete();

            result = sofar;
        }
        return result;
    }

    /**
     * Copies the contents of a directory to another directory recursively.
     *
     * @param sourcePath path of directory to copy
     * @param destinationPath path, where directory must be copied
     * @throws IOException
     */
    public static void copyDir(String sourcePath, String destinationPath) throws IOException {
        // A missing source is silently ignored: nothing is copied and no exception is thrown.
        File sourceFile = new File(sourcePath);

        if (sourceFile.exists()) {
            // recursively copy sub directory or file
            if (sourceFile.isDirectory()) {

                // Creates the destination root first, so an empty source directory still produces
                // an empty destination directory.
                createDirectoryIfMissing(destinationPath, "");

                File[] children = sourceFile.listFiles();
                if (children != null) {
                    for (File child : children) {

                        if (child.isDirectory()) {
                            createDirectoryIfMissing(destinationPath, child.getName());
                        }

                        // Recurses for both files and directories; the recursive call decides how
                        // to handle each one.
                        copyDir(child.getPath(), destinationPath + File.separator + child.getName());
                    }
                }
            } else {
                // Makes sure the parent folder of the target file exists before the output stream
                // opens it. An existing target file is overwritten.
                String dirPath = new File(destinationPath).getParent();
                createDirectoryIfMissing(dirPath, "");

                BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(sourcePath));
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(destinationPath));
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    while ((count = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    // Flushes explicitly so buffered bytes reach the file before close.
                    outputStream.flush();
                } finally {
                    inputStream.close();
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Copies the contents of a directory to another directory and after copying deletes source directory
     *
     * @param dirToMove       Directory (and contents) to move
     * @param dirWhereToMove  Where to move files
     */
    public static void moveFile(String dirToMove, String dirWhereToMove) throws IOException {
        // Copy first, then delete, so the source survives if the copy throws. The result of the
        // delete is ignored, so a partial delete leaves source remnants behind.
        copyDir(dirToMove, dirWhereToMove);
        recursiveDelete(new File(dirToMove));
    }
}
