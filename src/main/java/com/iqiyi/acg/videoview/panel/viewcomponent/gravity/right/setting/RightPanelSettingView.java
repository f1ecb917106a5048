/*
 * Builds and drives the right-side settings panel. On the first initView it inflates the share
 * layout into the container, caches the child views and wires up the clicks and the two seek bars.
 * Every updateView then re-reads brightness, volume and presenter state into those widgets.
 * onClick routes clicks to scale, skip, download or share actions on the presenter, and user drags
 * on the seek bars write the window brightness or the system volume directly. The presenter must
 * be set before initView for its state to be shown, and hideView clears the container and drops
 * the context, after which initView returns at once.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.DownloadView;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import org.teldetix.video.net.NetworkHelper2;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.video.module.download.exbean.DownloadObject;

public class RightPanelSettingView implements RightPanelSettingContract.IView, View.OnClickListener{
    private Context context;
    private ViewGroup container;
    private RightPanelSettingPresenterContract presenter;

    private View shareContainer;
    private View shareWxView;
    private View shareWxPyqView;
    private View shareSinaView;
    private View shareQqView;
    private View shareQzoneView;
    private View shareLinkView;
    private View shareCommunityView;

    private View downloadLayout;
    /**
     * Download button state recomputed by updateDownloadState: 1 when the episode is missing or
     * not allowed for download, 0 when allowed but UserInfoModule reports no login or isVipSupport
     * is false, 2 when allowed and not yet finished, 3 when already finished; starts at 1 until
     * the first update.
     */
    private int downloadState = 1;
    private View fullParentView;
    private ImageView fullSelectorView;
    private ImageView skipSelectorView;
    private TextView downloadTextView;
    private ImageView downloadIconView;
    private ImageView funTagView;
    private SeekBar volumeSeekBar;
    private SeekBar brightnessSeekBar;
    private View skipLayout;
    private View featuresLayout;

    public RightPanelSettingView(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void hideView() {
        if (container != null) {
            container.removeAllViews();
        }
        // Dropping the context makes any later initView call return immediately.
        context = null;
    }

    @Override
    public void initView() {
        if (context == null) {
            return;
        }
        // Inflation and lookup happen only once; later calls skip straight to updateView and reuse
        // the cached views.
        if (shareContainer == null) {
            // Passing true attaches the inflated layout to the container, which is why the panel
            // root is then looked up through the container.
            LayoutInflater.from(context).inflate(R.layout.player_right_area_share, container, true);
            shareContainer = container.findViewById(R.id.player_right_area_share);
            if (shareContainer == null) {
                return;
            }
            shareWxView = shareContainer.findViewById(R.id.share_wx);
            shareWxView.setOnClickListener(this);
            shareWxPyqView = shareContainer.findViewById(R.id.share_wx_pyq);
            shareWxPyqView.setOnClickListener(this);

            shareSinaView = shareContainer.findViewById(R.id.share_sina);
            shareSinaView.setOnClickListener(this);
            shareQqView = shareContainer.findViewById(R.id.share_qq);
            shareQqView.setOnClickListener(this);

            shareQzoneView = shareContainer.findViewById(R.id.share_qzone);
            shareQzoneView.setOnClickListener(this);

            shareLinkView = shareContainer.findViewById(R.id.share_link);
            shareLinkView.setOnClickListener(this);

            shareCommunityView = shareContainer.findViewById(R.id.share_community);
            shareCommunityView.setOnClickListener(this);
            // This initial visibility is overwritten by updateView, which runs right after and
            // uses the presenter's feature flag instead.
            if (BarrageManager.getInstance().isCommunityEnabled()) {
                shareCommunityView.setVisibility(View.VISIBLE);
            } else {
                shareCommunityView.setVisibility(View.INVISIBLE);
            }

            featuresLayout = shareContainer.findViewById(R.id.layout_features_parent);
            fullParentView = shareContainer.findViewById(R.id.full_parent);
            fullSelectorView = shareContainer.findViewById(R.id.full_selector);
            fullSelectorView.setOnClickListener(this);

            skipLayout = shareContainer.findViewById(R.id.layout_skip_parent);
            skipSelectorView = shareContainer.findViewById(R.id.skip_selector);
            skipSelectorView.setOnClickListener(this);

            downloadLayout = shareContainer.findViewById(R.id.download_lay);
            downloadLayout.setOnClickListener(this);
            downloadTextView = shareContainer.findViewById(R.id.download_text);
            funTagView = shareContainer.findViewById(R.id.fun_tag);
            downloadIconView = shareContainer.findViewById(R.id.download_icon);

            volumeSeekBar = (SeekBar)shareContainer.findViewById(R.id.volice_seekbar);
            // The volume bar's range follows the maximum from Utility, so progress values are used
            // directly as volume levels in setSystemVolume and refreshVolumeProgress.
            volumeSeekBar.setMax(Utility.getMaxVolume(context));
            volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);

            brightnessSeekBar = (SeekBar)shareContainer.findViewById(R.id.bright_seekbar);
            // Brightness progress runs 0 to 100 and is divided by 100 into the window's 0 to 1
            // screenBrightness.
            brightnessSeekBar.setMax(100);
            brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        }
        updateView();
    }

    @Override
    public void onClick(View v) {
        if (v == fullSelectorView) {
            if (presenter == null) {
                return;
            }
            // getVideoScaleType is read separately for each of the three calls, so the pingback
            // label reflects the type after changeVideoScaleMode has run; the requested mode is 72
            // when the current type is 0 and 73 otherwise.
            fullSelectorView.setSelected(presenter.getVideoScaleType() == 0);
            presenter.changeVideoScaleMode(presenter.getVideoScaleType() == 0 ? 72 : 73);
            presenter.sendClickPingBack("player", "3400202", presenter.getVideoScaleType() == 0 ? "tplayzoom_in" : "tplayzoom_out");
        } else if (v == skipSelectorView) {
            if (presenter != null) {
                presenter.skipSlide();
                // The icon is toggled locally rather than re-read from isSkipSlide; the next
                // updateView resyncs it from the presenter.
                skipSelectorView.setSelected(!skipSelectorView.isSelected());
            }
        } else if (v == downloadLayout) {
            if (presenter == null) {
                return;
            }
            // The pingback is sent before the network check, so it is recorded even when the toast
            // blocks the action.
            presenter.sendClickPingBack("player", "3400202", "aniall_down");
            // When NetworkHelper2 reports no Wi-Fi connection, only a toast is shown and no
            // download action runs.
            if (NetworkHelper2.isNotWifiConnected(context)) {
                ToastUtils.showToastRes(context, R.string.dialog_network_off);
                return;
            }
            // States 2 and 3 open the separate download panel; states 0 and 1 call downLoadClick
            // instead, and only when the context is a DownloadView.
            if (downloadState == 2 || downloadState == 3) {
                presenter.showRightDownLoadPanel();
            } else if (context instanceof DownloadView) {
                presenter.downLoadClick();
            }
        } else if (presenter != null) {
            String shareType = null;
            if (v == shareWxView) {
                shareType = "wechat";
            } else if (v == shareWxPyqView) {
                shareType = "wechat_pyq";
            } else if (v == shareSinaView) {
                shareType = "sina";
            }else if (v == shareQqView) {
                shareType = "qq";
            } else if (v == shareQzoneView) {
                shareType = "qqzone";
            } else if (v == shareLinkView) {
                shareType = "copylink";
            } else if (v == shareCommunityView) {
                shareType = "community";
            }
            if (!TextUtils.isEmpty(shareType)) {
                presenter.onShareClick(shareType);
            }
            presenter.hidePanelWithAnim();
        }
    }

    @Override
    public void setPresenter(RightPanelSettingPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateView() {
        // Brightness and volume are re-read on every update so the bars match the current window
        // and system values.
        syncBrightnessFromWindow();
        refreshVolumeProgress();
        if (presenter != null) {
            // The community share entry and the features block are shown or removed together,
            // based on the presenter's flag.
            if (presenter.isShowFeatures()) {
                shareCommunityView.setVisibility(View.VISIBLE);
                featuresLayout.setVisibility(View.VISIBLE);
            } else {
                shareCommunityView.setVisibility(View.GONE);
                featuresLayout.setVisibility(View.GONE);
            }
            // Called only when a presenter exists, because updateDownloadState reads finished
            // videos from it.
            updateDownloadState(presenter.getCurrentEpisode());
            // The scale toggle is removed entirely when canScale finds equal video and screen
            // ratios or no video info.
            fullParentView.setVisibility(presenter.canScale() ? View.VISIBLE : View.GONE);
            fullSelectorView.setSelected(presenter.getVideoScaleType() != 0);
            skipSelectorView.setSelected(presenter.isSkipSlide());
        } else {
            shareCommunityView.setVisibility(View.GONE);
            featuresLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateControl(long l, Object o) {
    }

    /**
     * Shared by both bars; each callback tells them apart by comparing against brightnessSeekBar,
     * so any other bar counts as volume.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (presenter != null){
                // One pingback per touch gesture, labelled by the bar being dragged.
                presenter.sendClickPingBack("player", "3400202", seekBar == brightnessSeekBar ? "tplaybright" : "tplayvol");
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int process, boolean fromUser) {
            // Ignores programmatic changes, such as the setProgress calls made in updateView, so
            // syncing the bars never writes brightness or volume back.
            if (!fromUser) {
                return;
            }
            if(seekBar == brightnessSeekBar){
                setWindowBrightness(process);
            } else {
                setSystemVolume(process);
            }
        }
    };

    /**
     * 设置窗口亮度
     */
    private void setWindowBrightness(int process) {
        // Brightness is set only on the activity window's attributes, not in the system setting; a
        // non-Activity context does nothing.
        if (!(context instanceof Activity)) {
            return;
        }
        Window localWindow = ((Activity)context).getWindow();
        if (localWindow == null) {
            return;
        }
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (localLayoutParams == null) {
            return;
        }
        // Negative progress is raised to 0 before dividing: progress 40 becomes screenBrightness
        // 0.4, and 100 becomes 1.0.
        float paramFloat = StringUtils.toFloat(Math.max(0, process), 0f) / 100L;
        localLayoutParams.screenBrightness = paramFloat;
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * 设置音量
     */
    private void setSystemVolume(int process) {
        Utility.setVolume(context, process);
    }

    /**
     * 同步音量进度
     */
    private void refreshVolumeProgress() {
        if (volumeSeekBar == null) {
            return;
        }
        // Progress is the raw current volume, on the same scale as the max taken from
        // Utility.getMaxVolume in initView.
        volumeSeekBar.setProgress(Utility.getCurrentVolume(context));
    }

    /**
     * 设置下载按钮状态
     */
    private void updateDownloadState(EpisodeModel currentEpisode) {
        // An episode that is missing or not allowed for download goes straight to state 1.
        if (currentEpisode != null && currentEpisode.isDownloadAllowed()) {
            boolean isCompleted = false;
            List<DownloadObject> downloadObjectList = presenter.getFinishedVideosByAid();
            if (downloadObjectList != null && downloadObjectList.size() > 0) {
                for (DownloadObject obj : downloadObjectList) {
                    if (obj == null) {
                        continue;
                    }
                    // An episode counts as finished when any non-null finished download has a tvId
                    // equal to its entity id; null entries are skipped.
                    if (TextUtils.equals(obj.tvId, currentEpisode.getEntity_id())) {
                        isCompleted = true;
                        break;
                    }
                }
            }
            if (isCompleted) {
                downloadState = 3;
            } else {
                downloadState = 2;
            }
            // Login and membership are checked last, so they override both 2 and 3 and yield 0.
            if (!UserInfoModule.isLogin() || !isVipSupport()) {
                downloadState = 0;
            }
        } else {
            downloadState = 1;
        }

        // Only state 1 shows the grey restricted text and icon; states 0, 2 and 3 share the white
        // download look and differ only in what a click does.
        if (downloadState == 1) {
            downloadTextView.setText("版权受限");
            downloadIconView.setImageResource(R.drawable.details_download_bigd);
            downloadTextView.setTextColor(Color.parseColor("#bbbbbb"));
            funTagView.setVisibility(View.INVISIBLE);
        } else {
            downloadTextView.setText("下载");
            downloadIconView.setImageResource(R.drawable.details_download_bign);
            downloadTextView.setTextColor(Color.WHITE);
            funTagView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isVipSupport() {
        // Either of the two UserInfoModule checks is enough.
        return UserInfoModule.isMonthlyMember() || UserInfoModule.isVipValid();
    }

    /**
     * 亮度同步
     */
    private void syncBrightnessFromWindow() {
        if (!(this.context instanceof Activity)) {
            return;
        }
        Window localWindow = ((Activity)this.context).getWindow();
        if (localWindow == null) {
            return;
        }
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        if (localLayoutParams == null) {
            return;
        }
        // A negative screenBrightness means the window follows the system preference, so the
        // system setting is read instead.
        float temp  = localLayoutParams.screenBrightness;
        if (temp < 0)
        {
            try {
                ContentResolver localContentResolver = this.context.getApplicationContext().getContentResolver();
                // The system setting runs 0 to 255, so 128 gives about 0.50 and progress 50.
                temp  = Settings.System.getInt(localContentResolver, "screen_brightness") / 255.0F;
            } catch (Exception localException) {
                if (DebugLog.isDebug()){
                    localException.printStackTrace();
                }
            }
        }
        // The cast truncates toward zero, so 0.999 gives progress 99.
        brightnessSeekBar.setProgress((int)(temp * 100.0f));
    }
}
