/*
 * Applies skin colors to a TextView's text and background, with keys and fallbacks taken from XML
 * attributes or setters. Theme skins look keys up as given. Operation skins put the prefix from
 * update or setPrefixKey plus an underscore in front of each key, and in top-nav scopes they
 * prefer the nav keys when those are set. Default skins restore the default text color and the
 * background copied in init. Setters only change stored state, which the next apply reads.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.config.SkinScope;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.SkinViewUtils;

public class SkinTextView extends TextView implements ISkinView, ISkinRenovator {

    protected String mSkinColorKey;
    protected String mSkinBgColorKey;
    private String mNavColor;
    protected String mNavBgColor;
    /**
     * Text fallback for every skin type; the defaultColor attribute replaces it in init, otherwise
     * it stays opaque white.
     */
    protected int mDefaultColor = 0xFFFFFFFF;
    protected Drawable mBgDrawable;//非皮肤默认情况下，背景取自xml配置
    protected Drawable mDefaultBgDrawable;//皮肤默认情况下的背景
    /**
     * Stays empty until update or setPrefixKey. With prefix "home" and key "textColor" an
     * operation lookup uses "home_textColor"; with no prefix it uses "_textColor".
     */
    private String mPrefixKey = "";

    public SkinTextView(Context context) {
        super(context);
        init(context, null);
    }

    public SkinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SkinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The prefix is stored before applying so operation lookups use it; the result is always true.
     */
    @Override
    public boolean update(String prefixKey, PrioritySkin skin) {
        mPrefixKey = prefixKey;
        apply(skin);
        return true;
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin changes nothing and leaves the current colors in place.
        if (null == skin) {
            return;
        }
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
    }

    protected void applyDefaultSkin() {
        setTextColor(mDefaultColor);
        // Without a default drawable, the background set by the previous skin stays.
        if (mDefaultBgDrawable != null) {
            setBackgroundDrawable(mDefaultBgDrawable);
        }
    }

    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        String textColor;
        // This key is built even when the nav branch below is taken. A null mSkinColorKey becomes
        // the text "null" inside the key.
        String mapTextColorKey = mPrefixKey + "_" + mSkinColorKey;
        // Top-nav scopes read the nav color key, when set, instead of the skin color key. Both
        // lookups keep the prefix.
        if (!TextUtils.isEmpty(mNavColor) && (skin.getSkinScope().ordinal() == SkinScope.SCOPE_TOP_NAV.ordinal() || skin.getSkinScope().ordinal() == SkinScope.SCOPE_TOP_DARK_NAV.ordinal())) {
            textColor = skin.getSkinColor(mPrefixKey + "_" + mNavColor);
        } else {
            textColor = skin.getSkinColor(mapTextColorKey);
        }
        SkinUtils.setTextColor(this, textColor, mDefaultColor);
        // The background uses the same scope test. Top-nav scopes use the prefixed nav background
        // key when it is set; otherwise the prefixed background key is used when set. With neither
        // key, the background is left untouched. mBgDrawable is passed along as the drawable.
        if (!TextUtils.isEmpty(mNavBgColor) && (skin.getSkinScope().ordinal() == SkinScope.SCOPE_TOP_NAV.ordinal() || skin.getSkinScope().ordinal() == SkinScope.SCOPE_TOP_DARK_NAV.ordinal())) {
            SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mNavBgColor);
        } else if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mPrefixKey + "_" + mSkinBgColorKey);
        }
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // Theme lookups use the raw keys without mPrefixKey and ignore both nav keys.
        SkinUtils.setTextColor(this, skin.getSkinColor(mSkinColorKey), mDefaultColor);
        if (!TextUtils.isEmpty(mSkinBgColorKey)) {
            SkinViewUtils.setBgDrawableSkinColor(skin, this, mBgDrawable, mSkinBgColorKey);
        }
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SkinTextView);
        mSkinColorKey = typedArray.getString(R.styleable.SkinTextView_skinColor);
        mDefaultColor = typedArray.getColor(R.styleable.SkinTextView_defaultColor, 0xFFFFFFFF);
        mBgDrawable = typedArray.getDrawable(R.styleable.SkinTextView_defaultBackgroundDrawable);
        // A Drawable without constant state is not copied, so mDefaultBgDrawable stays null and
        // applyDefaultSkin keeps the background. Otherwise newDrawable gives an instance separate
        // from mBgDrawable.
        if (mBgDrawable != null && mBgDrawable.getConstantState() != null) {
            mDefaultBgDrawable = mBgDrawable.getConstantState().newDrawable();
        }
        mSkinBgColorKey = typedArray.getString(R.styleable.SkinTextView_skinBackgroundColor);
        mNavColor = typedArray.getString(R.styleable.SkinTextView_navColor);
        mNavBgColor = typedArray.getString(R.styleable.SkinTextView_navSkinBackgroundColor);
        typedArray.recycle();
    }

    public void setDefaultBackgroundDrawable(Drawable defaultBackgroundDrawable) {
        mDefaultBgDrawable = defaultBackgroundDrawable;
    }

    public void setDefaultColor(int defaultColor) {
        mDefaultColor = defaultColor;
    }

    public void setPrefixKey(String prefixKey) {
        mPrefixKey = prefixKey;
    }

    /**
     * Replaces only the drawable used for skin lookups; the default drawable copied in init is
     * kept.
     */
    public void setSkinBackgroundDrawable(Drawable backgroundDrawable) {
        mBgDrawable = backgroundDrawable;
    }

    public void setSkinBgColorKey(String skinBgColorKey) {
        mSkinBgColorKey = skinBgColorKey;
    }

    public void setSkinColorKey(String skinColor) {
        mSkinColorKey = skinColor;
    }
}
