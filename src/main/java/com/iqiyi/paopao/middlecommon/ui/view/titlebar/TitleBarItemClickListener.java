package com.iqiyi.paopao.middlecommon.ui.view.titlebar;

import android.view.View;

/**
 * Hears a click on a title bar item: the view and its action (null for a view the bar did not
 * register).
 */
public interface TitleBarItemClickListener {
    void onItemClick(View view, TitleBarAction action);
}
