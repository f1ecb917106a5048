/*
 * Colors a View that serves as the status bar background and passes an icon-style flag to
 * ImmersionBar to match the current skin. apply sends theme skins to the skin's topBarBgColor
 * entry. A null skin, a default skin, or a view whose enableSkin attribute was not true falls back
 * to a background chosen by the needUI2020, needOpacityNewUI and needNewUI flags. Those flags are
 * read only when a skin is applied or updateBgUI runs, so their setters must be called first. The
 * forceApply methods ignore the skin and the flags.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velreren.baselib.immersion.ImmersionBar;

import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.qyskin.QYSkinManager;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinUtils;

/**
 * 对状态栏色值换肤
 */
public class SkinStatusBar extends View implements ISkinView {

    private boolean needNewUI = false;
    private boolean needOpacityNewUI = false;
    /**
     * Set only from the enableSkin XML attribute in init; this class has no setter for it.
     */
    private boolean mEnableSkin = false;
    private boolean needUI2020 = false;

    public SkinStatusBar(Context context) {
        super(context);
        init(context, null);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinStatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin or a disabled view resets to the default look rather than keeping the
        // previous skin on screen.
        if (null != skin && mEnableSkin) {
            switch (skin.getSkinType()) {
                case TYPE_THEME: {
                    applyThemeSkin(skin);
                    break;
                }
                case TYPE_OPERATION: {
                    applyOperationSkin(skin);
                    break;
                }
                case TYPE_DEFAULT:
                    applyDefaultSkin();
                    break;
            }
        } else {
            applyDefaultSkin();
        }
    }

    protected void applyOperationSkin(@NonNull PrioritySkin skin) {

    }

    private void applyDefaultSkin() {

        setDefaultStatusBarBackground();

        // Below API 23 the icon style is not toggled here; only the background changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //2020改版后非黑夜模式下状态栏为亮色, 黑夜模式下状态栏为暗色
            if (needUI2020) {
                if (ThemeUtils.isAppNightMode(QyContext.getAppContext())) {
                    toggleStatusBar(false);
                } else {
                    toggleStatusBar(true);
                }
            } else {
                toggleStatusBar(false);
            }
        }
    }

    private void applyThemeSkin(@NonNull PrioritySkin skin) {
        String skinColor = skin.getSkinColor("topBarBgColor");
        int defaultColor = ContextCompat.getColor(getContext(), R.color.title_bar_bg_color);
        // Only the exact string "1" counts. A missing or any other value gives false, and calling
        // equals on the literal tolerates null.
        boolean isBlackStatusBar = "1".equals(skin.getSkinConfigValue("blackStatusBar"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SkinUtils.setBackgroundColor(this, skinColor, defaultColor);
            toggleStatusBar(isBlackStatusBar);
        } else {
            // Below API 23 a theme asking for the black variant gets the default resource color
            // instead of its own topBarBgColor. Any other theme passes the skin color and fallback
            // to SkinUtils.
            if (isBlackStatusBar) {
                setBackgroundColor(defaultColor);
            } else {
                SkinUtils.setBackgroundColor(this, skinColor, defaultColor);
            }
        }
    }

    /**
     * The flags are checked in this priority: needUI2020, then the opacity gradient, then the
     * plain gradient, then the flat title bar color. For example, needUI2020 false with both
     * gradient flags true picks the opacity drawable.
     */
    private void setDefaultStatusBarBackground() {
        ThemeUtils.checkNightResource(getContext());
        if (needUI2020) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.base_bg2_CLR));
        } else if (needOpacityNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_opacity_bg));
        } else if (needNewUI) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.titlebar_gradient_bg));
        } else {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_bg_color));
        }
    }

    /**
     * These fixed colors are independent of skin and flags, and a later apply or updateBgUI can
     * overwrite them.
     */
    public void forceApplyLightSkin() {
        setBackgroundColor(0xFFFFFFFF);
        toggleStatusBar(true);
    }

    public void forceApplyDarkSkin() {
        setBackgroundColor(0xFF191C21);
        toggleStatusBar(false);
    }

    /**
     * hasValue guards the read, so an absent attribute leaves mEnableSkin at its false
     * initializer. The TypedArray is recycled right after.
     */
    protected void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinStatusBar);
        if (typedArray.hasValue(R.styleable.SkinStatusBar_enableSkin)) {
            mEnableSkin = typedArray.getBoolean(R.styleable.SkinStatusBar_enableSkin, false);
        }
        typedArray.recycle();
    }

    public void setNeedNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
    }

    /**
     * Writes the same value to both flags, so true also enables needNewUI and false clears both.
     * The opacity flag is tested first, so its gradient wins while it is true.
     */
    public void setNeedOpacityNewUI(boolean needNewUI) {
        this.needNewUI = needNewUI;
        this.needOpacityNewUI = needNewUI;
    }

    /**
     * Acts only when the view's context is itself an Activity. With any other context, including a
     * wrapper around an Activity, nothing happens.
     */
    public void toggleStatusBar(boolean isBlack) {
        if (getContext() instanceof Activity) {
            ImmersionBar.with((Activity) getContext()).toggleStatusBar(isBlack);
        }
    }

    /**
     * Refreshes only the background, and only while the SCOPE_ALL skin is null or of default type.
     * The icon style is left as it is.
     */
    public void updateBgUI() {
        PrioritySkin skin = QYSkinManager.getInstance().getSkin(SkinScope.SCOPE_ALL);
        if (null == skin || skin.getSkinType() == SkinType.TYPE_DEFAULT) {
            setDefaultStatusBarBackground();
        }
    }

    public void setNeedUI2020(boolean mNeedUI2020) {
        this.needUI2020 = mNeedUI2020;
    }
}
