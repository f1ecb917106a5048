/*
 * Horizontal button that inflates its own layout holding one image view and shows the URI passed
 * to setImage. Its content is left-aligned and vertically centered on a fixed background drawable.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 *
 * 评论浮层主题button
 */
public class CommentFloatThemeButton extends LinearLayout {
    private QiyiDraweeView themeImage;

    public CommentFloatThemeButton(Context context) {
        this(context, null);
    }

    public CommentFloatThemeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentFloatThemeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor, so themeImage is ready before setImage is used.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_float_theme_button, this, true);
        themeImage = findViewById(R.id.im_theme);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_comment_float_theme_button);
    }

    public void setImage(String src) {
        // Each call replaces the shown image with the one at the given URI string.
        themeImage.setImageURI(src);
    }
}
