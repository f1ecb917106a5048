/*
 * Entry point and shared helpers for saving a theme's CSS as several files and loading it back.
 * loadTheme and saveTheme hand off to the load and save dispatchers. What is on disk is described
 * by one JSON record in shared preferences: theme name, version, partition count, split-logic
 * version and style count. hasSavedTheme compares a request against that record, and makeFileName
 * builds each part's path in the app files directory.
 */
package org.velreren.basecard.v3.style.parser.partition;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;

/**
 * This class is used for save theme in several file to improve performance
 * 该类通过将大型样式表拆分成若干文件进行反序列化，提升性能；
 */

public final class CssPartitionUtils {

    /**
     * Group id under which dispatch and summary jobs are posted. saveTheme in CssSaveDispatcher
     * posts under the same literal value.
     */
    public static final String JOB_GROUP_ID = "dispatch_css_serial";


    /**
     * Number of parts a large theme is split into. hasSavedTheme accepts only a record with this
     * count, so a one-part save is never reported as saved.
     */
    public final static int PARTIAL_FILE_COUNT = 4;

    /**
     * 拆分策略版本号
     */
    public static final String LOGIC_VERSION = "4.0";


    public static final String CSS_TASK_LOG = "CSS";
    private static final String SHARE_KEY = "partial_css";

    /**
     * synchronized covers only the hand-off; the actual load runs later as a posted job.
     */
    public static synchronized void loadTheme(final String name, final String version, OnCssLoadedListener listener) {

        CssLoadDispatcher.loadTheme(name, version, listener);
    }

    public static synchronized void saveTheme(String text, List<Integer> indexs, String version, String name, OnCssSavedListener listener) {
        CssSaveDispatcher.saveTheme(text, indexs, version, name, listener);
    }

    /**
     * Returning false sends every partition load through the job manager.
     */
    static boolean loadPartitionByThread() {

        return false;
    }

    /**
     * Example: name "main", version "1.2", parts 4, index 2 gives filesDir/main_1.2_4.0_4_2.cs. An
     * empty name or version gives an empty string, which callers skip.
     */
    public static String makeFileName(String themeoName, String version, int parts, int index) {
        String fileName;
        if (TextUtils.isEmpty(themeoName) || TextUtils.isEmpty(version)) {
            fileName = "";
        } else {
            String rootPath = CardContext.getContext().getFilesDir() + File.separator;

            fileName = rootPath + themeoName + "_" + version + "_" + LOGIC_VERSION + "_" + String.valueOf(parts) + "_" + String.valueOf(index) + ".cs";
        }
        return fileName;
    }

    public static synchronized boolean hasSavedTheme(String themeoName, String version, boolean needEqual) {
        CssSharedBean bean = getShareBean();
        return hasSavedTheme(bean, themeoName, version, needEqual);
    }

    /**
     * A null record gives false. With needEqual, compareVersion must return 0; without it, a saved
     * version comparing greater also counts.
     */
    static boolean hasSavedTheme(CssSharedBean sharedBean, String name, String version, boolean needEqual) {
        if (sharedBean != null) {
            if (TextUtils.equals(name, sharedBean.themeName) && TextUtils.equals(LOGIC_VERSION, sharedBean.logicVersion)
                    && sharedBean.partions == PARTIAL_FILE_COUNT) {
                if (needEqual) {
                    return StringUtils.compareVersion(sharedBean.themeVersion, version) == 0;
                } else {
                    return StringUtils.compareVersion(sharedBean.themeVersion, version) >= 0;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed; parse errors are
     * swallowed.
     */
    static synchronized CssSharedBean getShareBean() {
        CssSharedBean sharedBean = null;
        String json = SharedPreferencesFactory.get(CardContext.getContext(), SHARE_KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                sharedBean = GsonParser.getInstance().parse(json, CssSharedBean.class);
            } catch (Exception e) {

            }
        }
        return sharedBean;
    }

    /**
     * Returns false if serializing or storing the record throws.
     */
    static synchronized boolean setShareBean(CssSharedBean sharedBean) {
        boolean sucess = true;
        try {
            String json = GsonParser.getInstance().toJson(sharedBean);
            SharedPreferencesFactory.set(CardContext.getContext(), SHARE_KEY, json, true);
        } catch (Exception e) {
            sucess = false;
            CardLog.e("CssPartitionUtils", e);
        }
        return sucess;
    }


    public interface OnCssLoadedListener {
        void onCssLoadFinished(Theme theme);
    }

    public interface OnCssSavedListener {
        void onCssSaveFinished(boolean sucess);
    }


}
