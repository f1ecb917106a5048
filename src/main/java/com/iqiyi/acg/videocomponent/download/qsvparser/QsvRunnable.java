/*
 * Parses a QSV video file on a worker thread and registers it as a transfer task. run() builds a
 * QsvParser for the path, and a zero return from parse() counts as success: the album id, TV id
 * and movie name read from the parser then fill a ParamBean. Any other return falls back to a bean
 * whose ids come from the current time and whose title is the file name. Both branches derive the
 * directory, name and size from the path in the same way and pass the bean to
 * ErrorCodeFilter.addTransferTask.
 */
package com.iqiyi.acg.videocomponent.download.qsvparser;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.video.module.download.exbean.ParamBean;

import com.iqiyi.acg.videocomponent.download.transfer.ErrorCodeFilter;

/**
 * @Title: QSVRunnable
 * @description: 解析QSV
 */

public class QsvRunnable implements Runnable {

    /**
     * Full path of the QSV file, used both for parsing and for splitting into directory and name.
     */
    private String filePath;

    /**
     * Set only in run(), so reportParsedInfo may run only after a successful parse.
     */
    private QsvParser qsvParser;

    public QsvRunnable(Context context, String path) {
        this.filePath = path;
    }

    private void reportParsedInfo() {
        long albumID = qsvParser.getAlbumId();
        long tvID = qsvParser.getTvId();
        String movieName = qsvParser.getMovieName();

        // Size stays 0 when the file no longer exists, so a missing file is still reported rather
        // than failing.
        File file = new File(filePath);
        String fileDir = getFileDir(filePath);
        String fileName = getFileName(filePath);
        long length = 0L;

        if (file.exists()) {
            length = file.length();
        }
        ParamBean paramBean = new ParamBean();
        // Numeric ids are turned into strings by concatenating them with an empty string.
        paramBean.aid = "" + albumID;
        paramBean.tvid = "" + tvID;
        paramBean.imgUrl = "";
        paramBean.title = movieName;
        paramBean.fileName = fileName;
        paramBean.fileDir = fileDir;
        paramBean.fileSize = length;
        paramBean.clm = "PC客户端";
        paramBean.subTitle = "";
        paramBean.cid = 0;

        ErrorCodeFilter.addTransferTask(paramBean);
    }

    /**
     * Builds a fallback task when parsing fails, using the file name as the title.
     */
    private void reportUnparsedInfo() {
        // One millisecond timestamp serves as both aid and tvid, so the two ids of an unparsed
        // task are always equal.
        String id = "" + System.currentTimeMillis();
        File file = new File(filePath);
        String fileDir = getFileDir(filePath);
        String fileName = getFileName(filePath);
        long length = 0L;

        if (file.exists()) {
            length = file.length();
        }

        DebugLog.log("QSVRunnable", "filepath = ", filePath);
        DebugLog.log("QSVRunnable", "fileDir = ", fileDir);
        DebugLog.log("QSVRunnable", "fileName = ", fileName);
        DebugLog.log("QSVRunnable", "length = ", length);

        ParamBean paramBean = new ParamBean();
        paramBean.aid = id;
        paramBean.tvid = id;
        paramBean.fileDir = fileDir;
        paramBean.fileName = fileName;
        paramBean.fileSize = length;
        paramBean.clm = "PC客户端";
        paramBean._v = "";
        paramBean.cid = 0;
        paramBean.imgUrl = "";
        paramBean.title = fileName;
        paramBean.subTitle = "";

        ErrorCodeFilter.addTransferTask(paramBean);
    }

    @Override
    public void run() {
        DebugLog.log("QSVRunnable", "filepath = ", filePath);

        qsvParser = new QsvParser(filePath);
        // Zero means success; any other return code takes the unparsed branch.
        int ret = qsvParser.parse();

        if (ret == 0) {
            DebugLog.log("QSVRunnable", "ParseQsv success");
            DebugLog.log("QSVRunnable", "albumID = " + qsvParser.getAlbumId()
                    + " tvID " + qsvParser.getTvId() + " movieName = " + qsvParser.getMovieName()
                    + " playLength = " + qsvParser.getPlayLength());
            reportParsedInfo();
        } else {
            DebugLog.log("QSVRunnable", "ParseQsv fail");
            reportUnparsedInfo();
        }
    }

    /**
     * Returns everything before the last slash, so "/sdcard/a/movie.qsv" gives "/sdcard/a". A path
     * starting with its only slash, such as "/x.qsv", gives "". An empty path or one with no slash
     * gives null.
     */
    public static String getFileDir(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int pathIndex = filePath.lastIndexOf('/');
            if (pathIndex != -1) {
                return filePath.substring(0, pathIndex);
            }
        }
        return null;
    }

    /**
     * Cuts between the last slash and the first ".qsv" after it, so "/sdcard/a/movie.qsv" gives "movie".
     * Returns null if either marker is missing.
     */
    public static String getFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int index1 = filePath.lastIndexOf('/');
            // The match is case-sensitive, so a name ending in ".QSV" yields null.
            int index2 = filePath.indexOf(".qsv", index1 + 1);
            if (index1 != -1 && index2 != -1) {
                return filePath.substring(index1 + 1, index2);
            }
        }
        return null;
    }
}
