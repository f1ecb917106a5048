/*
 * Builds and drives the bottom control bar of the portrait video player: a play/pause button,
 * current time, duration, a progress seek bar, a switch-to-landscape button and an optional
 * change-episode button, all inflated into a caller-supplied FrameLayout. initComponent must run
 * before the show/hide/update methods, because it inflates the views these methods dereference. A
 * config value, reduced by verifyConfig, decides which controls are visible, and modifyConfig
 * re-applies it later. User actions are reported first to the optional
 * IPlayerComponentClickListener and then forwarded to the presenter, which also supplies playback
 * state for show(). The host Context can push the episode list through a registered
 * ControlUpdateListener.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videocomponent.iface.ControlUpdateListener;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.videoview.widgets.SeekBarHandler;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

public class VerticalPortraitBottomComponent
        implements IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter>,
        View.OnClickListener {
    private static final String TAG = "{VerticalPortraitBottomComponent}";

    protected Context mContext;
    protected View mBackground;
    protected ViewGroup mComponentLayout;
    protected ImageButton mPauseBtn;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView mCurrentPositionTxt;
    protected ImageView mChangeToLandscapeImg;
    protected TextView mDurationTxt;
    protected TextView tv_change_episode;

    private AcgLottieAnimationView mLottiePause;
    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Holds only the component part returned by verifyConfig, never the raw value passed in; it is
     * reset to 0 by release().
     */
    private long mComponentConfig;
    private SeekBarHandler mSeekBarHandler;
    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Without a presenter the bar moves but nothing is forwarded and the secondary
            // progress is left untouched.
            if (mBottomPresenter == null) {
                return;
            }
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress is the played position plus the buffered length, e.g. position
            // 30000 and buffer 5000 give 35000. Only user drags reach the presenter, while
            // programmatic setProgress calls from updateProgress just refresh this value.
            int secondProgress = (int) mBottomPresenter.getCurrentPosition() +
                    (int) mBottomPresenter.getBufferLength();

            seekBar.setSecondaryProgress(secondProgress);
        }

        /**
         * 进度条拖动即将开始时进行的UI处理
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The start position is kept so onStopTrackingTouch can tell a forward drag from a
            // backward one.
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }

            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;

            // The delayed handler message is only posted on API levels above LOLLIPOP_MR1; on
            // older devices the drag proceeds without it.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int delayTime = 60;
                mSeekBarHandler.sendMessageDelayed(message, delayTime);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }

            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                int delayTime = 60;
                mSeekBarHandler.sendMessageDelayed(message, delayTime);
            }

            if (mPlayerComponentClickListener != null) {
                int seekPostion = seekBar.getProgress();
                // A drag that ends where it started counts as forward because of >=; e.g. start
                // 10000, stop 8000 gives isForward false and event type 2.
                boolean isForward = seekPostion >= mStartSeekPostion;

                // 1: forward seek, 2: backward seek
                SeekEvent event = new SeekEvent(isForward ? 1 : 2, seekPostion);

                // The spec is built from the same flag that makes the progress bar visible in
                // layoutBaseComponent.
                long componentSpec = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, event);
            }
        }
    };

    /**
     * Receives pushes from the host's control panel channel; only the key below is handled and
     * other keys are ignored.
     */
    ControlUpdateListener mIControlPanelChannel = new ControlUpdateListener() {
        @Override
        public void updateControl(long key, Object value) {
            // 131072: episode list update
            if (key == 131072L) {
                mEpisodeModels = (List<EpisodeModel>) value;
            }
        }
    };
    private int mStartSeekPostion;
    private FrameLayout mParent;
    List<EpisodeModel> mEpisodeModels;

    /**
     * Registration happens only when the Context is a ControlPanelHost; otherwise mEpisodeModels
     * stays null and show() hides the episode button.
     */
    public VerticalPortraitBottomComponent(Context context, @NonNull FrameLayout parent) {
        mContext = context;
        mParent = parent;
        if (context != null && context instanceof ControlPanelHost) {
            ((ControlPanelHost) context).registerControlPanelChannel(mIControlPanelChannel);
        }
    }



    /**
     * Runs from initComponent after mComponentConfig is set, so layoutBaseComponent at the end
     * already sees the verified config.
     */
    private void initBaseComponent() {
        initBottomComponentBackground();
        mComponentLayout = mParent.findViewById(R.id.bottomLayout);
        // Removing an existing bottomLayout first keeps repeated initialisation from stacking two
        // copies of the bar in the parent.
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        LayoutInflater.from(mContext).inflate(R.layout.video_player_vertical_bottom_view, mParent, true);

        mComponentLayout = (ViewGroup) mParent.findViewById(R.id.bottomLayout);
        // If the inflated layout has no bottomLayout the method stops here, so no listeners, seek
        // bar handler or layout are set up.
        if (mComponentLayout == null) {
            return;
        }

        mPauseBtn = (ImageButton) mParent.findViewById(R.id.btn_pause);
        mLottiePause = (AcgLottieAnimationView) mParent.findViewById(R.id.lottie_pause);
        mCurrentPositionTxt = (TextView) mParent.findViewById(R.id.currentTime);
        mChangeToLandscapeImg = (ImageView) mParent.findViewById(R.id.btn_tolandscape);
        mChangeToLandscapeImg.setOnClickListener(this);
        mDurationTxt = (TextView) mParent.findViewById(R.id.durationTime);
        mProgressSkBar = (QYVideoViewSeekBar) mParent.findViewById(R.id.play_progress);
        tv_change_episode = (TextView) mParent.findViewById(R.id.tv_change_episode);
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }



        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException here.
        mSeekBarHandler = new SeekBarHandler(mProgressSkBar, (Activity) mContext);
        onInitBaseComponent();

        layoutBaseComponent();
    }

    protected void onInitBaseComponent() {

    }

    /**
     * Each control is shown or hidden by whether ComponentsHelper.isEnable reports its flag in
     * mComponentConfig; the pause button is handled by layoutPause and then set again with the
     * same flag.
     */
    private void layoutBaseComponent() {
        layoutPause();

        boolean needCurrentTime = ComponentsHelper.isEnable(mComponentConfig, 512L);

        mCurrentPositionTxt.setVisibility(needCurrentTime ? View.VISIBLE : View.GONE);

        boolean needChangeToLand =
                ComponentsHelper.isEnable(mComponentConfig, 2048L);

        mChangeToLandscapeImg.setVisibility(needChangeToLand ? View.VISIBLE : View.GONE);

        boolean needDuration = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mDurationTxt.setVisibility(needDuration ? View.VISIBLE : View.GONE);

        boolean needProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);

        mProgressSkBar.setVisibility(needProgress ? View.VISIBLE : View.GONE);

        boolean needEpisode = ComponentsHelper.isEnable(mComponentConfig, 4096L);
        if (tv_change_episode != null) {
            tv_change_episode.setVisibility(needEpisode ? View.VISIBLE : View.GONE);
        }

        boolean needPause = ComponentsHelper.isEnable(mComponentConfig, 2L);
        mPauseBtn.setVisibility(needPause ? View.VISIBLE : View.GONE);
    }

    /**
     * A config whose type part is non-zero is replaced by PortraitBottomConfigBuilder.DEFAULT;
     * only a type of 0 keeps the caller's value. Either way only the component part is returned.
     */
    private long verifyConfig(long componentConfig) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(componentConfig));
        }

        long type = ComponentSpec.getType(componentConfig);
        componentConfig = type == 0L ? componentConfig : PortraitBottomConfigBuilder.DEFAULT;
        return ComponentSpec.getComponent(componentConfig);
    }

    private void layoutPause() {
        boolean pauseEnableLayout = ComponentsHelper.isEnable(mComponentConfig, 2L);

        // The click listener is attached only while the pause flag is enabled; a later
        // modifyConfig that enables it attaches it then.
        if (pauseEnableLayout) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void modifyConfig(long componentConfig) {
        componentConfig = verifyConfig(componentConfig);
        // Comparing after verification means two different raw configs that reduce to the same
        // component part cause no relayout.
        if (mComponentConfig == componentConfig) {
            return;
        }

        mComponentConfig = componentConfig;
        layoutBaseComponent();

        // Base controls are laid out before the subclass hook so overrides can adjust the final
        // visibility.
        reLayoutComponent();
    }

    protected void reLayoutComponent() {

    }

    @Override
    public void initComponent(long componentConfig) {

        // The config must be verified before initBaseComponent, whose layout step reads it; the
        // two hooks then run in that order after the views exist.
        mComponentConfig = verifyConfig(componentConfig);

        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    protected void initCustomComponent() {

    }

    /**
     * 初始化背景图
     */
    protected void initBottomComponentBackground() {

        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);

        // An existing background view with this id is reused, so repeated calls add at most one
        // gradient view.
        if (mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int heightPx = (int) mContext.getResources()
                .getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        layoutParams.gravity = Gravity.BOTTOM;
        mParent.addView(mBackground, layoutParams);

        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        // Setting the id lets the lookup above find this view on the next call.
        mBackground.setId(R.id.player_bottom_backgroud);

    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        // Requires a presenter; playback state, duration and position are all read from it on
        // every show.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        int totalDuration = (int) mBottomPresenter.getDuration();
        mProgressSkBar.setMax(totalDuration);
        updateProgress(mBottomPresenter.getCurrentPosition());
        // A duration of 0 or less leaves the previous text, but the seek bar max above is still
        // set to it.
        if (totalDuration > 0) {
            mDurationTxt.setText(StringUtils.formatTime(totalDuration));
        }
        if (tv_change_episode != null) {
            // The episode button is visible and clickable only for more than one episode, e.g. a
            // list of one gives GONE and disabled.
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ? View.VISIBLE :
                    View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1);
        }
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void release() {
        mContext = null;
        mBottomPresenter = null;
        // Resetting the config to 0 makes the next modifyConfig relayout unless it also verifies
        // to 0.
        mComponentConfig = 0;
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    @Override
    public void updateProgress(long progress) {
        // The same value, cast to int, drives both the time text and the seek bar position.
        mCurrentPositionTxt.setText(StringUtils.formatTime((int) progress));

        mProgressSkBar.setProgress((int) progress);
    }

    @Override
    public IPortraitComponentContract.IPortraitBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitBottomPresenter presenter) {
        mBottomPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mChangeToLandscapeImg) {
            // The listener is told before the presenter acts, with no event object for this
            // control.
            if (mPlayerComponentClickListener != null) {
                long componentSpec =
                        ComponentSpec.makePortraitComponentSpec(2048L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }

            mBottomPresenter.changeToLandscape();
        } else if(v == tv_change_episode) {
            if (mPlayerComponentClickListener != null) {
                long componentSpec =
                        ComponentSpec.makePortraitComponentSpec(4096L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }

            // Index 0 is passed to the presenter when the episode button is tapped.
            mBottomPresenter.showRightPanel(0);
        }
    }

    private void performPauseBtnClick() {
        // The requested state is the opposite of the presenter's current one, e.g. while playing
        // it sends false to both the listener and playOrPause. The icon is not changed here; it
        // changes when updatePlayBtnState is called.
        boolean newPlayerState = !mBottomPresenter.isPlaying();

        if (mPlayerComponentClickListener != null) {

            long componentSpec = ComponentSpec.makePortraitComponentSpec(2L);
            mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, newPlayerState);
        }

        mBottomPresenter.playOrPause(newPlayerState);

    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        mPlayerComponentClickListener = playerComponentClickListener;
    }

    /**
     * A playing state shows the pause image and a paused state shows the play image, so the icon
     * shows the action a tap will take.
     */
    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        Drawable d = mContext.getResources()
                .getDrawable(isPlaying ? R.drawable.player_pause_default : R.drawable.player_play_default);
        mPauseBtn.setImageDrawable(d);
    }
}
