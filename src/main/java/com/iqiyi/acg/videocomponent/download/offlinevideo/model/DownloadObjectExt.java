/*
 * Wraps a DownloadObject with a row display type, a title taken from the object's text, and
 * download and delete flags. compareTo orders items inside a card: series and special types by
 * episode number, variety shows by the digits of the year string. equals and hashCode stay at
 * identity.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model;

import org.velreren.basecore.utils.StringUtils;
import java.io.Serializable;

import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * Description 封装离线视频DownloadObject
 * <p>
 * 增加数据类型uiType字段、标题和删除状态
 */
public class DownloadObjectExt implements Comparable<DownloadObjectExt>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 数据类型枚举
     */
    public enum UIType {
        IN_CARD_HEADER,
        IN_CARD_BODY,
        IN_CARD_BOTTOM,
        IN_CARD_SINGLE,
        OUT_CARD_SINGLE
    }


    /**
     * 被封装的下载对象
     */
    public DownloadObject downloadObj;

    /**
     * 标题名
     */
    private String title;

    /**
     * 列表项的显示类型
     */
    public UIType uiType = UIType.OUT_CARD_SINGLE;

    /**
     * 是否正在下载
     */
    private boolean isDownloading;

    /**
     * 卡片是否处于删除状态
     */
    public boolean isUnderDelete;

    /**
     * downloadObj must be non-null because its text is read here. The title is a snapshot, so
     * giving downloadObj.text a new value later does not reach getTitle.
     */
    public DownloadObjectExt(DownloadObject downloadObj, boolean isDownloading) {
        this.downloadObj = downloadObj;
        this.isDownloading = isDownloading;
        this.title = downloadObj.text;
    }


    /**
     * Keeps only the digit characters and parses them, so "2019-05-12" becomes 20190512. Null,
     * empty or digit-free input falls back to the default 0 passed to StringUtils.toInt.
     */
    private int getNumFromYear(String year) {
        StringBuilder result = new StringBuilder();
        if (!StringUtils.isEmpty(year)) {
            char[] dst = year.toCharArray();
            for (int i = 0; i < dst.length; i++) {
                if (Character.isDigit(dst[i])) {
                    result.append(dst[i]);
                }
            }
        }
        return StringUtils.toInt(result, 0);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public DownloadObject getDownloadObj() {
        return downloadObj;
    }

    public String getDownloadObjectKey() {
        return downloadObj.DOWNLOAD_KEY;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUnderDelete() {
        return isUnderDelete;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setUnderDelete(boolean underDelete) {
        isUnderDelete = underDelete;
    }

    @Override
    public int compareTo(DownloadObjectExt o) {
        // A null argument sorts before any item. An item whose downloadObj is null sorts before
        // one that has an object.
        if (o == null) {
            return 1;
        }
        if (this.downloadObj == null && o.downloadObj != null) {
            return -1;
        }
        if (this.downloadObj != null && o.downloadObj == null) {
            return 1;
        }
        // Two items with null downloadObj compare equal here. Only this item's displayType picks
        // the rule; the other item's type is not checked.
        if (this == o || this.downloadObj == o.downloadObj) {
            return 0;
        } else {
            if (this.downloadObj.displayType == DownloadObject.DisplayType.TV_TYPE) {
                // Episode 3 against episode 7 gives -4, so lower episodes come first.
                return this.downloadObj.episode - o.downloadObj.episode;
            } else if (this.downloadObj.displayType == DownloadObject.DisplayType.SPECIAL_TYPE) {
                return this.downloadObj.episode - o.downloadObj.episode;
            } else if (this.downloadObj.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
                // Example: 20190512 - 20190505 = 7, so the earlier year string sorts first.
                int epred = getNumFromYear(this.downloadObj.year)
                        - getNumFromYear(o.downloadObj.year);
                return epred;
            } else {
                // Any other display type counts as equal, so the sort keeps their input order.
                return 0;
            }
        }
    }

}
