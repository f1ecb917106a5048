/*
 * Hosts the comic download management fragment in a title-bar activity and passes the intent
 * extras to it as arguments. The fragment sends integer edit-state codes that the activity turns
 * into title-bar visibility and an action button, and both action buttons send control back
 * through toggleEditStatus. While the activity is resumed, it registers a "TYPE_COMIC" path
 * calculator with DiskUsageMonitor. On pause, it clears that calculator again.
 */
package com.iqiyi.acg.comic.cdownload.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.disk.DiskUsageMonitor;

import io.reactivex.functions.Consumer;

public class AcgDownloadManageActivity extends AcgBaseCompatTitleBarActivity {
    FrameLayout container;
    AcgComicDownloadManageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acg_download_manage);
        setTitle("我的下载");
        setTitleBarHidden(false);

        container = (FrameLayout) findViewById(R.id.acg_download_manage_container);
        fragment = new AcgComicDownloadManageFragment();
        fragment.setArguments(getIntent().getExtras());

        // Null or 0 shows the title bar. 1 sets the action text to "取消" (cancel), and any other
        // value sets it to "编辑" (edit). Both buttons call the same toggleEditStatus, so the
        // fragment decides which state comes next.
        fragment.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer show) throws Exception {
                if (show == null || show == 0) {
                    setTitleBarHidden(false);
                } else if (show == 1) {
                    setTitleBarHidden(true);
                    setActionText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.toggleEditStatus();
                        }
                    });
                } else {
                    setTitleBarHidden(true);
                    setActionText("编辑", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fragment.toggleEditStatus();
                        }
                    });
                }
            }
        });

        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.acg_download_manage_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back key first. Only when it returns false does the activity
        // handle it normally.
        if (fragment != null && fragment.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoModule.refreshCommunityInfo((IUserInfoUpdateListenerListener) null);
        // Because this runs in onResume and onPause clears it, the calculator exists only while
        // this screen is in the foreground. The path is looked up each time getPath is called.
        DiskUsageMonitor.registerCalculator(
                "TYPE_COMIC",
                new DiskUsageMonitor.PathUsageCalculator() {
                    @Override
                    public String getPath(String type) {
                        return ComicDownloadUtil.getDownloadBaseDir(AppGlobals.appContext);
                    }
                }
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registering null under the same key replaces the calculator set in onResume.
        DiskUsageMonitor.registerCalculator(
                "TYPE_COMIC",
                (DiskUsageMonitor.UsageCalculator) null
        );
    }
}
