// Stand-in for the image pipeline fork's global settings (com.facebook.imagepipeline.qiyi, not
// served by any registry): the values the loader hands the pipeline at start. Stock Fresco reads
// none of them.
package com.facebook.imagepipeline.qiyi;

public class QiyiFrescoConfig {
    private static volatile boolean sAutoResizeOpen;
    private static volatile int sDefaultFadeDuring = -1;
    private static volatile boolean sDraweeViewPrefetch;

    public static void setAutoResizeopen(boolean open) {
        sAutoResizeOpen = open;
    }

    public static void setDefaultFadeDuring(int duration) {
        sDefaultFadeDuring = duration;
    }

    public static void setDraweeViewPrefetch(boolean prefetch) {
        sDraweeViewPrefetch = prefetch;
    }
}
