/*
 * Adapts the card module's ContextConfig to the host app: mode, language and login checks delegate
 * to app-wide helpers, version strings come from the package through mContext, and the flow UI,
 * share, event bus, skin and danmaku helpers are created once in the constructor and returned by
 * their getters. Short video danmaku is allowed only when a shared preference flag is on and a
 * per-cid JSON entry stored in a big-string preference file enables it.
 */
package org.velreren.android.card.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.card.v3.bizadapter.CardSkinUtil;
import org.velreren.android.card.v3.bizadapter.DanmakuUtil;
import org.velreren.android.card.v3.bizadapter.FlowUIUtil;
import org.velreren.android.card.v3.bizadapter.MessageEventBusManagerUtil;
import org.velreren.android.card.v3.bizadapter.ShareUtil;
import org.velreren.android.card.v3.utils.UserInfoUtils;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.video.utils.ICardSkinUtil;
import org.velreren.basecard.common.video.utils.IDanmakuUtil;
import org.velreren.basecard.common.video.utils.IFlowUIUtil;
import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.basecard.common.video.utils.IShareUtil;
import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.context.utils.ScreenLockHelper;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Card module context config, get config from main application
 */
public class CardContextConfig extends ContextConfig {

    /**
     * Assigned only in the constructor, so each getter returns the same instance on every call.
     */
    private IFlowUIUtil mFlowUIUtil;
    private IShareUtil mShareUtil;
    private IMessageEventBusManagerUtil mMessageEventBusManagerUtil;
    private ICardSkinUtil mCardSkin;
    private IDanmakuUtil mDanmakuUtil;

    public CardContextConfig(Context context) {
        super(context);

        mFlowUIUtil = new FlowUIUtil();
        mShareUtil = new ShareUtil();
        mMessageEventBusManagerUtil = new MessageEventBusManagerUtil();
        mCardSkin = new CardSkinUtil();
        mDanmakuUtil = new DanmakuUtil();
    }

    @Override
    public boolean isTaiwan() {
        return ModeContext.isTaiwanMode();
    }

    @Override
    public boolean isVip() {
        return UserInfoUtils.isVip();
    }

    @Override
    public boolean isSimpleChinese() {
        return ModeContext.getSysLang() == AreaMode.Lang.CN;
    }

    @Override
    public boolean isLogin() {
        return UserInfoUtils.isLogin();
    }

    @Override
    public boolean isScreenOnByPlayer(Activity activity) {
        // The activity's hash code is the lookup key, so the activity must be non-null.
        return ScreenLockHelper.isScreenOn(activity.hashCode());
    }

    @Override
    public String getDynamicIcon(String iconKey) {
        // Resolution receives the negated simplified-Chinese check, so the flag passed is true for
        // any other system language.
        return DynamicIconResolver.getIconCachedUrl(getContext(), iconKey, !isSimpleChinese());
    }

    @Override
    public String appendLocalParams(String url) {
        return ModeContext.appendLocalParams(url);
    }

    @Override
    public String getAppVersionCode() {
        // With no context the version is reported as an empty string rather than failing.
        return mContext != null
                ? String.valueOf(ApkUtil.getAppVersionCode(mContext, mContext.getPackageName()))
                : "";
    }

    @Override
    public boolean isSwitchDanmakuEnable(String cid) {
        // use for short video switch
        boolean isOpen = TextUtils.equals(
                "1", SharedPreferencesFactory.get(mContext, "sp_key_short_video_bullet_screen", "0"));
        // The ternary binds after &&, so the JSON check runs only when the preference reads "1"
        // and cid is non-empty; with the default "0" or an empty cid the result is false.
        return isOpen
                && !TextUtils.isEmpty(cid) ? isDanmakuOpenForVideoCid(QyContext.sAppContext, cid) : false;
    }

    /**
     * Returns true only if the stored JSON has the key "bu_def_" plus cid whose value is itself
     * JSON with on equal to 1; for cid "7", an entry bu_def_7 holding {"on":1} gives true. A
     * missing key, on of 0, or a stored value that is empty or not JSON gives false, parse errors
     * being passed to ExceptionUtils.printStackTrace.
     */
    private static boolean isDanmakuOpenForVideoCid(Context context, String cid) {
        boolean isOpen = false;
        String danmaKuJsonString = SPBigStringFileFactory.getInstance(context)
                .getKeyMergeFromSPSync("bullet_ch_default", "", "default_sharePreference");
        JSONObject danmaKuJson;
        try {
            danmaKuJson = new JSONObject(danmaKuJsonString);
            String bu_def = danmaKuJson.optString("bu_def_" + cid);
            if (!TextUtils.isEmpty(bu_def)) {
                JSONObject bu_def_json = new JSONObject(bu_def);
                isOpen = bu_def_json.optInt("on") == 1;
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return isOpen;
    }

    @Override
    public String getAppVersionName() {
        return mContext != null
                ? String.valueOf(ApkUtil.getAppVersionName(mContext, mContext.getPackageName()))
                : "";
    }

    @Override
    public boolean isSystemCore() {
        // codec type 1 means the system player core
        return DLController.getInstance().getPlayCoreStatus().mCodecType == 1;
    }

    @Override
    public IFlowUIUtil getFlowUI() {
        return mFlowUIUtil;
    }

    @Override
    public IShareUtil getShareUtil() {
        return mShareUtil;
    }

    @Override
    public IMessageEventBusManagerUtil getMessageEventBusManagerUtil() {
        return mMessageEventBusManagerUtil;
    }

    @Override
    public ICardSkinUtil getCardSkinUtil() {
        return mCardSkin;
    }

    @Override
    public IDanmakuUtil getDanmaKuUtil() {
        return mDanmakuUtil;
    }

    @Override
    public boolean isHotLaunch() {
        // A missing page module counts as not a hot launch.
        IQYPageApi pageApi = ModuleManager.getQYPageModule();
        return pageApi != null && pageApi.isHotLaunch();
    }

    @Override
    public boolean isQiyiPackage() {
        return ApkInfoUtil.isQiyiPackage(getContext());
    }
}
