package com.iqiyi.finance.smallchange.plus.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;

import java.util.Map;

/**
 * The plus home pages' more-menu: a 135dp wide popup with one row per item, shown under the
 * anchor at the given x offset.
 */
public class MorePopupFactory {

    public static PopupWindow show(Activity activity, Map<String, String> items, View anchor, int xOffset,
                                   View.OnClickListener onItemClick) {
        PlusHomeRigtMorePopView content = new PlusHomeRigtMorePopView(activity);
        content.setData(items, onItemClick);
        PopupWindow popup = new PopupWindow(content, CommonUtils2.dip2px(activity, 135),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(anchor, xOffset, 0);
        return popup;
    }
}
