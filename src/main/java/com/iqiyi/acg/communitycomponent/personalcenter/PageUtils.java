/*
 * Static helpers that open personal-center-related screens. Some route by name through AcgRouter,
 * some start activities with explicit intents, and others go through March component actions or
 * the QYIntent router. Every user-scoped helper passes the id under the same "user_id" key.
 * gotoProfile also copies the logged-in user's id to the clipboard and shows a confirming toast.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 个人中心辅助类，提供了页面跳转等功能
 */

public class PageUtils {

    /**
     * 打开个人中心页面
     *
     * @param context
     * @param userId  所看的user的id
     */
    public static void gotoPersonalCenter(Context context, String userId) {
        // Routes by the name personal_center rather than by class, carrying the user id in a
        // Bundle.
        Bundle params = new Bundle();
        params.putString("user_id", userId);
        AcgRouter.tryRoute(context, "personal_center", params);
    }

    /**
     * 打开个人创作列表
     *
     * @param context
     * @param userId
     */
    public static void gotoCompositions(Context context, String userId) {
        Intent intent = new Intent(context, AuthorCompositionsActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * 打开关注、粉丝列表
     *
     * @param context
     * @param userId   用户id
     * @param followed 是关注者还是粉丝
     */
    public static void gotoFollow(Context context, String userId, boolean followed) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("user_id", userId);
        // The type extra encodes which list to show: 1 when followed is true, 2 otherwise.
        intent.putExtra("type", followed ? 1 : 2);
        context.startActivity(intent);
    }

    public static void gotoProfile(Context context) {
        // The account page is opened unconditionally; the clipboard copy and toast happen only
        // when a user is logged in.
        PassportHelper.toAccountActivity(context, 2, false, -1);
        if(UserInfoModule.isLogin()) {
            ClipboardUtil.doClip(UserInfoModule.getUserId());
            // The resource string is a format pattern filled with the user id; the toast uses the
            // application context rather than the passed one.
            String text = String.format(context.getResources().getString(R.string.uid_clipped_succeed), UserInfoModule.getUserId());
            ToastUtils.defaultToast(AppConstants.mAppContext, text);
        }
    }

    /**
     * 打开漫画详情
     * @param context
     * @param comicId
     */
    public static void gotoComicDetail(Context context, String comicId) {
        March.RequestBuilder builder = March.obtain("Acg_Comic_Component",
                context, "ACTION_START_DETAIL");
        // Params are set to null before the comic id is attached as an extra.
        builder.setParams(null);
        builder.extra("EXTRA_COMIC_ID", comicId);
        builder.build().run();
    }

    public static void gotoFeedPost(Context context) {
        March.obtain("FeedPublishComponent", context, "ACTION_SHOW_FEED_PUBLISH_PANEL")
                .build().run();
    }

    public static void jump2LevelIntro(Context context) {
        QYIntent intent = new QYIntent("iqiyi://router/comic/web");
        // The web route receives the page address and a title as named params.
        intent.withParams("target url", "https://comic.example/comic/degree_privilege");
        intent.withParams("title", "等级攻略");
        ActivityRouter.getInstance().start(context, intent);
    }
}
