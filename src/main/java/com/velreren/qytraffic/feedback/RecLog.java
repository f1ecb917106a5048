/*
 * Keeps a diagnostic trail in two places. addLog holds timestamped lines in a bounded in-memory
 * buffer, and writeLog appends lines to a cache file that is rewritten once it grows past a size
 * limit; both forward each line to StatsReporter. getLog parses the file, adds current device,
 * network and operator state to the buffer, then snapshots the buffer and merges both sources as
 * sorted RecModel entries. addLog and writeLog are synchronized on the class, and getLog copies
 * the buffer under that same lock.
 */
package com.velreren.qytraffic.feedback;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.qytraffic.QyTraffic;
import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.FileStorage;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.velreren.qytraffic.directflow.DirectFlowUtil;
import com.velreren.qytraffic.net.basenet.BaseNetChecker;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.NetworkInfo;
import com.velreren.qytraffic.operator.OperatorHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RecLog {

    /**
     * Maximum number of lines kept in bufferList; the oldest line is dropped when a new one would
     * exceed it.
     */
    private static final int BUF_SIZE = 300;
    /**
     * File length in bytes, checked before each write. Above it, the next write passes false
     * instead of true to FileStorage.writeFile.
     */
    private static final int FILE_SIZE = 100 * 1000;
    private static final String LOG_TAG = "RecLog";
    /**
     * Checked first by addLog, writeLog and getLog. It is set true in the static block, and
     * nothing here clears it.
     */
    private static boolean enabled;

    private static  List<String> bufferList = null;

    static {
        enabled = true;
    }

    // 暂存
    public static synchronized void addLog(String... logs) {

        if (!enabled) {
            return;
        }

        if (logs == null || logs.length == 0) {
            return;
        }

        if (bufferList == null) {
            bufferList = new ArrayList<>(BUF_SIZE);
        }

        for (String log : logs) {
            // Each argument becomes its own timestamped entry. For example, addLog("a", "") at
            // time 5 stores only "5@a\n", since the empty string yields an empty line that is
            // skipped.
            String formatLog = buildLogLine(log);

            if (TextUtils.isEmpty(formatLog)) {
                continue;
            }

            // Removing index 0 drops the oldest entry, so the list stays at 300 and holds only the
            // most recent lines.
            if (bufferList.size() >= BUF_SIZE) {
                bufferList.remove(0);
            }
            bufferList.add(formatLog);

            com.velreren.qytraffic.operator.stats.StatsReporter.reportBuffer("TRAFFIC", "SettingFlow_buffer", formatLog);

        }
    }

    // 写入文件
    public static synchronized void writeLog(String... logs) {

        if (!enabled) {
            return;
        }

        if (logs == null || logs.length == 0) {
            return;
        }

        // All arguments share one timestamp and are written as a single block. For example,
        // writeLog("a", "b") at time 5 gives "5@a\n5@b\n".
        String formatLog = buildLogLine(logs);

        if (TextUtils.isEmpty(formatLog)) {
            return;
        }

        final File file = com.velreren.qytraffic.basewrapper.FileStorage.getFile(AppContextHolder.getContext(), "content_cache", "rec_log");

        if (file == null) {
            return;
        }

        FlowLog.log(LOG_TAG + "#addLog: " + file.length());

       if (file.length() > FILE_SIZE) { // file limited, delete the old file
           FileStorage.writeFile(formatLog, file.getPath(), false);
       } else {
           FileStorage.writeFile(formatLog, file.getPath(), true);
       }

        com.velreren.qytraffic.operator.stats.StatsReporter.reportFile("TRAFFIC", "SettingFlow_file", formatLog);
    }

    /**
     * Prefixes each non-empty string with the current millis and "@", one line per string. Returns
     * "" when every string is empty, and null only when there are no arguments.
     */
    private static String buildLogLine(final String... logs) {

        if (logs == null || logs.length == 0) {
            return null;
        }

        long time = System.currentTimeMillis();

        StringBuilder tmpBuilder = new StringBuilder();

        for (String log : logs) {
            if (TextUtils.isEmpty(log)) {
                continue;
            }
            tmpBuilder.append(time).append("@").append(log).append("\n");
        }

        return tmpBuilder.toString();
    }

    public static String getLog() {
        if (!enabled) {
            return "";
        }

        StringBuilder sb = null;
        long time = System.currentTimeMillis();

        try {
            File file = com.velreren.qytraffic.basewrapper.FileStorage.getFile(AppContextHolder.getContext(), "content_cache", "rec_log");

            String fData = "";
            if(file != null) {
                FlowLog.log(LOG_TAG + "#getLog: " + file.length());

                fData = com.velreren.qytraffic.basewrapper.FileStorage.readFile(file);
            }

            // 解析log
             List<RecModel> bufferLogList = null;
            List<RecModel> fileLogList = null;

            fileLogList = parseLog(fData);

            // Operator-specific summary from the matching feedback class; it stays "" for any
            // other operator.
            String tmpLog = "";
            switch (OperatorHelper.getOperator(AppContextHolder.getContext())) {
                case CHINA_MOBILE:
                    tmpLog = CmccFeedback.getInstance().getLocalData(AppContextHolder.getContext());
                    break;
                case CHINA_TELECOM:
                    tmpLog = CtccFeedback.getInstance().getLocalData(AppContextHolder.getContext());
                    break;
                case CHINA_UNICOM:
                    tmpLog = CuccFeedback.getInstance().getLocalData(AppContextHolder.getContext());
                    break;
                default:
                    break;
            }

            // These state lines go through addLog, so they enter the buffer before it is copied
            // below and appear in this report. They also remain in the buffer for later reports,
            // pushing out older lines.
            addLog(NetworkInfo.getDeviceId(AppContextHolder.getContext()),
                    NetworkInfo.getNetworkName(AppContextHolder.getContext()),
                    NetworkInfo.getSimOperator(AppContextHolder.getContext()),
                    NetworkInfo.getOperatorCode(AppContextHolder.getContext()),
                    "CurrentOperator:" + OperatorHelper.getOperatorId(AppContextHolder.getContext()),
                    "isTWMode:" + NetworkInfo.isTWMode(),
                    "useBaseNet:" + (!QyTraffic.isEnabled() && BaseNetChecker.isAvailable()),
                    tmpLog,
                    DirectFlowUtil.getDebugInfo(AppContextHolder.getContext(), "resume"),
                    "PhoneStatePermission:" + (ContextCompat.checkSelfPermission(AppContextHolder.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)

            );

            List<String> bufferSnapshot;
            // Copying under the same monitor that addLog holds means parsing below runs without
            // blocking writers and never sees a half-updated list.
            synchronized (RecLog.class) {
                bufferSnapshot = bufferList == null ? null : new ArrayList<>(bufferList);
            }
            int bufferSize = bufferSnapshot == null ? 0 : bufferSnapshot.size();

            if (bufferSize > 0) {
                bufferLogList  = new ArrayList<>(bufferSize);

                SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);
                int idx = 0;
                for (String line : bufferSnapshot) {
                    if (idx++ == 0) { // 第一条
                        // Buffered lines already end with "\n", so once joined, the marker with
                        // the buffer count and file length lands on its own line right after the
                        // first entry.
                        line += "@BUFFER_FLAG_FIRST@BUFFER_SIZE=" + bufferSnapshot.size() + "@FILE_SIZE=" + (file == null ? "null" : file.length()) + "\n";
                    }

                    RecModel rm = parseLogLine(sf, line);
                    if (rm != null) {
                        bufferLogList.add(rm);
                    }
                }
            }

            // Merge file and buffer entries, ordered by timestamp
            bufferSize = bufferLogList == null ? 0 : bufferLogList.size();
            int fileLogSize = fileLogList == null ? 0 : fileLogList.size();
            if (fileLogSize + bufferSize > 0) {
                List<RecModel> logList = new ArrayList<>(fileLogSize + bufferSize);
                if (fileLogList != null) {
                    logList.addAll(fileLogList);
                }
                if (bufferLogList != null) {
                    logList.addAll(bufferLogList);
                }

                Collections.sort(logList);

                sb = joinLogs(logList);

                // The version marker is added only when there was at least one entry; otherwise sb
                // stays null and getLog returns "".
                sb.append("V:V2\n");
            }


        } catch (IllegalArgumentException | ClassCastException | UnsupportedOperationException e) {
            // Only these runtime exceptions are caught. If one is thrown before the merge, sb
            // stays null, so the result is "" without costTime.
            ExceptionReporter.report(e);
        }

        if (sb != null) {
            sb.append("costTime:").append(System.currentTimeMillis() - time).append("\n");

            return sb.toString();
        }

        return "";
    }

     private static List<RecModel> parseLog(String logStr) {
         if (TextUtils.isEmpty(logStr)) {
             return null;
         }

         // File lines are split on newlines, and lines without "@" are skipped. A non-numeric
         // prefix throws NumberFormatException, which is an IllegalArgumentException, so that line
         // is reported and dropped.
         String[] lines = logStr.split("\\n");

         if (lines.length <= 0) {
             return null;
         }

         List<RecModel> logList = new ArrayList<>(lines.length);

         SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss:SSS", Locale.US);

         StringBuilder tmp = null;
         for (String line :lines) {
             // 123@content... ; 123456789.@content
             if (!TextUtils.isEmpty(line) && line.contains("@")) {
                 try {
                     int idx = line.indexOf("@");
                     String dateStr = line.substring(0, idx);
                     String contentStr = line.substring(idx + 1);
                     long date = Long.parseLong(dateStr);

                     // For example, "123@net ok" yields time 123 and a text made of that time in
                     // MM-dd HH:mm:ss:SSS form, a space, "net ok" and a newline. Only the first
                     // "@" splits the line, so later ones stay in the content.
                     tmp = new StringBuilder(sf.format(date));
                     tmp.append(" ").append(contentStr).append("\n");

                     RecModel logModel = new RecModel();
                     logModel.time = date;
                     logModel.log = tmp;

                     logList.add(logModel);

                 } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                     ExceptionReporter.report(e);
                 }
             }
         }

         return logList;
    }

    /**
     * Same split as parseLog but for one buffer line, and without adding a newline, since buffered
     * lines already carry one. Returns null when the line lacks "@" or its prefix fails to parse.
     */
    private static RecModel parseLogLine(final SimpleDateFormat sf, String line) {
        RecModel logModel = null;

        // 123@content... ; 123456789.@content
        if (!TextUtils.isEmpty(line) && line.contains("@")) {
            try {
                int idx = line.indexOf("@");
                String dateStr = line.substring(0, idx);
                String contentStr = line.substring(idx + 1);
                long date = Long.parseLong(dateStr);

                 StringBuilder tmp = new StringBuilder(sf.format(date));
                 tmp.append(" ").append(contentStr);

                 logModel = new RecModel();
                 logModel.time = date;
                 logModel.log = tmp;

            } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
                ExceptionReporter.report(e);
            }
        }

        return logModel;
    }


    /**
     * Concatenates each entry's text in list order, skipping null entries; an empty or null list
     * gives an empty builder.
     */
    private static StringBuilder joinLogs(final List<RecModel> logList) {
        StringBuilder sb = new StringBuilder();

        if (logList == null || logList.isEmpty()) {
            return sb;
        }
        for (RecModel log :logList) {
            if (log != null) {
                sb.append(log.log);
            }
        }

        return sb;
    }
}
