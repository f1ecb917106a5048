/*
 * Static entry point for the native editing engine. It creates and destroys engine objects, loads
 * and version-checks the dynamic libraries, and runs one-time global setup and config. It also
 * forwards media queries such as media info, frame grabs, PCM extraction and preloading. Most
 * guarded calls first ask the shared NLESoLoadHelper whether both the VideoARRender and EditEngine
 * libraries are loaded, and if not they return nothing, null or an empty string. Asynchronous
 * requests register their listener in the static listenerBridge and pass only the returned int id
 * to native code. Global state changes are serialized through per-name lock strings from getLock,
 * and initialize and uninitialize share one such lock.
 */
package com.iqiyi.nle_editengine.editengine;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.PreloadResourceType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.ConfigParam;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.GlobalInitializeParam;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.MediaInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.OutputLogSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局的操作接口集合类。
 */
public class NLEGlobal {

    /**
     * Single helper that loads the libraries in initDynamicSO and is then consulted by the
     * load-status guards in this class.
     */
    private static NLESoLoadHelper soLoadHelper = new NLESoLoadHelper();
    /**
     * Set by initialize, even when it then stops at the platform or library checks, and cleared
     * only by uninitialize; both run under the "Initialize/Uninitialize" lock.
     */
    private static boolean initialized = false;
    /**
     * Set by the first updateConfig call and never cleared in this class, so only that first call
     * can reach native_UpdateConfig.
     */
    private static boolean configUpdated = false;
    /**
     * Names handed to getLock. Entries are only added, never removed, so an index once found stays
     * valid and each name keeps one lock object for the life of the process.
     */
    private static List<String> mutexNames = new ArrayList<>();

    /**
     * 创建剪辑操作入口对象。
     * @return 入口对象。系统版本不支持时返回null。
     */
    public static NLEEditEngine createEditEngine() {
        Log.i("NLEGlobal", "CreateEditEngine");
        // Below API level 18 no native engine is created and callers get null; the library load
        // status below is only logged, not checked, before the native call.
        if (!isSdkSupported()) return null;

        Log.i("NLEGlobal", "libeditengine.so status = " + soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine));
        long ptr = native_CreateEditEngine();
        return new NLEEditEngine(ptr);
    }

    /**
     * 设置本地的日志文件参数
     * @param setting 参考类OutputLogSetting。
     */
    public static void setOutputLogInfo(OutputLogSetting setting) {
        synchronized (getLock("SetOutputLogInfo")) {
            if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
                // Without both libraries the log setting is silently dropped.
                return;
            }

            native_SetOutputLogInfo(setting);
        }
    }

    /**
     * 销毁剪辑操作入口对象。
     * @param editEngine 要销毁的对象。
     */
    public static void destroyEditEngine(NLEEditEngine editEngine) {
        Log.i("NLEGlobal", "DestroyEditEngine");

        native_DestroyEditEngine(editEngine.getNativePtr());
        // Zeroing the wrapper's pointer after the native destroy keeps it from holding the freed
        // address.
        editEngine.setNativePtr(0);
    }

    /**
     * 同步获取媒体信息。
     * @param mediaPath 媒体文件路径。
     * @return 媒体信息，动态库未加载时返回null。
     */
    public static MediaInfo getMediaInfo(String mediaPath) {
        Log.i("NLEGlobal", "GetMediaInfo: " + mediaPath);

        if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
            return null;
        }

        return native_GetMediaInfo(mediaPath);
    }

    /**
     * initialize passes this bridge to native_SetListenerBridge; the static requests here store
     * their listeners in it and send native code only the int id.
     */
    public static NLEEditEngineListenerBridge listenerBridge = new NLEEditEngineListenerBridge();

    /**
     * 异步获取视频帧信息。
     * @param mediaPath 路径。
     * @param seekPts 取帧的时间点列表。
     * @param width 获取帧的宽度。
     * @param height 获取帧的高度。
     * @param type 获取帧缓存的buffer类型。
     * @param listener 监听器。
     * @return 返回请求id。
     */
    public static int getMediaPicture(String mediaPath, int[] seekPts, int width, int height, VideoPictureType type, FrameGetterListener listener) {
        int id = listenerBridge.AddListener(listener);
        // The id returned by native code, not the bridge id, is what the caller receives and what
        // is logged.
        int retId = native_GetMediaPicture(mediaPath, seekPts, width, height, type, id);
        Log.i("NLEGlobal", "GetMediaPicture:" + mediaPath + ", w:" + width + ", h:" + height + ", id = " + retId + ", pos = " + Arrays.toString(seekPts));
        return retId;
    }

    /**
     * 预加载。
     * @param resourcePath 媒体资源路径。
     * @param resourceType 媒体资源类型。
     * @param start 预加载模式。
     * @param listener 监听器。
     */
    public static void preloadResource(String resourcePath, PreloadResourceType resourceType, boolean start, PreloadListener listener) {
        Log.i("NLEGlobal", "PreloadResource:" + resourcePath + ", type:" + resourceType + ", mode:" + start);
        int id = listenerBridge.AddListener(listener);
        native_PreloadResource(resourcePath, resourceType, start, id);
    }

    /**
     * 清除预处理的资源数据。
     * @param resourcePath 媒体资源路径。
     */
    public static void clearPreloadResource(String resourcePath) {
        Log.i("NLEGlobal", "ClearPreloadResource:" + resourcePath);

        native_ClearPreloadResource(resourcePath);
    }

    /**
     * 异步获取音频流pcm数据。
     * @param inputPath 路径。
     * @param samplingRate 采样率。
     * @param channelCount 声道数。
     * @param baseVolume 音量。
     * @param listener PCM获取监听器。
     * @return 返回请求id，可用于停止请求接口。
     */
    public static long getPCM(String inputPath, int samplingRate, int channelCount, float baseVolume, PcmGetterListener listener) {
        int id = listenerBridge.AddListener(listener);
        // The bridge id is an int, while the returned request handle is a long from native code;
        // that long is what cancelGetPCM expects.
        return native_GetPCM(inputPath, samplingRate, channelCount, baseVolume, id);
    }

    /**
     * 停止获取音频流pcm数据接口。
     * @param pcmId 停止的PCM请求id。
     */
    public static void cancelGetPCM(long pcmId) {
        native_CancelGetPCM(pcmId);
    }


    /**
     * 初始化全局设置。
     * @param param 综合配置参数，参考{@link GlobalInitializeParam}。
     * @param context 上下文。
     */
    public static void initialize(GlobalInitializeParam param, Context context) {
        synchronized (NLEGlobal.getLock("Initialize/Uninitialize")) {
            Log.i("NLEGlobal", "Initialize");
            // The flag is set before the platform and library checks, so a call that stops at
            // those checks still counts as done, and later calls return here until uninitialize
            // clears it.
            if (initialized) return;
            initialized = true;

            if (!isSdkSupported()) return ;
            if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
                return;
            }

            try {
                // A failure while passing the Context is only printed; setup goes on to
                // native_Initialize regardless.
                native_SetContecxt(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ComicDao.setJarVersion(getJarVersion());
            ComicDao.setInitializeParam(param);
            native_Initialize(param);
            // The bridge is registered after native_Initialize, so it is in place only once
            // initialization has passed the checks above.
            native_SetListenerBridge(listenerBridge);
        }
    }

    private static boolean isSdkSupported() {
        int sdk = Build.VERSION.SDK_INT;
        // API level 18 is the minimum; createEditEngine, initialize and updateConfig all use this
        // check.
        return sdk >= 18;
    }

    /**
     * 更新配置参数。
     * @param param 综合配置参数，参考{@link ConfigParam}。
     */
    public static void updateConfig(ConfigParam param) {
        synchronized (NLEGlobal.getLock("UpdateConfig")) {
            Log.i("NLEGlobal", "UpdateConfig");
            if (configUpdated) return;
            configUpdated = true;

            if (!isSdkSupported()) return ;
            if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
                return;
            }

            native_UpdateConfig(param);
        }
    }

    /**
     * 获取当前剪辑库占用的内存大小日志信息。
     * @return 内存消耗日志。
     */
    public static String getMemoryLog() {

        synchronized (NLEGlobal.getLock("GetMemoryLog")) {
            Log.i("NLEGlobal", "GetMemoryLog");

            if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
                // Returns an empty string, not null, when either library is missing.
                return "";
            }

            return native_GetMemoryLog();
        }
    }

    /**
     * 加载动态so并初始化，会校验so与jar的版本是否一致。
     * @param path so资源路径。
     * @return NLESoLoadHelper.ErrorCode的序号，或native初始化的结果。
     */
    public static int initDynamicSO(String path) {
        synchronized (NLEGlobal.getLock("InitDynamicSO")) {
            Log.i("NLEGlobal", "InitDynamicSO");

            // Each load step that fails returns its ErrorCode's ordinal at once, so a later step
            // runs only after the earlier ones report ErrorCode_OK.
            NLESoLoadHelper.ErrorCode ret = soLoadHelper.loadSo(path);
            if (ret != NLESoLoadHelper.ErrorCode.ErrorCode_OK) return ret.ordinal();
            ret = soLoadHelper.loadDependencies();
            if (ret != NLESoLoadHelper.ErrorCode.ErrorCode_OK) return ret.ordinal();

            if (!soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_VideoARRender)
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine)) {
                // Loading reported OK but a required library is still not marked loaded, which is
                // reported as ErrorCode_InvalidFile.
                return NLESoLoadHelper.ErrorCode.ErrorCode_InvalidFile.ordinal();
            }

            // With no recorded EditEngine path, the version check is skipped and native
            // initialization runs directly.
            if (soLoadHelper.getSoPath(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine) == null
                    || !soLoadHelper.isLoaded(NLESoLoadHelper.DynamicLoadType.DynamicLoadType_EditEngine))
                return native_InitDynamicSO(path);

            String soVersion = native_GetVersion();
            String jarVersion = getJarVersion();

            Log.i("NLEGlobal", "InitDynamicSO so version: " + soVersion + ", jar version: " + jarVersion);

            soVersion = soVersion.substring(0, soVersion.lastIndexOf('.'));
            if (soVersion.compareTo("1.1.40") != 0)
                return NLESoLoadHelper.ErrorCode.ErrorCode_InvalidVersion.ordinal();

            // The result is native code's own int, which shares this return value with the
            // ErrorCode ordinals above.
            return native_InitDynamicSO(path);
        }
    }

    /**
     * 按名称返回同一个字符串对象，用作同步锁。
     */
    private static String getLock(String name) {
        // Every access to the list is made while holding the list lock.
        int index;
        // First lookup under the list lock; a name not yet present is added in the block below.
        synchronized (mutexNames) { index = mutexNames.indexOf(name); }
        if (index == -1) {
            synchronized (mutexNames) {
                // Re-checked inside the lock because another thread may have added the same name
                // between the two synchronized blocks. Without this, the name could be stored
                // twice and two threads could lock different objects.
                index = mutexNames.indexOf(name);
                if (index == -1) {
                    mutexNames.add(name);
                    index = mutexNames.size() - 1;
                }
            }
        }

        Log.d("NLEGlobal", "GetListItem。" + name);

        // Returns the stored instance, not the argument, so every caller using the same name
        // synchronizes on one object. For example, two calls with equal but distinct
        // "UpdateConfig" strings both get the one stored first.
        synchronized (mutexNames) { return mutexNames.get(index); }
    }

    /**
     * 让处理在后台运行。{@link NLEGlobal#wakeup()}
     */
    public static void sleep() {
        // Neither sleep nor wakeup takes a lock or checks library load status before the native
        // call.
        Log.i("NLEGlobal", "Sleep");
        native_Sleep();
    }

    /**
     * 在后台运行后，恢复运行。{@link NLEGlobal#sleep()}
     */
    public static void wakeup() {
        Log.i("NLEGlobal", "Wakeup");
        native_Wakeup();
    }

    /**
     * 释放资源。
     */
    public static void uninitialize() {
        // Uses the same lock name as initialize, so the two never interleave.
        synchronized (NLEGlobal.getLock("Initialize/Uninitialize")) {
            Log.i("NLEGlobal", "Uninitialize");
            // native_Uninitialize runs only while initialized is true, so a second call does
            // nothing, and a later initialize can run again.
            if (!initialized) return;
            initialized = false;
            native_Uninitialize();
        }
    }

    /**
     * 获取当前sdk版本。
     *
     * @return 版本字符串。
     */
    public static String getJarVersion() {
        // The constant whose first three components initDynamicSO requires of the loaded library's
        // version.
        return "1.1.40.334";
    }

    private static native void native_CancelGetMediaPicture(int requestId);
    private static native long native_GetPCM(String inputPath, int samplingRate, int channelCount, float baseVolume, int listenerId);
    private static native void native_CancelGetPCM(long pcmId);
    private static native boolean native_Initialize(GlobalInitializeParam param);
    private static native boolean native_InitializeDetection(String modelFolder, Context context, int useAr);
    private static native void native_UpdateConfig(ConfigParam param);
    private static native int native_GetMediaPicture(String mediaPath, int[] seekPts, int width, int height, VideoPictureType type, int id);
    private static native void native_PreloadResource(String resourcePath, PreloadResourceType resourceType, boolean start, int id);
    private static native void native_ClearPreloadResource(String resourcePath);
    private static native MediaInfo native_GetMediaInfo(String mediaPath);
    private static native long native_CreateEditEngine();
    private static native void native_DestroyEditEngine(long ptr);
    private static native void native_Sleep();
    private static native void native_Wakeup();
    private static native void native_Uninitialize();
    private static native boolean native_SetContecxt(Context context);
    private static native String native_GetMemoryLog();
    private static native void native_SetListenerBridge(NLEEditEngineListenerBridge listenerBridge);
    private static native long native_OpenEncryptMuxer(String encryptKey);
    private static native int native_MuxerEncryptData(long handle, byte[] data, int length);
    private static native int native_CloseEncryptMuxer(long handle);
    private static native String native_GetVersion();
    private static native int native_InitDynamicSO(String comicFolder);
    private static native void native_SetOutputLogInfo(OutputLogSetting setting);
}
