/*
 * Binds placeholder images and pressed-state overlays onto image views used by card blocks.
 * bindPlaceHolderImage turns a numeric default-image code into a drawable resource through
 * getDefaultImageId. If the code has no resource, it picks a small or big generic placeholder by
 * size. It then tags the view so later calls skip it. Drawee views receive the image in their
 * Fresco hierarchy and plain ImageViews receive it as background. The focus-card path downloads
 * one image from a stored URL, caches it in a static field, and gives each view a new Drawable
 * built from it through setDefaultImage.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.InteractTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.R;

public final class ImageViewUtils {
    private static final String TAG = "ImageViewUtils";

    /**
     * View tag key, assigned in the static block; a non-null tag under this key means the
     * placeholder was already bound, and bindPlaceHolderImage returns early.
     */
    public static int sPlaceImageTagId = 0;
    private static int sPlaceImageIdBig = 0;
    private static int sPlaceImageIdSmall = 0;

    /**
     * Size thresholds that bindPlaceHolderImage compares against a quarter of the view's width and
     * height.
     */
    private static int sDefaultWidthBig = 146;
    private static int sDefaultHeightBig = 124;

    /**
     * Cache from default-image code to drawable resource id, seeded in the static block and
     * extended by getDefaultImageId whenever a lookup by name succeeds.
     */
    private static SparseIntArray sDefaultImgIds = new SparseIntArray(9);

    private static SparseArray<WeakReference<Drawable>> sDefaultImgDrawables = new SparseArray<>(9);

    /**
     * A single loaded focus placeholder whose copies go to every focus-card view once the
     * download succeeds.
     */
    private static BitmapDrawable sDefaultFocusImage;


    static {
        sPlaceImageTagId = R.id.image_view_default_image;
        sPlaceImageIdSmall = R.drawable.df_1;
        sPlaceImageIdBig = R.drawable.df_2;
        // Keys are the numeric codes callers pass as defaultImg, and each value is the resource
        // bound for that code.
        sDefaultImgIds.put(1, R.drawable.df_1);
        sDefaultImgIds.put(2, R.drawable.df_2);
        sDefaultImgIds.put(4, R.drawable.df_4);
        sDefaultImgIds.put(5, R.drawable.df_5);
        sDefaultImgIds.put(7, R.drawable.df_7);
        sDefaultImgIds.put(8, R.drawable.player_loading_back_bg_portrait);

        sDefaultImgIds.put(101, R.drawable.df_101);
        sDefaultImgIds.put(102, R.drawable.df_102);
        sDefaultImgIds.put(103, R.drawable.df_103);
        sDefaultImgIds.put(104, R.drawable.df_104);
        sDefaultImgIds.put(105, R.drawable.df_105);
        sDefaultImgIds.put(106, R.drawable.df_106);
        sDefaultImgIds.put(107, R.drawable.df_107);
    }

    private ImageViewUtils() {
    }

    /**
     * Delegates to the image loader and logs any exception instead of letting it reach the caller.
     */
    public static void loadImage(ImageView imgV) {
        try {
            ImageLoader.loadImage(imgV);
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    /**
     * A width or height of -1 means unknown and is replaced by defaultWidth or defaultHeight; a
     * defaultImg of -1 means no placeholder image at all.
     */
    public static void bindPlaceHolderImage(final ImageView imgV, final int defaultImg, final int defaultWidth,
                                            final int defaultHeight, int width, int height) {
        Context context = imgV.getContext();
        int defaultImgId = 0;
        try {
            // Binds at most once per view: the tag written at the end turns every later call for
            // the same view into a no-op.
            if (imgV.getTag(sPlaceImageTagId) != null) {
                return;
            }
            defaultImgId = getDefaultImageId(defaultImg);
            // The code has no resource, so a generic placeholder is chosen by size. Example: 600
            // by 520 gives 600>>2=150 > 146 and 520>>2=130 > 124, so the big one is used; any
            // width under 588 or height under 500 gives the small one.
            if (defaultImgId == 0) {
                width = width == -1 ? defaultWidth : width;
                height = height == -1 ? defaultHeight : height;
                if ((width > 0) && (width >> 2 > sDefaultWidthBig) && (height > 0) && (height >> 2 > sDefaultHeightBig)) {
                    defaultImgId = sPlaceImageIdBig;
                } else {
                    defaultImgId = sPlaceImageIdSmall;
                }
            }

            if (imgV instanceof QiyiDraweeView) {
                GenericDraweeHierarchy hierarchy = ((QiyiDraweeView) imgV).getHierarchy();
                // With code -1 the hierarchy placeholder is replaced by an empty ColorDrawable
                // rather than left as it was.
                if (!hasNoDefaultImg(defaultImg) && defaultImgId > 0) {
                    hierarchy.setPlaceholderImage(defaultImgId, ScalingUtils.ScaleType.FIT_XY);
                } else {
                    hierarchy.setPlaceholderImage(new ColorDrawable(), ScalingUtils.ScaleType.FIT_XY);
                }
            } else {

                // For plain ImageViews, code -1 leaves the background untouched; otherwise the
                // resource becomes the background, or color 0 is set if no id resolved.
                if (!hasNoDefaultImg(defaultImg)) {
                    if (defaultImgId > 0) {
                        imgV.setBackgroundResource(defaultImgId);
                    } else {
                        ViewUtils.setBackgroundColor(imgV, 0);
                    }
                }
            }
            // Marks the view as bound. This runs only after the placeholder is set, so an
            // exception above leaves the view unmarked and a later call tries again.
            imgV.setTag(sPlaceImageTagId, "1");
        } catch (Throwable e) {
            // Debug builds rethrow so the error surfaces; other builds send a report with the
            // inputs and the stack trace through InteractTool.randomReportException, with 5 passed
            // as its second argument.
            if (CardContext.isDebug()) {
                throw e;
            }
            StringBuffer sb = new StringBuffer();
            sb.append(TAG).append("\n");
            sb.append("default_img = ").append(defaultImg);
            sb.append("\n").append("defaultImgId = ").append(defaultImgId);
            sb.append("\n").append("width=").append(width);
            sb.append("\n").append("height=").append(height);
            sb.append("\n").append(imgV == null ? "" : context);
            sb.append("\n").append(CardLog.getStackTraceString(e));
            InteractTool.randomReportException(sb.toString(), 5);
        }
    }

    /**
     * Enables the pressed-state overlay only for drawee views whose block has a long-click event
     * with action_type 399. Other drawee views have it switched off explicitly, and plain
     * ImageViews are not changed.
     */
    public static void bindPressedStateOverlayImage(final ImageView imgV,
                                                    final AbsBlockModel blockModel) {
        Context context = imgV.getContext();
        try {
            if (blockModel.getBlock() != null && blockModel.getBlock().getLongClickEvent() != null && blockModel.getBlock().getLongClickEvent().action_type == 399) {
                if (imgV instanceof QiyiDraweeView) {
                    ((QiyiDraweeView) imgV).setEnablePressStateChange(true);
                    // Context.getColor exists from API 23 (M), so older versions read the color
                    // through Resources.getColor.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        ((QiyiDraweeView) imgV).setPressedStateOverlayColor(context.getColor(R.color.card_poster_mask_black_alpha_3));
                    } else {
                        ((QiyiDraweeView) imgV).setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_3));
                    }
                }
            } else {
                if (imgV instanceof QiyiDraweeView) {
                    ((QiyiDraweeView) imgV).setEnablePressStateChange(false);
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * Returns 0 for codes of 0 or below, including -1, and for codes with no resource. On a cache
     * miss it looks up the drawable named "df_" plus the code, so 9 looks up "df_9". Only nonzero
     * results are cached, so an unresolved code is looked up again on every call.
     */
    private static int getDefaultImageId(int defaultImg) {
        int defaultImgId = 0;
        try {
            if (defaultImg > 0) {
                defaultImgId = sDefaultImgIds.get(defaultImg);
                if (defaultImgId == 0) {
                    defaultImgId = CardContext.getResourcesTool().getResourceIdForDrawable("df_" + defaultImg);
                    if (defaultImgId != 0) {
                        sDefaultImgIds.put(defaultImg, defaultImgId);
                    }
                }
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return defaultImgId;
    }


    private static Drawable getDefaultImagePlaceHolderDrawable(Context context, @DrawableRes int imgId) {
        Drawable drawable = null;
        try {
            boolean hasDrawable = false;
            WeakReference<Drawable> weakDrawable = sDefaultImgDrawables.get(imgId);
            if (weakDrawable != null && weakDrawable.get() != null) {
                Drawable.ConstantState state = weakDrawable.get().getConstantState();
                if (state != null) {
                    hasDrawable = true;
                    drawable = state.newDrawable();
                }
            }
            if (!hasDrawable) {
                drawable = context.getResources().getDrawable(imgId);
                sDefaultImgDrawables.put(imgId, new WeakReference<>(drawable));
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
            drawable = new ColorDrawable();
        }
        return drawable;
    }


    /**
     * 给焦点卡片加载默认图片
     *
     * @param imgV
     */
    public static void bindPlaceHolderImageForFocusCard(final ImageView imgV) {
        if (imgV == null) {
            return;
        }
        // Once a download has succeeded, the cached drawable is reused without loading anything.
        // Until then, every call starts its own load from the URL stored under
        // FOCUS_LOADING_IMG_URL, and if no URL is stored the view is left as it is.
        if (sDefaultFocusImage != null) {
            setDefaultImage(sDefaultFocusImage, imgV);
        } else {
            String url = SharedPreferencesFactory.get(imgV.getContext(), "FOCUS_LOADING_IMG_URL", null);
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(imgV.getContext(), url, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int errorType) {

                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String s) {
                        // Each successful load overwrites the cached drawable and then applies it
                        // to the view that started this load.
                        if (bitmap != null) {
                            try {
                                // This BitmapDrawable is kept, and each focus-card view later
                                // gets its own copy of it.
                                sDefaultFocusImage = new BitmapDrawable(bitmap);
                                setDefaultImage(sDefaultFocusImage, imgV);
                            } catch (Exception e) {
                                if (CardContext.isDebug()) {
                                    throw e;
                                }
                            }
                        }
                    }
                }, false);
            }
        }
    }

    /**
     * 给ImageView设置下好的默认图片
     *
     * @param image
     * @param view
     */
    private static void setDefaultImage(@NonNull BitmapDrawable image, @NonNull ImageView view) {
        // Each view receives a new Drawable made from the cached image's constant state, so the
        // cached BitmapDrawable instance itself is never attached to a view. Drawee views take it
        // as a FIT_XY placeholder and other views take it as background.
        try {
            if (view instanceof QiyiDraweeView) {
                ((QiyiDraweeView) view).getHierarchy().setPlaceholderImage(image.getConstantState().newDrawable(), ScalingUtils.ScaleType.FIT_XY);
            } else {
                view.setBackgroundDrawable(image.getConstantState().newDrawable());
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    /**
     * -1 is the code meaning no default image; bindPlaceHolderImage checks it for both view kinds.
     */
    private static boolean hasNoDefaultImg(int defaultImg) {
        return defaultImg == -1;
    }

}
