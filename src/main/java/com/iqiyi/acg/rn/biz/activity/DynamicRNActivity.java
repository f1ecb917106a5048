/*
 * Shows a full-screen React Native view built from a QYReactView inside a plain Activity, used
 * here for the SpringFestivalEgg page. Launchers add user and device fields to a Bundle and pass
 * it in the intent under bundle_extra. onCreate reads that bundle back, adds the status bar height
 * and hands it to the view as launch options. startEggPage lets the egg page start only while its
 * stored flag is unset.
 */
package com.iqiyi.acg.rn.biz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.biz.utils.HrnComicUtils;
import com.iqiyi.acg.rn.biz.utils.HrnRnUtil;
import com.iqiyi.acg.rn.dynamic.EggDownLoadManager;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.velreren.acg.pagerslider.ComicVideoListener;
import com.velreren.acg.pagerslider.model.DeviceProperties;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.container.view.QYReactView;

public class DynamicRNActivity extends Activity {
    private final static String BUNDLE = "bundle_extra";
    private static final String TAG = "DynamicRNActivity";

    /**
     * PluginSettings key recording that the egg page was started; once it is true, startEggPage
     * returns early.
     */
    public static final String key = "spring_egg_start_record";
    DeviceProperties slidrInterface;
    /**
     * logI prints at DEBUG and logW at INFO through LogFormatter under this class's tag.
     */
    private static void logI(String message) {
        LogFormatter.printLog(Log.DEBUG, TAG, message);
    }


    private static void logW(String message) {
        LogFormatter.printLog(Log.INFO, TAG, message);
    }

    public static void start(Context context, String rootView, String navTitle, Bundle params) {
        // A null params gets a fresh Bundle. A non-null one is written into directly, so the
        // caller's bundle gains rootView, navTitle and the user fields.
        if(params == null){
            params = new Bundle();
        }
        Bundle bundle = params;
        bundle.putString("rootView", rootView);
        bundle.putString("navTitle", navTitle);

        startSelf(context, bundle);

    }

    public static void startEggPage(Context context) {
        if (PluginSettings.getInstance(context).getBoolean(key, false)) {
            logW("startEggPage ----  already show and finish ");
            return;
        }
        Bundle params = new Bundle();
        // The download manager's JSON result is converted to a WritableArray and turned into a
        // string. Only a string longer than two characters is passed as HRNImages; otherwise the
        // page starts without it.
        String rnResult = HrnRnUtil.jsonArray2WritableArray(EggDownLoadManager.get().getJsonResult()).toString();
        if (rnResult != null && rnResult.length() > 2) {
            params.putString("HRNImages", rnResult);
            logI("startEggPage ----  result = " + rnResult);
        } else {
            logW("startEggPage ----  break for HRNImages !!!");
        }

        // The flag is stored before start is called, so the page counts as shown even if the
        // launch then throws, and it is not offered again.
        PluginSettings.getInstance(context).putBoolean2(key, true);
        start(context, "SpringFestivalEgg", "", params);
    }

    /**
     * Unlike ComicRnBaseActivity's launcher, this one omits iconFrameUrl, statusBarHeight,
     * userAgent and appType. statusBarHeight is added later in onCreate.
     */
    public static void startSelf(Context context, Bundle bundle) {
        bundle.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
        bundle.putString("authCookie", HrnComicUtils.getUserAuthCookie());
        bundle.putString("userId", HrnComicUtils.getUserId(context));
        bundle.putBoolean("isLogin", HrnComicUtils.isUserLogined(context));
        bundle.putString("userIcon", HrnComicUtils.getUserImage(context));
        bundle.putString("userName", HrnComicUtils.getUserName(context));
        bundle.putBoolean("isMonthlyMember", UserInfoModule.isMonthlyMember());
        bundle.putDouble("monthlyMemberEndTime", UserInfoModule.getMonthlyMemberEndTime());
        bundle.putString("qiyiId", HrnComicUtils.getQiyiId(context));
        bundle.putString("appVersion", DeviceInfo.getAppVersion());
        bundle.putString("appChannel", AppInitializer.getExportKey());
        bundle.putString("devInfo", Build.BRAND);
        bundle.putString("devModel", Build.MODEL);
        bundle.putString("sysOs", Build.VERSION.RELEASE);
        Intent intent = new Intent(context, DynamicRNActivity.class);
        intent.putExtra(BUNDLE,bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        LogFormatter.printLog(Log.DEBUG, "EggActivity", " ==== finish ==== ");
    }

    View getView(Bundle bundle) {
        QYReactView mReactView = new QYReactView(this);
        // The whole launch bundle, rootView included, becomes the view's launchOptions, so
        // rootView reaches the fixed acgAppOperateRN component as a launch option.
        mReactView.setReactArguments(new HostParamsParcel.Builder()
                .bizId("rn_operate")
                .bundlePath("")
                .debugMode(false)
                .componentName("acgAppOperateRN")
                .launchOptions(bundle)
                .build());
        mReactView.setBackgroundColor(Color.TRANSPARENT);
        return mReactView;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the content view is set; the last argument is a fully transparent ARGB
        // colour, matching the view's transparent background.
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0x00000000);


        // Reads the bundle stored by startSelf; an intent without the bundle_extra extra gives
        // null here.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        bundle.putInt("statusBarHeight", ScreenUtils.getStatusBarHeight(this));

        setContentView(R.layout.activity_egg);
        FrameLayout bangContainer = (FrameLayout) findViewById(R.id.bang_container);
        View root = getView(bundle);
        if(root != null){
            bangContainer.addView(root);
            LogFormatter.printLog(Log.DEBUG, "EggActivity", "onCreate ----  rn real set && start ");
        }
        // Attached after the content view is built; onResume uses it, and lifecycle order
        // guarantees it is set by then.
        slidrInterface = ComicVideoListener.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogFormatter.printLog(Log.DEBUG, "EggActivity", " ==== onDestroy ==== ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        slidrInterface.onResume(null);
    }
}
