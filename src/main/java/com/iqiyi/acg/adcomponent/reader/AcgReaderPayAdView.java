/*
 * Shows a single tappable image ad with no close button and no daily limit. Its detail is the
 * static field that ReaderADPresenter.loadPayAd fills, and attach copies it and adds the view to
 * the parent only when it is non-null. onAttachedToWindow adds the image child once and starts a
 * Fresco load. The final image is reported to the ADCallback, and a tap runs the detail's click
 * route. Height is a fixed fraction of the first measured width.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.runtime.card.action.ActionManager;

public class AcgReaderPayAdView extends FrameLayout implements AdView, ControllerListener<ImageInfo> {

    /**
     * Shared by all instances and written from the presenter's io-scheduler observer. It is
     * replaced only by a non-empty server result, so an earlier ad stays until a new one arrives.
     */
    public static AcgADResourceDetail mADResourceDetail;
    private CommonCoverDraweeView mADView;
    /**
     * Height-to-width ratio applied in onMeasure.
     */
    private final double mAspectRatio = 0.1608;
    /**
     * Zero means not yet computed; after the first nonzero width it stays fixed.
     */
    private int mFixedHeight = 0;
    private ADCallback mOnADCallback;

    /**
     * Detail copied by the last attach; null means the view was not added and stays hidden.
     */
    private AcgADResourceDetail mCurrentADDetail;

    public AcgReaderPayAdView(@NonNull Context context) {
        this(context, null);
    }

    public AcgReaderPayAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgReaderPayAdView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AcgReaderPayAdView(@NonNull Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mADView = new CommonCoverDraweeView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mADView.setLayoutParams(lp);
        // 设置默认图
        mADView.getHierarchy().setPlaceholderImage(R.drawable.acg_comic_reader_ad_default);
    }

    /**
     * The request uses Fresco's small image cache and auto-plays animated images; the old
     * controller is passed so the view can reuse it.
     */
    private void setAD(final SimpleDraweeView adView, final AcgADResourceDetail mADResourceDetail,
                       final ADCallback callback) {
        if (mADResourceDetail == null || adView == null) {
            return;
        }
        adView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(mADResourceDetail.thumbnailUrl + ""))
                        .setCacheChoice(ImageRequest.CacheChoice.SMALL).build())
                .setOldController(adView.getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(AcgReaderPayAdView.this)
                .build());
        // A click runs the detail's route first, then notifies the callback captured when setAD
        // ran.
        adView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    ActionManager.getInstance().execRouter(v.getContext(), mADResourceDetail.clickEvent);
                }
                if (callback != null) {
                    callback.onADClick();
                }
            }
        });
    }

    @Override
    public void setOnADCallback(ADCallback callback) {
        mOnADCallback = callback;
    }

    @Override
    public boolean hasValidData() {
        // Unlike attach, this also requires a non-empty thumbnail URL.
        return mADResourceDetail != null && !TextUtils.isEmpty(mADResourceDetail.thumbnailUrl);
    }

    @Override
    public boolean attach(ViewGroup parent, int index) {
        // No thumbnail or day check here, so any non-null detail is attached.
        mCurrentADDetail = mADResourceDetail;
        if (mCurrentADDetail != null) {
            parent.addView(this, index);
        }
        return mCurrentADDetail != null;
    }

    @Override
    public void detach(ViewGroup parent) {
        // Removes itself only when attach added it.
        if (mCurrentADDetail != null) {
            parent.removeView(this);
        }
        if (mADView != null) {
            mADView.setOnClickListener(null);
        }
        // Clearing the callback keeps later image events from reaching the caller.
        mOnADCallback = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The child is added once; a later reattach skips setAD.
        if (getChildCount() > 0) {
            return;
        }
        addView(mADView);
        setAD(mADView, mCurrentADDetail, mOnADCallback);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request other than GONE is forced to GONE when no detail was copied.
        if (visibility == GONE || mCurrentADDetail != null) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a first width of 1080 px gives (int)(1080 × 0.1608) = 173 px, kept as the exact
        // height afterwards.
        if (mFixedHeight == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            mFixedHeight = (int) (width * mAspectRatio);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mFixedHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    /**
     * Only the final image notifies the callback; failures and other events produce none.
     */
    @Override
    public void onFinalImageSet(String id,
                                @Nullable ImageInfo imageInfo,
                                @Nullable Animatable animatable) {
        if (mOnADCallback != null) {
            mOnADCallback.onADLoaded();
        }
    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }
}
