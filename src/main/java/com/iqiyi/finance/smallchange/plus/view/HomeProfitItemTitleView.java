/*
 * Shows a title row with an optional arrow image. setTitle writes the text and can hide the arrow,
 * and setArrowUp or setArrowDown swap the arrow drawable.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;

public class HomeProfitItemTitleView extends FrameLayout{
    public TextView contentText;
    public ImageView arrow;

    public HomeProfitItemTitleView(Context context) {
        super(context);
        initView();
    }

    public HomeProfitItemTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public HomeProfitItemTitleView(Context context, AttributeSet attributeSet,
            int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.f_plus_intro_item, this);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        arrow = (ImageView) view.findViewById(R.id.iv_right);
    }

    public void setTitle(String text, boolean showArrow) {
        // Passing false hides the arrow with GONE. Passing true leaves its current visibility
        // unchanged, so an arrow hidden by an earlier call stays hidden.
        if(!showArrow){
            arrow.setVisibility(GONE);
        }
        contentText.setText(text);
    }

    /**
     * Only the drawable changes. The arrow's visibility and any expanded state the caller keeps
     * are left alone, so the caller must choose the direction that matches its own state.
     */
    public void setArrowUp(){
        arrow.setImageResource(R.drawable.f_plus_ic_up_arrow);
    }

    public void setArrowDown(){
        arrow.setImageResource(R.drawable.f_plus_ic_down_arrow);
    }
}
