/*
 * Event for the watch-history and download pages, naming state changes such as entering or leaving
 * edit mode or an empty page. It adds a delete count and a source string to the base event, and
 * both setters return the event itself for chaining.
 */
package org.velreren.video.module.event.playrecord;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class RecordDownloadEvent extends BaseEventBusMessageEvent<RecordDownloadEvent> {

    public static final String HISTORY_EVENT_RECEIVE_XG_AD = "HISTORY_EVENT_RECEIVE_XG_AD";//观看历史是否要显示小管纯净广告
    public static final String RECORD_DOWNLOAD_MERGE_AD_CLOSE_EVENT = "RECORD_DOWNLOAD_MERGE_AD_CLOSE_EVENT";//合并广告关闭事件
    public static final String HISTORY_ENTER_EDIT_STATUS = "HISTORY_ENTER_EDIT_STATUS";
    public static final String HISTORY_EXIT_EDIT_STATUS = "HISTORY_EXIT_EDIT_STATUS";
    public static final String HISTORY_BACK_PRESSED = "HISTORY_BACK_PRESSED";
    public static final String DOWNLOAD_ENTER_EDIT_STATE = "DOWNLOAD_ENTER_EDIT_STATE";
    public static final String DOWNLOAD_EXIT_EDIT_STATE = "DOWNLOAD_EXIT_EDIT_STATE";
    public static final String DOWNLOAD_CHOOSE_NUM_TO_DEL = "DOWNLOAD_CHOOSE_NUM_TO_DEL";
    public static final String DOWNLOAD_EMPTY_STATE_PAGE = "DOWNLOAD_EMPTY_STATE_PAGE";
    public static final String DOWNLOAD_NO_EMPTY_STATE_PAGE = "DOWNLOAD_NO_EMPTY_STATE_PAGE";

    /**
     * Starts at 0 and changes only through setDelNum.
     */
    private int delNum = 0;


    /**
     * Null until setSource is called.
     */
    private String source;


    public int getDelNum() {
        return delNum;
    }

    /**
     * Returns this typed as RecordDownloadEvent, so the setters can be chained.
     */
    public RecordDownloadEvent setDelNum(int num) {
        this.delNum = num;
        return this;
    }


    public String getSource() {
        return source;
    }

    public RecordDownloadEvent setSource(String source) {
        this.source = source;
        return this;
    }

}
