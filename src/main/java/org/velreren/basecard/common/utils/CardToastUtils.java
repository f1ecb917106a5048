/*
 * Shows toasts for the card module. Plain text toasts are passed to ToastUtils. Styled toasts
 * inflate card_icon_text_toast and take their look from an IconTextToastConfig. Callers build a
 * config with IconTextToastConfig.get() and its chained setters. innerIconTextToast then reads
 * every value back, sets the background, the text and an optional icon, and returns a Toast for
 * the caller to show. The main-looper handler moves work onto the UI thread for
 * showAttentionIconToast, showDirect and showWaringToast, while the showIconToast overloads run on
 * the calling thread.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CheckResult;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.facebook.drawee.generic.RoundingParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class CardToastUtils {
    public static final int DEFAULT_Y_OFFSET = ScreenUtils.dip2px(75.0F);
    public static TextView sTextView;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread, where the
     * toast views are inflated and shown.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    // 用于复用一个Waring Toast,减少inflate，同步问题可忽略
    private static Toast sWaringToast;

    public static Toast mToast;

    /**
     * Hides the view before cancelling so it disappears at once, then clears the field so a second
     * call does nothing.
     */
    public static void cancelToast() {
        if (mToast != null) {
            View view = mToast.getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            mToast.cancel();
        }
        mToast = null;
    }

    /**
     * Short-duration variant that hands the message straight to ToastUtils.makeText on the calling
     * thread.
     */
    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 带Icon的Toast,设置style>setText().setTextStyle>setIcon,setLength, show
     */
    public static void showAttentionIconToast(final Context context, final String msg, final String iconUrl) {
        // Always posted, even when called from the UI thread, so the toast is built only after the
        // current main-thread work finishes.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                IconTextToastConfig config = IconTextToastConfig.get();
                // Icon sizes and margins are converted by their setters through
                // ScreenUtils.dip2px, but cornerRadius stores its argument as is, so the caller
                // converts 6 with ScreenUtils.dipToPx first.
                config.text(msg)
                        .iconType(IconTextToastConfig.IconType.NETWORK)
                        .textSize(14)
                        .textMarginRight(12)
                        .iconHeight(23)
                        .iconWidth(23)
                        .iconUrl(iconUrl)
                        .iconMarginRight(9.5f)
                        .iconMarginLeft(12)
                        .iconMarginTop(7.5f)
                        .iconMarginBottom(7.5f)
                        .iconCornerRadius(100)
                        .cornerRadius(ScreenUtils.dipToPx(6))
                        .backgroundColor(Color.parseColor("#384359"));
                // innerIconTextToast returns null for a null config or a failed inflate; in that
                // case nothing is shown.
                Toast toast = innerIconTextToast(context, config);
                if (toast != null) {
                    toast.show();
                }
            }
        });
    }

    public static void showByLocation(Context context, CharSequence text, int gravity, int offset) {
        // Builds and shows the toast on the calling thread, with gravity and offset passed through
        // to ToastUtils.makeTextByLocation.
        ToastUtils.makeTextByLocation(context, text, gravity, offset).show();
    }

    public static void showDirect(final Context context, final String msg) {
        // TextUtils.isEmpty is true for both null and "", so neither shows a toast.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Calls already on the main thread show at once and keep their order; calls from other
        // threads are posted to sHandler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.defaultToast(context, msg);
                }
            });
        } else {
            ToastUtils.defaultToast(context, msg);
        }
    }

    public static void showDirect(String msg) {
        // Uses the application context of CardContext.getContext(), so callers without a Context
        // can still show a toast.
        showDirect(CardContext.getContext().getApplicationContext(), msg);
    }

    /**
     * @param context
     * @param msg     toast文本
     */
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, int duration) {
        //文本toast
        IconTextToastConfig config = CardToastUtils.IconTextToastConfig.get();
        // IconType.NONE makes innerIconTextToast set the icon view to GONE, so the text fills the
        // toast. A duration of 0 shows as Toast.LENGTH_SHORT.
        config.text(msg)
                .duration(duration)
                .iconType(CardToastUtils.IconTextToastConfig.IconType.NONE);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * @param context
     * @param msg     toast文本
     * @param resId   左侧icon的resource id
     **/
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, @DrawableRes int resId, int duration) {
        // 文本加本地icon,默认大小24×24dp,带底色，底色圆角半径0dp，底色默认黑色1:255
        IconTextToastConfig config = IconTextToastConfig.get();
        config.text(msg)
                .duration(duration)
                .iconType(IconTextToastConfig.IconType.LOCAL)
                .iconResId(resId)
                .iconMarginRight(4.0F);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * @param context
     * @param msg     toast文本
     * @param url     左侧网络图片url
     **/
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, String url, int duration) {
        // 文本加网络图片,默认大小24×24dp,带底色，底色圆角半径0dp，底色默认黑色1:255
        IconTextToastConfig config = IconTextToastConfig.get();
        // The URL is loaded only if URLUtil.isNetworkUrl accepts it. Otherwise the 24x24 icon view
        // stays visible but empty.
        config.text(msg)
                .duration(duration)
                .iconType(IconTextToastConfig.IconType.NETWORK)
                .iconUrl(url)
                .iconMarginRight(4.0F);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * @param context
     * @param msg     toast文本
     * @param url     左侧网络图片url
     * @param radius  背景圆角大小
     **/
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, String url,
                                     int radius, int duration) {
        // 文本加图标,默认大小24×24dp,带底色，底色默认黑色1:255
        IconTextToastConfig config = IconTextToastConfig.get();
        // A radius of 0 makes innerIconTextToast paint a flat rectangle. Any other value becomes a
        // rounded GradientDrawable in the config's background color.
        config.text(msg)
                .duration(duration)
                .iconType(IconTextToastConfig.IconType.NETWORK)
                .iconUrl(url)
                .iconMarginRight(4.0F)
                .cornerRadius(radius);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * @param context
     * @param msg     toast文本
     * @param url     左侧网络图片url
     * @param radius  背景圆角大小
     * @param color   背景色
     **/
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, String url,
                                     int radius, int color, int duration) {
        // 文本加图标,默认大小24×24dp,带底色
        IconTextToastConfig config = IconTextToastConfig.get();
        // Same as the overload above, except the default background color is replaced by color.
        config.text(msg)
                .duration(duration)
                .iconType(IconTextToastConfig.IconType.NETWORK)
                .iconUrl(url)
                .iconMarginRight(4.0F)
                .cornerRadius(radius)
                .backgroundColor(color);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * @param context
     * @param msg     toast文本
     * @param resId   左侧icon的resource id
     * @param radius  背景圆角大小
     * @param color   背景色
     **/
    public static void showIconToast(@NonNull Context context, @NonNull CharSequence msg, @DrawableRes int resId,
                                     int radius, int color, int duration) {
        // 文本加图标,默认大小24×24dp,带底色
        IconTextToastConfig config = IconTextToastConfig.get();
        // Local-resource version of the rounded, colored overload: the icon comes from resId
        // instead of a URL.
        config.text(msg)
                .duration(duration)
                .iconType(IconTextToastConfig.IconType.LOCAL)
                .iconResId(resId)
                .iconMarginRight(4.0F)
                .cornerRadius(radius)
                .backgroundColor(color);
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * For callers that build their own config; every field not set keeps the defaults from the
     * IconTextToastConfig constructor.
     */
    public static void showIconToast(@NonNull Context context, IconTextToastConfig config) {
        Toast toast = innerIconTextToast(context, config);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showWaringToast(final Context context, final String msg) {
        // Defaults to reusing the cached warning toast instead of building a new one.
        showWaringToast(context, msg, false);
    }

    /**
     * @param createNewToast 是否创建新实例，true是，false使用复用
     */
    public static void showWaringToast(final Context context, final String msg, final boolean createNewToast) {
        // Runs directly on the main thread; otherwise it is posted, so the cached toast is only
        // touched from the UI thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showWaringToastInternal(context, msg, createNewToast);
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                showWaringToastInternal(context, msg, createNewToast);
            }
        });
    }

    private static void showWaringToastInternal(Context context, String msg, boolean createNewToast) {
        IconTextToastConfig config = IconTextToastConfig.get();
        // Multi-line text with 10 margin on every side and no icon, over a fixed background color.
        config.text(msg).iconType(IconTextToastConfig.IconType.NONE)
                .textSize(14)
                .singleLine(false)
                .textMarginRight(10)
                .textMarginLeft(10)
                .textMarginTop(10)
                .textMarginBottom(10).backgroundColor(0xFFFF6B68);
        Toast toast;
        // A new toast is built from the full config on every call and is not cached.
        if (createNewToast) {
            toast = innerIconTextToast(context, config);
        } else {
            // The first reuse call builds the cached toast from this config. Later calls only
            // replace the TextView's text, so the cached view keeps the style and context of that
            // first build.
            if (sWaringToast == null) {
                // The cached static toast is built from the application context rather than the
                // caller's context.
                sWaringToast = innerIconTextToast(context.getApplicationContext(), config);
            } else {
                ((TextView) sWaringToast.getView().findViewById(R.id.toast_text)).setText(msg);
            }
            toast = sWaringToast;
        }

        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Reads every config value first, then creates the toast and inflates the view. It then styles
     * the background, the text and, unless the type is NONE, the icon, and attaches the view.
     * Returns null when config is null or the layout inflates to null.
     */
    private static Toast innerIconTextToast(@NonNull Context context, IconTextToastConfig config) {
        if (config == null) {
            return null;
        }
        //背景相关
        int duration = config.getDuration();
        int defaultDuration = 0;
        // Toast.LENGTH_SHORT is 0, so an unset duration of 0 stays 0 and shows short. Any other
        // value goes to setDuration unchanged.
        duration = duration == 0 ? defaultDuration : duration;
        int bgColor = config.getBackgroundColor();
        int cnrRadius = config.getCornerRadius();
        int iconCnrRadius = config.getIconCornerRadius();
        int textColor = config.getTextColor();
        int textSize = config.getTextSize();
        Typeface tf = config.getTypeface();

        //各种Margin和Padding
        int[] padding = config.getTextPadding();
        int[] margin = config.getTextMargin();

        //icon相关
        int iconWidth = config.getIconWidth();
        int iconHeight = config.getIconHeight();
        int iconType = config.getIconType();
        int[] iconPadding = config.getIconPadding();
        int[] iconMargin = config.getIconMargin();
        CharSequence text = config.getText();
        int resId = config.getIconResId();
        String uri = config.getIconUrl();
        Toast toast = ToastUtils.newToast(context);
        toast.setDuration(duration);
        // Inflated with no parent, so the root gets no layout params from here. The children's
        // params come from their parent inside the layout.
        View view = LayoutInflater.from(context).inflate(R.layout.card_icon_text_toast, null);
        if (view == null) {
            return null;
        }

        QiyiDraweeView iconView = view.findViewById(R.id.toast_icon);
        TextView textView = view.findViewById(R.id.toast_text);

        //组装背景
        if (cnrRadius != 0) {
            // Non-zero radius: a rounded GradientDrawable filled with bgColor. Zero: a plain
            // background color with square corners.
            Utils.setBackground(view, Utils.createBackgroundShare(cnrRadius, bgColor));
        } else {
            view.setBackgroundColor(bgColor);
        }

        //组装文本相关,最大一行
        textView.setText(text);
        // isSingleLine defaults to true, so text is cut to one line unless singleLine(false) was
        // called, as the warning toast does.
        if (config.isSingleLine) {
            textView.setSingleLine();
            textView.setLines(1);
        }
        textView.setTextColor(textColor);
        // The size is applied in DIP units, so 14 means 14dp, and the system font scale does not
        // change it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        if (tf != null) {
            textView.setTypeface(tf);
        }
        // All-zero (or null) arrays are skipped, which leaves the layout's own padding in place
        // instead of forcing it to zero.
        if (!Utils.isArrAllZero(padding)) {
            textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }
        if (!Utils.isArrAllZero(margin)) {
            // The cast needs the TextView's parent in card_icon_text_toast to give
            // MarginLayoutParams; any other params type throws here.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            mlp.setMargins(margin[0], margin[1], margin[2], margin[3]);
            textView.setLayoutParams(mlp);
        }

        //icon
        if (iconType == IconTextToastConfig.IconType.NONE) {
            // GONE removes the icon from layout entirely, so it takes no space.
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);

            // These params are changed in place and only reapplied at the end of the icon branch,
            // after size, margins and rounding are set.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconHeight;
            if (!Utils.isArrAllZero(iconPadding)) {
                iconView.setPadding(iconPadding[0], iconPadding[1], iconPadding[2], iconPadding[3]);
            }
            if (!Utils.isArrAllZero(iconMargin)) {
                lp.setMargins(iconMargin[0], iconMargin[1], iconMargin[2], iconMargin[3]);
            }

            if (iconType == IconTextToastConfig.IconType.LOCAL) {
                iconView.setImageURI(Uri.parse("res:///" + resId));
            } else if (iconType == IconTextToastConfig.IconType.NETWORK) {
                // Only network URLs are loaded, meaning http or https. With any other string, or
                // null, no image is requested and the view stays empty.
                boolean isUrl = URLUtil.isNetworkUrl(uri);
                if (isUrl) {
                    // The URL is stored as the view's tag, then the view is handed to
                    // ImageLoader.loadImage.
                    iconView.setTag(uri);
                    ImageLoader.loadImage(iconView);
                }
            }

            //如果有icon,icon也需要圆角
            if (iconCnrRadius != 0) {
                // The radius is used as pixels. For example, showAttentionIconToast passes 100
                // unconverted for a 23dp icon.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(iconCnrRadius);
                iconView.getHierarchy().setRoundingParams(roundingParams);
            }

            // Applies the width, height and margins set on lp above in one call.
            iconView.setLayoutParams(lp);
        }
        toast.setView(view);
        return toast;
    }


    public static void show(Context context, String message, int duration) {
        // Plain text toast with a caller-chosen duration, created and shown on the calling thread.
        ToastUtils.makeText(context, message, duration).show();
    }


    /**
     * Mutable builder for one styled toast: each setter changes this instance and returns it, and
     * innerIconTextToast reads it back through the getters. Dimension setters for icon size,
     * margins and padding convert through ScreenUtils.dip2px. textSize, cornerRadius and
     * iconCornerRadius store their arguments unchanged.
     */
    public static class IconTextToastConfig {
        /**
         * Background used when backgroundColor is never called.
         */
        @ColorInt
        private static int NORMAL_COLOR = Color.parseColor("#353A3E");
        @ColorInt
        private static int DEFAULT_TEXT_COLOR = Color.parseColor("#FFFFFF");
        /**
         * Applied in DIP units by innerIconTextToast.
         */
        private static int DEFAULT_TEXT_SIZE = 16;
        @ColorInt
        private int mTextColor;
        private int mTextSize;
        private int mIconWidth;
        private int mIconHeight;
        private Typeface mTypeface;
        private int mIconType;
        private String mIconUrl;
        private int mIconResId;
        private CharSequence mText;
        private int mBackgroundColor;
        private int mCornerRadius;
        private int mIconCornerRadus;
        /**
         * 0 is Toast.LENGTH_SHORT.
         */
        private int mDuration;
        /**
         * Each of the four arrays is indexed left, top, right, bottom, the argument order of
         * setPadding and setMargins.
         */
        private int[] mIconPadding;
        private int[] mIconMargin;
        private int[] mTextPadding;
        private int[] mTextMargin;
        /**
         * Read directly as a field by innerIconTextToast, not through isSingleLine().
         */
        private boolean isSingleLine = true;

        /**
         * Defaults: white 16 text, a 24x24 icon converted through dip2px, no icon, NORMAL_COLOR
         * background, square corners, short duration and all-zero spacing arrays.
         */
        private IconTextToastConfig() {
            mTextColor = DEFAULT_TEXT_COLOR;
            mTextSize = DEFAULT_TEXT_SIZE;
            mIconWidth = ScreenUtils.dip2px(24.0F);
            mIconHeight = ScreenUtils.dip2px(24.0F);
            mTypeface = null;
            mIconType = IconType.NONE;
            mIconUrl = null;
            mIconResId = 0;
            mText = null;
            mBackgroundColor = NORMAL_COLOR;
            mCornerRadius = 0;
            mIconCornerRadus = 0;
            mDuration = 0;
            mIconPadding = new int[]{0, 0, 0, 0};
            mIconMargin = new int[]{0, 0, 0, 0};
            //text padding
            mTextPadding = new int[]{0, 0, 0, 0};
            //text margin
            mTextMargin = new int[]{0, 0, 0, 0};
        }

        /**
         * Returns a new instance on every call, so settings never carry over from one toast to the
         * next.
         */
        public static IconTextToastConfig get() {
            return new IconTextToastConfig();
        }

        public IconTextToastConfig backgroundColor(@ColorInt int color) {
            mBackgroundColor = color;
            return this;
        }

        /**
         * Stored unconverted and used as pixels by GradientDrawable.setCornerRadius.
         */
        public IconTextToastConfig cornerRadius(int radius) {
            mCornerRadius = radius;
            return this;
        }

        public IconTextToastConfig customTypeface(Typeface tf) {
            mTypeface = tf;
            return this;
        }

        public IconTextToastConfig duration(int duration) {
            mDuration = duration;
            return this;
        }

        public int getBackgroundColor() {
            return mBackgroundColor;
        }

        public int getCornerRadius() {
            return mCornerRadius;
        }

        public int getDuration() {
            return mDuration;
        }

        public int getIconCornerRadius() {
            return mIconCornerRadus;
        }

        public int getIconHeight() {
            return mIconHeight;
        }

        /**
         * Returns the array itself, not a copy, so writing into it changes this config.
         */
        public int[] getIconMargin() {
            return mIconMargin;
        }

        public int[] getIconPadding() {
            return mIconPadding;
        }

        public int getIconResId() {
            return mIconResId;
        }

        public int getIconType() {
            return mIconType;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public int getIconWidth() {
            return mIconWidth;
        }

        public CharSequence getText() {
            return mText;
        }

        public int getTextColor() {
            return mTextColor;
        }

        public int[] getTextMargin() {
            return mTextMargin;
        }

        public int[] getTextPadding() {
            return mTextPadding;
        }

        public int getTextSize() {
            return mTextSize;
        }

        public Typeface getTypeface() {
            return mTypeface;
        }

        public IconTextToastConfig iconCornerRadius(int radius) {
            mIconCornerRadus = radius;
            return this;
        }

        public IconTextToastConfig iconHeight(int height) {
            // Converted when set: iconHeight(23) stores ScreenUtils.dip2px(23), not 23.
            this.mIconHeight = ScreenUtils.dip2px(height);
            return this;
        }

        public IconTextToastConfig iconMarginBottom(float bottom) {
            // Index 3 is bottom; left, top and right are 0, 1 and 2.
            mIconMargin[3] = ScreenUtils.dip2px(bottom);
            return this;
        }

        public IconTextToastConfig iconMarginLeft(float left) {
            mIconMargin[0] = ScreenUtils.dip2px(left);
            return this;
        }

        public IconTextToastConfig iconMarginRight(float right) {
            mIconMargin[2] = ScreenUtils.dip2px(right);
            return this;
        }

        public IconTextToastConfig iconMarginTop(float top) {
            mIconMargin[1] = ScreenUtils.dip2px(top);
            return this;
        }

        public IconTextToastConfig iconPaddingBottom(float bottom) {
            mIconPadding[3] = ScreenUtils.dip2px(bottom);
            return this;
        }

        public IconTextToastConfig iconPaddingLeft(float left) {
            mIconPadding[0] = ScreenUtils.dip2px(left);
            return this;
        }

        //单位都是dp
        public IconTextToastConfig iconPaddingRight(float right) {
            mIconPadding[2] = ScreenUtils.dip2px(right);
            return this;
        }

        public IconTextToastConfig iconPaddingTop(float top) {
            mIconPadding[1] = ScreenUtils.dip2px(top);
            return this;
        }

        public IconTextToastConfig iconResId(@DrawableRes int id) {
            mIconResId = id;
            return this;
        }

        //通过三个变量一起确定icon的属性
        public IconTextToastConfig iconType(int type) {
            // Any int is accepted. A value other than NONE, LOCAL or NETWORK shows a visible icon
            // view with no image loaded.
            mIconType = type;
            return this;
        }

        public IconTextToastConfig iconUrl(String url) {
            mIconUrl = url;
            return this;
        }

        public IconTextToastConfig iconWidth(int width) {
            mIconWidth = ScreenUtils.dip2px(width);
            return this;
        }

        public boolean isSingleLine() {
            return isSingleLine;
        }

        @CheckResult
        public IconTextToastConfig setTextColor(@ColorInt int color) {
            mTextColor = color;
            return this;
        }

        public IconTextToastConfig singleLine(boolean isSingleLine) {
            this.isSingleLine = isSingleLine;
            return this;
        }

        public IconTextToastConfig text(CharSequence text) {
            mText = text;
            return this;
        }

        public IconTextToastConfig textMarginBottom(float bottom) {
            mTextMargin[3] = ScreenUtils.dip2px(bottom);
            return this;
        }

        public IconTextToastConfig textMarginLeft(float left) {
            mTextMargin[0] = ScreenUtils.dip2px(left);
            return this;
        }

        public IconTextToastConfig textMarginRight(float right) {
            mTextMargin[2] = ScreenUtils.dip2px(right);
            return this;
        }

        //单位dp
        public IconTextToastConfig textMarginTop(float top) {
            mTextMargin[1] = ScreenUtils.dip2px(top);
            return this;
        }

        public IconTextToastConfig textPaddingBottom(float bottom) {
            mTextPadding[3] = ScreenUtils.dip2px(bottom);
            return this;
        }

        public IconTextToastConfig textPaddingLeft(float left) {
            mTextPadding[0] = ScreenUtils.dip2px(left);
            return this;
        }

        public IconTextToastConfig textPaddingRight(float right) {
            mTextPadding[2] = ScreenUtils.dip2px(right);
            return this;
        }

        //注意!不要设置太大,否则会挡住icon
        public IconTextToastConfig textPaddingTop(float top) {
            mTextPadding[1] = ScreenUtils.dip2px(top);
            return this;
        }

        public IconTextToastConfig textSize(int size) {
            // Stored as is and applied in DIP units, unlike the spacing setters, which convert.
            mTextSize = size;
            return this;
        }

        //0(无)、1(本地)，2(网络)
        @Retention(RetentionPolicy.SOURCE)
        public @interface IconType {
            /**
             * Plain int constants; innerIconTextToast compares mIconType against them with ==.
             */
            int NONE = 0;
            int LOCAL = 1;
            int NETWORK = 2;
        }
    }

    /**
     * Helpers used by innerIconTextToast for background drawables and zero-array checks.
     */
    private static class Utils {
        static Drawable createBackgroundShare(int cnrRadius, @ColorInt int color) {
            GradientDrawable shap = new GradientDrawable();
            // GradientDrawable draws a rectangle by default; the radius is in pixels and rounds
            // all four corners equally.
            shap.setCornerRadius(cnrRadius);
            shap.setColor(color);
            return shap;
        }

        static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
            // Context.getDrawable exists from Lollipop on; older releases use the Resources method
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return context.getDrawable(id);
            } else {
                return context.getResources().getDrawable(id);
            }
        }

        static boolean isArrAllZero(int[] arr) {
            // A null or empty array also counts as all zero, so callers skip it.
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; ++i) {
                    if (arr[i] != 0) {
                        return false;
                    }
                }
            }
            return true;
        }

        static void setBackground(@NonNull View v, Drawable drawable) {
            // View.setBackground exists from Jelly Bean on; older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(drawable);
            } else {
                v.setBackgroundDrawable(drawable);
            }
        }
    }
}
