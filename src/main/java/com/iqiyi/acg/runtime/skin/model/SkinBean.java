/*
 * Gson-mapped data holder for a skin. It carries a theme flag for the status bar style, a map of
 * named color strings and a config block, and the nested InfoBean declares no fields.
 */
package com.iqiyi.acg.runtime.skin.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.Map;

public class SkinBean extends AcgSerializeBean{

    public Theme theme;
    public Map<String, String> colors;
    public Config config;

    public static class InfoBean extends AcgSerializeBean {

    }

    public static class Theme extends AcgSerializeBean {
        @SerializedName("statusbar_dark_theme")
        public boolean statusBarDarkTheme;
    }

    public static class Config extends AcgSerializeBean {
        /**
         * The annotation value, not the field name, must match the JSON key for this height to be
         * filled.
         */
        @SerializedName("home_bottombar_transparent_height")
        public int menuBottomTransparentHeight;
    }

}
