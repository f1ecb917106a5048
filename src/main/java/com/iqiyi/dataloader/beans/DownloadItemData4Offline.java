/*
 * Describes one comic's offline download progress in Gson-mapped fields and orders items so that
 * the most recent download comes first.
 */
package com.iqiyi.dataloader.beans;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class DownloadItemData4Offline implements Comparable<DownloadItemData4Offline> {
    @SerializedName("comicId")
    public String comicId;
    @SerializedName("comicTitle")
    public String comicTitle;
    @SerializedName("comicUrl")
    public String comicUrl;
    @SerializedName("comicStatus")
    public int comicStatus;
    @SerializedName("isComicPreSet")
    public boolean isComicPreSet;
    @SerializedName("latestUpdateTime")
    public long latestUpdateTime;
    @SerializedName("downloadedChapters")
    public int downloadedChapters;
    @SerializedName("totalDownloadChapters")
    public int totalDownloadChapters;
    /**
     * transient keeps lastDownloadTime out of Gson and Java serialization, so it starts at 0 after
     * parsing.
     */
    public transient long lastDownloadTime;

    /**
     * Compares lastDownloadTime in reverse: 200 against 100 returns -1, so sorting puts the newer
     * item first, and equal times return 0.
     */
    @Override
    public int compareTo(@NonNull DownloadItemData4Offline o) {
        if (lastDownloadTime > o.lastDownloadTime)
            return -1;
        else if (lastDownloadTime < o.lastDownloadTime)
            return 1;
        return 0;
    }
}
