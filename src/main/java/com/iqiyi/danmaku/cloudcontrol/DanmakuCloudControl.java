/*
 * Holds the downloaded cloud control map and the current video and channel in static fields, and
 * decides per switch name whether it is OPEN, CLOSE or UNKNOWN. An instance loads the map from a
 * CDN file through CDNFileLoader and stores it with applyCloudControl, and setCloudControlMap can
 * also set it directly. getSwitchState walks the rule list for a name and returns OPEN for the
 * first item whose app version, system version, id tail, video and channel filters all pass,
 * attaching that item to the OPEN constant. Queries made before a map is set return UNKNOWN.
 */
package com.iqiyi.danmaku.cloudcontrol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.util.AppInfoUtils;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.zloader.BaseResponse;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.velreren.baselib.utils.app.PackageVersions;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class DanmakuCloudControl {
    private Context context;

    /**
     * Static but filled by the constructor, so version checks see 0 until an instance exists; with
     * 0, any item with a nonzero minimum fails.
     */
    private static int appVersionCode;
    /**
     * Shared by all callers and replaced wholesale by applyCloudControl or setCloudControlMap.
     */
    private static HashMap<String, List<CloudControlItem>> cloudControlMap;

    /**
     * "" and -1 mean no current video or channel, which turns off the tvId and channelId filters
     * in getSwitchState.
     */
    private static String tvId = "";
    private static int channelId = -1;

    public DanmakuCloudControl(Context context) {
        super();
        this.context = context;
        appVersionCode = getAppVersionCode();
    }

    /**
     * Play info narrows later getSwitchState results until reset() restores the defaults.
     */
    public static void setPlayInfo(String tvId, String qpId, int channelId) {
        DanmakuCloudControl.tvId = tvId;
        DanmakuCloudControl.channelId = channelId;
    }

    public static void setCloudControlMap(HashMap<String, List<CloudControlItem>> cloudControlMap) {
        DanmakuCloudControl.cloudControlMap = cloudControlMap;
    }

    private int getAppVersionCode() {
        // Without a context the version code is 0.
        return context == null ? 0 : PackageVersions.getVersionCode(context, context.getPackageName());
    }


    public static void reset() {
        tvId = "";
        channelId = -1;
    }


    public void loadCloudControl(final CloudControlListener listener) {
        // The path includes the platform code, so each platform fetches its own file.
        String path = String.format("https://cdn.example/bullet/danmakuCloudControl_%s", PlayerUtils.getPlatformCode());
        new CDNFileLoader<HashMap<String, List<CloudControlItem>>>(path) {
            protected Type getTypeToken() {
                return new TypeToken<BaseResponse<HashMap<String, List<CloudControlItem>>>>() {
                }.getType();
            }
        }.loadFile(new CDNFileLoader.IOnLoadedListener<HashMap<String, List<CloudControlItem>>>() {
            @Override
            public void onFailed(int code, Object object) {
                // On failure the stored map is left unchanged, and the listener, if any, gets
                // onFailure.
                DanmakuLogReporter.reportBizError(new Throwable(), TAG, "CloudControlProperty toString fail, code " + code + ", object " + object);
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onLoaded(HashMap<String, List<CloudControlItem>> object) {
                // The map is applied before onSuccess, so the listener can query switches at once.
                applyCloudControl(object);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }


    private static final String TAG = "DanmakuCloudControl";

    public interface CloudControlListener {
        void onSuccess();
        void onFailure();
    }

    /**
     * 布尔类云控开关
     */
    public enum SwitchStatesEnum {
        OPEN,   //开
        CLOSE,  //关
        UNKNOWN; //未知

        /**
         * Enum constants are singletons, so this item is shared by every caller; on OPEN it holds
         * the item from the latest OPEN result and is overwritten by the next one.
         */
        private CloudControlItem controlItem;

        public CloudControlItem getControlItem() {
            return controlItem;
        }

        public void setControlItem(CloudControlItem controlItem) {
            this.controlItem = controlItem;
        }
    }

    /**
     * 初始化云控开关数据
     */
    public void applyCloudControl(HashMap<String, List<CloudControlItem>> cloudControlBeanLits) {
        // A null map keeps whatever map was set before.
        if (cloudControlBeanLits == null) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "cloudControlBean is %s", "null");
            return;
        }

        try {
            // The assignment takes effect before the big-data record and logging calls, so an
            // exception from those is reported but the new map stays.
            cloudControlMap = cloudControlBeanLits;
            DanmakuConfigUtils.getBigDataRecord().setCloudControl(cloudControlMap);
            DanmakuLog.debug(TAG, "sCloudControlBean is %s", cloudControlMap.toString());
        } catch (Exception e) {
            DanmakuLogReporter.reportBizError(e, TAG, "init Cloud Data fail");
        }
    }

    /**
     * 获取某个开关的状态
     *
     * @param switchName 开关名称
     * @return SwitchStatesEnum
     */
    public static SwitchStatesEnum getSwitchState(String switchName) {
        // An empty name or a missing or empty map yields UNKNOWN, as does a name absent from the
        // map; a present list with no matching item yields CLOSE.
        if (!isValid(switchName)) {
            return SwitchStatesEnum.UNKNOWN;
        }

        List<CloudControlItem> list = cloudControlMap.get(switchName);
        if (list == null) {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, switchName + " switch_config is null");
            return SwitchStatesEnum.UNKNOWN;
        }

        for (CloudControlItem item : list) {
            // Items are tried in list order and the first one passing every filter wins, so later
            // items are ignored.
            if (!isAppVersionSupported(item)) {
                DanmakuLog.info(TAG, "%s: appVersion %d config [%d,%d]", switchName, appVersionCode,
                        item.getMinAppVersion(), item.getMaxAppVersion());
                continue;
            }

            if (!isSystemVersionSupported(item.getSystemVersions())) {
                DanmakuLog.info(TAG, "%s current systemVersionCode is not be supported", switchName);
                continue;
            }

            // An absent or empty tail array lets any user pass.
            if (item.getQiyiIdTails() != null && item.getQiyiIdTails().length > 0 && !AppInfoUtils.isQiyiIdInList(item.getQiyiIdTails())) {

                DanmakuLog.info(TAG, "%s  current qiyiId tail is not be supported", switchName);
                continue;
            }

            // The filter applies only when both the item's list and the current tvId are
            // non-empty. E.g. tvIds ["100","200"] with tvId "300" skips the item, while tvId ""
            // lets it through.
            if (item.getTvIds() != null && !TextUtils.isEmpty(tvId) && item.getTvIds().size() > 0 && !item.getTvIds().contains(tvId)) {
                DanmakuLog.info(TAG, "%s  current tvId %s is not be supported", switchName, tvId);
                continue;
            }

            // Same rule for channels: channelId -1 or an empty list leaves the item eligible,
            // while channelId 5 against [1,2] skips it.
            if (item.getChannelIds() != null && channelId != -1 && item.getChannelIds().size() > 0 && !item.getChannelIds().contains(channelId)) {
                DanmakuLog.info(TAG, "%s  current channelId %d is not be supported", switchName, channelId);
                continue;
            }

            // CloudControlCollection and GlLibConfigParser reach this item's extra params through
            // the OPEN constant.
            SwitchStatesEnum.OPEN.setControlItem(item);
            return SwitchStatesEnum.OPEN;
        }

        DanmakuLogReporter.keepLogToFeedBackFile(TAG, "CLOSE %s", switchName);
        return SwitchStatesEnum.CLOSE;
    }


    /**
     * 检查appVersion是否在支持范围
     */
    private static boolean isAppVersionSupported(CloudControlItem item) {
        // Bounds are inclusive and 0 means unbounded. E.g. min 100 with max 0 accepts any code
        // from 100 up, and code 99 fails.
        if (item.hasMinAppVersion() && appVersionCode < item.getMinAppVersion()) {
            return false;
        }

        return !(item.hasMaxAppVersion() && appVersionCode > item.getMaxAppVersion());
    }

    /**
     * 检查SystemVersionRange是否在支持范围
     */
    private static boolean isSystemVersionSupported(CloudControlItem.SystemVersionRange[] systemVersions) {
        // null means all system versions are allowed; an empty array allows none, since the loop
        // finds no range.
        if (systemVersions == null) {
            return true;
        }

        int length = systemVersions.length;
        int systemVersionCode = Build.VERSION.SDK_INT;
        for (int i = 0; i < length; i++) {
            CloudControlItem.SystemVersionRange mRange = systemVersions[i];
            // Inclusive on both ends; e.g. SDK 28 passes a range from 21 to 28.
            if (mRange.startVersion <= systemVersionCode && systemVersionCode <= mRange.endVersion) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查开关数据是否有效
     *
     * @param switchName 云控键名
     * @return 是否有效
     */
    private static boolean isValid(String switchName) {
        if (!TextUtils.isEmpty(switchName) && cloudControlMap != null && cloudControlMap.size() != 0) {
            return true;
        } else {
            DanmakuLogReporter.keepLogToFeedBackFile(TAG, "CloudControlProperty is null");
            return false;
        }
    }
}
