/*
 * Fixed view that inflates one layout into itself and keeps no data or state. All three
 * constructors run initView, which skips inflation when the context is null.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;

public class PayResultHaveNoOfferView extends RelativeLayout {

    public PayResultHaveNoOfferView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultHaveNoOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultHaveNoOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }

        // The layout's contents are added as children of this view.
        LayoutInflater.from(context).inflate(R.layout.a10, this);
    }
}
