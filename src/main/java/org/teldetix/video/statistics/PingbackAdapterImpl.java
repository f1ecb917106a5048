/*
 * Routes each pingback request to a sender chosen by its PingbackUrlType. Most types build a
 * Pingback with a fixed endpoint, read control keys such as force_send, delay and batch out of the
 * parameter map, strip them, and send the rest. PINGBACK_V2 and the upgrade keys go through
 * PingbackMaker.act, QOS goes through PingbackMaker.qos, and LIULIANGBAO makes a plain request to
 * a URL carried in the map. The caller's map is often edited in place, so it should not be reused
 * after the call.
 */
package org.teldetix.video.statistics;

import android.text.TextUtils;

import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.request.RequestFacade;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.context.QyContext;

class PingbackAdapterImpl extends AbstractPingbackAdapter {

    /**
     * Shared parameters looked up by the value of a map's hashCode key. For LONGYUAN_ALT and
     * PINGBACK_V2 the cached entries are copied first and the caller's entries overwrite them.
     */
    private HashMap<String, HashMap> pingbackCache = new HashMap<>();

    public PingbackAdapterImpl() {
    }

    /**
     * Copies every entry onto the pingback; a null pingback or a null map makes this a no-op.
     */
    private void addParams(Pingback pingback, HashMap<String, String> httpParamsMap) {
        if (pingback == null) {
            return;
        }
        if (httpParamsMap == null) {
            return;
        }
        Iterator entries = httpParamsMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            pingback.addParam((String) entry.getKey(), (String)entry.getValue());
        }
    }

    @Override
    public void sendPingback(PingbackUrlType uType, HashMap<String, String> httpParamsMap) {
        switch (uType) {
            case LONGYUAN:
                // Rewrites the t value when it converts to -1 or -2, before any parameter is
                // copied onto the pingback; see replaceSiteId.
                replaceSiteId(StringUtils.toInt((Object)httpParamsMap.get("t"), 0), httpParamsMap);
                Pingback pingback = Pingback.instantPingback().initUrl("http://pingback.example/v5/alt/act?");
                // force_send counts only when it is exactly "true". The key is removed either way,
                // so it never reaches the pingback as a parameter.
                if (httpParamsMap.containsKey("force_send")) {
                    String forceSend = httpParamsMap.get("force_send");
                    if (!StringUtils.isEmpty(forceSend) && forceSend.equals("true")) {
                        pingback.setGuaranteed(true);
                    }
                    httpParamsMap.remove("force_send");
                }
                if (httpParamsMap.containsKey("delay")) {
                    // A delay that converts to 0 or less sets no delay; "5" delays the send by
                    // five seconds.
                    int waiting = StringUtils.toInt((Object)httpParamsMap.get("delay"), 0);
                    if (waiting > 0) {
                        pingback.setDelayTimeSeconds(waiting);
                    }
                    httpParamsMap.remove("delay");
                }
                // batch is only stripped; it sets no option here.
                if (httpParamsMap.containsKey("batch")) {
                    httpParamsMap.remove("batch");
                }
                addParams(pingback, httpParamsMap);
                pingback.send();
                break;

            case LONGYUAN_ALT:
                pingback = Pingback.instantPingback().initUrl("http://pingback.example/v5/alt/act?");
                // The merge works on a new copy, so when a hashCode key is present the caller's
                // map is left alone while sendWithOptions strips keys from the copy.
                if (this.pingbackCache != null && httpParamsMap != null && httpParamsMap.containsKey("hashCode")) {
                    HashMap<String, String> copyHashMap = new HashMap<>();
                    HashMap commonParams = this.pingbackCache.get(httpParamsMap.get("hashCode"));
                    if (commonParams != null) {
                        copyHashMap.putAll(commonParams);
                    }
                    copyHashMap.putAll(httpParamsMap);
                    sendWithOptions(pingback, copyHashMap);
                    break;
                }
                // Without a hashCode key, the caller's own map is passed on and loses its control
                // keys.
                sendWithOptions(pingback, httpParamsMap);
                break;

            case BABEL:
                sendWithOptions(Pingback.instantPingback().initUrl("http://pingback.example/act?"), httpParamsMap);
                break;

            case LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL:
                sendWithOptions(Pingback.instantPingback().initUrl("http://pingback.example/b?"), httpParamsMap);
                break;

            case PLAY_ERROR:
                pingback = Pingback.instantPingback().initUrl("http://pingback.example/v5/mbd/g_play_error?");
                addParams(pingback, httpParamsMap);
                pingback.send();
                break;

            case PINGBACK_V2:
                // A null or empty map sends nothing.
                if (BaseCollectionUtils.isEmpty(httpParamsMap)) {
                    return;
                }
                // Merged the same way as in LONGYUAN_ALT. sendAct then repeats the lookup on the
                // merged copy, which still holds hashCode.
                if (this.pingbackCache != null && httpParamsMap.containsKey("hashCode")) {
                    HashMap<String, String> copyHashMap = new HashMap<>();
                    HashMap commonParams = this.pingbackCache.get(httpParamsMap.get("hashCode"));
                    if (commonParams != null) {
                        copyHashMap.putAll(commonParams);
                    }
                    copyHashMap.putAll(httpParamsMap);
                    sendAct(copyHashMap);
                    break;
                }
                sendAct(httpParamsMap);
                break;
            case QOS:
                // The map is sent unchanged under the plycomm name, with 3000 as the third
                // argument.
                PingbackMaker.qos("plycomm", httpParamsMap, 3000L).send();
                break;
            case LIULIANGBAO:
                // The map must carry a non-empty url, or nothing is requested. Only the url is
                // used; the other entries are ignored.
                if (httpParamsMap != null && httpParamsMap.containsKey("url")) {
                    String url = httpParamsMap.get("url");
                    if (!TextUtils.isEmpty(url)) {
                        url = PingbackUtils.replaceOaidPlaceholders(url);
                        PlayerRequestImpl playerRequestImpl = new PlayerRequestSafeImpl();
                        playerRequestImpl.setRequestUrl(url);
                        playerRequestImpl.setGenericType(String.class);
                        playerRequestImpl.disableAutoAddParams();
                        // No callback is passed, so the String-typed response is not consumed
                        // here.
                        RequestFacade.executeRequest(QyContext.getAppContext(), playerRequestImpl, null, new Object[0]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one act pingback whose id is the map's t value, with net security params turned on. A
     * hashCode key pulls the cached shared params into a copy that sits under the caller's
     * entries.
     */
    private void sendAct(HashMap<String, String> httpParamsMap) {
        if (!BaseCollectionUtils.isEmpty(httpParamsMap)) {
            Pingback actPingback;
            String actId = (String) httpParamsMap.get("t");
            if (this.pingbackCache != null && httpParamsMap != null && httpParamsMap.containsKey("hashCode")) {
                HashMap<String, String> copyHashMap = new HashMap<>();
                HashMap commonParams = this.pingbackCache.get(httpParamsMap.get("hashCode"));
                if (commonParams != null) {
                    copyHashMap.putAll(commonParams);
                }
                copyHashMap.putAll(httpParamsMap);
                actPingback = PingbackMaker.act(actId, copyHashMap).setAddNetSecurityParams(true);
            } else {
                actPingback = PingbackMaker.act(actId, httpParamsMap).setAddNetSecurityParams(true);
            }
            // force_send makes the act pingback guaranteed when its value is "true"; the key is
            // then removed from the caller's map.
            if (httpParamsMap.containsKey("force_send")) {
                String forceSend = httpParamsMap.get("force_send");
                if (!StringUtils.isEmpty(forceSend) && "true".equals(forceSend)) {
                    actPingback.setGuaranteed(true);
                }
                httpParamsMap.remove("force_send");
            }
            actPingback.send();
        }
    }

    /**
     * Shared path for LONGYUAN_ALT, BABEL and LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL. It applies
     * force_send and delay to the given pingback and strips the control keys. It then sends a
     * default act unless an upgrade key is present, plus one extra act for each upgrade key whose
     * value is "upgrade".
     */
    private void sendWithOptions(Pingback pingback, HashMap<String, String> httpParamsMap) {
        replaceSiteId(StringUtils.toInt((Object)httpParamsMap.get("t"), 0), httpParamsMap);
        if (httpParamsMap.containsKey("force_send")) {
            String forceSend = httpParamsMap.get("force_send");
            if (!StringUtils.isEmpty(forceSend) && "true".equals(forceSend)) {
                pingback.setGuaranteed(true);
            }
            httpParamsMap.remove("force_send");
        }
        if (httpParamsMap.containsKey("delay")) {
            int waiting = StringUtils.toInt((Object) httpParamsMap.get("delay"), 0);
            if (waiting > 0) {
                pingback.setDelayTimeSeconds(waiting);
            }
            httpParamsMap.remove("delay");
        }
        if (httpParamsMap.containsKey("batch")) {
            httpParamsMap.remove("batch");
        }
        // Must run before the upgrade keys are removed below, because their presence is what
        // suppresses the default act.
        sendDefaultAct(httpParamsMap);
        // Each upgrade key has a fixed act id: upgrade_page_show is 22, upgrade_show is 21 and
        // upgrade_click is 20. The checks run in this order on one shared map. With both
        // upgrade_show and upgrade_click set to "upgrade", act 21 goes out and then act 20, and
        // act 20 no longer carries upgrade_show because it was removed first.
        if (httpParamsMap.containsKey("upgrade_page_show") && "upgrade".equals(httpParamsMap.get("upgrade_page_show"))) {
            httpParamsMap.remove("upgrade_page_show");
            PingbackUtils.addCommonParams(httpParamsMap);
            PingbackMaker.act("22", httpParamsMap).setAddNetSecurityParams(true).send();
        }
        if (httpParamsMap.containsKey("upgrade_show") && "upgrade".equals(httpParamsMap.get("upgrade_show"))) {
            httpParamsMap.remove("upgrade_show");
            PingbackUtils.addCommonParams(httpParamsMap);
            PingbackMaker.act("21", httpParamsMap).setAddNetSecurityParams(true).send();
        }
        if (httpParamsMap.containsKey("upgrade_click") && "upgrade".equals(httpParamsMap.get("upgrade_click"))) {
            httpParamsMap.remove("upgrade_click");
            PingbackUtils.addCommonParams(httpParamsMap);
            PingbackMaker.act("20", httpParamsMap).setAddNetSecurityParams(true).send();
        }
    }

    /**
     * Only -1 and -2 are rewritten: t="-1" becomes "ex_site_vv" and t="-2" becomes
     * "2ndscreen_050909". Any other value, including one that converts to 0, is left as it was.
     */
    private void replaceSiteId(int siteId, Map<String, String> params) {
        if (params == null) {
            return;
        }
        if (-1 == siteId) {
            params.remove("t");
            params.put("t", "ex_site_vv");
        } else if (-2 == siteId) {
            params.remove("t");
            params.put("t", "2ndscreen_050909");
        }
    }

    /**
     * Sends an act using the map's t as the act id, but only when the map is non-empty and holds
     * none of the three upgrade keys. For example, {t=20, upgrade_click=upgrade} sends nothing
     * here.
     */
    private void sendDefaultAct(HashMap<String, String> httpParamsMap) {
        if (!BaseCollectionUtils.isEmpty(httpParamsMap) && !httpParamsMap.containsKey("upgrade_show") && !httpParamsMap.containsKey("upgrade_click") && !httpParamsMap.containsKey("upgrade_page_show")) {
            PingbackMaker.act(httpParamsMap.get("t"), httpParamsMap).setAddNetSecurityParams(true).send();
        }
    }

}
