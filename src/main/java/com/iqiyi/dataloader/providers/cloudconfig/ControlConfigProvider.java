/*
 * Sends control-config requests for a page and its content. The holder class builds a single
 * instance lazily, and its constructor creates the service once. Both public fetch methods call
 * requestControlConfig with business BIZ_ALL and request type 2 or 3, which posts a JSON body of
 * the non-empty fields.
 */
package com.iqiyi.dataloader.providers.cloudconfig;

import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.control.ControlConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.CloudControlService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ControlConfigProvider {
    private CloudControlService api;

    public static ControlConfigProvider getInstance() {
        return ControlConfigProvider.InstanceHolder.INSTANCE;
    }

    /**
     * Arguments are passed by position, so contentId fills the albumId parameter (sent as
     * "albumid") and albumId fills tvid (sent as "tvid").
     */
    public Observable<ControlConfig> fetchControlConfigType2(String rpage, String contentId, String albumId) {
        return requestControlConfig(UGCCloudBizType.BIZ_ALL, rpage, contentId, albumId, 2);
    }

    public Observable<ControlConfig> fetchControlConfigType3(String rpage, String contentId, String albumId) {
        return requestControlConfig(UGCCloudBizType.BIZ_ALL, rpage, contentId, albumId, 3);
    }

    private ControlConfigProvider() {
        api = AcgApiFactory.createApi(CloudControlService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    private Observable<ControlConfig> requestControlConfig(String business, String rpage, String albumId, String tvid, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("business", business);
        if(!TextUtils.isEmpty(rpage)) {
            // rpage is Base64-encoded without line breaks from its default-charset bytes; an empty
            // rpage, tvid or albumId is left out of the body rather than sent empty.
            map.put("rpage", Base64.encodeToString(rpage.getBytes(), Base64.NO_WRAP));
        }
        if(!TextUtils.isEmpty(tvid)) {
            map.put("tvid", tvid);
        }
        if(!TextUtils.isEmpty(albumId)) {
            map.put("albumid", albumId);
        }
        // type is sent as a string, so 2 becomes "2".
        map.put("type", type + "");

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map));
        return AcgHttpUtil.callForData(api.getOperationControl(AcgHttpUtil.getCommonParams(), body));
    }

    private static class InstanceHolder {
        private static final ControlConfigProvider INSTANCE = new ControlConfigProvider();
    }
}
