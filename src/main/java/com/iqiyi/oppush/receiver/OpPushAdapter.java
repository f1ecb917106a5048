/*
 * Receives the push SDK's callbacks for registration, aliases, tags, push status, notification
 * status and push time, and turns each into one debug log line through callbackEcho. A response
 * code of 0 selects the success text, and any other code selects the failure text with the code.
 * Only a successful onRegister does more than log: it passes the register ID to sendToken, which
 * broadcasts it within the app's own package using the context kept from the constructor.
 */
package com.iqiyi.oppush.receiver;

import android.content.Context;
import android.content.Intent;

import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.oppush.manager.OpPushServiceManager;
import com.iqiyi.pushservice.PushType;

import java.util.Arrays;
import java.util.List;

public class OpPushAdapter extends PushAdapter {

    /**
     * Kept from construction so onRegister can hand it to sendToken.
     */
    private Context context;

    public OpPushAdapter(Context mContext) {
        context = mContext;
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        if (responseCode == 0) {
            callbackEcho("注册成功", "registerId:" + registerID);
            // The register ID is passed as sendToken's errorReason argument, so the broadcast's
            // msg extra carries the ID.
            sendToken(context, registerID);
        } else {
            // On failure, registerID is logged as the message text next to the code, and no token
            // is broadcast.
            callbackEcho("注册失败", "code=" + responseCode + ", msg=" + registerID);
        }
    }

    @Override
    public void onUnRegister(int responseCode) {
        if (responseCode == 0) {
            callbackEcho("注销成功", "code=" + responseCode);
        } else {
            callbackEcho("注销失败", "code=" + responseCode);
        }
    }

    @Override
    public void onGetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            // On success the list is printed with Arrays.toString, so a null list here would throw
            // NullPointerException; the alias and tag callbacks below follow the same pattern.
            callbackEcho("获取别名成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("获取别名失败", "code=" + responseCode);
        }
    }

    @Override
    public void onSetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            callbackEcho("设置别名成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("设置别名失败", "code=" + responseCode);
        }
    }

    @Override
    public void onUnsetAliases(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            callbackEcho("取消别名成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("取消别名失败", "code=" + responseCode);
        }
    }

    @Override
    public void onSetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            callbackEcho("设置标签成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("设置标签失败", "code=" + responseCode);
        }
    }

    @Override
    public void onUnsetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            callbackEcho("取消标签成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("取消标签失败", "code=" + responseCode);
        }
    }

    @Override
    public void onGetTags(int responseCode, List<SubscribeResult> subscribeResultList) {
        if (responseCode == 0) {
            callbackEcho("获取标签成功", "code=" + responseCode + ", msg=" + Arrays.toString(subscribeResultList.toArray()));
        } else {
            callbackEcho("获取标签失败", "code=" + responseCode);
        }
    }

    @Override
    public void onGetPushStatus(final int responseCode, int status) {
        // Both values must be 0 for the normal branch; for example, code 0 with status 1 is logged
        // as an error.
        if (responseCode == 0 && status == 0) {
            callbackEcho("Push状态正常", "code=" + responseCode + ", status=" + status);

        } else {
            callbackEcho("Push状态错误", "code=" + responseCode + ", status=" + status);
        }
    }


    @Override
    public void onGetNotificationStatus(final int responseCode, int status) {
        if (responseCode == 0 && status == 0) {
            callbackEcho("通知状态正常", "code=" + responseCode + ", status=" + status);
        } else {
            callbackEcho("通知状态错误", "code=" + responseCode + ", status=" + status);
        }
    }


    @Override
    public void onSetPushTime(final int responseCode, String s) {
        // Logs the code and the result together, with no check for success.
        callbackEcho("SetPushTime", "code=" + responseCode + ", result:" + s);
    }

    private void callbackEcho(String title, String content) {
        // Output from every callback is logged under OpPushServiceManager's class, not under this
        // adapter.
        LogUtils.debug(OpPushServiceManager.class, "PushCallback, " + title + ": " + content);
    }


    public void sendToken(Context context, String errorReason) {
        LogUtils.logd("OppoAdapter", "sendToken = " + errorReason);
        Intent intent = new Intent();
        // A receiver must match this action; the type extra carries the OP_PUSH value as a string,
        // so it can tell which push channel sent the token.
        intent.setAction("com.iqiyi.pushsdk.TOKEN_MSG");
        intent.putExtra("msg", errorReason);
        intent.putExtra("type", String.valueOf(PushType.OP_PUSH.value()));
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
