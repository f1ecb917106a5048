/*
 * Builds and drives the portrait top bar of a video player inside a given FrameLayout. It inflates
 * a layout with back and more buttons, adds a shadow background view if none exists, and shows or
 * hides the buttons by bits of a component config. The bar is pushed below the status bar once.
 * initComponentView must run before show, hide, isShowing or onConfigurationChanged, because those
 * dereference mComponentLayout. Five seconds after init the more button turns into a pulsing share
 * icon and reverts two seconds after the pulse; hide, a switch to landscape and release cancel
 * these timers through the two disposables.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.IViewerTopComponent;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.acg.videoview.panel.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;
import com.iqiyi.commonwidget.feed.AttentionState;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.DebugLog;

public class ViewerPortraitTopComponent implements IPortraitComponentContract.IPortraitPanelTopComponentView<IPortraitComponentContract.IPortraitPanelTopComponent>,
        View.OnClickListener {
    private static final String TAG = "{ViewerPortraitTopComponent}";

    /**
     * User bean, create time and attention state are cached here so that show() can replay them
     * onto the bar.
     */
    private FeedUserBean mFeedUserBean;
    protected Activity mContext;
    protected View mBackground;
    int attentionState = AttentionState.DEFAULT;
    private long createTime;
    /**
     * Guards reLayoutComponent so the status bar height is added to the top margin only once; it
     * is cleared when an old top layout is removed, because the freshly inflated one starts with
     * its XML margins.
     */
    boolean hasSetTopMargin;
    private IViewerTopComponent mIViewerVideoTopComponent;

    protected ViewGroup mComponentLayout;
    /**
     * Verified config bits; layoutBaseComponent reads bit 1L for the back button and bit 512L for
     * the more button.
     */
    private long mComponentConfig;
    private IPortraitComponentContract.IPortraitPanelTopComponent mTopPresenter;
    private FrameLayout mParent;

    /**
     * Pending timers for the share pulse and the revert, kept so stopShareAnim can cancel them.
     */
    private Disposable mResetMoreBtnDisposable;
    private Disposable mShareAnimDisposable;

    private View actionbar_back;
    private ImageView actionbar_more;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    private boolean mIsLandscape;

    /**
     * Only stores the context, parent and orientation; no views exist until initComponentView
     * runs.
     */
    public ViewerPortraitTopComponent(Activity context, @NonNull FrameLayout parent) {
        mContext = context;
        mParent = parent;
        mIsLandscape = OrientationUtils.isLandscape(mContext);
    }

    /**
     * Hook for subclasses, called by initComponentView after the base bar is built and before
     * reLayoutComponent.
     */
    protected void initCustomComponent() {
        // Nothing to do.
    }

    /**
     * Hook for subclasses, called once the back and more buttons are wired and before their
     * visibility is applied.
     */
    protected void onInitBaseComponent() {
        // Nothing to do.
    }


    private void initBaseComponent() {
        initTopComponentBackground();

        // An existing top layout is removed first, so a repeated init replaces the bar instead of
        // stacking a second one in the parent.
        mComponentLayout = mParent.findViewById(R.id.topLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
            hasSetTopMargin = false;
        }
        LayoutInflater.from(mContext).inflate(R.layout.video_player_viewer_portrait_top_view, mParent, true);
        mComponentLayout = mParent.findViewById(R.id.topLayout);
        // If the inflated layout has no topLayout, the button wiring, layout and share timer are
        // all skipped.
        if (mComponentLayout == null) {
            return;
        }

        actionbar_back = mParent.findViewById(R.id.actionbar_back);
        // The delegate is checked at click time, so setIViewerVideoTopComponent may be called
        // after init.
        actionbar_back.setOnClickListener(v -> {
                if (mIViewerVideoTopComponent != null) {
                    mIViewerVideoTopComponent.titleBackClick();
                }
        });
        actionbar_more = mParent.findViewById(R.id.actionbar_more);
        actionbar_more.setOnClickListener(v -> {
            if (mIViewerVideoTopComponent != null) {
                mIViewerVideoTopComponent.titleMoreClick();
            }
        });
        onInitBaseComponent();

        layoutBaseComponent();

        playShareAnimDelayed();
    }

    private void initTopComponentBackground() {
        // An existing shadow view found by id is reused, so repeated inits add only one; otherwise
        // a full-width 70dp shadow is added and tagged with that id.
        mBackground = mParent.findViewById(R.id.player_top_backgroud);
        if (mBackground != null ) {
            return;
        }

        mBackground = new View(mContext);
        int height = DensityUtils.dip2px(mContext, 70);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        mParent.addView(mBackground, params);
        mBackground.setBackgroundResource(R.drawable.buds_player_shadows_top);
        mBackground.setId(R.id.player_top_backgroud);
    }


    private void layoutBaseComponent() {
        // GONE rather than INVISIBLE, so a disabled button takes no space in the bar.
        if (actionbar_back != null) {
            actionbar_back.setVisibility(ComponentsHelper.isEnable(mComponentConfig, 1L) ? View.VISIBLE : View.GONE);
        }
        ComponentsHelper.isEnable(mComponentConfig, 4L);
        if (actionbar_more != null) {
            actionbar_more.setVisibility(ComponentsHelper.isEnable(mComponentConfig, 512L) ? View.VISIBLE : View.GONE);
        }
    }


    private void playShareAnim() {
        if (actionbar_more == null) {
            return;
        }
        // Share icon with a 28dp right margin; resetMoreBtn later restores the more icon and 10dp.
        actionbar_more.setImageResource(R.drawable.ca_player_share);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)actionbar_more.getLayoutParams();
        params.rightMargin = DensityUtils.dip2px(mContext, 28);

        // The children run in sequence by start offset and, with fillAfter, their scales multiply:
        // 0.8 at 200ms, 0.8×1.5625=1.25 at 600ms, 1.25×0.64=0.8 at 1000ms, 1.25 at 1400ms, 0.8 at
        // 1800ms, then 0.8×1.25=1.0 at 2000ms, so the icon ends at its normal size, all pivoting
        // on its centre.
        AnimationSet set = new AnimationSet(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The share icon stays for two more seconds after the pulse, then reverts.
                resetMoreBtnDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.setFillAfter(true);

        ScaleAnimation animation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        animation = new ScaleAnimation(1, 1.5625f, 1, 1.5625f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setStartOffset(200);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        animation = new ScaleAnimation(1, 0.64f, 1, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setStartOffset(600);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        animation = new ScaleAnimation(1, 1.5625f, 1, 1.5625f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setStartOffset(1000);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        animation = new ScaleAnimation(1, 0.64f, 1, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setStartOffset(1400);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        animation = new ScaleAnimation(1, 1.25f, 1, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setStartOffset(1800);
        animation.setFillAfter(true);
        set.addAnimation(animation);

        actionbar_more.startAnimation(set);
    }

    private void playShareAnimDelayed() {
        // The delay is observed on the main thread because playShareAnim touches views; this is
        // scheduled only from initBaseComponent, so the pulse does not replay after hide or
        // rotation.
        Observable.just(true).delay(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Any earlier pending pulse is cancelled first, so a repeated init
                        // schedules only one.
                        RxUtils.dispose(mShareAnimDisposable);
                        mShareAnimDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean show) {
                        playShareAnim();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void resetMoreBtn() {
        // After release mContext is null, so this returns early instead of converting dp.
        if (actionbar_more == null || mContext == null) {
            return;
        }
        actionbar_more.setImageResource(R.drawable.buds_player_button_more);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)actionbar_more.getLayoutParams();
        params.rightMargin = DensityUtils.dip2px(mContext, 10);
    }

    private void resetMoreBtnDelayed() {
        Observable.just(true).delay(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so stopShareAnim can cancel the pending revert.
                        mResetMoreBtnDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean show) {
                        resetMoreBtn();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopShareAnim() {
        // Cancels both timers and any running scale; the icon is not restored here, so callers
        // follow with resetMoreBtn when needed.
        RxUtils.dispose(mShareAnimDisposable);
        RxUtils.dispose(mResetMoreBtnDisposable);

        if (actionbar_more != null) {
            actionbar_more.clearAnimation();
        }
    }

    // verify component config
    private long verifyConfig(long l) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(l));
        }
        // A config carrying a nonzero type is replaced by PortraitTopConfigBuilder.DEFAULT, and
        // only its component bits are kept.
        boolean typedConfig = ComponentSpec.getType(l) != 0;
        return ComponentSpec.getComponent(typedConfig ? PortraitTopConfigBuilder.DEFAULT : l);
    }

    // Panel Top Contract

    @Override
    public boolean isShowing() {
        // Requires that initComponentView found a top layout.
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // Replays the cached data; setUserData only stores the bean and setAttentionState only
        // stores the state.
        setUserData(mFeedUserBean, createTime);
        setAttentionState(attentionState);

        mComponentLayout.setVisibility(View.VISIBLE);

        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        // stop animation
        stopShareAnim();
        //reset more icon
        resetMoreBtn();

        // The icon was reset just above, so a later show starts with the normal more button.
        mComponentLayout.setVisibility(View.GONE);

        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponentView(long componentConfig) {
        // Order matters: the config must be verified before initBaseComponent applies button
        // visibility, and reLayoutComponent needs the inflated layout.
        this.mComponentConfig = verifyConfig(componentConfig);

        // shared component, eg: back/more/
        initBaseComponent();

        // sub init
        initCustomComponent();

        //re layout component
        reLayoutComponent();
    }

    @Override
    public void modifyConfig(long componentConfig) {
        componentConfig = verifyConfig(componentConfig);
        // The comparison uses the verified value, so two raw configs that verify to the same bits
        // cause no relayout.
        if (this.mComponentConfig == componentConfig) return;

        this.mComponentConfig = componentConfig;
        // Only visibility is reapplied; the layout is not inflated again and reLayoutComponent
        // does nothing once the margin is set.
        layoutBaseComponent();

        //re layout component
        reLayoutComponent();
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // Entering landscape cancels the pulse and restores the icon; returning to portrait only
        // makes the bar visible again.
        if (isLandscape) {
            stopShareAnim();
            resetMoreBtn();
        }
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void release() {
        // Cancels the timers and drops the context and presenter; later resetMoreBtn calls return
        // early, and a zero config means any later layoutBaseComponent hides both buttons.
        stopShareAnim();
        this.mContext = null;
        this.mTopPresenter = null;
        this.mComponentConfig = 0L;
    }

    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        mPlayerComponentClickListener = listener;
    }

    @Override
    public void updateControl(long type, Object arg) {
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitPanelTopComponent baseTopConfig) {
        // Stores the presenter that release clears.
        this.mTopPresenter = baseTopConfig;
    }

    // push the top bar below the status bar, only once
    protected void reLayoutComponent() {
        // Skipped in fullscreen. The flag is set before the height lookup, so if the system dimen
        // is missing the margin grows by 0 and is never retried.
        if (hasSetTopMargin || ScreenUtils.isFullScreen(mContext)) {
            return;
        }

        hasSetTopMargin = true;
        // The status bar height comes from the platform dimen resource; for example, a topMargin
        // of 0 and a 72px status bar give a margin of 72px.
        int statusBarId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (statusBarId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarId);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mComponentLayout.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin + statusBarHeight, params.rightMargin, params.bottomMargin);
        mComponentLayout.setLayoutParams(params);
    }

    /**
     * Caches all three values for later show() calls, then applies them now.
     */
    public void setData(FeedUserBean feedUserBean, long createTime, int attentionState) {
        this.mFeedUserBean = feedUserBean;
        this.attentionState = attentionState;
        this.createTime = createTime;

        setUserData(feedUserBean, createTime);
        setAttentionState(attentionState);
    }

    public void setAttentionState(int attentionState) {
        this.attentionState = attentionState;
    }

    public void setIViewerVideoTopComponent(IViewerTopComponent IViewerVideoTopComponent) {
        this.mIViewerVideoTopComponent = IViewerVideoTopComponent;
    }

    /**
     * Only the bean is kept; createTime is cached solely by setData.
     */
    public void setUserData(FeedUserBean feedUserBean, long createTime) {
        this.mFeedUserBean = feedUserBean;
    }

    @Override
    public void onClick(View v) {

    }


}
