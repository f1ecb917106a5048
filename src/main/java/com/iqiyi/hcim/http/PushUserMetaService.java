/*
 * Singleton client for per-user push metadata. It reads the SDK config once, keeps the service
 * name as mDomain, and builds one HttpRequester whose paths start at the user id. Each of get,
 * add, update, delete, mute and unmute sends the token as a parameter, and every reply goes
 * through HttpRequester.parseResponse and PushUserMeta.fill inside HttpResult.fill. The host is a
 * fixed one for ITALK, the EnvironmentHelper host for PAOPAO, CMC and TOUTIAO, and null otherwise.
 */
package com.iqiyi.hcim.http;

import android.os.Bundle;

import com.iqiyi.hcim.constants.Business;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.PushUserMeta;

import java.util.Collection;

public class PushUserMetaService implements PushUserMetaApi {
    private static class SingletonHolder {
        /**
         * Built once through the holder class on the first getInstance call.
         */
        private static final PushUserMetaApi instance = new PushUserMetaService();
    }

    public static PushUserMetaApi getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The service name is kept after construction because toJson needs it for each add and update
     * body.
     */
    private final String mDomain;
    private final HttpRequester mRequester;

    /**
     * Private, so getInstance is the only way to obtain a client.
     */
    private PushUserMetaService() {
        HCConfig config = HCSDK.getInstance().getConfig();
        String version = config.getClientVersion();
        mDomain = config.getServiceName();
        // Same template layout as the device client but under usermeta; the placeholders are left
        // for HttpRequester to fill.
        mRequester = new HttpRequester("https://@host()/api/public/usermeta/@path(domain)/", getHost(config.getBusiness()),
                version, mDomain);
    }

    /**
     * Returns null for any business other than ITALK, PAOPAO, CMC and TOUTIAO, and that null is
     * what HttpRequester then receives as the host.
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
    public HttpResult<PushUserMeta> get(String token, String userId) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // get reads from the bare user id path, the same path that add posts to.
        return HttpResult.fill(mRequester.get(userId, params), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult<PushUserMeta> add(String token, String userId, PushUserMeta userMeta) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // add posts to u1 while update posts to u1/update, and both serialize the meta with
        // mDomain.
        return HttpResult.fill(mRequester.post(userId, params, userMeta.toJson(mDomain)), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult<PushUserMeta> update(String token, String userId, PushUserMeta userMeta) {
        Bundle params = new Bundle();
        params.putString("token", token);
        String path = String.format("%s/update", userId);
        return HttpResult.fill(mRequester.post(path, params, userMeta.toJson(mDomain)), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult delete(String token, String userId) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // Delete uses submit on u1/delete and sends only the token.
        String path = String.format("%s/delete", userId);
        return HttpResult.fill(mRequester.submit(path, params), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult<PushUserMeta> mute(String token, String userId, Collection<String> muteusers, Collection<String> mutegroups) {
        Bundle params = new Bundle();
        params.putString("token", token);
        // A null collection is left out entirely, so a mute call with both null sends just the
        // token to u1/mute.
        if(muteusers != null) {
            // The false flag here and the true flag in unmute are the only difference in how the
            // two methods encode the lists.
            params.putString("muteusers", mRequester.toParam(muteusers, false));
        }
        if(mutegroups != null) {
            params.putString("mutegroups", mRequester.toParam(mutegroups, false));
        }
        String path = String.format("%s/mute", userId);
        return HttpResult.fill(mRequester.submit(path, params), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

    @Override
    public HttpResult<PushUserMeta> unmute(String token, String userId, Collection<String> muteusers, Collection<String> mutegroups) {
        Bundle params = new Bundle();
        params.putString("token", token);
        if(muteusers != null) {
            params.putString("muteusers", mRequester.toParam(muteusers, true));
        }
        if(mutegroups != null) {
            params.putString("mutegroups", mRequester.toParam(mutegroups, true));
        }
        // Unmute goes to u1/mute/delete, following the same /delete suffix that delete uses.
        String path = String.format("%s/mute/delete", userId);
        return HttpResult.fill(mRequester.submit(path, params), new ResponseParser<PushUserMeta>() {
            @Override
            public PushUserMeta parse(String value) {
                return convert(value);
            }

            public PushUserMeta convert(String value) {
                return PushUserMeta.fill(HttpRequester.parseResponse(value));
            }
        });
    }

}
