/*
 * Decides whether React Native pages may be opened or preloaded. It combines a static master
 * switch, a minimum Android API level, a successful load of the native React library, per-business
 * switches held in a static map, and checks that bundle files exist on disk or in assets. isEnable
 * joins the global, business and bundle checks and reports the outcome through
 * QYReactPerfMonitor.postStartUpFail. isPreloadEnable instead needs a base bundle and a device
 * that is not on the preload block list. The switches are read at call time, so initGlobalSwitch
 * and setBizSwitch must run before the checks they should affect.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.soloader.SoLoader;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactConstants;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.modules.QYReactPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 判断RN是否可用
 *
 */

public class QYReactChecker {
    /**
     * Built lazily on the first isInPreloadBlackList call; entries are compared exactly, case
     * included, against the value returned by DeviceUtil.getDeviceModel().
     */
    private static HashSet<String> preloadBlackList;

    private static final String X86_ARCH = "x86";

    /**
     * Default true; when false, isGlobalEnable is false, so every isEnable overload and
     * isPreloadEnable return false.
     */
    private static boolean isSwitchOn = true;

    private static final String REACT_NATIVE_LIB = "reactnativejni";
    /**
     * Per-business overrides keyed by bizId; a missing key counts as enabled in isBizEnable.
     */
    private static HashMap<String, Boolean> switchMap = new HashMap<>();

    private QYReactChecker(){

    }

    /**
     * 用于检测所需的 asset 资源是否存在
     * @param filename       assets文件相对路径
     * @return asset资源是否存在
     */
    public static boolean assetExists(Context context, String filename) {
        try {
            // Opening and closing the stream at once is enough to prove the asset exists; its
            // content is never read.
            context.getAssets().open(filename).close();
            return true;
        } catch(FileNotFoundException ignored) {
            QYReactLog.e("assetExists error:", ignored.getMessage());
        } catch(IOException ignored) {
            QYReactLog.e("assetExists error:", ignored.getMessage());
        }
        return false;
    }

    /**
     * 总开关。是否需要屏蔽RN的任何入口。默认开启。
     */
    public static void initGlobalSwitch(boolean isSwitchOn) {
        QYReactChecker.isSwitchOn = isSwitchOn;
    }

    /**
     * 判断API能否正常工作。当前至少需要4.1
     *
     * @return API是否能够工作
     */
    private static boolean isAPIWork() {
        // JELLY_BEAN is API 16, so API 16 and above pass and API 15 fails.
        return !(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN);

    }


    /**
     * Checks the "rnbase" path first, then the path named after BizId.base, then the packaged
     * BUNDLE_BASE asset; any one of them existing is enough.
     */
    private static boolean isBaseBundleExist(Context context) {
        String filePath = QYReactPatchManager.getInstance(context).getFilePath(BizId.base.name(), context);
        String filePathNew = QYReactPatchManager.getInstance(context).getFilePath("rnbase", context);
        File file = new File(filePathNew);
        if (file.exists()) {
            return true;
        } else {
            File fileOld = new File(filePath);
            return fileOld.exists() || assetExists(context, QYReactConstants.BUNDLE_BASE);
        }
    }

    /**
     * 获取指定的Biz的开关状态
     *
     * @param bizName 业务的类型
     * @return 返回指定业务的开关状态，开/关，未设置时为开
     */
    private static boolean isBizEnable(String bizName) {
        if (QYReactChecker.switchMap.containsKey(bizName)) {
            // Only setBizSwitch writes this map, with a primitive boolean, so the unboxed value is
            // never null.
            return QYReactChecker.switchMap.get(bizName);
        }
        return true;
    }

    /**
     * 判断bundle是否存在，支持assets://和file://路径
     *
     * @param bundlePath bundle的存放路径
     * @return bundle是否存在
     */
    public static boolean isBundleExist(Context context, String bundlePath) {
        // A null or empty path gives false; the isEnable overloads that pass null rely on isEnable
        // ignoring this result when the path is empty.
        if (TextUtils.isEmpty(bundlePath)) return false;
        if (bundlePath.startsWith("assets://")) {
            return assetExists(context, bundlePath.substring("assets://".length()));
        } else if (bundlePath.startsWith("file://")) {
            return new File(bundlePath.substring("file://".length())).exists();
        } else {
            QYReactLog.e("File format error.Should start with assets:// or file://, but it is ", bundlePath);
            return false;
        }
    }

    public static boolean isEnable(Context context, HostParamsParcel hostParamsParcel) {
        // The parcel itself must be non-null; its debug mode flows into the debug branch of the
        // four-argument isEnable.
        return isEnable(context, hostParamsParcel.getBizId(), hostParamsParcel.getBundlePath(), hostParamsParcel.getDebugMode());
    }

    private static boolean isGlobalEnable() {
        // The && short-circuits, so the native library load is attempted only after the switch and
        // API checks pass, and it is attempted again on every call.
        return isSwitchOn && isAPIWork() && reactSoEnable();
    }

    /**
     * 判断是否在黑名单中，true在黑名单中，false不在
     */
    private static boolean isInPreloadBlackList() {
        if (null == preloadBlackList) {
            preloadBlackList = new HashSet<>();
            preloadBlackList.add("1107");
            preloadBlackList.add("vivo Y19t");
            preloadBlackList.add("vivo Y35");
            preloadBlackList.add("vivo Y923");
            preloadBlackList.add("vivo Y23L");
            preloadBlackList.add("1105");
        }
        // x86 devices are treated as block-listed as well, so preloading is refused on them
        // whatever their model.
        return preloadBlackList.contains(DeviceUtil.getDeviceModel()) || isX86Arch();
    }

    /**
     * 判断新的基础bundle（rnbase）文件是否存在
     *
     * @return 新的基础bundle是否存在
     */
    public static boolean isNewBaseBundle() {
        boolean bRet = false;
        String filePath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getFilePath("rnbase", QyContext.getAppContext());
        File file = new File(filePath);
        if (file.exists()) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 判断是否可以初始化环境，检查黑名单、基础的So文件和bundle的存在
     *
     * @param context 安卓上下文
     * @return true 可以预加载，false 不可以预加载
     */
    public static boolean isPreloadEnable(Context context) {
        // No business switch is consulted here; only global state, the base bundle and the block
        // list decide.
        return isGlobalEnable() && isBaseBundleExist(context) && !isInPreloadBlackList();
    }

    /**
     * 判断是否是x86平台
     * true，x86平台；false，非x86平台
     *
     * @return 是否是x86平台
     */
    private static boolean isX86Arch() {
        boolean bRet = false;
        String cpuABI1 = Build.CPU_ABI;
        String cpuABI2 = Build.CPU_ABI2;
        // Either the primary or the secondary ABI starting with "x86" sets true; the prefix test
        // also matches "x86_64".
        if ((!TextUtils.isEmpty(cpuABI1) && cpuABI1.startsWith(X86_ARCH))
                || (!TextUtils.isEmpty(cpuABI2) && cpuABI2.startsWith(X86_ARCH))) {
            bRet = true;
        }
        QYReactLog.d("isX86Arch:", bRet, ",abi1:" + cpuABI1 + ",abi2:" + cpuABI2);
        return bRet;
    }

    private static boolean reactSoEnable() {
        try {
            // UnsatisfiedLinkError is an Error rather than an Exception, so it needs its own
            // catch; both failures are reported and end in false.
            SoLoader.loadLibrary(REACT_NATIVE_LIB);
            return true;
        } catch (UnsatisfiedLinkError e) {
            QYReactLog.e("SoLoader loadLibrary fail", e.getMessage());
            ReactExceptionUtil.report("react_so_load_fail", null, e, true);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
            QYReactLog.e("SoLoader loadLibrary fail", e.getMessage());
            ReactExceptionUtil.report("react_so_load_fail", null, e, true);
        }

        return false;
    }

    /**
     * bundle的分业务开关
     * 用于需要禁用某些业务bundle的情况
     *
     * @param bizId    各业务的bizId
     * @param isEnable 对应的biz开关
     */
    public static void setBizSwitch(String bizId, boolean isEnable) {
        // A later call for the same bizId overwrites the earlier value.
        QYReactChecker.switchMap.put(bizId, isEnable);
    }
    /**
     * 判定全局开关和业务开关情况是否真的可以使用
     *
     * @param context 上下文
     * @param bizId   业务类型id
     * @return boolean 是否可以使用的情况
     */
    public static boolean isEnable(Context context, String bizId) {
        // With a null path, isEnable takes its empty-path branch, so only the global and business
        // switches decide.
        return isEnable(context, bizId, null, false);
    }

    public static boolean isEnable(Context context, String bizId, String bundlePath) {
        return isEnable(context, bizId, bundlePath, false);
    }

    /**
     * 判定全局开关、业务开关和bundle存在情况是否真的可以使用
     *
     * @param context 上下文
     * @param bizId   业务类型id
     * @return boolean 是否可以使用的情况
     */
    public static boolean isEnable(Context context, String bizId, String bundlePath, boolean mIsDebugMode) {
        QYReactPackageManager.checkInit();
        boolean isGlobalEnable = isGlobalEnable();
        boolean isBizEnable = isBizEnable(bizId);
        // All three results are computed every time so the logs below show each one, even when the
        // bundle result is later ignored.
        boolean isBundleExist = isBundleExist(context, bundlePath);
        QYReactLog.i("checker result: ", "isGlobalEnable = ", isGlobalEnable, ". if it return false, Maybe the device is in the blackdevice list or the api is under 16");
        QYReactLog.i("checker result: ", "isBizEnable = ", isBizEnable, ". if it return false, Please check your biz switch");
        QYReactLog.i("checker result: ", "isBundleExist = ", isBundleExist, ". if it return false, the file path your pass is ", bundlePath, ", please check your download path in your device. ");
        // && binds tighter than ||, so this reads as (debug mode and DebugLog debug on) or an
        // empty path. In this branch the bundle is reported as present and ignored in the result;
        // for example, global true and business false with a null path reports a failure and
        // returns false.
        if (mIsDebugMode && DebugLog.isDebug() || TextUtils.isEmpty(bundlePath)) {
            QYReactPerfMonitor.postStartUpFail(context, bizId, isGlobalEnable, isBizEnable, true, true);
            return isGlobalEnable && isBizEnable;
        } else {
            // Here the real bundle check goes into the report, so a missing file shows up in its
            // bitmask.
            QYReactPerfMonitor.postStartUpFail(context, bizId, isGlobalEnable, isBizEnable, isBundleExist, true);
        }
        return isGlobalEnable && isBizEnable && isBundleExist;
    }
}
