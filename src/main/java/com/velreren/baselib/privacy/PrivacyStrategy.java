/*
 * Decides how a privacy-sensitive read is served, using a PrivacyLogic supplied through
 * setPrivacyLogicImpl. matchPrivacyStrategy checks, in order, whether that logic is set, whether
 * the agreement is signed, whether the model's permission allows a direct read, whether the path
 * needs extras, and whether the model's timestamp is older than its interval. Results 1 and 3 mean
 * a system read, as isVisitSystemApi shows. Until the logic is set, the delegating getters fall
 * back to fixed defaults and both cache switches stay on.
 */
package com.velreren.baselib.privacy;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.ICacheCommon;
import com.velreren.baselib.privacy.util.Utils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyStrategy {
    /**
     * Null until setPrivacyLogicImpl runs; while it is null, getContext gives null, isLicensed and
     * isMainProcess give true, and matchPrivacyStrategy gives 1.
     */
    private static PrivacyLogic sPrivacyLogicImpl;
    private static boolean sCanGetCache = true;
    private static boolean sCanSetCache = true;

    private PrivacyStrategy() {
    }

    /**
     * 判断当前sdk环境获取缓存是否开启
     */
    public static boolean canGetCache() {
        return sCanGetCache;
    }

    /**
     * 判断当前sdk环境是否可设置缓存
     */
    public static boolean canSetCache() {
        return sCanSetCache;
    }

    /**
     * 获取当前的上下文
     */
    public static Context getContext() {
        if (sPrivacyLogicImpl != null) {
            return sPrivacyLogicImpl.getContext();
        }
        return null;
    }

    /**
     * 获取当前是否签署协议
     */
    static boolean isLicensed() {
        if (sPrivacyLogicImpl != null) {
            return sPrivacyLogicImpl.isLicensed();
        }
        return true;
    }

    /**
     * 判断当前是否主进程
     */
    static boolean isMainProcess(Context context) {
        if (sPrivacyLogicImpl != null) {
            return sPrivacyLogicImpl.isMainProcess(context);
        }
        return true;
    }

    /**
     * 判断匹配策略是否需要访问系统服务
     *
     * @param visitSystemApi 匹配策略
     */
    static boolean isVisitSystemApi(int visitSystemApi) {
        return visitSystemApi == 1 || visitSystemApi == 3;
    }

    /**
     * 根据传入当前实例模型返回匹配策略
     *
     * @return 1: 未初始化 2: 未签署协议 3: 需访问系统服务 4: 使用缓存
     */
    static int matchPrivacyStrategy(@NonNull ICacheCommon cacheModel, String path) {
        if (sPrivacyLogicImpl == null) {
            //如果privacyLogic未初始化无需考虑
            return 1;
        }

        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", "[Condition] isLicensed:" + sPrivacyLogicImpl.isLicensed() + "; intervalLevel:" + cacheModel.getIntervalLevel() + "; intervalTime:" + sPrivacyLogicImpl.getIntervalTime(cacheModel.getIntervalLevel()) + "; readWithPermission:" + cacheModel.readWithPermission() + "; permission:" + cacheModel.getPermission() + "; timeStamp:" + cacheModel.getTimeStamp());
        }
        //签署协议之前没有调用返回默认值
        if (!sPrivacyLogicImpl.isLicensed()) {
            return 2;
        }

        if (!cacheModel.readWithPermission()) {
            boolean emptyCondition = TextUtils.isEmpty(cacheModel.getPermission());
            boolean hasPermission = !TextUtils.isEmpty(cacheModel.getPermission()) && Utils.hasSelfPermission(sPrivacyLogicImpl.getContext(), cacheModel.getPermission());
            //无需权限的，直接放过；如果有权限，也直接放过
            if (emptyCondition || hasPermission) {
                return 3;
            }
        }

        // needed turns false only for a non-empty path for which the model asks extras, and that
        // forces a system read however fresh the cache is.
        boolean needed = TextUtils.isEmpty(path) || !cacheModel.shouldRequestExtras(path);
        //发生额外限定条件的边界，直接访问系统
        if (!needed) {
            return 3;
        }

        //缓存有效期为负数时不按时间过期
        if (sPrivacyLogicImpl.getIntervalTime(cacheModel.getIntervalLevel()) >= 0
                //  超出缓存间隔
                && Math.abs(System.currentTimeMillis() - cacheModel.getTimeStamp()) > sPrivacyLogicImpl.getIntervalTime(cacheModel.getIntervalLevel()) * 1000) {
            // The interval is in seconds and the timestamp in ms; for example, an interval of 60
            // with a timestamp 90000 ms old gives 3. A negative interval never expires the cache,
            // and the abs lets a future timestamp age too.
            return 3;
        }

        return 4;
    }

    static void setPrivacyLogicImpl(PrivacyLogic impl) {
        sPrivacyLogicImpl = impl;

        // This runs after the assignment because getContext reads sPrivacyLogicImpl. A stored
        // value other than 1 turns a switch off, and with a null context or an exception both
        // switches keep their earlier values.
        try {
            if (getContext() != null) {
                sCanGetCache = SharedPreferencesFactory.get(getContext(), "key_privacy_c_get", 1, "qy_private_policy") == 1;
                sCanSetCache = SharedPreferencesFactory.get(getContext(), "key_privacy_c_set", 1, "qy_private_policy") == 1;
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }
}
