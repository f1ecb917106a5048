/*
 * Shows remote images in a feed cell at a size chosen from an aspect-ratio value, and loads them
 * through Fresco with optional downscaling. The constructor derives two base widths from the
 * screen width, and onMeasure sets the final dimensions from mImageSizeRate whatever the parent
 * offers. setImageSize must be called before setImageURI, because the size string and the resize
 * flag are read only when the image request is built.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.view.listener.PingbackControllerListener;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
public class CommunityDraweeView extends SimpleDraweeView {
    Context mContext;
    float mImageSizeRate;
    String mImageSize;
    boolean isNeedResizepicture;
    int mimageWidthOne; // 基础 小图像宽度
    int mimageWidthTwo; // 基础 大图宽度图宽度
    int mDevider;

    public CommunityDraweeView(Context context) {
        super(context);
    }

    public CommunityDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommunityDraweeView, defStyle, 0);
        // Index 1 of the CommunityDraweeView styleable is read as the ratio, and it defaults to 1
        // when the attribute is absent.
        mImageSizeRate = a.getFloat(1, 1);
        a.recycle();

        // Worked number for a 1080 px screen at density 3: 38 dp is 114 px, so one column is (1080
        // - 114) / 3 = 322. The divider is 18 px, so the double width is 322 * 2 + 18 = 662.
        mimageWidthOne = (DensityUtils.getScreenWidth(mContext) - DensityUtils.dip2px(mContext, 38)) / 3;
        mDevider = DensityUtils.dip2px(mContext, 6);
        mimageWidthTwo = mimageWidthOne * 2 + mDevider;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every branch below overwrites the size that super.onMeasure just recorded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio below 1 gives a portrait box whose height is the double width and whose width is
        // rate times that, never below 0.75 of it. A ratio above 1 gives the double width as width
        // and width divided by rate as height, never below 0.75. With 662, rate 0.5 gives 496 x
        // 662, 0.9 gives 595 x 662 and 1.2 gives 662 x 551.
        if (mImageSizeRate < (double) 1 / 3) {
            setMeasuredDimension((int) (mimageWidthTwo * 0.75), mimageWidthTwo);
        } else if (mImageSizeRate <= (double) 3 / 4) {
            setMeasuredDimension((int) (mimageWidthTwo * 0.75), mimageWidthTwo);
        } else if (mImageSizeRate < (double) 1) {
            setMeasuredDimension((int) (mimageWidthTwo * mImageSizeRate), mimageWidthTwo);
        } else if (mImageSizeRate == 1) {
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        } else if (mImageSizeRate < (double) 4 / 3) {
            setMeasuredDimension(mimageWidthTwo, (int) (mimageWidthTwo / mImageSizeRate));
        } else if (mImageSizeRate < 3) {
            setMeasuredDimension(mimageWidthTwo, (int) (mimageWidthTwo * 0.75));
        } else {
            setMeasuredDimension(mimageWidthTwo, (int) (mimageWidthTwo * 0.75));
        }
    }

    public void setImageSize(String rsize, boolean isNeedResize) {
        mImageSize = rsize;
        isNeedResizepicture = isNeedResize;
    }

    /**
     * Only a changed ratio triggers invalidate.
     */
    public void setImageSizeRate(float mImageSizeRate) {
        if (this.mImageSizeRate != mImageSizeRate) {
            this.mImageSizeRate = mImageSizeRate;
            invalidate();
        }
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Callers that give no cache choice get SMALL.
        setImageURI(uri, ImageRequest.CacheChoice.SMALL, callerContext);
    }

    /**
     * 需要特定缓存类型的，请使用此方法
     */
    public void setImageURI(Uri uri, ImageRequest.CacheChoice cacheChoice, Object callerContext) {
        // setOldController lets Fresco reuse this view's previous controller. The listener
        // receives the caller context, the cache choice and the uri.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(makeImageRequestBySize(mImageSize, String.valueOf(uri)))
                .setOldController(getController())
                .setControllerListener(new PingbackControllerListener("4", callerContext, cacheChoice, uri))
                .build();
        setController(controller);
    }

    private ImageRequest makeImageRequestBySize(String size, String url) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));

        // 适应分辨率，减少内存消耗
        ImageRequest imageRequest = null;
        // Each of these falls back to a request without resize options: an empty size string, the
        // resize flag off, a size that does not split into exactly two parts around "x", a part
        // that fails to parse, or a part equal to zero.
        if (!TextUtils.isEmpty(size) && isNeedResizepicture) {
            String[] dimensions = size.split("x");
            if (dimensions.length != 2) {
                imageRequest = requestBuilder.build();
            } else {
                int height = 0, width = 0;
                try {
                    // The size string is read width first and height second, as in "1000x2000".
                    height = Integer.parseInt(dimensions[1]);
                    width = Integer.parseInt(dimensions[0]);
                } catch (NumberFormatException e) {
                    LogUtils.e(e);
                }
                if (height == 0 || width == 0) {
                    imageRequest = requestBuilder.build();
                } else {
                    imageRequest = requestBuilder.setResizeOptions(getAppropriateResizeOption(height, width)).build();
                }
            }
        } else {
            imageRequest = requestBuilder.build();
        }

        return imageRequest;
    }

    private ResizeOptions getAppropriateResizeOption(int height, int width) {
        // k is the pixel count divided by 500 in integer math, so the recursion stops once width
        // times height is below 1,024,500. Each step shrinks both sides by 10% with truncation,
        // which roughly keeps the aspect ratio. For 1000 x 2000, k is 4000, then 900 x 1800 gives
        // 3240, 810 x 1620 gives 2624, 729 x 1458 gives 2125, and 656 x 1312 gives 1721, which is
        // returned as ResizeOptions(656, 1312).
        int k = height * width * 20 / 10000;
        if (k <= 2048) {
            return new ResizeOptions(width, height);
        } else {
            return getAppropriateResizeOption((int) (height * 0.9), (int) (width * 0.9));
        }

    }

}
