/*
 * Builds video-playback tracking events as JSON and hands them to HVTTool for sending, and at
 * startup fetches remote switches and starts a background upload of stored data. An instance is
 * prepared with initVideo, which resets its state, cleans the caller's options and keeps a copy of
 * them. Each later send call merges its own options over that copy and posts the payload build to
 * a single shared HandlerThread. Static state is shared by all instances: the handler, the cached
 * MMA fields, the send flags and the one-time upload flag. Initialize is static and works apart
 * from any instance, and its network config pull runs on the same handler thread.
 */
package com.jalsavan.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalsavan.analytics.common.HVTCommonUtil;
import com.jalsavan.analytics.common.HVTConstants;
import com.jalsavan.analytics.common.HVTNetworkUitlity;
import com.jalsavan.analytics.common.HVTTool;
import com.jalsavan.analytics.dao.HVTGetInfoFromFile;
import com.jalsavan.analytics.interfaces.HVTAgentCallbackInterface;
import com.jalsavan.analytics.interfaces.HVTAgentGetProgressInterface;
import com.jalsavan.analytics.objects.MyMessage;
import com.jalsavan.analytics.util.HParams;
import com.jalsavan.analytics.util.SPUtils;

import java.util.Iterator;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HVTAgent {
    /**
     * Starts true and is flipped to false by the first startSendHvtData call that gets past the
     * network check, so at most one upload thread is started while this class stays loaded.
     */
    private static AtomicBoolean isPostFile = new AtomicBoolean(true);
    /**
     * All instances share this one worker thread, so payload building, sending and the config pull
     * run in order, one task at a time.
     */
    private static Handler handler = initHandler();

    private String platformId;
    private JSONObject settings;
    private HVTAgentGetProgressInterface getProgress;
    private JSONObject options = new JSONObject();
    private Context context;
    private String upid;
    /**
     * Filled on first use by getDataMMA and then shared by every instance for the rest of the
     * process.
     */
    private static JSONObject mma_info;
    private static boolean isSendAll = true;
    private int heartBeatProgress = 0;
    private boolean isPause = false;

    private boolean isDestroy = false;

    private final static String TAG = HVTAgent.class.getSimpleName();
    /**
     * Starts as "manual", which send rejects with a -1 callback, so send does nothing until
     * initVideo has run and set it to "" or "auto".
     */
    private String trackType = "manual";
    private boolean isSend = true;
    private HVTAgentCallbackInterface callback;
    private int heartBeatInterval = 30;
    private boolean isAutoTrackStart = false;
    private int spend = 0;
    private Timer hvtTimer = null;

    public HVTAgent(Context context, String uId, JSONObject settings) {
        HVTCommonUtil.printLog(TAG, "HVTAgent 3");
        isSend = true;
        this.platformId = uId;
        this.settings = settings;
        this.context = context;
    }

    public HVTAgent(Context context, String uId) {
        this(context, uId, null);
    }

    /**
     * Runs during static initialisation, when the handler field is still null, so it creates and
     * starts the thread here.
     */
    private static Handler initHandler() {
        if (null == handler) {
            HandlerThread handlerThread = new HandlerThread("HVTAgent");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Call this before send: it replaces all per-video state, including any running timer. A
     * "type" of "auto" selects auto tracking. Any other value, or no type at all, leaves the ""
     * that resetInfo set, which is the only value send accepts.
     */
    public void initVideo(JSONObject video, JSONObject options) {
        HVTCommonUtil.printLog(TAG, "initVideo 2");
        if (isDestroy) {
            return;
        }
        resetInfo();
        // mergeParams rewrites options in place before the copy is taken, so the copy holds a
        // plain JSONObject under "params".
        this.mergeParams(options);
        try {
            if (!video.isNull("type") && video.getString("type").equals("auto")) {
                this.trackType = "auto";
            } else if (!video.isNull("type") && video.getString("type").equals("")) {
                this.trackType = "";
            }

            if (!video.isNull("getProgress")) {
                // The cast assumes the caller put an HVTAgentGetProgressInterface object into the
                // JSON. Any other object throws ClassCastException, which the catch below does not
                // handle.
                getProgress = (HVTAgentGetProgressInterface) video.get("getProgress");
            }

            if (!video.isNull("heartBeatInterval")) {
                this.heartBeatInterval = video.getInt("heartBeatInterval");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stores a copy one level deep, so later changes to the caller's params or info objects do
        // not reach the stored options. Null options give an empty object.
        this.options = this.collectionOptions(options);
        this.upid = this.getUpid();

    }

    private void resetInfo() {
        HVTCommonUtil.printLog(TAG, "resetInfo");
        this.trackType = "";
        this.getProgress = null;
        this.heartBeatInterval = 30;
        this.isSend = true;
        this.upid = null;
        // Set to null here, and initVideo replaces it right afterwards. While it is null,
        // collection() returns the per-call options as they are.
        this.options = null;
        this.isAutoTrackStart = false;
        this.isPause = false;
        this.heartBeatProgress = 0;
        this.spend = 0;

        if (null != hvtTimer) {
            hvtTimer.cancel();
            hvtTimer = null;
        }
    }

    /**
     * The condition picks the event: 1 is "start", 2 is "heart_beat" and 3 is "end". Any other
     * number does nothing and never calls the callback. The call is rejected with -1 unless the
     * track type is "" and the agent is not destroyed.
     */
    public void send(int condition, JSONObject options, HVTAgentCallbackInterface callback) {
        HVTCommonUtil.printLog(TAG, "send 3");
        HVTCommonUtil.printLog(TAG, "trackType = " + this.trackType);
        HVTCommonUtil.printLog(TAG, "HVTAgent.TRACK_TYPE_MANUAL = ");
        HVTCommonUtil.printLog(TAG, "isDestroy = " + isDestroy);
        HVTCommonUtil.printLog(TAG, "type = " + condition);
        if (this.trackType.equals("") && !isDestroy) {
            this.mergeParams(options);
            // Stored in a field so that sendData can report the result. A later send call replaces
            // it.
            this.callback = callback;
            switch (condition) {
                case 1:
                    sendData("start", options);
                    break;
                case 2:
                    sendData("heart_beat", options);
                    break;
                case 3:
                    sendData("end", options);
                    break;
            }
        } else if (callback != null) {
            callback.callback(-1);
        }
    }

    private void sendData(String type, JSONObject options) {
        HVTCommonUtil.printLog(TAG, "sendData 2");
        // A callback of 0 only means the event was queued on the handler thread. The actual
        // delivery result is not passed back.
        if (isSend && !isDestroy && isSendAll) {
            this.sendDataExecute(this.context, options, type);
            if (callback != null) {
                callback.callback(0);
            }
        } else {
            if (callback != null) {
                callback.callback(-1);
            }
        }
    }

    /**
     * The payload is built on the handler thread, so fields such as trackType are read when the
     * task runs, not when send was called.
     */
    private void sendDataExecute(final Context context, final JSONObject options,
                                 final String type) {
        HVTCommonUtil.printLog(TAG, "sendDataExecute");
        // The options are merged now, on the calling thread, so later changes to this.options do
        // not affect this event.
        final JSONObject collection = collection(options);
        if (this.upid == null) {
            this.upid = getUpid();
        }
        // Copied into a final local so the task stamps the id that was current when send was
        // called, even if initVideo later clears or replaces it.
        final String upid = this.upid;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                // getData also writes "upid", but the put below overwrites it with the captured
                // value.
                data = getData(collection, type);
                try {
                    data.put("upid", upid);
                } catch (JSONException e) {
                    HVTCommonUtil.printLog(TAG, e.getMessage());
                }
                HVTCommonUtil.printLog(TAG, data.toString());
                HVTTool.sendData(handler, context, data, type, platformId);
            }
        };
        handler.post(runnable);

    }

    /**
     * Later writes win. The info keys come first, then the p_ params, then the option fields and
     * MMA fields, and finally the fixed keys sv, _ua, type, upid, sr and ts, which overwrite any
     * earlier key of the same name. If a JSONException is thrown part way through, the fields
     * added so far are still returned.
     */
    private JSONObject getData(JSONObject data, String type) {
        HVTCommonUtil.printLog(TAG, "getData 2");

        JSONObject result = new JSONObject();
        try {
            result.put("v", HVTConstants.hvt_v);
            if (!data.isNull("info")) {
                JSONObject info = data.getJSONObject("info");
                Iterator<String> it = info.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    result.put(key, info.get(key));
                }
            }
            if (!result.isNull("len")) {
                // Converts seconds to milliseconds: a len of 95 becomes 95000. It is read with
                // getInt, so a fractional value is truncated first.
                result.put("len", result.getInt("len") * 1000);
            }
            if (!data.isNull("params")) {
                JSONObject params = data.getJSONObject("params");
                getDataParams(result, params);
            }
            getDataOption(result, data);
            getDataMMA(result);
            result.put("sv", HVTConstants.hvt_sv);
            result.put("_ua", this.platformId);
            result.put("type", type);
            if (this.upid == null) {
                this.upid = getUpid();
            }
            result.put("upid", this.upid);

            // Screen size is read for every event and sent as "widthxheight", for example
            // "1080x1920".
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            result.put("sr", dm.widthPixels + "x" + dm.heightPixels);
            result.put("ts", HVTCommonUtil.getTime());
        } catch (JSONException e) {
            HVTCommonUtil.printLog(TAG, e.getMessage());
        }
        HVTCommonUtil.printLog(TAG, "getData 2 last");
        return result;
    }

    /**
     * In auto mode, progress comes from the getProgress callback and spend from the field, and
     * both are multiplied by 1000. Otherwise the values are taken from the merged options. For
     * example, progress 42 becomes 42000.
     */
    private void getDataOption(JSONObject result, JSONObject data) {

        try {
            if (this.trackType.equals("auto")) {
                result.put("progress", this.getProgress != null ? this.getProgress.getProgress() * 1000 : 0);
                result.put("spend", this.spend * 1000);
            } else {
                if (!data.isNull("progress")) {
                    result.put("progress", data.getInt("progress") * 1000);
                }
                if (!data.isNull("spend")) {
                    result.put("spend", data.getInt("spend") * 1000);
                }
            }
            if (!data.isNull("api_version")) {
                // A caller-supplied api_version replaces the library version that getData wrote
                // under "v" at the start.
                result.put("v", data.get("api_version"));
            }
            if (!data.isNull("url")) {
                result.put("url", data.get("url"));
            }
            if (!data.isNull("title")) {
                result.put("title", data.get("title"));
            }
            if (!data.isNull("act_name")) {
                result.put("act_name", data.get("act_name"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getDataMMA(JSONObject result) {
        if (null == mma_info) {
            mma_info = HVTCommonUtil.getMMA(this.context);
        }
        Iterator<String> it = mma_info.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                result.put(key, mma_info.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each parameter is sent with a "p_" prefix and always as an array: {"genre":"drama"} becomes
     * "p_genre":["drama"], while an existing array is passed through unchanged.
     */
    private void getDataParams(JSONObject result, JSONObject params) {
        try {
            Iterator<String> it = params.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = params.get(key);
                if (value instanceof JSONArray) {
                    result.put("p_" + key, value);

                } else {
                    JSONArray array = new JSONArray();
                    array.put(value);
                    result.put("p_" + key, array);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private String getUpid() {
        // Gives a 32-character hex string: a random UUID with its four hyphens removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Per-call options win over the stored ones. For "params" and "info", the two objects are
     * merged key by key: stored params {a:1} plus call params {b:2} give {a:1,b:2}. Any other key
     * is simply replaced.
     */
    private JSONObject collection(JSONObject options) {
        if (options == null) {
            return collectionOptions(this.options);
        }
        if (this.options == null) {
            // Here the caller's own object is returned without copying.
            return options;
        }
        JSONObject result = collectionOptions(this.options);
        Iterator<String> it = options.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                // getJSONObject throws if either side holds a non-object under this key. The catch
                // then skips only that key.
                if (key.equals("params") || key.equals("info")) {
                    if (result.isNull(key)) {
                        result.put(key, options.get(key));
                    } else {
                        JSONObject param = result.getJSONObject(key);
                        JSONObject option = options.getJSONObject(key);
                        Iterator<String> optionsKeys = option.keys();
                        while (optionsKeys.hasNext()) {
                            String paramKey = optionsKeys.next();
                            param.put(paramKey, option.get(paramKey));
                        }
                        // The param object belongs to the copy made by collectionOptions, so
                        // writing into it does not change this.options.
                        result.put(key, param);
                    }
                } else {
                    result.put(key, options.get(key));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    private JSONObject collectionOptions(JSONObject options) {
        JSONObject result = new JSONObject();
        if (options == null) {
            return result;
        }
        Iterator<String> it = options.keys();
        while (it.hasNext()) {
            try {
                String key = it.next();
                // A params or info value that is not a JSONObject makes getJSONObject throw, and
                // that key is left out of the result.
                if (key.equals("params") || key.equals("info")) {
                    JSONObject param = new JSONObject();
                    JSONObject option = options.getJSONObject(key);
                    Iterator<String> optionsKeys = option.keys();
                    while (optionsKeys.hasNext()) {
                        String paramKey = optionsKeys.next();
                        param.put(paramKey, option.get(paramKey));
                    }
                    result.put(key, param);
                } else {
                    result.put(key, options.get(key));
                }

            } catch (JSONException e) {
                HVTCommonUtil.printLog(TAG, "collectionOptions");
            }
        }
        return result;
    }

    /**
     * Changes the caller's object: an HParams value is replaced by its getParams() result, and any
     * other non-null params value is replaced by an empty JSONObject.
     */
    private void mergeParams(JSONObject options) {
        if (options == null) {
            return;
        }
        if (!options.isNull("params")) {
            try {
                Object params = options.get("params");
                if (params instanceof HParams) {
                    options.put("params", ((HParams) params).getParams());
                } else {
                    options.put("params", new JSONObject());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void Initialize(Context context, final int reportPolicy) {
        HVTCommonUtil.printLog(TAG, "Initialize 2");
        Initialize(context, reportPolicy, null);
    }

    /**
     * Stores the untracked list and report policy right away. It then queues the config pull, and
     * only after that reads the saved send switch. Because the pull runs later on the handler
     * thread, the switch read here can still hold the value saved by an earlier pull.
     */
    public static void Initialize(final Context context, final int reportPolicy, final String[] unTracked) {
        HVTCommonUtil.printLog(TAG, "Initialize 3");
        HVTCommonUtil.setUnTracked(context, unTracked, "client");
        HVTCommonUtil.setReportPolicy(context, reportPolicy, "client");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pullOnlineConfigs(context);
            }
        };
        handler.post(runnable);
        // Defaults to "1", so the upload starts when no switch has ever been saved.
        String sendSwitch = (String) SPUtils.get(context, "hvt_send_switch", "1");
        HVTCommonUtil.printLog(TAG, "sendSwitch = " + sendSwitch);
        if (sendSwitch.equals("1")) {
            startSendHvtData(context);
        }
    }

    private static void startSendHvtData(Context context) {
        HVTCommonUtil.printLog(TAG, "startSendHvtData");
        if (HVTCommonUtil.isNetworkAvailable(context)) {
            if (isPostFile.compareAndSet(true, false)) {
                (new HVTGetInfoFromFile(context, HVTConstants.HVT_DATA_TABLE, HVTConstants.PRE_HVT_URL)).start();
                // The flag is already false after a successful compareAndSet, so this set does not
                // change it.
                isPostFile.set(false);
            }
        }
    }

    /**
     * Fetches ONLINE_CONFIG_URL + packageName + ".config" + a timestamp, and saves two keys from
     * the JSON reply. Other keys are ignored.
     */
    private static void pullOnlineConfigs(Context context) {
        HVTCommonUtil.printLog(TAG, "updateOnlineConfigs");
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (HVTCommonUtil.isNetworkAvailable(context)) {
            MyMessage message = HVTNetworkUitlity.get(HVTConstants.ONLINE_CONFIG_URL
                    + packageName + ".config" + HVTTool.getTimeStamp());
            try {
                if (message.isFlag()) {
                    String msg = message.getMsg();
                    JSONObject javaObj = new JSONObject(msg);
                    Iterator<String> iterator = javaObj.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (key.equals("sendSwitch")) {
                            String sendSwitch;
                            try {
                                sendSwitch = javaObj.getString(key);
                                // Any value other than "0" turns sending on. A value that cannot
                                // be read as a string also falls back to "1".
                                if (!sendSwitch.equals("0")) {
                                    sendSwitch = "1";
                                }
                            } catch (JSONException e) {
                                sendSwitch = "1";
                                HVTCommonUtil.printLog(TAG, e.getMessage());
                            }
                            SPUtils.put(context, "hvt_send_switch", sendSwitch);
                        }
                        if (key.equals("sendUrl")) {
                            String sendUrl;
                            try {
                                sendUrl = javaObj.getString(key);
                                // The literal strings "null" and "Null" are treated as missing and
                                // saved as an empty URL.
                                if ((sendUrl == null) || (sendUrl.equals("null")) || (sendUrl.equals("Null"))) {
                                    sendUrl = "";
                                }
                            } catch (JSONException e) {
                                sendUrl = "";
                                HVTCommonUtil.printLog(TAG, e.getMessage());
                            }
                            SPUtils.put(context, "hvt_send_url", sendUrl);
                        }
                    }
                } else {
                    HVTCommonUtil.printLog(TAG, "updateOnlineConfigs : " + message.getMsg());
                }
            } catch (JSONException e) {
                HVTCommonUtil.printLog(TAG, e.getMessage());
            }
        } else {
            HVTCommonUtil.printLog(TAG, " updateOnlineConfigs : network error");
        }
    }
}
