package by.alretia.android.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
    }

    /**
     * Copies everything from in to out and closes both streams, also when copying fails.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            // read returns -1 only at end of stream and may fill less than the buffer, so only
            // count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        } finally {
            // Nested finally: out is still closed when closing in throws.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }

    /**
     * Deletes a file, or a directory with all its contents. A null or missing path is a no-op.
     */
    public static void deleteRecursively(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a plain file or a missing path, so those go straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first because a directory can only be deleted once it is empty.
        file.delete();
    }
}
