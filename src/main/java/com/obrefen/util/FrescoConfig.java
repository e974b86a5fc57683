/*
 * Builds, once, the Fresco image pipeline configuration: OkHttp for network fetches, downsampling,
 * fixed memory and disk cache limits, and request logging. The result is kept in a static field.
 * Only the context from the first call shapes it, and every later call returns that same object.
 */
package com.obrefen.util;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Sets;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;

public class FrescoConfig {
    /**
     * Null until the first getImagePipelineConfig call, then holds the shared configuration.
     */
    private static ImagePipelineConfig config;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (config == null) {
            ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, new com.squareup.okhttp.OkHttpClient());
            configBuilder.setDownsampleEnabled(true);
            configureMemoryAndDisk(configBuilder, context);
            configureRequestListeners(configBuilder);
            config = configBuilder.build();
        }
        return config;
    }

    private static void configureMemoryAndDisk(ImagePipelineConfig.Builder configBuilder, Context context) {

        // 52428800 bytes is 50 × 1024 × 1024, that is 50 MB. The last argument caps a single
        // cached entry at the same 50 MB, so one bitmap may fill the whole cache.
        final MemoryCacheParams memoryParams = new MemoryCacheParams(
                52428800,                         // Max total size of elements in the cache (50 MB)   ,最大缓存
                Integer.MAX_VALUE,                  // Max entries in the cache     最多多少个图片缓存
                CacheSize.cacheSize,                     // Max total size of elements in the eviction queue
                Integer.MAX_VALUE,                  // Max entries in the eviction queue   淘汰
                52428800);

        // The supplier returns the same params instance from every get call, so these limits stay
        // fixed while the app runs.
        configBuilder.setBitmapMemoryCacheParamsSupplier(new Supplier() {
            public MemoryCacheParams getParams() {
                return memoryParams;
            }
            @Override
            public Object get() {
                return getParams();
            }

        })
                .setMainDiskCacheConfig(
                        DiskCacheConfig.newBuilder(context)
                                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                                .setBaseDirectoryName("imagepipeline_cache")
                                .setMaxCacheSize(50 * ByteConstants.MB)
                                .build());
    }
    private static void configureRequestListeners(ImagePipelineConfig.Builder configBuilder) {
        // The single RequestLoggingListener logs the events of each image request passing through
        // the pipeline.
        configBuilder.setRequestListeners(Sets.newHashSet(new RequestListener[]{new RequestLoggingListener()}));
    }
}
