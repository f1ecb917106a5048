/*
 * Turns server history records into ComicHistoryOperationDBean beans and maps server business
 * codes to local type codes. Subclasses receive loaded pages and load-state changes through the
 * two abstract callbacks. Both converters start each bean with syncStatus 0.
 */
package com.iqiyi.acg.historycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public abstract class HistoryConverter {
    public abstract void onHistoriesLoaded(List<ComicHistoryOperationDBean> histories, int pageNo);
    public abstract void onLoadStateChanged(int loadState);

    /**
     * A null input still yields a bean with only syncStatus set, so this method never returns
     * null.
     */
    public static ComicHistoryOperationDBean fromHistoryPullBean(AcgHistoryPullBean rho){
        ComicHistoryOperationDBean ho = new ComicHistoryOperationDBean();
        ho.syncStatus = 0;
        if(rho == null){
            return ho;
        }

        // The business code is stored in local form; for example, server "3" becomes "2".
        ho.type = toBusinessType(rho.business);

        ho.author = rho.authorName;
        ho.title = rho.name;
        ho.userId = rho.userId;
        ho.comicId = rho.bookId;
        ho.coverUrl = rho.image;
        ho.episodesTotalCount = rho.chapterCount;
        ho.currentChapterId = rho.chapterId;
        ho.currentChapterTitle = rho.chapterOrder;
        ho.latestChapterId = rho.lastChapterId;
        ho.latestChapterTitle = rho.lastChapterOrder;
        ho.finishState = rho.serializeStatus;
        ho.recordTime = rho.opTime;
        ho.volumeId = rho.volumeId;
        ho.serverId = rho.historyId;

        ho.availableStatus = rho.availableStatus;

        try {
            // schedule is parsed as an int read position; an empty or non-numeric value leaves
            // readImageIndex unset.
            if (!TextUtils.isEmpty(rho.schedule)) {
                ho.readImageIndex = Integer.parseInt(rho.schedule);
            }
        } catch (Exception e){
        }
        if(rho.ext != null) {
            // ext is serialized to a JSON string, which the view holders later parse for
            // tv_program and last_episode.
            ho.ext = JsonUtils.toJson(rho.ext);
        }

        return ho;
    }

    /**
     * Server "1" stays "1", "2" becomes "0", "3" becomes "2", and "5" and "6" pass through
     * unchanged. Null, empty or unknown codes become "0".
     */
    public static String toBusinessType(String pBusinessType) {
        if(TextUtils.isEmpty(pBusinessType)) return "0";
        switch (pBusinessType){
            case "1"://动画
                return "1";
            case "2"://漫画
                return "0";
            case "3"://轻小说
                return "2";

            case "5":
                return pBusinessType;
            case "6":
                return pBusinessType;

            default:
                return "0";
        }
    }

    /**
     * Builds a type "5" bean for a community post. The id is the feed id, the owner is the current
     * user, and the whole feed is stored as JSON in ext. A null feed gives an empty id and no ext;
     * rho itself must not be null.
     */
    public static ComicHistoryOperationDBean fromCommunityBean(AcgCommHistoryPullBean rho) {
        ComicHistoryOperationDBean ho = new ComicHistoryOperationDBean();
        ho.syncStatus = 0;

        ho.type = "5";
        ho.userId = UserInfoModule.getUserId();
        ho.comicId = rho.feed != null ? String.valueOf(rho.feed.feedId) : "";
        ho.recordTime = rho.opTime;
        ho.serverId = rho.historyId;
        if (rho.feed != null) {
            ho.ext = JsonUtils.toJson(rho.feed);
        }
        return ho;
    }
}
