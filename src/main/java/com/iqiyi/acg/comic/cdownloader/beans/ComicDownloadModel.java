/*
 * Groups one comic's episode download entities with the summary item shown in the list. Episode
 * statuses change through pause, resume or the update overloads. update() then recounts finished
 * and total episodes, takes the newest episode timestamp and derives the summary status; once
 * every episode is finished, it also measures the comic directory. The episode list is a
 * CopyOnWriteArrayList, so each loop iterates a snapshot and does not fail if the list changes
 * meanwhile.
 */
package com.iqiyi.acg.comic.cdownloader.beans;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadUtil;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComicDownloadModel extends AcgSerializeBean {
    private static final String TAG = "ComicDownloadModel";

    public ComicDownloadItem mDownloadListBean = new ComicDownloadItem();
    public List<ComicDownloadEntity> mEpisodeList = new CopyOnWriteArrayList<>();

    /**
     * Recounts finishedCount from zero as the number of entities at status 1, which overwrites any
     * increments made by the update overloads. totalCount is the raw list size, null entries
     * included.
     */
    private void updateCount() {
        mDownloadListBean.finishedCount = 0;
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && downloadEntity.status == 1) {
                mDownloadListBean.finishedCount++;
            }
        }
        mDownloadListBean.totalCount = mEpisodeList.size();
    }

    /**
     * Sets the summary timestamp to the newest entity timestamp, or to 0 for an empty list.
     */
    private void updateTimeStamp() {
        long timestamp = 0;
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && downloadEntity.timestamp > timestamp) {
                timestamp = downloadEntity.timestamp;
            }
        }

        mDownloadListBean.timestamp = timestamp;
    }

    /**
     * Adds only an entity whose episode id is not present yet, so adding the same episode twice
     * keeps the first entity.
     */
    public void addDownloadEntity(ComicDownloadEntity downloadEntity) {
        if (downloadEntity != null && getEntity(downloadEntity.episodeId) == null) {
            mEpisodeList.add(downloadEntity);
        }
    }

    /**
     * Linear search by episode id. TextUtils.equals lets a null id match an entity whose id is
     * also null.
     */
    public ComicDownloadEntity getEntity(String episodeId) {
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && TextUtils.equals(downloadEntity.episodeId, episodeId)) {
                return downloadEntity;
            }
        }

        return null;
    }

    /**
     * Seeds the model with its first entity, then copies the comic id, title and cover from the
     * stored comic detail. That detail must exist in the database, because its fields are read
     * without a null check.
     */
    public void init(ComicDownloadEntity downloadEntity) {
        if (downloadEntity != null) {
            addDownloadEntity(downloadEntity);
            ComicDetailDBean detail = CartoonDatabaseManager.getInstance().getComicDao()
                    .queryComicDetail(String.valueOf(downloadEntity.comicId));
            mDownloadListBean.comicId = downloadEntity.comicId;
            mDownloadListBean.title = detail.title;
            mDownloadListBean.coverUrl = detail.pic;
        }
    }

    /**
     * Sets the summary to status 2, and sets status 2 on every episode except those at 1, so
     * finished episodes keep their state.
     */
    public void pause() {
        mDownloadListBean.status = 2;
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && downloadEntity.status != 1) {
                downloadEntity.status = 2;
            }
        }
    }

    /**
     * Mirror of pause: the summary and every episode not at status 1 go back to status 0.
     */
    public void resume() {
        mDownloadListBean.status = 0;
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && downloadEntity.status != 1) {
                downloadEntity.status = 0;
            }
        }
    }

    /**
     * Sets the status of the first entity with this episode id. Moving to 1 increments
     * finishedCount at once, without checking the previous status; the count stays that way until
     * update() recounts.
     */
    public void update(String episodeId, int status) {
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && TextUtils.equals(downloadEntity.episodeId, episodeId)) {
                downloadEntity.status = status;
                if (status == 1) {
                    mDownloadListBean.finishedCount++;
                }
                break;
            }
        }
    }

    /**
     * Batch form: every entity whose id is in episodeIds gets the status, and finishedCount rises
     * by one per match when the status is 1.
     */
    public void update(List<String> episodeIds, int status) {
        for (ComicDownloadEntity downloadEntity : mEpisodeList) {
            if (downloadEntity != null && episodeIds.contains(downloadEntity.episodeId)) {
                downloadEntity.status = status;
                if (status == 1) {
                    mDownloadListBean.finishedCount++;
                }
            }
        }
    }

    /**
     * Recomputes counts and timestamp, then picks the summary status. Example: three episodes all
     * at 1 give status 1 plus a newly measured directory size; statuses 1, 2, 3 give 2; statuses
     * 1, 3 give 3.
     */
    public void update() {
        updateCount();
        updateTimeStamp();
        int totalCount = mDownloadListBean.totalCount;
        // An empty list never counts as complete, because totalCount must be positive.
        if (totalCount > 0 && totalCount == mDownloadListBean.finishedCount) {
            mDownloadListBean.status = 1;
            String comicDir = ComicDownloadUtil.getComicDir(AppGlobals.appContext, mDownloadListBean.comicId);
            mDownloadListBean.totalSize = FileSizeUtils.getFileOrDirSize(comicDir, 1);
            AcgLog2.info(TAG, "the comic: " + mDownloadListBean.comicId + " download finished!");
        } else {
            int waitingCount = 0;
            int pausedCount = 0;
            int failedCount = 0;
            // Tallies only statuses 0, 2 and 3. Entities at 1 or at any other value are not
            // counted, so if nothing matches, the summary status keeps its previous value.
            for (int i = 0; i < mEpisodeList.size(); i++) {
                ComicDownloadEntity downloadEntity = mEpisodeList.get(i);
                if (downloadEntity != null) {
                    if (downloadEntity.status == 0) {
                        waitingCount++;
                    } else if (downloadEntity.status == 2) {
                        pausedCount++;
                    } else if (downloadEntity.status == 3) {
                        failedCount++;
                    }
                }
            }

            // The overall status follows the first non-empty group: waiting, then paused, then failed.
            if (waitingCount > 0) {
                mDownloadListBean.status = 0;
            } else if (pausedCount > 0) {
                mDownloadListBean.status = 2;
            } else if (failedCount > 0) {
                mDownloadListBean.status = 3;
            }
        }
        AcgLog2.info(TAG, "the comic: " + mDownloadListBean.comicId + ", status: " + mDownloadListBean.status);
    }
}
