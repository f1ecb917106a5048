package org.velreren.context.cloudres;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * The resource patch: pictures and other files that the server hands out after a release, kept
 * by name in the app's files folder (cloud_res_patch/). A name not in the patch has no path.
 */
public class CloudResPatchManager {

    static final String PATCH_FOLDER = "cloud_res_patch";

    private static volatile CloudResPatchManager sInstance;

    public static CloudResPatchManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudResPatchManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudResPatchManager();
                }
            }
        }
        return sInstance;
    }

    /** The patch's folder, or null before the app context is known. */
    public File getResRootDir() {
        Context context = QyContext.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), PATCH_FOLDER);
    }

    /**
     * @return the absolute path of the named file of the patch, or "" when the patch lacks it
     */
    public String getResFilePath(String name) {
        File root = getResRootDir();
        if (root == null || TextUtils.isEmpty(name)) {
            return "";
        }
        File file = new File(root, name);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
