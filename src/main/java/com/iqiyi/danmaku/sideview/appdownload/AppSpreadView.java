/*
 * Promotion panel for downloading an app in exchange for a prize, driven by a progress value in
 * AppInfo. setData stores the info, sends a display pingback and asks the server for the download
 * status. Each status reply is written into the info's progress and rendered by bindData, which
 * picks the visible texts and button label and rebinds the button. At progress 1 the panel also
 * tries to lock the prize. The prizeLocked flag is shared by that lock and the click handler, so a
 * successful lock is not repeated on click. The value of AppInfo.getStatus() is what every request
 * sends as the event id.
 */
package com.iqiyi.danmaku.sideview.appdownload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.danmaku.DanmakuModule;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.sideview.BaseSideView;
import com.iqiyi.danmaku.sideview.appdownload.bean.AppInfo;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ModuleAppDownloadUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * app 推广
 */
public class AppSpreadView extends FrameLayout{

    private View rootView;
    private QiyiDraweeView topBgImage;
    private QiyiDraweeView appIcon;
    private TextView prizeInfoText;
    private TextView noPrizeText;
    private TextView joinSuccessText;
    private TextView prizeGrantWayText;
    private TextView prizeGrantLocalText;
    private Button downloadButton;

    /**
     * Set true only when a lock request succeeds. It is reset to false when the render-time lock
     * fails. The click handler checks it to decide whether to lock again before downloading.
     */
    private boolean prizeLocked = false;

    private AppInfo appSpreadInfo;

    /**
     * The hosting side view; it supplies the ids reported in pingbacks and is closed by the
     * button.
     */
    private BaseSideView sideView;

    public AppSpreadView(Context context, BaseSideView dMoveView) {
        super(context);
        sideView = dMoveView;
        initViews(context);
    }

    /**
     * Runs again on every status reply and every failed lock at click time, so it must be safe to
     * repeat: it resets the images, visibility and button text and replaces the click listener
     * each time.
     */
    private void bindData(final AppInfo info) {
        topBgImage.setImageURI(info.getBanner());
        appIcon.setImageURI(info.getIcon());

        // Progress 2 and 3 show the joined state, 1 shows the prize slogan, and 0 shows the
        // no-prize text. Any other value leaves the views as they were.
        if (3 == info.getProgress() ||
                2 == info.getProgress()) {
            prizeInfoText.setVisibility(GONE);
            noPrizeText.setVisibility(GONE);
            joinSuccessText.setVisibility(VISIBLE);
            prizeGrantWayText.setVisibility(VISIBLE);
            prizeGrantLocalText.setVisibility(VISIBLE);
            downloadButton.setText(R.string.app_spread_i_konw);
        } else if (1 == info.getProgress()) {
            joinSuccessText.setVisibility(GONE);
            prizeInfoText.setVisibility(VISIBLE);
            noPrizeText.setVisibility(GONE);
            prizeGrantWayText.setVisibility(GONE);
            prizeGrantLocalText.setVisibility(VISIBLE);
            prizeInfoText.setText(info.getSlogan());
            downloadButton.setText(R.string.app_spread_app_download_btn);
            // Every render at progress 1 sends a new lock request.
            AppInfoLoadTask.lockPrize(info.getStatus(), new BaseRequestCallback<Integer>() {
                @Override
                protected void onError(String s, String s1) {
                    prizeLocked = false;
                    // Only this one error code drops progress to 0 and re-renders as no-prize;
                    // other errors just clear prizeLocked and leave the view unchanged.
                    if("E00001".equals(s)) {
                        appSpreadInfo.setProgress(0);
                        bindData(appSpreadInfo);
                    }
                    DanmakuLog.debug("[danmaku][appdownload]", "show page lockPrize onError code is %s;errMsg is %s", s, s1);
                }

                @Override
                public void onFail(int i, Object o) {
                    prizeLocked = false;
                    DanmakuLog.debug("[danmaku][appdownload]", "show page lockPrize onFail int code is %d;obj is %s", i, o);
                }

                @Override
                protected void onSuccess(String s, Integer integer) {
                    prizeLocked = true;
                    DanmakuLog.debug("[danmaku][appdownload]", "show page lockPrize onSuccess code is %s;data is %d", s, integer);
                }
            });
        } else if (info.getProgress() == 0) {
            joinSuccessText.setVisibility(GONE);
            prizeInfoText.setVisibility(GONE);
            noPrizeText.setVisibility(VISIBLE);
            prizeGrantWayText.setVisibility(GONE);
            prizeGrantLocalText.setVisibility(GONE);
            downloadButton.setText(R.string.app_spread_i_konw);
        }

        // The progress is read again at click time, so a status reply between render and click
        // changes what the click does.
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In these states the button only reports the click and closes the panel.
                if (3 == info.getProgress() ||
                        0 == info.getProgress() ||
                        2 == info.getProgress()) {
                    onDownloadClicked();
                } else if (1 == info.getProgress()) {
                    // When the render-time lock has not succeeded, the click locks first and
                    // downloads only once the lock succeeds. Here any error or failure turns the
                    // view into the no-prize state, unlike the render-time lock.
                    if(!prizeLocked) {
                        AppInfoLoadTask.lockPrize(info.getStatus(), new BaseRequestCallback<Integer>() {
                            @Override
                            protected void onError(String s, String s1) {
                                appSpreadInfo.setProgress(0);
                                bindData(appSpreadInfo);
                                DanmakuLog.debug("[danmaku][appdownload]", "click lockPrize onError code is %s;errMsg is %s", s, s1);
                            }

                            @Override
                            public void onFail(int i, Object o) {
                                appSpreadInfo.setProgress(0);
                                bindData(appSpreadInfo);
                                DanmakuLog.debug("[danmaku][appdownload]", "click lockPrize onFail int code is %d;obj is %s", i, o);

                            }

                            @Override
                            protected void onSuccess(String s, Integer integer) {
                                prizeLocked = true;
                                DanmakuLog.debug("[danmaku][appdownload]", "click lockPrize onSuccess code is %s;data is %d", s, integer);
                                // After the download starts, the status is fetched again so the
                                // view moves on to whatever progress the server reports.
                                startDownload();
                                loadPrizeStatus();
                            }
                        });
                    } else {
                        startDownload();
                        loadPrizeStatus();
                    }
                }
            }
        });
    }

    /**
     * A failed status request yields 0, which renders the no-prize state. It reads appSpreadInfo,
     * so it may run only after setData has stored a non-null info.
     */
    private void loadPrizeStatus() {
        AppInfoLoadTask.getDownloadStatus(appSpreadInfo.getStatus(), new AppInfoLoadTask.StatusCallback() {
            @Override
            public void onResult(int status) {
                appSpreadInfo.setProgress(status);
                bindData(appSpreadInfo);
            }
        });
    }

    /**
     * Sends the button-click pingback and closes the host side view; no download is started here.
     * Without a host the cid falls back to "0" and the album and tv ids to empty strings.
     */
    private void onDownloadClicked() {
        String cid = sideView == null ? "0" : ""+sideView.getCid();
        String albumId = sideView == null ? "" : sideView.getAlbumId();
        String tvId = sideView == null ? "" : sideView.getTvId();

        String eventId = ""+appSpreadInfo.getStatus();
        DanmakuPingbackHelper.sendMcntDetailPingback(PingbackConstants.fullPlayTag, "dmredwin-dlfloat", "608241_dlfloat_btn", eventId, cid, albumId, tvId);

        if(sideView != null) {
            sideView.close();
        }
    }

    /**
     * The event id, name, package, URL and icon of the current info are handed to the module's
     * download task.
     */
    private void startDownload() {
        DanmakuModule.getInstance().getAppDownloadTask().startDownload(appSpreadInfo.getStatus(), appSpreadInfo.getAppName(), appSpreadInfo.getAppPackageName(), appSpreadInfo.getAppUrl(), appSpreadInfo.getIcon());
    }

    private void initViews(Context context) {
        // Inflated with this FrameLayout as parent, so the layout's views become children of this
        // view.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_danmaku_app_dispaly_layout,this);
        topBgImage = (QiyiDraweeView) rootView.findViewById(R.id.top_bg_image);
        appIcon = (QiyiDraweeView) rootView.findViewById(R.id.app_icon);
        prizeInfoText = (TextView) rootView.findViewById(R.id.prize_info_tips);
        noPrizeText = (TextView) rootView.findViewById(R.id.no_prize_tips);
        joinSuccessText = (TextView) rootView.findViewById(R.id.join_sucess);
        prizeGrantWayText = (TextView) rootView.findViewById(R.id.prize_grant_way_tips);
        prizeGrantLocalText = (TextView) rootView.findViewById(R.id.prize_grant_local_tips);
        downloadButton = (Button) rootView.findViewById(R.id.app_download_btn);
    }

    /**
     * A null info is ignored and the previous info kept. bindData is not called here, so the
     * banner, icon and texts appear only once the status reply arrives.
     */
    public void setData(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        appSpreadInfo = appInfo;
        loadPrizeStatus(); //进入页面时，需要获取下载状态

        String cid = sideView == null ? "0" : ""+sideView.getCid();
        String albumId = sideView == null ? "" : sideView.getAlbumId();
        String tvId = sideView == null ? "" : sideView.getTvId();

        String eventId = ""+appSpreadInfo.getStatus();
        DanmakuPingbackHelper.sendPlayFullPingback(PingbackConstants.fullPlayTag, "dmredwin-dlfloat", null,eventId, cid, albumId, tvId);
    }

    // Whether the view is visible and lies at least partly within the screen bounds
    public boolean isOnScreen() {
        // Only this view's own visibility is checked. A zero-sized view counts as off screen, as
        // does one lying entirely past any edge; for example x = -300 with width 300 gives a right
        // edge of 0 and returns false.
        if (getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int screenHeight = DeviceUtils.getScreenHeight(getContext());
            int screenWidth = DeviceUtils.getScreenWidth(getContext());
            int x = location[0];
            int y = location[1];
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            if (x >= screenWidth || y >= screenHeight) {
                return false;
            }
            if (viewWidth <= 0 || viewHeight <= 0) {
                return false;
            }
            if ((x + viewWidth <= 0) || (y + viewHeight <= 0)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Called from the side view's onResume; the unlock request is sent only when no local download
     * record exists for the app URL, and nothing happens before setData.
     */
    public void unlockPrize() {
        if(appSpreadInfo!= null) {
            if(!ModuleAppDownloadUtils.hasDownloadRecord(appSpreadInfo.getAppUrl())) {
                AppInfoLoadTask.unlockPrize(appSpreadInfo.getStatus());
            }
        }
    }
}
