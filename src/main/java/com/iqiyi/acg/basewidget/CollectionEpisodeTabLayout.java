package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the bookshelf and combined-list pages: a GreenEpisodeTabLayout whose tab text
 * colours the page sets at run time (the skin's normal and selected colours).
 */
public class CollectionEpisodeTabLayout extends GreenEpisodeTabLayout {
    public CollectionEpisodeTabLayout(Context context) {
        this(context, null);
    }

    public CollectionEpisodeTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionEpisodeTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours of the unselected and the selected tab's text; tabs already shown take them at once.
     */
    public void setTxtColor(int normalColor, int selectedColor) {
        tabUnselectedTextColor = normalColor;
        tabSelectedTextColor = selectedColor;
        if (adapter instanceof DefaultAdapter) {
            ((DefaultAdapter) adapter).setTabUnselectedTextColor(normalColor);
            ((DefaultAdapter) adapter).setTabSelectedTextColor(selectedColor);
            adapter.notifyDataSetChanged();
        }
    }
}
