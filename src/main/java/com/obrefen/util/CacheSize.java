package com.obrefen.util;

import com.facebook.common.util.ByteConstants;

/**
 * Sizes of the picture caches (FrescoConfig).
 */
class CacheSize {
    /** The most the bitmaps waiting for eviction may take. */
    static final int cacheSize = 10 * ByteConstants.MB;
}
