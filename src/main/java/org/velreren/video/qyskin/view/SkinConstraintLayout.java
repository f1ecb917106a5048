/*
 * Gives a ConstraintLayout a skinnable background. Skin keys and default background come from
 * layout attributes in init or from the setters. apply picks a path by skin type, and each path
 * tries a fixed chain of background sources, stopping at the first that succeeds and ending at the
 * default background. update stores a prefix that operation skins join onto every color key before
 * applying.
 */
package org.velreren.video.qyskin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinViewUtils;

/**
 * 支持多种换肤方式，如系统主题换肤、运营版本换肤、默认资源换肤。
 */
public class SkinConstraintLayout extends ConstraintLayout implements ISkinView, ISkinRenovator {

    /**
     * 默认背景色，可定义在资源文件
     */
    protected int mDefaultBgColor = -1;
    /**
     * 默认背景图片，可定义在资源文件
     */
    protected Drawable mBgDrawable;
    /**
     * 背景色key
     */
    protected String mSkinBgColorKey;
    /**
     * 渐变色的开始色
     */
    protected String mSkinGradientStartColorKey;
    /**
     * 渐变色的结束色，会与开始色组成渐变色背景图
     */
    protected String mSkinGradientEndColorKey;
    /**
     * 系统主题资源图片key
     */
    protected String mSkinBgImageKey;
    /**
     * 运营版本背景图片url的key
     */
    protected String mSkinBgImageUrlKey;
    /**
     * 对默认资源图片进行着色处理的颜色key
     */
    protected String mSkinBgDrawableColorKey;
    /**
     * Independent copy of mBgDrawable made from its constant state and used as the default
     * background. It stays null when no drawable is given or the drawable has no constant state,
     * and the default then falls back to mDefaultBgColor.
     */
    protected Drawable mDefaultBgDrawable;
    /**
     * Map handed to SkinViewUtils whenever a gradient background is built.
     */
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);
    /**
     * Set by update. In operation mode each color key becomes prefix + "_" + key; for example,
     * prefix "home" and key "bg" give "home_bg".
     */
    private String mPrefixKey = "";

    public SkinConstraintLayout(Context context) {
        super(context);
        init(context, null);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin leaves the current background untouched.
        if (skin == null) return;

        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_OPERATION:
                applyOperationSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
        }
    }

    /**
     * The drawable takes priority; the color is used only when no default drawable could be made.
     */
    protected void applyDefaultSkin() {
        if (mDefaultBgDrawable != null) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        // Built before the image-url attempt so that a prefixed gradient can serve as the loader's
        // fallback; null when either gradient key is missing.
        Drawable defaultDrawable = getBackupBgDrawable(skin);

        // 图片换肤
        if (!TextUtils.isEmpty(mSkinBgImageUrlKey)) {
            // A true result ends the chain; false moves on to the gradient.
            if (SkinViewUtils.loadBgSkinImageUrl(skin, this, mSkinBgImageUrlKey, defaultDrawable)) {
                return;
            }
        }

        // 渐变色换肤
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            // Uses the same prefixed keys as the fallback above, so a missing url key or a failed
            // load still ends on the gradient.
            Drawable drawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // 单色换肤(背景drawable)
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            // Works on mBgDrawable, not on the separate default copy.
            if (SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgDrawableColorKey)) {
                return;
            }
        }

        // 纯色换肤
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(skin, this, mPrefixKey + "_" + mSkinBgColorKey)) {
                return;
            }
        }

        // 默认换肤
        applyDefaultSkin();
    }

    /**
     * Same order as the operation path, except that it starts from a theme image key instead of a
     * url and uses the keys without the prefix.
     */
    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // 图片换肤
        if (!TextUtils.isEmpty(mSkinBgImageKey)) {
            Drawable drawable = SkinViewUtils.getBgSkinImage(skin, mSkinBgImageKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // 渐变色换肤
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            Drawable drawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        // 单色换肤（背景drawable）
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            if (SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgDrawableColorKey)) {
                return;
            }
        }

        // 纯色换肤
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(skin, this, mSkinBgColorKey)) {
                return;
            }
        }

        // 默认换肤
        applyDefaultSkin();
    }

    /**
     * 图片url换肤时的备用背景：由带前缀的渐变色key生成，未配置渐变色时返回null
     */
    private Drawable getBackupBgDrawable(PrioritySkin skin) {
        Drawable defaultDrawable = null;
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty(mSkinGradientEndColorKey)) {
            defaultDrawable = SkinViewUtils.getBgGradientSkinColor(skin, mSkinDrawableCache, mPrefixKey + "_" + mSkinGradientStartColorKey, mPrefixKey + "_" + mSkinGradientEndColorKey);
        }

        return defaultDrawable;
    }

    /**
     * Reads keys and defaults from the SkinRelativeLayout styleable; an absent default color reads
     * as -1, and the array is recycled once every value is read.
     */
    protected void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinRelativeLayout);
        mDefaultBgColor = a.getColor(R.styleable.SkinRelativeLayout_defaultBackgroundColor, -1);
        mBgDrawable = a.getDrawable(R.styleable.SkinRelativeLayout_defaultBackgroundDrawable);
        if (mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
        mSkinBgColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundColor);
        mSkinGradientStartColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientStartColor);
        mSkinGradientEndColorKey = a.getString(R.styleable.SkinRelativeLayout_skinGradientEndColor);
        mSkinBgImageKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImage);
        mSkinBgImageUrlKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundImageUrl);
        mSkinBgDrawableColorKey = a.getString(R.styleable.SkinRelativeLayout_skinBackgroundDrawableColor);

        a.recycle();
    }

    public void setDefaultBgColor(@ColorInt int bgColorInt) {
        mDefaultBgColor = bgColorInt;
    }

    /**
     * Replaces the source drawable; when the new drawable has no constant state, the previous
     * default copy is kept.
     */
    public void setDefaultBgDrawable(@NonNull Drawable bgDrawable) {
        mBgDrawable = bgDrawable;

        if (mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
    }

    /**
     * The key setters only store the value; call apply or update afterwards for it to take effect.
     */
    public void setSkinBgColorKey(String mSkinBgColorKey) {
        this.mSkinBgColorKey = mSkinBgColorKey;
    }

    public void setSkinBgDrawableColorKey(String mSkinBgDrawableColorKey) {
        this.mSkinBgDrawableColorKey = mSkinBgDrawableColorKey;
    }

    public void setSkinBgImageKey(String mSkinBgImageKey) {
        this.mSkinBgImageKey = mSkinBgImageKey;
    }

    public void setSkinBgImageUrlKey(String mSkinBgImageUrlKey) {
        this.mSkinBgImageUrlKey = mSkinBgImageUrlKey;
    }

    public void setSkinGradientEndColorKey(String mSkinGradientEndColorKey) {
        this.mSkinGradientEndColorKey = mSkinGradientEndColorKey;
    }

    public void setSkinGradientStartColorKey(String mSkinGradientStartColorKey) {
        this.mSkinGradientStartColorKey = mSkinGradientStartColorKey;
    }

    @Override
    public boolean update(String key, PrioritySkin skin) {

        // The prefix must be stored before apply, because the operation path reads it while
        // building keys.
        mPrefixKey = key;

        apply(skin);

        // Reports true regardless of outcome, including for a null skin.
        return true;
    }
}
