/*
 * Renders the player's tip overlays: one bottom tip at a time in a bottom container, and one
 * center tip, such as buffering, in a center container; both containers are looked up lazily under
 * the anchor view. Each tip type is inflated once, paired with a holder stored as the view's tag,
 * and cached in a SparseArray, so later shows reuse and re-render the same view. Bottom tips fade
 * in over 500 ms and can auto-hide through a single posted Runnable, which every new show cancels
 * first. Holder actions come back through EventHandler and go to the presenter, which forwards
 * buying and teardown to the player.
 */
package com.iqiyi.acg.videoview.bottomtip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$IBottomTipsBean;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean$ICenterTipsBean;
import com.iqiyi.acg.videoview.bottomtip.tipholder.BufferingTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.ChangeDolbyTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.ChangeLanguageTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.ChangeRateTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.ChangeSpeedTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.ChangeSubtitleTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.DefaultBottomTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.NextEpisodeTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.ITrySeeTipContract$IPresenter;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TipsHolderTrySee;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.TrySeeTipDefaultPresenter;
import org.velreren.pluginlibrary.utils.ContextUtils;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.velreren.android.corejar.model.BuyInfo;

public class PiecePanelView implements PiecePanelContract$IView{

    private Activity mActivity;
    private ViewGroup mAnchorBelowController;
    private ViewGroup mAnchorAboveController;
    private PiecePanelContract$IPresenter mPresenter;

    /**
     * Shared by every holder created here; it routes their actions back into this view and its
     * presenter.
     */
    private EventHandler mEventHandler = new EventHandler();

    /**
     * Cache of tip views keyed by tip type and created on first use; each value carries its
     * PlayerBaseTipsHolder as the view tag.
     */
    private SparseArray<View> mTipsMap;

    private FrameLayout mCenterTipsContainer;
    private FrameLayout.LayoutParams mCenterTipsLp;

    private FrameLayout mBottomTipsContainer;
    private FrameLayout.LayoutParams mBottomTipsLp;

    /**
     * Passed to the Dolby holder only when that holder is built, so it must be set before the
     * first type-5 tip is created; later changes do not reach an existing holder.
     */
    private IPiecePanelInvoker mPiecePanelInvoker;

    /**
     * A single instance, so removeCallbacks can cancel a pending auto-hide before a new one is
     * posted; it fades the tips out and removes them when the fade ends.
     */
    private Runnable mHideBottomTips = new Runnable() {
        @Override
        public void run() {
            hideBottomTips(true);
        }
    };

    public PiecePanelView(Activity activity, ViewGroup anchorBelowController, ViewGroup anchorAboveController) {
        mActivity = activity;
        mAnchorBelowController = anchorBelowController;
        mAnchorAboveController = anchorAboveController;
    }

    @Override
    public void setPresenter(PiecePanelContract$IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 显示下方tips，完成fade入，fade出和移除更新逻辑
     */
    @Override
    public void showBottomTips(IPanelPieceBean$IBottomTipsBean bean) {
        if (bean == null) return;

        // Clears the container at once and makes sure it has been looked up; the cached view may
        // still be attached from an earlier show, and adding a view that already has a parent
        // would throw.
        hideBottomTips(false);
        // Cancels the previous tip's pending auto-hide so it cannot hide this new tip early.
        mBottomTipsContainer.removeCallbacks(mHideBottomTips);

        View bottomTipsView = getTipsView(bean.getType());
        PlayerBaseTipsHolder holder = (PlayerBaseTipsHolder)bottomTipsView.getTag();
        holder.renderWith(bean);
        // The height comes from the height_bottom_tips dimension resource and is reapplied to the
        // shared LayoutParams on each show.
        mBottomTipsLp.height = mBottomTipsContainer.getResources()
                                         .getDimensionPixelSize(PlayerResourcesTool.getResourceForDimen("height_bottom_tips"));
        mBottomTipsContainer.addView(bottomTipsView, mBottomTipsLp);
        // Fade-in resets alpha to 0 and visibility to VISIBLE, which undoes an earlier fade-out
        // that left the container transparent.
        fadeInOrOut(mBottomTipsContainer, true, false);

        // A duration of 0 or less keeps the tip until something hides it; for example, 3000 posts
        // the hide, which starts a 500 ms fade after 3 s and then removes the views.
        if (bean.showDuration() > 0) {
            mBottomTipsContainer.postDelayed(mHideBottomTips, bean.showDuration());
        }

    }

    @Override
    public void updateBottomTips(IPanelPieceBean$IBottomTipsBean bean) {
        if (bean == null) return;

        // Only updates a type that was inflated before; an unknown type is ignored instead of
        // being created here.
        if (mTipsMap == null || mTipsMap.get(bean.getType()) == null) {
            return;
        }

        View bottomTipsView = getTipsView(bean.getType());

        // A detached cached view means the tip was hidden, so it is shown again in full; otherwise
        // it is re-rendered where it is, without a new fade-in.
        if (bottomTipsView.getParent() == null) {
            showBottomTips(bean);
        } else {
            PlayerBaseTipsHolder holder = (PlayerBaseTipsHolder) bottomTipsView.getTag();
            holder.renderWith(bean);

            // A positive duration replaces the hide posted when the tip was shown.
            if (bean.showDuration() > 0) {
                mBottomTipsContainer.removeCallbacks(mHideBottomTips);
                mBottomTipsContainer.postDelayed(mHideBottomTips, bean.showDuration());
            }
        }
    }

    /**
     * 隐藏下方tips
     * @param withAnim true表示fadeOut结束后移除所有tips
     *                 false表示立刻移除所有tips
     */
    @Override
    public void hideBottomTips(boolean withAnim) {
        // Looks the container up on first use, so hiding before anything was shown still works.
        initBottomTipsContainer();
        if (withAnim) {
            // An animated hide leaves the container visible but transparent and removes its
            // children when the 500 ms fade ends.
            fadeInOrOut(mBottomTipsContainer, false, true);
        } else {
            // An immediate hide removes the children without touching alpha or visibility.
            mBottomTipsContainer.removeAllViews();
        }
    }

    @Override
    public void showCenterTips(IPanelPieceBean$ICenterTipsBean bean) {
        if (bean == null) return;

        // Must run before getTipsView, because the buffering tip (type 103) is inflated against
        // the center container.
        initCenterTipsContainer();

        // Only one center tip is kept: the old one is dropped before the new one is added.
        mCenterTipsContainer.removeAllViews();
        View centerTipsView = getTipsView(bean.getType());
        PlayerBaseTipsHolder holder = (PlayerBaseTipsHolder)centerTipsView.getTag();
        holder.renderWith(bean);
        mCenterTipsContainer.addView(centerTipsView, mCenterTipsLp);

    }

    @Override
    public void hideCenterTips(IPanelPieceBean$ICenterTipsBean bean) {
        // The bean is not used; every center tip is removed, and nothing happens if no center tip
        // was ever shown.
        if (mCenterTipsContainer != null) {
            mCenterTipsContainer.removeAllViews();
        }
    }

    @Override
    public void setPanelInvoker(IPiecePanelInvoker panelInvoker) {
        mPiecePanelInvoker = panelInvoker;
    }

    private void initCenterTipsContainer(){
        if (mCenterTipsContainer == null) {
            mCenterTipsContainer = (FrameLayout) mAnchorBelowController.findViewById(PlayerResourcesTool.getResourceIdForID("center_tips_container"));
            mCenterTipsLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCenterTipsLp.gravity = Gravity.CENTER;
        }
    }

    private void initBottomTipsContainer() {
        if (mBottomTipsContainer == null) {
            mBottomTipsContainer = (FrameLayout) mAnchorBelowController.findViewById(PlayerResourcesTool.getResourceIdForID("bottom_tips_container"));
            // Full-width, bottom-aligned params; the height is overwritten with the dimension
            // resource on each show.
            mBottomTipsLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomTipsLp.gravity = Gravity.BOTTOM;
        }
    }

    /**
     * Returns the cached view for the type, inflating and caching it on first request; the same
     * instance is reused from then on.
     */
    private View getTipsView(int type) {
        if (mTipsMap == null) {
            mTipsMap = new SparseArray<>();
        }
        View view = mTipsMap.get(type);
        if (view == null) {
            view = createTipsViewAndSetHolder(type);
            mTipsMap.put(type, view);
        }

        return view;
    }

    private View createTipsViewAndSetHolder(int type) {
        View view;

        PlayerBaseTipsHolder holder;
        // Maps each tip type to a layout and a holder; type 2 reuses the default layout with a
        // next-episode holder, and any unlisted type falls back to the default layout and holder.
        // Bottom types inflate against mBottomTipsContainer and type 103 against
        // mCenterTipsContainer, so the matching container must be looked up first.
        switch (type) {
            case 1:
            {
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_try_see"), mBottomTipsContainer);
                // The try-see holder and its presenter are linked both ways: the holder gets the
                // presenter, and the presenter is given the holder as its view.
                ITrySeeTipContract$IPresenter presenter = new TrySeeTipDefaultPresenter(mActivity);
                TipsHolderTrySee trySeeHolder = new TipsHolderTrySee(view, presenter);
                presenter.setView(trySeeHolder);
                holder = trySeeHolder;
                break;
            }
            case 2:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_default"), mBottomTipsContainer);
                holder = new NextEpisodeTipsHolder(view);
                break;
            case 3:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_change_rate"), mBottomTipsContainer);
                holder = new ChangeRateTipsHolder(view);
                break;
            case 5:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_dolby"), mBottomTipsContainer);
                // The Dolby holder captures the activity and the current invoker when it is
                // created.
                holder = new ChangeDolbyTipsHolder(mActivity, view, mPiecePanelInvoker);
                break;
            case 7:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_change_speed"), mBottomTipsContainer);
                holder = new ChangeSpeedTipsHolder(view);
                break;
            case 4:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_subtitle"), mBottomTipsContainer);
                holder = new ChangeSubtitleTipsHolder(view);
                break;
            case 6:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_language"), mBottomTipsContainer);
                holder = new ChangeLanguageTipsHolder(view);
                break;
            case 103:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_center_tips_buffering"), mCenterTipsContainer);
                holder = new BufferingTipsHolder(view);
                break;
            default:
                view = getTipsViewFromLayoutId(PlayerResourcesTool.getResourceIdForLayout("player_bottom_tips_default"), mBottomTipsContainer);
                holder = new DefaultBottomTipsHolder(view);
                break;
        }

        // Every holder shares the one event handler, and the view's tag is how callers later find
        // the holder.
        holder.setEventHandler(mEventHandler);
        view.setTag(holder);
        return view;
    }

    private View getTipsViewFromLayoutId(int layoutId, FrameLayout container) {
        Context baseContext = ContextUtils.getOriginalContext(container.getContext());
        // attachToRoot is false, so the container only supplies layout parameters; the caller adds
        // the view itself with its own LayoutParams.
        return LayoutInflater.from(baseContext).inflate(layoutId, container, false);
    }

    private void fadeInOrOut(final View targetView, boolean isFadeIn, boolean withRemoveViews) {

        if (isFadeIn) {
            targetView.setVisibility(View.VISIBLE);
            targetView.setAlpha(0);
            // setListener(null) replaces a listener left by an earlier fade-out, since the view's
            // animator keeps its listener for later animations.
            targetView.animate().alpha(1.f).setDuration(500).setListener(null);
        } else {
            targetView.setAlpha(1.f);
            AnimatorListenerAdapter listener;
            // Either the children are removed when the fade ends, with the container left visible
            // at alpha 0, or the view itself becomes GONE.
            if (withRemoveViews) {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (targetView instanceof ViewGroup) {
                            ((ViewGroup) targetView).removeAllViews();
                        }
                    }
                };
            } else {
                listener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        targetView.setVisibility(View.GONE);
                    }
                };
            }

            targetView.animate().alpha(0.f).setDuration(500).setListener(listener);
        }
    }

    private class EventHandler implements PlayerBaseTipsHolder.IEventHandler {

        @Override
        public void onClickBottomClose() {
            // Closing from a tip hides it immediately, without a fade.
            hideBottomTips(false);
        }

        @Override
        public void requestContentBuy(@Nullable IPlayerRequestCallBack<BuyInfo> requestCallBack) {
            // Purchase requests go through the presenter, which hands them to the player
            // presenter.
            mPresenter.requestContentBuy(requestCallBack);
        }

        @Override
        public void destroyVideoPlayer() {
            mPresenter.destroyVideoPlayer();
        }

        @Override
        public void addTipView(IPanelPieceBean$IBottomTipsBean bean) {
            // Only the Dolby tip is handled; the presenter routes it back to updateDolbyTipView,
            // and other types are ignored.
            if (bean == null) return;

            // 5 为杜比提示
            if (bean.getType() == 5) {
                mPresenter.updateDolbyTipView(bean);
            }
        }
    }

    @Override
    public void updateDolbyTipView(IPanelPieceBean$IBottomTipsBean bean) {
        if (bean == null) return;

        // Follows the same replace-and-fade sequence as showBottomTips, but calls the holder's
        // updateView instead of renderWith.
        hideBottomTips(false);
        mBottomTipsContainer.removeCallbacks(mHideBottomTips);

        View bottomTipsView = getTipsView(bean.getType());
        PlayerBaseTipsHolder holder = (PlayerBaseTipsHolder)bottomTipsView.getTag();
        holder.updateView(bean);
        mBottomTipsLp.height = mBottomTipsContainer.getResources()
                .getDimensionPixelSize(PlayerResourcesTool.getResourceForDimen("height_bottom_tips"));
        mBottomTipsContainer.addView(bottomTipsView, mBottomTipsLp);
        fadeInOrOut(mBottomTipsContainer, true, false);

        // The Dolby tip always auto-hides after 10 seconds, whatever the bean's showDuration is.
        mBottomTipsContainer.postDelayed(mHideBottomTips, 10000L);
    }

    @Override
    public void resetHasShowTrySeeOperation() {
        // 1 为试看提示
        if (mTipsMap == null || mTipsMap.get(1) == null) {
            // Returns when the try-see tip was never created, so this call never inflates one.
            return;
        }
        View view = getTipsView(1);
        if (view != null){
            PlayerBaseTipsHolder holder = (PlayerBaseTipsHolder)view.getTag();
            if (holder != null){
                holder.resetHasShowTrySeeOperation();
            }
        }
    }
}
