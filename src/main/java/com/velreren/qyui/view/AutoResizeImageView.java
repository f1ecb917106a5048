/*
 * Resizes an image view from the size of the image its Drawee controller finally delivers. It
 * keeps one fixed layout dimension and derives the other from the image's aspect ratio.
 * onCreateInternalControllerListener installs a FinalImageListener, and the Uri overloads of
 * setImageURI chain the caller's listener into it. When the final image arrives, that listener
 * calls updateViewSize, which rewrites the layout params according to showDeed. showDeed comes
 * from XML in the constructor or from setShowDeed, and each external setLayoutParams call derives
 * it again.
 */
package com.velreren.qyui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.norvabex.unionsdk.util.LogUtils2;
import com.velreren.qyui.view.autoresizeimageview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * 支持WAP响应式图片，
 * 有以下几种处理情况
 * 1、WAP条件：按图片的宽、高比例调整控件尺寸。
 * 2、WAP条件：只有明确的一种宽或高
 * 3、非WAP条件：以固定的宽高模式来显示。(即 xml上设置的宽高显示)
 */
public class AutoResizeImageView extends QyUiImageView {
    private static final String TAG = "AutoResizeImageView";

    /**
     * In updateViewSize DISABLE_WAP_IMAGE matches no branch, so the view keeps the size from its
     * layout params.
     */
    public static final int DISABLE_WAP_IMAGE = -1;//非WAP显示
    public static final int WAP_IMAGE_WIDTH_HEIGHT = 0;//根据宽高比例来缩放图片
    public static final int WAP_IMAGE_WIDTH = 1;//按照指定的高、动态调节宽度
    public static final int WAP_IMAGE_HEIGHT = 2;//按照指定的宽、动态调节高度
    //显示方式
    private int showDeed = WAP_IMAGE_WIDTH_HEIGHT;
    /**
     * Weak handle to this view that FinalImageListener passes back into updateViewSize, which
     * returns early once it is cleared.
     */
    final WeakReference<ImageView> reference;

    public AutoResizeImageView(Context context) {
        this(context, null);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        reference = new WeakReference<>(this);
    }

    /**
     * Only the explicit width or height modes are taken from XML; any other value, including
     * DISABLE_WAP_IMAGE, leaves WAP_IMAGE_WIDTH_HEIGHT. A later setLayoutParams call replaces the
     * mode chosen here.
     */
    private void initAttr(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AutoResizeImageView);
            if (arr != null) {
                int deed = arr.getInt(R.styleable.AutoResizeImageView_showDeed, WAP_IMAGE_WIDTH_HEIGHT);
                switch (deed) {
                    case WAP_IMAGE_WIDTH:
                        setShowDeed(WAP_IMAGE_WIDTH);
                        break;
                    case WAP_IMAGE_HEIGHT:
                        setShowDeed(WAP_IMAGE_HEIGHT);
                        break;
                    default:
                        break;
                }
                arr.recycle();
            }
        }
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    public int getShowDeed() {
        return showDeed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    InternalControllerListener onCreateInternalControllerListener() {
        mInternalControllerListener = new FinalImageListener(this);
        return mInternalControllerListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageURI(String uri) {
        super.setImageURI(uri);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri, callerContext, mInternalControllerListener);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext, ControllerListener<ImageInfo> controllerListener) {
        // The caller's listener is chained into the internal one instead of replacing it, so the
        // resize in FinalImageListener still runs; passing the internal listener itself does not
        // attach it to itself.
        if (mInternalControllerListener != controllerListener) {
            mInternalControllerListener.setControllerListener(controllerListener);
        }
        super.setImageURI(uri, callerContext, mInternalControllerListener);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The mode is derived again from the new width and height, overriding XML or setShowDeed.
        // The resizes in updateViewSize call super.setLayoutParams, so they keep the current mode.
        showDeed = getDefaultShowDeed(this, params.width, params.height);

    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    /**
     * Only stores the mode and redraws; an image already shown is not resized until the next final
     * image reaches updateViewSize.
     */
    public void setShowDeed(int deed) {
        if (this.showDeed != deed) {
            this.showDeed = deed;
            invalidate();
        }
    }

    /**
     * The first matching case wins: a positive height derives the width, else a positive width
     * derives the height, else WAP_IMAGE_WIDTH_HEIGHT uses the image's own pixel size. Sizes come
     * from this view's own layout params.
     */
    protected void updateViewSize(ImageInfo imageInfo, WeakReference<ImageView> reference) {
        ImageView imageView = reference.get();
        if (imageView == null) {
            return;
        }
        if (imageInfo == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: height 200, width WRAP_CONTENT (-2), image 300x150 gives o = 2.0 and v = -0.01;
        // they differ by more than 0.1, so the width becomes (int)(200 * 2.0 + 0.5) = 400.
        if (params.height > 0 && (showDeed == WAP_IMAGE_WIDTH || showDeed == WAP_IMAGE_WIDTH_HEIGHT)) {
            if (Float.compare(imageInfo.getHeight(), 0.0f) == 0) {
                return;
            }
            //高度不动，修改宽度
            float width = params.height;
            float o = imageInfo.getWidth() * 1f / imageInfo.getHeight();
            float v = params.height == 0 ? 0 : params.width * 1f / params.height;
            LogUtils2.log(TAG, v, "  v: ", o);
            // The 0.1 tolerance skips a new layout when the ratio already matches, so a repeated
            // callback for the same image changes nothing.
            if (Math.abs(o - v) > 0.1F) {
                params.width = (int) (width * o + 0.5);
                super.setLayoutParams(params);
            }
        } else if (params.width > 0 && (showDeed == WAP_IMAGE_HEIGHT || showDeed == WAP_IMAGE_WIDTH_HEIGHT)) {
            if (Float.compare(imageInfo.getWidth(), 0.0f) == 0) {
                return;
            }
            //宽度不动，修改高度
            float height = params.width;
            float v = imageInfo.getHeight() * 1f / imageInfo.getWidth();
            float o = params.width == 0 ? 0 : params.height * 1f / params.width;
            LogUtils2.log(TAG, o, "  v: ", v);
            if (Math.abs(v - o) > 0.1) {
                params.height = (int) (height * v + 0.5);
                super.setLayoutParams(params);
            }
        } else if (showDeed == WAP_IMAGE_WIDTH_HEIGHT) {
            if (imageInfo.getWidth() == params.width || imageInfo.getHeight() == params.height) {
                return;
            }
            //WAP_IMAGE_WIDTH_HEIGHT 使用图片本身的宽高
            params.width = imageInfo.getWidth();
            params.height = imageInfo.getHeight();
            LogUtils2.log(TAG, params.width, " width:height ", params.height);
            super.setLayoutParams(params);
        }
    }

    /**
     * Holds a strong reference to its owner and resizes it after the inherited final-image
     * handling.
     */
    final static class FinalImageListener extends InternalControllerListener {
        final AutoResizeImageView owner;

        FinalImageListener(AutoResizeImageView owner) {
            // InternalControllerListener is an inner class, so the qualified super call supplies
            // owner as its enclosing instance.
            owner.super();
            this.owner = owner;
        }

        @Override
        public void onFinalImageSet(String controllerListener, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            super.onFinalImageSet(controllerListener, imageInfo, anim);
            owner.updateViewSize(imageInfo, owner.reference);
        }
    }

    /**
     * Example: height 100 with width WRAP_CONTENT gives WAP_IMAGE_WIDTH, and the swap gives
     * WAP_IMAGE_HEIGHT. Both positive gives DISABLE_WAP_IMAGE, and any other mix gives
     * WAP_IMAGE_WIDTH_HEIGHT. The view argument is not read.
     */
    public static int getDefaultShowDeed(AutoResizeImageView autoResizeImageView, int width, int height) {
        if (height > 0 && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return WAP_IMAGE_WIDTH;
        } else if (width > 0 && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return WAP_IMAGE_HEIGHT;
        } else if (height > 0 && width > 0) {
            return DISABLE_WAP_IMAGE;
        } else {
            return WAP_IMAGE_WIDTH_HEIGHT;
        }
    }

    /**
     * Source-only marker with no members, cited in documentation that refers to showDeed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDeed {
    }
}
