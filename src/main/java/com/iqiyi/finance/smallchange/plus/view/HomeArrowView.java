/*
 * Wraps a single arrow image that callers flip between an up and a down drawable. initView
 * inflates the layout into this view from each constructor and keeps the image in the public arrow
 * field.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iqiyi.finance.smallchange.R;

public class HomeArrowView extends FrameLayout {

    public ImageView arrow;
    public HomeArrowView(Context context) {
        super(context);
        initView();
    }

    public HomeArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_arrow_item, this);
        arrow = (ImageView)view.findViewById(R.id.iv_right);
    }


    /**
     * Only the image resource changes, and no state is kept, so the last call made wins.
     */
    public void setArrowUp(){
        arrow.setImageResource(R.drawable.f_plus_ic_up_arrow);
    }

    public void setArrowDown(){
        arrow.setImageResource(R.drawable.f_plus_ic_down_arrow);
    }
}
