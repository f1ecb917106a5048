/*
 * Loads a theme that was saved as several partition files and rebuilds it into one Theme.
 * loadTheme posts a DispatchTask. That task reads the stored record, checks it against the
 * requested name and exact version, and posts one CssLoadFileTask per partition. Each file's text
 * goes to a DispatchTaskListener, which parses it and posts a SummaryTask. SummaryTask records the
 * outcome in the record's loadStateMap and adds the style sets to the shared Theme. When every
 * partition has reported, the caller's listener gets the theme, or null if any part failed.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.style.AppTheme;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.jobquequ.JobManagerUtils;

@Deprecated
class CssLoadDispatcher {


    /**
     * Fans out one load per partition. Every early exit still reports null, so the caller always
     * hears back from this stage.
     */
    static class DispatchTask implements Runnable {
        private String themeVersion;

        private CssPartitionUtils.OnCssLoadedListener listener;

        private String themeName;

        public DispatchTask(String name,
                            String version,
                            CssPartitionUtils.OnCssLoadedListener listener) {
            this.themeVersion = version;
            this.listener = listener;
            this.themeName = name;
        }

        @Override
        public void run() {
            CardLog.d(CssPartitionUtils.CSS_TASK_LOG, "begin loading task at:", System.currentTimeMillis());

            // The record is read once, and this same instance goes to every listener. All
            // SummaryTasks therefore fill one shared loadStateMap.
            CssSharedBean bean = CssPartitionUtils.getShareBean();
            // needEqual is true here, so the saved version must compare exactly equal. A newer
            // saved version is not accepted for loading.
            if (!CssPartitionUtils.hasSavedTheme(bean, themeName, themeVersion, true)) {
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
                return;
            }
            // With no partitions no task would be posted and the listener would never be called,
            // so null is reported here instead.
            if (bean.partions <= 0) {
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
                return;
            }

            try {

                // The Theme is sized with the total style count that was recorded when the parts
                // were saved.
                Theme theme = new AppTheme(bean.count);
                theme.setVersion(themeVersion);
                theme.setName(themeName);
                String fileName;
                DispatchTaskListener taskListener;
                CssLoadFileTask task;
                for (int i = 0; i < bean.partions; i++) {
                    // Partition numbers are 1-based, matching the indexes used in file names at
                    // save time and the keys of loadStateMap.
                    fileName = CssPartitionUtils.makeFileName(themeName, themeVersion, bean.partions, i + 1);
                    if (!TextUtils.isEmpty(fileName)) {
                        taskListener = new DispatchTaskListener(listener, theme, bean, i + 1);
                        task = new CssLoadFileTask(fileName, taskListener);
                        // loadPartitionByThread returns false, so each file task is posted to the
                        // job manager under its file name rather than given its own thread.
                        if (CssPartitionUtils.loadPartitionByThread()) {
                            Thread thread = new Thread(task, "CssLoadDispatcher");
                            thread.setPriority(Thread.MAX_PRIORITY);
                            thread.start();
                        } else {
                            JobManagerUtils.post(task, 1000,
                                    0L, fileName, "DispatchTask");
                        }

                    }
                }

            } catch (Exception e) {
                CardLog.e("CssLoadDispatcher.run", e);
                if (listener != null) {
                    listener.onCssLoadFinished(null);
                }
                return;
            }

        }
    }

    /**
     * Turns one partition's text into its style sets and a success flag. Empty text or a null parse
     * result counts as a failure. Both then go to a SummaryTask.
     */
    static class DispatchTaskListener implements CssLoadFileTask.CssLoadTaskListener {

        CssPartitionUtils.OnCssLoadedListener summaryListener;
        Theme theme;
        CssSharedBean sharedBean;
        /**
         * 1-based partition number, used as this part's key in loadStateMap.
         */
        int index;

        public DispatchTaskListener(CssPartitionUtils.OnCssLoadedListener listener, Theme theme, CssSharedBean bean, int i) {
            summaryListener = listener;
            this.theme = theme;
            sharedBean = bean;
            index = i;
        }

        @Override
        public void onLoadFinished(String text) {
            boolean sucess = false;
            List<StyleSet> styleList = null;
            System.currentTimeMillis();
            if (!TextUtils.isEmpty(text)) {
                try {

                    styleList = new CssPartitionParser(text).parse();
                    sucess = styleList != null;
                } catch (Exception e) {
                    // In debug builds the parse error propagates out of this method, so no
                    // SummaryTask is posted for this part. Otherwise the part counts as failed.
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }

            }

            SummaryTask task = new SummaryTask(sucess, summaryListener, theme, sharedBean, styleList, index);
            // Each part's result is posted under the shared job group id, together with its style
            // sets.
            JobManagerUtils.post(task, 1000, 0L,
                    CssPartitionUtils.JOB_GROUP_ID, "DispatchTaskListener");
        }
    }

    /**
     * Returns at once; the loaded Theme, or null, arrives later through the listener.
     */
    public static void loadTheme(String name, String version, CssPartitionUtils.OnCssLoadedListener listener) {
        DispatchTask task = new DispatchTask(name, version, listener);
        JobManagerUtils.post(task, 1000, 0L,
                CssPartitionUtils.JOB_GROUP_ID, "CssLoadDispatcher");
    }

    /**
     * Runs once per partition result. It merges that part's styles into the shared Theme and
     * checks whether all parts are in.
     */
    static class SummaryTask implements Runnable {

        private CssPartitionUtils.OnCssLoadedListener listener;
        private boolean sucess;
        private List<StyleSet> styleList;
        private Theme theme;
        private int index;
        private CssSharedBean sharedBean;

        public SummaryTask(boolean saveSucess, CssPartitionUtils.OnCssLoadedListener listener, Theme theme, CssSharedBean bean,
                           List<StyleSet> styleList, int index) {
            this.listener = listener;
            this.theme = theme;
            this.styleList = styleList;
            this.sucess = saveSucess;
            this.index = index;
            sharedBean = bean;

        }

        @Override
        public void run() {
            boolean complete = false;
            if (sharedBean != null) {
                // The map is created on the first summary and lives on the record instance that
                // DispatchTask shared.
                if (sharedBean.loadStateMap == null) {
                    sharedBean.loadStateMap = new HashMap<Integer, Integer>();
                }
                // Keyed by partition number, with 1 for success and -1 for failure. A second
                // report for the same part overwrites the entry rather than adding one.
                sharedBean.loadStateMap.put(index, sucess ? 1 : -1);
                // Completion is counted by map size. With 4 partitions, the first three summaries
                // leave the size below 4 and stay silent; the fourth makes it 4 and triggers the
                // scan.
                if (sharedBean.partions == sharedBean.loadStateMap.size()) {
                    complete = true;
                    // From here on sucess holds the overall result across all parts, not this
                    // part's own.
                    sucess = true;
                    Collection<Integer> states = sharedBean.loadStateMap.values();
                    for (Integer i : states) {
                        if (i == -1) {
                            sucess = false;
                            break;
                        }
                    }
                }
                // Style sets are added even when another part failed, but the caller only receives
                // the Theme if all parts succeeded.
                if (CollectionUtils.valid(styleList)) {
                    for (StyleSet set : styleList) {
                        theme.putStyleSet(set);
                    }
                }

                if (complete && listener != null) {
                    listener.onCssLoadFinished(sucess ? theme : null);
                }
            }
        }
    }
}
