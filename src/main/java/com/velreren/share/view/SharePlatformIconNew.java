/*
 * Draws one share-target button: a 26dp ImageView centred in a LinearLayout whose background is an
 * oval filled with a per-platform colour. setPlatform picks the icon drawable, its tint and the
 * background colour from a platform flag string and a night-mode flag. Each constructor first
 * shows the "wechat" look under the app's current theme. setResourceId supplies the icon used for
 * flags that getIconResId does not list.
 */
package com.velreren.share.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;

import com.velreren.share.R;

import org.velreren.context.theme.ThemeUtils;

import com.velreren.share.utils.ShareUtils;

import com.iqiyi.webview.util2.ColorParser;

public class SharePlatformIconNew extends LinearLayout {
    private ImageView iconView;
    /**
     * Starts at -1; any value not above 0 makes unlisted flags fall back to the built-in poster
     * drawables.
     */
    private int resourceId = -1;

    public SharePlatformIconNew(final Context context) {
        super(context);
        initView(context);
    }

    public SharePlatformIconNew(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SharePlatformIconNew(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 获取平台的背景颜色
     *
     * @param isNightMode 是否夜间模式
     * @param flag        平台标识
     * @return 背景颜色
     */
    private String getPlatformBgColor(final boolean isNightMode, final String flag) {
        // flag must not be null, since a switch on a null String throws NullPointerException.
        // Colours are ARGB strings: "DOWNLOAD_POSTER" at night gives "#14FFFFFF", white at about
        // 8% opacity, while flags such as "link" or "shortcut" fall to the neutral default.
        switch (flag) {
            case "wechat":// 微信
            case "wechatpyq":// 朋友圈
                return isNightMode ? "#FF1FCC67" : "#FF2BD974";
            case "qq":// QQ
            case "zfb":// 支付宝
                return isNightMode ? "#FF1FC7FF" : "#FF2ED2FF";
            case "qqsp":// QQ空间
                return isNightMode ? "#FFFFC71F" : "#FFFFD22E";
            case "poster":// 海报
                return isNightMode ? "#FF8B64FF" : "#FFB593FF";
            case "xlwb":// 新浪微博
                return isNightMode ? "#FFFF7547" : "#FFFF8757";
            case "grant":
                return isNightMode ? "#FFE09E4C" : "#FFF2B161";
            case "DOWNLOAD_POSTER":// 下载海报
                return isNightMode ? "#14FFFFFF" : "#D9FFFFFF";
            default:
                return isNightMode ? "#FF1C1D1F" : "#FFF2F5FA";
        }
    }

    /**
     * 获取平台的ICON颜色
     *
     * @param isNightMode 是否夜间模式
     * @param flag        平台标识
     * @return ICON颜色
     */
    private String getPlatformIconColor(final boolean isNightMode, final String flag) {
        // Listed platforms get an opaque white glyph on their coloured circle; any other flag gets
        // a 75%-opaque glyph, white at night and black by day.
        switch (flag) {
            case "wechat":// 微信
            case "wechatpyq":// 朋友圈
            case "qq":// QQ
            case "zfb":// 支付宝
            case "qqsp":// QQ空间
            case "poster":// 海报
            case "xlwb":// 新浪微博
            case "grant":
                return "#FFFFFFFF";
            case "DOWNLOAD_POSTER":// 下载海报
            default:
                return isNightMode ? "#BFFFFFFF" : "#BF000000";
        }
    }

    /**
     * 用于初始化ICON视图，设置默认的ICON【微信】，需要时通过设置的方法设置ICON
     *
     * @param context 上下文
     */
    private void initView(final Context context) {
        this.iconView = new ImageView(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 26.0F),
                DensityUtils.dip2px(context, 26.0F));
        llp.gravity = Gravity.CENTER;
        iconView.setLayoutParams(llp);
        addView(iconView);
        // Applies a default look at once, so the view always has an icon and background after
        // construction.
        setPlatform(context, "wechat", ThemeUtils.isAppNightMode(context));
    }

    /**
     * 获取平台的资源ID
     *
     * @param isNightMode 是否夜间模式，仅用于默认图标
     * @param flag        平台标识
     * @return 资源ID
     */
    public int getIconResId(final boolean isNightMode, final String flag) {
        // The night-mode flag is used only in the default branch; listed flags are resolved by
        // ShareUtils.getShareIconRes with false as its first argument.
        switch (flag) {
            case "poster":// 海报
                return R.drawable.vector_base_photo_fill;
            case "wechat":// 微信
            case "wechatpyq":// 朋友圈
            case "qq":// QQ
            case "zfb":// 支付宝
            case "qqsp":// QQ空间
            case "xlwb":// 新浪微博
            case "grant":
            case "chatroom":// 聊天室
            case "paopao":// 泡泡
            case "shortcut":// 桌面快捷方式
            case "DOWNLOAD_POSTER":// 下载海报
            case "link":
                return ShareUtils.getShareIconRes(false, flag);
            default:
                if (resourceId > 0) {
                    return resourceId;
                }
                return isNightMode ? R.drawable.share_login_poster_dark_new : R.drawable.share_login_poster_light;
        }
    }

    /**
     * 设置分享展示图标的平台
     *
     * @param context     上下文
     * @param flag        平台标识
     * @param isNightMode 是否夜间模式
     */
    public void setPlatform(final Context context, final String flag, final boolean isNightMode) {
        // Every constructor creates iconView, so this guard only runs if it is somehow null;
        // initView applies the wechat style, which the rest of this method then overwrites.
        if (iconView == null) {
            initView(context);
        }
        // 设置图标
        final int iconResId = getIconResId(isNightMode, flag);
        iconView.setImageResource(iconResId);
        // 泡泡与聊天室的ICON使用原始颜色，不需要设置
        if (!"paopao".equals(flag) && !"chatroom".equals(flag)) {
            final String iconColor = getPlatformIconColor(isNightMode, flag);
            // SRC_IN keeps the drawable's alpha shape and replaces its colours with the tint.
            iconView.setColorFilter(ColorParser.parseColor(iconColor), PorterDuff.Mode.SRC_IN);
        } else {
            iconView.clearColorFilter();
        }
        // 设置背景色
        final GradientDrawable bgDrawable = new GradientDrawable();
        // A new oval is built on each call, so no colour carries over from a previous platform.
        bgDrawable.setShape(GradientDrawable.OVAL);
        final String bgColor = getPlatformBgColor(isNightMode, flag);
        bgDrawable.setColor(ColorParser.parseColor(bgColor));
        setBackground(bgDrawable);
    }

    /**
     * Has no visible effect until the next setPlatform call with an unlisted flag, since it only
     * changes what getIconResId returns.
     */
    public void setResourceId(final int resourceIdExt) {
        resourceId = resourceIdExt;
    }
}
