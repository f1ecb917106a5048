/*
 * Paints a view's background from the active skin. apply reads the skin's type and routes to a
 * theme path, an operation path or the default path; each non-default path tries its configured
 * sources in a fixed order and stops at the first that succeeds. The config keys and the default
 * background come from XML attributes in init or from the setters. The operation path prefixes
 * every key with mPrefixKey plus an underscore, while the theme path uses the keys as given.
 * Gradients are built through SkinViewUtils with a per-view cache, and the last skin and its
 * matched type are kept for callers to read.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinType;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinView extends GraySkinView implements ISkinView, ISkinRenovator {
    //默认背景
    protected int mDefaultBgColor = getResources().getColor(R.color.base_bg2_CLR);
    /**
     * Drawable from the XML attribute or from setDefaultBgDrawable; the drawable-colour step in
     * both skin paths passes it to SkinViewUtils.setBgDrawableSkinColor.
     */
    protected Drawable mBgDrawable;
    /**
     * A separate instance made from mBgDrawable's constant state and used only by
     * applyDefaultSkin. It stays null when no drawable was given or the drawable has no constant
     * state, so the default path then paints mDefaultBgColor.
     */
    protected Drawable mDefaultBgDrawable;
    //是否支持灰色皮肤
    protected boolean mSkinGrayEnable = false;

    /**
     * These fields hold names of skin config entries, not values; a null or empty key makes its
     * step be skipped in both skin paths.
     */
    protected String mSkinBgColorKey;
    protected String mSkinGradientStartColorKey;
    protected String mSkinGradientEndColorKey;
    protected String mSkinGradientDirectionKey;
    protected String mSkinBgImageKey;
    protected String mSkinBgImageUrlKey;

    protected String mSkinBgDrawableColorKey;
    /**
     * Joined with an underscore to every key the operation path reads; for example, prefix "home"
     * and colour key "bg" look up "home_bg".
     */
    protected String mPrefixKey = "";

    /**
     * Written by apply after every non-null skin, default skins included.
     */
    protected PrioritySkin mLastMatchSkin;
    /**
     * Drawable cache to improve reuse performance.
     */
    private Map<String, Drawable> mSkinDrawableCache = new HashMap<>(4);
    /**
     * Overwritten at the start of each apply path; a theme or operation skin that falls through to
     * applyDefaultSkin ends as TYPE_DEFAULT.
     */
    protected SkinType mLastMatchSkinType = SkinType.TYPE_DEFAULT;

    public SkinView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Builds the fallback for the image-URL step in applyOperationSkin: a gradient from the
     * prefixed start and end keys with no orientation argument, or null when either key is unset.
     */
    private Drawable getBackupBgDrawable(PrioritySkin prioritySkin) {
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty
                (mSkinGradientEndColorKey)) {
            Drawable drawable = SkinViewUtils.getBgGradientSkinColor(prioritySkin,
                    mSkinDrawableCache, mPrefixKey + "_" + mSkinGradientStartColorKey,
                    mPrefixKey + "_" + mSkinGradientEndColorKey);
            return drawable;
        }

        return null;
    }

    /**
     * A direction value of "0" gives a left-to-right gradient; any other value, a missing one
     * included, gives top-to-bottom.
     */
    private GradientDrawable.Orientation getGradientOrientation(PrioritySkin prioritySkin, String
            directionKey) {
        String direction = prioritySkin.getSkinConfigValue(directionKey);
        if ("0".equals(direction)) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        }
        return GradientDrawable.Orientation.TOP_BOTTOM;

    }

    /**
     * Called from every constructor after super; falls back to base_bg2_CLR for the colour and
     * false for gray support. The TypedArray is recycled at the end, so all reads must come before
     * that call.
     */
    protected void init(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.SkinView);
        mDefaultBgColor = array.getColor(R.styleable.SkinView_defaultBackgroundColor, getResources
                ().getColor(R.color.base_bg2_CLR));
        mBgDrawable = array.getDrawable(R.styleable.SkinView_defaultBackgroundDrawable);
        // A drawable without a constant state cannot be copied this way, so mDefaultBgDrawable
        // stays null.
        if (mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }

        mSkinBgColorKey = array.getString(R.styleable.SkinView_skinBackgroundColor);
        mSkinGradientStartColorKey = array.getString(R.styleable.SkinView_skinGradientStartColor);
        mSkinGradientEndColorKey = array.getString(R.styleable.SkinView_skinGradientEndColor);
        mSkinGradientDirectionKey = array.getString(R.styleable.SkinView_skinGradientDirection);
        mSkinBgImageKey = array.getString(R.styleable.SkinView_skinBackgroundImage);
        mSkinBgImageUrlKey = array.getString(R.styleable.SkinView_skinBackgroundImageUrl);
        mSkinBgDrawableColorKey = array.getString(R.styleable.SkinView_skinBackgroundDrawableColor);
        mSkinGrayEnable = array.getBoolean(R.styleable.SkinView_skinGrayEnable, false);
        array.recycle();
    }

    public void setPrefixKey(String key) {
        mPrefixKey = key;
    }

    /**
     * Theme order is local image, then gradient, then drawable colour, then plain colour, then
     * default. Keys are used without the prefix, and the gradient is built without an orientation
     * argument.
     */
    protected void applyThemeSkin(@NonNull PrioritySkin prioritySkin) {
        mLastMatchSkinType = SkinType.TYPE_THEME;
        Drawable drawable = null;
        if (!TextUtils.isEmpty(mSkinBgImageKey)) {
            drawable = SkinViewUtils.getBgSkinImage(prioritySkin, mSkinBgImageKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty
                (mSkinGradientEndColorKey)) {
            drawable = SkinViewUtils.getBgGradientSkinColor(prioritySkin, mSkinDrawableCache,
                    mSkinGradientStartColorKey, mSkinGradientEndColorKey);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        if(!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            if (SkinViewUtils.setBgDrawableSkinColor(prioritySkin, this, mBgDrawable,
                    mSkinBgDrawableColorKey)) {
                return;
            }
        }

        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(prioritySkin, this, mSkinBgColorKey)) {
                return;
            }
        }


        applyDefaultSkin();
    }

    /**
     * Operation order is URL image, then gradient, then drawable colour, then plain colour, then
     * default, each reading prefixed keys. The backup gradient is built before step 1 even when no
     * URL key is set, and it is passed to the URL loader.
     */
    protected void applyOperationSkin(@NonNull PrioritySkin prioritySkin) {
        mLastMatchSkinType = SkinType.TYPE_OPERATION;
        final Drawable backupDrawable = getBackupBgDrawable(prioritySkin);
        //步骤1: 首先用运营下发的图片皮肤填充背景;
        if (!TextUtils.isEmpty(mSkinBgImageUrlKey)) {

            if (SkinViewUtils.loadBgSkinImageUrl(prioritySkin, this, mPrefixKey + "_"
                    + mSkinBgImageUrlKey, backupDrawable)) {
                return;
            }
        }

        //步骤2: 运营下发的图片皮肤下载失败后，看运营下发的背景颜色能否填充背景;
        Drawable drawable = null;
        if (!TextUtils.isEmpty(mSkinGradientStartColorKey) && !TextUtils.isEmpty
                (mSkinGradientEndColorKey)) {
            // Top-to-bottom unless a direction key is set; with key "dir" and prefix "home", the
            // value stored under "home_dir" decides.
            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            if (!TextUtils.isEmpty(mSkinGradientDirectionKey)) {
                orientation = getGradientOrientation(prioritySkin,
                        mPrefixKey + "_" + mSkinGradientDirectionKey);
            }

            drawable = SkinViewUtils.getBgGradientSkinColor(prioritySkin, mSkinDrawableCache,
                    mPrefixKey + "_" + mSkinGradientStartColorKey,
                    mPrefixKey + "_" + mSkinGradientEndColorKey, orientation);
            if (drawable != null) {
                setBackgroundDrawable(drawable);
                return;
            }
        }

        //检测是否是drawable 的配色
        if (!TextUtils.isEmpty(mSkinBgDrawableColorKey)) {
            if (SkinViewUtils.setBgDrawableSkinColor(prioritySkin, this, mBgDrawable,
                    mPrefixKey + "_" + mSkinBgDrawableColorKey)) {
                return;
            }
        }

        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            if (SkinViewUtils.setBgSkinColor(prioritySkin, this, mPrefixKey + "_" +
                    mSkinBgColorKey)) {
                return;
            }
        }

        applyDefaultSkin();
    }

    /**
     * Also writes TYPE_DEFAULT to the view tag, replacing the skin type that apply wrote, and
     * prefers the default drawable over the colour.
     */
    protected void applyDefaultSkin() {
        setTag(mLastMatchSkinType = SkinType.TYPE_DEFAULT);
        if (mDefaultBgDrawable != null) {
            setBackgroundDrawable(mDefaultBgDrawable);
        } else {
            setBackgroundColor(mDefaultBgColor);
        }
    }

    public void setDefaultBgColor(@ColorInt int color) {
        mDefaultBgColor = color;
    }

    /**
     * When the new drawable has no constant state, the old mDefaultBgDrawable is kept, so the
     * default path may still show the previous drawable.
     */
    public void setDefaultBgDrawable(@NonNull Drawable drawable) {
        mBgDrawable = drawable;
        if (mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = drawable.getConstantState().newDrawable();
        }
    }

    public void setSkinBgColorKey(String key) {
        mSkinBgColorKey = key;
    }

    public void setSkinGradientStartColorKey(String key) {
        mSkinGradientStartColorKey = key;
    }

    public void setSkinGradientEndColorKey(String key) {
        mSkinGradientEndColorKey = key;
    }

    public void setSkinGradientDirection(String key) {
        mSkinGradientDirectionKey = key;
    }

    public void setSkinBgImageKey(String key) {
        mSkinBgImageKey = key;
    }

    public void setSkinBgDrawableColorKey(String key) {
        mSkinBgDrawableColorKey = key;
    }

    public void setSkinBgImageUrlKey(String key) {
        mSkinBgImageUrlKey = key;
    }

    /**
     * These getters map an unset key to "" so callers need no null check.
     */
    public String getSkinBgColorKey() {
        return mSkinBgColorKey == null ? "" : mSkinBgColorKey;
    }

    public String getSkinGradientStartColorKey() {
        return mSkinGradientStartColorKey == null ? "" : mSkinGradientStartColorKey;
    }

    public String getSkinGradientEndColorKey() {
        return mSkinGradientEndColorKey == null ? "" : mSkinGradientEndColorKey;
    }

    public String getSkinBgDrawableColorKey() {
        return mSkinBgDrawableColorKey == null ? "" : mSkinBgDrawableColorKey;
    }

    public String getPrefixKey() {
        return mPrefixKey == null ? "" : mPrefixKey;
    }

    public PrioritySkin getLastMatchSkin() {
        return mLastMatchSkin;
    }

    public SkinType getLastMatchSkinType() {
        return mLastMatchSkinType;
    }

    /**
     * Gray skin support is off unless the skinGrayEnable attribute or field is true.
     */
    @Override
    protected boolean supportGraySkin() {
        return mSkinGrayEnable;
    }

    /**
     * Ignores null. Otherwise it tags the view with the skin type before dispatch and records the
     * skin afterwards; a type outside the three cases paints nothing but is still recorded.
     */
    @Override
    public void apply(PrioritySkin prioritySkin) {
        if (prioritySkin == null) {
            return;
        }
        setTag(prioritySkin.getSkinType());
        switch (prioritySkin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(prioritySkin);
                break;

            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;

            case TYPE_OPERATION:
                applyOperationSkin(prioritySkin);
                break;
        }

        mLastMatchSkin = prioritySkin;
    }

    /**
     * Sets the prefix before applying so the operation path reads the new keys; the result is
     * always true.
     */
    @Override
    public boolean update(String prefixKey, PrioritySkin prioritySkin) {
        mPrefixKey = prefixKey;
        apply(prioritySkin);
        return true;
    }
}
