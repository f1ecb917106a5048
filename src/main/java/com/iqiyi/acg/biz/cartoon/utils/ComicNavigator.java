package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.router.ComicRouter;

/**
 * The pages the biz screens open, by the app's router ({@link ComicRouter}).
 */
public class ComicNavigator {

    public static boolean navigate(Context context, String target, Bundle bundle) {
        return ComicRouter.tryRoute(context, target, bundle);
    }

    public static void openComicDetail(Context context, String comicId) {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", comicId);
        navigate(context, "comic_detail", bundle);
    }
}
