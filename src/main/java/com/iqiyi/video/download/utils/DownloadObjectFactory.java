/*
 * Builds DownloadObject instances from explicit field values. The empty and compact builders both
 * forward to createDownloadObject. That method passes the keys and f4vJsonUrl to the constructor
 * and copies the other arguments into fields. A few values are normalised: the file name is the
 * title plus ".mp4", the duration text is parsed to a long, empty year and _a_t become "", and
 * errorCode is reset to "".
 */
package com.iqiyi.video.download.utils;

import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class DownloadObjectFactory {
    /**
     * Passes "" or zero for every text and number except "0" for both keys and the duration, with
     * status DEFAULT and single-episode display; the file name therefore becomes ".mp4".
     */
    public static DownloadObject createEmptyDownloadObject() {
        return createDownloadObject("", "", 0, DownloadStatus.DEFAULT, "0", "0", "", "", "", "", 0, "0",
                0, 0.0f, 0, "", 0, false, DownloadObject.DisplayType.SINGLE_EPISODE, "", "", "");
    }

    /**
     * Same as createDownloadObject with fileSize 0 and progress 0.0; the other arguments keep its
     * order.
     */
    public static DownloadObject createDownloadObjectCompact(String downloadRequestUrl, String downloadFileDir,
                                                             int _id,
                                                             DownloadStatus status,
                                                             String DOWNLOAD_KEY,
                                                             String DOWNLOAD_GROUP_KEY,
                                                             String imgUrl,
                                                             String text,
                                                             String subTitle,
                                                             String fDownloadRequestUrl,
                                                             int episode,
                                                             String videoDuration,
                                                             int cid,
                                                             String clm,
                                                             int res_type,
                                                             boolean isUserDownload,
                                                             DownloadObject.DisplayType displayType,
                                                             String _a_t,
                                                             String year,
                                                             String f4vJsonUrl) {
        return createDownloadObject(downloadRequestUrl, downloadFileDir, _id, status, DOWNLOAD_KEY,
                DOWNLOAD_GROUP_KEY, imgUrl, text, subTitle, fDownloadRequestUrl, episode, videoDuration,
                0, 0.0f, cid, clm, res_type, isUserDownload, displayType, _a_t, year, f4vJsonUrl);
    }

    public static DownloadObject createDownloadObject(String downloadRequestUrl, String downloadFileDir,
                                                      int _id,
                                                      DownloadStatus status,
                                                      String DOWNLOAD_KEY,
                                                      String DOWNLOAD_GROUP_KEY,
                                                      String imgUrl,
                                                      String text,
                                                      String subTitle,
                                                      String fDownloadRequestUrl,
                                                      int episode,
                                                      String videoDuration,
                                                      long fileSize,
                                                      float progress,
                                                      int cid,
                                                      String clm,
                                                      int res_type,
                                                      boolean isUserDownload,
                                                      DownloadObject.DisplayType displayType,
                                                      String _a_t,
                                                      String year,
                                                      String f4vJsonUrl) {
        // Fields not assigned below keep whatever the constructor sets.
        DownloadObject object = new DownloadObject(DOWNLOAD_KEY, DOWNLOAD_GROUP_KEY, f4vJsonUrl);
        object.downloadRequestUrl = downloadRequestUrl;
        object.downloadFileDir = downloadFileDir;
        object._id = _id;
        object.text = text;
        object.subTitle = subTitle;
        object.fDownloadRequestUrl = fDownloadRequestUrl;
        // Derived from text rather than taken as an argument, e.g. "Ep 1" becomes "Ep 1.mp4".
        object.fileName = appendMp4Suffix(text);
        object.fileSize = fileSize;
        object.status = status;
        object.progress = progress;
        object.imgUrl = imgUrl;
        object.episode = episode;
        // A duration that does not parse as a long is stored as 0.
        object.videoDuration = StringUtils.toLong((Object) videoDuration, 0L);
        object.cid = cid;
        object.clm = clm;
        object.res_type = res_type;
        object.displayType = displayType;
        // _a_t and year are stored as "" whenever StringUtils.isEmpty reports them empty.
        object._a_t = StringUtils.isEmpty(_a_t) ? "" : _a_t;
        object.year = StringUtils.isEmpty(year) ? "" : year;
        // Every new object starts with no error code.
        object.errorCode = "";
        object.f4vJsonUrl = f4vJsonUrl;
        return object;
    }

    /**
     * Appends the extension without checking for an existing one, so "a.mp4" becomes "a.mp4.mp4".
     */
    public static String appendMp4Suffix(String text) {
        return text + ".mp4";
    }
}
