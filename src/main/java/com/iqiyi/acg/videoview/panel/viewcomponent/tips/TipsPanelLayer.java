/*
 * Builds and drives the player's tip layers: a full-size bottom FrameLayout and a centred
 * FrameLayout, both added to bottomContainer. Tips are keyed by the bean's getType().
 * createTipsView inflates a layout and stores a PlayerBaseTipsHolder as the view's tag, and
 * getOrCreateView caches one view per type so later calls reuse it. The bottom-tip paths clear the
 * layer, render the bean through the holder, re-add the view, fade it in and post
 * hideBottomRunnable to fade it out. Holder events return through TipsHolderCallback, which calls
 * the presenter, so setPresenter must come before any holder fires.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.tips;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.BufferingTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.ChangeDolbyTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.ChangeLanguageTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.ChangeRateTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.ChangeSpeedTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.ChangeSubtitleTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.DefaultBottomTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.NextEpisodeTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.PlayerBaseTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip.TipsHolderTrySee;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip.TrySeeTipDefaultPresenter;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;

/**
 * 面板中由于buffer\提示按钮\试看条导致的面板
 */
public class TipsPanelLayer implements TipsPanelView{
    private TipsPanelControl presenter;
    private Activity activity;

    private ViewGroup bottomContainer;
    private ViewGroup centerContainer;
    /**
     * The Dolby holder reads this value only when it is created, so a later setPlayerStateQuery
     * does not reach a Dolby view that is already cached.
     */
    private PlayerStateQuery changeListener;
    /**
     * Null unless the activity implements VideoDetailView; it is handed to the try-see presenter
     * as is.
     */
    private VideoDetailView clickListener;
    private FullVideoView playerController;

    private FrameLayout bottomLayer;
    private FrameLayout centerLayer;

    private LayoutParams centerParams;
    /**
     * These params are shared by every tip view added to their layer. showBottomTips and
     * updateBottomTips reset bottomParams' height to the dimen before each add.
     */
    private LayoutParams bottomParams;

    //管理弹窗View
    //key是弹窗类型
    private SparseArray<View> viewCache;
    /**
     * One instance is shared by all holders, so every holder event reaches the same presenter.
     */
    private TipsHolderCallback holderCallback = new TipsHolderCallback();

    /**
     * Calls setBottomVisible(true), whose branch fades bottomLayer to alpha 0 in 500 ms and then
     * removes its children. Each postDelayed of this runnable is preceded by a removeCallbacks in
     * the same method, so at most one hide is ever pending.
     */
    private final Runnable hideBottomRunnable = new Runnable() {
        @Override
        public void run() {
            setBottomVisible(true);
        }
    };

    /**
     * The activity is cast only when it implements each interface; otherwise the field stays null
     * and holders built later get null. Both layers exist once the constructor returns, and the
     * other methods use them without a null check.
     */
    public TipsPanelLayer(Activity context, ViewGroup bottomContainer, ViewGroup centerContainer) {
        this.activity = context;
        if (activity instanceof FullVideoView) {
            setPlayerController((FullVideoView) activity);
        }

        if (activity instanceof VideoDetailView) {
            clickListener = (VideoDetailView) activity;
        }
        this.bottomContainer = bottomContainer;
        this.centerContainer = centerContainer;

        // The order sets the stacking: centerLayer is added first, so the full-size bottomLayer
        // added next is drawn over it in the container's default child order.
        ensureCenterLayer();
        ensureBottomLayer();
    }

    /**
     * Adds the layer once at full size. Tips inside it use MATCH_PARENT width with gravity BOTTOM,
     * so they sit along the bottom edge.
     */
    private void ensureBottomLayer() {
        if (bottomLayer == null) {
            bottomLayer = new FrameLayout(bottomContainer.getContext());
            LayoutParams bottomParam = new LayoutParams(MATCH_PARENT, MATCH_PARENT);
            bottomContainer.addView(bottomLayer, bottomParam);
            bottomParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            bottomParams.gravity = Gravity.BOTTOM;
        }
    }

    // 中间层同样添加在第一个容器中
    private void ensureCenterLayer() {
        if (centerLayer == null) {
            centerLayer = new FrameLayout(bottomContainer.getContext());
            LayoutParams lytCenter = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            lytCenter.gravity = Gravity.CENTER;
            bottomContainer.addView(centerLayer, lytCenter);
            centerParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            centerParams.gravity = Gravity.CENTER;
        }
    }

    @Override
    public void hideCenterTips(IPanelPieceBean.ICenterTipsBean data) {
        // The data argument is ignored and every child of the center layer is removed. The view
        // stays in viewCache for reuse.
        if (centerLayer != null) {
            centerLayer.removeAllViews();
        }
    }

    /**
     * Creates the cache on first use and then returns the single view for this type, building and
     * storing it on the first request. Because a View can have only one parent, callers clear the
     * target layer before they add the view again.
     */
    private View getOrCreateView(int pieceBeanType) {
        if (viewCache == null) {
            viewCache = new SparseArray<>();
        }
        View targetView = viewCache.get(pieceBeanType);
        if (targetView == null) {
            targetView = createTipsView(pieceBeanType);
            viewCache.put(pieceBeanType, targetView);
        }
        return targetView;
    }

    /**
     * Read only in createTipsView, so it affects Dolby holders built after this call.
     */
    public void setPlayerController(FullVideoView player) {
        playerController = player;
    }

    @Override
    public void setPresenter(TipsPanelControl presenter) {
        this.presenter = presenter;
    }

    /**
     * Returns silently for a null bean.
     */
    @Override
    public void showBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean) {
        if (pieceBean == null) {
            return;
        }
        // Removes any current bottom tip at once, without a fade, so the new tip replaces it and
        // the cached view is detached before it is re-added.
        setBottomVisible(false);
        // Cancels the previous tip's timer so that it cannot hide this new tip early.
        bottomLayer.removeCallbacks(hideBottomRunnable);
        View targetView = getOrCreateView(pieceBean.getType());
        PlayerBaseTipsHolder baseTipsHolder = (PlayerBaseTipsHolder) targetView.getTag();
        baseTipsHolder.renderWith(pieceBean);
        bottomParams.height = bottomLayer.getResources().getDimensionPixelSize(R.dimen.height_bottom_tips);
        bottomLayer.addView(targetView, bottomParams);
        animateView(bottomLayer, true, false);
        // Durations are in ms. For example, 3000 starts the fade-out after 3 s, and the layer is
        // empty at about 3.5 s. A value of 0 or less leaves the tip up until something else hides
        // it.
        if (pieceBean.showDuration() > 0) {
            bottomLayer.postDelayed(hideBottomRunnable, pieceBean.showDuration());
        }
    }

    /**
     * Does nothing unless a view of this type was created before. The view is re-shown through
     * showBottomTips if it has no parent, for example after an immediate hide; otherwise it is
     * re-rendered in place.
     */
    @Override
    public void refreshBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean) {
        if (pieceBean == null) {
            return;
        }
        if(viewCache !=null && viewCache.get(pieceBean.getType()) != null){

            // The check above guarantees a cached view, so this call only reads the cache.
            View targetView = getOrCreateView(pieceBean.getType());
            if (targetView.getParent() == null) {
                showBottomTips(pieceBean);
            } else {
                PlayerBaseTipsHolder baseTipsHolder = (PlayerBaseTipsHolder) targetView.getTag();
                baseTipsHolder.renderWith(pieceBean);
                // Renders in place. A positive duration replaces the earlier hide post.
                if (pieceBean.showDuration() > 0) {
                    bottomLayer.removeCallbacks(hideBottomRunnable);
                    bottomLayer.postDelayed(hideBottomRunnable, pieceBean.showDuration());
                }
            }
        }
    }

    /**
     * Follows the same steps as showBottomTips but calls the holder's updateView instead of
     * renderWith. It also ignores showDuration, so the tip always fades after a fixed 10000 ms.
     */
    @Override
    public void updateBottomTips(IPanelPieceBean.IBottomTipsBean pieceBean) {
        if (pieceBean == null) {
            return;
        }
        setBottomVisible(false);
        bottomLayer.removeCallbacks(hideBottomRunnable);
        View targetView = getOrCreateView(pieceBean.getType());
        PlayerBaseTipsHolder baseTipsHolder = (PlayerBaseTipsHolder) targetView.getTag();
        baseTipsHolder.updateView(pieceBean);
        bottomParams.height = bottomLayer.getResources().getDimensionPixelSize(R.dimen.height_bottom_tips);
        bottomLayer.addView(targetView, bottomParams);
        animateView(bottomLayer, true, false);
        //定时关闭tip
        bottomLayer.postDelayed(hideBottomRunnable, 10000);
    }

    /**
     * Both values clear the bottom layer. true fades it over 500 ms and removes the children when
     * the fade ends, and the layer itself stays VISIBLE at alpha 0. false removes the children at
     * once.
     */
    @Override
    public void setBottomVisible(boolean visible) {
        if (visible) {
            animateView(bottomLayer, false, true);
        } else {
            bottomLayer.removeAllViews();
        }
    }

    /**
     * Replaces whatever is in the center layer, with no fade and no timeout, so the tip stays
     * until hideCenterTips. Type 103 is inflated with the buffering layout.
     */
    @Override
    public void showCenterTips(IPanelPieceBean.ICenterTipsBean data) {
        if (data == null) {
            return;
        }
        centerLayer.removeAllViews();
        View targetView = getOrCreateView(data.getType());
        PlayerBaseTipsHolder baseTipsHolder = (PlayerBaseTipsHolder) targetView.getTag();
        baseTipsHolder.renderWith(data);
        centerLayer.addView(targetView, centerParams);
    }

    /**
     * Acts only when the type-1 view is already cached, so it never inflates a try-see view just
     * to reset it. The null checks then guard the holder cast from the tag.
     */
    @Override
    public void resetTrySee() {
        // 类型1为试看tips
        if(viewCache != null && viewCache.get(1) != null){
            View view = getOrCreateView(1);
            if(view != null){
                PlayerBaseTipsHolder tag = (PlayerBaseTipsHolder) view.getTag();
                if(tag != null){
                    tag.resetHasShowTrySeeOperation();
                }
            }
        }
    }

    @Override
    public void setPlayerStateQuery(PlayerStateQuery listener) {
        changeListener = listener;
    }

    /**
     * Maps a type code to a layout and a holder. Code 103 is inflated against centerLayer and
     * every other code against bottomLayer, and unknown codes fall to DefaultBottomTipsHolder.
     * Each holder gets the shared holderCallback and becomes the view's tag, which the show and
     * refresh paths cast back to PlayerBaseTipsHolder.
     */
    private View createTipsView(int tipType) {
        View targetView = null;
        PlayerBaseTipsHolder holderView = null;
        switch (tipType) {
            case 103:
                targetView = inflateLayout(R.layout.player_center_tips_buffering, centerLayer);
                holderView = new BufferingTipsHolder(targetView);
                break;
            case 2:
                targetView = inflateLayout(R.layout.player_bottom_tips_default, bottomLayer);
                holderView = new NextEpisodeTipsHolder(targetView);
                break;
            case 1:
                targetView = inflateLayout(R.layout.player_bottom_tips_try_see, bottomLayer);
                // The try-see presenter and holder reference each other: the holder is built with
                // the presenter, and the presenter then receives the holder.
                TrySeeTipDefaultPresenter controller = new TrySeeTipDefaultPresenter(activity);
                controller.setView(clickListener);
                TipsHolderTrySee trySeeHolder = new TipsHolderTrySee(targetView, controller);
                controller.setTrySeeView(trySeeHolder);
                holderView = trySeeHolder;
                break;

            case 3:
                targetView = inflateLayout(R.layout.player_bottom_tips_change_rate, bottomLayer);
                holderView = new ChangeRateTipsHolder(targetView);
                break;
            case 5:
                targetView = inflateLayout(R.layout.player_bottom_tips_dolby, bottomLayer);
                holderView = new ChangeDolbyTipsHolder(targetView, changeListener, playerController);
                break;
            case 4:
                targetView = inflateLayout(R.layout.player_bottom_tips_subtitle, bottomLayer);
                holderView = new ChangeSubtitleTipsHolder(targetView);
                break;
            case 6:
                targetView = inflateLayout(R.layout.player_bottom_tips_language, bottomLayer);
                holderView = new ChangeLanguageTipsHolder(targetView);
                break;
            case 7:
                targetView = inflateLayout(R.layout.player_bottom_tips_change_speed, bottomLayer);
                holderView = new ChangeSpeedTipsHolder(targetView);
                break;
            default:
                targetView = inflateLayout(R.layout.player_bottom_tips_default, bottomLayer);
                holderView = new DefaultBottomTipsHolder(targetView);
                break;
        }
        holderView.setEventHandler(holderCallback);
        targetView.setTag(holderView);
        return targetView;
    }

    /**
     * The first argument is a layout resource id. The container supplies the context and the
     * inflation parent, and attachToRoot false leaves attaching to the callers, which add the view
     * with their own params.
     */
    private View inflateLayout(int pieceBeanType, FrameLayout container) {
        Context context = container.getContext();
        ContextUtils2.wrapContext(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(pieceBeanType, container, false);
    }

    /**
     * With show set to true, the view becomes VISIBLE and fades from alpha 0 to 1 in 500 ms, and
     * setListener(null) replaces the end listener that an earlier fade-out left on the animator.
     * With show set to false, it fades from 1 to 0 in 500 ms; at the end it either empties a
     * ViewGroup (gone true) or sets the view GONE.
     */
    private void animateView(@NonNull final View targetView, boolean show, final boolean gone) {
        if (show) {
            targetView.setVisibility(VISIBLE);
            targetView.setAlpha(0);
            targetView.animate().alpha(1).setDuration(500).setListener(null);
        } else {
            targetView.setAlpha(1);
            AnimatorListenerAdapter listenerAdapter;
            if (gone) {
                listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (targetView instanceof ViewGroup) {
                            ((ViewGroup) targetView).removeAllViews();
                        }
                    }
                };
            } else {
                listenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        targetView.setVisibility(GONE);
                    }
                };
            }
            targetView.animate().alpha(0).setDuration(500).setListener(listenerAdapter);
        }
    }

    /**
     * Turns holder events back into calls on this layer and on the presenter.
     */
    private class TipsHolderCallback implements PlayerBaseTipsHolder.TipsEventHandler {
        /**
         * @see TipsPanelPresenter#requestBuyInfo(IPlayerRequestCallBack)
         */
        @Override
        public void requestBuyInfo(@Nullable IPlayerRequestCallBack<AbsBuyInfo> request) {
            presenter.requestBuyInfo(request);
        }

        /**
         * @see TipsPanelView#setBottomVisible(boolean)
         */
        @Override
        public void onTipClose() {
            setBottomVisible(false);
        }

        @Override
        public void onTipAction() {
            // For TipsPanelPresenter, this releases its VideoPlayerController.
            presenter.release();
        }

        /**
         * 仅处理杜比类型的tips
         *
         * @see TipsPanelPresenter#updateBottomTips(IPanelPieceBean.IBottomTipsBean)
         */
        @Override
        public void onBeanAction(IPanelPieceBean.IBottomTipsBean pieceBean) {
            if (pieceBean == null) {
                return;
            }
            // Type 5 is the Dolby case in createTipsView; the presenter re-shows it through
            // updateBottomTips with the fixed 10 s auto-hide.
            if (pieceBean.getType() == 5) {
                presenter.updateBottomTips(pieceBean);
            }
        }
    }
}
