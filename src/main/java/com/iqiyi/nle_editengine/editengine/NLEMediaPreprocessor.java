/*
 * Thin synchronized wrapper around a native preprocessor handle that exposes video reversal.
 * reverseVideo registers the progress listener with the shared bridge and starts the native job
 * with its id, stopReverseVideo halts it, and release drops both the handle and the bridge.
 */
package com.iqiyi.nle_editengine.editengine;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.ReverseVideoParams;

/**
 * 媒体预处理器接口封装。
 */
public class NLEMediaPreprocessor {
    private long nativeHandle;
    private NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造，内部使用。
     * @param handle native对象指针。
     * @param listenerBridge sdk通用的监听桥对象。
     */
    public NLEMediaPreprocessor(long handle, NLEEditEngineListenerBridge listenerBridge) {
        this.nativeHandle = handle;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 视频逆转处理。
     * @param inputPath 输入视频文件路径。
     * @param outputPath 输出逆转视频文件路径。
     * @param listener 监听器。
     * @param params 逆转参数控制对象。
     */
    public void reverseVideo(String inputPath, String outputPath, ReverseVideoProgressListener listener, ReverseVideoParams params) {
        synchronized (this) {
            // Requires the bridge, so it must run before release, which sets the bridge to null.
            int id = listenerBridge.AddListener(listener);
            native_ReverseVideo(nativeHandle, inputPath, outputPath, id, params);
        }
    }

    /**
     * 停止逆转视频接口。
     */
    public void stopReverseVideo() {
        synchronized (this) {
            native_StopReverseVideo(nativeHandle);
        }
    }

    /**
     * 释放资源。
     */
    public void release() {
        synchronized (this) {
            // Only the Java references are cleared; no native call is made, and later stop calls
            // pass 0.
            nativeHandle = 0;
            listenerBridge = null;
        }
    }

    private native void native_Process(long handle, String draftsDirectories[], int width, String origin, int height, int direction, ReverseVideoParams params);
    private native void native_StopProcessor(long handle);
    private native void native_ReverseVideo(long handle, String inputPath, String outputPath, int id, ReverseVideoParams params);
    private native void native_StopReverseVideo(long handle);
}
