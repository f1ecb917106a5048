/*
 * Shows the splash ad screen inside a view stub and reports when it should close. On view creation
 * it builds a presenter that loads the ad and calls back showAD or closeAD. showAD checks the URL,
 * login need and stub, inflates the ad layout, loads the cover with Fresco and starts a
 * three-second countdown that closes the ad when it ends. The skip button closes at once and the
 * detail area runs the ad's click action. The host learns of show, skip and close through the
 * callback set by setOnOpenADCallback.
 */
package com.iqiyi.acg.adcomponent.v2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.adcomponent.AcgADResourceBean;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import org.velreren.basecore.utils.StringUtils;
public class OpenAdvertisementFragmentV2
        extends AcgBaseCompatFragment
        implements IACGOpenADView<AcgADResourceBean.AcgADResourceDetail>, View.OnClickListener {

    private View mDetailContainer;
    private SimpleDraweeView mCoverImage;
    private View mTimeContainer;
    private TextView mTimeTextView;

    private IACGOpenADView.OpenADCallback mCallback;
    private ViewStub mViewStub;

    /**
     * Counts down from 3 over 3000 ms; the shown number is 3 minus the animated value, and only
     * values above 0 are written, so the text never shows 0.
     */
    private ValueAnimator mValueAnimator = new ValueAnimator();
    private OpenAdPresenterV2 mOpenADPresenter;
    private AcgADResourceBean.AcgADResourceDetail mDetail;

    /**
     * A failed cover load closes the ad; a loaded cover reveals the timer container, which holds
     * the skip control.
     */
    private ControllerListener mControllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            closeAD();
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            coverLoadSuccess();
        }
    };

    /**
     * Set only after showAD passes all its checks, so the destroy report is sent only for an ad
     * that was displayed.
     */
    private boolean mAdShowed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_advertisement_view_stub, container, false);
    }

    private void initAnimator() {
        mValueAnimator.setIntValues(3);
        mValueAnimator.setDuration(3000);
        mValueAnimator.addUpdateListener(animation -> {
            int time = 3 - (Integer) animation.getAnimatedValue();
            if (time > 0) {
                mTimeTextView.setText(String.valueOf(time));
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            // Fires when the countdown finishes and also when it is cancelled while running.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                closeAD();
            }
        });
    }

    private void initView(View root) {
        mDetailContainer = root.findViewById(R.id.ll_detail);
        mDetailContainer.setOnClickListener(this);
        mTimeContainer = root.findViewById(R.id.ll_time);
        mTimeContainer.setOnClickListener(this);

        mCoverImage = root.findViewById(R.id.iv_cover_history_common);
        mTimeTextView = root.findViewById(R.id.tx_time);
    }

    @Override
    public void closeAD() {
        if (mCallback != null) {
            mCallback.onAdClose();
        }
    }

    public void coverLoadSuccess() {
        mTimeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewStub = view.findViewById(R.id.vs_ad);

        initAnimator();

        mOpenADPresenter = new OpenAdPresenterV2(view.getContext(), this);
        mOpenADPresenter.loadSplashAd();
    }

    @Override
    public void setOnOpenADCallback(IACGOpenADView.OpenADCallback openADCallback) {
        mCallback = openADCallback;
    }

    /**
     * Each guard closes the ad instead of showing it, so the host always gets onAdClose when
     * nothing can be displayed.
     */
    @Override
    public void showAD(AcgADResourceBean.AcgADResourceDetail bean) {
        mDetail = bean;

        if (StringUtils.isEmpty(mDetail.thumbnailUrl)) {
            closeAD();
            AcgLog2.warn("广告闪屏页", "ad url is null or empty");
            return;
        }

        if (mDetail.needUid && !UserInfoModule.isLogin()) {
            closeAD();
            AcgLog2.warn("广告闪屏页", "needuid & unlogin");
            return;
        }

        if (mViewStub == null) {
            closeAD();
            AcgLog2.warn("广告闪屏页", "mViewStub is null");
            return;
        }

        try {
            // A ViewStub can only be inflated once, so a second showAD on the same fragment lands
            // in the catch and closes the ad.
            initView(mViewStub.inflate());
        } catch (Exception e) {
            closeAD();
            return;
        }

        // The host is told the ad is shown before the cover image has finished loading.
        if (mCallback != null) {
            mCallback.onAdShow2();
        }

        // Reusing the old controller lets Fresco recycle it; the listener drives the timer reveal
        // or the close.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(mDetail.thumbnailUrl)
                .setOldController(mCoverImage.getController())
                .setControllerListener(mControllerListener)
                .build();
        mCoverImage.setController(controller);

        // The countdown starts right away, not after the cover loads, so a slow image shortens its
        // visible time.
        mValueAnimator.start();
        // With no click action the detail area is hidden, so only the skip control stays tappable.
        if (mDetail.clickEvent == null) {
            mDetailContainer.setVisibility(View.GONE);
        }
        mAdShowed = true;
        mOpenADPresenter.reportPage("22", "ad_screen", "", "");
        mOpenADPresenter.reportPage("21", "ad_screen", "ad_detail", "detail");
        mOpenADPresenter.reportPage("21", "ad_screen", "ad_detail", "skip");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdShowed) {
            mOpenADPresenter.reportPage("30", "ad_screen", "ad_detail", "");
        }
        // The presenter is detached and the callback cleared before the animator is cancelled, so
        // the onAnimationEnd that cancel triggers calls closeAD with no callback and does not
        // close a second time.
        mOpenADPresenter.detachView();
        mCallback = null;
        mValueAnimator.cancel();
        // Only the memory copy is evicted; the disk copy stays so the splash filter can still
        // accept this image next time.
        if (mDetail != null && !StringUtils.isEmpty(mDetail.thumbnailUrl)) {
            Uri uri = Uri.parse(mDetail.thumbnailUrl);
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
        }
    }

    @Override
    public void onClick(View v) {
        // The detail tap needs a callback; it reports, tells the host the ad was skipped, then
        // runs the click action through ActionManager.
        if (v.getId() == R.id.ll_detail) {
            if (mOpenADPresenter != null) {
                mOpenADPresenter.reportPage("20", "ad_screen", "ad_detail", "detail");
            }
            if (mCallback == null) {
                return;
            }
            mCallback.onAdSkip2();
            if (mDetail != null) {
                ActionManager.getInstance().execRouter(v.getContext(), mDetail.clickEvent);
            }
        } else if (v.getId() == R.id.ll_time) {
            if (mOpenADPresenter != null) {
                mOpenADPresenter.reportPage("20", "ad_screen", "ad_detail", "skip");
            }
            closeAD();
        }
    }
}
