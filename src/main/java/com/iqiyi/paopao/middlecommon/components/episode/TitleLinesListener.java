package com.iqiyi.paopao.middlecommon.components.episode;

/**
 * Hears the number of title lines an episode list page's items are set to.
 */
public interface TitleLinesListener {
    void onTitleLinesChanged(int lines);
}
