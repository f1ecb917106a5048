/*
 * Calls developer endpoints that delete the master device or clear the verified phone for the
 * current user id. Each request turns off the extra common parameters, sets no callback and is
 * sent through PB's HTTP proxy, so nothing here observes the result.
 */
package com.iqiyi.pui.util;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;

import org.json.JSONObject;

public class PassportApiTest {
    public static void delMdevice() {
        HttpRequest request = HttpRequest.create(JSONObject.class);
        request.disableAddOtherParams();
        request.url("http://passport.example/apis/dev/del_master_device.action?key=" + PBUtil.getUserId());
        request.callback(null);
        PB.getHttpProxy().request(request);
    }


    public static void clear_verify_phone() {
        HttpRequest request = HttpRequest.create(JSONObject.class);
        request.disableAddOtherParams();
        request.url("http://passport.example/apis/dev/clear_verify_phone.action?uid=" + PBUtil.getUserId());
        request.callback(null);
        PB.getHttpProxy().request(request);
    }


}
