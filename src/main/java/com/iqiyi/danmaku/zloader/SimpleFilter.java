/*
 * Decides whether a config item should be dropped by comparing the current platform, channel,
 * album and TV ids, set through the setters, with the lists a subclass extracts from that item.
 * The four list getters return null here, and a null list means its criterion is skipped.
 */
package com.iqiyi.danmaku.zloader;

import android.text.TextUtils;

import java.util.List;

public class SimpleFilter<T> implements IConfigFilter<T> {

    protected String mCurAlbumId;
    protected String mCurChannelId;
    protected String mCurTvId;
    private String mCurPlatform;

    /**
     * Returns true to drop the item. Platform is checked first and can only reject. After that,
     * the first non-empty id among channel, album and TV whose list is non-null decides the result
     * alone, and later ids are not examined. For example, channel "2" with channel list ["2"]
     * returns false without looking at the album.
     */
    @Override
    public boolean isFiltered(T data) {
        List<String> platforms = getPlatforms(data);
        if (!TextUtils.isEmpty(mCurPlatform) && platforms != null) {
            if (!platforms.contains(mCurPlatform)) {
                return true;
            }
        }

        if (!TextUtils.isEmpty(mCurChannelId)) {
            List<String> channelIds = getChannelIds(data);
            if (channelIds != null) {
                return !channelIds.contains(mCurChannelId);
            }
        }

        if (!TextUtils.isEmpty(mCurAlbumId)) {
            List<String> albumIds = getAlbumIds(data);
            if (albumIds != null) {
                return !albumIds.contains(mCurAlbumId);
            }
        }

        if (!TextUtils.isEmpty(mCurTvId)) {
            List<String> tvIds = getTvIds(data);
            if (tvIds != null) {
                return !tvIds.contains(mCurTvId);
            }
        }

        return false;
    }


    public void setCurAlbumId(String curAlbumId) {
        this.mCurAlbumId = curAlbumId;
    }

    public void setCurChannelId(String curChannelId) {
        this.mCurChannelId = curChannelId;
    }

    public void setCurPlatform(String platform) {
        this.mCurPlatform = platform;
    }

    public void setCurTvId(String tvId) {
        this.mCurTvId = tvId;
    }

    protected List<String> getPlatforms(T t) {
        return null;
    }

    protected List<String> getChannelIds(T t) {
        return null;
    }

    protected List<String> getAlbumIds(T t) {
        return null;
    }

    protected List<String> getTvIds(T t) {
        return null;
    }
}
