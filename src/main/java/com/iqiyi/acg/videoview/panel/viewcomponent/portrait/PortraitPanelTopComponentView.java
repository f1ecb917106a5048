/*
 * Builds and drives the portrait player's top bar: a gradient background plus back, title,
 * collect, more and share controls inflated into a parent container. The config is verified first,
 * and a flag tested per control decides which controls are visible. show and hide toggle those
 * controls, and show also pulls the collected state and title from the presenter. Clicks are
 * forwarded as component specs to the presenter's click listener. When the context reports a
 * logged-in user, RxJava timers pulse the more button five seconds after setup and restore its
 * icon two seconds after the pulse ends; hide, full screen and release cancel these timers.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.LoginChecker;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.panel.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.panel.viewconfig.PortraitTopConfigBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.DebugLog;

public class PortraitPanelTopComponentView
        implements IPortraitComponentContract.IPortraitPanelTopComponentView<IPortraitComponentContract.IPortraitPanelTopComponent>
        , View.OnClickListener {
    private static final String TAG = "{PortraitBaseTopComponent}";

    protected Context mContext;
    private ViewGroup mParent;
    /**
     * Set through setPanelComponent before initComponentView and cleared by release. After that,
     * clicks, title lookups and collected-state lookups are skipped.
     */
    private IPortraitComponentContract.IPortraitPanelTopComponent mTopPresenter;

    protected View mBackground;
    protected TextView mTitleTxt;
    protected ImageView mOptionMoreImg;

    private ImageView mBackImg;
    private ImageView collection;
    private ImageView share;

    /**
     * Pending five-second timer for the share animation; it is disposed before a new one replaces
     * it.
     */
    private Disposable mShareAnimDisposable;
    /**
     * Pending two-second timer that puts the more icon back after the animation.
     */
    private Disposable mResetMoreBtnDisposable;

    /**
     * Last known collected state; it is sent with collect clicks and shown as the collect button's
     * selected state.
     */
    boolean isCollection= false;
    protected ViewGroup mComponentLayout;

    /**
     * Value returned by verifyConfig. Layout tests its flags, and modifyConfig compares against it
     * to skip unchanged updates.
     */
    private long mComponentConfig;

    String ugcTitle = "";

    /**
     * Visibility flags cached at the last layout, so that show restores exactly the configured
     * controls after a hide.
     */
    private boolean backEnable;
    private boolean titleEnable;
    private boolean collectionEnable;
    private boolean optionMoreEnable;
    private boolean shareEnable;

    /**
     * Starts true and follows show and hide only; configuration changes do not update it.
     */
    private boolean isShowing = true;

    public PortraitPanelTopComponentView(Activity activity, @NonNull ViewGroup mainContainer) {
        mContext = activity;
        mParent = mainContainer;
    }

    @Override
    public void setPanelComponent(@NonNull IPortraitComponentContract.IPortraitPanelTopComponent component) {
        mTopPresenter = component;
    }

    @Override
    public void initComponentView(long config) {
        // The config must be verified and stored before initBaseComponent, because the layout step
        // reads it.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        reLayoutComponent();
    }

    private void initBaseComponent() {
        initTopComponentBackground();

        // A top layout left from an earlier init is removed first, so repeated init does not stack
        // duplicate bars in the parent.
        mComponentLayout = mParent.findViewById(R.id.topLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        LayoutInflater.from(mContext).inflate(R.layout.video_player_portrait_top_view, mParent, true);

        mComponentLayout = mParent.findViewById(R.id.topLayout);
        // If the inflated layout has no top layout, setup stops here and no listeners, visibility
        // or animation are applied.
        if(mComponentLayout == null) return;

        mTitleTxt = mParent.findViewById(R.id.video_title);

        mOptionMoreImg = mParent.findViewById(R.id.video_option_more);
        mOptionMoreImg.setOnClickListener(this);

        mBackImg = mParent.findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(this);

        collection = mParent.findViewById(R.id.collection);
        collection.setSelected(isCollection);
        collection.setOnClickListener(this);

        share = mParent.findViewById(R.id.share);
        share.setOnClickListener(this);

        layoutBaseComponent();

        // The share animation is scheduled only when the hosting context implements LoginChecker
        // and reports a logged-in user.
        if (mContext instanceof LoginChecker && ((LoginChecker) mContext).isLoggedIn()) {
            playShareAnimDelayed();
        }
    }

    private void initTopComponentBackground() {
        // An existing background found by id is reused, so repeated init adds only one gradient.
        // Otherwise a new view is created with the portrait gradient height and given that id for
        // the next lookup.
        mBackground = mParent.findViewById(R.id.player_top_backgroud);
        if (mBackground != null) return;

        mBackground = new View(mContext);

        int topGradHeight = (int) mContext.getResources().getDimension(R.dimen.qiyi_player_top_gradient_height_portrait);
        ViewGroup.LayoutParams gradLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , topGradHeight);
        mParent.addView(mBackground, gradLayoutParams);
        mBackground.setBackgroundResource(R.drawable.player_top_gradient_bg);
        mBackground.setId(R.id.player_top_backgroud);
    }

    /**
     * Hook run after every layout pass; it is empty here and protected, so subclasses can
     * reposition controls.
     */
    protected void reLayoutComponent() {

    }

    private void layoutBaseComponent() {
        // Each control is tested against its own flag (back 1L, title 4L, collect 1024L, more
        // 67108864L, share 131072L). A disabled control is set to GONE, so it takes no space, and
        // each result is cached for show.
        backEnable = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(backEnable ? View.VISIBLE : View.GONE);

        titleEnable = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(titleEnable ? View.VISIBLE : View.GONE);

        collectionEnable = ComponentsHelper.isEnable(mComponentConfig, 1024L);
        collection.setVisibility(collectionEnable ? View.VISIBLE : View.GONE);

        optionMoreEnable = ComponentsHelper.isEnable(mComponentConfig, 67108864L);
        mOptionMoreImg.setVisibility(optionMoreEnable ? View.VISIBLE : View.GONE);

        shareEnable = ComponentsHelper.isEnable(mComponentConfig, 131072L);
        share.setVisibility(shareEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void modifyConfig(long config) {
        // An unchanged verified config skips relayout; only a different value reruns the layout
        // and the relayout hook.
        long verifyConfig = verifyConfig(config);
        if (mComponentConfig == verifyConfig) return;
        mComponentConfig = verifyConfig;
        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void updateControl(long controlSpec, Object value) {
        // Only control spec 4L is handled, and its value is the collected state. The cast unboxes
        // it, so the value must be a non-null Boolean; other specs are ignored.
        if (controlSpec == 4L) {
            // 单独更新某一控件状态
            isCollection = (boolean) value;
            if (collection != null) {
                collection.setSelected(isCollection);
            }
        }
    }

    @Override
    public void show() {
        // Visibility comes from the cached flags rather than a fresh reading of the config. show
        // and hide never touch the back button, so it keeps the visibility that layout gave it.
        isShowing = true;
        // 各组件根据配置显示
        mTitleTxt.setVisibility(titleEnable ? View.VISIBLE : View.GONE);
        collection.setVisibility(collectionEnable ? View.VISIBLE : View.GONE);
        mOptionMoreImg.setVisibility(optionMoreEnable ? View.VISIBLE : View.GONE);
        share.setVisibility(shareEnable ? View.VISIBLE : View.GONE);
        // The collected state and the title are refreshed from the presenter each time the bar
        // appears.
        showCollection();
        showTitle();
        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        isShowing = false;
        // Hiding cancels both pending timers and any running animation and restores the more icon,
        // so no pulse plays while the bar is hidden.
        stopShareAnim();
        resetMoreBtn();
        mTitleTxt.setVisibility(View.GONE);
        collection.setVisibility(View.GONE);
        mOptionMoreImg.setVisibility(View.GONE);
        share.setVisibility(View.GONE);

        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void onClick(View v) {
        // Back, collect and more clicks are wrapped as portrait component specs. The collect click
        // passes the collected state as it stood before the click.
        if (v == mBackImg) {
            if (mTopPresenter != null && mTopPresenter.getPlayerComponentClickListener() != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(1L);
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(spec, null);
            }
        } else if (v == collection) {
            if(mTopPresenter != null && mTopPresenter.getPlayerComponentClickListener() != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(1024L);
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(spec, isCollection);
            }
        } else if (v == mOptionMoreImg) {
            if(mTopPresenter != null && mTopPresenter.getPlayerComponentClickListener() != null) {
                long spec = ComponentSpec.makePortraitComponentSpec(67108864L);
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(spec, null);
            }
        } else if (v == share) {
            if(mTopPresenter != null && mTopPresenter.getPlayerComponentClickListener() != null) {
                // Share sends 131072L unwrapped, then asks the presenter for right panel 9.
                mTopPresenter.getPlayerComponentClickListener().onPlayerComponentClicked(131072L, null);
            }
            if (mTopPresenter != null) {
                mTopPresenter.showRightPanel(9);
            }
        }
    }

    private void playShareAnim() {
        if(mOptionMoreImg == null) return;
        // The more button's background changes to the share drawable before the pulse;
        // resetMoreBtn later puts the more drawable back.
        mOptionMoreImg.setBackgroundResource(R.drawable.ca_player_share);

        // Six scale steps about the view's centre run back to back over 2000 ms (0–200, 200–600,
        // 600–1000, 1000–1400, 1400–1800 and 1800–2000 ms). Scales in a set multiply: 0.8 × 1.5625
        // = 1.25, then × 0.64 = 0.8, × 1.5625 = 1.25, × 0.64 = 0.8 and × 1.25 = 1.0. The button
        // therefore pulses between 0.8 and 1.25 and ends at its normal size, which fill-after
        // holds.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the set ends, the share icon stays for two more seconds before the more
                // icon returns.
                resetMoreBtnDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        ScaleAnimation scaleAnimation2 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(400);
        scaleAnimation2.setStartOffset(200);
        scaleAnimation2.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation2);

        ScaleAnimation scaleAnimation3 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation3.setDuration(400);
        scaleAnimation3.setStartOffset(600);
        scaleAnimation3.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation3);

        ScaleAnimation scaleAnimation4 = new ScaleAnimation(1f, 1.5625f, 1f, 1.5625f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation4.setDuration(400);
        scaleAnimation4.setStartOffset(1000);
        scaleAnimation4.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation4);

        ScaleAnimation scaleAnimation6 = new ScaleAnimation(1f, 0.64f, 1f, 0.64f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation6.setDuration(400);
        scaleAnimation6.setStartOffset(1400);
        scaleAnimation6.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation6);

        ScaleAnimation scaleAnimation5 = new ScaleAnimation(1f, 1.25f, 1f, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation5.setDuration(200);
        scaleAnimation5.setStartOffset(1800);
        scaleAnimation5.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation5);

        mOptionMoreImg.startAnimation(animationSet);
    }

    private void playShareAnimDelayed() {
        // observeOn delivers the result of the five-second delay on the main thread, where the
        // view may be touched.
        Observable.just(true)
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Any earlier pending timer is disposed before the new one is stored, so
                        // at most one share animation is queued.
                        RxUtils.dispose(mShareAnimDisposable);
                        mShareAnimDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        playShareAnim();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopShareAnim() {
        RxUtils.dispose(mShareAnimDisposable);
        RxUtils.dispose(mResetMoreBtnDisposable);
        if(mOptionMoreImg != null) {
            mOptionMoreImg.clearAnimation();
        }
    }

    private void resetMoreBtnDelayed() {
        Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that stopShareAnim can cancel a pending reset.
                        mResetMoreBtnDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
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

    private void resetMoreBtn() {
        if(mOptionMoreImg != null) {
            mOptionMoreImg.setBackgroundResource(R.drawable.player_landscape_more);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isFullScreen) {
        // Entering full screen cancels the animation and restores the more icon; leaving full
        // screen does not restart it.
        if(isFullScreen) {
            stopShareAnim();
            resetMoreBtn();
        }

        // 全屏时隐藏标题栏
        mComponentLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        if(mBackground != null) {
            mBackground.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // The context and presenter are dropped, but the views stay bound. Because the config is
        // reset to 0, the next modifyConfig relayouts for any verified value other than 0.
        stopShareAnim();

        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    private void showCollection() {
        if(collection == null) return;
        // A missing presenter counts as not collected.
        isCollection = mTopPresenter != null && mTopPresenter.isCollection();
        collection.setSelected(isCollection);
    }

    private void showTitle() {
        if(mTitleTxt != null && mTopPresenter != null) {
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
    }

    private long verifyConfig(long config) {
        // The raw config is logged in debug builds before it is verified.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, ComponentsHelper.debug(config));
        }

        // a spec that is not of the portrait type falls back to the default config
        long type = ComponentSpec.getType(config);
        if(type != 0) {
            config = PortraitTopConfigBuilder.DEFAULT;
        }
        // The value returned here is what layout tests and what modifyConfig compares against.
        return ComponentSpec.getComponent(config);
    }
}
