/*
 * Image view whose source follows the skin. The constructors read a skin drawable key and a
 * default drawable from XML. apply() then shows the skin drawable for theme skins, restores the
 * default source for default skins and does nothing for operation skins. The setters let code
 * supply both values for views built without XML, and they take effect on the next apply() call.
 */
package com.iqiyi.acg.runtime.skin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.skin.base.PrioritySkin;
import com.iqiyi.acg.runtime.skin.base.SkinApplier;

/**
 * Skin ImageView
 * image skin view
 */

public class SkinImageView extends AppCompatImageView implements SkinApplier{

    String themeSkinSrcKey;

    Drawable defaultSrc;

    public SkinImageView(Context context) {
        super(context);
        // With a null AttributeSet no attributes are found, so the key and default source stay
        // null until the setters are used.
        init(context, null);

    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public SkinImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attributeSet){
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SkinImageView);
        themeSkinSrcKey = typedArray.getString(R.styleable.SkinImageView_themeSkinSrcKey);
        defaultSrc = typedArray.getDrawable(R.styleable.SkinImageView_defaultSrc);
        typedArray.recycle();
    }



    /**
     * Does nothing when no key is set or the skin has no drawable for it, so the current image
     * remains.
     */
    void applyThemeSkin(@NonNull PrioritySkin skin) {
        if (!TextUtils.isEmpty(themeSkinSrcKey)) {
            Drawable drawable = skin.getSkinDrawable(themeSkinSrcKey);
            if (drawable != null) {
                setImageDrawable(drawable);
            }
        }
    }

    void applyDefaultSrc(){
        // A null default source leaves the current image in place rather than clearing it.
        if(defaultSrc != null){
            setImageDrawable(defaultSrc);
        }
    }


    @Override
    public void apply(PrioritySkin skin) {
        if(skin == null){
            return;
        }

        switch (skin.getSkinType()){
            case TYPE_THEME:
                applyThemeSkin(skin);
                break;
            case TYPE_DEFAULT:
                applyDefaultSrc();
                break;
            // Operation skins are accepted but leave the image as it is.
            case TYPE_OPERATION:
                break;
        }
    }

    public void setDefaultSrc(Drawable defaultSrc) {
        this.defaultSrc = defaultSrc;
    }



    /**
     * Only stores the key; the image changes on the next apply() with a theme skin.
     */
    public void setThemeSkinSrcKey(String themeSkinSrcKey) {
        this.themeSkinSrcKey = themeSkinSrcKey;
    }
}
