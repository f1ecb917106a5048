package com.velreren.zt.live.base.auth;

import android.content.Context;

import java.util.ArrayList;

/** The host app's account, handed to the live modules: who is signed in, and its sign-in and cashier pages. */
public interface LiveAuthProvider {
    /** The signed-in user, or null when nobody is signed in. */
    QLUserInfo getUserInfo();

    boolean isLogin();

    /** The user's VIP types, or null when there are none. */
    ArrayList<Integer> getVipTypes();

    String getAuthCookie();

    void toLogin(Context context);

    void toCashier(Context context, QLPayConfig payConfig);
}
