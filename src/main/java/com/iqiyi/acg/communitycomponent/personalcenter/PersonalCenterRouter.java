/*
 * Static navigation helpers for the personal center, using three routes. Router.route takes a
 * string target and optional extras. March builds a request to a named component and action, with
 * extras. A plain Intent starts an activity in this package and passes the user id under
 * "user_id".
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.pbui.helper.PBUIHelper;

public class PersonalCenterRouter {

    public static void openLikeMessage(Context context) {
        Router.route(context, "TARGET_RN_MINE_LIKE_MESSAGE", null);
    }

    public static void openAccountActivity(Context context) {
        PBUIHelper.toAccountActivity(context, 2, false, -1);
    }

    public static void openReader(Context context, String comicId) {
        // The comic id goes under "EXTRA_COMIC_ID" to the comic component's reader action.
        // openComicDetail uses the same key with the detail action.
        March.newRequest("Acg_Comic_Component", context, "ACTION_START_READER")
                    .extra("EXTRA_COMIC_ID", comicId)
                    .build()
                    .run();
    }

    public static void openAuthorCompositions(Context context, String userId) {
        Intent intent = new Intent(context, AuthorCompositionsActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * The personal center opened here reads the user id from the "user_id" extra.
     */
    public static void openPersonalCenter(Context context, String userId) {
        Bundle extras = new Bundle();
        extras.putString("user_id", userId);
        Router.route(context, "personal_center", extras);
    }

    public static void openAuthorRelatedWorks(Context context, String userId) {
        Intent intent = new Intent(context, AuthorRelatedWorksActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * The "type" extra is 1 for the accounts the user follows and 2 for the other list.
     */
    public static void openFollowList(Context context, String userId, boolean isFollow) {
        Intent intent = new Intent(context, FollowListActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("type", isFollow ? 1 : 2);
        context.startActivity(intent);
    }

    public static void openComicDetail(Context context, String id) {
        March.newRequest("Acg_Comic_Component", context, "ACTION_START_DETAIL")
                .extra("EXTRA_COMIC_ID", id).build().run();
    }

    public static void openEnergyStrategy(Context context) {
        Router.route(context, "ENERGY_STRATEGY");
    }

    public static void openVideoPlayer(Context context, String bookId){
        March.newRequest("COMIC_VIDEO_COMPONENT", context, "ACTION_PLAY")
                .extra("QIPU_ID", bookId)
                .extra("VIDEO_TYPE", 0)
                .build().run();
    }
}
