/*
 * Builds and drives the portrait bottom control bar: the play/pause button, current and total
 * time, a seek bar and a switch-to-landscape button. initComponent normalises the config, inflates
 * the layout into the parent, looks views up by name and shows or hides each one by config flags.
 * modifyConfig redoes only the flag layout, and only when the config has changed. Each click or
 * finished seek changes state through the presenter and is also reported to the optional
 * IPlayerComponentClickListener. Subclasses hook in through onInitBaseComponent,
 * initCustomComponent and reLayoutComponent.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.videoview.utils.ResUtils;
import com.iqiyi.videoview.utils.ViewFinder;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewcomponent.clickevent.SeekEvent;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.videoview.widgets.QYVideoViewSeekBar;
import com.iqiyi.videoview.widgets.ProgressHandler;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseBottomComponent implements View.OnClickListener, IPortraitComponentContract.IPortraitBottomComponent<IPortraitComponentContract.IPortraitBottomPresenter> {
    private static final String TAG = "{PortraitBaseBottomComponent}";

    private IPortraitComponentContract.IPortraitBottomPresenter mBottomPresenter;

    protected Context mContext;
    protected RelativeLayout mComponentLayout;
    private RelativeLayout mParent;
    protected TextView mCurrentPositionTxt;
    protected TextView mDurationTxt;
    protected ImageView mChangeToLandscapeImg;
    protected ImageButton mPauseBtn;
    protected View mBackground;
    protected QYVideoViewSeekBar mProgressSkBar;
    /**
     * Handler bound to the seek bar; it receives the delayed messages posted when a drag starts
     * and stops.
     */
    private ProgressHandler mSeekBarHandler;

    private LottieAnimationView mLottiePause;
    private long mComponentConfig;
    /**
     * Seek-bar progress at touch down, kept so onStopTrackingTouch can tell whether the drag went
     * forward or backward.
     */
    private int mStartSeekPostion;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    public PortraitBaseBottomComponent(Context context, @NonNull RelativeLayout parentLayout) {
        this.mContext = context;
        this.mParent = parentLayout;
    }

    @Override
    public void initComponent(long config) {
        // Order matters: the config is normalised before the base views read its flags, and
        // reLayoutComponent runs last so subclass layout sees every view in place.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public void modifyConfig(long config) {
        config = verifyConfig(config);
        // When the normalised config equals the current one nothing is redone. Otherwise only the
        // flag-driven visibility is reapplied; the layout is not inflated again.
        if (mComponentConfig != config) {
            mComponentConfig = config;
            layoutBaseComponent();

            reLayoutComponent();
        }
    }

    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        // A config whose type part is not 0 is not treated as a portrait-bottom config, so
        // PortraitBottomConfigBuilder.DEFAULT replaces it. Either way only the component part
        // returned by ComponentSpec.getComponent is kept.
        boolean isPortraitBottom = ComponentSpec.getType(config) == 0L;
        long verifiedConfig = isPortraitBottom ? config : PortraitBottomConfigBuilder.DEFAULT;
        return ComponentSpec.getComponent(verifiedConfig);
    }

    private void initBaseComponent() {
        initBottomComponentBackground();
        // An existing bottomLayout is removed from the parent first, so inflating again does not
        // leave two copies and the lookup below finds the new one.
        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        LayoutInflater inflater = LayoutInflater.from(ContextUtils.getOriginalContext(mContext));
        int bottomLayoutId = PlayerResourcesTool.getResourceIdForLayout("player_portrait_bottom_view");
        inflater.inflate(bottomLayoutId, mParent, true);

        mComponentLayout = (RelativeLayout) ViewFinder.findViewByName(mParent, "bottomLayout");
        // View binding and the flag layout run only when the inflated layout contains a
        // bottomLayout.
        if (mComponentLayout != null) {
            mPauseBtn = (ImageButton) ViewFinder.findViewByName(mParent, "btn_pause");
            mLottiePause = (LottieAnimationView) ViewFinder.findViewByName(mParent, "lottie_pause");
            mCurrentPositionTxt = (TextView) ViewFinder.findViewByName(mParent, "currentTime");
            mChangeToLandscapeImg = (ImageView) ViewFinder.findViewByName(mParent, "btn_tolandscape");
            // Only the landscape button gets its click listener here; the pause button gets one in
            // layoutPause, and only when its flag is enabled.
            mChangeToLandscapeImg.setOnClickListener(this);
            mDurationTxt = (TextView) ViewFinder.findViewByName(mParent, "durationTime");
            mProgressSkBar = (QYVideoViewSeekBar) ViewFinder.findViewByName(mParent, "play_progress");
            mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mSeekBarHandler = new ProgressHandler(mProgressSkBar);
            onInitBaseComponent();
            layoutBaseComponent();
        }
    }

    /**
     * 底部组件背景渐变，无法通过config配置
     */
    protected void initBottomComponentBackground() {
        // An existing background view is reused. Otherwise one is created at the gradient height,
        // pinned to the parent's bottom, and given the id looked up under the same name.
        mBackground = (View) ViewFinder.findViewByName(mParent, "player_bottom_backgroud");
        if (mBackground == null) {
            mBackground = new View(mContext);
            int height = ResUtils.getDimensionPixelSize("qiyi_player_portrait_bottom_tips_gradient_height");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.addView(mBackground, lp);
            mBackground.setBackgroundDrawable(ResUtils.getDrawable("player_bottom_gradient_bg"));
            mBackground.setId(PlayerResourcesTool.getResourceIdForID("player_bottom_backgroud"));
        }
    }

    protected void onInitBaseComponent() {
    }

    private void layoutBaseComponent() {
        layoutPause();

        // Each flag in the normalised config controls one view: 512 the current time, 2048 the
        // landscape button, 1024 the duration and 8 the seek bar. A cleared flag sets that view to
        // GONE, so it takes no space.
        boolean enabled = ComponentsHelper.isEnable(mComponentConfig, 512L);
        mCurrentPositionTxt.setVisibility(enabled ? View.VISIBLE : View.GONE);

        boolean enableLandscape = ComponentsHelper.isEnable(mComponentConfig, 2048L);
        mChangeToLandscapeImg.setVisibility(enableLandscape ? View.VISIBLE : View.GONE);

        boolean enableDuration = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        mDurationTxt.setVisibility(enableDuration ? View.VISIBLE : View.GONE);

        boolean enableProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(enableProgress ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        boolean enablePause = ComponentsHelper.isEnable(mComponentConfig, 2L);
        // A disabled pause button is hidden but keeps any listener set by an earlier enabled
        // config.
        if (enablePause) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    protected void initCustomComponent() {

    }

    protected void reLayoutComponent() {


    }

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // The secondary bar shows buffered content as position plus buffer length, each cast
            // to int: a position of 30000 with a buffer of 5000 gives 35000. It is refreshed on
            // every progress change, not only on user moves.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The starting progress is saved and the buffered bar is cleared while the thumb is
            // dragged.
            mStartSeekPostion = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStartToSeek(mStartSeekPostion);
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // The delayed handler message is sent only on API levels above LOLLIPOP_MR1 (22).
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(msg, 60L);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            mBottomPresenter.onStopToSeek(seekBar.getProgress());
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(msg, 60L);
            }
            if (mPlayerComponentClickListener != null) {
                int progress = seekBar.getProgress();
                // Direction compares the final progress with the drag's start. Ending at 8000
                // after starting at 10000 gives 0, which SeekEvent receives as 2; ending at or
                // past the start gives 1. The event is tagged with the portrait spec for flag 8,
                // the seek bar.
                int direction = progress >= mStartSeekPostion ? 1 : 0;
                SeekEvent seekEvent = new SeekEvent(direction == 0 ? 2 : 1, progress);
                long progressConfig = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(progressConfig, seekEvent);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == mChangeToLandscapeImg) {
            if (mPlayerComponentClickListener != null) {
                // The listener hears the landscape click, with a null payload, before the
                // presenter asks for the orientation change.
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2048L), null);
            }
            mBottomPresenter.changeToLandscape();
        }
    }

    private void performPauseBtnClick() {
        // The requested state is the opposite of the current one: while playing, isPlay is false
        // and the click pauses. The listener receives that target state before the presenter acts
        // on it.
        boolean isPlay = !mBottomPresenter.isPlaying();
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2L), isPlay);
        }
        mBottomPresenter.playOrPause(isPlay);
    }

    @Override
    public void show() {
        // Every show refreshes from the presenter: the button icon, the duration text, the
        // seek-bar max and the current progress. The duration is cast to int so the seek bar's
        // range runs from 0 to it.
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        int duration = (int) mBottomPresenter.getDuration();
        mDurationTxt.setText(StringUtils.stringForTime(duration));
        mProgressSkBar.setMax(duration);
        updateProgress(mBottomPresenter.getCurrentPosition());
    }

    @Override
    public boolean isShowing() {
        // Only the visibility of bottomLayout decides; the background view is not checked.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        mPlayerComponentClickListener = playerComponentClickListener;
    }

    @Override
    public void updateProgress(long progress) {
        // The time text and the seek bar move together, with the long progress cast to int for
        // both.
        mCurrentPositionTxt.setText(StringUtils.stringForTime((int) progress));
        mProgressSkBar.setProgress((int) progress);
    }

    @Override
    public void updatePlayBtnState(boolean isPlay) {
        updatePlayOrPauseStateDrawable(isPlay);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // The icon shows the action available: pause while playing, play while paused.
        Drawable d = isPlaying ? ResUtils.getDrawable("player_pause_default")
                : ResUtils.getDrawable("player_play_default");
        mPauseBtn.setImageDrawable(d);
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitBottomPresenter bottomPresenter) {
        mBottomPresenter = bottomPresenter;
    }

    public IPortraitComponentContract.IPortraitBottomPresenter getPresenter() {
        return mBottomPresenter;
    }

    @Override
    public void release() {
        // Only the context, presenter and config are cleared; the views stay attached to the
        // parent.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0L;
    }
}
