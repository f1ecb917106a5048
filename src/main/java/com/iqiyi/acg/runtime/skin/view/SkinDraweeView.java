/*
 * Image view that swaps its picture when a skin is applied. apply() dispatches on the skin type. A
 * theme skin replaces the image with the drawable stored under a key read from XML, and a default
 * skin restores a default drawable that is also read from XML. Any other skin type, or a null
 * skin, leaves the view unchanged.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * Skin DraweeView
 * image skin view
 */

public class SkinDraweeView extends QiyiDraweeView implements SkinApplier {
    /**
     * Lookup key into the skin's drawables; when the XML attribute is absent it is null, and theme
     * skins then change nothing.
     */
    private String skinImageKey;
    private Drawable defaultImage;

    public SkinDraweeView(Context context) {
        super(context);
    }

    public SkinDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null) {
            return;
        }
        switch (skin.getSkinType()) {
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSkin();
                break;
        }
    }

    private void applyThemeSkin(@NonNull PrioritySkin skin) {
        if(!TextUtils.isEmpty(this.skinImageKey)) {
            Drawable skinDrawable = skin.getSkinDrawable(this.skinImageKey);
            // A key with no drawable in the skin keeps the image currently shown rather than
            // clearing it.
            if(skinDrawable != null) {
                setImageDrawable(skinDrawable);
            }
        }
    }

    private void applyDefaultSkin() {
        // Without a defaultImage attribute in XML, a default skin leaves whatever image is
        // currently shown.
        if(defaultImage != null) {
            setImageDrawable(defaultImage);
        }
    }

    /**
     * Reads both attributes after the superclass's own init; the TypedArray must be recycled only
     * after the last read.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SkinDraweeView);
        this.skinImageKey = ta.getString(R.styleable.SkinDraweeView_skinImage);
        this.defaultImage = ta.getDrawable(R.styleable.SkinDraweeView_defaultImage);
        ta.recycle();
    }
}
