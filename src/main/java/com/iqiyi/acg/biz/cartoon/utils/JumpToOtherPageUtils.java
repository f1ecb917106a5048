/*
 * Opens the reader, detail and preview screens by building March requests to "Acg_Comic_Component"
 * with an action name and extras, then running them. The Jump2Reader overloads chain toward the
 * six-argument version, filling defaults along the way: bootup false, page order 1, fromHistory
 * false. Both detail overloads end in the three-argument version, which also applies a Bundle of
 * params.
 */
package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.March;

/**
 * 工具类，跳转到阅读器、详情页及预览页
 */
public class JumpToOtherPageUtils {

    /**
     * Sets bootup to false by default.
     */
    public static void Jump2Reader(Context context,String comicId,String episodeId){
        Jump2Reader(context, comicId, episodeId, false);
    }

    /**
     * Sets the page order to 1 by default.
     */
    public static void Jump2Reader(Context context,String comicId,String episodeId, boolean bootup){
         Jump2Reader(context, comicId, episodeId, 1, bootup);
    }

    /**
     * Sets fromHistory to false by default.
     */
    public static void Jump2Reader(Context context,String comicId,String episodeId, int pageOrder, boolean bootup){
        Jump2Reader(context, comicId, episodeId, pageOrder, bootup, false);
    }

    public static void Jump2Reader(Context context,String comicId,String episodeId, int pageOrder, boolean bootup, boolean fromHistory){
        // Each argument is attached unchanged as an extra under a fixed key, and build().run()
        // then dispatches the request.
        March.RequestBuilder builder = March.obtain("Acg_Comic_Component", context, "ACTION_START_READER");
        builder.extra("EXTRA_COMIC_ID", comicId);
        builder.extra("EXTRA_EPISODE_ID", episodeId);
        builder.extra("EXTRA_PAGE_ORDER", pageOrder);
        builder.extra("EXTRA_BOOT_UP", bootup);
        builder.extra("EXTRA_HISTORY_FIRST", fromHistory);
        builder.build().run();
    }

    public static void jump2ComicDetailActivity(Context context, String comicId, Bundle subscribeParams) {
        March.RequestBuilder builder = March.obtain("Acg_Comic_Component", context, "ACTION_START_DETAIL");
        // The caller's bundle is set first, then the comic id extra is added. The two-argument
        // overload passes null for the bundle.
        builder.setParams(subscribeParams);
        builder.extra("EXTRA_COMIC_ID", comicId);
        builder.build().run();
    }
    /**
     * Opens the detail page with no subscribe parameters.
     */
    public static void jump2ComicDetailActivity(Context context, String comicId) {
        jump2ComicDetailActivity(context, comicId, null);
    }

    /**
     * Works like the detail jump but uses the preview action; there is no overload without a
     * bundle.
     */
    public static void jump2ComicPreviewActivity(Context context, String comicId, Bundle subscribeParams) {
        March.RequestBuilder builder = March.obtain("Acg_Comic_Component", context, "ACTION_START_PREVIEW");
        builder.setParams(subscribeParams);
        builder.extra("EXTRA_COMIC_ID", comicId);
        builder.build().run();
    }
}
