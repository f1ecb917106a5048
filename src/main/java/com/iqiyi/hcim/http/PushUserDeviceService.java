/*
 * Singleton client for per-user push device records. It picks a host from the configured business,
 * builds one HttpRequester around a url template, and maps the get, add, update, delete and push
 * count calls onto paths under the user id. Each call sends the token as a request parameter and
 * hands the reply to HttpResult.fill with a parser that runs HttpRequester.parseResponse and then
 * PushUserDevice.fill. The config is read once in the private constructor, so later config changes
 * do not reach the shared instance.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.PushUserDevice;

public class PushUserDeviceService implements PushUserDeviceApi {
    /**
     * Created on the first getInstance call by the holder idiom; class initialization makes that
     * creation happen once, even across threads.
     */
    private static class SingletonHolder {
        private static final PushUserDeviceApi instance = new PushUserDeviceService();
    }

    public static PushUserDeviceApi getInstance() {
        return SingletonHolder.instance;
    }

    private final HttpRequester requester;

    private PushUserDeviceService() {
        HCConfig config = HCSDK.getInstance().getConfig();
        String version = config.getClientVersion();
        // The template keeps its @host() and @path(domain) placeholders; the host, client version
        // and service name are handed to HttpRequester alongside it.
        requester = new HttpRequester("https://@host()/api/public/userdevice/@path(domain)/", getHost(config.getBusiness()),
                version, config.getServiceName());
    }

    /**
     * ITALK gets a fixed host, PAOPAO, CMC and TOUTIAO share the host from EnvironmentHelper, and
     * any other business gets null.
     */
    private String getHost(String business) {
        Business type = Business.nameOf(business);
        switch(type) {
            case ITALK:
                return "extend-api.service.example";
            case PAOPAO:
            case CMC:
            case TOUTIAO:
                return EnvironmentHelper.getOpenApiHost();
            default:
                return null;
        }
    }

    @Override
    public HttpResult<PushUserDevice> get(String token, String userId) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // The user id alone is the path, for example u1, and the token is its only parameter.
        return HttpResult.fill(requester.get(userId, params), new ResponseParser<PushUserDevice>() {
            @Override
            public PushUserDevice parse(String value) {
                return convert(value);
            }

            public PushUserDevice convert(String value) {
                return PushUserDevice.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult add(String token, String userId, PushUserDevice device) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // Posts the device as JSON to the same u1 path that get reads from.
        return HttpResult.fill(requester.post(userId, params, device.toJson()), new ResponseParser<PushUserDevice>() {
            @Override
            public PushUserDevice parse(String value) {
                return convert(value);
            }

            public PushUserDevice convert(String value) {
                return PushUserDevice.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult update(String token, String userId, String deviceId, PushUserDevice device) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // A userId of u1 and a deviceId of d9 give the path u1/d9.
        String path = String.format("%s/%s", userId, deviceId);
        return HttpResult.fill(requester.post(path, params, device.toJson()), new ResponseParser<PushUserDevice>() {
            @Override
            public PushUserDevice parse(String value) {
                return convert(value);
            }

            public PushUserDevice convert(String value) {
                return PushUserDevice.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult delete(String token, String userId, String deviceId) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // Delete and push count both use submit rather than post, on paths such as u1/d9/delete
        // and u1/d9/pushCount, with no body argument.
        String path = String.format("%s/%s/delete", userId, deviceId);
        return HttpResult.fill(requester.submit(path, params), new ResponseParser<PushUserDevice>() {
            @Override
            public PushUserDevice parse(String value) {
                return convert(value);
            }

            public PushUserDevice convert(String value) {
                return PushUserDevice.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult updatePushCount(String token, String userId, String deviceId, int pushCount) {
        Bundle params = new Bundle();
        params.putString("token", token);
        String path = String.format("%s/%s/pushCount", userId, deviceId);
        return HttpResult.fill(requester.submit(path, params), new ResponseParser<PushUserDevice>() {
            @Override
            public PushUserDevice parse(String value) {
                return convert(value);
            }

            public PushUserDevice convert(String value) {
                return PushUserDevice.fill(HttpRequester.parseResponse(value));
            }
        });
    }

}
