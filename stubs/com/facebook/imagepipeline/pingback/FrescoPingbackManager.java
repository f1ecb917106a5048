// Stand-in for the image pipeline fork's pingback manager (com.facebook.imagepipeline.pingback,
// not served by any registry): the report of one image load that pingback models read.
package com.facebook.imagepipeline.pingback;

public class FrescoPingbackManager {

    /** What one image load reports. */
    public static class QYFrescoPingbackInfo {
    }
}
