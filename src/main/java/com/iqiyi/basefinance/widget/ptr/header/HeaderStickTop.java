/*
 * Header that first shows the inherited circle spinner while loading, then snaps to a 40dp band of
 * green completion text once the refresh completes. initView adds the text view before calling
 * super.initView, so the spinner is added later and drawn above it. onPrepare restores the spinner
 * and the original height. onComplete swaps in the text, stops the layout's scroll checker and
 * sets the view height and the indicator position to mHeight at the same moment.
 */
package com.iqiyi.basefinance.widget.ptr.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 留边的刷新样式
 */

public class HeaderStickTop extends HeaderWithSkin {

    /**
     * Both fields are set in initView, which runs from the superclass constructor. Initializers on
     * these declarations would run after it and overwrite those values.
     */
    private int mHeight;
    private TextView mTextView;

    public HeaderStickTop(Context context) {
        super(context);
    }

    public HeaderStickTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        //textView
        mHeight = DensityUtils.dip2px(context, 40f);
        mTextView = new TextView(context);
        try {
            mTextView.setText("pull_to_refresh_complete_label");
        } catch (Exception e) {
            mTextView.setText("加载完成");
        }
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(0xff0bbe06);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        mTextView.setBackgroundColor(0xfff0f0f0);
        mTextView.setVisibility(View.GONE);
        //加入view中
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mOriginHeight);
        params.addRule(CENTER_HORIZONTAL);
        addView(mTextView, params);

        //super处理loading
        super.initView(context);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        loadingView.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
        // Undoes the shrink to mHeight done by the previous onComplete.
        getLayoutParams().height = mOriginHeight;
        requestLayout();
    }

    @Override
    public void onComplete(String text) {
        super.onComplete(text);
        loadingView.setVisibility(View.GONE);
        mTextView.setText(TextUtils.isEmpty(text) ? "pull_to_refresh_complete_label" : text);
        mTextView.setVisibility(View.VISIBLE);
        //高度直接闪到目标高度
        mPtrLayout.abortScrollChecker();
        getLayoutParams().height = mHeight;
        mPtrIndicator.setCurrentPosY(mHeight);
        requestLayout();
    }

}
