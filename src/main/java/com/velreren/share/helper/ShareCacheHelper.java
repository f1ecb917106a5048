package com.velreren.share.helper;

import com.velreren.share.utils.PlatformIconResolver;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * The share's generated files: clearCache deletes the poster GIFs ({@link PosterGifMaker}) left in
 * the share picture folder.
 */
public class ShareCacheHelper {
    private static final ShareCacheHelper INSTANCE = new ShareCacheHelper();

    private ShareCacheHelper() {
    }

    public static ShareCacheHelper getInstance() {
        return INSTANCE;
    }

    public void clearCache() {
        File[] files = new File(PlatformIconResolver.getLargeImagePath(QyContext.getAppContext())).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(PosterGifMaker.FILE_PREFIX) && file.getName().endsWith(".gif")) {
                file.delete();
            }
        }
    }
}
