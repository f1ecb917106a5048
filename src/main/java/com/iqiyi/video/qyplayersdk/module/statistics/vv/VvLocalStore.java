package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;
import android.content.SharedPreferences;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayerGlobals;
import org.velreren.android.pingback.biz.PingbackMaker;
import org.velreren.android.pingback.contract.PlayerPingbackModel;
import org.velreren.context.QyContext;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The vvs saved when the page pauses (VvController.savePauseVvs): each id's parameters as JSON,
 * kept until the play's end uploads it (remove) or, if the process died first, until the next
 * player sends what is left (sendPending): a QoS id ("qos_...") as the QoS pingback (t=0), the
 * others as the vv2 pingback (t=13), as VvController uploads them.
 */
final class VvLocalStore {

    private static final String TAG = "VvLocalStore";
    private static final String PREF_NAME = "player_pending_vv";

    private VvLocalStore() {
    }

    private static SharedPreferences prefs() {
        Context context = PlayerGlobals.appContext != null ? PlayerGlobals.appContext : QyContext.getAppContext();
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    static boolean saveVv(String id, String json) {
        SharedPreferences sp = prefs();
        if (sp == null || id == null || json == null) {
            return false;
        }
        return sp.edit().putString(id, json).commit();
    }

    static void remove(String id) {
        SharedPreferences sp = prefs();
        if (sp != null && id != null) {
            sp.edit().remove(id).apply();
        }
    }

    static void sendPending() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        Map<String, ?> all = sp.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            String id = entry.getKey();
            Object value = entry.getValue();
            remove(id);
            if (!(value instanceof String)) {
                continue;
            }
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            try {
                JSONObject json = new JSONObject((String) value);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                PlayerLog.logErrorFormatted("PLAY_SDK_VV", TAG, " bad pending vv ", id);
                continue;
            }
            PlayerLog.logDebugFormatted("PLAY_SDK_VV", TAG, " send pending vv ", id);
            if (id.startsWith("qos_")) {
                PingbackMaker.qos("", params, 0L).addParam("t", "0").setGuaranteed(true).send();
            } else {
                PlayerPingbackModel model = PlayerPingbackModel.obtain();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    model.extraParam(param.getKey(), param.getValue());
                }
                model.t("13");
                model.send();
            }
        }
    }
}
