/*
 * Parses an ad JSON string into a value object that exposes getters only. fromJSON reads the flat
 * fields with per-field defaults and hands nested objects to the static fromJson factories of the
 * inner classes. Each of those factories returns null when its object is missing. Empty input, or
 * a JSONException that reaches fromJSON, yields null instead of a partly filled entity.
 */
package com.iqiyi.webview.biz.ad;

import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.log.Logger;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * contains ad info.
 */
@PrivateAPI
public class AdExtraEntity {

    private static final String TAG = "AdExtraEntity";

    /**
     * Exact input string given to fromJSON, kept alongside the parsed fields.
     */
    private String rawJson;

    // ----------------------------------------------------------------------------------------
    //  field
    // ----------------------------------------------------------------------------------------

    private int clickForDeeplink;

    private long cloudGaming;

    private int needDialog;

    private String deeplink;

    private String animationUrl;
    private long animationInterval;

    private int downloadUrlFrom;

    private int forbidDeeplink;

    private int forbidClickDeeplink;

    private boolean canDownloadApk;

    private String downloadDialogTitle;

    private List<String> lpSdks;

    private CreativeObject creativeObject;

    private AppInfo appInfo;

    private String adInfo;

    private long cloudGameWebViewBack;

    private long dialogInterval;

    private String cloudGameGif;

    private String h5FeedbackInfo;

    private LandingPageBtn landingPageBtn;

    /**
     * App name and icon of the creative; both are empty strings when absent.
     */
    public static class CreativeObject {

        private String appName;
        private String appIcon;

        public static CreativeObject fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger.debug(TAG + "_CreateObject", "json object is null.");
                return null;
            }
            CreativeObject pInst = new CreativeObject();
            pInst.appName = jsonObject.optString("appName", "");
            pInst.appIcon = jsonObject.optString("appIcon", "");
            return pInst;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }
    }

    /**
     * Named title-and-URL entries about the advertised app; each named entry is null when its key
     * is absent, while extList is never null after fromJson.
     */
    public static class AppInfo {

        private AppInfoEntry developer;
        private AppInfoEntry appName;
        private AppInfoEntry privacy;
        private AppInfoEntry version;
        private AppInfoEntry permission;
        private List<AppInfoEntry> extList;

        public static AppInfo fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger.debug(TAG + "_AppInfo", "json object is null.");
                return null;
            }

            AppInfo pInst = new AppInfo();
            pInst.appName = AppInfoEntry.fromJson(jsonObject.optJSONObject("appName"));
            pInst.version = AppInfoEntry.fromJson(jsonObject.optJSONObject("version"));
            pInst.developer = AppInfoEntry.fromJson(jsonObject.optJSONObject("developer"));
            pInst.privacy = AppInfoEntry.fromJson(jsonObject.optJSONObject("privacy"));
            pInst.permission = AppInfoEntry.fromJson(jsonObject.optJSONObject("permission"));

            // Unlike the lpSdks loop in fromJSON, a bad element here is logged and skipped, so
            // with ext [{...}, 5, {...}] the number fails getJSONObject and two entries are kept.
            JSONArray jsonArray = jsonObject.optJSONArray("ext");
            if (jsonArray != null && jsonArray.length() > 0) {
                pInst.extList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        AppInfoEntry entry = AppInfoEntry.fromJson(jsonArray.getJSONObject(i));
                        if (entry != null) {
                            pInst.extList.add(entry);
                        }
                    } catch (JSONException e) {
                        Logger.debug(TAG + "_AppInfo", e);
                    }
                }
            } else {
                // Shared immutable empty list, so callers can iterate without a null check but
                // must not add to it.
                pInst.extList = Collections.emptyList();
            }
            return pInst;
        }

        public AppInfoEntry getDeveloper() {
            return developer;
        }

        public List<AppInfoEntry> getExtList() {
            return extList;
        }

        public AppInfoEntry getPermission() {
            return permission;
        }

        public AppInfoEntry getPrivacy() {
            return privacy;
        }

        public AppInfoEntry getVersion() {
            return version;
        }

        public AppInfoEntry getAppName() {
            return appName;
        }

        public static class AppInfoEntry {

            private String url;
            private String title;

            /**
             * title and url default to empty strings, so an entry that exists never has null text.
             */
            public static AppInfoEntry fromJson(JSONObject jsonObject) {
                if (jsonObject == null) {
                    Logger.debug(TAG + "_AppInfo_Entry", "json object is null.");
                    return null;
                }

                AppInfoEntry pInst = new AppInfoEntry();
                pInst.title = jsonObject.optString("title", "");
                pInst.url = jsonObject.optString("url", "");

                return pInst;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    public static class LandingPageBtn {

        private int showType;
        private String buttonTitle;
        private String cloudGameBtnTitle;

        public static LandingPageBtn fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                Logger.debug(TAG + "_LandingPageBtnObject", "json object is null.");
                return null;
            }

            LandingPageBtn pInst = new LandingPageBtn();
            // showType is -1 when absent, which keeps a missing value apart from 0.
            pInst.showType = jsonObject.optInt("showType", -1);
            pInst.buttonTitle = jsonObject.optString("buttonTitle", "");
            pInst.cloudGameBtnTitle = jsonObject.optString("cloudGameBtnTitle", "");

            return pInst;
        }

        public String getCloudGameBtnTitle() {
            return cloudGameBtnTitle;
        }

        public int getShowType() {
            return showType;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }
    }

    // ----------------------------------------------------------------------------------------
    //  static init method
    // ----------------------------------------------------------------------------------------

    public static AdExtraEntity fromJSON(String extra) {
        // Empty input returns null before any JSON parsing is attempted.
        Logger.debug(TAG, "parse from JSON: ", extra);
        if (StringUtils.isEmpty(extra)) {
            Logger.debug(TAG, "json is empty.");
            return null;
        }

        try {
            AdExtraEntity pInst = new AdExtraEntity();
            pInst.rawJson = extra;

            // The constructor throws JSONException for text that is not a JSON object, and the
            // catch below turns that into null.
            JSONObject object = new JSONObject(extra);
            // optInt, optLong and optString without a fallback give 0 or an empty string for
            // missing keys.
            pInst.clickForDeeplink = object.optInt("clickForDeeplink");
            pInst.deeplink = object.optString("deeplink");
            pInst.downloadUrlFrom = object.optInt("downloadUrlFrom");

            pInst.animationUrl = object.optString("animationUrl");
            pInst.animationInterval = object.optLong("animationInterval");
            // dialogInterval falls back to 604800 when the key is absent, unlike most numeric
            // fields here, which fall back to 0.
            pInst.dialogInterval = object.optLong("dialogInterval", 604800L);

            pInst.cloudGameWebViewBack = object.optLong("cloudGameWebViewBack");
            pInst.cloudGameGif = object.optString("cloudGameGif");

            pInst.cloudGaming = object.optLong("cloudGaming");
            // Missing keys read as 1 for needDialog and true for canDownloadApk, not 0 and false.
            pInst.needDialog = object.optInt("needDialog", 1);
            pInst.forbidDeeplink = object.optInt("forbidDeeplink",0);
            pInst.forbidClickDeeplink = object.optInt("forbidClickDeeplink",0);
            pInst.canDownloadApk = object.optBoolean("canDownloadApk",true);
            pInst.downloadDialogTitle = object.optString("downloadDialogTitle","");
            // A nested object becomes null when its key is absent or does not hold an object.
            pInst.creativeObject = CreativeObject.fromJson(object.optJSONObject("creativeObject"));
            pInst.adInfo = object.optString("adInfo");

            pInst.h5FeedbackInfo = object.optString("h5FeedbackInfo");

            JSONArray jsonArray = object.optJSONArray("lpSdks");
            // A missing or empty array gives an immutable empty list; otherwise the elements are
            // copied in order.
            if (jsonArray != null && jsonArray.length() != 0) {
                pInst.lpSdks = new ArrayList<>(jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A JSONException from any element escapes to the outer catch, so the whole
                    // entity is discarded, not just that element.
                    pInst.lpSdks.add(jsonArray.getString(i));
                }
            } else {
                pInst.lpSdks = Collections.emptyList();
            }

            pInst.landingPageBtn = LandingPageBtn.fromJson(object.optJSONObject("landingPageBtn"));
            pInst.appInfo = AppInfo.fromJson(object.optJSONObject("appInfo"));
            return pInst;
        } catch (JSONException e) {
            // Any parse failure drops the partly filled instance, including the raw JSON already
            // stored in it.
            Logger.error(TAG, "json is invalid: ", e);
            return null;
        }
    }

    // ----------------------------------------------------------------------------------------
    //  public method
    // ----------------------------------------------------------------------------------------

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getCloudGameGif() {
        return cloudGameGif;
    }

    public LandingPageBtn getLandingPageBtn() {
        return landingPageBtn;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    /**
     * True unless the JSON explicitly set canDownloadApk otherwise.
     */
    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public CreativeObject getCreativeObject() {
        return creativeObject;
    }

    public int getForbidDeeplink() {
        return forbidDeeplink;
    }

    public int getForbidClickDeeplink() {
        return forbidClickDeeplink;
    }

    public long getCloudGaming() {
        return cloudGaming;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    /**
     * 1 when the JSON had no needDialog key.
     */
    public int getNeedDialog() {
        return needDialog;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public long getAnimationInterval() {
        return animationInterval;
    }

    public String getRawJson() {
        return rawJson;
    }

    /**
     * Never null for an entity built by fromJSON, but it may be an immutable empty list.
     */
    public List<String> getLpSdks() {
        return lpSdks;
    }

    public String getAdInfo() {
        return adInfo;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }


    /**
     * Value as parsed, or 604800 when the JSON lacked the key.
     */
    public long getDialogInterval() {
        return dialogInterval;
    }
}
