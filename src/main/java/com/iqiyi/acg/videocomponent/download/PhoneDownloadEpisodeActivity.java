/*
 * Shows the downloaded-episode fragment on a screen with a white, light-mode status bar and routes
 * the back key to that fragment. Each onCreate builds a fresh PhoneDownloadEpisodeFragment from
 * getTransformData and places it under a tag so onKeyDown can find it again. The download service
 * is bound in onCreate and again in onResume, where the offline-auth switch and type are also
 * reloaded from shared preferences.
 */
package com.iqiyi.acg.videocomponent.download;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.base.BaseDownloadActivity;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.PhoneDownloadEpisodeFragment;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.download.exbean.DownloadConstance;

public class PhoneDownloadEpisodeActivity extends BaseDownloadActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setStatusBarColor(Color.WHITE);
        builder.setLightMode(1);
        builder.apply();
        DebugLog.log("PhoneDownloadEpisodeActivity","******进入离线剧集页面******");
        // The layout must be set before showEpisodeFragment, which places the fragment into a
        // container from this layout.
        setContentView(R.layout.phone_download_common_activity);
        registerStatusBarSkin("PhoneDownloadEpisodeActivity");
        showEpisodeFragment();
        bindServiceOnCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterStatusBarSkin("PhoneDownloadEpisodeActivity");
        DebugLog.v("PhoneDownloadEpisodeActivity", "onDestroy");
    }


    private void showEpisodeFragment() {
        Fragment fragment = PhoneDownloadEpisodeFragment.newInstance(getTransformData());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_root_history_common, fragment, "PhoneDownloadEpisodeFragment");
        // A plain commit throws IllegalStateException if run after the state is saved; here it
        // runs only from onCreate.
        ft.commit();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean isHold = false;
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("PhoneDownloadEpisodeFragment");
                // The type check makes a missing fragment, or one of another type, leave isHold
                // false, so the back key falls through to the default handling.
                if (fragment instanceof PhoneDownloadEpisodeFragment) {
                    isHold = ((PhoneDownloadEpisodeFragment) fragment).onKey(keyCode, event);
                }
                return isHold || super.onKeyDown(keyCode, event);
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("PhoneDownloadEpisodeActivity", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log("PhoneDownloadEpisodeActivity", "onResume");
        bindServiceOnResume();
        // Uses the same preference keys and defaults (0 and 1) as the download center, refreshed
        // on every resume.
        DownloadConstance.setOfflineAuthSwitch(
                SharedPreferencesFactory.get(this, "offline_auth_switch", 0));
        DownloadConstance.setOfflineAuthType(
                SharedPreferencesFactory.get(this, "offline_auth_type", 1));
    }
}
