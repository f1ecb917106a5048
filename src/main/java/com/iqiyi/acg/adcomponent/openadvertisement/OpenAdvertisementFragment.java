/*
 * Shows one open-screen ad with a three-second countdown and reports when it ends. Once its view
 * exists, the fragment creates an OpenADPresenter and calls loadAd, and the presenter answers with
 * showAD or closeAD. showAD inflates the ad from a ViewStub, loads the cover image with Fresco and
 * starts the countdown. The countdown ending, a failed image load or the skip control all lead to
 * closeAD, which only forwards to the OpenADCallback. A tap on the ad is reported and marks the ad
 * as clicked; the callback is told, and then the ad's click route runs.
 */
package com.iqiyi.acg.adcomponent.openadvertisement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.componentmodel.ad.IACGOpenADView;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import org.velreren.basecore.utils.StringUtils;
public class OpenAdvertisementFragment extends AcgBaseCompatFragment implements IACGOpenADView<AcgADResourceDetail>, View.OnClickListener {
    private ValueAnimator mValueAnimator = new ValueAnimator();
    private View mContainer;
    private View mTimeContainer;
    private SimpleDraweeView mCoverImage;
    private TextView mTimeTextView;
    private ViewStub mViewStub;
    private OpenADPresenter mOpenADPresenter;
    private OpenADCallback mCallback;
    private AcgADResourceDetail mDetail;
    private String mAdUrl;

    /**
     * Failure closes the ad at once, and success reveals the skip/countdown area. Nothing is shown
     * until the final image is set.
     */
    ControllerListener mControllerListener=new BaseControllerListener<ImageInfo>(){

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            closeAD();
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            coverLoadSucess();
        }
    };

    /**
     * With a single int value the animator runs from 0 to 3 over 3000 ms, so 3 - value shows 3, 2
     * and 1. At 0 the text is left alone, and the end listener closes the ad instead.
     */
    private void initAnimator() {
        mValueAnimator.setIntValues(3);
        mValueAnimator.setDuration(3000);
        mValueAnimator.addUpdateListener(animation -> {
            int value = 3 - (int) animation.getAnimatedValue();
            if(value > 0) {
                mTimeTextView.setText(String.valueOf(value));
            }
        });

        // onAnimationEnd also fires when a running animator is cancelled, which is why onDestroy
        // clears mCallback before it cancels.
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                closeAD();
            }
        });
    }
    /**
     * These views exist only after the stub is inflated, so the fields stay null until showAD gets
     * past inflation.
     */
    private void initView(View contentView) {
        mContainer = contentView.findViewById(R.id.ll_container);
        mContainer.setOnClickListener(this);
        mTimeContainer = contentView.findViewById(R.id.ll_time);
        mTimeContainer.setOnClickListener(this);
        mCoverImage = (SimpleDraweeView) contentView.findViewById(R.id.iv_cover_history_common);
        mTimeTextView = (TextView) contentView.findViewById(R.id.tx_time);
    }

    @Override
    public void closeAD() {
        if(mCallback != null) {
            mCallback.onAdClose();
        }
    }

    /**
     * mTimeContainer is already bound by now, because showAD inflates the stub before it attaches
     * the image controller.
     */
    public void coverLoadSucess() {
            mTimeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_container) {
            if(mOpenADPresenter != null){
                // Marking the ad as clicked makes OpenADPresenter.isDetailValid reject it on every
                // later check.
                mOpenADPresenter.sendRequest(RPageRegistry.clickType, "start-page", "nrgg0102", "adssort");
                mOpenADPresenter.setAdClicked(true);
            }
            // Without a callback the click is still reported and recorded, but no route is
            // followed.
            if(mCallback == null) return;
            mCallback.onAdSkip2();
            if(mDetail != null) {
                ActionManager.getInstance().execRouter(v.getContext(), mDetail.clickEvent);
            }
        } else if(v.getId() == R.id.ll_time) {
            if(mOpenADPresenter != null){
                mOpenADPresenter.sendRequest(RPageRegistry.clickType, "start-page", "nrgg0101", "adsskip");
            }
            closeAD();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash_advertisement_view_stub, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mOpenADPresenter != null) {
            mOpenADPresenter.release();
        }
        mCallback = null;
        // mCallback is already null at this point, so the end event that cancel may fire closes
        // nothing.
        mValueAnimator.cancel();
        // Only the decoded image leaves memory. The disk copy stays, so isImageCached can pass on
        // a later launch.
        if(!StringUtils.isEmpty(mAdUrl)){
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(mAdUrl));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewStub = (ViewStub)view.findViewById(R.id.vs_ad);
        initAnimator();
        // Each created view gets its own presenter, and loading starts at once; the result comes
        // back later through showAD or closeAD.
        mOpenADPresenter = new OpenADPresenter(view.getContext(), this);
        mOpenADPresenter.loadAd();
    }

    @Override
    public void setOnOpenADCallback(OpenADCallback callback) {
        mCallback = callback;
    }

    public void updateHotAdTime() {
        if(mOpenADPresenter != null) {
            mOpenADPresenter.recordHotAdShowTime();
        }
    }

    @Override
    public void showAD(AcgADResourceDetail acgADResourceDetail) {
        // Each early exit closes the ad, so the host is not left waiting for an ad that cannot be
        // drawn.
        mAdUrl = mOpenADPresenter.getAdUrl(acgADResourceDetail);
        if(TextUtils.isEmpty(mAdUrl)) {
            closeAD();
            AcgLog2.warn("广告闪屏页", "ad url is null or empty");
            return;
        }
        if(mViewStub == null) {
            closeAD();
            AcgLog2.warn("广告闪屏页", "mViewStub is null");
            return;
        }
        mDetail = acgADResourceDetail;
        try {
            // A ViewStub can be inflated only once, so any exception here, including one from a
            // second showAD, closes the ad.
            initView(mViewStub.inflate());
        } catch (Exception e) {
            closeAD();
            return;
        }
        if(mCallback != null) {
            // Fires before the image loads, so the host records the show even if the load later
            // fails.
            mCallback.onAdShow2();
        }

        // The new controller replaces the old one. The countdown starts straight away, whether or
        // not the image has loaded yet.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(mAdUrl)
                .setOldController(mCoverImage.getController())
                .setControllerListener(mControllerListener)
                .build();
        mCoverImage.setController(controller);
        mValueAnimator.start();
    }
}
