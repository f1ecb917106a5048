/*
 * Models one search hit that Gson fills from JSON, with display helpers for a result card.
 * getFormattedTags turns the tag data into a short dotted line. getUpdateInfo picks a chapter or
 * episode count from the serialization fields and hands it to BookUpdateTextUtils. compareTo
 * orders hits newest first by recordTime.
 */
package com.iqiyi.acg.runtime.basemodel.single;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.basewidget.BookUpdateTextUtils;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import com.iqiyi.acg.runtime.animation.AppGlobals;

public class SearchResultBean extends AcgSerializeBean implements Serializable, Comparable<SearchResultBean> {
    public String brief;
    public int serializeStatus;
    public int business;
    public int chapterCount;
    public String title;
    public long bookId;
    public long recordTime;
    /**
     * 封面
     */
    public String cover;
    /**
     * 标签
     */
    public String tags;
    public List<String> tagArr;
    public long playCount;
    public long lastChapterId;
    /**
     * Gson reads this value from the key authorsName, authorName or author, and writes it back as
     * authorsName.
     */
    @SerializedName(alternate = {"authorName", "author"}, value = "authorsName")
    public String authorsName;
    public long lastChapterOrder;
    public long circleId;
    public String icon;
    public boolean video_vertical;
    public String collectionId;
    public int tvProgram;
    public long lastEpisode;
    public boolean followed;
    public boolean showBookTag = true;

    /**
     * Fills tagArr from the comma-separated tags only when the list is empty, and keeps it, so
     * later calls reuse that list. For example, tags "a,b,c,d" gives "a·b·c", because at most
     * three tags are joined with a middle dot; no tags at all gives "".
     */
    public String getFormattedTags() {
        if (CollectionUtils.isEmpty(tagArr) && !TextUtils.isEmpty(tags)) {
            tagArr = Arrays.asList(tags.split(","));
        }
        if (CollectionUtils.isEmpty(tagArr)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = Math.min(tagArr.size(), 3);
        for (int i = 0; i < count; i++) {
            sb.append(tagArr.get(i));
            if (i < count - 1){
                sb.append("\u00b7");
            }
        }
        return sb.toString();
    }

    @Override
    public int compareTo(SearchResultBean o) {
        // The arguments are swapped to sort by recordTime descending: a hit with 200 comes before
        // one with 100.
        return Long.compare(o.recordTime, recordTime);
    }

    public SearchResultExt ext;

    /**
     * 根据书籍信息，显示更新
     */
    public String getUpdateInfo() {
        long remainCount = 0;
        int _serializeStatus = serializeStatus;
        // Status 1 counts as still serializing, and the latest chapter order is then the count.
        // For other statuses chapterCount wins unless it is 0; for example, chapterCount 0 and
        // lastChapterOrder 24 give 24.
        boolean isSerializing = _serializeStatus == 1;
        try {
            if (isSerializing) {
                remainCount = lastChapterOrder;
            } else {
                remainCount = chapterCount == 0 ? lastChapterOrder : chapterCount;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        int _business = business;
        // Business 1 takes the video text path. With bookId 0 it returns a fixed one-episode label
        // without consulting the counts.
        if (_business == 1) {
            if (bookId == 0) {
                return "全1集";
            }
            return BookUpdateTextUtils.getVideoUpdateText(isSerializing, tvProgram, remainCount, remainCount);
        }
        return BookUpdateTextUtils.getUpdateText(AppGlobals.appContext, isSerializing, (int) remainCount,
                _business == 1 ? 2 : 1);
    }


    @Override
    public String toString() {
        return "SearchResultBean{" +
                "brief='" + brief + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", business=" + business +
                ", chapterCount=" + chapterCount +
                ", title='" + title + '\'' +
                ", bookId=" + bookId +
                ", cover='" + cover + '\'' +
                ", playCount=" + playCount +
                ", lastChapterId=" + lastChapterId +
                ", authorsName='" + authorsName + '\'' +
                ", lastChapterOrder=" + lastChapterOrder +
                ", circleId=" + circleId +
                ", tags='" + tags + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
