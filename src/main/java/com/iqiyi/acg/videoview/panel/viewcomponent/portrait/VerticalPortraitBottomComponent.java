/*
 * Builds and drives the bottom control bar of a portrait video player inside a given FrameLayout:
 * a pause button, current and total time, a seek bar, an episode switch, and like and comment
 * entries. initComponentView must run before show, hide or any update call, because it inflates
 * the layout and looks up every view; show also needs a presenter from setPanelComponent. Playback
 * state is read from the bottom presenter, and user actions go both to that presenter and to the
 * IPlayerComponentClickListener as portrait component spec ids. Like and comment counts and the
 * episode list are pushed in through a control panel channel registered in the constructor, and a
 * like click also changes the like state locally.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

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
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import org.teldetix.video.tools.SeekBarHandler;
import org.velreren.basecore.utils.StringUtils;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * Serves both as the view side of the portrait bottom contract and as the click listener for its
 * own buttons.
 */
public class VerticalPortraitBottomComponent implements IPortraitComponentContract.IPortraitPanelBottomComponentView<IPortraitComponentContract.IPortraitPanelBottomComponent<?>>, View.OnClickListener {
    private static final String TAG = "{VerticalPortraitBottomComponent}";

    protected Context mContext;
    protected ViewGroup mComponentLayout;
    protected TextView mCurrentPositionTxt;
    protected ImageButton mPauseBtn;
    protected QYVideoViewSeekBar mProgressSkBar;
    protected TextView mDurationTxt;
    protected TextView tv_change_episode;

    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private IPortraitComponentContract.IPortraitPanelBottomComponent mBottomPresenter;

    /**
     * Created in initBaseComponent with a weak reference to the seek bar, and given delayed
     * messages when a drag starts and stops.
     */
    private SeekBarHandler mSeekBarHandler;
    /**
     * Progress at the start of a drag, compared with the final progress to pick the seek
     * direction.
     */
    private int mStartSeekPostion;
    private FrameLayout mParent;
    /**
     * Component bit mask produced by verifyConfig; layoutBaseComponent tests bits 2, 8, 65536 and
     * 131072 in it, and release resets it to 0.
     */
    private long mComponentConfig;

    protected View mBackground;

    private View mLikeLayer;
    private ImageView mIvLike;
    private TextView mTvLike;
    private boolean mIsLike = false;

    private View mCommentLayer;
    private ImageView mIvComment;
    private TextView mTvComment;

    /**
     * Counts are cached so a like click can adjust the shown count without waiting for a new push.
     */
    private long mCommentCount;
    private long mLikeCount;

    /**
     * Filled from channel id 32768; show enables the episode button only when it holds more than
     * one item.
     */
    List<EpisodeModel> mEpisodeModels;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // The presenter is null before setPanelComponent and after release, so progress events
            // are ignored then.
            if (mBottomPresenter == null) {
                return;
            }
            // updateProgress also calls setProgress, which lands here with fromUser false, so only
            // real drags reach the presenter.
            if (fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);

            }
            // Buffered mark is the current position plus the buffer length, for example 30000 +
            // 5000 = 35000, on the same scale as the max set from the duration in show.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPostion = seekBar.getProgress();
            // Cleared while dragging; the next onProgressChanged sets it again.
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 1;
            // Posted only on API levels above 22.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.setSecondaryProgress(0);
            if (mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = 4;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(msg, 60);
            }
            if (mPlayerComponentClickListener != null) {

                int targetPosition = seekBar.getProgress();

                // 1: seek forward, 2: seek backward
                int curSeekWay = targetPosition >= mStartSeekPostion ? 1 : 2;
                SeekEvent seekEvent = new SeekEvent(curSeekWay, targetPosition);
                // Bit 8 is the same component bit that controls the seek bar's visibility.
                long specId = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(specId, seekEvent);
            }
        }
    };

    public VerticalPortraitBottomComponent(Context context, @NonNull FrameLayout UIGroup) {
        this.mContext = context;
        mParent = UIGroup;

        // Counts and the episode list arrive only when the context is an IBaseVideoActivity;
        // otherwise these stay at their defaults.
        if(context instanceof IBaseVideoActivity){
            ((IBaseVideoActivity)context).addControlPanelChannel((componentId1, data) -> {
                if(componentId1 == 32768L){
                    mEpisodeModels = (List<EpisodeModel>) data;
                }else if(componentId1 == 1024L){
                    Pair<Boolean, Long> pair = (Pair<Boolean, Long>) data;
                    // updateLike returns before storing anything while views are missing, so a
                    // like push that arrives before initComponentView is lost, while
                    // updateCommentLay keeps the count first.
                    updateLike(pair.first,pair.second);
                }else if(componentId1 == 2048L){
                    updateCommentLay((Long) data);
                }
            });
        }
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitPanelBottomComponent bottomPanelComponent) {
        this.mBottomPresenter = bottomPanelComponent;
    }

    @Override
    public void initComponentView(long componentConfig) {
        // The mask must be set before inflating, because layoutBaseComponent at the end of
        // initialisation reads it.
        this.mComponentConfig = verifyConfig(componentConfig);
        initBaseComponent();
    }

    private void initBaseComponent() {

        initBottomComponentBackground();
        // Any bottom layout from an earlier initialisation is removed so that inflating again does
        // not stack a second copy.
        mComponentLayout = mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // Inflated straight into mParent, which is why every later lookup searches mParent.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_vertical_bottom_view, mParent, true);
        mComponentLayout = mParent.findViewById(R.id.bottomLayout);
        if (mComponentLayout == null) {
            return;
        }

        mPauseBtn = mParent.findViewById(R.id.btn_pause);
        mCurrentPositionTxt = mParent.findViewById(R.id.currentTime);
        mDurationTxt = mParent.findViewById(R.id.durationTime);
        mProgressSkBar = mParent.findViewById(R.id.play_progress);
        tv_change_episode = mParent.findViewById(R.id.tv_change_episode);
        if (tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }
        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        mSeekBarHandler = new SeekBarHandler();
        mSeekBarHandler.setSeekBarWeakReference(mProgressSkBar);

        mLikeLayer = mParent.findViewById(R.id.like_lay);
        mLikeLayer.setOnClickListener(this);
        mIvLike = mParent.findViewById(R.id.like_img);
        mTvLike = mParent.findViewById(R.id.like_count);

        mCommentLayer = mParent.findViewById(R.id.comment_lay);
        mCommentLayer.setOnClickListener(this);
        mIvComment = mParent.findViewById(R.id.comment_img);
        mTvComment = mParent.findViewById(R.id.reply_count);

        // Visibility is applied only after all views are found, since it touches the pause button,
        // time labels and seek bar.
        layoutBaseComponent();
    }

    private void layoutBaseComponent() {
        layoutPause();
        boolean showCurrentTime = ComponentsHelper.isEnable(mComponentConfig, 65536L);
        mCurrentPositionTxt.setVisibility(showCurrentTime ? View.VISIBLE : View.GONE);
        boolean showTotalTime = ComponentsHelper.isEnable(mComponentConfig, 131072L);
        mDurationTxt.setVisibility(showTotalTime ? View.VISIBLE : View.GONE);
        boolean showProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // layoutPause already set this visibility; the extra work it does is attaching the click
        // listener when bit 2 is on.
        boolean showPause = ComponentsHelper.isEnable(mComponentConfig, 2L);
        mPauseBtn.setVisibility(showPause ? View.VISIBLE : View.GONE);
    }

    private void layoutPause() {
        if (ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        } else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    private void performPauseBtnClick() {
        // Holds the negation of the playing state, so it is true when playback is currently
        // paused; the same value goes to the listener first and then to the presenter.
        boolean isPauseState = !mBottomPresenter.isPlaying();
        if (mPlayerComponentClickListener != null) {
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2L), isPauseState);
        }
        mBottomPresenter.playOrPause(isPauseState);
    }

    private void updateCommentLay(long count){
        mCommentCount = count;
        if(mTvComment == null){
            return;
        }
        // A zero or negative count shows a fixed text label in place of a formatted number.
        if(count <= 0){
            mTvComment.setText("评论");
        }else{
            mTvComment.setText(CountFormatUtils.format(count));
        }
    }

    private void updateLike(boolean like, long count){
        if(mIvLike == null || mTvLike == null){
            return;
        }
        mIsLike = like;
        mLikeCount = count;
        mIvLike.setSelected(mIsLike);
        mTvLike.setSelected(mIsLike);
        if(mLikeCount <= 0){
            mTvLike.setText("点赞");
        }else{
            mTvLike.setText(CountFormatUtils.format(mLikeCount));
        }
    }

    /**
     * Logs the mask in debug builds, then keeps only its component part from getComponent.
     */
    private long verifyConfig(long config) {

        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }

        // a config carrying a type falls back to the default bottom config
        boolean isDefaultConfig = ComponentSpec.getType(config) == 0;
        long theConfig = isDefaultConfig ? config : PortraitBottomConfigBuilder.DEFAULT;
        long component = ComponentSpec.getComponent(theConfig);

        return component;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references.
        if (v == mPauseBtn) {
            performPauseBtnClick();
        } else if (v == tv_change_episode) {
            if (mPlayerComponentClickListener != null) {
                // Sent as the raw id 32768 rather than wrapped by makePortraitComponentSpec, the
                // same value the channel uses for the episode list.
                mPlayerComponentClickListener.onPlayerComponentClicked(32768L, null);
            }
        } else if (v == mLikeLayer) {
            // A user who is not logged in is reported with spec 4096 and the like state stays
            // unchanged.
            if(!UserInfoModule.isLogin()){
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(4096L), null);
                return;
            }
            if(UserInfoModule.isProhibited()) {
                ToastUtils.showRes(mContext, R.string.prohibit_status_like_feed);
                return;
            }
            // Toggles locally before reporting: liked with count 1 becomes not liked with 0, and
            // not liked with 7 becomes liked with 8; the count never drops below 0.
            if(mIsLike){
                mLikeCount = Math.max(0,--mLikeCount);
            }else{
                ++mLikeCount;
            }
            updateLike(!mIsLike,mLikeCount);
            // mIsLike has already been flipped by updateLike, so the listener receives the new
            // state.
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(1024L), mIsLike);
        } else if(v == mCommentLayer){
            mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(2048L), null);
        }
    }

    @Override
    public void modifyConfig(long componentConfig) {
        long realConfig = verifyConfig(componentConfig);
        // An unchanged mask skips relayout; a changed one only updates visibility and never
        // inflates again.
        if (mComponentConfig == realConfig) {
            return;
        }
        mComponentConfig = realConfig;

        layoutBaseComponent();
    }

    @Override
    public void release() {
        // Only the context, presenter and mask are cleared; the views and the registered channel
        // are left as they are.
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener componentClickListener) {
        this.mPlayerComponentClickListener = componentClickListener;
    }

    public void setHasMultipleEpisodes(boolean hasNext) {

    }

    @Override
    public void updateControl(long type, Object arg) {

    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {

    }

    @Override
    public void show() {
        // Each show refreshes play state, progress, duration and button visibility from the
        // presenter.
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());
        // The duration, cast to int, becomes the seek bar max, so positions passed to
        // updateProgress must use the same unit.
        final int max = (int) mBottomPresenter.getDuration();
        mProgressSkBar.setMax(max);
        updateProgress(mBottomPresenter.getCurrentPosition());
        // A zero duration leaves the previous duration text in place.
        if (max > 0) {
            mDurationTxt.setText(StringUtils.formatTime(max));
        }
        if (tv_change_episode != null) {
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ? View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1 ? true : false);
        }

        // Like and comment entries follow BarrageManager's interaction flag, not the component
        // mask.
        if(BarrageManager.getInstance().isInteractionEnabled()){
            mCommentLayer.setVisibility(View.VISIBLE);
            mLikeLayer.setVisibility(View.VISIBLE);
        }else{
            mCommentLayer.setVisibility(View.GONE);
            mLikeLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        // Like and comment entries are hidden here too, since show sets their visibility
        // separately from the bottom layout.
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
        mCommentLayer.setVisibility(View.GONE);
        mLikeLayer.setVisibility(View.GONE);
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
        updatePlayOrPauseStateDrawable(isPlaying);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // The icon shows the action a tap performs: the pause image while playing, the play image
        // while paused.
        int drawableId = isPlaying ? R.drawable.player_pause_default : R.drawable.player_play_default;
        Drawable btnImg = ContextCompat.getDrawable(mContext, drawableId);
        mPauseBtn.setImageDrawable(btnImg);
    }

    @Override
    public void updateProgress(long position) {
        // The position is cast to int for both the label and the seek bar.
        mCurrentPositionTxt.setText(StringUtils.formatTime((int) position));
        mProgressSkBar.setProgress((int) position);
    }

    protected void initBottomComponentBackground() {
        // An existing background with this id is reused, so initialising again does not add a
        // second gradient view.
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if(mBackground != null){
            return;
        }
        mBackground = new View(mContext);
        int bgHeight = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_portrait_bottom_tips_gradient_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                bgHeight
        );
        params.gravity = Gravity.BOTTOM;
        // Added full width at the parent's bottom with a fixed height from resources, then given
        // the id that the lookup above searches for.
        mParent.addView(mBackground, params);
        mBackground.setBackgroundResource(R.drawable.player_bottom_gradient_bg);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

}
