/*
 * Implements the a21Aux.a.b interface mostly with fixed answers, empty bodies, or calls to static
 * helpers on a21Aux.b that receive this instance. Two methods start an auth screen: b(Context, …)
 * launches QQAuthActivity and the three-argument a(Context, …) launches WbAuthActivity, and each
 * first replaces PassportHolder's listener. a(Context) reports whether the package checked by
 * isQQInstalled is present. o() builds one UI config from the PassportUiConfig colors and caches
 * it, while b() builds a new holder of constant strings on every call.
 */
package com.iqiyi.acg.biz.cartoon.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.pui.login.third.QQAuthActivity;
import com.iqiyi.pui.login.third.WbAuthActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.velreren.video.module.icommunication.Callback;

public class ThirdPartyLoginHelper implements com.iqiyi.passportsdk.a21Aux.a.b {
    /**
     * Filled by o() on its first call and reused afterwards; it is null until then.
     */
    com.iqiyi.passportsdk.a21aux.d uiConfig;

    /**
     * Empty, so the callback is never invoked and the caller receives no Bundle.
     */
    @Override
    public void a(Context context, ICallback<Bundle> iCallback) {

    }

    /**
     * Asks PackageManager for one hard-coded package. NameNotFoundException is the only case
     * mapped to false, a found package gives true, and other runtime exceptions propagate to the
     * caller.
     */
    public static boolean isQQInstalled(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean a(Context context) {
        return isQQInstalled(context);
    }

    @Override
    public void b(Context context, com.iqiyi.passportsdk.thirdparty.b thirdPartyConfig, com.iqiyi.passportsdk.thirdparty.a thirdPartyListener) {
        WeakReference<com.iqiyi.passportsdk.thirdparty.b> cfg = new WeakReference<>(thirdPartyConfig);
        WeakReference<com.iqiyi.passportsdk.thirdparty.a> listener = new WeakReference<>(thirdPartyListener);
        // Overwrites whatever listener PassportHolder held with a new anonymous PassportListener
        // that overrides nothing; the thirdPartyListener argument is not attached to it.
        PassportHolder.getInstance().listener = new PassportListener() {
        };
        Intent intent = new Intent(context, QQAuthActivity.class);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The first call copies PassportUiConfig.primaryColor into r, s and t and primaryColorAlpha
     * into u. Later calls return the same object, so changes to those statics after the first call
     * are not reflected here.
     */
    @Override
    public com.iqiyi.passportsdk.a21aux.d o() {
        if (uiConfig == null) {
            uiConfig = new com.iqiyi.passportsdk.a21aux.d();
            uiConfig.r = uiConfig.t = PassportUiConfig.primaryColor;
            uiConfig.u = PassportUiConfig.primaryColorAlpha;
            uiConfig.s = PassportUiConfig.primaryColor;
        }
        return uiConfig;
    }

    @Override
    public void a(Context context, com.iqiyi.passportsdk.thirdparty.b thirdPartyConfig, com.iqiyi.passportsdk.thirdparty.a thirdPartyListener) {
        WeakReference<com.iqiyi.passportsdk.thirdparty.b> cfg = new WeakReference<>(thirdPartyConfig);
        WeakReference<com.iqiyi.passportsdk.thirdparty.a> listener = new WeakReference<>(thirdPartyListener);
        // Does the same listener replacement and launch as b(Context, …), but starts
        // WbAuthActivity.
        PassportHolder.getInstance().listener = new PassportListener() {
        };
        Intent intent = new Intent(context, WbAuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a new instance with fields a through h set from constant strings on every call.
     * Unlike o(), nothing is cached, so a caller that changes the result does not affect later
     * calls.
     */
    @Override
    public com.iqiyi.passportsdk.a21aux.a b() {
        com.iqiyi.passportsdk.a21aux.a host = new com.iqiyi.passportsdk.a21aux.a();
        host.e = "YOUR_APP_ID_2";
        host.f = "YOUR_APP_SECRET_2";
        host.g = "YOUR_APP_ID_4";
        host.h = "YOUR_APP_ID_5";
        host.a = "YOUR_APP_ID_1";
        host.b = "YOUR_APP_KEY_1";
        host.c = "YOUR_APP_ID_3";
        host.d = "YOUR_APP_KEY_3";
        return host;
    }

    @Override
    public boolean A() {
        return true;
    }

    @Override
    public boolean B() {
        return false;
    }

    @Override
    public boolean C() {
        return false;
    }

    @Override
    public String D() {
        return "YOUR_APP_ID";
    }

    @Override
    public boolean E() {
        return false;
    }

    @Override
    public boolean F() {
        return false;
    }

    /**
     * Forwards to a static helper on a21Aux.b with this as the first argument, as the other
     * forwarding methods below do, so the result is decided by that class.
     */
    @Override
    public boolean G() {
        return com.iqiyi.passportsdk.a21Aux.b.h(this);
    }

    @Override
    public String a(String s) {
        return com.iqiyi.passportsdk.a21Aux.b.a(this, s);
    }

    /**
     * Empty: the request code, result code and intent are ignored.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Empty, so iCallback is never called.
     */
    @Override
    public void a(int i, PassportExBean passportExBean, ICallback<PassportExBean> iCallback) {

    }

    @Override
    public void a(int i, Callback callback) {

    }

    @Override
    public void a(long l, String s, Activity activity, Handler handler) {

    }

    @Override
    public void a(Activity activity, String first, String second) {
        com.iqiyi.passportsdk.a21Aux.b.b(this, activity, first, second);
    }

    @Override
    public void a(Activity activity, String first, String second, Map<String, String> map) {
        com.iqiyi.passportsdk.a21Aux.b.a(this, activity, first, second, map);
    }

    @Override
    public void a(Context context, String s) {
        com.iqiyi.passportsdk.a21Aux.b.a(this, context, s);
    }

    @Override
    public void a(Bundle bundle) {
        com.iqiyi.passportsdk.a21Aux.b.a(this, bundle);
    }

    @Override
    public void a(Fragment fragment) {

    }

    @Override
    public void a(com.iqiyi.passportsdk.thirdparty.b thirdPartyConfig, com.iqiyi.passportsdk.thirdparty.a thirdPartyListener) {

    }

    @Override
    public void a(String s, boolean b, int i, Callback<String> callback) {

    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean a(String first, String second) {
        return com.iqiyi.passportsdk.a21Aux.b.a(this, first, second);
    }

    @Override
    public void b(Activity activity, String first, String second) {
        com.iqiyi.passportsdk.a21Aux.b.a(this, activity, first, second);
    }

    @Override
    public void b(String s) {

    }

    @Override
    public void b(String s, boolean b, int i, Callback<String> callback) {

    }

    /**
     * Returns false without checking the device, unlike a(Context), which checks for the installed
     * package.
     */
    @Override
    public boolean b(Context context) {
        return false;
    }

    /**
     * c(), s() and u() each return whatever their a21Aux.b helper gives; only o() returns the
     * instance cached in uiConfig.
     */
    @Override
    public com.iqiyi.passportsdk.a21aux.d c() {
        return com.iqiyi.passportsdk.a21Aux.b.c(this);
    }

    @Override
    public boolean c(Context context) {
        return false;
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public void e() {

    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public int g() {
        return com.iqiyi.passportsdk.a21Aux.b.i(this);
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public boolean i() {
        return com.iqiyi.passportsdk.a21Aux.b.e(this);
    }

    /**
     * Empty, and the paired check below returns false.
     */
    @Override
    public void initBaiduSapi() {

    }

    @Override
    public boolean isBaiduSdkLogin() {
        return false;
    }

    @Override
    public boolean j() {
        return com.iqiyi.passportsdk.a21Aux.b.d(this);
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public void l() {

    }

    @Override
    public boolean m() {
        return false;
    }

    @Override
    public void n() {

    }

    @Override
    public boolean p() {
        return com.iqiyi.passportsdk.a21Aux.b.j(this);
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public void r() {

    }

    @Override
    public com.iqiyi.passportsdk.a21aux.d s() {
        return com.iqiyi.passportsdk.a21Aux.b.b(this);
    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public com.iqiyi.passportsdk.a21aux.d u() {
        return com.iqiyi.passportsdk.a21Aux.b.a(this);
    }

    @Override
    public boolean v() {
        return true;
    }

    @Override
    public boolean w() {
        return com.iqiyi.passportsdk.a21Aux.b.g(this);
    }

    @Override
    public boolean x() {
        return false;
    }

    @Override
    public boolean y() {
        return false;
    }

    /**
     * Forwards to a21Aux.b.f(this). Helper letters don't match method letters (z uses f, G uses
     * h), so match them by call, not by name.
     */
    @Override
    public boolean z() {
        return com.iqiyi.passportsdk.a21Aux.b.f(this);
    }
}
