package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.biz.cartoon.activity.VipComicListActivity;
import com.iqiyi.acg.biz.cartoon.router.ComicRouter;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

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

    /** The members' free comics. */
    public static void openVipFree(Context context) {
        context.startActivity(new Intent(context, VipComicListActivity.class));
    }

    /** The sales rank (the router's "saleslist_count"). */
    public static void openVipDiscount(Context context) {
        navigate(context, "saleslist_count", new Bundle());
    }

    /** The anime classify page (the router's "classify_anime"). */
    public static void openAnimation(Context context) {
        navigate(context, "classify_anime", new Bundle());
    }

    /** The copyright page: the mine page (its route "comic/mine") showing its copyright fragment. */
    public static void toCopyrightPage(Context context) {
        ActivityRouter.getInstance().start(context, new QYIntent("iqiyi://router/comic/mine")
                .withParams("action", "com.iqiyi.acg.biz.cartoon.fragment.CopyrightFragment"));
    }

    /** The user's level is earned and shown in the task center (the router's "task_center"). */
    public static void openLevelIntro(Context context) {
        navigate(context, "task_center", new Bundle());
    }
}
