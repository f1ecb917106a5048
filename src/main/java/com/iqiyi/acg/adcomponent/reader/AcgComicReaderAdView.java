/*
 * Shows one image ad with a close button inside a comic reader, and decides at attach time whether
 * the ad may appear today. The ad detail comes from the static field that ReaderADPresenter
 * writes. When that field is null, it comes from a cached preference string in the same four-part
 * format. initADData then applies a per-day show limit kept in preferences. attach adds the view
 * to the parent only when a detail passes those checks, and onAttachedToWindow builds the children
 * and loads the image through Fresco, reporting loads, clicks and closes to one ADCallback.
 */
package com.iqiyi.acg.adcomponent.reader;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.adcomponent.AcgADResourceBean.AcgADResourceDetail;
import com.iqiyi.acg.adcomponent.R;
import com.iqiyi.acg.api.PreferenceHelper;
import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.acg.componentmodel.ad.IAcgReaderAdView;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import java.util.Calendar;

public class AcgComicReaderAdView extends FrameLayout implements AdView, IAcgReaderAdView, ControllerListener<ImageInfo> {

    /**
     * Shared by every instance. ReaderADPresenter assigns it from its observer, which runs on the
     * io scheduler because no observeOn is used, so it may change while views read it.
     */
    public static AcgADResourceDetail mADResourceDetail;
    private CommonCoverDraweeView mADView;
    private Button mCloseBtn;
    /**
     * Height-to-width ratio applied in onMeasure.
     */
    private final double mAspectRatio = 0.2027;
    /**
     * Zero means not yet computed; once a nonzero width has been measured, the height stays fixed.
     */
    private int mFixedHeight = 0;
    private ADCallback mOnADCallback;

    /**
     * Detail chosen by the last attach; null means the view was not added and must stay hidden.
     */
    private AcgADResourceDetail mCurrentADDetail;

    public AcgComicReaderAdView(@NonNull Context context) {
        this(context, null);
    }

    public AcgComicReaderAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgComicReaderAdView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AcgComicReaderAdView(@NonNull Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Children are created here but are only added in onAttachedToWindow.
     */
    private void init(Context context) {
        mADView = new CommonCoverDraweeView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mADView.setLayoutParams(lp);
        // 设置默认图
        mADView.getHierarchy().setPlaceholderImage(R.drawable.acg_comic_reader_ad_default);
        mCloseBtn = new Button(context);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is a 20dp square placed 14dp from the top and right edges of the ad.
        int height = DensityUtils.dip2px(context, 20);
        int marginRight = DensityUtils.dip2px(context, 14);
        lp2.height = height;
        lp2.width = height;
        lp2.topMargin = marginRight;
        lp2.rightMargin = marginRight;
        lp2.gravity = Gravity.RIGHT;
        mCloseBtn.setLayoutParams(lp2);
        mCloseBtn.setBackgroundResource(R.drawable.acg_comic_reader_ad_closer);
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing Integer.MAX_VALUE as today's count makes every later attach on the same
                // day see a count at or above any show limit, so the ad stays hidden until the
                // stored day no longer matches.
                updateShowCount(Integer.MAX_VALUE, PreferenceHelper.getInstance(v.getContext().getApplicationContext()));
                if (mOnADCallback != null) {
                    mOnADCallback.onADClose();
                }
            }
        });
    }

    /**
     * The parameter shadows the static field, so setting it to null below changes only the
     * returned result, never the static value.
     */
    private AcgADResourceDetail initADData(AcgADResourceDetail mADResourceDetail, Context context) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context.getApplicationContext());
        // Falls back to the cache only when no fresh detail is in memory.
        if (mADResourceDetail == null) {
            // 从本地缓存中读取数据，然后做校验
            String data = preferenceHelper.getString("comic_reader_ad_data");
            if (!TextUtils.isEmpty(data)) {
                String[] split = null;
                try {
                    split = data.split("&#&#&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cached string must split into exactly resId, thumbnailUrl, number and
                // clickEvent JSON, in that order, as ReaderADPresenter writes them; any other
                // count leaves the detail null.
                if (split != null && split.length == 4) {
                    mADResourceDetail = new AcgADResourceDetail();
                    mADResourceDetail.resId = split[0];
                    mADResourceDetail.thumbnailUrl = split[1];
                    mADResourceDetail.number = split[2];
                    mADResourceDetail.clickEvent = JsonUtils.fromJson(split[3], ClickEventBean.class);
                }
            }
        }
        if (mADResourceDetail != null) {
            if (TextUtils.isEmpty(mADResourceDetail.thumbnailUrl)) {
                mADResourceDetail = null;
            } else {
                // A number that is missing or not an integer stays -1 and is treated as no allowed
                // shows.
                int mShowCount = -1;
                try {
                    mShowCount = Integer.parseInt(mADResourceDetail.number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int mShowDay = preferenceHelper.getInt("ComicReaderAdDay");
                int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                int aTodayCount = preferenceHelper.getInt("ComicReaderAdShowCount", 0);
                // On a new day the stored day is replaced and the counter restarts: this showing
                // counts as 1 when the limit is positive; otherwise the counter goes to 0 and
                // nothing is shown.
                if (currentDay != mShowDay) {
                    // Preference writes are posted to the view's message queue, so they land after
                    // this method returns rather than immediately.
                    post(() -> preferenceHelper.putInt("ComicReaderAdDay", currentDay));
                    if (mShowCount > 0) {
                        updateShowCount(1, preferenceHelper);
                    } else {
                        updateShowCount(0, preferenceHelper);
                        mADResourceDetail = null;
                    }
                } else {
                    // Same day: for example, number "3" with a stored count of 2 passes, writes 3
                    // and shows; the next attach reads 3, fails 3 < 3 and returns null.
                    if (mShowCount <= 0) {
                        mADResourceDetail = null;
                    } else if (aTodayCount < mShowCount) {
                        updateShowCount(aTodayCount + 1, preferenceHelper);
                    } else {
                        mADResourceDetail = null;
                    }
                }
            }
        }
        return mADResourceDetail;
    }

    /**
     * Sets a Fresco controller for the thumbnail, reusing the old controller, with this view as
     * listener so onFinalImageSet can report the load. A click runs the detail's clickEvent route
     * and then notifies the callback.
     */
    private void setAD(final SimpleDraweeView adView, final AcgADResourceDetail mADResourceDetail,
                       final ADCallback callback) {
        if (mADResourceDetail == null || adView == null) {
            return;
        }
        adView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(mADResourceDetail.thumbnailUrl + "")
                .setOldController(adView.getController())
                .setControllerListener(this)
                .build());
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

    /**
     * The reader's tool bar asks for this view as an IAcgReaderAdView: its callback hears the
     * close, the shown ad's id and the click.
     */
    @Override
    public void setOnADCallback(final IAcgReaderAdView.OnADCallback adCallback) {
        setOnADCallback(adCallback == null ? null : new ADCallback() {
            @Override
            public void onAdClick() {
                adCallback.onADClick();
            }

            @Override
            public void onAdClose() {
                adCallback.onADCloseClick();
            }

            @Override
            public void onAdShow() {
                adCallback.onADLoaded(mCurrentADDetail == null ? null : mCurrentADDetail.resId);
            }
        });
    }

    @Override
    public boolean hasValidData() {
        // Reads the static field once, so the null check and the thumbnail check see the same
        // object even if the presenter replaces it meanwhile.
        AcgADResourceDetail detail = mADResourceDetail;
        return detail != null && !TextUtils.isEmpty(detail.thumbnailUrl);
    }

    @Override
    public boolean attach(ViewGroup parent, int index) {
        // Each attach reruns the cache and daily-limit checks, and a successful one counts as a
        // showing.
        mCurrentADDetail = initADData(mADResourceDetail, parent.getContext());
        if (mCurrentADDetail != null) {
            parent.addView(this, index);
        }
        // True only when the view was added to the parent.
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
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(null);
        }
        // Dropping the callback stops later image or click events from reaching the caller.
        mOnADCallback = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Children are added only once; a later reattach keeps them and does not call setAD again.
        if (getChildCount() > 0) {
            return;
        }
        addView(mADView);
        addView(mCloseBtn);
        setAD(mADView, mCurrentADDetail, mOnADCallback);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request other than GONE is forced to GONE when no detail was chosen.
        if (visibility == GONE || mCurrentADDetail != null) {
            super.setVisibility(visibility);
        } else {
            super.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a first width of 1080 px gives (int)(1080 × 0.2027) = 218 px, used as an exact
        // height from then on, even if the width later changes.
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
     * Only the final image notifies the callback; submit, intermediate, failure and release events
     * are ignored, so a failed load produces no callback.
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

    /**
     * The write is posted rather than immediate, so a value read right after this call may still
     * be the old one.
     */
    private void updateShowCount(int count, PreferenceHelper preferenceHelper) {
        if (preferenceHelper == null) return;
        post(() -> preferenceHelper.putInt("ComicReaderAdShowCount", count));
    }

}
