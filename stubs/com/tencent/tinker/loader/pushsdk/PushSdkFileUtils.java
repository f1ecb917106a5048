/* Stand-in for the push-SDK extension of the app's Tinker loader (com.tencent.tinker.loader.pushsdk, the maker's addition to Tinker, served by no public registry): where the dynamic push SDK lies in the app's files. */
package com.tencent.tinker.loader.pushsdk;

import android.content.Context;

import java.io.File;

public class PushSdkFileUtils {

    /** The SDK's folder: files/pushsdk (its dex, lib, odex folders and info file). */
    public static File getSdkDirectory(Context context) {
        return new File(context.getFilesDir(), "pushsdk");
    }

    public static File getSdkDexOptPath(Context context) {
        return new File(getSdkDirectory(context), "odex");
    }

    public static File getSdkInfoFile(String sdkDirectory) {
        return new File(sdkDirectory, "sdk.info");
    }
}
