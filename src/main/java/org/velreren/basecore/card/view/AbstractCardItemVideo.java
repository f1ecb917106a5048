/*
 * Builds card items that can play video inline and manages the views that show that video. On
 * construction, the item links the video entries in its list into a previous/next chain, and it
 * restyles and binds the play button depending on network and data-plan state. The nested
 * ViewHolder locates the poster, play button and loading views inside a subclass-named
 * RelativeLayout. It then follows player events, scroll events and data binding to show or hide
 * those views. The attached player is the shared state that gates event handling:
 * attachVideoPlayer sets it, and an interruption clears it.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.constant.CardDependenceHandler;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoScrollHandler;
import org.velreren.basecard.common.video.utils.CardVideoViewHolderUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Subclasses supply the per-item video data through obtainVideoData and pair this item with a
 * ViewHolder subclass that names its video container.
 */
public abstract class AbstractCardItemVideo<VH extends AbstractCardItemVideo.ViewHolder> extends AbstractCardItem<VH> {

    /**
     * Head of the chain of video entries built from the item list. It stays null when no entry
     * passes isVideo, which makes hasVideo return false.
     */
    protected CardV2VideoData mVideoData;

    public AbstractCardItemVideo(CardStatistics cardStatistics, List<_B> list, CardModelHolder holder) {
        // Runs after the superclass constructor, so obtainVideoData in a subclass runs before that
        // subclass's own field initializers.
        super(cardStatistics, list, holder);
        createVideoList(list);
    }

    /**
     * Links only the entries that pass isVideo, skipping the others. For [video A, plain X, video
     * B], A becomes mVideoData, and the loop then sets A.next = B and B.pre = A.
     */
    protected void createVideoList(List<_B> list) {
        if (CollectionUtils.valid(list)) {
            CardV2VideoData pre = null;
            CardV2VideoData cur = null;

            // Each new video entry starts with a null next link, which the following video entry
            // fills in. The last video entry in the list therefore ends the chain.
            for (_B item : list) {
                if (isVideo(item)) {
                    cur = obtainVideoData(item);
                    if (pre == null) {
                        mVideoData = cur;
                        cur.setNextCardVideoData(null);
                        cur.setPreCardVideoData(null);
                    } else {
                        cur.setPreCardVideoData(pre);
                        cur.setNextCardVideoData(null);
                        pre.setNextCardVideoData(cur);
                    }
                }
                // Runs for non-video items too. Because cur still holds the last video entry, pre
                // keeps pointing at it across any non-video gap.
                pre = cur;
            }
        }
    }

    protected abstract CardV2VideoData obtainVideoData(_B item);

    @Override
    public CardV2VideoData getVideoData() {
        return mVideoData;
    }

    @Override
    public boolean hasVideo() {
        return mVideoData != null;
    }

    /**
     * An item counts as video when its click event data has a non-empty album_id or tv_id. A
     * missing click_event or data leaves both empty and yields false.
     */
    protected boolean isVideo(_B item) {
        String album_id = "";
        String tv_id = "";
        if (item.click_event != null && item.click_event.data != null) {
            album_id = item.click_event.data.album_id;
            tv_id = item.click_event.data.tv_id;
        }
        return !(TextUtils.isEmpty(album_id) && TextUtils.isEmpty(tv_id));
    }

    /**
     * 获取内部播放按钮点击的eventData
     */
    protected EventData getPlayClickData() {
        return null;
    }

    /**
     * 获取自定义的点击事件
     * 默认返回为-1；如果返回不为-1，则按照自定义的点击事件绑定
     */
    protected int getCustomPlayClickId() {
        return -1;
    }

    /**
     * 获取自定义的点击事件对应的bundle
     */
    protected Bundle getCustomPlayClickBundle() {
        return null;
    }

    /**
     * 绑定播放按钮：移动网络下已购买免流且支持播放时展示免流播放样式，否则恢复普通播放图标，并绑定点击事件
     */
    public void bindPlayButton(AbstractCardItemVideo.ViewHolder viewHolder, CombinedButtonView button) {
        if (button != null) {
            // When no dependence handler is set, this defaults to false, which leaves the
            // free-flow style allowed.
            boolean isSystemCore = CardDependenceHandler.dependenceHandler != null
                    && CardDependenceHandler.dependenceHandler.pull("GET_IS_SYSTEM_CORE", null)
                    .getBoolean("SYSYTEM_CORE_KEY", false);
            boolean isVplay = false;
            // Four conditions must all hold for the long free-flow button: mobile network, a
            // purchased data-flow plan, a playable item and no system core. In any other case the
            // plain icon style is used.
            if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) &&
                    CardVideoDataUtils.hasBuyCPDataFlow() && CardVideoDataUtils.isSupportLivePlay(mVideoData) && !isSystemCore) {
                isVplay = true;
                // The text view's visibility acts as the style marker. The long style is applied
                // only when the text is hidden, and the plain style is restored only when the text
                // is shown, so repeated calls do not restyle an already correct button.
                if (!button.isTextVisibile()) {
                    ImageView iconView = button.getFirstIcon();
                    int iconId = viewHolder.mResourcesTool.getResourceIdForDrawable("card_video_play_left_icon");
                    iconView.setImageResource(iconId);
                    ViewGroup.LayoutParams params = iconView.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 12);
                    params.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 12);
                    ((ViewGroup.MarginLayoutParams)params).rightMargin = UIUtils.dip2px(viewHolder.mRootView.getContext(), 6);
                    iconView.setLayoutParams(params);

                    TextView textView = button.getTextView();
                    textView.setText(viewHolder.mResourcesTool.getResourceIdForString("card_video_play_with_free_flow"));
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    textView.setVisibility(View.VISIBLE);
                    button.setBackgroundResource(viewHolder.mResourcesTool.getResourceIdForDrawable("card_video_play_long_bg"));
                    params = button.getLayoutParams();
                    if (params == null) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 30);
                    params.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 110);
                    button.setLayoutParams(params);
                }
            } else {
                // Restores the compact 52dp round play icon. It clears the long background and
                // text, and resets the button to wrap its content.
                if (button.isTextVisibile()) {
                    ViewGroup.LayoutParams params = button.getLayoutParams();
                    if (params != null) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        button.setBackground(null);
                    } else {
                        button.setBackgroundDrawable(null);
                    }
                    button.hideTextView();
                    ImageView iconView = button.getFirstIcon();
                    int iconId = viewHolder.mResourcesTool.getResourceIdForDrawable("card_player_ic_play");
                    iconView.setImageResource(iconId);
                    params = iconView.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = UIUtils.dip2px(viewHolder.mRootView.getContext(), 52);
                    params.width = UIUtils.dip2px(viewHolder.mRootView.getContext(), 52);
                    ((ViewGroup.MarginLayoutParams)params).rightMargin = 0;
                    iconView.setLayoutParams(params);
                }
            }
            EventData playClickData = getPlayClickData();
            int customClickId = getCustomPlayClickId();
            Bundle customPlayBundle = getCustomPlayClickBundle();
            // Only a custom bundle gets this extra entry. When getCustomPlayClickBundle returns
            // null, free-flow play is bound without it.
            if (isVplay && customPlayBundle != null) {
                customPlayBundle.putString("rseat", "order_vplay");
            }
            // -1 is the default from getCustomPlayClickId and means no custom click id. Any other
            // value is passed through to bindClickData.
            if (customClickId != -1) {
                viewHolder.bindClickData(viewHolder.btnPlay, playClickData, customClickId, customPlayBundle);
            } else {
                viewHolder.bindClickData(viewHolder.btnPlay, playClickData, customPlayBundle);
            }
        }
    }


    /**
     * ViewHolder实体类，需要处理视频事件，包含videoview, 则继承此类
     */
    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder implements ICardVideoViewHolder {

        private static final String TAG = "AbstractCardItemVideo.ViewHolder";

        //videoview所在外层容器
        public RelativeLayout parentLayout;
        //videoview播放点击窗口层容器
        public RelativeLayout posterLayout;
        //videoview播放点击窗口
        public ImageView posterView;
        //展示videoview 加载中的view
        public View loadView;
        public CombinedButtonView btnPlay;
        /**
         * Item model shown by this holder.
         */
        public _B b;
        //video info
        public String albumId;
        public String tvId;

        /**
         * 卡片视频数据，前后协同
         */
        protected CardV2VideoData mCardVideoData;

        /**
         * 与视频播放器进行通信
         */
        private ICardVideoPlayer mCardVideoPlayer;

        /**
         * 处理滚动事件逻辑
         */
        public CardVideoScrollHandler mCardVideoScrollHandler;

        /**
         * 卡片视频总容器view
         */
        protected ICardVideoWindowManager mCardVideoViewParent;

        /**
         * Caption under the video. Only setVideoTitle writes it here, so subclasses decide how it
         * is shown.
         */
        protected String videoTitle;

        /**
         * 临时使用rect
         */
        private Rect mRect = new Rect();
        /**
         * Both rects are reused on every call to avoid allocation, so their contents are
         * overwritten each time.
         */
        private Rect mVisibleRect = new Rect();

        /**
         * Assigned to the poster on each non-refresh recycle, so subclasses can override it to
         * change poster tap handling.
         */
        protected View.OnClickListener postClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        /**
         * 构造函数
         */
        public ViewHolder(View itemView, ResourcesToolForPlugin resourcesTool) {
            super(itemView, resourcesTool);
            // Called from the constructor, so a subclass's getVideoPlayerLayoutId runs before that
            // subclass's fields are initialized and must not depend on them.
            initVideoView(itemView, resourcesTool);
        }

        /**
         * 绑定按钮点击事件，默认不处理
         * @param view      点击的view
         */
        @Override
        public void bindButtonEvent(View view, String eventName) {
        }

        /**
         * 用于处理内部事件响应，默认不处理
         */
        @Override
        public void changeViewEventExtra(View view, String eventName, String eventType) {
        }

        /***************************
         * video view处理逻辑
         * *************************/

        /**
         * 获取videoView在父容器中的区域，未挂载时返回null
         */
        @Override
        public Rect getVideoLocation() {
            // Returns the shared mRect, whose values change on the next call. Callers that keep
            // the area should copy it.
            Rect rect = null;
            if (mRootView.getParent() != null) {
                mRect.left = mRootView.getLeft();
                mRect.top = mRootView.getTop();
                mRect.right = mRootView.getRight();
                if (posterView != null) {
                    // With a poster, the area covers only the poster's height. For example, root
                    // top 100, poster top 20 and poster height 200 give top 120 and bottom 320.
                    mRect.top += posterView.getTop();
                    mRect.bottom = mRect.top + posterView.getMeasuredHeight();
                } else {
                    mRect.bottom = mRootView.getBottom();
                }
                rect = mRect;
            }
            return rect;
        }

        /**
         * videoview是否水平居中于屏幕
         */
        @Override
        public boolean isVisibleInSight() {
            mVisibleRect.setEmpty();
            mRootView.getGlobalVisibleRect(mVisibleRect);
            // Checks for an exact match of the horizontal centre of the visible part with half the
            // screen width, using integer division. With a width of 1080, visible left 90 and
            // visible width 900, 90 + 450 = 540 matches 540.
            if (mVisibleRect.left + mVisibleRect.width() / 2 == ScreenUtils.getWidth(mRootView.getContext()) / 2) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * 获取容器布局
         */
        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // Looked up lazily and cached. If "video_area" is missing or is not a window manager,
            // the field stays null and the lookup is retried on the next call.
            if (mCardVideoViewParent == null) {
                View view = findViewById("video_area");
                if (view instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) view;
                }
            }
            return mCardVideoViewParent;
        }

        /**
         * 初始化view
         */
        protected void initVideoView(View itemView, ResourcesToolForPlugin resourcesTool) {
            if (itemView != null) {
                String layoutId = getVideoPlayerLayoutId();
                if (!TextUtils.isEmpty(layoutId)) {
                    int layoutResId = resourcesTool.getResourceIdForID(layoutId);
                    View v = itemView.findViewById(layoutResId);
                    // The poster container, poster, play button and loading view are looked up
                    // only when the container is a RelativeLayout. Otherwise they all stay null,
                    // and the show/hide helpers receive null views.
                    if (v instanceof RelativeLayout) {
                        parentLayout = (RelativeLayout)v;
                        posterLayout = (RelativeLayout) parentLayout.findViewById(resourcesTool.getResourceIdForID("poster_container"));
                        posterView =  (ImageView) parentLayout.findViewById(resourcesTool.getResourceIdForID("poster"));
                        btnPlay = (CombinedButtonView) parentLayout.findViewById(resourcesTool.getResourceIdForID("btn_play"));
                        loadView = parentLayout.findViewById(resourcesTool.getResourceIdForID("video_loading_icon"));
                    }
                }
            }
        }

        /**
         * 获取videoLayoutId,布局中展示视频的容器，需为RelativeLayout
         */
        protected abstract String getVideoPlayerLayoutId();

        /**
         * 视频布局事件回调
         */
        @Override
        public void onVideoViewLayerEvent(View btn, ICardVideoViewLayer v, CardVideoLayerAction event) {
        }

        /**
         * videoView在列表中的位置
         */
        @Override
        public int getVideoAtListPosition() {
            return this.position;
        }

        /**
         * video状态回调
         */
        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            // Events are ignored unless a player is attached. attachVideoPlayer sets it, and
            // onInterrupted clears it, so events after an interruption do nothing.
            if (mCardVideoPlayer != null) {
                // 7615 and 7619 are handled before the switch, which has no case for them. They
                // reach onFinished with isAllFinished false and true respectively.
                if (action.what == 7615) {
                    onFinished(action, false);
                } else if (action.what == 7619) {
                    onFinished(action, true);
                }
                // Codes 765, 767, 769 and 7611 all share the playing UI. Codes 7616 and 7617
                // differ only in the isCancelled flag passed to onInterrupted.
                switch (action.what) {
                    case 761:
                        onVideoViewAttached();
                        break;
                    case 762:
                        //预提示框
                        onWarnBeforePlay(action);
                        break;
                    case 763:
                        onPreparing();
                        break;
                    case 765:
                    case 767:
                    case 769:
                    case 7611:
                        onPlaying();
                        break;
                    case 7610:
                        //暂停
                        onPause();
                        break;
                    case 7616:
                        //播放中断
                        onInterrupted(false);
                        break;
                    case 7617:
                        onInterrupted(true);
                        break;
                    case 76100:
                        onProgressChanged(action);
                        break;
                    case 76101:
                        //播放出错
                        onError(action);
                        break;
                    case 76118:
                        //试看开始回调
                        onTrySeeStart(action);
                        break;
                    case 76111:
                        //试看结束回调
                        onTrySeeEnd(action);
                        break;
                    case 76105:
                        //网络切换回调
                        onNetWorkChanged(action);
                        break;
                    case 76106:
                        //分享回调
                        onPlayerShared(action);
                        break;
                    case 76107:
                        onLoadingInterrupted(action);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * videoView绑定到播放器
         */
        protected  void onVideoViewAttached(){
            //do nothing
        }

        /***********************************
         * 以下处理播放器回调方法
         *
         ************************************/

        /**
         * 试看开始
         */
        protected void onTrySeeStart(final CardVideoPlayerAction action) {

        }

        /**
         * 试看结束
         */
        protected void onTrySeeEnd(final CardVideoPlayerAction action) {

        }

        protected void onPause() {
            // Paused playback shows the play button and poster again and hides the loading
            // indicator.
            visibileViews(btnPlay, posterLayout);
            goneViews(loadView);
        }

        /**
         * 播放前的提示
         */
        protected void onWarnBeforePlay(final CardVideoPlayerAction action) {
            // The warning before play hides the button, loading view and poster, the same view
            // state as playing and error.
            goneViews(btnPlay, loadView);
            hidePoster();
        }

        /**
         * 播放状态(准备)
         */
        protected void onPreparing() {
            // Preparing hides the play button and shows the loading view until a playing event
            // arrives.
            goneView(btnPlay);
            showLoadView();
        }

        protected void showLoadView(){
            visibileView(loadView);
        }
        /**
         * 播放状态(播放中)
         */
        protected void onPlaying() {
            goneViews(btnPlay, loadView);
            hidePoster();
        }

        protected void hidePoster() {
            goneView(posterLayout);
        }

        /**
         * 进度回调
         */
        protected void onProgressChanged(final CardVideoPlayerAction action) {

        }

        /**
         * 播放中断
         */
        @Override
        public void onInterrupted(boolean isCancelled) {
            visibileViews(btnPlay, posterLayout);
            goneView(loadView);
            // Dropping the player reference stops further onVideoStateEvent handling and makes
            // getVideoEventListener return null until a player is attached again.
            this.mCardVideoPlayer = null;
        }
        
        /**
         * 载入被中断
         */
        protected  void onLoadingInterrupted(final CardVideoPlayerAction action){
            goneView(loadView);
            visibileViews(btnPlay, posterLayout);
        }

        /**
         * 出错回调
         */
        protected void onError(final CardVideoPlayerAction action) {
            goneViews(btnPlay, loadView);
            hidePoster();
        }

        /**
         * 播放结束回调，根据action.arg1区分横竖屏
         */
        protected void onFinished(final CardVideoPlayerAction action, boolean isAllFinished) {
            // Finishing shows the play button but keeps the poster hidden. The mode-specific
            // overload then decides the rest.
            visibileViews(btnPlay);
            hidePoster();
            goneView(loadView);

            // A null action is treated as portrait.
            final int windowMode = action != null ? action.arg1 : CardVideoWindowMode.PORTRAIT.ordinal();
            // Only an arg1 equal to LANDSCAPE's ordinal selects landscape. Any other value,
            // including unknown ordinals, falls back to PORTRAIT.
            CardVideoWindowMode mode = windowMode == CardVideoWindowMode.LANDSCAPE.ordinal() ?
                    CardVideoWindowMode.LANDSCAPE : CardVideoWindowMode.PORTRAIT;
            onFinished(action, isAllFinished, mode);
        }

        /**
         * 播放结束
         */
        protected abstract void onFinished(final CardVideoPlayerAction action, boolean isAllFinished, final CardVideoWindowMode mode);

        /**
         * 网络变化回调
         */
        protected void onNetWorkChanged(final CardVideoPlayerAction action) {
        }

        /**
         * 播放器分享回调
         */
        protected void onPlayerShared(final CardVideoPlayerAction action) {
            visibileViews(btnPlay, posterLayout);
            goneView(loadView);

        }

        /**
         * 设置视频下小字幕
         */
        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        /***********卡片相关****************/

        /**
         * 绑定视频数据
         */
        @Override
        public void bindVideoData(CardVideoData cardVideoData) {
            // Data of another type, or without its inner data, resets the views but leaves
            // mCardVideoData unchanged.
            if (!(cardVideoData instanceof CardV2VideoData)) {
                onRecycle(false);
            } else {
                if (cardVideoData.data == null) {
                    onRecycle(false);
                } else {
                    // When the new data's inner data equals the current one, the bind counts as a
                    // refresh and onRecycle(true) keeps the current play state and views
                    // untouched.
                    final boolean isDataRefresh = mCardVideoData != null
                            && mCardVideoData.data != null && mCardVideoData.data.equals(cardVideoData.data);
                    mCardVideoData = (CardV2VideoData) cardVideoData;
                    onRecycle(isDataRefresh);
                    // The scroll handler is created once, on the first bind where the adapter has
                    // a video manager. Until then, the scroll callbacks do nothing.
                    if (mCardVideoScrollHandler == null && getCardAdapter().getCardVideoManager() != null) {
                        mCardVideoScrollHandler = new CardVideoScrollHandler(this,
                                getCardAdapter().getCardVideoManager());
                    }
                }
            }
        }

        @Override
        public boolean bindCardVideoData(CardVideoData cardVideoData) {
            bindVideoData(cardVideoData);
            // Reports success whenever it is called, even when bindVideoData took the reset path.
            return true;
        }

        /**
         * 获取视频数据
         */
        @Override
        public CardVideoData getVideoData() {
            return mCardVideoData;
        }

        /**
         * 回收时处理
         */
        protected void onRecycle(boolean isDataRefresh) {
            // A fresh bind restores the idle look, with play button and poster visible and loading
            // hidden, and then hands the holder to resetPlayer.
            if (!isDataRefresh) {
                visibileViews(btnPlay, posterLayout);
                goneView(loadView);
                posterView.setOnClickListener(postClickListener);
                resetPlayer();
            }
        }

        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Subscribes to a single local broadcast so the play button style can follow network
            // changes.
            return new IntentFilter[]{new IntentFilter("NETWORK_CHANGED_FOR_VIDEO")};
        }

        @Override
        public void onReceive(Context context, AbstractCardModel model, String eventType, Intent intent,
                              ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
            super.onReceive(context, model, eventType, intent, resourceTool, dependenceHandler);
            // On a network change, the play button is rebuilt through the model, which may switch
            // between the free-flow and plain styles.
            if ("NETWORK_CHANGED_FOR_VIDEO".equals(eventType) && model instanceof AbstractCardItemVideo) {
                @SuppressWarnings("unchecked")
                AbstractCardItemVideo modelVideo = (AbstractCardItemVideo) model;
                modelVideo.bindPlayButton(this, btnPlay);
            }
        }

        /**
         * 获取播放事件处理，由播放器提供
         */
        @Override
        public ICardVideoEventListener getVideoEventListener() {
            // The listener comes from the attached player's manager, so it is available only while
            // a player is attached.
            return mCardVideoPlayer == null ? null : mCardVideoPlayer.getVideoManager().getVideoEventListener();
        }


        /**
         * 通知卡片自动播放控制component，滚动状态变化了，
         */
        @Override
        public void onScrollStateChanged(ViewGroup view, int scrollState) {
            if (mCardVideoScrollHandler != null) {
                mCardVideoScrollHandler.onScrollStateChanged(view, scrollState);
            }
        }

        /**
         * 通知卡片自动播放控制component，滚动事件发生
         */
        @Override
        public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mCardVideoScrollHandler != null) {
                mCardVideoScrollHandler.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }

        /*****************可见区域逻辑*******************************/
        @Override
        public int getVisibleHeight() {
            // A detached view has no visible height.
            if (mRootView.getParent() == null) {
                return 0;
            }
            int height = mRootView.getHeight();
            final int topInWindow = mRootView.getTop();
            // A view scrolled past the top is clipped there only. For example, height 300 with top
            // -100 gives 200, without checking the bottom.
            if (topInWindow <= 0) {
                return height + topInWindow;
            }
            final int bottomInWindow = mRootView.getBottom();
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                int windowHeight = ((ViewGroup) parent).getHeight();
                // Clips the part below the parent. For example, top 50, bottom 350 and parent
                // height 300 give 300 - 50 = 250.
                if (bottomInWindow > windowHeight) {
                    height -= bottomInWindow - windowHeight;
                }
            } else {
                // A parent that is not a ViewGroup gives no measurable window, so the view is
                // treated as not visible.
                return 0;
            }
            return height;
        }


        /**
         * *********************播放部分逻辑*************************************************************
         */


        /**
         * 播放，准备播放
         */
        @Override
        public void play(int playModeFrom) {
            // Play and reset delegate to the shared view-holder utilities, which use this holder's
            // callbacks such as obtainPlayer and attachVideoPlayer.
            CardVideoViewHolderUtils.play(this, playModeFrom);
        }

        public void resetPlayer() {
            CardVideoViewHolderUtils.resetPlayer(this);
        }

        @Override
        public void judgePlay(int playModeFrom) {
        }

        /**
         * 绑定播放器到VideoView
         */
        @Override
        public void attachVideoPlayer(ICardVideoPlayer player) {
            // The player is stored before the video view attaches, so state events raised during
            // attachment are already handled by onVideoStateEvent.
            this.mCardVideoPlayer = player;
            ICardVideoView cardVideoView = player.getCardVideoView();
            if (cardVideoView != null) {
                cardVideoView.attachToViewHolder(this);
            }
        }
        
        @Override
        public ICardVideoPlayer getCardVideoPlayer() {
            return mCardVideoPlayer;
        }

        @Override
        public ICardVideoPlayer obtainPlayer(int howPlayer) {
            ICardVideoPlayer player = null;
            // Returns null when the adapter has no video manager. Otherwise the player is chosen
            // by this holder's video view type and the requested mode.
            ICardVideoManager cardVideoManager = getCardAdapter().getCardVideoManager();
            if (cardVideoManager != null) {
                player = cardVideoManager.getPlayer(getVideoViewType(), howPlayer);
            }
            return player;
        }

        @Override
        public void preparePlay() {
            goneView(btnPlay);
            visibileViews(posterLayout);
            // Loading is shown only when the poster is visible or absent, so a poster hidden by a
            // subclass suppresses the loading view.
            if(posterLayout == null || posterLayout.getVisibility() == View.VISIBLE) {
                showLoadView();
            }
        }

    }

}
