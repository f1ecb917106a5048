/*
 * Inflates a background container and a label, and restyles them on every setSelected call:
 * background, text colour, label text and left icon all switch between the two states. The two
 * icons are loaded on first use and then reused, and the layout keeps its inflated look until
 * setSelected is first called.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.agc.videocomponent.R;

/**
 * 描述：选择控件，通过设置 setSelected()方法来控制 checked状态
 */
public class SelectorView extends FrameLayout {

    //收藏控件背景容器
    private ViewGroup selectorBackground;
    //收藏控件中的文字
    private TextView selectorText;

    //已选中的图标
    private Drawable checkedIcon;
    //未选中的图标
    private Drawable uncheckedIcon;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.player_selector_view_layout,this,true);

        selectorBackground = (ViewGroup) findViewById(R.id.bg_selector);
        selectorText = (TextView) findViewById(R.id.tv_selector);
    }

    /**
     * super.setSelected runs first so the View's own selected state matches the restyling that
     * follows.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){ //已收藏
            selectorBackground.setBackgroundResource(R.drawable.bg_have_collected);
            selectorText.setTextColor(getResources().getColor(R.color.text_hint_color));
            selectorText.setText("已收藏");
            // Loaded once and cached, so repeated toggles reuse the same drawable.
            if(checkedIcon == null){
                checkedIcon = getResources().getDrawable(R.drawable.icon_have_collected);
            }
            // Intrinsic bounds draw the icon at its own size, to the left of the text.
            selectorText.setCompoundDrawablesWithIntrinsicBounds(checkedIcon,null,null,null);
        }else { //未收藏
            selectorBackground.setBackgroundResource(R.drawable.bg_no_collected);
            selectorText.setTextColor(getResources().getColor(R.color.white));
            selectorText.setText("收藏");

            if(uncheckedIcon == null){
                uncheckedIcon = getResources().getDrawable(R.drawable.icon_no_collected);
            }
            selectorText.setCompoundDrawablesWithIntrinsicBounds(uncheckedIcon,null,null,null);
        }
    }
}
