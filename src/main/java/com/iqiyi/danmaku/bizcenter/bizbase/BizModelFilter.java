/*
 * Decides whether a BizModel should be dropped by checking its criteria against the current
 * playback context given through the setters. isFiltered returns true to drop and false to keep.
 * The checks run in a fixed order: missing criteria, platform, channel, album include, tv include,
 * album exclude, tv exclude and expiry, and the first check that fails drops the model. A context
 * value left unset (an empty string, or channel -1) skips its checks, and a null or empty list in
 * the criteria passes that check.
 */
package com.iqiyi.danmaku.bizcenter.bizbase;

import android.text.TextUtils;

import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.zloader.IConfigFilter;

import java.util.List;

/**
 * 业务模型规则过滤器
 */
public class BizModelFilter<T> implements IConfigFilter<BizModel<T>> {

    private static final String TAG = "[danmaku][bizcenter]";

    private String mCurPlatform;
    private String mCurTvId;
    private String mCurAlbumId;

    /**
     * -1 means the channel is unknown, and the channel check is then skipped.
     */
    private int mCurChannelId = -1;

    private boolean isCollectionNotEmpty(List list) {
        return list != null && list.size() > 0;
    }

    public void setCurAlbumId(String curAlbumId) {
        mCurAlbumId = curAlbumId;
    }

    public void setCurChannelId(int curChannelId) {
        mCurChannelId = curChannelId;
    }

    public void setCurPlatform(String curPlatform) {
        mCurPlatform = curPlatform;
    }

    public void setCurTvId(String curTvId) {
        mCurTvId = curTvId;
    }

    @Override
    public boolean isFiltered(BizModel model) {
        DanmakuLog.debug(TAG, "filter checking %s", model);
        DanmakuLog.debug(TAG, "current info (platform %s, cid %d, aid %s, tvid %s)",
                mCurPlatform, mCurChannelId, mCurAlbumId, mCurTvId);
        BizCriteria criteria = model.getCriteria();

        // A model with no criteria is always dropped.
        if (criteria == null)
            return true;

        // Unlike the other lists, a missing platform list does not pass: containQYPId returns
        // false, so the model is dropped whenever a platform is set.
        if (!TextUtils.isEmpty(mCurPlatform) && !criteria.containQYPId(mCurPlatform)) {
            DanmakuLog.debug(TAG, "platform filtered");
            return true;
        }

        List<Integer> cidArray = criteria.getChannelIds();
        // For example, current channel 5 against the list [3, 7] is filtered, while an empty list
        // keeps the model.
        if (mCurChannelId != -1 && isCollectionNotEmpty(cidArray) && !cidArray.contains(mCurChannelId)) {
            DanmakuLog.debug(TAG, "channel filtered");
            return true;
        }

        if (!TextUtils.isEmpty(mCurAlbumId)) {
            List<String> aidArray = criteria.getAlbumIds();
            if (isCollectionNotEmpty(aidArray) && !aidArray.contains(mCurAlbumId)) {

                DanmakuLog.debug(TAG, "album filtered;mCurAlbumId:%s,albumIds:%s", mCurAlbumId, aidArray);
                return true;
            }
        }

        if (!TextUtils.isEmpty(mCurTvId)) {
            List<String> tvIdArray = criteria.getTvIds();
            if (isCollectionNotEmpty(tvIdArray) && !tvIdArray.contains(mCurTvId)) {
                DanmakuLog.debug(TAG, "tvId filtered;mCurTvId:%s,tvIds:%s", mCurTvId, tvIdArray);
                return true;
            }
        }

        if (!TextUtils.isEmpty(mCurAlbumId)) {
            List<String> excludeAlbumIds = criteria.getExcludeAlbumIds();
            if (isCollectionNotEmpty(excludeAlbumIds) && excludeAlbumIds.contains(mCurAlbumId)) {
                DanmakuLog.debug(TAG, "excludeAlbumIds filtered;mCurTvId:%s,excludeAlbumIds:%s", mCurTvId, excludeAlbumIds);
                return true;
            }
        }

        if (!TextUtils.isEmpty(mCurTvId)) {
            List<String> excludeTvIds = criteria.getExcludeTvIds();
            if (isCollectionNotEmpty(excludeTvIds) && excludeTvIds.contains(mCurTvId)) {
                DanmakuLog.debug(TAG, "excludeTvIds filtered;mCurTvId:%s,excludeTvIds:%s", mCurTvId, excludeTvIds);
                return true;
            }
        }

        // This check runs whatever the context is, so an entry whose endTs is absent (0) or
        // already past is always dropped.
        if (criteria.getEndTs() < System.currentTimeMillis()) {
            DanmakuLog.debug(TAG, "endTs filtered");
            return true;
        }

        DanmakuLog.debug(TAG, "model keep!");
        return false;
    }
}
