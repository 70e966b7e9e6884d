/*
 * Byte-unit constants and a query of the space available on external storage.
 */
package by.alretia.android.common.utils;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

    public static final long BYTES_IN_KILOBYTE = 1024L;
    public static final long BYTES_IN_MEGABYTE = BYTES_IN_KILOBYTE * 1024L;
    public static final long BYTES_IN_GIGABYTE = BYTES_IN_MEGABYTE * 1024L;

    @SuppressWarnings("deprecation")
    public static long getExternalAvailableSpaceInBytes() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The cast to long comes before multiplying: 1,000,000 blocks of 4096 bytes is
        // 4,096,000,000, beyond int range.
        return ((long) stat.getAvailableBlocks() * stat.getBlockSize());
    }

}
