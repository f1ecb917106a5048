package org.teldetix.video.adapter.sdk;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;

import org.teldetix.video.adapter.utils.ModuleFetcher;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * @see ModuleFetcher
 * @see IDownloadAdapter
 */
public class PlayerDownloadAdapter implements IDownloadAdapter {

    /**
     * 获取下载视频的信息
     * @param albumId 专辑 id
     * @param tvId 具体 id
     */
    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvId) {
        // A missing or "0" tvId means the whole album, keyed as album~album. Example: albumId
        // "123" with tvId "0" gives "123~123", and with tvId "456" gives "123~456".
        String cacheKey = (TextUtils.isEmpty(tvId) || tvId.equals("0")) ? albumId + "~" + albumId : albumId + "~"
                + tvId;
        Object cached = getObjectFromCache("DOWNLOAD", cacheKey);
        DownloadObject result = null;
        // A null cache entry and an object of another type both give a null result.
        if (cached instanceof DownloadObject) {
            result = (DownloadObject) cached;
        }

        DebugLog.i("PlayerDownloadAdapter", "; retrieve download data, albumId = "
                , albumId + ", tvId = "
                , tvId + ", result = "
                , result);
        return result;
    }

    /**
     * 是否已经下载完成
     * @param albumId 专辑 id
     * @param tvId 具体 id
     */
    @Override
    public boolean hasDownloadFinished(String albumId, String tvId) {
        // A real tvId checks that single episode. Otherwise the album is checked with an empty
        // tvid and counts as finished when a finished object is returned.
        if (!TextUtils.isEmpty(tvId) && !tvId.equals("0")) {
            return checkTVHasDownloadFinish(albumId, tvId);
        }

        return getFinishedDownloadObjectFromCache(albumId, "") != null;
    }

    /**
     * 获取缓存中的下载对象
     * @param businessTag 缓存业务标识
     * @param aidTvid 专辑 id~具体 id
     */
    @Override
    public Object getObjectFromCache(String businessTag, String aidTvid) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        return ModuleFetcher.getDownloadModule().getObjectFromCache(businessTag, aidTvid);
    }

    /**
     * 检查 aid 及 tvid 对应视频是否已下载完成
     * @return boolean true表示下载列表中存在，否则不存在
     */
    public boolean checkTVHasDownloadFinish(String aid, String vid) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleFetcher.getDownloadModule().checkTVHasDownloadFinish(aid, vid);
    }

    /**
     * 获取缓存中完成下载的下载 object
     * @param aid 专辑 id
     * @param tvid 具体 id
     * @return DownloadObject 返回下载对象
     */
    public DownloadObject getFinishedDownloadObjectFromCache(String aid, String tvid) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleFetcher.getDownloadModule().getFinishedVideoByAidTvid(aid, tvid);
    }

    /**
     * 更新下载对象的信息，主要是更新下载列表中红点的内容
     *
     * @param businessType 业务类型
     */
    @Override
    public void updateDownloadObject(@NonNull String businessType) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        ModuleFetcher.getDownloadServiceModule().updateRedDotStatus(businessType);
    }
}
