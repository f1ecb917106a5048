package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;

/**
 * A menu of text rows at the bottom of the screen, with a cancel row under them (the photo
 * browsers' long-press menu: "保存"). Like every BaseCartoonDialog it is up once made; each
 * addMenuItem / addItem adds a row whose listener gets the click (the listener dismisses it).
 */
public class BottomMenuDialog extends BaseCartoonDialog {
    private LinearLayout itemsContainer;

    public BottomMenuDialog(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.basewidget_bottom_menu_dialog;
    }

    @Override
    public void findView(Window window) {
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemsContainer = window.findViewById(R.id.bottom_menu_items);
        window.findViewById(R.id.bottom_menu_cancel).setOnClickListener(v -> dismiss());
    }

    public BottomMenuDialog addMenuItem(CharSequence text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#FF333333"));
        item.setOnClickListener(listener);
        itemsContainer.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
        return this;
    }

    public BottomMenuDialog addItem(CharSequence text, View.OnClickListener listener) {
        return addMenuItem(text, listener);
    }
}
