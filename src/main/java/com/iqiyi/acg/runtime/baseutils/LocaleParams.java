/*
 * Adds two request parameters to a map, wsc_osl with the default locale's language code and wsc_sp
 * empty, overwriting existing values.
 */
package com.iqiyi.acg.runtime.baseutils;

import java.util.Locale;
import java.util.Map;

public class LocaleParams {
    public static void putLocaleParams(Map<String, String> params) {
        params.put("wsc_osl", currentLanguage());
        params.put("wsc_sp", "");
    }

    private static String currentLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
