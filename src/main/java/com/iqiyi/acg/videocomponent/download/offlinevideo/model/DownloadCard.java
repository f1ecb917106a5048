/*
 * Groups one or more wrapped downloads under a key so the offline list can show them as one card,
 * with name, expiry, new-mark and delete flags kept alongside. OfflineVideoSource.classifyVideos
 * builds cards with the two-argument constructor, appends later items to the list from
 * getDownloadExtList, and sorts them with compareTo, which puts the larger createTime first.
 * equals and hashCode stay at object identity, so removing a card from a list matches only that
 * same instance.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装离线视频卡片item
 *
 * <p>
 *     已缓存视频按综艺、剧集、播单聚合或单独成卡，未完成的视频聚合到“正在缓存”卡片
 */
public class DownloadCard implements Serializable, Comparable<DownloadCard> {
    private static final long serialVersionUID = 1L;

    /**
     * “正在缓存”卡片特殊标识符
     */
    public static final String DOWNLOADING_CARD_KEY = "正在缓存";

    /**
     * Leaves downloadExtList and mRunningVideos null. getVideoNum copes with that and reports 0.
     * getAllVideoSize walks the list, so it needs the list set first.
     */
    public DownloadCard() {
        isEpisode = true;
        shouldShowNewMark = false;
    }

    /**
     * Starts the card holding the given item, with an empty running list and the item's file name
     * as name. classifyVideos replaces that name through setName on every card it creates.
     */
    public DownloadCard(DownloadObjectExt object, String key) {
        isEpisode = true;
        shouldShowNewMark = false;
        mRunningVideos = new ArrayList<>();
        downloadExtList = new ArrayList<DownloadObjectExt>();
        downloadExtList.add(object);
        name = object.getDownloadObj().fileName;
        this.key = key;
    }


    /**
     * 聚合唯一标识key：聚合名
     */
    private String key;
    /**
     *  聚合卡片显示的名称
     */
    private String name;
    /**
     * 视频集合
     */
    public ArrayList<DownloadObjectExt> downloadExtList;

    /**
     * 聚合中当前的视频，可更改
     */
    public DownloadObjectExt mRunningVideo;

    /**
     * 聚合中正在缓存的视频，可更改
     */
    public List<DownloadObjectExt> mRunningVideos;

    /**
     * 创建时间
     */
    private int createTime;

    /**
     * 卡片视频是否到期  1 到期    0 未到期
     */
    private int expireState;

    /**
     * 是否为剧集聚合
     */
    private boolean isEpisode ;


    /**
     * 是否显示新聚合标记
     */
    private boolean shouldShowNewMark ;

    /**
     * 卡片是否处于删除状态
     */
    private boolean isUnderDelete;

    /**
     * Adds up fileSize over every wrapped item; an empty list gives 0.
     */
    public long getAllVideoSize() {
        long allVideoSize = 0;
        for(DownloadObjectExt item:downloadExtList) {
            allVideoSize += item.downloadObj.fileSize;
        }
        return allVideoSize;
    }


    public int getCreateTime() {
        return createTime;
    }

    public ArrayList<DownloadObjectExt> getDownloadExtList() {
        return downloadExtList;
    }

    public int getExpireState() {
        return expireState;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<DownloadObjectExt> getRunningVideos() {
        return mRunningVideos;
    }


    /**
     * Returns 0 instead of failing when downloadExtList was never set.
     */
    public int getVideoNum() {
        int cellNum = 0;
        if (downloadExtList != null) {
            cellNum = downloadExtList.size();
        }
        return cellNum;
    }

    public DownloadObjectExt getmRunningVideo() {
        return mRunningVideo;
    }

    public boolean isEpisode() {
        return isEpisode;
    }

    public boolean isShouldShowNewMark() {
        return shouldShowNewMark;
    }

    public boolean isUnderDelete() {
        return isUnderDelete;
    }


    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setDownloadExtList(ArrayList<DownloadObjectExt> downloadExtList) {
        this.downloadExtList = downloadExtList;
    }

    public void setEpisode(boolean episode) {
        isEpisode = episode;
    }

    public void setExpireState(int expireState) {
        this.expireState = expireState;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRunningVideos(List<DownloadObjectExt> mRunningVideos) {
        this.mRunningVideos = mRunningVideos;
    }

    public void setShouldShowNewMark(boolean shouldShowNewMark) {
        this.shouldShowNewMark = shouldShowNewMark;
    }

    public void setUnderDelete(boolean underDelete) {
        isUnderDelete = underDelete;
    }

    public void setmRunningVideo(DownloadObjectExt mRunningVideo) {
        this.mRunningVideo = mRunningVideo;
    }

    /**
     * Identity equality lets removeAll in OfflineVideoSource.removeCards drop exactly the given
     * card instances.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    //按createTime降序排序
    @Override
    public int compareTo(DownloadCard o) {
        // The operands are swapped to sort in descending order. For this card at 999999 and
        // another at 3 it returns 3 - 999999, a negative value, so the 999999 card sorts ahead.
        return o.createTime - createTime;
    }
}
