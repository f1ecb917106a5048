/*
 * Custom RelativeLayout that only inflates R.layout.a11 into itself. All three constructors share
 * initView, so it works both from code and from XML, and a null context leaves it empty.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;

public class PayResultRadianView extends RelativeLayout {

    public PayResultRadianView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultRadianView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public PayResultRadianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context != null) {
            LayoutInflater.from(context).inflate(R.layout.a11, this);
        }
    }
}
