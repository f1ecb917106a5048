package com.iqiyi.paopao.middlecommon.ui.view.loadingview;

import android.view.View;

/**
 * What a LoadingResultPage shows: its title, description, back bar and action button, the divider
 * and empty text, and the content's padding and top margin.
 */
public class LoadingResultParams {
    public String title;
    public int titleColor;
    public String description;
    public String backText;
    public int backTextColor;
    public boolean backBelowStatusBar;
    public View.OnClickListener backClickListener;
    public String actionText;
    public View.OnClickListener actionClickListener;
    public boolean showEmptyText;
    public boolean showDivider;
    public int contentTopMargin;
    public int paddingTop;
    public int paddingBottom;
}
