/*
 * Looks up localized error texts, display flags and jump links for player error codes. The data is
 * a JSON table kept in a static map, loaded lazily by ensureLoaded: first from the big-string
 * store for the current simplified or traditional mode, then from a bundled asset.
 * updateFromResponse compares a server-announced version with the cached one. It then reloads the
 * stored copy or fetches a newer table, which is stored asynchronously. Lookups try the full code,
 * then business-type, then business alone, and the text path ends with a default entry or a
 * resource string. The map, cachedVersion and languageMode are static and shared by every caller.
 */
package org.teldetix.video.data;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecore.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.ErrorUrlParamTask;
import org.teldetix.video.request.RequestFacade;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

public class PlayErrorMessageMgr {

    /**
     * The singleton has no instance fields; all state lives in the static fields below.
     */
    private static PlayErrorMessageMgr instance = null;

    /**
     * Loading puts or overwrites entries but never clears the map, so keys missing from a newly
     * loaded table keep their earlier values, even after a language switch.
     */
    private static final Map<String, ErrorMessage> messages = new HashMap<String, ErrorMessage>(500);

    /**
     * -1 means nothing has been loaded yet or the table came from assets, so any server version of
     * 0 or more counts as newer.
     */
    private static long cachedVersion = -1;
    /**
     * Stays MODE_NONE until a load succeeds, which forces ensureLoaded to read data on first use.
     */
    private static LanguageMode languageMode = LanguageMode.MODE_NONE;

    public enum LanguageMode {
        MODE_NONE, MODE_CN, MODE_TW
    }

    /**
     * A show_code of 1 makes the code visible next to the text; parseResponse sets each field,
     * using 0 or "" when it is absent.
     */
    public static class ErrorMessage {
        public int showCode;
        public String msg;
        public String jumpUrl;
        public int fresh;
        public int feedback;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static PlayErrorMessageMgr getInstance() {
        if (null == instance) {
            instance = new PlayErrorMessageMgr();
        }
        return instance;
    }

    private PlayErrorMessageMgr() {

    }

    private boolean isTraditionalMode() {
        return ModeContext.isTraditional();
    }

    // SP存的数据
    private String readCachedJson() {
        // Simplified and traditional tables use separate keys, so switching mode reads a different
        // stored table.
        String key = isTraditionalMode() ? "error_msg_value_tw" : "error_msg_value";
        return SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(key, "");
    }

    // SP存的版本号
    private long readCachedVersion() {
        String key = isTraditionalMode() ? "error_msg_version_tw" : "error_msg_version";
        // A missing entry defaults to "-1"; text that is not numeric is logged and also gives -1.
        String version = SPBigStringFileFactory.getInstance(QyContext.getAppContext()).getKeySync(key, "-1");
        try {
            return Long.valueOf(version);
        } catch (NumberFormatException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return -1;
    }

    /**
     * A table loaded from the store takes the stored version. A table from assets resets the
     * version to -1, overriding any version inside the asset JSON. If both sources are empty or
     * fail to parse, languageMode stays as it was and the next call tries again.
     */
    private void ensureLoaded() {
        final boolean traditional = isTraditionalMode();
        // 1. 已经加载过了;
        // SP存的翻译和当前语言一致.
        if (isLanguageMatched() && !StringUtils.isEmpty(messages)) {
            return;
        }
        // 2. 第一次或者语言换了, 从SP读取数据
        String spJson = readCachedJson();
        if (!StringUtils.isEmpty(spJson) && loadJson(spJson)) {
            cachedVersion = readCachedVersion();
            languageMode = traditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            return;
        }

        // 3. SP没存数据, 从assets读取数据
        String assets = traditional ? "player_error_code_msg_tw.json" : "player_error_code_msg.json";
        spJson = FileUtils.readAssetsFile(QyContext.getAppContext(), assets);
        if (!StringUtils.isEmpty(spJson) && loadJson(spJson)) {
            cachedVersion = -1;
            languageMode = traditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
        }
    }

    // 特殊错误码(15-X)
    public static boolean isSpecialError(String errorCode) {
        // Business 15 is the same value ErrorConverter turns into code 3401.
        if (PlayErrorMessageMgr.getBusinessCode(errorCode) == 15) {
            return true;
        }
        return false;
    }

    /**
     * Returns false only when the text is not valid JSON; a valid object without "data" still
     * counts as loaded.
     */
    private boolean loadJson(String data) {
        try {
            JSONObject object = new JSONObject(data);
            return parseResponse(object);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
    }

    // 大码-小码-详细
    public static int getBusinessCode(String errorCode) {
        // "3-1-404" gives 3. An empty or non-numeric first segment gives -1, and so does a numeric
        // one too large for int, which is logged first.
        String bcode = splitPart(errorCode, 0, 3);
        if (StringUtils.isNumber(bcode)) {
            try {
                return Integer.valueOf(bcode);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    // 大码-小码-详细
    public static int getTypeCode(String errorCode) {
        String tcode = splitPart(errorCode, 1, 3);
        if (StringUtils.isNumber(tcode)) {
            try {
                return Integer.valueOf(tcode);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return -1;
    }

    // 大码-小码-详细
    public static String getExtraCode(String errorCode) {
        // Because the split limit is 3, "3-1-a-b" gives extra code "a-b", with its inner dash
        // kept.
        return splitPart(errorCode, 2, 3);
    }

    // 大码-小码-详细
    private static String splitPart(String errorCode, int index, int limit) {
        if (!StringUtils.isEmpty(errorCode)) {
            String[] parts = errorCode.split("-", limit);
            if (parts.length > index) {
                return parts[index];
            }
        }
        return "";
    }

    /**
     * Call with the error-message info from a play response. A null argument is ignored. In every
     * other case the method either returns, reloads the stored table, or starts an asynchronous
     * download, and the in-memory table changes only once a load succeeds.
     */
    public void updateFromResponse(VPlayResponse.ErrorMsgInfo errorMsgInfo) {
        if (null == errorMsgInfo) {
            return;
        }
        final boolean traditional = isTraditionalMode();
        final long code = errorMsgInfo.code;

        // 翻译已下载 && 下载的版本比当前旧
        // 1. 翻译一致, 且下载的版本比当前旧, 不处理
        // 2. 翻译不一致, 且下载的版本比当前旧, 从saved中读取并覆盖.
        if (isLanguageMatched() && code <= cachedVersion) {
            return;
        }

        // This local shadows the static field, which is why the field is written through the class
        // name below.
        long cachedVersion = readCachedVersion();
        // After a mode switch, a stored version of 7 and an announced code of 6 reload the stored
        // table without any request.
        if (code <= cachedVersion) {
            String spJson = readCachedJson();
            if (loadJson(spJson)) {
                PlayErrorMessageMgr.cachedVersion = cachedVersion;
                languageMode = traditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            }
            return;
        }

        // 走到这里了, 说明下载的最新, 需要更新下载和SP
        ErrorUrlParamTask task = new ErrorUrlParamTask(errorMsgInfo.code, errorMsgInfo.message);
        // The map, the store and the version are updated only after the downloaded text parses, so
        // a bad response leaves the old table in place.
        IPlayerRequestCallBack callback = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int i, Object object) {
                if (object instanceof String) {
                    String data = (String)object;
                    if (loadJson(data)) {
                        final String key = traditional ? "error_msg_value_tw" : "error_msg_value";
                        final String k2 = traditional ? "error_msg_version_tw" : "error_msg_version";

                        // 清理普通SP中保存的旧数据
                        String oldValue = SharedPreferencesFactory.get(QyContext.getAppContext(), key, "");
                        if (!StringUtils.isEmpty(oldValue)) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), key, "");
                        }

                        // Both writes are asynchronous; the in-memory table is already in use
                        // before they finish.
                        SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeyAsync(key, data);
                        SPBigStringFileFactory.getInstance(QyContext.getAppContext()).addKeyAsync(k2, "" + code);

                        PlayErrorMessageMgr.cachedVersion = code;
                        languageMode = traditional ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                    }
                }
            }
            @Override
            public void onFail(int i, Object object) { }
        };
        RequestFacade.enqueueRequest(PlayerGlobals.appContext, task, callback);
    }

    /**
     * True only when a table has been loaded and its mode matches the current traditional setting.
     */
    private boolean isLanguageMatched() {
        final boolean traditional = isTraditionalMode();
        // 语言没变, 已经加载过且match
        switch (languageMode) {
            case MODE_NONE:
                return false;
            case MODE_CN:
                return !traditional;
            case MODE_TW:
                return traditional;
            default:
                break;
        }

        return false;
    }

    // 展示错误码
    public boolean isCodeVisible(String code) {
        ensureLoaded();
        if (messages.containsKey(code)) {
            ErrorMessage errorMessage = messages.get(code);
            // An unknown code or a null entry shows the code by default; an entry whose show_code
            // is missing hides it.
            return errorMessage == null || errorMessage.showCode == 1;
        }
        return true;
    }

    // 带上错误码
    private String buildMessage(String code, Bundle bundle) {
        if (messages.containsKey(code)) {
            ErrorMessage msg = messages.get(code);
            if (msg != null && !TextUtils.isEmpty(msg.msg)) {
                String result = msg.msg;
                // The code is appended as " [code]" unless the bundle sets withOutCode to true.
                // The code appended is the key passed in, which may be a shortened form such as
                // "3-1".
                if (isCodeVisible(code) && (null == bundle || null != bundle && !bundle.getBoolean("withOutCode", false))) {
                    result = result + " [" + code + "]";
                }
                return result;
            }
        }
        return "";
    }

    // 带上错误码
    private String buildDefaultMessage(String code, Bundle bundle) {
        StringBuilder result = new StringBuilder();
        ErrorMessage msg = messages.get("default");
        if (msg != null && !TextUtils.isEmpty(msg.msg)) {
            result.append(msg.msg);
            // The default entry also honours withOutCode. The resource fallback below always
            // appends the code.
            if (null == bundle || null != bundle && !bundle.getBoolean("withOutCode", false)) {
                result.append(" [" + code + "]");
            }
        } else {
            result.append(QyContext.getAppContext().getResources().getString(R.string.default_play_error_msg) + " [" + code + "]");
        }
        return result.toString();
    }

    // 完整错误码 -> 大码-小码 -> 大码
    public String getErrorMessage(String code, Bundle bundle) {
        ensureLoaded();

        String errorText = buildMessage(code, bundle);
        // 找具体的错误码的翻译语言, 找到直接返回.
        if (!TextUtils.isEmpty(errorText)) {
            return errorText;
        }

        int bcode = getBusinessCode(code);
        int tcode = getTypeCode(code);
        errorText = buildMessage(bcode + "-" + tcode, bundle);
        // 找大码-小码的翻译, 找到直接返回.
        if (!TextUtils.isEmpty(errorText)) {
            return errorText;
        }

        errorText = buildMessage(bcode + "", bundle);
        // 找大码的翻译, 找到直接返回.
        if (!TextUtils.isEmpty(errorText)) {
            return errorText;
        }

        // 找不到...走默认文案
        return buildDefaultMessage(code, bundle);
    }

    public String getJumpUrl(String code) {
        // Returns "" when no entry matches, and also "" when the matched entry has no jump value.
        ErrorMessage msg = getErrorMessageEntry(code);
        if (msg != null) {
            return msg.jumpUrl;
        }
        return "";
    }

    /** The message given for exactly this V2 code, or "" when the table has none. */
    public String getErrorMsgByV2ErrCode(String code) {
        ensureLoaded();
        ErrorMessage msg = code != null ? messages.get(code) : null;
        return msg != null && msg.msg != null ? msg.msg : "";
    }

    @Nullable
    public ErrorMessage getErrorMessageEntry(String code) {
        ensureLoaded();
        int bcode = getBusinessCode(code);
        int tcode = getTypeCode(code);
        String bt = bcode + "-" + tcode;
        String b = "" + bcode;

        if (messages.containsKey(code)) {
            return messages.get(code);
        }

        if (messages.containsKey(bt)) {
            return messages.get(bt);
        }

        if (messages.containsKey(b)) {
            return messages.get(b);
        }

        return null;
    }

    private boolean parseResponse(JSONObject jsonObject) {
        if (null == jsonObject) {
            return false;
        }
        // A missing or non-numeric version is logged and leaves cachedVersion unchanged.
        String version = jsonObject.optString("version");
        JSONObject json = jsonObject.optJSONObject("data");
        if (null != json) {
            final Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values that are not JSON objects are skipped.
                final JSONObject jobj = json.optJSONObject(key);
                if (null != jobj) {
                    ErrorMessage msg = new ErrorMessage();
                    msg.showCode = jobj.optInt("show_code", 0);
                    msg.msg = jobj.optString("msg", "");
                    msg.jumpUrl = jobj.optString("jump", "");
                    msg.fresh = jobj.optInt("fresh", 0);
                    msg.feedback = jobj.optInt("feedback", 0);
                    jobj.optInt("show_ad", 0);
                    messages.put(key, msg);
                }
            }
            try {
                cachedVersion = Long.valueOf(version);
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        if (PlayerLog.isDebug()) {
            // In debug builds the raw table is also handed to the debug info manager.
            DebugInfoManager.resetInstance(jsonObject.toString());
        }
        // Returns true whether or not "data" was present.
        return true;
    }
}
