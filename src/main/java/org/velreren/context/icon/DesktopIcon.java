/*
 * Chooses which launcher entry component the app exposes, so the desktop icon follows a stored VIP
 * icon type. The icon type and an old-icon-user flag live in shared preferences.
 * getAppComponentName turns the type into one of the component names in sAllComponent, and
 * setComponentEnable enables that one and disables the rest through PackageManager.
 * getFirstClassName and hasSetComponentBefore read those enabled states back, scanning the list in
 * its fixed order.
 */
package org.velreren.context.icon;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 用来处理icon图标的工具类
 */
public class DesktopIcon {
    private static final String TAG = "DesktopIcon";
    //本地图标类型存储的key值
    private static final String SP_KEY_ICON_TYPE = "iqiyi_icon_type";

    public static final int ICON_TYPE_DEFAULT = 1;
    public static final int ICON_TYPE_OLD_VIP = 2;
    public static final int ICON_TYPE_GOLD = 3;
    public static final int ICON_TYPE_PLATINUM = 4;
    public static final int ICON_TYPE_DIAMOND = 5;

    public static final String COMPONENT_DEFAULT = "com.velreren.video.WelcomeActivity";
    public static final String COMPONENT_OLD_VIP = "com.velreren.video.WelcomeActivityVip";
    public static final String COMPONENT_VIP_GOLD = "com.velreren.video.WelcomeActivityGoldVip";
    public static final String COMPONENT_VIP_PLATINUM = "com.velreren.video.WelcomeActivityPlatinumVip";
    public static final String COMPONENT_VIP_DIAMOND = "com.velreren.video.WelcomeActivityDiamondVip";

    //旧用户存储的key值
    private static final String SP_KEY_OLD_ICON_USER = "iqiyi_old_icon_user";
    /**
     * Order matters: getFirstClassName returns the first entry that is not disabled in this order,
     * so the default component comes first.
     */
    private static List<String> sAllComponent = new ArrayList<>();

    static {
        sAllComponent.add(COMPONENT_DEFAULT);
        sAllComponent.add(COMPONENT_OLD_VIP);
        sAllComponent.add(COMPONENT_VIP_GOLD);
        sAllComponent.add(COMPONENT_VIP_PLATINUM);
        sAllComponent.add(COMPONENT_VIP_DIAMOND);
    }

    /**
     * 获取VIP图标分类
     *
     * @return 对应{@link #ICON_TYPE_DEFAULT}
     */
    public static int getAppIconType() {
        // Falls back to ICON_TYPE_DEFAULT when nothing has been stored.
        final int type = SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_ICON_TYPE, ICON_TYPE_DEFAULT);
        return type;
    }

    /**
     * 设置VIP图标分类
     *
     * @param iconType 对应{@link #ICON_TYPE_DEFAULT}
     */
    public static void setAppIconType(int iconType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_ICON_TYPE, iconType);
    }

    /**
     * 用来设置是否是使用过旧版图标的用户，默认为false
     */
    public static void setOldIconUser(boolean isUserType) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), SP_KEY_OLD_ICON_USER, isUserType);
    }

    /**
     * 记录是否是使用过旧版图标的用户
     */
    public static boolean isOldIconUser() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), SP_KEY_OLD_ICON_USER, false);
    }

    /**
     * 用来获取所有图标的组件名称
     *
     * @return List<String>
     */
    public static List<String> getAllComponent() {
        return sAllComponent;
    }

    /**
     * 设置图标组件是否可用
     *
     * @param manager           管理组件的对象
     * @param targetComponentId 要设置的目标组件
     */
    public static void setComponentEnable(PackageManager manager, String targetComponentId) {
        if (manager == null || TextUtils.isEmpty(targetComponentId)) {
            return;
        }
        // Without this check, an unknown name would leave every listed component disabled, because
        // the loop below enables only an exact match.
        if (!sAllComponent.contains(targetComponentId)) {
            return;
        }
        for (String item : sAllComponent) {
            if (targetComponentId.equals(item)) {
                // DONT_KILL_APP keeps the running process alive while the launcher entry changes.
                manager.setComponentEnabledSetting(new ComponentName(QyContext.getAppContext(), targetComponentId),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            } else {
                manager.setComponentEnabledSetting(new ComponentName(QyContext.getAppContext(), item),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    /**
     * 获取第一个未被禁用的组件
     */
    public static String getFirstClassName() {
        PackageManager packageManager = QyContext.getAppContext().getPackageManager();
        if (packageManager == null) {
            DebugLog.e(TAG, "getFirstClassName#packageManager NULL");
            return COMPONENT_DEFAULT;
        }
        // A component still in its manifest default state reports COMPONENT_ENABLED_STATE_DEFAULT,
        // which is not DISABLED, so it counts as usable here.
        for (String item : sAllComponent) {
            // 按顺序查找，排除Disable
            if (packageManager.getComponentEnabledSetting(new ComponentName(QyContext.getAppContext(), item))
                    != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                DebugLog.i(TAG, "getFirstClassName:", item);
                return item;
            }
        }
        DebugLog.i(TAG, "getFirstClassName#default");
        // 兜底逻辑，按默认版本来
        return COMPONENT_DEFAULT;
    }

    /**
     * 判断是否是welcome组件
     *
     * @param clsName 组件类名
     */
    public static boolean isWelcomeFlag(String clsName) {
        // Requires an exact, case-sensitive match with one of the listed names.
        if (TextUtils.isEmpty(clsName)) {
            return false;
        }
        for (String item : sAllComponent) {
            if (clsName.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在之前有设置过组件
     */
    public static boolean hasSetComponentBefore() {
        PackageManager packageManager = QyContext.getAppContext().getPackageManager();
        if (packageManager == null) {
            return false;
        }
        // Example: after setComponentEnable picks the gold entry, four components are disabled and
        // the result is true; on a fresh install none are disabled. A count of exactly 1 also
        // returns false.
        int disEnableNum = 0;
        for (String item : sAllComponent) {
            // 统计被Disable的组件个数
            if (packageManager.getComponentEnabledSetting(new ComponentName(QyContext.getAppContext(), item))
                    == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                disEnableNum++;
            }
        }
        DebugLog.i(TAG, "hasSetComponentBefore#num:", disEnableNum);
        // 如果超过1， 说明启用到其中的某一个过
        return disEnableNum > 1;
    }

    /**
     * 获取app需要的图标组件名称
     */
    public static String getAppComponentName() {
        // Types without a case, including ICON_TYPE_OLD_VIP and 2 in general, give an empty
        // string, which setComponentEnable ignores.
        int iconType = getAppIconType();
        String componentName;
        switch (iconType) {
            case ICON_TYPE_DEFAULT:
                componentName = COMPONENT_DEFAULT;
                break;
            case ICON_TYPE_GOLD:
                componentName = COMPONENT_VIP_GOLD;
                break;
            case ICON_TYPE_PLATINUM:
                componentName = COMPONENT_VIP_PLATINUM;
                break;
            case ICON_TYPE_DIAMOND:
                componentName = COMPONENT_VIP_DIAMOND;
                break;
            default:
                componentName = "";
                break;
        }
        return componentName;
    }
}
