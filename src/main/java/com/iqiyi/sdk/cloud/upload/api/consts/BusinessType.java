package com.iqiyi.sdk.cloud.upload.api.consts;

import android.text.TextUtils;

/**
 * The business an upload belongs to, as the file's meta information names it (wsc_filetype).
 * The app gives no table of business names, so a business goes by its own type ("" for none).
 */
public class BusinessType {
    private BusinessType() {
    }

    public static String getzh(String busiType) {
        return TextUtils.isEmpty(busiType) ? "" : busiType;
    }
}
