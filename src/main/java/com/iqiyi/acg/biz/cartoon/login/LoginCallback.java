package com.iqiyi.acg.biz.cartoon.login;

/**
 * What a page runs once {@link CommentLoginGate} let its user through.
 */
public interface LoginCallback {

    interface Listener {
        void onLoginSuccess();
    }
}
