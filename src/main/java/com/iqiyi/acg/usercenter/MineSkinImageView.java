/*
 * Drawee image view that changes its picture when the app skin changes. Construction reads a skin
 * key and a default drawable from attributes, registers the view with SkinController under its
 * hash code, and sets focus-crop scaling anchored at the top centre. apply uses the theme drawable
 * for TYPE_THEME skins and the default drawable for TYPE_DEFAULT skins. Detaching unregisters the
 * view under the same key.
 */
package com.iqiyi.acg.usercenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;
import com.iqiyi.acg.runtime.skin.SkinController;

public class MineSkinImageView extends SimpleDraweeView implements SkinApplier {
    private Drawable defaultSrc;
    private String themeSkinKey;

    public MineSkinImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MineSkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MineSkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public MineSkinImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // With null attrs the styled array gives default values, so the key and the default
        // drawable end up null; setThemeSkinSrcKey still registers the view.
        TypedArray array = context.obtainStyledAttributes(attrs,
                com.iqiyi.acg.runtime.R.styleable.SkinImageView);
        setThemeSkinSrcKey(array.getString(com.iqiyi.acg.runtime.R.styleable.SkinImageView_themeSkinSrcKey));
        setDefaultSrc(array.getDrawable(com.iqiyi.acg.runtime.R.styleable.SkinImageView_defaultSrc));
        array.recycle();

        // 要从顶部裁减
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        // The focus point (0.5, 0.0) is the horizontal centre at the top edge, so with FOCUS_CROP
        // a tall image keeps its top and is cut at the bottom. The placeholder uses the same
        // point.
        getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0.0f));
        getHierarchy().setPlaceholderImageFocusPoint(new PointF(0.5f, 0.0f));
    }

    private void applyDefaultSkin() {
        if (defaultSrc != null) {
            getHierarchy().setImage(defaultSrc, 100f, true);
        }
    }

    private void applySkin(@NonNull PrioritySkin skin) {
        // An empty key, or a skin without a drawable for it, leaves the current image unchanged.
        if (!TextUtils.isEmpty(themeSkinKey)) {
            Drawable themeSkin = skin.getSkinDrawable(themeSkinKey);
            if (themeSkin != null) {
                getHierarchy().setImage(themeSkin, 100f, true);
            }
        }
    }

    @Override
    public void apply(PrioritySkin skin) {
        if (skin == null) {
            return;
        }

        // Null skins and any other skin type are ignored.
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applySkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The key matches the one used at registration. Registration happens only in
        // setThemeSkinSrcKey, so a view attached again after detaching stays unregistered until
        // that method runs again.
        SkinController.getInstance().unregister(String.valueOf(hashCode()));
        super.onDetachedFromWindow();
    }

    public void setDefaultSrc(Drawable defaultSrc) {
        this.defaultSrc = defaultSrc;
    }

    public void setThemeSkinSrcKey(String themeSkinSrcKey) {
        this.themeSkinKey = themeSkinSrcKey;
        // Runs on every construction path; calling it again registers under the same hashCode key.
        SkinController.getInstance().registerSkinnable(String.valueOf(hashCode()), this);
    }
}
