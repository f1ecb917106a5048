/*
 * CommonTitleBar variant with its own layout that passes an extra value of 1 to the base
 * constructor and exposes its tab strip by id.
 */
package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.R;

public class TabTitleBar extends CommonTitleBar {
    public TabTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 1);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    public View getTabLayout() {
        // The view is looked up again on each call, and the result is null if the layout has no
        // view with this id.
        return findViewById(R.id.pp_title_bar_tab_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a0_;
    }
}
