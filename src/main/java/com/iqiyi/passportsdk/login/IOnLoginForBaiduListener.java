package com.iqiyi.passportsdk.login;

/**
 * The sign-in listener of a Baidu account binding: the account page closes with a result once
 * the user signed in.
 */
public abstract class IOnLoginForBaiduListener extends OnLoginSuccessListener {
}
