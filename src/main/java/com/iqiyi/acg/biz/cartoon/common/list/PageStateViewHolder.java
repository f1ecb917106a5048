package com.iqiyi.acg.biz.cartoon.common.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The views of a page's state cover (page_state_layout): loading, the reload hint, and the root
 * that holds the empty view.
 */
class PageStateViewHolder {
    View loadingView;
    TextView reloadTextView;
    FrameLayout rootLayout;
}
