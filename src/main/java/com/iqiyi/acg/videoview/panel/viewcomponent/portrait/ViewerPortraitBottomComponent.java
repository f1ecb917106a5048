/*
 * Builds and drives the bottom control bar of a portrait video player inside the given
 * RelativeLayout. The bar holds play/pause, position and duration text, a seek bar, a landscape
 * toggle and an episode button, plus feed details: a title with @mentions and #tags, the author's
 * avatar and name, a follow button, and like and comment counts. initComponentView inflates the
 * layout and shows each base control according to a verified bit mask. A presenter set through
 * setPanelComponent supplies playback state and receives seek and play commands, a
 * ViewerBottomListener receives feed actions, and an IPlayerComponentClickListener is told about
 * control clicks. Feed values are cached in fields so that show() can reapply them once the views
 * exist.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.basewidget.TitleUserAvatarView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageManager;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IControlPanelChannel;
import com.iqiyi.acg.videocomponent.iface.ViewerBottomListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewcomponent.SeekEvent;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitBottomConfigBuilder;
import com.iqiyi.acg.widget.rich.highlight.HighlightResult;
import com.iqiyi.acg.widget.rich.span.SharpHandler;
import com.iqiyi.commonwidget.FeedHighLightAtSharpTextView;
import com.iqiyi.commonwidget.feed.FeedAttentionState;
import com.iqiyi.commonwidget.seekbar.QYVideoViewSeekBar;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.providers.CommunityProviderDelegate;
import org.teldetix.video.tools.SeekBarHandler;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * One onClick serves every view this class registers, telling them apart by reference equality
 * rather than by view id.
 */
public class ViewerPortraitBottomComponent implements IPortraitComponentContract.IPortraitPanelBottomComponentView<IPortraitComponentContract.IPortraitPanelBottomComponent<?>>, View.OnClickListener {

    /**
     * Tag for the debug log written in verifyConfig.
     */
    private static final String TAG = "{PortraitBaseBottomComponent}";

    protected Context mContext;

    protected ViewGroup mComponentLayout;

    protected View mBackground;
    protected TextView mDurationTxt;
    protected TextView mCurrentPositionTxt;
    protected ImageView mChangeToLandscapeImg;

    protected QYVideoViewSeekBar mProgressSkBar;

    private RelativeLayout mParent;
    /**
     * Component bits left after verifyConfig; each visibility decision tests one bit with
     * ComponentsHelper.isEnable, and release resets it to 0.
     */
    private long mComponentConfig;

    private IPortraitComponentContract.IPortraitPanelBottomComponent mBottomPresenter;

    /**
     * Seek bar progress captured when a drag starts, compared with the final progress to tell a
     * forward seek from a backward one.
     */
    private int mStartSeekPostion;

    /**
     * Created anew by each initBaseComponent and given a weak reference to the seek bar; it
     * receives the delayed messages sent from the seek callbacks.
     */
    private SeekBarHandler mSeekBarHandler;

    private TextView content;
    private TextView comment_count;
    private TextView like_count;
    private FeedHighLightAtSharpTextView title;
    private TextView title_name;
    private View like_action;
    private View comment_action;
    private View detail;
    private View content_input_layout;

    private TitleUserAvatarView mTitleUserAvatarView;

    private FeedUserBean mFeedUserBean;

    private View action_fllow;
    private TextView action_txt;
    private View to_detail_lay;
    private View title_user_lay;

    /**
     * The channel is registered only when the constructor context is an IBaseVideoActivity. The
     * cached list is read by show(), which offers episode switching only for more than one entry.
     */
    IControlPanelChannel mIControlPanelChannel = new IControlPanelChannel() {
        @Override
        public void updateControl(long key, Object value) {
            // 32768 carries the episode list
            if(key == 32768L) {
                mEpisodeModels = (List<EpisodeModel>)value;
            }
        }
    };

    /**
     * Stays null until the channel delivers key 32768; only its size is read, in show().
     */
    List<EpisodeModel> mEpisodeModels;

    protected ImageButton mPauseBtn;
    private AcgLottieAnimationView mLottiePause;

    private IPlayerComponentClickListener mPlayerComponentClickListener;
    /**
     * Drives the landscape button's visibility; it is set by setData or setToLandscapeEnable and
     * read again by layoutBaseComponent and show.
     */
    boolean toLandscapeEnable;

    private ImageView send_progress;
    /**
     * Loaded once by initAnim and then reused for every requesting state.
     */
    private Animation operatingAnim;


    protected TextView tv_change_episode;

    /**
     * No views exist until initComponentView runs, so show, hide and the click handlers expect it
     * to have been called first.
     */
    public ViewerPortraitBottomComponent(Context context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        if(context != null && context instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity)context).addControlPanelChannel(mIControlPanelChannel);
        }
    }

    /**
     * All call sites null-check this listener, so feed clicks are silently ignored while it is
     * unset.
     */
    public void setIViewerBottomComponent(ViewerBottomListener mIViewerBottomComponent) {
        this.mIViewerBottomComponent = mIViewerBottomComponent;
    }

    private ViewerBottomListener mIViewerBottomComponent;

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Without a presenter there is no position or buffer to read, so even the secondary
            // progress is left alone.
            if(mBottomPresenter == null) {
                return;
            }
            // updateProgress calls setProgress, which also lands here with fromUser false; only
            // real drags are forwarded as progress changes.
            if(fromUser) {
                mBottomPresenter.onChangeProgressFromUser(progress);
            }
            // The secondary bar marks how far playback is buffered: for example, position 30000
            // plus buffer 5000 draws it up to 35000, in the same units as the max set from the
            // duration.
            seekBar.setSecondaryProgress((int) mBottomPresenter.getCurrentPosition() + (int) mBottomPresenter.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar sb) {
            mStartSeekPostion = sb.getProgress();
            // The buffered mark is cleared for the duration of the drag and redrawn by the next
            // onProgressChanged.
            sb.setSecondaryProgress(0);
            if(mBottomPresenter != null) {
                mBottomPresenter.onStartToSeek(mStartSeekPostion);
            }
            // The message codes are read by SeekBarHandler; they are delivered after 60 ms, and
            // only on API levels above LOLLIPOP_MR1.
            Message message = new Message();
            message.what = 0;
            message.arg1 = 1;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar sb) {
            sb.setSecondaryProgress(0);
            if(mBottomPresenter != null) {
                mBottomPresenter.onStopToSeek(sb.getProgress());
            }
            Message message = new Message();
            message.what = 1;
            message.arg1 = 4;
            // The same delayed message pattern as at drag start, with its own codes, sent only
            // when the handler exists.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && mSeekBarHandler != null) {
                mSeekBarHandler.sendMessageDelayed(message, 60);
            }

            if(mPlayerComponentClickListener != null) {
                int progress = sb.getProgress();
                // a forward seek reports type 1, a backward seek type 2
                int direction = (progress >= mStartSeekPostion)? 1: 0;
                int type = (direction == 1)? 1: 2;
                SeekEvent event = new SeekEvent(type, progress);
                // The spec is built from bit 8, the same bit that shows the seek bar in
                // layoutBaseComponent.
                long componentSpec = ComponentSpec.makePortraitComponentSpec(8L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, event);
            }
        }
    };

    @Override
    public void initComponentView(long config) {
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    /**
     * Returns only the component part of the config; any config whose type part is not zero is
     * replaced by PortraitBottomConfigBuilder.DEFAULT before that part is extracted.
     */
    private long verifyConfig(long config) {
        if(DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        boolean notValid = ComponentSpec.getType(config) != 0L;
        if(notValid) {
            config = PortraitBottomConfigBuilder.DEFAULT;
        }
        return ComponentSpec.getComponent(config);
    }

    private void initBaseComponent() {
        // When the background is created here, it is added before the layout is inflated, so in
        // the default drawing order it sits beneath the bar.
        initBottomComponentBackground();
        mComponentLayout = (ViewGroup)mParent.findViewById(R.id.bottomLayout);
        // A previously inflated bar is removed first so that repeated initialisation leaves one
        // bottomLayout rather than two for findViewById to choose between.
        if(mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }
        LayoutInflater.from(mContext).inflate(R.layout.video_player_viewer_portrait_bottom_view, mParent, true);
        mComponentLayout = (ViewGroup)mParent.findViewById(R.id.bottomLayout);
        // If the inflated layout has no bottomLayout, no control is looked up and every view field
        // keeps its earlier value.
        if(mComponentLayout == null) {
            return;
        }
        // Views are searched from mParent rather than mComponentLayout, so the first match
        // anywhere in the parent is taken.
        mPauseBtn = (ImageButton) mParent.findViewById(R.id.btn_pause);
        mLottiePause = (AcgLottieAnimationView) mParent.findViewById(R.id.lottie_pause);
        mCurrentPositionTxt = (TextView) mParent.findViewById(R.id.currentTime);

        mChangeToLandscapeImg = (ImageView) mParent.findViewById(R.id.btn_tolandscape);
        mChangeToLandscapeImg.setOnClickListener(this);

        mDurationTxt = (TextView) mParent.findViewById(R.id.durationTime);

        mProgressSkBar = (QYVideoViewSeekBar) mParent.findViewById(R.id.play_progress);
        tv_change_episode = (TextView)mParent.findViewById(R.id.tv_change_episode);
        detail = mParent.findViewById(R.id.detail);
        content_input_layout = mParent.findViewById(R.id.content_input_layout);
        to_detail_lay = mParent.findViewById(R.id.to_detail_lay);
        // Of these lookups, only the episode button is null-checked; the other views are used
        // directly and must exist in the layout.
        if(tv_change_episode != null) {
            tv_change_episode.setOnClickListener(this);
        }

        mProgressSkBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // The handler holds the seek bar weakly, so it does not keep the bar alive.
        mSeekBarHandler = new SeekBarHandler();
        mSeekBarHandler.setSeekBarWeakReference(mProgressSkBar);

        content = (TextView) mParent.findViewById(R.id.content);
        comment_count = (TextView) mParent.findViewById(R.id.reply_count);
        like_count = (TextView) mParent.findViewById(R.id.like_count);
        comment_action = (View) mParent.findViewById(R.id.reply_action);
        like_action = (View) mParent.findViewById(R.id.like_action);
        feedLikeIcon = (SimpleDraweeView) mParent.findViewById(R.id.like_ic);
        feedDisLikeIcon = (SimpleDraweeView) mParent.findViewById(R.id.dis_like_ic);

        like_action.setOnClickListener(this);
        content.setOnClickListener(this);
        comment_action.setOnClickListener(this);
        title = (FeedHighLightAtSharpTextView) mParent.findViewById(R.id.title);
        to_detail_lay.setOnClickListener(this);

        title_name = (TextView) mParent.findViewById(R.id.title_name);

        send_progress = (ImageView) mParent.findViewById(R.id.send_progress);

        mTitleUserAvatarView = mParent.findViewById(R.id.avatar_icon_view);

        action_fllow = mParent.findViewById(R.id.action_fllow);
        action_txt = mParent.findViewById(R.id.action_txt);
        title_user_lay = mParent.findViewById(R.id.title_user_lay);
        // The follow button starts hidden, and setAttentionState decides whether it appears.
        action_fllow.setVisibility(View.GONE);
        action_fllow.setOnClickListener(v -> {
            // The uid is turned into a string by concatenation, and nothing happens until setData
            // has supplied a model.
            if(mFeedModel != null && mIViewerBottomComponent != null) {
                mIViewerBottomComponent.titleAttentionClick("" + mFeedModel.getUid());
            }
        });
        title_name.setOnClickListener(this);
        mTitleUserAvatarView.setOnClickListener(this);
        // The subclass hook runs after every base view is bound but before visibility is applied.
        onInitBaseComponent();
        layoutBaseComponent();
    }

    protected void onInitBaseComponent() {
    }

    /**
     * Maps config bits to controls: 2 for pause, 65536 for current time, 131072 for duration and 8
     * for the seek bar; the landscape button follows toLandscapeEnable instead of a bit.
     */
    private void layoutBaseComponent() {
        layoutPause();

        boolean enableCurrentPostion = ComponentsHelper.isEnable(mComponentConfig, 65536L);
        mCurrentPositionTxt.setVisibility(enableCurrentPostion?View.VISIBLE:View.GONE);

        //切换按钮
        mChangeToLandscapeImg.setVisibility(toLandscapeEnable?View.VISIBLE:View.GONE);

        boolean enableDurataion = ComponentsHelper.isEnable(mComponentConfig, 131072L);
        mDurationTxt.setVisibility(enableDurataion?View.VISIBLE:View.GONE);

        boolean enableProgress = ComponentsHelper.isEnable(mComponentConfig, 8L);
        mProgressSkBar.setVisibility(enableProgress?View.VISIBLE:View.GONE);

        // The episode button always starts hidden here, and only show() can reveal it once the
        // episode list is known.
        if(tv_change_episode != null) {
            tv_change_episode.setVisibility(View.GONE);
        }
    }

    private void layoutPause() {
        // The click listener is attached only when pause is enabled; disabling it later hides the
        // button but leaves any listener already set.
        if(ComponentsHelper.isEnable(mComponentConfig, 2L)) {
            mPauseBtn.setOnClickListener(this);
            mPauseBtn.setVisibility(View.VISIBLE);
        }
        else {
            mPauseBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitPanelBottomComponent bottomComponent) {
        mBottomPresenter = bottomComponent;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        // The icon is synced with the presenter's live state rather than a cached flag.
        updatePlayOrPauseStateDrawable(mBottomPresenter.isPlaying());

        changeLayoutByCloud();

        // The duration is narrowed to int for both the text and the seek bar max; a value of 0 or
        // less leaves the duration text unchanged.
        int duration = (int)mBottomPresenter.getDuration();
        if(duration > 0) {
            mDurationTxt.setText(StringUtils.stringForTime(duration));
        }

        if(tv_change_episode != null) {
            // Visible and enabled only for two or more episodes, so a list of one entry, or none
            // at all, hides the button.
            tv_change_episode.setVisibility(mEpisodeModels != null && mEpisodeModels.size() > 1 ? View.VISIBLE : View.GONE);
            tv_change_episode.setEnabled(mEpisodeModels != null && mEpisodeModels.size() > 1 ? true : false);
        }
        // The max is set even when the duration is 0, before the current position is applied to
        // the bar.
        mProgressSkBar.setMax(duration);
        updateProgress(mBottomPresenter.getCurrentPosition());
        setCommentCount(commentCount);
        setLikeCount(likeCount);
        setLiked(topicId, liked);
        setToLandscapeEnable(toLandscapeEnable);
        setTitleTxt(titleTxt, desTxt);
    }

    @Override
    public void hide() {
        // Only visibility changes here; listeners, cached values and the presenter stay as they
        // are.
        mComponentLayout.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        // Branches are tested in order by reference, and each feed branch does nothing while the
        // bottom listener is unset.
        if(v == mPauseBtn) {
            performPauseBtnClick();
        }
        else if(v == mChangeToLandscapeImg) {
            if(mPlayerComponentClickListener != null) {
                // Bit 262144 identifies the landscape toggle in the reported spec; the listener is
                // notified before the presenter switches orientation.
                long componentSpec = ComponentSpec.makePortraitComponentSpec(262144L);
                mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, null);
            }
            mBottomPresenter.changeToLandscape();
        }
        else if(v == tv_change_episode) {
            if(mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(32768L, null);
            }
            // The episode choice is opened as the presenter's right panel.
            mBottomPresenter.showRightPanel(0);
        } else if (v == content) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.contentAction();
            }
        } else if (v == like_action) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.likeAction();
            }
        } else if (v == comment_action) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.commentAction();
            }
        } else if(v == detail) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.detailAction();
            }
        } else if(v == title) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.feedTitleAction();
            }
        } else if(v == to_detail_lay) {
            if(mIViewerBottomComponent != null) {
                mIViewerBottomComponent.detailAction();
            }
        } else if(v == title_name || v == mTitleUserAvatarView) {
            // The avatar and the name both open the same user, and both need setData to have
            // supplied a model.
            if(mFeedModel != null && mIViewerBottomComponent != null) {
                mIViewerBottomComponent.titleUserClick("" + mFeedModel.getUid());
            }
        }
    }

    private void performPauseBtnClick() {
        // Holds the requested state, the inverse of the current one: while playing it is false, so
        // the click pauses playback.
        boolean isPlaying = !mBottomPresenter.isPlaying();
        if(mPlayerComponentClickListener != null) {
            long componentSpec = ComponentSpec.makePortraitComponentSpec(2L);
            // The listener receives the target state, boxed as a Boolean, before the presenter
            // acts on it.
            mPlayerComponentClickListener.onPlayerComponentClicked(componentSpec, isPlaying);
        }
        mBottomPresenter.playOrPause(isPlaying);
    }

    @Override
    public void updateProgress(long progress) {
        mCurrentPositionTxt.setText(StringUtils.stringForTime((int) progress));
        mProgressSkBar.setProgress((int) progress);
        mBottomPresenter.getDuration();
    }


    @Override
    public void updatePlayBtnState(boolean isPlay) {
        updatePlayOrPauseStateDrawable(isPlay);
    }

    @Override
    public void modifyConfig(long config) {
        long verified = verifyConfig(config);
        if(mComponentConfig == verified) {
            return;
        }
        mComponentConfig = verified;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void release() {
        mContext = null;
        mBottomPresenter = null;
        mComponentConfig = 0;
    }

    /**
     * Hook for subclasses, run after the base views are bound.
     */
    protected void initCustomComponent() {

    }

    /**
     * Hook for subclasses, run after initialisation and after every config change that differs
     * from the current one.
     */
    protected void reLayoutComponent() {

    }

    /**
     * Episode visibility comes from mEpisodeModels in show(), not from this method.
     */
    public void setHasMultipleEpisodes(boolean hasMultipleEpisodes) {
    }

    @Override
    public void updateControl(long type, Object arg) {
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
    }

    /**
     * Reuses any view already carrying the background id. Otherwise it creates a bar 155 dp tall,
     * aligned to the parent's bottom with the shadow drawable, and tags it with that id so later
     * calls find it instead of adding another.
     */
    protected void initBottomComponentBackground() {
        mBackground = mParent.findViewById(R.id.player_bottom_backgroud);
        if(mBackground != null) {
            return;
        }

        mBackground = new View(mContext);
        int height = DensityUtils.dip2px(mContext, 155);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mParent.addView(mBackground, layoutParams);
        mBackground.setBackgroundResource(R.drawable.buds_player_shadows_bottom);
        mBackground.setId(R.id.player_bottom_backgroud);
    }

    protected void updatePlayOrPauseStateDrawable(boolean isPlaying) {
        // Shows the pause icon while playing and the play icon while paused, which is the action a
        // tap would take.
        Drawable drawable = isPlaying? mContext.getResources().getDrawable(R.drawable.player_pause_default) : mContext.getResources().getDrawable(R.drawable.player_play_default);
        mPauseBtn.setImageDrawable(drawable);
    }

    private SimpleDraweeView feedDisLikeIcon;
    private SimpleDraweeView feedLikeIcon;

    long likeCount;

    boolean liked;
    /**
     * startLikeAnimation returns early while this is true.
     */
    private boolean isRuning = false;

    /**
     * Only the two icons are swapped here; the like count and its selected state are left for
     * setLikeCount and setLiked.
     */
    public void onLikeChanged(boolean liked) {
        if (liked) {
            startLikeAnimation();
        } else {
            cancelLikeAnimation();
        }
    }

    /**
     * Restores the liked icon's scale to 1 and shows the unliked icon in its place.
     */
    private void cancelLikeAnimation() {
        feedLikeIcon.setVisibility(View.INVISIBLE);
        feedDisLikeIcon.setVisibility(View.VISIBLE);

        feedLikeIcon.setScaleX(1);
        feedLikeIcon.setScaleY(1);
        feedLikeIcon.setVisibility(View.INVISIBLE);
        feedDisLikeIcon.setVisibility(View.VISIBLE);
    }

    long commentCount;
    String desTxt;
    String titleTxt;
    private String topicId;


    /**
     * The value is cached first so show() can reapply it. Zero shows the fixed label 评论
     * ("comment") instead of a number, and any other count is formatted by CountFormatUtils.
     */
    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
        if(comment_count != null) {
            comment_count.setText(commentCount == 0 ? "评论" : CountFormatUtils.format(commentCount));
        }
    }

    /**
     * As with comments, zero shows the fixed label 赞 ("like"), and any other count goes through
     * CountFormatUtils.
     */
    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
        if(like_count != null) {
            like_count.setText(likeCount == 0 ? "赞" : "" + CountFormatUtils.format((long) this.likeCount));
        }
    }

    /**
     * Set by setLiked: true when no like material exists for the topic.
     */
    private boolean useLocal = true;

    /**
     * Caches the state and looks up the like material before the view check, so useLocal is
     * updated even when no views exist. Icon visibility and the count's selected state follow the
     * liked flag.
     */
    public void setLiked(String topicId, boolean liked) {
        this.liked = liked;
        this.topicId = topicId;
        LikeMaterialBean likeMaterialBean = CommunityProviderDelegate.getInstance(mContext).getLikeMaterial(topicId);
        useLocal = likeMaterialBean == null;
        if (feedLikeIcon == null || feedDisLikeIcon == null || like_count == null) {
            return;
        }
        if (liked) {
            feedLikeIcon.setVisibility(View.VISIBLE);
            feedDisLikeIcon.setVisibility(View.INVISIBLE);
            like_count.setSelected(true);
        } else {
            feedLikeIcon.setVisibility(View.INVISIBLE);
            feedDisLikeIcon.setVisibility(View.VISIBLE);
            like_count.setSelected(false);
        }

        if (likeMaterialBean != null) {
            // When material exists, both icons load images from it instead of keeping their
            // defaults.
            feedLikeIcon.setImageURI(likeMaterialBean.getAfterPic());
            feedDisLikeIcon.setImageURI(likeMaterialBean.getWhitePic());
        }
    }

    private void startLikeAnimation() {
        // With the flag set, the icons are not switched at all.
        if (isRuning) {
            return;
        }
        feedLikeIcon.setVisibility(View.VISIBLE);
        feedDisLikeIcon.setVisibility(View.INVISIBLE);
    }

    private FeedModel mFeedModel;
    public void setData(FeedModel model, boolean toLandscapeEnable) {
        // A null model is ignored and the previous data stays. Otherwise every field is cached
        // before any setter runs; the setters skip missing views, and show() applies the values
        // again.
        if(model == null) { return; }
        mFeedModel = model;
        commentCount = model.getCommentCount();
        titleTxt = model.getTitle();
        desTxt = model.getDescription();
        likeCount = model.getLikeCount();
        liked = model.isLiked();
        // The topic id is turned into a string by concatenation: for example, 42 becomes "42", and
        // that string is the key for the like material lookup.
        topicId = "" + model.getTopicId();
        this.toLandscapeEnable = toLandscapeEnable;
        attentionState = model.getFollowState();
        setCommentCount(commentCount);
        setLikeCount(likeCount);
        setLiked(topicId, liked);
        setToLandscapeEnable(this.toLandscapeEnable);
        setTitleTxt(titleTxt, desTxt);
        setUserData(model.getUser());
        setAttentionState(attentionState);
    }

    public void setToLandscapeEnable(boolean toLandscapeEnable) {
        // Cached even when the button is absent, so layoutBaseComponent and show can apply it
        // later.
        this.toLandscapeEnable = toLandscapeEnable;
        if(mChangeToLandscapeImg != null) {
            mChangeToLandscapeImg.setVisibility(toLandscapeEnable?View.VISIBLE:View.GONE);
        }
    }

    public void setUserData(FeedUserBean userBean) {
        // The bean is stored before the null check, so passing null clears it while leaving the
        // displayed name and avatar untouched.
        mFeedUserBean = userBean;
        if(mFeedUserBean == null) return;
        // The avatar changes only when an icon URL is present. The talent badge follows bit 0x02
        // of the user type: type 3 gives 3 & 2 = 2, so it is shown, while type 1 gives 0.
        if (mTitleUserAvatarView != null && !TextUtils.isEmpty(mFeedUserBean.getIcon())) {
            mTitleUserAvatarView.setImageURI(mFeedUserBean.getIcon());
            mTitleUserAvatarView.setTalentIcon((mFeedUserBean.getType() & 0x02) > 0);
            mTitleUserAvatarView.setIconFrame(mFeedUserBean.getIconFrameUrl());
        }
        if (title_name != null && !TextUtils.isEmpty(mFeedUserBean.getNickName())) {

            title_name.setText(mFeedUserBean.getNickName());
        }

        // The name colour is set even when no nickname was applied: the VIP colour for VIP users
        // and white for everyone else.
        if (title_name != null) {
            if (mFeedUserBean.isVip()) {
                title_name.setTextColor(mContext.getResources().getColor(R.color.community_item_user_vip_name));
            } else {
                title_name.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    private void handleContentClick(String uid) {
        if(mContext instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity)mContext).sendClickPingBack("v-viewer", "hdvv0103", "feeddetail_cueuser");
        }
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.show(AppGlobals.appContext, "用户不存在");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        Router.navigate(mContext, "personal_center", bundle);
    }

    public void setTitleTxt(String title, String des) {
        // Null parts become "" so the spannable and its span length below never see null.
        this.titleTxt = title;
        this.desTxt = des;

        if(this.titleTxt == null) {
            this.titleTxt = "";
        }
        if(this.desTxt == null) {
            this.desTxt = "";
        }
        if(this.title == null) {
            return;
        }

        // Mentions come from the model current at this moment; setData assigns mFeedModel before
        // calling this method, so both stay in step.
        List<AtInfo> atInfos = mFeedModel == null ? new ArrayList<>() : mFeedModel.getAtInfos();
        // Title and description are joined by a newline, and only the title part is sized: for
        // "Hi" and "there" the text is "Hi\nthere", with the 16 dip span covering indices 0 to 2.
        SpannableString spannableString = new SpannableString(this.titleTxt + "\n" + this.desTxt);
        spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, this.titleTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.title.setText(spannableString);
        this.title.highlight(Color.parseColor("#6F93BD"),
                Color.parseColor("#6F93BD"),
                new SharpHandler.ClickListener() {
                    @Override
                    public void onSharpClick(HighlightResult span) {
                        // A tapped mention is matched to its AtInfo to get the uid; a span with no
                        // match is ignored.
                        AtInfo atInfo = findAtInfo(span.getContent(), atInfos);
                        if (atInfo != null) {
                            handleContentClick(atInfo.uid);
                        }
                    }
                },
                new SharpHandler.ClickListener() {
                    @Override
                    public void onSharpClick(HighlightResult span) {
                        if (span != null && span.getContent() != null) {
                            String title = span.getContent().toString();
                            if (!TextUtils.isEmpty(title)) {
                                // Strips at most one leading # and one trailing space: "#cats "
                                // becomes "cats", which is then used as the tag title.
                                if(title.startsWith("#")){
                                    title = title.substring(1);
                                }
                                if (title.endsWith(" ")){
                                    title = title.substring(0, title.length() - 1);
                                }
                                if(!TextUtils.isEmpty(title)){
                                    // an existing tag opens its detail page, otherwise a search is started
                                    FeedCheckTagBean feedCheckTagBean = (FeedCheckTagBean) March.obtain("AcgSearchComponent", AppGlobals.appContext, "ACTION_CHECK_TAG")
                                            .extra("TAG_TITLE", title)
                                            .build()
                                            .execute().getMarchResult().getResult();
                                    // Only a result with a non-empty tag id opens the tag page,
                                    // passing the tag id and type.
                                    if (feedCheckTagBean != null && !TextUtils.isEmpty(feedCheckTagBean.getTagId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("feed_tag_id", feedCheckTagBean.getTagId());
                                        bundle.putInt("tag_type", feedCheckTagBean.getTagType());
                                        March.obtain("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page")
                                                .setParams(bundle)
                                                .build().run();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        // Fixed search parameters whose numeric codes are
                                        // interpreted by the search component; TAG_TITLE carries
                                        // the stripped tag text.
                                        bundle.putInt("search_type", 5);
                                        bundle.putString("entrance_rpage", "");
                                        bundle.putInt("hot_search_type", 4);
                                        bundle.putBoolean("immediate_search", true);
                                        bundle.putBoolean("mix_search_order_community_first", true);
                                        bundle.putString("TAG_TITLE", title);
                                        March.obtain("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON").setParams(bundle).build().run();
                                    }
                                }
                            }
                        }
                    }
                },
                null);
        // The highlighted words are the mentioned users' names, in the order of the AtInfo list.
        this.title.updateHighlightList(CollectionUtils.map(atInfos, atInfo -> atInfo.userName));
    }

    /**
     * Linear scan that returns the first non-null entry whose fullEquals accepts the span, or null
     * when the list is null or nothing matches.
     */
    private AtInfo findAtInfo(CharSequence span, List<AtInfo> atInfoList) {
        if (atInfoList == null) return null;
        for (int i = 0; i < atInfoList.size(); i++) {
            AtInfo atInfo = atInfoList.get(i);
            if (atInfo != null && atInfo.fullEquals(span)) {
                return atInfo;
            }
        }
        return null;
    }

    /**
     * Starts unfollowed until setData or setAttentionState supplies the real state.
     */
    int attentionState = FeedAttentionState.STATE_UNFOLLOWED;

    /**
     * Re-evaluates whether the content input row may be shown.
     */
    public void requestSenstiveFinish() {
        changeLayoutByCloud();
    }

    /**
     * The input row's visibility follows the barrage manager's current setting each time this
     * runs, including on every show().
     */
    private void changeLayoutByCloud() {
        if(content_input_layout != null) {
            content_input_layout.setVisibility(BarrageManager.getInstance().isContentInputEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    public void setAttentionState(int sAttentionState) {
        // The state is cached before the view check. A value that matches none of the three states
        // below changes no view.
        attentionState = sAttentionState;
        if (action_fllow == null || send_progress == null || action_txt == null) {
            return;
        }

        if (sAttentionState == FeedAttentionState.STATE_UNFOLLOWED) {
            // Unfollowed shows the button with its label 关注 ("follow") and stops the spinner.
            action_fllow.setVisibility(View.VISIBLE);
            send_progress.setVisibility(View.GONE);
            send_progress.clearAnimation();
            action_txt.setText("关注");
        } else if (sAttentionState == FeedAttentionState.STATE_REQUESTING) {
            action_fllow.setVisibility(View.VISIBLE);
            // While the request is pending, the spinner rotates and the label is emptied so only
            // the spinner shows.
            send_progress.setVisibility(View.VISIBLE);
            initAnim();
            send_progress.setAnimation(operatingAnim);
            send_progress.startAnimation(operatingAnim);
            action_txt.setText("");
        } else if (sAttentionState == FeedAttentionState.STATE_FOLLOWED) {
            // Followed hides the whole button; the label is reset for a later unfollow.
            action_fllow.setVisibility(View.GONE);
            send_progress.setVisibility(View.GONE);
            send_progress.clearAnimation();
            action_txt.setText("关注");
        }
    }

    private void initAnim(){
        // The animation is built once, on the first requesting state; a linear interpolator keeps
        // the rotation at a steady speed.
        if(operatingAnim != null){
            return;
        }
        operatingAnim = AnimationUtils.loadAnimation(mContext, com.iqiyi.acg.publicresources.R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }
}
