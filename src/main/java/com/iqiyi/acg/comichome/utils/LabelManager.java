/*
 * Singleton that stores a user's gender, type and label through PluginSettings and reads them back
 * as a LabelBean. Each setter writes straight through and marks the state dirty. reset writes the
 * defaults (GenderType.DEFAULT and empty strings) only when a setter has run since the last reset,
 * or on the first reset after the singleton is created. No values are held in memory, so each
 * getLabelBean call reads the stored settings.
 */
package com.iqiyi.acg.comichome.utils;

import android.text.TextUtils;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LabelManager {

    private static LabelManager sInstance;

    /**
     * Starts true, so the first reset writes defaults even if nothing was set earlier.
     */
    private boolean needsReset = true;

    private LabelManager() {

    }

    private int readGender() {
        // A missing key reads as 0, which is GenderType.DEFAULT.
        int gender = PluginSettings.getInstance(AppGlobals.appContext).getIntOrDefault("LabelManagerGanderSP", 0);

        return gender;
    }

    public static synchronized LabelManager getInstance() {
        if (sInstance == null) {
            sInstance = new LabelManager();
        }
        return sInstance;
    }

    private String readLabel() {
        String string = PluginSettings.getInstance(AppGlobals.appContext).getString("LabelManagerLabelSP");
        // Null or empty becomes "", so callers never get null here.
        if (TextUtils.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    private String readType() {
        String string = PluginSettings.getInstance(AppGlobals.appContext).getString("LabelManagerTypeSP");
        if (TextUtils.isEmpty(string)) {
            string = "";
        }
        return string;
    }

    public void setGender(@GenderType int gender) {
        needsReset = true;

        PluginSettings.getInstance(AppGlobals.appContext).putInt2("LabelManagerGanderSP", gender);
    }

    public void setType(String Type) {
        needsReset = true;
        PluginSettings.getInstance(AppGlobals.appContext).putString2("LabelManagerTypeSP", Type);
    }

    public void setLabel(String label) {
        needsReset = true;
        PluginSettings.getInstance(AppGlobals.appContext).putString2("LabelManagerLabelSP", label);
    }

    public LabelBean getLabelBean() {
        LabelBean labelBean = new LabelBean();
        labelBean.gender = readGender();
        labelBean.type = readType();
        labelBean.label = readLabel();
        return labelBean;
    }

    /**
     * The three setters each set needsReset back to true. It must be cleared after them, or it
     * would stay true and every reset would write again.
     */
    public void reset() {
        if (needsReset) {
            setGender(GenderType.DEFAULT);
            setType("");
            setLabel("");

            needsReset = false;

        }
    }


    public static class LabelBean extends AcgSerializeBean {
        public int gender;
        public String type;
        public String label;
    }


    /**
     * Kept in source only; marks int parameters that take one of the constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderType {
        int DEFAULT = 0;
        int MALE = 1;
        int FEMALE = 2;
    }
}
