package com.iqiyi.acg.biz.cartoon.login;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

/**
 * The gate before writing a comment: a signed-in user who may comment goes on; anyone else is
 * sent to sign in, or told that commenting is prohibited, and the listener does not run.
 */
public class CommentLoginGate {

    private static final CommentLoginGate INSTANCE = new CommentLoginGate();

    public static CommentLoginGate getInstance() {
        return INSTANCE;
    }

    public void check(Context context, LoginCallback.Listener listener) {
        if (UserInfoModule.canComment()) {
            if (listener != null) {
                listener.onLoginSuccess();
            }
        } else {
            UserInfoModule.requestCommentPermission(context);
        }
    }
}
