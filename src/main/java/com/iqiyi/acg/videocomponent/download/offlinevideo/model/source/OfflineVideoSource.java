/*
 * Fetches the download list from the downloader, keeps it in downloadObjects and turns it into
 * sorted DownloadCard lists for the offline screen. fetchAllDownloads checks that the downloader
 * is initialised, posts DownloadListTask to read and filter every video, and reports through the
 * caller's Handler. loadDownloadCards groups whatever list setDownloadObjects last stored.
 * classifyVideos puts finished videos into cards keyed by variety column, album, play list or
 * download key, and gathers unfinished ones into a single downloading card that sorts first.
 * removeCards and updateDownloadObject keep the stored list in step with later changes.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.video.download.utils.DownloadNetworkUtils;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class OfflineVideoSource {
    private static final String TAG = "OfflineVideo";

    /**
     * Counts consecutive failed init checks in fetchAllDownloads. It is reset to 0 on success and
     * when the limit is reached.
     */
    private int communicationFailCount = 0;

    protected List<DownloadObject> downloadObjects = new ArrayList<>();
    /**
     * Cached result of the last loadDownloadCards call. It is not rebuilt when downloadObjects
     * changes.
     */
    protected List<DownloadCard> downloadCards = new ArrayList<>();

    public OfflineVideoSource() {

    }

    /**
     * Installs the same Handler in both download helpers so that both report to it;
     * unregisterDownloadHandler clears both.
     */
    public void registerDownloadHandler(Handler handler) {
        DebugLog.v(TAG, "registerDownloadHandler");
        DebugLog.v(TAG, "PhoneDownloadCard>>setVideoUIHandler=mDownloadHandler");
        DownloadBinderHelper.setVideoUIHandler2(handler);
        DownloadModuleHelper.setMainUIHandler2(handler);
    }

    public void unregisterDownloadHandler() {
        DebugLog.v(TAG, "PhoneDownloadCard>>setVideoUIHandler=null");
        DownloadBinderHelper.setVideoUIHandler2(null);
        DownloadModuleHelper.setMainUIHandler2(null);
    }

    public void setDownloadObjects(List<DownloadObject> downloadObjects) {
        this.downloadObjects = downloadObjects;
    }

    public List<DownloadObject> getDownloadObjects() {
        return downloadObjects;
    }

    /**
     * arg travels back unchanged in arg1 of the result or retry message. While the downloader is
     * not initialised, each call sends a what 1013 message carrying arg after 500 ms. On the limit
     * it instead sends what 1005 with an empty list and arg1 1004.
     */
    public void fetchAllDownloads(Handler uiHandler, final int arg) {
        DebugLog.d(TAG, "getAllDownloadListFromDownloader type = ", String.valueOf(arg));
        boolean isDownloadInited = DownloadModuleHelper.isDownloaderInit2();
        DebugLog.log(TAG, "isDownloadInited = ", isDownloadInited);

        if (isDownloadInited) {
            communicationFailCount = 0;
            DebugLog.v(TAG, "成功获取下载视频列表");
            DebugLog.d(TAG, "超过", 100, "个任务，线程处理");
            JobManagerUtils.postPriority(new DownloadListTask(uiHandler, arg), 1000,
                    "getAllDownloadListFromDownloader");
        } else {
            // With the limit at 10, the pre-increment makes calls one to nine schedule the delayed
            // message, and the tenth gives up and resets the count.
            if (++communicationFailCount >= COMMUNICATION_MAX_FAIL_TIME) {
                DebugLog.log(TAG, "COMMUNICATION_MAX_FAIL_TIME = ", COMMUNICATION_MAX_FAIL_TIME);
                communicationFailCount = 0;

                ArrayList<DownloadObject> models = new ArrayList<>();
                Message msg = new Message();
                msg.obj = models;
                msg.what = 1005;
                msg.arg1 = 1004;
                uiHandler.sendMessage(msg);
            } else {
                DebugLog.log(TAG, "离线界面与下载进程通信 = ", communicationFailCount);
                Message msg = new Message();
                msg.what = 1013;
                msg.arg1 = arg;
                uiHandler.sendMessageDelayed(msg, 500);
            }
        }
    }

    /**
     * Rebuilds the cards from downloadObjects on every call and keeps the result in downloadCards.
     */
    public List<DownloadCard> loadDownloadCards() {
        downloadCards = classifyVideos(downloadObjects);
        return downloadCards;
    }

    /**
     * The parameter shadows the field. removeAll matches cards by identity, and each wrapped
     * DownloadObject is then dropped from downloadObjects through remove, which relies on
     * DownloadObject.equals. Null or empty input changes nothing.
     */
    public void removeCards(List<DownloadCard> downloadCards) {
        if (downloadCards == null || downloadCards.isEmpty()) {
            return;
        }

        this.downloadCards.removeAll(downloadCards);

        for (DownloadCard videoOfVariety : downloadCards) {
            for (DownloadObjectExt objectExt : videoOfVariety.getDownloadExtList()) {
                downloadObjects.remove(objectExt.getDownloadObj());
            }
        }
    }

    /**
     * Posted by fetchAllDownloads through JobManagerUtils. It keeps only the entries that
     * DownloadNetworkUtils.isValidDownload accepts and sends them as what 1005 with the caller's
     * arg in arg1. That is the same what code the give-up path uses with an empty list.
     */
    private class DownloadListTask implements Runnable {
        private int messageArg;
        private Handler handler;

        public DownloadListTask(Handler handler, int what) {
            messageArg = what;
            this.handler = handler;
        }

        @Override
        public void run() {
            Message msg = new Message();
            List<DownloadObject> allDownloadedVideos = new ArrayList<>();
            for (DownloadObject download : DownloadModuleHelper.getAllVideoList2()) {
                if (DownloadNetworkUtils.isValidDownload(download)) {
                    allDownloadedVideos.add(download);
                }
            }

            msg.obj = allDownloadedVideos;
            msg.what = 1005;
            msg.arg1 = messageArg;
            handler.sendMessage(msg);
        }
    }

    public static DownloadCard currentCard;
    /**
     * Consecutive failed init checks that fetchAllDownloads tolerates before it reports an empty
     * list.
     */
    private static final int COMMUNICATION_MAX_FAIL_TIME = 10;

    /**
     * Walks the objects once, in order. Example: [A finished TV album x, B downloading, C finished
     * TV album x, D finished other type] gives card x holding A and C at createTime 0, the
     * downloading card holding B at 999999, and card D at 3. The descending sort then yields
     * downloading, D, x.
     */
    public static List<DownloadCard> classifyVideos(List<DownloadObject> objects) {
        DebugLog.log("OfflineVideo", "classifyVideos");
        List<DownloadCard> downloadCards = new ArrayList<DownloadCard>();
        // First unfinished item when it is not downloading; fallback for the downloading card
        DownloadObject lastDownloadingObject = null;
        for (int i = 0; i < objects.size(); i++) {
            DownloadObject downloadObject = objects.get(i);
            // A finished object joins the first card findMatchingCard returns. Otherwise it starts
            // a card keyed by clm for variety, albumId for TV, or plistId for a special item that
            // has one, and by DOWNLOAD_KEY in all other cases, which are marked as not an episode
            // group.
            if (downloadObject.status == DownloadStatus.FINISHED) {
                DownloadCard matchingCard = findMatchingCard(downloadObject, downloadCards, false);
                if (matchingCard == null) {
                    DownloadObjectExt downloadObjectExt = new DownloadObjectExt(downloadObject, false);
                    if (downloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE) {
                        DownloadCard currentCard = new DownloadCard(downloadObjectExt, downloadObject.clm);
                        currentCard.setName(downloadObject.clm);
                        currentCard.setEpisode(true);
                        currentCard.setmRunningVideo(downloadObjectExt);
                        matchingCard = currentCard;
                    } else if (downloadObject.displayType == DownloadObject.DisplayType.TV_TYPE) {
                        DownloadCard currentCard = new DownloadCard(downloadObjectExt, downloadObject.albumId);
                        currentCard.setName(downloadObject._a_t);
                        currentCard.setEpisode(true);
                        currentCard.setmRunningVideo(downloadObjectExt);
                        matchingCard = currentCard;
                    } else if (downloadObject.displayType == DownloadObject.DisplayType.SPECIAL_TYPE && !TextUtils.isEmpty(downloadObject.plistId)) {
                        DownloadCard currentCard = new DownloadCard(downloadObjectExt, downloadObject.plistId);
                        if (!TextUtils.isEmpty(downloadObject._a_t)) {
                            currentCard.setName(downloadObject._a_t);
                        } else {
                            currentCard.setName(downloadObject.getFullName());
                        }
                        currentCard.setEpisode(true);
                        currentCard.setmRunningVideo(downloadObjectExt);
                        matchingCard = currentCard;
                    } else {
                        DownloadCard currentCard = new DownloadCard(downloadObjectExt, downloadObject.DOWNLOAD_KEY);
                        currentCard.setEpisode(false);
                        currentCard.setName(downloadObject.getName());
                        currentCard.setmRunningVideo(downloadObjectExt);
                        matchingCard = currentCard;
                    }
                    // The list index becomes createTime, so after the descending sort a card whose
                    // first item comes later in objects is shown earlier. Items added later do not
                    // change it.
                    matchingCard.setCreateTime(i);
                    downloadCards.add(matchingCard);
                } else {
                    // Items added to an existing finished card go into its list only.
                    // mRunningVideo stays the item that created the card.
                    DownloadObjectExt downloadObjectExt = new DownloadObjectExt(downloadObject, false);
                    matchingCard.getDownloadExtList().add(downloadObjectExt);
                }
            } else {
                // Put the object to the downloading card
                DownloadCard matchingCard = findMatchingCard(downloadObject, downloadCards, true);
                if (matchingCard == null) {
                    DownloadObjectExt downloadObjectExt = new DownloadObjectExt(downloadObject, false);
                    DownloadCard currentCard = new DownloadCard(downloadObjectExt, DownloadCard.DOWNLOADING_CARD_KEY);
                    matchingCard = currentCard;

                    DebugLog.v(TAG, "创建正在缓存文件夹:", downloadObject.getFullName());
                    // Only DOWNLOADING items enter mRunningVideos. Any other unfinished item that
                    // creates the card is remembered for the step after sorting.
                    if (downloadObject.status == DownloadStatus.DOWNLOADING) {
                        matchingCard.setmRunningVideo(downloadObjectExt);
                        matchingCard.getRunningVideos().add(downloadObjectExt);
                        DebugLog.v(TAG, "create mRunningVideo name:", downloadObjectExt.getDownloadObj().getFullName());
                    } else {
                        lastDownloadingObject = downloadObject;
                    }
                    matchingCard.setName(DownloadCard.DOWNLOADING_CARD_KEY);
                    matchingCard.setEpisode(true);
                    // This value puts the card ahead of every finished card, whose createTime is a
                    // list index, as long as objects holds fewer than 999999 entries.
                    matchingCard.setCreateTime(999999);
                    downloadCards.add(matchingCard);
                } else {
                    DownloadObjectExt downloadObjectExt = new DownloadObjectExt(downloadObject, false);
                    if (downloadObject.status == DownloadStatus.DOWNLOADING) {
                        matchingCard.getRunningVideos().add(downloadObjectExt);
                        // When the card was created by an item that was not downloading, the first
                        // DOWNLOADING item found later becomes mRunningVideo.
                        if(matchingCard.getmRunningVideo() == null) {
                            matchingCard.setmRunningVideo(downloadObjectExt);
                            DebugLog.log(TAG, "backup mRunningVideo name:", downloadObjectExt.getDownloadObj().getFullName());
                        }
                    }
                    matchingCard.getDownloadExtList().add(downloadObjectExt);
                }
            }
        }

        Collections.sort(downloadCards);

        // Every finished card gets mRunningVideo when it is created, so the card lacking one here
        // is the downloading card when none of its items was DOWNLOADING. It then gets a new
        // wrapper of the item that created it, separate from the wrapper in its list.
        if (!downloadCards.isEmpty()
                && downloadCards.get(0) != null
                && downloadCards.get(0).getmRunningVideo() == null
                ) {
            DebugLog.log(TAG, "downloading card mRunningVideo == null,add first DownloadObject to it");

            DownloadObjectExt downloadObjectExt = new DownloadObjectExt(lastDownloadingObject, false);
            downloadCards.get(0).setmRunningVideo(downloadObjectExt);
        }


        return downloadCards;
    }

    /**
     * 从聚合列表中根据key来查找缓存的聚合
     */
    protected static DownloadCard findMatchingCard(DownloadObject downloadObject, List<DownloadCard> downloadCards, boolean isDownLoading) {
        for (DownloadCard card : downloadCards) {
            if (isDownLoading) {
                if (DownloadCard.DOWNLOADING_CARD_KEY.equals(card.getKey()))
                    return card;
            } else {

                if (downloadObject.displayType == DownloadObject.DisplayType.VARIETY_TYPE && downloadObject.clm.equals(card.getKey())) {
                    DebugLog.log(TAG, downloadObject.getName(), " is variaty type");
                    return card;
                } else if (!StringUtils.isEmpty(downloadObject.getAlbumId()) && downloadObject.getAlbumId().equals(card.getKey())) {
                    DebugLog.log(TAG, downloadObject.getName(), " is tv type");
                    return card;
                } else if (downloadObject.displayType == DownloadObject.DisplayType.SPECIAL_TYPE
                        && !TextUtils.isEmpty(downloadObject.plistId) && downloadObject.plistId.equals(card.getKey())) {
                    DebugLog.log(TAG, downloadObject.getName(), " is plist type");
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * Copies the new state into the stored object with the same DOWNLOAD_KEY through
     * DownloadObject.update; unknown keys are ignored. Cards are not rebuilt, but cards built from
     * this list wrap those same instances.
     */
    public void updateDownloadObject(DownloadObject downloadObject) {
        DownloadObject local = findDownloadObject(downloadObject.DOWNLOAD_KEY);
        if (local != null) {
            local.update(downloadObject);
        }
    }

    protected DownloadObject findDownloadObject(String downloadId) {
        if (TextUtils.isEmpty(downloadId)) {
            return null;
        }
        // Iterates a copy, so a change to downloadObjects during the loop cannot disturb it. The
        // first match wins, and an empty id returns null before the loop.
        for (DownloadObject downloadObject : new ArrayList<DownloadObject>(
                downloadObjects)) {
            if (downloadObject.DOWNLOAD_KEY.equals(downloadId)) {
                return downloadObject;
            }
        }
        return null;
    }

}
