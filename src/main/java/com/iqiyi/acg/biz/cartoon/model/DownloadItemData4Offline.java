/*
 * Gson model for one offline comic entry. Its compareTo orders entries by lastDownloadTime, newest
 * first, so a sorted list shows the most recently downloaded comics at the top.
 */
package com.iqiyi.acg.biz.cartoon.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class DownloadItemData4Offline implements Comparable<DownloadItemData4Offline> {
        @SerializedName("comicId")
        public String comicId;
        @SerializedName("comicTitle")
        public String comicTitle;                   // 漫画名
        @SerializedName("comicUrl")
        public String comicUrl;                     // 漫画url

        @SerializedName("totalDownloadChapters")
        public int totalDownloadChapters;           // 总共漫画集数
        @SerializedName("downloadedChapters")
        public int downloadedChapters;              // 下载完成的集数

        /**
         * Because the field is transient, Gson neither writes nor reads it. It must be set in
         * memory before sorting; otherwise every entry compares equal.
         */
        public transient long lastDownloadTime;     // 上次下载执行时间

        @SerializedName("latestUpdateTime")
        public long latestUpdateTime;               // 上次更新时间
        @SerializedName("isComicPreSet")
        public boolean isComicPreSet;               // 是否预设漫画
        @SerializedName("comicStatus")
        public int comicStatus;                     // 漫画是否完结

        // 按上次下载时间倒序排列
        @Override
        public int compareTo(@NonNull DownloadItemData4Offline object) {
            // Larger times sort first: comparing 200 with 100 returns -1, so 200 goes ahead.
            // Explicit comparisons avoid the overflow that subtracting two longs into an int could
            // cause.
            if (this.lastDownloadTime > object.lastDownloadTime) {
                return -1;
            } else if (this.lastDownloadTime < object.lastDownloadTime) {
                return 1;
            } else {
                // Equal times return 0, so a stable sort such as Collections.sort keeps the
                // existing order of those entries.
                return 0;
            }
        }
    }
