/*
 * Adapts a JSON passport response to a Void callback by reading its "code" field. "A00000" reports
 * success; "P00181" reports failure with the code kept in front of the message; any other code
 * reports failure with the plain message. For "P00141", it also reads a restriction block and
 * stores the next allowed update time for the avatar, nickname or self-introduction through
 * PassportSpHelper.
 */
package com.iqiyi.passportsdk.callback;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

public class PCallback implements ICallback<JSONObject> {

    /**
     * Wrapped callback. Every forward checks it for null, so with no callback the results are
     * simply dropped, though the P00141 bookkeeping still runs.
     */
    private ICallback<Void> iCallback;

    // r_page 页面的标记
    private String rPage;
    // b_type 按钮的标记
    private String bType;
    private String reqUrl;

    public PCallback(ICallback<Void> iCallback) {
        this.iCallback = iCallback;
    }

    public PCallback(ICallback<Void> iCallback, String rPage, String bType, String reqUrl) {
        this.iCallback = iCallback;
        this.rPage = rPage;
        this.bType = bType;
        this.reqUrl = reqUrl;
    }

    @Override
    public void onFailed(Object error) {
        if (iCallback != null) {
            iCallback.onFailed(error);
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        String code = object.optString("code");
        String msg = object.optString("msg");
        // "A00000" is the only success code here, and the Void callback receives null as its
        // value.
        if ("A00000".equals(code)) {
            if (iCallback != null) {
                iCallback.onSuccess(null);
            }
        } else if ("P00181".equals(code)) {
            if (iCallback != null) {
                // The code is joined to the message with '#', so msg "x" arrives as "P00181#x".
                iCallback.onFailed("P00181#" + msg);
            }
        } else {
            if (iCallback != null) {
                // Failure is reported before the limit handling below, so the callback fires even
                // when the response has no "data" block.
                iCallback.onFailed(msg);
            }
            if ("P00141".equals(code)) {
                JSONObject data = JsonUtil2.getJsonObject(object, "data");
                // "nextTime" arrives as a string inside "data" and is parsed to a Long before the
                // positive check.
                Long nextTime = StringUtils2.parseLong(JsonUtil2.getStringValue(data, "nextTime"));
                String restrictField = JsonUtil2.getStringValue(data, "restrictField");
                Logger.log("PCallback", "passport limit time : " + restrictField + " , " + nextTime);
                // 头像限制
                if ("ICON".equals(restrictField) && nextTime > 0) {
                    // Slot indexes are ICON 1, NICKNAME 0 and SELF_INTRO 2. A nextTime of 0 or
                    // less, or any other restrictField, stores nothing.
                    PassportSpHelper.setNextUpdateTime(1, nextTime);
                } else if ("NICKNAME".equals(restrictField) && nextTime > 0) {
                    PassportSpHelper.setNextUpdateTime(0, nextTime);
                } else if ("SELF_INTRO".equals(restrictField) && nextTime > 0) {
                    PassportSpHelper.setNextUpdateTime(2, nextTime);
                }
            }
        }
    }
}
