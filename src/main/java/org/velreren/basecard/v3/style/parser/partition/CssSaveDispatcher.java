/*
 * Splits a theme's CSS text into parts, writes each to its own file, and updates the stored record
 * once all writes succeed. saveTheme posts a DispatchTask. It stops early if an equal or newer
 * version is already saved, splits the text at offsets from the index list, and posts one
 * CssSaveFileTask per part. Each write marks its state on the shared CssPartialData array and
 * posts a SummaryTask. The summary that finds every part finished reports once, stores the record,
 * and schedules deletion of the previous theme's files when they differ.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;

class CssSaveDispatcher {

    static class DispatchTask implements Runnable {

        String cssText;
        List<Integer> indexList;
        String themeName;
        String themeVersion;
        CssPartitionUtils.OnCssSavedListener listener;

        public DispatchTask(String text, List<Integer> indexs, String name, String version, CssPartitionUtils.OnCssSavedListener listener) {
            cssText = text;
            indexList = indexs;
            this.listener = listener;
            themeName = name;
            themeVersion = version;
        }

        @Override
        public void run() {

            // needEqual is false, so an equal or newer saved version counts as done and is
            // reported as success without writing anything.
            if (CssPartitionUtils.hasSavedTheme(themeName, themeVersion, false)) {
                if (listener != null) {
                    listener.onCssSaveFinished(true);
                }
                return;
            }
            CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "begin saving task at:" + System.currentTimeMillis());
            if (TextUtils.isEmpty(cssText) || CollectionUtils.isNullOrEmpty(indexList)) {
                if (listener != null) {
                    listener.onCssSaveFinished(false);
                }
                return;
            }
            // Each entry is used as an end offset in cssText and counted as one style.
            int totalCount = indexList.size();
            int textLength = cssText.length();
            // More than PARTIAL_FILE_COUNT entries gives 4 parts; otherwise the whole text goes
            // into 1 part.
            int partions = totalCount > CssPartitionUtils.PARTIAL_FILE_COUNT ? CssPartitionUtils.PARTIAL_FILE_COUNT : 1;
            // Integer division, so the remainder goes to the last part. Example: 10 entries gives
            // avrCount 2. Parts end at indexList[1], [3], [5] and then at the text length, holding
            // 2, 2, 2 and 4 styles.
            int avrCount = totalCount / partions;

            CssPartialData[] dataArray = new CssPartialData[partions];

            for (int i = 0; i < partions; i++) {
                // Each part starts where the previous one ended, so together the parts cover the
                // text with no gap.
                int start = i == 0 ? 0 : dataArray[i - 1].text_end;
                int end = i == partions - 1 ? textLength : indexList.get((i + 1) * avrCount - 1);
                CssPartialData data = new CssPartialData();
                data.text_end = end;
                data.count = i == partions - 1 ? totalCount - i * avrCount : avrCount;
                data.index = i + 1;
                // substring throws if the offsets are out of range or decreasing, ending this task
                // before any file is posted.
                data.data = cssText.substring(start, end);

                dataArray[i] = data;
            }

            String fileName;
            CssSaveFileTask task;
            for (CssPartialData data : dataArray) {
                if (data == null) continue;
                // Each task gets its own listener, but all share dataArray, so every summary can
                // see every part.
                DispatchTaskListener taskListener = new DispatchTaskListener(dataArray, themeName, themeVersion, listener);
                // The count in the name is always PARTIAL_FILE_COUNT, matching the names the
                // loader builds.
                fileName = CssPartitionUtils.makeFileName(themeName, themeVersion, CssPartitionUtils.PARTIAL_FILE_COUNT, data.index);
                task = new CssSaveFileTask(data, fileName, taskListener);
                JobManagerUtils.postRunnable(task, "CssSaveDispatcher");
            }
        }

    }

    static class DispatchTaskListener implements CssSaveFileTask.CssSaveTaskListener {
        CssPartialData[] dataArray;
        CssPartitionUtils.OnCssSavedListener listener;
        String themeName;
        String themeVersion;

        public DispatchTaskListener(CssPartialData[] dataArray, String name, String version, CssPartitionUtils.OnCssSavedListener listener) {
            this.dataArray = dataArray;
            this.listener = listener;
            themeName = name;
            themeVersion = version;
        }

        @Override
        public void onSaveFinished(boolean saveSucess, String fileName, CssPartialData data) {
            if (data != null) {
                // The state is written on the shared part object before the summary is posted.
                data.state = saveSucess ? 1 : -1;
            }
            JobManagerUtils.postSerial(new SummaryTask(dataArray, themeName, themeVersion, listener), CssPartitionUtils.JOB_GROUP_ID);
        }
    }

    static class SummaryTask implements Runnable {
        CssPartialData[] dataArray;
        String themeName;
        String themeVersion;
        CssPartitionUtils.OnCssSavedListener listener;

        public SummaryTask(CssPartialData[] dataArray, String name, String version, CssPartitionUtils.OnCssSavedListener listener) {
            this.dataArray = dataArray;
            themeName = name;
            themeVersion = version;
            this.listener = listener;
        }

        @Override
        public void run() {
            boolean sucess = true;
            for (CssPartialData data : dataArray) {
                // State 0 means the part has not finished yet. -1 means it failed. 2 means the
                // result of this save was already reported.
                if (data == null || data.state == 0 || data.state == 2) {
                    return;
                }
                if (data.state == -1) {
                    sucess = false;
                }
            }
            // Marking every part 2 makes later SummaryTasks return early, so the result is
            // reported only once.
            for (CssPartialData data : dataArray) {
                data.state = 2;
            }
            // On failure the stored record and the old files are left as they were.
            if (!sucess && listener != null) {
                listener.onCssSaveFinished(false);
            }

            if (sucess) {
                // The sum equals the number of index entries and becomes the Theme size used when
                // loading.
                int total = 0;
                for (CssPartialData data : dataArray) {
                    total += data.count;
                }
                CssSharedBean bean = CssPartitionUtils.getShareBean();
                String oldName = null;
                String oldVersion = null;
                int oldCout = 0;
                // The previous name, version and count are kept so their files can be deleted
                // after the new record is stored.
                if (bean == null) {
                    bean = new CssSharedBean();
                } else {
                    oldName = bean.themeName;
                    oldVersion = bean.themeVersion;
                    oldCout = bean.partions;
                }
                bean.themeName = themeName;
                bean.themeVersion = themeVersion;
                bean.partions = dataArray.length;
                bean.logicVersion = CssPartitionUtils.LOGIC_VERSION;
                bean.count = total;
                // The listener is told whether storing the record worked, not just whether the
                // files were written.
                sucess = CssPartitionUtils.setShareBean(bean);
                if (listener != null) {
                    listener.onCssSaveFinished(sucess);
                }
                CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "finish saving task at:" + System.currentTimeMillis());
                // Old files are deleted only when something differs; with identical values the old
                // names would be the files just written. With no earlier record, the null name
                // yields empty paths and a zero count, so nothing is removed.
                if (sucess && (!TextUtils.equals(oldName, themeName) || !TextUtils.equals(oldVersion, themeVersion) || oldCout != bean.partions)) {
                    CssDeleteFileTask task = new CssDeleteFileTask(oldName, oldVersion, oldCout);
                    JobManagerUtils.postRunnable(task, "CssSaveDispatcher");
                }
            }


        }
    }

    /**
     * Takes version before name but passes them to DispatchTask as name, then version. The job is
     * posted serially under the group id value.
     */
    public static void saveTheme(String text, List<Integer> indexs, String version, String name, CssPartitionUtils.OnCssSavedListener listener) {
        DispatchTask task = new DispatchTask(text, indexs, name, version, listener);
        JobManagerUtils.postSerial(task, "dispatch_css_serial");
    }
}
