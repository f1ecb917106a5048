package com.iqiyi.acg.communitycomponent.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iqiyi.acg.communitycomponent.R;

/**
 * The product feeds page's one-time guide bubble (BaseProductFeedsView shows it under its anchor
 * and closes it on any touch).
 */
public class PcmListener extends PopupWindow {

    public PcmListener(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_product_feeds_guide, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
