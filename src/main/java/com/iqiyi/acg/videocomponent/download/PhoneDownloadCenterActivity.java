/*
 * Hosts the download-center card fragment on a screen with a white, light-mode status bar, passes
 * the back key to that fragment, and records a page pingback. onCreate sets the layout before
 * showCardFragment so the container exists, then binds the download service. onResume binds again
 * and reloads two offline-auth settings from shared preferences into DownloadConstance. A new
 * intent reuses the same fragment instance through createFragment and replaces it into the
 * container again.
 */
package com.iqiyi.acg.videocomponent.download;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.base.BaseDownloadActivity;
import com.iqiyi.acg.videocomponent.download.module.ThirdPartLaunchHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.PhoneDownloadCardFragment;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadConstance;

/**
 * 手机下载中心管理页
 */
public class PhoneDownloadCenterActivity extends BaseDownloadActivity {
    /**
     * The fragment on screen, kept so later showCardFragment calls reuse it instead of building a
     * new one.
     */
    private Fragment currentFragment;
    private PingbackSender pingbackSender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setStatusBarColor(Color.WHITE);
        builder.setLightMode(1);
        builder.apply();
        DebugLog.d("PhoneDownloadCenterActivity","******进入离线中心页面******");
        setContentView(R.layout.phone_download_common_activity);
        registerStatusBarSkin("PhoneDownloadCenterActivity");
        showCardFragment();
        bindServiceOnCreate();

        // 第三方启动
        ThirdPartLaunchHelper.handleThirdPartLaunch(this);
        pingbackSender = new PingbackSender();
        pingbackSender.recordRpageInfo(RPageRegistry.rpageValue, "mydownload", null,null);
    }

    @Override
    protected void onDestroy() {
        DebugLog.v("PhoneDownloadCenterActivity","******退出离线中心页面******");
        super.onDestroy();
        unRegisterStatusBarSkin("PhoneDownloadCenterActivity");
    }

    /**
     * Returns the held fragment when one exists, and args is then ignored; only the first call
     * builds a PhoneDownloadCardFragment from args.
     */
    private Fragment createFragment(Bundle args) {
        if (currentFragment != null) {
            return currentFragment;
        }

        return PhoneDownloadCardFragment.newInstance(args);
    }

    private void showCardFragment() {
        Fragment fragment = createFragment(getTransformData());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_root_history_common, fragment, "PhoneDownloadCenterFragment");
        // commitAllowingStateLoss lets this run from onNewIntent after the activity state was
        // saved, where a plain commit throws IllegalStateException.
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("PhoneDownloadCenterFragment");
                // The fragment gets the back key first; the activity's default back handling runs
                // only if the fragment does not consume it.
                boolean isHold = ((PhoneDownloadCardFragment) fragment).handleKeyDown(keyCode, event);
                return isHold || super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored with setIntent so later getIntent calls see the new launch data rather than the
        // first.
        setIntent(intent);
        showCardFragment();

    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.d("PhoneDownloadCenterActivity", "onPause");

    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.d("PhoneDownloadCenterActivity", "onResume");
        bindServiceOnResume();
        // Re-read on every resume so a change made while another screen was on top takes effect;
        // the defaults are 0 for the switch and 1 for the type.
        DownloadConstance.setOfflineAuthSwitch(
                SharedPreferencesFactory.get(this, "offline_auth_switch", 0));
        DownloadConstance.setOfflineAuthType(
                SharedPreferencesFactory.get(this, "offline_auth_type", 1));
    }
}
