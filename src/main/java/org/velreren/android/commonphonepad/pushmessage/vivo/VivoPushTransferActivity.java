/*
 * Both entry points, onCreate and onNewIntent, pass their intent to handleVivoPushJump and then
 * call finish, so each launch does at most one hand-off before the activity closes. The hand-off
 * depends on PushJumpConfig.isNeedJump and reads only the "data" string extra. The other lifecycle
 * overrides only write log lines.
 */
package org.velreren.android.commonphonepad.pushmessage.vivo;

import push.jump.config.PushJumpConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.commom.log.CommonLogger;
import com.iqiyi.vivopush.receiver.VivoPushMessageReceiver;

/**
 * Receives the click of a Vivo push message, forwards its content and finishes at once.
 */

public class VivoPushTransferActivity extends Activity {

    private static final String TAG = "VivoPushTransferActivity";
    private static final String KEY_PUSH_MSG_EXTRA = "PUSH_MSG_EXTRA";
    private static final String KEY_DATA = "data";

    /**
     * The global switch is checked before the intent is touched, so when jumping is off even the
     * intent is not logged. A null intent, or a null or empty "data" extra, ends the method with
     * no broadcast.
     */
    private void handleVivoPushJump(Intent intent) {
        if (!PushJumpConfig.isNeedJump()) {
            CommonLogger.log(TAG, "need jump is false");
            return;
        }
        if (intent != null) {
            CommonLogger.log(TAG, "handleVivoPushJump, intent: " + intent.toString());
            String content = intent.getStringExtra(KEY_DATA);
            CommonLogger.log(TAG, "handleVivoPushJump, content: " + content);
            if (!TextUtils.isEmpty(content)) {
                // The content string is passed on exactly as read from the extra, with no parsing
                // here.
                VivoPushMessageReceiver.sendNotificationClickBroadcast(this, content);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonLogger.log(TAG, "onCreate");
        handleVivoPushJump(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonLogger.log(TAG, "onNewIntent");
        // Uses the intent passed in, not getIntent(), which still returns the intent the activity
        // was first started with.
        handleVivoPushJump(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonLogger.log(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonLogger.log(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonLogger.log(TAG, "onDestroy");
    }
}
