/*
 * A card-list view holder for a video block: it owns the poster, play button, loading icon and
 * completion layer, and shows or hides them as player state events arrive. A player is linked by
 * attachVideoPlayer and dropped again in onInterrupted. While one is linked, onVideoStateEvent
 * sends each numeric action code to an overridable hook; the base hooks only toggle the poster,
 * button and loading views. bindCardVideoData resets those views and the player when new data
 * arrives, creates the scroll handler and asks the video manager about auto-play. Screen geometry
 * for the player comes from the row and poster bounds, with the poster's offsets inside the row
 * cached after the first measurement.
 */
package org.velreren.basecard.v3.video.viewholder;

import android.graphics.Rect;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoScrollHandler;
import org.velreren.basecard.common.video.utils.CardVideoViewHolderUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardVideoMessageEvent;
import org.velreren.basecard.v3.eventbus.DanmakuTipMessageEvent;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.history.QYCircleVideoHistoryManager;
import org.velreren.basecard.v3.video.layer.IVideoCompleteLayer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public abstract class AbsVideoBlockViewHolder extends BlockViewHolder implements ICardVideoViewHolder {
    private static final String TAG = "AbsVideoBlockViewHolder";
    /**
     * Replaced on every bindCardVideoData call; the new data is compared against the previous
     * value to decide whether the views and player need resetting.
     */
    protected CardV3VideoData mCardV3VideoData;
    public RelativeLayout mPosterLayout;
    public QiyiDraweeView mPoster;
    /**
     * Shown by showLoading; goneLoading hides it and also cancels a pending delayed show from
     * preparePlay.
     */
    private View loadView;
    public ButtonView btnPlay;

    protected AbsBlockModel model;

    protected CardVideoScrollHandler mCardVideoScrollHandler;
    protected ICardVideoWindowManager mCardVideoViewParent;
    /**
     * Root view of the enclosing root view holder, captured on each full bind; getVisibleHeight,
     * getVideoLocation and the delta measurements all read it.
     */
    private View rowRootView;
    protected boolean isSendMiddleProgressMsg;
    protected boolean isVideoContainerResized;
    /**
     * Set by attachVideoPlayer and cleared by onInterrupted; while it is null, onVideoStateEvent
     * ignores every event.
     */
    private ICardVideoPlayer mCardVideoPlayer;
    /**
     * Static tag key shared by all instances; it is reassigned to the same resource id in every
     * constructor and keys the visibility saved by hideVideoHolderView.
     */
    private static int sViewVisibileStateId = 0;
    /**
     * Set by action codes 762 and 7615 and cleared at the end of a full bind; while it is set,
     * rebinding equal data returns early without resetting the views.
     */
    private boolean ignoreDatabind;
    /**
     * Last known danmaku on or off state, updated by layer events 24 and 25 and by
     * onVideoVplayBack; synchronizeDanmaku compares it with canOpenDanmu.
     */
    private boolean mDanmakuStatus;
    /**
     * Reused by isVisibleInSight so each visibility check does not allocate a new Rect.
     */
    private Rect mVisibleRect = new Rect();
    public IVideoCompleteLayer mCompleteLayout;

    public AbsVideoBlockViewHolder(View itemView) {
        super(itemView);
        sViewVisibileStateId = R.id.card_view_visibile_state;
        mPosterLayout = (RelativeLayout) findViewById(org.velreren.basecard.common.R.id.video_poster_layout);
        mPoster = (QiyiDraweeView) findViewById(org.velreren.basecard.common.R.id.video_poster);
        loadView = (View) findViewById(org.velreren.basecard.common.R.id.video_loading_icon);
        btnPlay = (ButtonView) findViewById(org.velreren.basecard.common.R.id.video_play_btn);
        mCompleteLayout = (IVideoCompleteLayer) findViewById(org.velreren.basecard.common.R.id.video_complete_layout);
        // initViews runs from the superclass constructor, so in a subclass it runs before that
        // subclass's own field initializers.
        initViews();
        isVideoContainerResized = false;
    }

    @Override
    public ICardVideoWindowManager getCardVideoWindowManager() {
        if (videoMultiLayer()) {
            ICardVideoWindowManager cardVideoFloatWindowMgr = getCardVideoFloatWindowMgr();
            if (cardVideoFloatWindowMgr != null) return cardVideoFloatWindowMgr;
        }
        if (mCardVideoViewParent == null) {
            View videoArea = (View) findViewById(R.id.video_area);
            if (videoArea instanceof ICardVideoWindowManager) {
                mCardVideoViewParent = (ICardVideoWindowManager) videoArea;
            }
        }
        return mCardVideoViewParent;
    }

    /**
     * The base returns false, so the float window manager is only used when a subclass overrides
     * this.
     */
    protected boolean videoMultiLayer() {
        return false;
    }

    /**
     * Returns null when the adapter, its video manager or that manager's float window manager is
     * missing.
     */
    protected ICardVideoWindowManager getCardVideoFloatWindowMgr() {
        if (mAdapter != null) {
            ICardVideoManager cardVideoManager = mAdapter.getCardVideoManager();

            if (cardVideoManager != null) {
                ICardVideoWindowManager cardVideoFloatWindowManager = cardVideoManager
                    .getCardVideoFloatWindowManager();
                if (cardVideoFloatWindowManager != null) {
                    return cardVideoFloatWindowManager;
                }
            }
        }

        return null;
    }

    public View getPoster() {
        return mPoster;
    }

    @Override
    public int getVisibleHeight() {
        if (rowRootView.getParent() == null) {
            return 0;
        }
        AbsViewHolder rootViewHolder = getRootViewHolder();
        if (rootViewHolder == null) {
            return 0;
        }
        View rootView = rootViewHolder.mRootView;
        //未完全露出
        if (rootView.getTop() <= 0) {
            // Removes the poster's cached offsets from the part of the row still showing. Example:
            // root bottom 300, top delta 40, bottom delta 60 gives 200.
            return rootView.getBottom() - getTopDelta() - getBottomDelta();
        } else {
            int height = rootView.getHeight();
            int bottom = rootView.getBottom();
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                int parentHeight = ((ViewGroup) parent).getHeight();
                // Clips the part below the parent. Example: height 500, bottom 1200, parent height
                // 1000 gives 500 - 200 = 300.
                if (bottom > parentHeight) {
                    return height - (bottom - parentHeight);
                }
                return height;
            }
            return 0;
        }
    }

    @Override
    public boolean isVisibleInSight() {
        // Clearing the rect first keeps values from an earlier call from carrying over into this
        // check.
        mVisibleRect.setEmpty();
        mRootView.getGlobalVisibleRect(mVisibleRect);
        CardLog.d(TAG, "CardVideoPlayer  videoViewHolder.isVisibleInSight() ", mVisibleRect.left, " ", mVisibleRect.right);
        // Counts as visible only when the global rect overlaps the screen horizontally and has a
        // positive width; vertical position is not checked.
        return mVisibleRect.left <= ScreenUtils.getScreenWidth() && mVisibleRect.right >= 0 && mVisibleRect.width() > 0;
    }

    @Override
    public ICardVideoPlayer getCardVideoPlayer() {
        return mCardVideoPlayer;
    }

    @Override
    public void attachVideoPlayer(ICardVideoPlayer player) {
        mCardVideoPlayer = player;
        ICardVideoView cardVideoView = player.getCardVideoView();
        if (cardVideoView != null) {
            cardVideoView.attachToViewHolder(this);
        }
    }

    @Override
    public int getVideoAtListPosition() {
        AbsViewHolder viewHolder = getRootViewHolder();
        return viewHolder != null ? viewHolder.getListPosition() : -1;
    }

    /**
     * 返回视频的data model
     *
     * @return data model
     */
    @Override
    public CardVideoData getVideoData() {
        return mCardV3VideoData;
    }

    @Override
    public ICardVideoEventListener getVideoEventListener() {
        return mCardVideoPlayer == null ? null :
            mCardVideoPlayer.getVideoManager().getVideoEventListener();
    }

    /**
     * 获取当前关联的view
     */
    protected ICardVideoView getCardVideoView() {
        ICardVideoPlayer player = getCardVideoPlayer();
        return player != null ? player.getCardVideoView() : null;
    }

    /**
     * 需要处理播放状态的widget可重写该方法
     */
    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        if (null == mCardVideoPlayer) {
            return;
        }
        if (mCompleteLayout != null) {
            mCompleteLayout.onVideoStateEvent(playerAction);
        }
        switch (playerAction.what) {
            case 761:
                onVideoViewAttached();
                break;
            case 762:
                ignoreDatabind = true;
                onWarnBeforePlay(playerAction);
                break;
            case 763:
                onBeforDoPlay(playerAction);
                break;
            case 767:
                onPlaying();
                break;
            case 769:
                onStart();
                onPlaying();
                break;
            case 7610:
                onPause(playerAction);
                break;
            case 7611:
                onResumePlay();
                break;
            case 7615:
                ignoreDatabind = true;
                onFinished(playerAction, false);
                break;
            case 7616:
                onInterrupted(false);
                break;
            case 7617:
                onInterrupted(true);
                break;
            case 7619:
                onFinished(playerAction, true);
                break;
            case 76100:
                onProgressChanged(playerAction);
                break;
            case 76101:
                onError(playerAction);
                break;
            case 76104:
                afterWindowChanged();
                break;
            case 76106:
                onPlayerShared(playerAction);
                break;
            case 76107:
            case 76110:
                onLoadingInterrupted(playerAction);
                break;
            case 76111:
                onTrySeeEnd();
                break;
            case 76112:
                onVideoVplayBack();
                break;
            case 76115:
                onDestory(playerAction);
                break;
            case 76116:
                doPreloadInsertCard();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the hook to the card worker handler, so onPreloadInsertCard overrides run on that
     * handler's thread, not on the thread that delivered the event.
     */
    private void doPreloadInsertCard() {
        CardWorkerThreadManager.getCardWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                onPreloadInsertCard();
            }
        });
    }

    protected void onPreloadInsertCard() {
        return;
    }

    protected void onTrySeeEnd() {

    }

    protected abstract void initViews();

    protected void onStart() {

    }

    protected void onPause(CardVideoPlayerAction playerAction) {
        // Only a pause whose arg1 is 7001 brings back the play button and poster; any other pause
        // leaves the views as they are.
        if (playerAction.arg1 == 7001) {
            visibileView(btnPlay);
            showPoster();
        }
    }

    private void afterWindowChanged() {
        // Hides the button and poster only when a player is attached and reports that it can
        // start.
        ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
        if (cardVideoPlayer != null && cardVideoPlayer.canStartPlayer()) {
            goneView(btnPlay);
            gonePoster();
        }
    }

    /**
     * 播放器初始化完成之后，执行的预处理
     */
    protected void onVideoViewAttached() {

    }

    /**
     * 播放前隐藏完成层、播放按钮、封面和加载图标
     */
    protected void onWarnBeforePlay(CardVideoPlayerAction playerAction) {
        goneCompleteLayer();
        goneView(btnPlay);
        gonePoster();
        goneLoading();
    }

    /**
     * Runs onPreparing and then hides the completion layer.
     */
    protected void onBeforDoPlay(CardVideoPlayerAction playerAction) {
        onPreparing(playerAction);
        goneCompleteLayer();
    }

    @Deprecated
    protected void onPreparing(CardVideoPlayerAction playerAction) {
        // When arg1 is 1 nothing changes; for any other value the poster and loading icon are
        // shown and the button is hidden.
        if (playerAction.arg1 != 1) {
            goneView(btnPlay);
            showPoster();
            showLoading();
        }
    }

    protected void onResumePlay() {
        // Restores the playing look, then brings rate and danmaku in line with the current
        // settings.
        onPlaying();
        //从暂停状态中恢复播放
        synchronize();
    }

    private void synchronize() {
        synchronizeRate();
        synchronizeDanmaku();
    }

    private void synchronizeDanmaku() {
        // Sends layer event 24 to turn danmaku on or 25 to turn it off, and only when the wanted
        // state differs from mDanmakuStatus. The field itself is not changed here;
        // onVideoViewLayerEvent updates it when those codes arrive.
        boolean status = canOpenDanmu();
        if (mDanmakuStatus != status) {
            if (status) {
                ICardVideoView cardVideoView = getCardVideoView();
                if (cardVideoView != null) {
                    cardVideoView.sendVideoLayerEvent(null, null, 24);
                }
            } else {
                ICardVideoView cardVideoView = getCardVideoView();
                if (cardVideoView != null) {
                    cardVideoView.sendVideoLayerEvent(null, null, 25);
                }
            }

        }
    }

    private void synchronizeRate() {
        // Each missing piece ends the method quietly: video view, data, rate, a policy rate of -1,
        // a current rate already equal to the policy rate, no data for the target rate, or no
        // event data.
        ICardVideoView cardVideoView = getCardVideoView();
        if (cardVideoView == null) {
            return;
        }
        CardVideoData videoData = getVideoData();
        if (videoData == null) {
            return;
        }
        CardVideoRate rate = videoData.getCardVideoRate();
        if (rate == null) {
            return;
        }
        CardVideoRate.CardVideoRateData currentRateData = rate.getCurrentVideoRateData();
        int shortVideoCurrentRate = VideoRatePolicyUtils.getShortVideoCurrentRate();
        if (shortVideoCurrentRate == -1) {
            return;
        }
        if (currentRateData.rate == shortVideoCurrentRate) {
            return;
        }
        CardVideoRate.CardVideoRateData targetRateData = rate.getVideoRateData(shortVideoCurrentRate);
        if (targetRateData == null) {
            return;
        }
        CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11720,
            cardVideoView);
        if (eventData == null) {
            return;
        }
        // The target is stored as pending in the rate object, which then travels as the payload of
        // event 11720. Example: current rate 2 and policy rate 4, with data for 4, marks 4 as
        // pending.
        rate.setPendingVideoRateData(targetRateData);
        eventData.obj = rate;
        cardVideoView.onVideoEvent(null, eventData);
    }

    protected void onPlaying() {
        goneView(btnPlay);
        gonePoster();
        goneLoading();
    }

    /**
     * 播放进度变换，是否处理
     *
     * @param playerAction 当前事件
     */
    protected void onProgressChanged(CardVideoPlayerAction playerAction) {

    }

    /**
     * 播放完成
     *
     * @param playerAction 当前事件
     */
    protected void onFinished(CardVideoPlayerAction playerAction, boolean isLoopInset) {
        goneLoading();
        goneView(btnPlay);
        showCompleteLayer();

        // The window mode comes from arg1: only a value equal to the LANDSCAPE ordinal gives
        // LANDSCAPE, and any other value or a null action gives PORTRAIT.
        int winDowMode = CardVideoWindowMode.PORTRAIT.ordinal();
        if (playerAction != null) {
            winDowMode = playerAction.arg1;
        }
        onFinished(
            playerAction,
            isLoopInset,
            winDowMode == CardVideoWindowMode.LANDSCAPE.ordinal() ?
                CardVideoWindowMode.LANDSCAPE : CardVideoWindowMode.PORTRAIT);
    }

    /**
     * Subclasses receive the window mode already resolved from the action.
     */
    protected abstract void onFinished(CardVideoPlayerAction playerAction,
                                       boolean isLoopInset, CardVideoWindowMode mode);

    protected void onDestory(CardVideoPlayerAction playerAction) {
        // Shows the poster again and marks a video block model as having changed data.
        showPoster();
        AbsBlockModel blockModel = getCurrentBlockModel();
        if (blockModel instanceof AbsVideoBlockModel) {
            blockModel.setModelDataChange(true);
        }
    }

    @Override
    public void onInterrupted(boolean clearPlay) {
        goneCompleteLayer();
        visibileView(btnPlay);
        showPoster();
        goneLoading();
        mCardVideoPlayer = null;

    }

    protected void showPoster() {
        // The poster layout and poster image are always shown or hidden together.
        visibileViews(mPosterLayout, mPoster);
    }

    protected void gonePoster() {
        goneViews(mPosterLayout, mPoster);
    }

    protected void goneCompleteLayer() {
        if (mCompleteLayout != null) {
            mCompleteLayout.setVisibility(View.GONE);
        }
    }

    protected void showCompleteLayer() {
        if (mCompleteLayout != null) {
            mCompleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 播放出现错误
     *
     * @param playerAction 当前事件对象
     */
    protected void onError(CardVideoPlayerAction playerAction) {
        // Unlike an interruption, an error hides the poster as well as the button and loading
        // icon.
        gonePoster();
        goneViews(new MetaView[]{btnPlay});
        goneLoading();
    }

    protected void onPlayerShared(CardVideoPlayerAction playerAction) {
        visibileView(btnPlay);
        showPoster();
        goneLoading();
    }

    protected void onPlayerRecovery(CardVideoPlayerAction playerAction) {
        // Shows the poster with the loading icon and hides the play button.
        showPoster();
        showLoading();
        goneView(btnPlay);
    }

    protected void onLoadingInterrupted(CardVideoPlayerAction playerAction) {
        visibileView(btnPlay);
        showPoster();
        goneLoading();
    }

    @Override
    public void bindVideoData(@Nullable CardVideoData videoData) {

    }

    /**
     * bind 一个数据, 到这个实体类中
     * 如果重用到不同的data, 就需要释放旧的player引用
     *
     * @param videoData 当前播放视频的数据
     */
    @Override
    public boolean bindCardVideoData(CardVideoData videoData) {
        bindVideoData(videoData);
        CardV3VideoData lastBindVideoData = mCardV3VideoData;
        mCardV3VideoData = (CardV3VideoData) videoData;
        if (videoData != null && videoData.equals(lastBindVideoData)) {
            ICardVideoPlayer player = getCardVideoPlayer();
            CardLog.e("bindVideoData", player, " ", (player != null && player.isStoped()));
            if ((player != null && !player.isStoped()) || ignoreDatabind) {
                return false;
            }
        }
        visibileViews(new MetaView[]{btnPlay});
        showPoster();
        goneLoading();
        resetPlayer();
        ignoreDatabind = false;
        // getRootViewHolder must return a holder here, because its root view is read directly.
        rowRootView = getRootViewHolder().mRootView;
        // The scroll handler is created once per holder, with the adapter's video manager at the
        // time of the first full bind.
        if (mCardVideoScrollHandler == null) {
            mCardVideoScrollHandler = new CardVideoScrollHandler(this, getAdapter().getCardVideoManager());
        }
        checkAutoPlay();
        // The completion layer is hidden and rebound to the new data, with no extra argument.
        if (mCompleteLayout != null) {
            goneCompleteLayer();
            mCompleteLayout.bindData(videoData, this, null);
        }
        return true;
    }

    @Override
    public void onVideoViewLayerEvent(View layerRootView, ICardVideoViewLayer cardVideoLayer, CardVideoLayerAction action) {
        // Code 24 marks danmaku as on, and also posts the tip when the data supports single
        // danmaku sending; code 25 marks it as off.
        switch (action.what) {
            case 24:
                if (getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
                    sendDanmakuStatus();
                }
                mDanmakuStatus = true;
                break;
            case 25:
                mDanmakuStatus = false;
                break;
            default:
                break;
        }
    }

    /**
     * used to saved state when vviewholder recyled
     * will skip any view that already in GONE state
     */
    protected void hideVideoHolderView(View view) {
        if (view != null) {
            Integer visiblity = view.getVisibility();
            view.setTag(sViewVisibileStateId, visiblity);
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * used to resume the views that hide before
     */
    protected void showVideoHolderView(View view) {
        // Restores the visibility saved by hideVideoHolderView. A missing or non-Integer tag means
        // VISIBLE, and the finally block applies the result even if reading the tag throws.
        if (view != null) {
            int curVisibility = View.VISIBLE;
            try {
                Object shouldVisibilityTag = view.getTag(sViewVisibileStateId);
                if (shouldVisibilityTag instanceof Integer) {
                    Integer shouldVisibility = (Integer) shouldVisibilityTag;
                    if (View.GONE == shouldVisibility) {
                        curVisibility = View.GONE;
                    } else if (View.INVISIBLE == shouldVisibility) {
                        curVisibility = View.INVISIBLE;
                    } else {
                        curVisibility = View.VISIBLE;
                    }
                }
            } catch (Exception e) {
                CardLog.e(TAG + ".showVideoHolderView", e);
            } finally {
                if (view.getVisibility() != curVisibility) {
                    view.setVisibility(curVisibility);
                }
            }
        }
    }

    /**
     * 返回时同步弹幕状态
     */
    protected void onVideoVplayBack() {
        // Sets mDanmakuStatus straight from canOpenDanmu instead of sending layer events, then
        // posts the tip if danmaku is on and single sending is supported.
        mDanmakuStatus = canOpenDanmu();
        if (mDanmakuStatus && getVideoData() != null && getVideoData().getSingleDanmakuSendSupport()) {
            sendDanmakuStatus();
        }
    }

    protected void sendDanmakuStatus() {
        // Posts the danmaku tip event only when the tip has not been shown before and the video
        // view is missing or not in landscape mode.
        ICardVideoView cardVideoView = getCardVideoView();
        if ((cardVideoView == null ||
            cardVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE)
            && !CardSwitch.hasShowFeedDanmakuTip()) {
            CardEventBusManager.getInstance().post(new DanmakuTipMessageEvent().setAction("VIDEO_DANMAKU_OPEN")
                .setCardModelHolder(CardDataUtils.getCardModelHolder(getCurrentBlockModel())));
        }
    }

    private boolean canOpenDanmu() {
        // All four conditions must hold; null data stops the check before any danmaku flag is
        // read.
        return mCardV3VideoData != null && CardVideoDataUtils.getVideoDanmakuSwitch(mRootView.getContext()) && mCardV3VideoData.isDanmakuEnable() && getVideoData()
            .getSingleDanmakuSupport();
    }

    @Override
    protected boolean isRegisterCardEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCardVideoMessageEvent(CardVideoMessageEvent message) {
        if (message == null) {
            return;
        }
        if ("VIDEO_ACTION_NETWORK_CHANGED".equals(message.getAction())) {
            handleNetworkChangedEvent();
        }
    }

    protected void handleNetworkChangedEvent() {
        // Reads the inherited blockModel field, not the model field and not getCurrentBlockModel,
        // and does nothing without video data or a video block model.
        if (mCardV3VideoData == null || !(blockModel instanceof AbsVideoBlockModel)) {
            return;
        }
        goneLoading();

        ((AbsVideoBlockModel) blockModel).bindPlayButton(this, btnPlay, mCardV3VideoData.data);
    }

    @Override
    protected void initImages() {

    }

    @Override
    protected void initMetas() {

    }

    @Override
    protected void initButtons() {

    }


    @Override
    public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mCardVideoScrollHandler != null) {
            mCardVideoScrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(ViewGroup recyclerView, int newState) {
        if (mCardVideoScrollHandler != null) {
            mCardVideoScrollHandler.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void play(int windowMode) {
        CardVideoTrace.traceDoPlayStart();
        CardVideoViewHolderUtils.play(this, windowMode);
    }

    /**
     * 重置player的状态
     */
    public void resetPlayer() {
        CardVideoViewHolderUtils.resetPlayer(this);
    }

    /**
     * 获取指定的player
     */
    @Override
    public ICardVideoPlayer obtainPlayer(int windowMode) {
        // Assumes the adapter and its video manager exist; the player is chosen by this holder's
        // video view type and the requested window mode.
        ICardAdapter adapter = getAdapter();
        ICardVideoManager cardVideoManager = adapter.getCardVideoManager();
        return cardVideoManager.getPlayer(getVideoViewType(), windowMode);
    }

    @Override
    public int getVideoViewType() {
        return getVideoData().mVideoViewType;
    }

    /**
     * 播放之前的准备
     */
    @Override
    public void preparePlay() {
        goneView(btnPlay);
        mRootView.postDelayed(showLoadingRunnable, 1000);
    }

    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            showLoading();
        }
    };

    protected void showLoading() {
        visibileView(loadView);
    }

    protected void goneLoading() {
        goneView(loadView);
        loadView.removeCallbacks(showLoadingRunnable);
    }

    /**
     * Reused by getVideoLocation, so every call overwrites and returns the same Rect.
     */
    private Rect mRect = new Rect();
    /**
     * -1 means not yet measured; once an offset is measured as non-negative, it is kept and never
     * recalculated.
     */
    private int topDelta = -1, bottomDelta = -1;

    @Override
    public Rect getVideoLocation() {
        if (rowRootView.getParent() == null) {
            return null;
        }
        mRect.left = rowRootView.getLeft() + rowRootView.getPaddingLeft();
        mRect.right = rowRootView.getRight() - rowRootView.getPaddingRight();
        mRect.top = rowRootView.getTop();
        if (mPoster != null) {
            int topDelta = getTopDelta();
            if (topDelta < 0) {
                return null;
            }
            CardLog.d(TAG, "getVideoLocation-topDelta-", this.topDelta);
            mRect.top += topDelta;
            mRect.bottom = mRect.top + mPoster.getMeasuredHeight();
        } else {
            // Without a poster the rect's bottom is simply the row's bottom.
            mRect.bottom = rowRootView.getBottom();
        }
        CardLog.d(TAG, "getVideoLocation-", mRect);
        return mRect;
    }


    /**
     * Measures the poster's, or else the root view's, global top relative to the row's global top,
     * and only while the holder passes isVisibleInSight. Example: row top 200, poster top 240
     * gives 40. Until a measurement succeeds it keeps returning -1.
     */
    private int getTopDelta() {
        if (topDelta >= 0) {
            return topDelta;
        }
        View targetView = mPoster != null ? mPoster : mRootView;
        if (rowRootView != null && isVisibleInSight()) {
            Rect row = new Rect();
            rowRootView.getGlobalVisibleRect(row);
            Rect video = new Rect();
            targetView.getGlobalVisibleRect(video);
            CardLog.d(TAG, "getTopDelta-", row + "---" + video);
            // An empty rect means nothing was on screen to measure, so the value stays unmeasured
            // and a later call tries again.
            if (row.isEmpty() || video.isEmpty()) {
                return topDelta;
            }
            topDelta = video.top - row.top;
        }
        return topDelta;
    }

    private int getBottomDelta() {
        // Same as getTopDelta but for bottoms. Example: row bottom 800, poster bottom 740 gives
        // 60.
        if (bottomDelta >= 0) {
            return bottomDelta;
        }
        View targetView = mPoster != null ? mPoster : mRootView;
        if (rowRootView != null && isVisibleInSight()) {
            Rect row = new Rect();
            rowRootView.getGlobalVisibleRect(row);
            Rect video = new Rect();
            targetView.getGlobalVisibleRect(video);
            if (row.isEmpty() || video.isEmpty()) {
                return bottomDelta;
            }
            bottomDelta = row.bottom - video.bottom;
        }
        return bottomDelta;
    }

    @Override
    public void judgePlay(int windowMode) {
        return;
    }

    @Override
    public void onEvent(LifecycleEvent event) {
        super.onEvent(event);
        if (event == LifecycleEvent.ON_VISIBLETOUSER) {
            //在可见的时候，判断是否可以播放
            checkAutoPlay();
        }
    }

    @Override
    public void bindButtonEvent(View viewAlias, String buttonName) {
        org.velreren.basecard.v3.data.element.Button button = null;
        if (mCardV3VideoData != null && mCardV3VideoData.data != null) {
            HashMap<String, List<org.velreren.basecard.v3.data.element.Button>> buttonItemMap =
                ((org.velreren.basecard.v3.data.element.Video) mCardV3VideoData.data).buttonItemMap;
            if (buttonItemMap != null) {
                button = CardDataUtils.getDefaultButton(buttonItemMap.get(buttonName));
            }
            if (button == null && ((org.velreren.basecard.v3.data.element.Video) mCardV3VideoData.data).parentNode instanceof Block) {
                HashMap<String, List<org.velreren.basecard.v3.data.element.Button>> blockButtonMap = ((Block) (((org.velreren.basecard.v3.data.element.Video) mCardV3VideoData.data).parentNode)).buttonItemMap;
                if (blockButtonMap != null) {
                    button = CardDataUtils.getDefaultButton(blockButtonMap.get(buttonName));
                }
            }
        }
        if (button != null) {
            Event event = button.getClickEvent();
            if (event != null) {
                bindEvent(viewAlias, getCurrentBlockModel(), button, event, null, "click_event");
            }
        }
    }

    @Override
    public void changeViewEventExtra(View view, String key, String value) {
        if (view == null || TextUtils.isEmpty(key)) {
            return;
        }
        EventData eventData = EventBinder.getEventData(view, "click_event");
        if (eventData != null) {
            eventData.addParams(key, value);
        }
    }


    protected void checkAutoPlay() {
        // Only a video block model whose data allows auto-play is passed on, and the adapter's
        // video manager makes the final decision.
        AbsBlockModel blockModel = getCurrentBlockModel();
        if (blockModel instanceof AbsVideoBlockModel) {
            CardV3VideoData videoData = blockModel.getVideoData();
            boolean canAutoPlay = videoData != null && CardV3VideoUtils.canAutoPlay(videoData.data);
            if (!canAutoPlay) {
                return;
            }
            ICardAdapter adapter = getAdapter();
            if (adapter != null) {
                ICardVideoManager cardVideoManager = adapter.getCardVideoManager();
                if (cardVideoManager != null) {
                    cardVideoManager.judgeAutoPlay(this);
                }
            }
        }
    }

    protected void saveOrUpdateQyCircleVideoRecord() {
        // Needs a current block model and bound video data. It reads the tv id and the card's uid
        // entry and skips when either is empty. If no existing record can be updated, a new record
        // is stored for that uid with this video counted once.
        Block block = getCurrentBlockModel().getBlock();
        if (block == null) return;

        Card card = block.card;
        if (card == null) return;

        Map<String, String> params = card.kvPair;
        if (params == null) return;

        String playCnId = getVideoData().getTvId();
        String qiyiCircleId = params.get("uid");
        if (TextUtils.isEmpty(playCnId) || TextUtils.isEmpty(qiyiCircleId)) return;

        QYCircleVideoHistoryManager circleVideoHistoryManager = QYCircleVideoHistoryManager.get();
        boolean update = circleVideoHistoryManager.update(qiyiCircleId, playCnId);
        if (!update) {
            QYCircleVideoHistoryManager.QYCircleVideo circleVideo = new QYCircleVideoHistoryManager.QYCircleVideo();
            circleVideo.qiyiCircleId = qiyiCircleId;
            circleVideo.videos.put(playCnId, 1);

            circleVideoHistoryManager.put(qiyiCircleId, circleVideo);
        }
    }

    @Override
    public String toString() {
        return "AbsVideoBlockViewHolder{" +
            "mCardV3VideoData=" + mCardV3VideoData +
            ", mPosterLayout=" + mPosterLayout +
            ", mPoster=" + mPoster +
            ", loadView=" + loadView +
            ", btnPlay=" + btnPlay +
            ", model=" + model +
            ", mCardVideoScrollHandler=" + mCardVideoScrollHandler +
            ", mCardVideoViewParent=" + mCardVideoViewParent +
            ", rowRootView=" + rowRootView +
            ", isVideoContainerResized=" + isVideoContainerResized +
            ", mCardVideoPlayer=" + mCardVideoPlayer +
            ", showLoadingRunnable=" + showLoadingRunnable +
            ", mRect=" + mRect +
            ", topDelta=" + topDelta +
            ", bottomDelta=" + bottomDelta +
            '}';
    }
}
