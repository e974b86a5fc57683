/*
 * Reports the free storage size and formats a byte count, both by handing on to StorageUtils.
 */
package com.obrefen.utils;

import com.obrefen.util.StorageUtils;

public class MemoryStatus {

    public static long getAvailableExternalMemorySize() {
        return StorageUtils.getAvailableStorageSize();
    }

    public static String formatSize(long size) {
        return StorageUtils.formatSize(size);
    }
}
