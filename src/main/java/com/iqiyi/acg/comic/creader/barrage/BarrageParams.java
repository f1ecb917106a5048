/*
 * Mutable holder for one barrage (scrolling comment overlay) request: its id, title, address,
 * display style, page index and line limit. BarrageController.setDataSource hands the whole object
 * to the danmaku view's addBarrage.
 */
package com.iqiyi.acg.comic.creader.barrage;

import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuDrawerView;

public class BarrageParams {

    //吐槽ID
    private String barrageId;

    //吐槽标题
    private String title;
    //吐槽地址
    private String url;
    //配置显示样式
    private DanmakuDrawerView.DanmakuStyle displayStyle;
    //页码
    private int pageIndex = 0;

    //配置多少行，默认-1
    private int maxLines = -1;
    //吐槽地址
    private String path;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getBarrageId() {
        return barrageId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getUrl() {
        return url;
    }

    public DanmakuDrawerView.DanmakuStyle getDisplayStyle() {
        return displayStyle;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public void setBarrageId(String barrageId) {
        this.barrageId = barrageId;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public void setTitle(String title) {
        this.title = title;
    }



    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setDisplayStyle(DanmakuDrawerView.DanmakuStyle displayStyle) {
        this.displayStyle = displayStyle;
    }
}
