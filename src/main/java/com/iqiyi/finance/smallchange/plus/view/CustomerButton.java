/*
 * Wraps a button whose background is the selected drawable, with a cover view carrying the
 * unselected drawable laid over it; setButtonClickable switches between the two looks by hiding or
 * showing the cover.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.iqiyi.finance.smallchange.R;

public class CustomerButton extends RelativeLayout {
    public CustomerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private Button nextButton;
    private View nextButtonCover;
    public CustomerButton(Context context) {
        super(context);
    }

    public CustomerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML inflation uses this two-argument constructor, and it is the one here that builds the
        // child views the setters act on.
        initView();
    }
    private void initView(){
        // Inflated with attachToRoot false, so the layout's own root is returned and then added to
        // this view explicitly.
        View mButtonView = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_comon_button,this,false);
        nextButton = (Button)mButtonView.findViewById(R.id.next_btn);
        nextButtonCover = mButtonView.findViewById(R.id.next_btn_cover);
        setDefaultConerBg();
        this.addView(mButtonView);
    }
    public void setDefaultConerBg(){
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_plus_common_btn_selected));// 设置button背景
        nextButtonCover.setBackgroundDrawable(getResources().getDrawable(R.drawable.f_plus_common_btn_unselected));
    }

    public void setButtonClickable(boolean enable){
            // true hides the cover and false shows it; the click listener on the button itself is
            // left as it was.
            nextButtonCover.setVisibility(enable ? GONE : VISIBLE);
    }

    public void setButtonOnclickListener(OnClickListener onclickListener){
        nextButton.setOnClickListener(onclickListener);
    }
}
