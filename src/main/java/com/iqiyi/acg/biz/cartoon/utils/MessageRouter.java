package com.iqiyi.acg.biz.cartoon.utils;

import android.content.Context;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * The message pages the biz screens open: the mine page (its route "comic/mine") showing the
 * fragment its "action" names.
 */
public class MessageRouter {

    /** The replies to the user. */
    public static void openMyReply(Context context) {
        openMinePage(context, "com.iqiyi.acg.biz.cartoon.im.message.MyReplyFragment");
    }

    /** The praises of the user's posts. */
    public static void openMyPraise(Context context) {
        openMinePage(context, "com.iqiyi.acg.biz.cartoon.im.message.MyPraiseFragment");
    }

    private static void openMinePage(Context context, String fragment) {
        ActivityRouter.getInstance().start(context, new QYIntent("iqiyi://router/comic/mine").withParams("action", fragment));
    }
}
