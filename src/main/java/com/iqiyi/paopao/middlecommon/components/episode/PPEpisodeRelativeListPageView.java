/*
 * Episode list page view that keeps the title line count for each item and, whenever that count is
 * set, passes the new value to titleListener if one exists.
 */
package com.iqiyi.paopao.middlecommon.components.episode;

public class PPEpisodeRelativeListPageView extends PPEpisodePageView{

    private int titleLines;
    private TitleLinesListener titleListener;

    protected PPEpisodeRelativeListPageView() {
        super(null);
    }

    /**
     设置每项的标题行数
     lines 行数
     */
    public void setTitleLines(int lines) {
        this.titleLines=lines;
        if(titleListener!=null){
            titleListener.onTitleLinesChanged(titleLines);
        }
    }

}
