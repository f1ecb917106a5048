/*
 * Fetches a video's cover image and album image into its save directory and picks the URL to show
 * for each. imgUrlState marks what is stored: 1 means the cover, 2 the album image and 3 both.
 * Each download method returns early when its image is already marked done or the device is
 * low-spec. Otherwise, on a background job, it names the file and skips the request if that file
 * already exists. On completion it sends message 40 to the caller's handler, with arg1 1 for the
 * cover or 2 for the album image.
 */
package com.iqiyi.video.download.utils;

import android.os.Handler;
import android.os.Message;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.module.DownloadExternalHelper;
import org.velreren.basecore.utils.CommonUtils;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class DownloadImgUtil {

    public static void downloadImg(final DownloadObject downloadObject, final Handler handler) {
        if (downloadObject == null) {
            return;
        }

        if (downloadObject.imgUrlState == 1 || downloadObject.imgUrlState == 3) {
            return;
        }

        if (isLowSpecDevice()) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-downloadImg");

                // The name comes from imgUrl; a null imgUrl ends the job with no request.
                String fileName = buildImgFileName(downloadObject, false);

                if (fileName == null) {
                    return;
                }

                String filePath = downloadObject.getSaveDir() + fileName;
                // The group name carries DOWNLOAD_KEY, so each video's image requests form their
                // own group; mobile-network permission is read when the job runs, not when it is
                // posted.
                FileDownloadObject downloadObj = new FileDownloadObject.Builder().
                        url(downloadObject.imgUrl).
                        filename(fileName).
                        filepath(filePath).
                        allowedInMobile(DownloadExternalHelper.isAllowDownloadInMobile()).
                        groupName("download_video_img_" + downloadObject.DOWNLOAD_KEY).
                        bizType(16).
                        downloaderProcess(true).
                        build();

                File file = new File(filePath);
                DebugLog.log("DownloadImgUtil", "fileName:", fileName);
                DebugLog.log("DownloadImgUtil", "filePath:", filePath);

                // An existing file gets no download and no message, so the handler hears nothing
                // for it.
                if (!file.exists()) {
                    FileDownloadManager.downloadFile(QyContext.getAppContext(), downloadObj, new EmptyDownloadCallback() {
                        @Override
                        public void onComplete(FileDownloadObject downloadObject) {
                            // The callback parameter shadows the outer downloadObject, so
                            // message.obj is the finished FileDownloadObject, not the video.
                            Message message = new Message();
                            message.what = 40;
                            message.arg1 = 1;
                            message.obj = downloadObject;
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }, "downloadImg");
    }

    private static String getImgUrl(DownloadObject item, boolean isAlbumImg) {
        return isAlbumImg ? item.fDownloadRequestUrl : item.imgUrl;
    }

    public static String getImgDisplayUrl(DownloadObject item, boolean isAlbumImg) {
        int imgUrlState = item.imgUrlState;
        boolean isImgUrlComplete = imgUrlState == 3 || (isAlbumImg ? imgUrlState == 2 : imgUrlState == 1);

        if (isImgUrlComplete) {
            String fileName = buildImgFileName(item, isAlbumImg);
            if (fileName != null) {
                return "file://" + (item.getSaveDir() + fileName);
            }
            return getImgUrl(item, isAlbumImg);
        } else {
            return getImgUrl(item, isAlbumImg);
        }
    }

    public static void downloadAlbumImg(final DownloadObject downloadObject, final Handler handler) {
        if (downloadObject == null) {
            return;
        }

        if (downloadObject.imgUrlState == 2 || downloadObject.imgUrlState == 3) {
            return;
        }

        if (isLowSpecDevice()) {
            return;
        }

        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("download-downloadAlbumImg");

                String albumFileName = buildImgFileName(downloadObject, true);
                if (albumFileName == null) {
                    return;
                }

                String albumFilePath = downloadObject.getSaveDir() + albumFileName;
                FileDownloadObject downloadObj = new FileDownloadObject.Builder().
                        url(downloadObject.fDownloadRequestUrl).
                        filename(albumFileName).
                        filepath(albumFilePath).
                        allowedInMobile(DownloadExternalHelper.isAllowDownloadInMobile()).
                        groupName("download_video_albumImg_" + downloadObject.DOWNLOAD_KEY).
                        bizType(16).
                        downloaderProcess(true).
                        build();

                File file = new File(albumFilePath);
                DebugLog.log("DownloadImgUtil", "albumFileName:", albumFileName);
                DebugLog.log("DownloadImgUtil", "albumFilePath:", albumFilePath);

                if (!file.exists()) {
                    FileDownloadManager.downloadFile(QyContext.getAppContext(), downloadObj, new EmptyDownloadCallback() {
                        @Override
                        public void onComplete(FileDownloadObject downloadObject) {
                            Message message = new Message();
                            message.what = 40;
                            message.arg1 = 2;
                            message.obj = downloadObject;
                            handler.sendMessage(message);
                        }
                    });
                }
            }
        }, "downloadAlbumImg");
    }

    /**
     * Keeps everything from the last '.' of the URL as the suffix, so "a/b/c.jpg" gives "img.jpg"
     * or "albumImg.jpg"; with no '.' the name is just "img" or "albumImg". Returns null only for a
     * null URL.
     */
    private static String buildImgFileName(DownloadObject item, boolean isAlbumImg) {
        String imgUrl = getImgUrl(item, isAlbumImg);
        if (imgUrl == null) {
            return null;
        }
        String suffix = "";
        int start = imgUrl.lastIndexOf(".");
        if (start != -1) {
            suffix = imgUrl.substring(start);
        }

        return isAlbumImg ? "albumImg" + suffix : "img" + suffix;
    }

    private static boolean isLowSpecDevice() {
        boolean result = false;
        if (CommonUtils.isLowSpecificationDevice(QyContext.getAppContext())) {
            DebugLog.d("DownloadImgUtil", "isLowSpecificationDevice");
            result = true;
        }
        return result;
    }

    /**
     * Leaves the four non-completion callbacks empty so the anonymous subclasses above supply only
     * onComplete; starts, aborts and errors are dropped silently.
     */
    private static abstract class EmptyDownloadCallback implements FileDownloadCallback {
        @Override
        public void onStart(FileDownloadObject downloadObject) {
        }

        @Override
        public void onDownloading(FileDownloadObject downloadObject) {
        }

        @Override
        public void onAbort(FileDownloadObject downloadObject) {
        }

        @Override
        public void onError(FileDownloadObject downloadObject) {
        }
    }
}
