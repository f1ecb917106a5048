/*
 * Builds and runs the portrait player's top bar: a gradient background view plus an inflated row
 * with back, title, collect, more and share buttons, each shown or hidden by a bit in a verified
 * config value. initComponent must run first, because it inflates the layout that hide, show,
 * isShowing and onConfigurationChanged use. modifyConfig later re-applies visibility without
 * inflating again. Clicks become portrait component specs for the click listener, and back and
 * share also call the presenter. The host activity pushes title and collection updates through a
 * registered channel, and a delayed share animation on the more button is cancelled by hide,
 * landscape or release.
 */
package com.iqiyi.acg.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videocomponent.iface.FullScreenCapable;
import com.iqiyi.acg.videocomponent.iface.ControlUpdateListener;
import com.iqiyi.acg.videoview.utils.AudioModeChecker;
import com.iqiyi.acg.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.acg.videoview.viewconfig.ComponentSpec;
import com.iqiyi.acg.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.acg.videoview.viewconfig.PortraitTopConfigBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import com.iqiyi.pushsdk.log.DebugLog;

public class PortraitBaseTopComponent implements IPortraitComponentContract.IPortraitTopComponent<IPortraitComponentContract.IPortraitTopPresenter>, View.OnClickListener {
    private static final String TAG = "{PortraitBaseTopComponent}";

    protected Context mContext;
    protected View mBackground;
    protected ViewGroup mComponentLayout;
    protected ImageView mOptionMoreImg;
    private boolean mIsLandscape;

    protected TextView mTitleTxt;
    private long mComponentConfig;

    private IPlayerComponentClickListener mPlayerComponentClickListener;
    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;
    private ViewGroup mParent;
    private ImageView mBackImg;
    private ImageView collection;
    /**
     * Collection state shown by the collect button and sent with collect clicks; it is set by the
     * host channel and by show, and a click never toggles it here.
     */
    boolean isCollection;

    /**
     * Cleared whenever the top layout is inflated again, so reLayoutComponent adds the status-bar
     * offset to the new view.
     */
    boolean hasSetTopMargin;
    String ugcTitle = "";
    private ImageView share;

    /**
     * Pending 5-second share timer and 2-second reset timer; stopShareAnim disposes both so
     * neither fires after hide, landscape or release.
     */
    private Disposable mShareAnimDisposable;
    private Disposable mResetMoreBtnDisposable;
    /**
     * The Activity is kept as a Context and later cast back to Activity. mIControlPanelChannel is
     * already non-null when registered here, because field initializers run before the constructor
     * body.
     */
    public PortraitBaseTopComponent(Activity context, @NonNull ViewGroup parent) {
        this.mContext = context;
        this.mParent = parent;
        mIsLandscape = AudioModeChecker.isLandscape(context);

        if (context instanceof ControlPanelHost) {
            ((ControlPanelHost) context).registerControlPanelChannel(mIControlPanelChannel);
        }
    }

    /**
     * An existing topLayout is removed before inflating so a repeated init does not stack two
     * bars. If inflation yields no topLayout, the method returns before listeners and visibility
     * are set, and the later calls that touch the buttons assume it did not return early.
     */
    private void initBaseComponent() {
        initTopComponentBackground();
        mComponentLayout = (ViewGroup) mParent.findViewById(R.id.topLayout);
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
            hasSetTopMargin = false;
        }
        // With attachToRoot true the bar is added to mParent, so the views are then looked up from
        // mParent.
        LayoutInflater.from(mContext).inflate(R.layout.video_player_portrait_top_view, mParent, true);
        mComponentLayout = (ViewGroup) mParent.findViewById(R.id.topLayout);
        mTitleTxt = mParent.findViewById(R.id.video_title);

        if (mComponentLayout == null)
            return;

        mOptionMoreImg = mParent.findViewById(R.id.video_option_more);
        mOptionMoreImg.setOnClickListener(this);
        mBackImg = mParent.findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(this);
        collection = mParent.findViewById(R.id.collection);
        collection.setSelected(isCollection);
        collection.setOnClickListener(this);
        share = mParent.findViewById(R.id.share);
        share.setOnClickListener(this);

        // Subclass hook runs after the base buttons are found and before their visibility is
        // applied from the config.
        onInitBaseComponent();
        layoutBaseComponent();

        if (mContext instanceof FullScreenCapable && ((FullScreenCapable)mContext).shouldPlayShareAnim())
            playShareAnimDelayed();
    }

    /**
     * Reuses a background already under mParent by id; otherwise it creates a match-parent
     * gradient view of a fixed dimen height and gives it that id, so a later init finds it instead
     * of adding another.
     */
    private void initTopComponentBackground() {
        mBackground = mParent.findViewById(R.id.player_top_backgroud);
        if (mBackground != null) {
            return;
        }
        mBackground = new View(mContext);
        int gradientHeight = (int) mContext.getResources().getDimension(R.dimen.player_landcape_backgroud_gradient_height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gradientHeight);
        mParent.addView(mBackground, layoutParams);
        mBackground.setBackgroundResource(R.drawable.player_top_gradient_bg);
        mBackground.setId(R.id.player_top_backgroud);
    }

    /**
     * Each button is VISIBLE when its bit (1, 4, 512, 8192, 32768) is enabled in mComponentConfig
     * and GONE otherwise, which frees its space in the row.
     */
    private void layoutBaseComponent() {
        boolean enable = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(enable ? View.VISIBLE : View.GONE);

        enable = ComponentsHelper.isEnable(mComponentConfig, 4L);
        mTitleTxt.setVisibility(enable ? View.VISIBLE : View.GONE);

        enable = ComponentsHelper.isEnable(mComponentConfig, 512L);
        collection.setVisibility(enable ? View.VISIBLE : View.GONE);

        enable = ComponentsHelper.isEnable(mComponentConfig, 8192L);
        mOptionMoreImg.setVisibility(enable ? View.VISIBLE : View.GONE);

        enable = ComponentsHelper.isEnable(mComponentConfig, 32768L);
        share.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void onInitBaseComponent() {

    }

    /**
     * Swaps in the share drawable and runs one AnimationSet of six scales around the view centre.
     * The set composes its children, so the scale goes 0.8, 0.8×1.5625 = 1.25, ×0.64 = 0.8, 1.25,
     * 0.8, then ×1.25 = 1.0. The button pulses and ends at normal size after 200 + 4×400 + 200 =
     * 2000 ms.
     */
    private void playShareAnim() {
        if (mOptionMoreImg == null)
            return;
        mOptionMoreImg.setBackgroundResource(R.drawable.ca_player_share);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetMoreBtnDelayed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each start offset is the sum of the earlier durations, so the steps run back to back.
        ScaleAnimation animation1 = new ScaleAnimation(1, 0.8f, 1, 0.8f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(200);
        animation1.setFillAfter(true);
        animationSet.addAnimation(animation1);
        ScaleAnimation animation2 = new ScaleAnimation(1, 1.5625f, 1, 1.5625f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(400);
        animation2.setStartOffset(200);
        animation2.setFillAfter(true);
        animationSet.addAnimation(animation2);
        ScaleAnimation animation3 = new ScaleAnimation(1, 0.64f, 1, 0.64f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(400);
        animation3.setStartOffset(200 + 400);
        animation3.setFillAfter(true);
        animationSet.addAnimation(animation3);
        ScaleAnimation animation4 = new ScaleAnimation(1, 1.5625f, 1, 1.5625f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation4.setDuration(400);
        animation4.setStartOffset(200 + 400 * 2);
        animation4.setFillAfter(true);
        animationSet.addAnimation(animation4);
        ScaleAnimation animation5 = new ScaleAnimation(1, 0.64f, 1, 0.64f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation5.setDuration(400);
        animation5.setStartOffset(200 + 400 * 3);
        animation5.setFillAfter(true);
        animationSet.addAnimation(animation5);
        ScaleAnimation animation6 = new ScaleAnimation(1, 1.25f, 1, 1.25f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation6.setDuration(200);
        animation6.setStartOffset(200 + 400 * 4);
        animation6.setFillAfter(true);
        animationSet.addAnimation(animation6);
        mOptionMoreImg.startAnimation(animationSet);
    }

    /**
     * Waits five seconds off the main thread, then plays on the main thread, where views may be
     * touched.
     */
    private void playShareAnimDelayed() {
        Observable.just(true)
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A new schedule cancels any earlier pending one, so repeated init leaves
                        // a single timer.
                        RxUtils.dispose(mShareAnimDisposable);
                        mShareAnimDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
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
        if (mOptionMoreImg != null)
            mOptionMoreImg.setBackgroundResource(R.drawable.player_landscape_more);
    }

    /**
     * The share drawable stays two more seconds; the disposable is kept so stopShareAnim can
     * cancel the pending reset.
     */
    private void resetMoreBtnDelayed() {
        Observable.just(true)
                .delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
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

    /**
     * Leaves the share drawable in place, which is why hide and the landscape branch call
     * resetMoreBtn after it.
     */
    private void stopShareAnim() {
        RxUtils.dispose(mShareAnimDisposable);
        RxUtils.dispose(mResetMoreBtnDisposable);
        if (mOptionMoreImg != null)
            mOptionMoreImg.clearAnimation();
    }

    /**
     * Keeps config only when ComponentSpec.getType reports 0; any other value is replaced with
     * PortraitTopConfigBuilder.DEFAULT. The result of ComponentSpec.getComponent is what gets
     * stored and compared.
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug())
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        boolean valid = 0 == ComponentSpec.getType(config);
        return ComponentSpec.getComponent(valid ? config : PortraitTopConfigBuilder.DEFAULT);
    }

    @Override
    public void hide() {
        stopShareAnim();
        resetMoreBtn();
        mComponentLayout.setVisibility(View.GONE);
        if (mBackground != null) {
            mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void initComponent(long config) {
        // Stored before initBaseComponent because layoutBaseComponent reads mComponentConfig; the
        // status-bar margin is applied last, to the freshly inflated view.
        config = verifyConfig(config);
        mComponentConfig = config;

        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    protected void initCustomComponent() {
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Type 4L carries the title, with null becoming an empty string, and 65536L the collection
     * state. Fields are always stored and views updated only once found, so a later init still
     * selects the collect button correctly. For 65536L the object must be a non-null Boolean,
     * since it is unboxed.
     */
    ControlUpdateListener mIControlPanelChannel = new ControlUpdateListener() {
        @Override
        public void updateControl(long type, Object object) {
            if (type == 4L) {
                ugcTitle = object == null ? "" : (String) object;
                if (mTitleTxt != null)
                    mTitleTxt.setText(ugcTitle);
            } else if (type == 65536L) {
                boolean b = (Boolean) object;
                isCollection = b;
                if (collection != null)
                    collection.setSelected(b);
            }
        }
    };

    public boolean isNowVerticalFullScreen() {
        return mContext != null && mContext instanceof CommunityHalfVideoActivity && ((CommunityHalfVideoActivity) mContext).isVerticalFullScreen();
    }

    /**
     * For play type 2 or 3, show takes the title from the host rather than from the presenter.
     */
    boolean isUgcFeedVideo() {
        return mContext != null && mContext instanceof ControlPanelHost && (((ControlPanelHost) mContext).getPlayType() == 3
                || ((ControlPanelHost) mContext).getPlayType() == 2);
    }

    /**
     * The comparison runs after verification, so raw values that verify to the same config do no
     * work.
     */
    @Override
    public void modifyConfig(long config) {
        config = verifyConfig(config);
        if (mComponentConfig == config)
            return;
        mComponentConfig = config;

        layoutBaseComponent();
        reLayoutComponent();
    }

    @Override
    public void onClick(View v) {
        // Each branch notifies the listener with a portrait spec built from the same bit that
        // controls that button's visibility. For back, the listener is told even when vertical
        // full screen stops the presenter from handling it.
        if (v == mBackImg) {
            //全屏一页半视频，点返回时最好先不处理；
            if (!isNowVerticalFullScreen() && mTopPresenter != null) {
                mTopPresenter.onBackEvent();
            }
            if (mPlayerComponentClickListener != null) {
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makePortraitComponentSpec(1L), null);
            }
        } else if (v == collection) {
            if (mPlayerComponentClickListener != null) {
                long collectionConfig = ComponentSpec.makePortraitComponentSpec(512L);
                // Sends the state from before the click; the button changes only when the host
                // reports back or on show.
                mPlayerComponentClickListener.onPlayerComponentClicked(collectionConfig, isCollection);
            }
        } else if (v == mOptionMoreImg) {
            if (mPlayerComponentClickListener != null) {
                long optionMoreComponetSpec = ComponentSpec.makePortraitComponentSpec(8192L);
                mPlayerComponentClickListener.onPlayerComponentClicked(optionMoreComponetSpec, null);
            }
        } else if (v == share) {
            if (mPlayerComponentClickListener != null) {
                long shareSpec = ComponentSpec.makePortraitComponentSpec(32768L);
                mPlayerComponentClickListener.onPlayerComponentClicked(shareSpec, null);
            }
            // 打开右侧面板
            if (mTopPresenter != null) {
                mTopPresenter.showRightPanel(9);
            }
        }
    }

    /**
     * Landscape hides bar and background and stops the animation with the icon restored; portrait
     * shows both again without replaying it.
     */
    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        if (isLandscape) {
            stopShareAnim();
            resetMoreBtn();
        }

        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        if (mBackground != null) {
            mBackground.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }

    protected void reLayoutComponent() {
        // The status-bar offset is added at most once per inflated layout, because each call would add it
        // again. If the screen is full screen at the first call, nothing is set and a later call
        // may still apply it.
        if (hasSetTopMargin || ScreenUtils.isFullScreen((Activity) mContext)) {
            return;
        }
        hasSetTopMargin = true;
        int statusBarHeight = 0;//获取status_bar_height资源的ID
        // Looks the height up by name in the platform resources; if it is absent, statusBarHeight
        // stays 0 and the margin is unchanged.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mComponentLayout.getLayoutParams();
        // True whenever statusBarHeight is nonzero: a topMargin of 10 px with a 63 px status bar
        // becomes 73 px. The cast assumes mParent supplies FrameLayout params.
        if (layoutParams.topMargin != layoutParams.topMargin + statusBarHeight)
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);

        mComponentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Drops the context and presenter, which show and reLayoutComponent dereference, so neither
     * may run after this.
     */
    @Override
    public void release() {
        stopShareAnim();
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0;
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener playerComponentClickListener) {
        this.mPlayerComponentClickListener = playerComponentClickListener;
    }

    /**
     * The collection state is re-read from the host on every show, not taken from the field.
     */
    @Override
    public void show() {
        if (null != mContext && mContext instanceof ControlPanelHost) {
            isCollection = ((ControlPanelHost) mContext).isCollected();
            collection.setSelected(isCollection);
        }
        mComponentLayout.setVisibility(View.VISIBLE);
        if (isUgcFeedVideo()) {
            if (mContext != null && mContext instanceof ControlPanelHost)
                ugcTitle = ((ControlPanelHost) mContext).getUgcTitle();
            mTitleTxt.setText(ugcTitle);
        } else {
            mTitleTxt.setText(mTopPresenter.getTitle());
        }
        if (mBackground != null) {
            mBackground.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public IPortraitComponentContract.IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitTopPresenter presenter) {
        this.mTopPresenter = presenter;
    }
}
