package org.velreren.context.mode;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's area mode and text language, taken from the system's locale: Taiwan mode for a
 * Taiwanese locale, mainland mode else; traditional texts for Taiwan and Hong Kong.
 */
public class ModeContext {
    private static volatile AreaMode sAreaMode;

    private ModeContext() {
    }

    private static AreaMode areaMode() {
        if (sAreaMode == null) {
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            String script = locale.getScript();
            AreaMode.Lang lang;
            if ("TW".equalsIgnoreCase(country)) {
                lang = AreaMode.Lang.TW;
            } else if ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)
                    || "Hant".equalsIgnoreCase(script)) {
                lang = AreaMode.Lang.HK;
            } else {
                lang = AreaMode.Lang.CN;
            }
            AreaMode.Mode mode = lang == AreaMode.Lang.TW ? AreaMode.Mode.TW : AreaMode.Mode.ZH;
            sAreaMode = new AreaMode(mode, lang);
        }
        return sAreaMode;
    }

    public static AreaMode.Mode getAreaMode() {
        return areaMode().getMode();
    }

    public static AreaMode.Lang getSysLang() {
        return areaMode().getSysLang();
    }

    public static boolean isTaiwanMode() {
        return getAreaMode() == AreaMode.Mode.TW;
    }

    public static boolean isChinaMode() {
        return getAreaMode() == AreaMode.Mode.ZH;
    }

    public static boolean isTraditional() {
        return getSysLang() != AreaMode.Lang.CN;
    }

    public static boolean isSimplified() {
        return getSysLang() == AreaMode.Lang.CN;
    }

    /**
     * "zh_CN", "zh_TW" or "zh_HK".
     */
    public static String getSysLangString() {
        return "zh_" + getSysLang().name();
    }

    /**
     * "cn" or "tw".
     */
    public static String getAreaModeCode() {
        return isTaiwanMode() ? "tw" : "cn";
    }

    /**
     * The area and language of the pingbacks: "cn_s", "cn_t", "tw_t" ...
     */
    public static String getPingbackMode() {
        return getAreaModeCode() + "_" + (isTraditional() ? "t" : "s");
    }

    /**
     * The area query parameters of a request: "app_lm=cn&lang=zh_CN".
     */
    public static String getAreaModeString() {
        return "app_lm=" + getAreaModeCode() + "&lang=" + getSysLangString();
    }

    /**
     * The area parameters of the mainland's services, in the current language.
     */
    public static String getAreaModeString4CN() {
        return "app_lm=cn&lang=" + getSysLangString();
    }

    /**
     * The url with the area parameters added, where it has none.
     */
    public static String appendLocalParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque() || uri.getQueryParameter("app_lm") != null) {
            return url;
        }
        return uri.buildUpon()
                .appendQueryParameter("app_lm", getAreaModeCode())
                .appendQueryParameter("lang", getSysLangString())
                .build().toString();
    }
}
