/*
 * Overlay over a playing vertical roll ad, with back, title, play/pause, seek bar, change-screen,
 * banner and detail controls. init inflates the layout once; initViews then wires the playback
 * controls, and initBanner and initDetail wire the ad taps, which go through isAdClickable before
 * a Cupid click event is sent. The overlay consumes every touch, so none reach the views
 * underneath. ProgressChangeListener updates the time label while the user drags, seeks and
 * resumes on release, and posts delayed messages to a SeekBarHandler. reset cancels the animators,
 * hides the overlay and clears the ad.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.common.SeekBarHandler;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.presenter.AdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdClickHandler;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.tools.DisplayUtils;

public class AdOverLayView extends FrameLayout {
    private CupidAD<PreAD> ad;
    private PlayerContext invoker;
    private AdPresenter presenter;
    /**
     * -1 until initViews runs; after that it holds the status-bar height, which is used as the
     * tablet top margin.
     */
    private int screenWidth = -1;
    /**
     * Top margin for the back and title views on phones.
     */
    private int defaultMargin = DisplayUtils.dpToPx(2);

    private AdBannerView bannerView;
    private AdDetailView detailView;
    private RelativeLayout bottomContent;
    private ImageView backView;
    private TextView titleView;
    private RelativeLayout progressLayout;
    private TextView durationView;
    private TextView currentTimeView;
    private ImageButton pauseButton;
    private SeekBar progressBar;
    private ImageView changeScreenView;

    private View rootView;

    /**
     * Cancelled together by cancelAnimators when the overlay is reset.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Bound to progressBar in initViews, and receives the delayed messages posted when a drag
     * starts and stops.
     */
    private SeekBarHandler progressHandler;

    public AdOverLayView(@NonNull Context context) {
        super(context);
        init();
    }

    public AdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdOverLayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_overlay, this);
        }
        initViews();
        initBanner();
        initDetail();
    }

    /**
     * Returns false when the invoker has no activity; otherwise returns whether AdClickHandler
     * took the click. The banner and detail handlers send their Cupid event only when this is
     * true. invoker must be set before any tap.
     */
    private boolean isAdClickable() {
        Activity activity = invoker.getActivity();
        if (activity != null) {
            return AdClickHandler.handleClick(activity, CupidAdUtils.createAdClickData(ad, invoker.getPlayerInfo(), false));
        }
        return false;
    }

    public void setAdInvoker(PlayerContext invoker) {
        this.invoker = invoker;
    }

    public void setAdPresenter(AdPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 取消显示/隐藏动画
     */
    private void cancelAnimators() {
        AnimUtils.cancel(showAnimator);
        AnimUtils.cancel(hideAnimator);
    }

    private void initBanner() {
        bannerView = (AdBannerView) rootView.findViewById(R.id.roll_vertical_banner);
        bannerView.setClickListener(new BannerClickListener() {
            @Override
            public void onDetailClick() {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
                }
            }

            @Override
            public void onCloseClick() {
                // Closing the banner resets the whole overlay and clears ad, not just the banner.
                reset();
            }

            @Override
            public void onBannerClick() {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
                }
            }
        });
    }

    private void initDetail() {
        detailView = (AdDetailView) rootView.findViewById(R.id.roll_vertical_detail);
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button");
                }
            }
        });
    }

    /**
     * A null progressLayout means setup has not run yet, so the views are found and wired only
     * once.
     */
    private void initViews() {
        if (progressLayout == null) {
            screenWidth = DisplayUtils.getStatusBarHeight(getContext());
            bottomContent = (RelativeLayout) rootView.findViewById(R.id.bottom_content);
            backView = (ImageView) rootView.findViewById(R.id.roll_vertical_back);
            titleView = (TextView) rootView.findViewById(R.id.roll_vertical_title);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.play_progress_layout);
            durationView = (TextView) rootView.findViewById(R.id.player_duration);
            currentTimeView = (TextView) rootView.findViewById(R.id.player_currentTime);
            pauseButton = (ImageButton) rootView.findViewById(R.id.player_pauseBtn);
            progressBar = (SeekBar) rootView.findViewById(R.id.play_progress);
            // The handler is given the seek bar before the change listener is attached, so the
            // listener's first messages already have a target.
            progressHandler = new SeekBarHandler();
            progressHandler.setSeekBar(progressBar);
            progressBar.setOnSeekBarChangeListener(new ProgressChangeListener());
            changeScreenView = (ImageView) rootView.findViewById(R.id.player_changscreen);

            pauseButton.setOnClickListener(pauseClickListener);
            changeScreenView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.adUIEvent(8, null);
                    }
                }
            });
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != presenter) {
                        presenter.adUIEvent(1, null);
                    }
                }
            });

            // 拦截触摸事件，不向下层传递
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Setting a listener also marks the overlay as clickable.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // On a tablet, back and title sit below the status bar (screenWidth); on a phone they
            // use 2dp. Only backView's params are set back explicitly.
            MarginLayoutParams bv = (MarginLayoutParams) backView.getLayoutParams();
            boolean isTablet = DeviceUtils.isTablet(backView);
            bv.topMargin = isTablet ? screenWidth : defaultMargin;
            MarginLayoutParams tv = (MarginLayoutParams) titleView.getLayoutParams();
            tv.topMargin = isTablet ? screenWidth : defaultMargin;
            backView.setLayoutParams(bv);
        }
    }

    /**
     * Stops any show or hide animation first, then sets the detail, banner and overlay to gone and
     * drops the ad, so later taps carry no ad.
     */
    public void reset() {
        cancelAnimators();
        hideViews();
        ad = null;
    }

    private void updateCurrentTime(int currentTime) {
        if (currentTimeView != null) {
            currentTimeView.setText(StringUtils.stringForTime(currentTime));
        }
    }

    public void hideViews() {
        ViewUtils.goneView(detailView);
        ViewUtils.goneView(bannerView);
        ViewUtils.goneView(this);
    }

    /**
     * When the player is playing, it sends UI event 3, otherwise event 2. On success it reads the
     * state again to pick the icon: playing shows the pause icon, and paused shows the play icon.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (invoker != null && presenter != null) {
                boolean isPlaying = invoker.getCurrentState().isOnPlaying();
                boolean success = presenter.adUIEvent(isPlaying ? 3 : 2, null);
                if (success) {
                    // Reading the state again, rather than flipping the earlier value, keeps the
                    // icon in line with what the player actually did.
                    isPlaying = invoker.getCurrentState().isOnPlaying();
                    pauseButton.setBackgroundResource(isPlaying ? R.drawable.qiyi_sdk_play_ads_seek_pause : R.drawable.qiyi_sdk_play_ads_seek_player);
                }
            }
        }
    };

    /**
     * 监听播放进度改变
     */
    private class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * startProgress and stopProgress record the positions where a drag began and ended;
         * progress holds the latest position seen.
         */
        private int stopProgress = 0;
        private int startProgress = 0;
        private int progress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // 更新当前时间
                updateCurrentTime(progress);
                this.progress = progress;
                PlayerLog.debug("PLAY_SDK_AD_ROLL", "AdOverLayView", " onProgressChanged. progress: ", progress, "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            this.progress = progress;
            startProgress = progress;
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "AdOverLayView", " onStartTrackingTouch. startProgres: ", progress, "");

            // Posts what 0 with arg1 1 to SeekBarHandler after 60ms.
            Message message = new Message();
            message.arg1 = 1;
            message.what = 0;
            progressHandler.sendMessageDelayed(message, 60);
        }

        /**
         * Seeks the player to the release position and resumes play; with no invoker, both steps
         * are skipped, but the handler message is still posted.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            this.progress = progress;
            stopProgress = progress;
            PlayerLog.debug("PLAY_SDK_AD_ROLL", "AdOverLayView", " onStopTrackingTouch. lastProgress: ", progress, "");
            if (invoker != null) {
                invoker.seekTo(this.progress);
                invoker.playOrPause(true);
            }
            // Posts what 1 with arg1 4 to SeekBarHandler after 60ms.
            Message message = new Message();
            message.arg1 = 4;
            message.what = 1;
            progressHandler.sendMessageDelayed(message, 60);
        }
    }
}
