package com.iqiyi.acg.biz.cartoon.common.list;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a list's footer (list_footer_layout): the hint and the loading spinner.
 */
class ListFooterHolder {
    TextView hintView;
    ProgressBar loadingView;
}
