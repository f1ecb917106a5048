/*
 * Builds and drives the bottom control bar of a landscape video player: seek bar, play/pause, next
 * episode, time text, quality, speed, Dolby, subtitle, audio track and barrage controls. A long
 * config value is checked first, and its component bits decide which views are visible. Player
 * state is read from the presenter, and clicks are reported in two places: first to an optional
 * click listener as a landscape component spec plus data, then to the presenter (play/pause, right
 * panels, audio switching). The presenter must be set before initComponent, because layout reads
 * it. After release, the methods that use the presenter or context must not be called.
 */
package com.iqiyi.videoview.viewcomponent.landscape;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.model.EpisodeModel;
import com.iqiyi.acg.videocomponent.model.UserVideoLocalConfigModel;
import com.iqiyi.acg.videocomponent.utils.LocalConfigManager;
import com.iqiyi.video.qyplayersdk.util.DolbySupportChecker;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.videoview.util.ActivityBackHelper;
import com.iqiyi.videoview.util.ResUtils;
import com.iqiyi.videoview.util.ViewFinder;
import com.iqiyi.videoview.panelservice.dolby.DolbyAnimator;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeBottomComponent;
import com.iqiyi.videoview.viewcomponent.landscape.ILandscapeComponentContract.ILandscapeBottomPresenter;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.LandscapeBottomConfigBuilder;
import com.iqiyi.videoview.widgets.ProgressHandler;
import com.iqiyi.videoview.widgets.QYVideoViewSeekBar;

import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;
import org.teldetix.video.constants.AudioLanguageMap;
import org.teldetix.video.mode.PlayerRate;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.multiwindow.MultiWindowManager;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * Subclasses can add views through onInitBaseComponent, initCustomComponent and reLayoutComponent,
 * which run after the base views are found and laid out.
 */
public class LandscapeBaseBottomComponent implements OnClickListener,
        ILandscapeBottomComponent<ILandscapeBottomPresenter> {
    /**
     * Log tag used only by verifyConfig's debug output.
     */
    private static final String TAG = "{LandscapeBaseBottomComponent}";
    protected Context mContext;
    protected RelativeLayout mComponentLayout;
    protected TextView mPositionAndDurationTxt;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected View mBackground;
    private LottieAnimationView mLottiePause;
    protected RelativeLayout mBottom;
    protected ImageButton mPauseBtn;
    protected ImageView mNextImg;
    protected TextView mEpisodeTxt;
    protected TextView mPlaySpeedTxt;
    protected TextView mBitStreamTxt;
    protected TextView mDolbyTxt;
    protected ImageView mDolbyVipImg;
    protected TextView mSubtitleTxt;
    protected TextView mAudioTrackTxt;
    private ImageView im_barrage_switch;
    private ImageView im_barrage_setting;
    private TextView tx_barrage;
    private ILandscapeBottomPresenter mBottomPresenter;
    private IPlayerComponentClickListener mComponentClickListener;
    /**
     * Holds only the component bits returned by verifyConfig; layoutBaseComponent tests single
     * bits of it to show or hide each view.
     */
    private long mComponentConfig;
    /**
     * Seek bar progress saved when a drag starts; onStopTrackingTouch compares the end progress
     * with it to label the seek forward or backward.
     */
    private int mStartSeekPostion;
    /**
     * Last quality read in updateBitStreamText (called from show and updateComponentText); it
     * stays null until then, which blocks the quality panel in performRateClick.
     */
    private PlayerRate mCurrentBitStream;
    private RelativeLayout mParent;
    /**
     * Wraps the seek bar; the touch callbacks post delayed messages to it.
     */
    private ProgressHandler mSeekBarHandler;

    /**
     * Animation container inflated lazily by the first showDolbyDolbyAnimation call, then reused.
     */
    private RelativeLayout mDolbyOpeningView;
    /**
     * Screen position of the Dolby text, captured just before the animation starts and used to
     * place it.
     */
    private int[] mLocation;
    /**
     * Created once on the first animation and kept for later runs.
     */
    private DolbyAnimator mDolbyAnimation;
    //切换清晰度tip
    private View change_bit_tip;

    /**
     * Only stores references; no views are touched until initComponent.
     */
    public LandscapeBaseBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
    }

    @Override
    public void initComponent(long config) {
        // The steps run in order: the config is checked first, then base views are inflated
        // (layout reads the config), then the subclass hooks run.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public void modifyConfig(long config) {
        // If the checked config matches the current one, nothing happens; otherwise views are
        // shown or hidden again without re-inflating.
        long verifiedConfig = verifyConfig(config);
        if (mComponentConfig == verifiedConfig) {
            return;
        }
        mComponentConfig = verifiedConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        // A config whose type part is not Long.MIN_VALUE is rejected and replaced by the builder's
        // default, so callers always get a usable component mask.
        boolean isConfigValid = ComponentSpec.getType(config) == Long.MIN_VALUE;
        if (!isConfigValid) {
            config = LandscapeBottomConfigBuilder.DEFAULT;
        }

        // Only the component part is kept and stored, and the layout code tests that part alone.
        return ComponentSpec.getComponent(config);
    }

    private void initBaseComponent() {
        // The background goes in first, so it is added to the parent before the inflated bar.
        initBottomComponentBackground();
        // Any bar left from an earlier init is removed before inflating, so a second initComponent
        // call does not leave two "bottomLayout" views in the parent.
        mComponentLayout = ViewFinder.findViewByName(mParent, "bottomLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(
                PlayerResourcesTool.getResourceIdForLayout("player_landscape_bottom_view"), mParent, true);

        // The lookup is by resource name. If the inflated layout has no "bottomLayout", no view
        // fields are set and later calls that touch them will fail.
        mComponentLayout = ViewFinder.findViewByName(mParent, "bottomLayout");
        if (mComponentLayout != null) {
            mProgressSkBar = ViewFinder.findViewByName(mParent, "play_progress");
            // The seek bar listener must be in place before the handler is built around the same
            // seek bar.
            mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mSeekBarHandler = new ProgressHandler(mProgressSkBar);
            mBottom = ViewFinder.findViewByName(mParent, "bottom");
            mPauseBtn = ViewFinder.findViewByName(mParent, "btn_pause");
            mLottiePause = ViewFinder.findViewByName(mParent, "lottie_pause");
            mNextImg = ViewFinder.findViewByName(mParent, "im_play_next");
            mNextImg.setOnClickListener(this);

            mPositionAndDurationTxt = ViewFinder.findViewByName(mParent, "tv_position_and_duration");
            mEpisodeTxt = ViewFinder.findViewByName(mParent, "tv_change_episode");
            mEpisodeTxt.setOnClickListener(this);
            mPlaySpeedTxt = ViewFinder.findViewByName(mParent, "tv_play_speed");
            mPlaySpeedTxt.setOnClickListener(this);
            mBitStreamTxt = ViewFinder.findViewByName(mParent, "tv_play_rate");
            mBitStreamTxt.setOnClickListener(this);
            mDolbyTxt = ViewFinder.findViewByName(mParent, "tv_dolby");
            mDolbyTxt.setOnClickListener(this);
            mDolbyVipImg = ViewFinder.findViewByName(mParent, "dolby_vip_img");
            mSubtitleTxt = ViewFinder.findViewByName(mParent, "tv_subtitle");
            mSubtitleTxt.setOnClickListener(this);
            mAudioTrackTxt = ViewFinder.findViewByName(mParent, "tv_audio_track");
            mAudioTrackTxt.setOnClickListener(this);
            im_barrage_switch = ViewFinder.findViewByName(mParent, "im_barrage_switch");
            im_barrage_switch.setOnClickListener(this);
            im_barrage_setting = ViewFinder.findViewByName(mParent, "im_barrage_setting");
            im_barrage_setting.setOnClickListener(this);
            tx_barrage = ViewFinder.findViewByName(mParent, "tx_barrage");
            // Fetched here but only shown or hidden in show(); it gets no click listener.
            change_bit_tip = ViewFinder.findViewByName(mParent, "change_bit_tip");
            tx_barrage.setOnClickListener(this);
            // The subclass hook runs after every base view is found but before the visibility
            // pass.
            onInitBaseComponent();
            layoutBaseComponent();
        }
    }

    private void initBottomComponentBackground() {
        // An existing background view in the parent is reused; a gradient view aligned to the
        // parent bottom is only created when none is found.
        mBackground = ViewFinder.findViewByName(mParent, "player_bottom_backgroud");
        if (mBackground == null) {
            mBackground = new View(mContext);
            int height = ResUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.addView(mBackground, layoutParams);
            mBackground.setBackgroundDrawable(ResUtils.getDrawable("player_bottom_gradient_bg"));
            // The new view gets the same id name as the lookup, so a later init finds it and does
            // not add a second one.
            mBackground.setId(PlayerResourcesTool.getResourceIdForID("player_bottom_backgroud"));
        }
    }

    protected void onInitBaseComponent() {

    }

    /**
     * Each view is tied to one config bit. Seek bar, next, time text and quality depend on their
     * bit alone. Dolby, subtitle and audio track also need presenter support. With the Dolby bit
     * set, the presenter must not be null.
     */
    private void layoutBaseComponent() {
        boolean isEnable = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        layoutPause();

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 16384L);
        mNextImg.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 512L);
        mPositionAndDurationTxt.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mBitStreamTxt.setVisibility(isEnable ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        // The presenter is only queried when the Dolby bit is set, because && short-circuits.
        if (isEnable && mBottomPresenter.isSupportDolby()) {
            mDolbyTxt.setVisibility(View.VISIBLE);
        } else {
            mDolbyTxt.setVisibility(View.GONE);
        }

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        // Subtitles count as supported when the presenter's info holds a non-empty subtitle list.
        mSubtitleTxt.setVisibility(isEnable && isSupportSubtite() ? View.VISIBLE : View.GONE);

        isEnable = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        // The audio track button needs both its bit and at least two distinct languages; with one
        // language there is nothing to switch.
        if (!isEnable || !isSupportAtLeastTwoLanguageAudioTrack()) {
            mAudioTrackTxt.setVisibility(View.GONE);
        } else {
            mAudioTrackTxt.setVisibility(View.VISIBLE);
        }
    }

    private void layoutPause() {

        // The click listener is attached only when the pause bit is set; once attached it stays
        // even if a later config hides the button.
        boolean isEnable = ComponentsHelper.isEnable(mComponentConfig, 2L);
        if (isEnable) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private boolean isSupportSubtite() {
        // Returns false for null info, a null list or an empty list, and true for one or more
        // subtitles.
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo != null) {
            List<Subtitle> allSubtitles = subtitleInfo.getAllSubtitles();
            if (allSubtitles != null && !allSubtitles.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares every later track's language with the first track's. For languages [1, 1, 2] the
     * loop finds 2 at position 2 and returns true; for [1, 1] or a single track it returns false.
     */
    private boolean isSupportAtLeastTwoLanguageAudioTrack() {
        boolean result = false;
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return false;
        }

        List<AudioTrack> allAudioTracks = audioTrackInfo.getAllAudioTracks();
        if (allAudioTracks == null || allAudioTracks.isEmpty()) {
            return false;
        }

        int firstAudioTrackLanguage = allAudioTracks.get(0).getLanguage();
        for (int position = 1, size = allAudioTracks.size(); position < size; position++) {
            AudioTrack currentTrack = allAudioTracks.get(position);
            // Null entries after the first are skipped rather than counted as a different
            // language.
            if (currentTrack != null && currentTrack.getLanguage() != firstAudioTrackLanguage) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * One shared listener. Drag start and drag stop tell the presenter a seek is beginning or
     * ending, and the stop also reports a SeekEvent to the click listener.
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
            if (isFromUser) {
                // Only user drags reach the presenter; setProgress calls from updateProgress also
                // fire this callback, but with isFromUser false.
                mBottomPresenter.onChangeProgressFromUser(progress);
            }

            // The buffered mark is current position plus buffer length, both truncated to int; a
            // position of 10000 and a buffer of 5000 give a secondary progress of 15000.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition()
                    + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The start progress is saved before the secondary bar is cleared, so the stop handler
            // has it for the direction check.
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);

            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // Posts a message to the progress handler after a 60 ms delay; the stop handler posts
            // a different what/arg1 pair with the same delay.
            mSeekBarHandler.sendMessageDelayed(msg, 60L);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());

            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            mSeekBarHandler.sendMessageDelayed(msg, 60L);

            if (mComponentClickListener != null) {
                int progress = seekBar.getProgress();
                // Equal progress counts as forward. A drag from 30000 to 25000 gives type 2, and
                // from 30000 to 30000 gives type 1.
                boolean isForward = progress >= mStartSeekPostion;
                Object data = new SeekEvent((isForward ? 1 : 2), progress);
                // The seek event goes out under the same bit (8) that layoutBaseComponent uses for
                // the seek bar.
                long spec = ComponentSpec.makeLandscapeComponentSpec(8L);
                mComponentClickListener.onPlayerComponentClicked(spec, data);
            }
        }
    };

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // The icon shows the action that is not current: the pause drawable while playing and the
        // play drawable while paused.
        Drawable btnPauseDrawable = isPlaying ? ResUtils.getDrawable("player_pause_default") : ResUtils.getDrawable("player_play_default");
        mPauseBtn.setImageDrawable(btnPauseDrawable);
    }

    /**
     * Subclass hook, run once from initComponent after the base views are laid out.
     */
    protected void initCustomComponent() {
    }

    /**
     * Subclass hook, run after initComponent and after each modifyConfig that changes the config.
     */
    protected void reLayoutComponent() {
    }

    @Override
    public void show() {
        // Refreshes everything from the presenter on each show, so state that changed while hidden
        // is picked up here.
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        int duration = (int) mBottomPresenter.getDuration();
        // The seek bar max is reset to the duration on every show, so seek bar progress and the
        // time text use the same units as the presenter's position and duration.
        mProgressSkBar.setMax(duration);

        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        updateProgress(mBottomPresenter.getCurrentPosition());
        updateBitStreamText();
        updateSpeedText();
        mNextImg.setEnabled(hasNextEpisode());
        // The episode button is enabled only when there are at least two episodes; null or one
        // episode disables it.
        mEpisodeTxt.setEnabled(!(getEpisodes() == null || getEpisodes().size() <= 1));
        //弹幕开关的显示状态
        im_barrage_switch.setVisibility(BarrageManager.getInstance().isBarrageSwitchEnabled() ? View.VISIBLE : View.GONE);
        //弹幕开关图片状态改变，根据弹幕是否显示
        if (im_barrage_switch.getVisibility() == View.VISIBLE) {
            // Image level 0 means barrage open and level 1 means closed;
            // performBarrageSwitchBtnclick toggles between these two levels.
            im_barrage_switch.setImageLevel(BarrageConfigManager.getInstance().getBarrageConfig(mContext).isBarrageOpen() ? 0 : 1);
        }
        //弹幕设置的显示状态，根据弹幕开关是否开启，和弹幕设置按钮是否显示
        im_barrage_setting.setVisibility(BarrageManager.getInstance().isBarrageSwitchEnabled() && BarrageConfigManager.getInstance().getBarrageConfig(mContext).isBarrageOpen() ? View.VISIBLE : View.GONE);
        //发弹幕是否显示，根据弹幕开关是否开启，和弹幕设置按钮是否显示
        tx_barrage.setVisibility(BarrageManager.getInstance().isSendBarrageEnabled() && BarrageConfigManager.getInstance().getBarrageConfig(mContext).isBarrageOpen() ? View.VISIBLE : View.GONE);

        //控制清晰度切换的tips显示
        int showTipNum = LocalConfigManager.getInstance().getChangeRateTipShowedState();
        // The quality tip appears only when the stored state is 1. State 2 is saved right after,
        // so the tip shows on one show() only and is hidden on later ones.
        if (showTipNum == 1) {
            change_bit_tip.setVisibility(View.VISIBLE);
            UserVideoLocalConfigModel model = LocalConfigManager.getInstance().getLocalConfig();
            if (model == null) {
                // A missing local config is replaced by a new model, so the "shown" state can
                // still be saved.
                model = new UserVideoLocalConfigModel();
            }
            model.setChangeRateTipShowedState(2);
            LocalConfigManager.getInstance().saveLocalConfig(model);
        } else {
            change_bit_tip.setVisibility(View.GONE);
        }


    }

    private void updateSpeedText() {
        // The label is only rewritten after the presenter reports a speed change; otherwise the
        // layout's default text stays.
        if (mBottomPresenter.speedHasChanged()) {
            int currentSpeed = mBottomPresenter.getCurrentSpeed();
            String speedShowText = "";
            // Speed is given in hundredths. For example, 125 maps to the 1.25x label. Any value
            // not listed sets an empty label.
            switch (currentSpeed) {
                case 75:
                    speedShowText = "0.75倍速";
                    break;
                case 100:
                    speedShowText = "1.0倍速";
                    break;
                case 125:
                    speedShowText = "1.25倍速";
                    break;
                case 150:
                    speedShowText = "1.5倍速";
                    break;
                case 200:
                    speedShowText = "2.0倍速";
                    break;
            }
            mPlaySpeedTxt.setText(speedShowText);
        }
    }

    @Override
    public boolean isShowing() {
        // Visibility of the bar layout alone is checked; the separate background view is ignored.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        // The background is hidden with the bar, so no gradient is left showing.
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void updateProgress(long progress) {
        // Position and duration are cast to int before formatting, and the same int position
        // drives the seek bar.
        String pos = StringUtils.stringForTime((int) progress);
        String dur = StringUtils.stringForTime((int) mBottomPresenter.getDuration());
        mPositionAndDurationTxt.setText(pos + "/" + dur);
        mProgressSkBar.setProgress((int) progress);
    }

    @Override
    public void updateComponentText(long componentConfig) {
        // Only specs whose type part is Long.MIN_VALUE are handled. The component bit then picks
        // the text to refresh, using the same bits as layoutBaseComponent.
        if (ComponentSpec.getType(componentConfig) == Long.MIN_VALUE) {
            long component = ComponentSpec.getComponent(componentConfig);
            if (component == 1024L) {
                updateBitStreamText();
            } else if (component == 4096L) {
                updateSubtitleText();
            } else if (component == 8192L) {
                updateAudioTrackText();
            } else if (component == 2048L) {
                onDolbyStateChanged();
            }
        }
    }

    @Override
    public void onDolbyStateChanged() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            if (currentAudioTrack != null && currentAudioTrack.getType() == 1
                    && mDolbyAnimation != null) {
            }
        }
    }

    private void updateBitStreamText() {
        // A null bit-rate info leaves both the label and mCurrentBitStream unchanged.
        BitRateInfo bitRateInfo = mBottomPresenter.getCurrentBitStreamInfo();
        if (bitRateInfo != null) {
            mCurrentBitStream = bitRateInfo.getCurrentBitRate();
            String rateShowText = getBitShowText(mCurrentBitStream);
            mBitStreamTxt.setText(rateShowText);
        }
    }

    /**
     * Maps a rate code to its label: 4, 8, 16, 128, 512, 1024, 2048. A null rate or any other code
     * gives an empty string. For example, rate 16 gives the third label.
     */
    private String getBitShowText(PlayerRate rate) {
        String rateShowText = "";
        if (rate == null) {
            rateShowText = "";
        } else if (rate.getRate() == 4) {
            rateShowText = "流畅";
        } else if (rate.getRate() == 8) {
            rateShowText = "高清";
        } else if (rate.getRate() == 16) {
            rateShowText = "超清";
        } else if (rate.getRate() == 128) {
            rateShowText = "省流";
        } else if (rate.getRate() == 512) {
            rateShowText = "蓝光";
        } else if (rate.getRate() == 1024) {
            rateShowText = "蓝光2K";
        } else if (rate.getRate() == 2048) {
            rateShowText = "蓝光4K";
        }
        return rateShowText;
    }

    private void updateSubtitleText() {
        SubtitleInfo subtitleInfo = mBottomPresenter.getSubtitleInfo();
        if (subtitleInfo != null) {
            Subtitle currentSubtitle = subtitleInfo.getCurrentSubtitle();
            mSubtitleTxt.setText(currentSubtitle.getLanguage());
        }
    }

    private void updateAudioTrackText() {
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo != null) {
            AudioTrack currentAudioTrack = audioTrackInfo.getCurrentAudioTrack();
            // The label comes from the language-name map, keyed by the current track's language
            // code.
            mAudioTrackTxt.setText(AudioLanguageMap.LANGUAGE_NAMES.get(currentAudioTrack.getLanguage()));
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        // Called from outside when playback state changes; the pause click itself does not change
        // the icon.
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public List<EpisodeModel> getEpisodes() {
        // Returns null, not an empty list, when no presenter is set; callers check for null.
        return mBottomPresenter == null ? null : mBottomPresenter.getEpisodes();
    }

    /**
     * Finds the first episode marked as playing and returns true only if another episode follows
     * it. With three episodes, playing index 1 gives true and playing index 2 gives false. With no
     * episode playing, or a null or empty list, it returns false.
     */
    private boolean hasNextEpisode() {
        List<EpisodeModel> episodes = getEpisodes();
        if (episodes != null && episodes.size() != 0) {
            boolean hasNext0 = episodes != null && episodes.size() > 0;
            boolean hasNext1 = false;
            if (hasNext0) {
                for (int i = 0; i < episodes.size(); i++) {
                    if (episodes.get(i).isPlay()) {
                        if (i + 1 < episodes.size()) {
                            hasNext1 = true;
                            return hasNext1;
                        }
                        break;
                    }
                }
            }
            return hasNext1;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button is matched by reference against the stored view fields. The pause button
        // only reaches here once layoutPause has attached this listener.
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mBitStreamTxt) {
            performRateClick();
        } else if (v == mDolbyTxt) {
            performDolbyClick();
        } else if (v == mSubtitleTxt) {
            performSubtitleClick();
        } else if (v == mAudioTrackTxt) {
            performAudioTrackClick();
        } else if (v == mEpisodeTxt) {
            performEpisodeBtnclick();
        } else if (v == mNextImg) {
            performNextEpisodeBtnclick();
        } else if (v == im_barrage_switch) {
            performBarrageSwitchBtnclick();
        } else if (v == im_barrage_setting) {
            performBarrageSettingBtnclick();
        } else if (v == tx_barrage) {
            performBarrageSendBtnclick();
        } else if (v == mPlaySpeedTxt) {
            performPlaySpeedBtnClick();
        }
    }

    private void performPlaySpeedBtnClick() {
        if (mComponentClickListener != null) {
            // The listener gets mCurrentBitStream as data here, as with the quality and episode
            // clicks; then right panel 8 is requested.
            long spec = ComponentSpec.makeLandscapeComponentSpec(2097152L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        mBottomPresenter.showRightPanel(8);
    }

    //弹幕开关按钮的点击
    private void performBarrageSwitchBtnclick() {
        // The level is toggled first; the setting and send views then follow the new level. Level
        // 0 shows the setting button, and the send button only shows when sending is also enabled.
        im_barrage_switch.setImageLevel(im_barrage_switch.getDrawable().getLevel() == 0 ? 1 : 0);
        im_barrage_setting.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 ? View.VISIBLE : View.GONE);
        tx_barrage.setVisibility(im_barrage_switch.getDrawable().getLevel() == 0 && BarrageManager.getInstance().isSendBarrageEnabled() ? View.VISIBLE : View.GONE);
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(262144L);
            // The boolean sent is true when the new level is 1, the level show() uses for a closed
            // barrage.
            mComponentClickListener.onPlayerComponentClicked(spec, im_barrage_switch.getDrawable().getLevel() == 1);
        }
    }

    //弹幕设置按钮的点击
    private void performBarrageSettingBtnclick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(524288L);
            mComponentClickListener.onPlayerComponentClicked(spec, null);
        }
        // After the listener is notified, the presenter is asked for right panel 7.
        mBottomPresenter.showRightPanel(7);
    }

    /**
     * Only notifies the listener; no panel or view changes here.
     */
    private void performBarrageSendBtnclick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(1048576L);
            mComponentClickListener.onPlayerComponentClicked(spec, null);
        }
    }

    private void performNextEpisodeBtnclick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(16384L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        // The enabled state is computed again right after the listener is notified, from the
        // presenter's current episode list.
        mNextImg.setEnabled(hasNextEpisode());
    }

    private void performEpisodeBtnclick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(131072L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }
        // Right panel 0 opens after the listener is notified.
        mBottomPresenter.showRightPanel(0);
    }

    private void performPauseBtnClick() {
        // The state is read once before anything acts, so the listener and the presenter both get
        // the same requested state (the opposite of it).
        boolean isPlaying = mBottomPresenter.isPlaying();

        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(2L);
            mComponentClickListener.onPlayerComponentClicked(spec, !isPlaying);
        }

        mBottomPresenter.playOrPause(!isPlaying);

    }

    private void performRateClick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(1024L);
            mComponentClickListener.onPlayerComponentClicked(spec, mCurrentBitStream);
        }

        // The listener is always told about the click, but right panel 1 only opens when the
        // presenter, its bit-rate info, the rate list and a non-zero current rate all exist.
        boolean isBitStreamInfoInvalid = mBottomPresenter == null
                || mBottomPresenter.getCurrentBitStreamInfo() == null
                || mBottomPresenter.getCurrentBitStreamInfo().getAllBitRates() == null
                || mCurrentBitStream == null
                || mCurrentBitStream.getRate() == 0;
        if (!isBitStreamInfoInvalid) {
            mBottomPresenter.showRightPanel(1);
        }
    }

    private void performDolbyClick() {
        if (mBottomPresenter == null) {
            return;
        }

        // If the presenter reports no Dolby support, a toast is shown and the audio track is not
        // switched.
        if (!mBottomPresenter.isSupportDolby()) {
            ToastUtils.defaultToast(mContext,
                    ResUtils.getString("player_landscape_rate_fast_toast"));
            return;
        }

        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (audioTrackInfo == null) {
            return;
        }

        AudioTrack audioTrack = audioTrackInfo.getCurrentAudioTrack();
        if (audioTrack == null) {
            return;
        }
        AudioTrack targetAudioTrack;

        // A current track of type 1 means Dolby is on. The click asks for the other track and
        // marks the button off at once with state 2. Turning Dolby on does not change the button
        // here.
        if (audioTrack.getType() == 1) {
            targetAudioTrack = mBottomPresenter.getOneAudioTrack(false);
            setDolbyTxtState(2);
        } else {
            targetAudioTrack = mBottomPresenter.getOneAudioTrack(true);

            long dolbyTrialWatchingEndTime = mBottomPresenter.getDolbyTrialWatchingEndTime();
            boolean isVip = PlayerPassportUtils.isVip();
            // The trial counts as active when an end time is set and the position is more than
            // 5000 before it. With end 60000, position 50000 plays the animation and 56000 does
            // not. An end of 0 never counts.
            boolean isWatching = dolbyTrialWatchingEndTime == 0
                    || mBottomPresenter.getCurrentPosition() >= dolbyTrialWatchingEndTime - 5000 ? false : true;
            if (isVip || isWatching) {
                int[] locations = new int[2];
                // The button's screen position is captured before the animation starts, since
                // showDolbyDolbyAnimation places it from mLocation.
                mDolbyTxt.getLocationOnScreen(locations);
                mLocation = locations;
                showDolbyDolbyAnimation();
            }
        }

        // Runs on both branches, even when the animation is skipped; the presenter gets whatever
        // track getOneAudioTrack returned.
        mBottomPresenter.switchAudioStream(targetAudioTrack);

    }

    /**
     * Right panel 4 opens after the listener is notified; the listener gets no data.
     */
    private void performSubtitleClick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(4096L);
            mComponentClickListener.onPlayerComponentClicked(spec, null);
        }
        mBottomPresenter.showRightPanel(4);
    }

    /**
     * Right panel 2 opens after the listener is notified.
     */
    private void performAudioTrackClick() {
        if (mComponentClickListener != null) {
            long spec = ComponentSpec.makeLandscapeComponentSpec(8192L);
            mComponentClickListener.onPlayerComponentClicked(spec, null);
        }
        mBottomPresenter.showRightPanel(2);
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener) {
        // May be null; every click path checks for null before calling it.
        mComponentClickListener = componentClickListener;
    }

    @Override
    public ILandscapeBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull ILandscapeBottomPresenter presenter) {
        // Must be called before initComponent, since layout and show() read the presenter.
        mBottomPresenter = presenter;
    }

    @Override
    public void release() {
        // Clears only the context, config and presenter; the views stay attached to the parent.
        mContext = null;
        mComponentConfig = 0;
        mBottomPresenter = null;
    }

    private void showDolbyDolbyAnimation() {
        if (mBottomPresenter == null) {
            return;
        }
        // The animation layout is inflated into mParent only once and reused on later calls.
        if (mDolbyOpeningView == null) {
            LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(
                    PlayerResourcesTool.getResourceIdForLayout("player_landscape_dolby_animation"), mParent, true);
            mDolbyOpeningView = ViewFinder.findViewByName(mParent, "player_landscape_dolby_opening_animation");
        }
        AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();
        if (mDolbyAnimation == null) {
            mDolbyAnimation = new DolbyAnimator(mDolbyOpeningView);
        }
        // The animation is switched to Atmos mode when the presenter reports Atmos support for the
        // current track info.
        if (mBottomPresenter.isSupportAtmos(audioTrackInfo)) {
            mDolbyAnimation.setAtmos(true);
        } else {
            mDolbyAnimation.setAtmos(false);
        }
        int iconHeight = ActivityBackHelper.dipToPx(42);
        // Positioning is skipped when no location has been captured; the animation then starts
        // with its earlier settings.
        if (mLocation != null && mLocation.length == 2) {
            // The length is the width from the button to the right screen edge. On a 1920 px
            // screen with the button at x 1600, it is 320, and the three lengths below become 106,
            // 53 and 40 by integer division.
            int length = ScreenTool.getWidth(mContext) - mLocation[0];
            // The animation is placed 42 dp above the button's top, while the icon height given to
            // it is 40 dp.
            mDolbyAnimation.setLocation(mLocation[0], mLocation[1] - iconHeight);
            mDolbyAnimation.setLengths(length / 3, length / 6, length / 8);
            mDolbyAnimation.setIconHeight(ActivityBackHelper.dipToPx(40));
            DebugLog.d("dolby",
                    "location X = " + mLocation[0],
                    " ; location Y = ", mLocation[1],
                    " ; iconHeight = ", iconHeight,
                    " ; length = ", length);
        }

        // 播放动画
        mDolbyAnimation.start();
    }


    /**
     * 用来控制杜比按钮的状态的
     * 注意：如果是在多窗口模式下，杜比按钮就会不显示
     */

    private void setDolbyTxtState(int state) {
        // In multi-window mode both Dolby views are hidden whatever the state; otherwise their
        // look is taken from the support check and the state argument.
        MultiWindowManager windowManager = MultiWindowManager.getInstance();
        boolean isMultiWindowMode = windowManager.isSupportMultiWindow()
                && windowManager.isInMultiWindowMode((Activity) mContext);
        if (isMultiWindowMode) {
            if (mDolbyTxt!=null&&mDolbyVipImg != null) {
                mDolbyTxt.setVisibility(View.GONE);
                mDolbyVipImg.setVisibility(View.GONE);
            }
        } else {
            // The presenter is used without a null check here, unlike in performDolbyClick.
            PlayerInfo playerInfo = mBottomPresenter.getPlayerInfo();
            AudioTrackInfo audioTrackInfo = mBottomPresenter.getAudioTrackInfo();

            // Only a support result of exactly 1 shows the button; any other value hides both the
            // text and the VIP image.
            int dolbySupport = DolbySupportChecker.checkDolbySupport(audioTrackInfo, playerInfo);
            boolean isSupportDolby = dolbySupport == 1 ? true : false;
            DebugLog.v("dolby", "isSupportDolby = ", isSupportDolby, " . dolbySupport : ", dolbySupport);

            if (!isSupportDolby) {
                mDolbyTxt.setVisibility(View.GONE);
                mDolbyVipImg.setVisibility(View.GONE);
            } else {
                mDolbyTxt.setVisibility(View.VISIBLE);
                // The button can be supported yet disabled by the presenter. It is then shown at
                // half alpha and its selection and VIP image are left unchanged.
                boolean isDolbyDisabled = !mBottomPresenter.isSupportDolby();
                DebugLog.v("dolby", " isDolbyDisabled=" + isDolbyDisabled);
                if (isDolbyDisabled) {
                    mDolbyTxt.setAlpha(0.5f);
                } else {
                    mDolbyTxt.setAlpha(1.0f);
                    // State 0 takes the selection from the current track: type 1 selects the
                    // button and hides the VIP image; any other type or a null track does the
                    // reverse.
                    if (0 == state) {
                        AudioTrack audioTrack = audioTrackInfo.getCurrentAudioTrack();
                        if (audioTrack != null && audioTrack.getType() == 1) {
                            mDolbyTxt.setSelected(true);
                            if (mDolbyVipImg != null) {
                                mDolbyVipImg.setVisibility(View.GONE);
                            }
                            DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = DUBI");
                        } else {
                            mDolbyTxt.setSelected(false);
                            if (mDolbyVipImg != null) {
                                mDolbyVipImg.setVisibility(View.VISIBLE);
                            }
                            DebugLog.v("dolby", "setDulbySwitchState AudioTrackLanguageType = ACC");
                        }
                    } else if (1 == state) {//打开杜比
                        // State 1 forces the on look whatever the current track is.
                        mDolbyTxt.setSelected(true);
                        if (mDolbyVipImg != null) {
                            mDolbyVipImg.setVisibility(View.GONE);
                        }
                    } else if (2 == state) {//关闭杜比
                        // State 2 forces the off look and shows the VIP image again;
                        // performDolbyClick uses it when switching away from a type 1 track.
                        mDolbyTxt.setSelected(false);
                        if (mDolbyVipImg != null) {
                            mDolbyVipImg.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    }


}
