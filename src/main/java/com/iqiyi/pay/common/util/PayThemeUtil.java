/*
 * Builds the colour and picture-name themes for the common and Qidou cashier pages from the JSON
 * string returned by PayBaseInfoUtils.getPayTheme. Each read method starts from its own default
 * theme and replaces only the fields whose keys appear in the JSON. An empty string, or JSON that
 * fails to parse, leaves every default in place. Nothing is cached, so every call reads and parses
 * the JSON again.
 */
package com.iqiyi.pay.common.util;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.log.DbLog;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.common.models.CommonTheme;
import com.iqiyi.pay.qidou.models.QidouTheme;

import org.json.JSONException;
import org.json.JSONObject;

public class PayThemeUtil {
    /**
     * Returns main, text and market colours plus loading and success picture names. For example,
     * the JSON {"commonMainColor":"#000000"} gives that main colour, and the other four fields
     * keep their defaults.
     */
    public static CommonTheme readCommonTheme() {
        String themeJson = PayBaseInfoUtils.getPayTheme();
        CommonTheme theme = defaultCommonTheme();
        if (!BaseCoreUtil.isEmpty(themeJson)) {
            try {
                JSONObject jsonObject = new JSONObject(themeJson);

                // Each key is guarded by has() because optString returns an empty string for a
                // missing key, which would wipe out the default.
                if (jsonObject.has("commonMainColor")) {
                    theme.commonMainColor = jsonObject.optString("commonMainColor");
                }

                if (jsonObject.has("commonTextColor")) {
                    theme.commonTextColor = jsonObject.optString("commonTextColor");
                }

                if (jsonObject.has("commonMarketColor")) {
                    theme.commonMarketColor = jsonObject.optString("commonMarketColor");
                }

                if (jsonObject.has("commonLoadingPicName")) {
                    theme.commonLoadingPicName = jsonObject.optString("commonLoadingPicName");
                }

                if (jsonObject.has("commonSuccessPicName")) {
                    theme.commonSuccessPicName = jsonObject.optString("commonSuccessPicName");
                }
            } catch (JSONException e) {
                DbLog.e(e.getMessage());
            }
        }
        return theme;
    }

    /**
     * Creates a new instance on every call, so changing a returned theme does not affect later
     * reads.
     */
    private static CommonTheme defaultCommonTheme() {
        CommonTheme theme = new CommonTheme();
        theme.commonMainColor = "#ff7e00";
        theme.commonTextColor = "#ffffff";
        theme.commonMarketColor = "#ff7e00";

        theme.commonLoadingPicName = "p_animation_1";
        theme.commonSuccessPicName = "p_loading_3";

        return theme;
    }

    /**
     * Reads the same five fields as readCommonTheme, using the same key-by-key override. It also
     * reads the top bar background and text colours, the banner background colour and the top back
     * picture name.
     */
    public static QidouTheme readQidouTheme() {
        String themeJson = PayBaseInfoUtils.getPayTheme();
        QidouTheme theme = defaultQidouTheme();
        if (!BaseCoreUtil.isEmpty(themeJson)) {
            try {
                JSONObject jsonObject = new JSONObject(themeJson);

                if (jsonObject.has("commonMainColor")) {
                    theme.commonMainColor = jsonObject.optString("commonMainColor");
                }

                if (jsonObject.has("commonTextColor")) {
                    theme.commonTextColor = jsonObject.optString("commonTextColor");
                }

                if (jsonObject.has("commonMarketColor")) {
                    theme.commonMarketColor = jsonObject.optString("commonMarketColor");
                }

                if (jsonObject.has("commonTopBackColor")) {
                    theme.commonTopBackColor = jsonObject.optString("commonTopBackColor");
                }

                if (jsonObject.has("commonTopTextColor")) {
                    theme.commonTopTextColor = jsonObject.optString("commonTopTextColor");
                }

                if (jsonObject.has("commonBannerBackColor")) {
                    theme.commonBannerBackColor = jsonObject.optString("commonBannerBackColor");
                }

                if (jsonObject.has("commonLoadingPicName")) {
                    theme.commonLoadingPicName = jsonObject.optString("commonLoadingPicName");
                }

                if (jsonObject.has("commonSuccessPicName")) {
                    theme.commonSuccessPicName = jsonObject.optString("commonSuccessPicName");
                }

                if (jsonObject.has("commonTopBackPicName")) {
                    theme.commonTopBackPicName = jsonObject.optString("commonTopBackPicName");
                }
            } catch (JSONException e) {
                DbLog.e(e.getMessage());
            }
        }
        return theme;
    }

    /**
     * The three colour and two picture defaults repeat those in defaultCommonTheme, so a change to
     * a shared default has to be made in both places.
     */
    private static QidouTheme defaultQidouTheme() {
        QidouTheme theme = new QidouTheme();
        theme.commonMainColor = "#ff7e00";
        theme.commonTextColor = "#ffffff";
        theme.commonMarketColor = "#ff7e00";

        theme.commonTopBackColor = "#3d3d40";
        theme.commonTopTextColor = "#ffffff";

        theme.commonBannerBackColor = "#ff6201";

        theme.commonLoadingPicName = "p_animation_1";
        theme.commonSuccessPicName = "p_loading_3";

        theme.commonTopBackPicName = "p_arrow_12";

        return theme;
    }
}
