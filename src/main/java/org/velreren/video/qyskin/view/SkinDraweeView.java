/*
 * Gives a drawee image view a skinnable image. init reads the skin image key, a "|"-separated list
 * of tint color keys, the default image and a click-state flag, and apply then dispatches on skin
 * type. Theme skins try the image key and then each tint key on the source image, while operation
 * skins try only the prefixed tint keys. Both fall back to the default image, and update stores
 * the prefix and re-applies.
 */
package org.velreren.video.qyskin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import java.util.regex.Pattern;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.qyskin.R;
import org.velreren.video.qyskin.base.ISkinRenovator;
import org.velreren.video.qyskin.base.ISkinView;
import org.velreren.video.qyskin.base.PrioritySkin;
import org.velreren.video.qyskin.utils.SkinUtils;
import org.velreren.video.qyskin.utils.SkinViewUtils;

/**
 * 支持多种换肤方式，如系统主题换肤、运营版本换肤、默认资源换肤。
 */
public class SkinDraweeView extends QiyiDraweeView implements ISkinView, ISkinRenovator {

    /**
     * Passed through to every setSkinImageDrawable call; read from hasClickState in init.
     */
    protected boolean mHasClickState = false;

    // 默认背景drawable
    protected Drawable mDefaultSrc;
    // 系统主题key
    protected String mSkinImageSrcKey;
    // 主色调key，多个key以|分隔
    protected String mSkinTintDrawableColorKey;
    // 由主色调key拆分出的key列表
    protected String[] mSkinTintColorKeyList;
    // 初始src，用于主色调着色
    protected Drawable mSrcDrawable;

    // 前缀key，运营版本换肤时拼接在颜色key前
    private String mPrefixKey = "";

    public SkinDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public SkinDraweeView(Context context) {
        super(context);
    }

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SkinDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    private boolean isVisible() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public void apply(PrioritySkin skin) {
        // A null skin is ignored.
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
     * With no default image nothing is set, so whatever image an earlier skin placed stays
     * visible. This call passes false for the last flag instead of the skin's light-style result.
     */
    protected void applyDefaultSkin() {
        if (mDefaultSrc != null) {
            SkinViewUtils.setSkinImageDrawable(this, mDefaultSrc, mHasClickState, false);
        }
    }

    protected void applyOperationSkin(@NonNull PrioritySkin skin) {
        // 原生支持的单色换肤
        if (mSkinTintColorKeyList != null && mSkinTintColorKeyList.length != 0) {
            // Keys are tried in declared order, each prefixed as prefix + "_" + key, and the first
            // that yields a tinted drawable wins. Empty entries are skipped, and a null
            // mSrcDrawable means no key can match, so the default runs.
            for (String tintColor : mSkinTintColorKeyList) {

                if (!TextUtils.isEmpty(tintColor)) {
                    if (mSrcDrawable != null) {
                        Drawable drawable = SkinViewUtils.getSkinTintDrawable(skin, mSrcDrawable, mPrefixKey + "_" + tintColor);
                        if (drawable != null) {
                            SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                            return;
                        }
                    }
                }
            }
        }

        // 默认换肤
        applyDefaultSkin();
    }

    protected void applyThemeSkin(@NonNull PrioritySkin skin) {
        // 图片换肤
        if (!TextUtils.isEmpty(mSkinImageSrcKey)) {
            // An image found for the theme key takes priority over any tint.
            Drawable drawable = SkinViewUtils.getSkinImage(skin, mSkinImageSrcKey);
            if (drawable != null) {
                SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                return;
            }
        }

        // 原生支持的主色调换肤
        if (mSkinTintColorKeyList != null && mSkinTintColorKeyList.length != 0) {
            for (String tintColor : mSkinTintColorKeyList) {

                if (!TextUtils.isEmpty(tintColor)) {
                    if (mSrcDrawable != null) {
                        // Unprefixed keys are used here, unlike in the operation path.
                        Drawable drawable = SkinViewUtils.getSkinTintDrawable(skin, mSrcDrawable, tintColor);
                        if (drawable != null) {
                            SkinViewUtils.setSkinImageDrawable(this, drawable, mHasClickState, SkinUtils.isLightStyleSkin(skin));
                            return;
                        }
                    }
                }
            }
        }

        // 默认换肤
        applyDefaultSkin();
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        String skinImg = a.getString(R.styleable.SkinDraweeView_skinImage);
        String skinImgSrc = a.getString(R.styleable.SkinDraweeView_skinImageSrc);
        // skinImageSrc takes priority; skinImage is used only when skinImageSrc is empty.
        mSkinImageSrcKey = TextUtils.isEmpty(skinImgSrc) ? skinImg : skinImgSrc;
        mSkinTintDrawableColorKey = a.getString(R.styleable.SkinDraweeView_skinTintDrawableColor);
        if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
            // split takes a regex, in which a bare "|" means alternation, so Pattern.quote makes
            // it a literal separator. For example, "primary|accent" gives ["primary", "accent"],
            // and "a||b" yields an empty middle entry that the loops skip.
            mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
        }

        mSrcDrawable = a.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        if (mSrcDrawable != null && mSrcDrawable.getConstantState() != null) {
            // A separate instance from the constant state serves as the default image, while
            // mSrcDrawable stays the tint source; it is left null when there is no constant state.
            mDefaultSrc = mSrcDrawable.getConstantState().newDrawable();
        }
        mHasClickState = a.getBoolean(R.styleable.SkinDraweeView_hasClickState, false);

        a.recycle();
    }

    /**
     * The previous default copy is kept if the new drawable has no constant state.
     */
    public void setDefaultSrc(@NonNull Drawable resDrawable) {
        mSrcDrawable = resDrawable;

        if (mSrcDrawable.getConstantState() != null) {
            mDefaultSrc = mSrcDrawable.getConstantState().newDrawable();
        }
    }

    public void setSkinImageSrcKey(String mSkinImageSrcKey) {
        this.mSkinImageSrcKey = mSkinImageSrcKey;
    }

    /**
     * An empty key leaves the previously split list in place.
     */
    public void setSkinTintDrawableColorKey(String mSkinTintDrawableColorKey) {
        this.mSkinTintDrawableColorKey = mSkinTintDrawableColorKey;
        if (!TextUtils.isEmpty(mSkinTintDrawableColorKey)) {
            mSkinTintColorKeyList = mSkinTintDrawableColorKey.split(Pattern.quote("|"));
        }
    }

    @Override
    public boolean update(String key, PrioritySkin skin) {
        // Stored before apply so the operation path builds prefixed keys; update returns true
        // regardless of the outcome.
        mPrefixKey = key;

        apply(skin);

        return true;
    }
}
