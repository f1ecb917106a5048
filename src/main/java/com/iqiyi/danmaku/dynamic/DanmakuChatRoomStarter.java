/*
 * Opens the danmaku chat room or its history page through an installer activity. The static start
 * methods build an intent that targets this starter and carry the module name list and the video
 * extras. The installer base class later calls onLoadFinished, which copies that intent, points it
 * at one of two activity class names and starts it for result. When that page returns,
 * onActivityResult hands its data to returnResult, which sets RESULT_OK and finishes, so the data
 * goes back to the original caller.
 */
package com.iqiyi.danmaku.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.dynamic.model.PingbackResourceBean;
import com.velreren.qigsaw_ext.QigsawInstaller;

import java.util.ArrayList;
import java.util.Collections;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 *  安装弹幕动态模块后打开聊天室页面
 */
public class DanmakuChatRoomStarter extends QigsawInstaller {
    /**
     * Nothing starts when activity is null or tvId is empty. Request code 4000 matches the one onLoadFinished()
     * uses, and the chat room's result is relayed back through this starter.
     */
    public static void startChatRoomForResult(Activity activity, String cid, String albumId, String tvId, String tvName, long tvPosition) {
        if (activity != null && !TextUtils.isEmpty(tvId)) {
            Intent intent = buildIntent(activity, cid, albumId, tvId, tvName, tvPosition, false, new PingbackResourceBean());
            activity.startActivityForResult(intent, 4000);
        }
    }

    /**
     * Uses the same guard as the for-result variant, but starts without expecting a result and
     * passes along the caller's play-history flag and pingback bean.
     */
    public static void startChatRoom(Context context, String cid, String albumId, String tvId, String tvName, long tvPosition, boolean isPlayHistoryFeedback, PingbackResourceBean pingbackResourceBean) {
        if (context != null && !TextUtils.isEmpty(tvId)) {
            Intent intent = buildIntent(context, cid, albumId, tvId, tvName, tvPosition, isPlayHistoryFeedback, pingbackResourceBean);
            // Android needs a new task when an activity is started from a non-Activity context
            // such as the application context, so the flag is added only in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked: any return from the chat page, including
        // a cancel with null data, reaches the caller as RESULT_OK with whatever data came back.
        this.returnResult(data);
    }

    private static Intent buildIntent(Context context, String cid, String albumId, String tvId, String tvName, long tvPosition, boolean isPlayHistoryFeedback, @Nullable PingbackResourceBean pingbackResourceBean) {
        Intent intent = new Intent(context, DanmakuChatRoomStarter.class);
        // putStringArrayListExtra takes an ArrayList, so the immutable singleton list is copied
        // into one.
        ArrayList<String> moduleNames = new ArrayList<>(Collections.singletonList("QYDanmakuDynamic"));
        intent.putStringArrayListExtra("moduleNames", moduleNames);
        // Null or empty strings are stored as "", so these four keys always hold a non-null
        // string. tvId is already non-empty because of the callers' guards.
        intent.putExtra("cid", TextUtils.isEmpty(cid) ? "" : cid);
        intent.putExtra("album_id", TextUtils.isEmpty(albumId) ? "" : albumId);
        intent.putExtra("tv_id", TextUtils.isEmpty(tvId) ? "" : tvId);
        intent.putExtra("tv_name", TextUtils.isEmpty(tvName) ? "" : tvName);
        intent.putExtra("tv_position", tvPosition);
        intent.putExtra("play_history", isPlayHistoryFeedback);
        intent.putExtra("pingback_resource", pingbackResourceBean);
        return intent;
    }

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        // Copying the starter's own intent forwards every extra unchanged; only the target
        // component is replaced below.
        Intent intent = new Intent(getIntent());
        // The flag defaults to false. startChatRoomForResult always passes false, so that path
        // always opens the chat room page, never the history page.
        if (intent.getBooleanExtra("play_history", false)) {
            intent.setClassName(this, "com.velreren.danmaku.dynamic.history.DanmakuChatRoomHistoryActivity");
        } else {
            intent.setClassName(this, "com.velreren.danmaku.dynamic.chatroom.DanmakuChatRoomActivity");
        }
        this.startActivityForResult(intent, 4000);
        DebugLog.d("DanmakuDynamic", "startChatRoom");
    }

    /**
     * Ends this installer screen with the given data as an OK result. Besides onActivityResult, a
     * caller holding this instance can invoke it directly.
     */
    public void returnResult(Intent data) {
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
