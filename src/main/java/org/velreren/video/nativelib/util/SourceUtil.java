package org.velreren.video.nativelib.util;

/**
 * The names of the places a library list comes from, by the type the manager gives each loader.
 */
public class SourceUtil {
    public static final int SOURCE_NETWORK = 1;
    public static final int SOURCE_APK_LIBS = 4;
    public static final int SOURCE_APK_ASSETS = 8;
    public static final int SOURCE_LOCAL_CACHE = 16;

    public static String getSourceName(int src) {
        switch (src) {
            case SOURCE_NETWORK:
                return "network";
            case SOURCE_APK_LIBS:
                return "apk libs";
            case SOURCE_APK_ASSETS:
                return "apk assets";
            case SOURCE_LOCAL_CACHE:
                return "local cache";
            default:
                return "unknown(" + src + ")";
        }
    }
}
