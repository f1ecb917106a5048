/*
 * Builds and drives the bottom overlay of a portrait full-screen video player: author row, title,
 * like, comment, share and collection buttons, and a seek bar. The layout is inflated into the
 * parent only on the first initComponentView, and the presenter given to setPanelComponent
 * supplies data and receives each user action. updateControl dispatches numeric control ids to
 * clear-screen, follow, comment count, like and config changes. The ControlConfig decides whether
 * like and comment counts are shown, and the cached mIsLike, mLikeCount and mCommentCount let
 * changeViewState redraw them when the config changes. Playback moves the seek bar through
 * updateProgress except while the user drags it, and a touch listener on the surrounding layout
 * widens the area that starts a drag.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portraitfull;

import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.portrait.IPortraitComponentContract;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;

import java.lang.reflect.Field;

public class PortraitFullBottomPanelView implements IPortraitComponentContract.IPortraitPanelBottomComponentView<IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent<?>> {
    /**
     * Vertical margin in pixels added above and below the seek bar's hit rect in zoomTouch, so a
     * touch within 500 px of the bar starts a seek.
     */
    private static final int SEEK_SCOPE = 500;
    /**
     * Set by onConfigurationChanged; show() does nothing while this is true.
     */
    protected boolean isLandscape = false;
    /**
     * Set by control ids 256 and 512; show() also does nothing while this is true.
     */
    protected boolean isClearScreen = false;
    protected boolean isShowPingback = false;
    /**
     * True while the user drags the seek bar; updateProgress ignores playback positions then, so
     * the thumb is not pulled back under the finger.
     */
    protected boolean isFromUser = false;

    protected ViewGroup mParent;
    protected View mComponentLayout;

    private View mLayoutContent;
    protected ControlConfig mControlConfig;
    protected ImageView mIvFollow;
    protected MineAvatarView2 mMineAvatarView2;
    protected TextView mTvName;
    protected TextView mTvTime;
    protected TextView mTvTitle;
    protected TextView mTvCircle;
    protected TextView mTvLike;
    protected TextView mTvComment;
    protected View mViewLike;
    protected View mViewShare;

    protected SimpleDraweeView mIvLike;
    protected View mViewComment;
    protected View mViewCircle;

    protected boolean mIsLike;
    protected long mLikeCount;

    protected IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent mBottomPresenter;

    private ImageView mIvCloseClearScreen;
    protected ViewGroup mLayoutSeekBar;
    protected QYVideoViewSeekBar mQYVideoViewSeekBar;
    /**
     * Progress at the moment a drag starts, handed to the presenter's onStartToSeek.
     */
    private int mStartSeekPosition;

    protected final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            isFromUser = fromUser;
            if (fromUser) {
                seekBar.setProgress(progress);
                // Every user-driven progress value is reported to the presenter during the drag,
                // not only the final one.
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // Secondary progress is the current position plus the buffered length, e.g. position
            // 30000 and buffer 5000 give 35000. It is recomputed on every change, whether from the
            // user or from playback.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mStartSeekPosition = seekBar.getProgress();
            if (null != mBottomPresenter) {
                mBottomPresenter.onStartToSeek(mStartSeekPosition);
            }
            // The drag look (focused thumb, focused track, 3dp height) set here is undone in
            // onStopTrackingTouch with the normal thumb and a 2dp track, so both methods must
            // change the same properties.
            seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.player_setting_seek_bar_thumb));
            seekBar.setSplitTrack(false);
            seekBar.setProgressDrawable(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.common_layer_vertical_video_progress_focus));
            setSeekBarHeight(seekBar, DisplayUtils.dpToPxSafe(seekBar.getContext(), 3.0F));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Clearing the flag lets updateProgress move the bar again after the drag.
            isFromUser = false;
            if (null != mBottomPresenter) {
                mBottomPresenter.onStopToSeek(seekBar.getProgress());
            }
            seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.common_shape_thumb));
            seekBar.setSplitTrack(false);
            seekBar.setProgressDrawable(ContextCompat.getDrawable(seekBar.getContext(), R.drawable.common_layer_vertical_video_progress));
            setSeekBarHeight(seekBar, DisplayUtils.dpToPxSafe(seekBar.getContext(), 2.0F));
        }
    };

    /**
     * Only the parent is stored; no view exists until initComponentView runs.
     */
    public PortraitFullBottomPanelView(@NonNull ViewGroup parent) {
        mParent = parent;
    }

    @Override
    public void modifyConfig(long spec) {
    }

    @Override
    public void updateControl(long controlId, Object controlValue) {
        // controlValue must match the id: a non-null Boolean for 1024, a non-null Long for 4096, a
        // Pair of Boolean and Long for 8192, a ControlConfig for 16384. Any other type throws
        // ClassCastException, and a null Boolean or Long throws NullPointerException when unboxed.
        if (controlId == 256L) {//清屏
            isClearScreen = true;
            clearScreen();
        } else if (controlId == 512L) {//退出清屏
            isClearScreen = false;
            closeClearScreen();
        } else if (controlId == 1024L) {//关注按钮展示控制
            updateFollow((boolean) controlValue);
        } else if (controlId == 4096L) {//评论数量
            updateCommentCount((Long) controlValue);
        } else if (controlId == 8192L) {//点赞数量
            if (null == controlValue) {
                return;
            }
            Pair pair = (Pair) controlValue;
            updateLike((boolean) pair.first, (long) pair.second);
        } else if (controlId == 16384L) {//互动参数改变，重新控制展示
            mControlConfig = (ControlConfig) controlValue;
            changeViewState();
        }
    }

    /**
     * Redraws the like and comment areas from the cached values after a new ControlConfig arrives;
     * a section whose config part is null is left unchanged.
     */
    private void changeViewState() {
        if (null == mControlConfig) {
            return;
        }
        if (null != mControlConfig.getLike()) {
            if (mControlConfig.getLike().getContentDisplayEnable()) {
                boolean like = mIsLike;
                // mIsLike is reset first so that updateLike sees a changed state and reapplies the
                // icon, e.g. a cached true becomes false here, and updateLike(true, n) then sets
                // the highlighted icon again.
                mIsLike = false;
                updateLike(like, mLikeCount);
            } else {
                // With display disabled the generic icon and label are shown, but mIsLike and
                // mLikeCount keep their values for a later re-enable.
                mIvLike.setActualImageResource(R.drawable.common_player_like_n);
                mTvLike.setText("点赞");
            }
        }
        if (null != mControlConfig.getComment()) {
            if (mControlConfig.getComment().getContentDisplayEnable()) {
                updateCommentCount(mCommentCount);
            } else {
                mTvComment.setText("评论");
            }
        }
    }

    @Override
    public void updatePlayBtnState(boolean isPlaying) {
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitFullScreenPanelBottomComponent presenter) {
        this.mBottomPresenter = presenter;
    }

    @Override
    public void initComponentView(long spec) {
        // Inflation happens at most once; later calls do nothing once mComponentLayout is set.
        if (mComponentLayout == null && mParent != null) {
            initBaseComponent();
        }
    }

    private void initBaseComponent() {
        if (mParent == null) {
            return;
        }
        // With attachToRoot true, inflate adds the layout to mParent, so the root is found again
        // by id on the parent. If it is not found, no view is bound and the null checks elsewhere
        // keep the other methods from acting.
        LayoutInflater.from(mParent.getContext()).inflate(R.layout.video_player_portrait_full_bottom_view, mParent, true);
        mComponentLayout = mParent.findViewById(R.id.layout_portrait_full_bottom);
        if (mComponentLayout == null) {
            return;
        }
        onInitBaseComponent();
    }

    /**
     * Binds every child view and click handler; it needs mComponentLayout set. zoomTouch must come
     * after mLayoutSeekBar and mQYVideoViewSeekBar are found, because its listener uses both.
     */
    protected void onInitBaseComponent() {
        isShowPingback = true;

        mLayoutContent = mComponentLayout.findViewById(R.id.layout_info_vertical_video_bottom);

        initUserView();

        mViewLike = mComponentLayout.findViewById(R.id.layout_like_vertical_video_bottom);
        mViewLike.setOnClickListener(v -> toggleLike());
        mIvLike = mComponentLayout.findViewById(R.id.iv_like_vertical_video_bottom);
        mTvLike = mComponentLayout.findViewById(R.id.tv_like_vertical_video_bottom);
        mViewComment = mComponentLayout.findViewById(R.id.layout_comment_vertical_video_bottom);
        mViewComment.setOnClickListener(v -> toComment());

        mTvComment = mComponentLayout.findViewById(R.id.tv_comment_vertical_video_bottom);
        mViewShare = mComponentLayout.findViewById(R.id.layout_share_vertical_video_bottom);
        mViewShare.setOnClickListener(v -> toShare());

        mViewCircle = mComponentLayout.findViewById(R.id.layout_collection_vertical_video_bottom);
        mViewCircle.setOnClickListener(v -> onCollectionClicked());
        mTvCircle = mComponentLayout.findViewById(R.id.tv_collection_vertical_video_bottom);

        mLayoutSeekBar = mComponentLayout.findViewById(R.id.layout_progress_vertical_video_bottom);
        mQYVideoViewSeekBar = mComponentLayout.findViewById(R.id.pb_progress_vertical_video_bottom);
        mQYVideoViewSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

        initCloseView();

        zoomTouch();
    }

    private void initCloseView() {
        mIvCloseClearScreen = mComponentLayout.findViewById(R.id.iv_close_clear_screen);
        mIvCloseClearScreen.setOnClickListener(view -> closeClear());
    }

    /**
     * Only reports the click to the player; the content reappears when updateControl later
     * receives 512.
     */
    protected void closeClear() {
        if (getPlayerComponentClickListener() != null) {
            long spec = ComponentSpec.makeComponentSpec(4611686018427387904L, 524288L);
            getPlayerComponentClickListener().onPlayerComponentClicked(spec, null);
        }
    }

    /**
     * Setting both minimum and maximum height fixes the track at exactly height pixels.
     */
    private void setSeekBarHeight(SeekBar seekBar, int height) {
        // below Q the height fields of ProgressBar are set through reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            seekBar.setMaxHeight(height);
            seekBar.setMinHeight(height);
        } else {
            try {
                // The fields are looked up on ProgressBar, which declares them. If either field is
                // missing, the exception is caught and the height stays as it was.
                Class<?> superClass = ProgressBar.class;
                if (superClass == null) {
                    return;
                }
                Field maxHeight = superClass.getDeclaredField("mMaxHeight");
                maxHeight.setAccessible(true);
                maxHeight.set(seekBar, height);
                Field minHeight = superClass.getDeclaredField("mMinHeight");
                minHeight.setAccessible(true);
                minHeight.set(seekBar, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 扩展seekBar进度条事件范围
     */
    private Rect seekRect = new Rect();
    /**
     * Once a gesture enters the band it stays captured until UP or CANCEL, even if the finger
     * leaves the band.
     */
    private boolean isSeekTouch = false;

    private void zoomTouch(){
        //扩大seekbar调节面积
        mLayoutSeekBar.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mQYVideoViewSeekBar.getHitRect(seekRect);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isSeekTouch = false;
                    break;
                default:
                    break;
            }
            // A touch counts when it is already captured or lies inside the widened band, e.g. a
            // bar from top 100 to bottom 110 accepts y from -400 to 610.
            if (isSeekTouch
                    || (event.getY() >= seekRect.top - SEEK_SCOPE
                    && event.getY() <= seekRect.bottom + SEEK_SCOPE)) {
                // MOVE keeps the capture, while UP and CANCEL end it; the UP itself is still
                // forwarded so the seek bar finishes its drag.
                isSeekTouch = event.getAction() != MotionEvent.ACTION_UP
                        && event.getAction() != MotionEvent.ACTION_CANCEL;
                // y is pinned to the bar's vertical centre so the bar accepts the event wherever
                // the finger is. x is made relative to the bar and clamped to its width, e.g. left
                // 20, width 300 and touch x 400 give 380, clamped to 300 (the end).
                float y = seekRect.top + (seekRect.height() / 2f);
                float x = event.getX() - seekRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekRect.width()) {
                    x = seekRect.width();
                }

                // The copied event keeps the original times and action; it is recycled after
                // dispatch because obtain takes it from a shared pool.
                MotionEvent motionEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                boolean handled = mQYVideoViewSeekBar.onTouchEvent(motionEvent);
                motionEvent.recycle();
                return handled;
            }
            // Outside the band and not captured, false is returned so the event can go to other
            // handlers.
            return isSeekTouch;
        });
    }

    protected void initUserView() {
        mTvName = mComponentLayout.findViewById(R.id.tv_name_vertical_video_bottom);
        // The name opens user detail with type 1 and the avatar with type 2, so the presenter can
        // tell which was tapped.
        mTvName.setOnClickListener(v -> toUserDetail(1));
        mTvTime = mComponentLayout.findViewById(R.id.tv_time_vertical_video_bottom);
        mTvTitle = mComponentLayout.findViewById(R.id.tv_content_vertical_video_bottom);
        mMineAvatarView2 = mComponentLayout.findViewById(R.id.avatar_view_vertical_video_bottom);
        mMineAvatarView2.setAuthIcon(null);
        mMineAvatarView2.setOnClickListener(v -> toUserDetail(2));
        mIvFollow = mComponentLayout.findViewById(R.id.iv_follow_vertical_video_bottom);
        mIvFollow.setOnClickListener(v -> followAuthor());
    }

    /**
     * Returns null while no presenter is set, so every caller checks for null first.
     */
    protected IPlayerComponentClickListener getPlayerComponentClickListener() {
        return null == mBottomPresenter ? null : mBottomPresenter.getPlayerComponentClickListener();
    }

    /**
     * Hides the info block and shows the close button; closeClearScreen reverses both.
     */
    private void clearScreen() {
        if (null != mLayoutContent) {
            mLayoutContent.setVisibility(View.GONE);
        }
        if (null != mIvCloseClearScreen) {
            mIvCloseClearScreen.setVisibility(View.VISIBLE);
        }
    }

    private void closeClearScreen() {
        if (null != mLayoutContent) {
            mLayoutContent.setVisibility(View.VISIBLE);
        }
        if (null != mIvCloseClearScreen) {
            mIvCloseClearScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Showing requires an inflated layout, portrait orientation and no clear-screen state.
        // Title and progress are refreshed from the presenter on each show.
        if (mComponentLayout != null && !isLandscape && !isClearScreen) {
            mComponentLayout.setVisibility(View.VISIBLE);
            if (null != mBottomPresenter) {
                setTitle(mBottomPresenter.getTitle());
                updateProgress(mBottomPresenter.getCurrentPosition());
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        if (mComponentLayout == null) {
            return;
        }
        mComponentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        // Acts only on an actual orientation change, so repeated calls with the same value do
        // nothing.
        if (this.isLandscape == isLandscape) {
            return;
        }
        this.isLandscape = isLandscape;
        if (isLandscape) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void release() {
        if (null == mComponentLayout) {
            return;
        }
        // The layout is removed from its parent, but mComponentLayout keeps its value, so
        // initComponentView will not inflate it again.
        ViewGroup parent = (ViewGroup) mComponentLayout.getParent();
        if (null == parent) {
            return;
        }
        parent.removeView(mComponentLayout);
    }

    protected void setName(String name) {
        if (null == mTvName) {
            return;
        }
        // A null or empty name hides the view; otherwise it is shown with an "@" prefix.
        if (TextUtils.isEmpty(name)) {
            mTvName.setVisibility(View.GONE);
        } else {
            mTvName.setVisibility(View.VISIBLE);
            mTvName.setText("@" + name);
        }
    }

    protected void setTitle(String title) {
        if (null == mTvTitle) {
            return;
        }
        mTvTitle.setText(title);
    }

    protected void onCollectionClicked() {
        if (null != mBottomPresenter) {
            mBottomPresenter.onCollectionClicked(null);
        }
    }

    protected void toShare() {
        if (getPlayerComponentClickListener() != null) {
            long spec = ComponentSpec.makeComponentSpec(4611686018427387904L, 131072L);
            // The share click goes to the player through the click listener, tagged
            // "shortVideoShare".
            getPlayerComponentClickListener().onPlayerComponentClicked(spec, "shortVideoShare");
        }
    }

    protected void toComment() {
        if (null != mBottomPresenter) {
            mBottomPresenter.toComment();
        }
    }

    protected void toggleLike() {
        // A logged-out user is sent to login and a prohibited user gets a toast; neither reaches
        // the presenter.
        if(!UserInfoModule.isLogin()){
            UserInfoModule.login(mComponentLayout.getContext());
            return;
        }
        if(UserInfoModule.isProhibited()){
            ToastHelper.showToastRes(mComponentLayout.getContext(), R.string.prohibit_status_like_feed);
            return;
        }
        // Liking is allowed when there is no config or like part, or when the like part has both
        // display and fake-write enabled; otherwise a toast explains it is unavailable.
        if(mControlConfig == null || mControlConfig.getLike() == null
                || (mControlConfig.getLike().getContentDisplayEnable() && mControlConfig.getLike().getFakeWriteEnable())){
            if (null != mBottomPresenter) {
                // The animated icon is set only when going from unliked to liked, and mIsLike
                // becomes true at once. A later updateLike(true, ...) then sees no change and
                // leaves the animation in place. The presenter is told in both directions.
                if (!mIsLike){
                    mIsLike = true;
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(UriUtil.getUriForResourceId(R.drawable.fullscreen_player_like))
                            .setAutoPlayAnimations(true).setOldController(mIvLike.getController()).build();
                    mIvLike.setController(controller);
                }

                mBottomPresenter.toggleLike();
            }
        } else {
            ToastHelper.showToastRes(mComponentLayout.getContext(), R.string.hint_like_unable);
        }
    }

    protected void followAuthor() {
        if (null != mBottomPresenter) {
            mBottomPresenter.followAuthor();
        }
    }

    protected void toUserDetail(int type) {
        if (null != mBottomPresenter) {
            mBottomPresenter.toUserDetail(type);
        }
    }

    protected void updateFollow(boolean isFollowing) {
        if (null == mIvFollow){
            return;
        }
        // The follow button shows only while the author is not followed.
        if (isFollowing) {
            mIvFollow.setVisibility(View.GONE);
        } else {
            mIvFollow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateProgress(long progress) {
        // Playback updates are dropped while no presenter is set or while the user drags. The
        // maximum is reset from the duration on every call, and both values are narrowed to int.
        if (mBottomPresenter == null) {
            return;
        }
        if (this.isFromUser) {
            return;
        }
        int max = (int) mBottomPresenter.getDuration();
        if (null != mQYVideoViewSeekBar) {
            mQYVideoViewSeekBar.setMax(max);
            mQYVideoViewSeekBar.setProgress((int) progress);
        }
    }

    /**
     * Cached even while comment display is disabled, so changeViewState can show it once display
     * is enabled.
     */
    private long mCommentCount = 0;

    public void updateCommentCount(long count) {
        this.mCommentCount = count;
        if (null == mControlConfig || null == mControlConfig.getComment() || !mControlConfig.getComment().getContentDisplayEnable()){
            return;
        }
        // Zero or a negative count shows the generic label instead of a number.
        if (this.mCommentCount <= 0) {
            mTvComment.setText("评论");
        } else {
            mTvComment.setText(CountFormatUtils.formatCountShort(mCommentCount));
        }
    }

    public void updateLike(boolean isLike, long likeCount) {
        if (mIvLike == null || mTvLike == null) {
            return;
        }
        // With display disabled, the state and count are only cached and nothing on screen
        // changes.
        if (null == mControlConfig || null == mControlConfig.getLike() || !mControlConfig.getLike().getContentDisplayEnable()) {
            mIsLike = isLike;
            mLikeCount = likeCount;
            return;
        }

        // The icon is swapped only when the liked state really changes, so a repeated state does
        // not reset it.
        if (mIsLike != isLike) {
            mIsLike = isLike;
            if (mIsLike) {
                mIvLike.setActualImageResource(R.drawable.fullscreen_player_like_h);
            } else {
                mIvLike.setActualImageResource(R.drawable.common_player_like_n);
            }
        }

        mLikeCount = likeCount;
        // Zero or a negative count shows the generic label; a positive one is shortened by
        // CountFormatUtils.
        if (mLikeCount <= 0) {
            mTvLike.setText("点赞");
        } else {
            mTvLike.setText(CountFormatUtils.formatCountShort(mLikeCount));
        }

    }
}
