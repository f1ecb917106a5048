package org.velreren.video.module.download.exbean;

/**
 * DRM versions a download supports, combined into one value (each version is a bit).
 */
public final class DownloadDrmType {

    private DownloadDrmType() {
    }

    /** The versions combined; none gives 0. */
    public static int makeDrmVersion(int... versions) {
        int drmVersion = 0;
        if (versions != null) {
            for (int version : versions) {
                drmVersion |= version;
            }
        }
        return drmVersion;
    }
}
