package com.velreren.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.velreren.share.helper.PosterGifMaker;

import com.velreren.baselib.utils.image.BitmapUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.video.module.icommunication.Callback;

import java.io.File;

/**
 * The poster screens' helpers: the anonymous switch's stored choice, the poster picture's folder,
 * the orientation test, the rounded backgrounds of the choosers and the tone colour's alpha.
 */
public class PlatformIconResolver {
    private static final String SP_NAME = "share_poster";
    private static final String KEY_ANONYMOUS = "poster_anonymous";

    private PlatformIconResolver() {
    }

    private static SharedPreferences prefs() {
        return QyContext.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 海报是否匿名（不带用户信息）：用户上次的选择，默认不匿名。
     */
    public static boolean isAnonymous() {
        return prefs().getBoolean(KEY_ANONYMOUS, false);
    }

    public static void setAnonymous(boolean anonymous) {
        prefs().edit().putBoolean(KEY_ANONYMOUS, anonymous).apply();
    }

    /**
     * 海报图片存放的目录（保存时写入其中）。
     */
    public static String getLargeImagePath(Context context) {
        return StorageCheckor.getInternalStorageFilesDir(context, "share").getAbsolutePath();
    }

    public static boolean isHorizontal(int width, int height) {
        return width > height;
    }

    /**
     * 纯色圆角背景，半径为 dp。
     */
    public static void setRoundBackground(View view, int radiusDp, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dipToPx(view.getContext(), radiusDp));
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    /**
     * 圆角背景加 1dp 描边。
     */
    public static void setRoundBackgroundWithStroke(View view, int radiusDp, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dipToPx(view.getContext(), radiusDp));
        drawable.setColor(color);
        drawable.setStroke(DensityUtils.dipToPx(view.getContext(), 1), strokeColor);
        view.setBackground(drawable);
    }

    /**
     * 透明底、2dp 描边的圆角框（选中的画面）。
     */
    public static void setRoundStroke(View view, int radiusDp, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dipToPx(view.getContext(), radiusDp));
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(DensityUtils.dipToPx(view.getContext(), 2), strokeColor);
        view.setBackground(drawable);
    }

    /**
     * "#RRGGBB" 加上透明度前缀（如 "#D9"）成 "#D9RRGGBB"；不是六位颜色时原样返回。
     */
    public static String withAlpha(String color, String alphaPrefix) {
        if (StringUtils.isEmpty(color) || !color.startsWith("#") || color.length() != 7) {
            return color;
        }
        return alphaPrefix + color.substring(1);
    }

    /**
     * 海报背景用的模糊图：先缩到 160×90 再按半径（dp，0 取 3dp）模糊，与单张海报页的背景相同。
     */
    public static Bitmap blurBitmap(Bitmap source, float radiusDp) {
        Context context = QyContext.getAppContext();
        Bitmap scaled = Bitmap.createScaledBitmap(source, 160, 90, true);
        int radius = DensityUtils.dip2px(context, radiusDp > 0f ? radiusDp : 3.0f);
        return BitmapUtils.blur(context, scaled, radius);
    }

    /**
     * 海报顶部的色调背景：设置可见性，颜色自上而下渐隐（gradient）或纯色。
     */
    public static void setTopBgColor(View view, int visibility, int color, boolean gradient) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
        if (gradient) {
            view.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{color, color & 0x00FFFFFF}));
        } else {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 图片方向与海报版式一致：竖版（3:4）要竖图，横版（16:9）要横图。
     */
    public static boolean isLayoutCompatible(boolean vertical, int width, int height) {
        return vertical != isHorizontal(width, height);
    }

    /**
     * 动图海报：动图各帧下接海报底栏（bottomIcon），在后台写成 GIF（海报图片目录），主线程回调文件路径。
     */
    public static void generateGif(Activity activity, CloseableAnimatedImage animatedImage, Bitmap bottomIcon,
                                   Callback<String> callback) {
        final File dir = new File(getLargeImagePath(activity));
        ThreadUtils2.runInBackground(() -> {
            try {
                final File gif = PosterGifMaker.make(animatedImage.getImage(), bottomIcon, dir);
                ThreadUtils2.runOnMainThread(() -> callback.onSuccess(gif.getAbsolutePath()));
            } catch (Exception e) {
                ThreadUtils2.runOnMainThread(() -> callback.onFail(e));
            }
        });
    }
}
