/*
 * One reading-progress record sent to the server. pushHistories builds one per local row with
 * toPushHistoryBean and serializes the whole list into a single JSON body. Unlike the pull bean,
 * volumeId is a String here and schedule is a long.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class AcgHistoryPushBean extends AcgSerializeBean {
    public String userId;

    public String bookId;

    public String volumeId;

    public String chapterId;

    public String chapterOrder;

    public long schedule;

    public long opTime;

    public String business;

    @Override
    public String toString() {
        return "AcgHistoryPushBean{" +
                "userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", volumeId='" + volumeId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", chapterOrder='" + chapterOrder + '\'' +
                ", schedule=" + schedule +
                ", opTime=" + opTime +
                ", business='" + business + '\'' +
                '}';
    }
}
