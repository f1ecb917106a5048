package com.iqiyi.nle_editengine.editengine;

import android.util.Log;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.MediaInfo;

/**
 * 编码接口封装。
 */
public class NLEEncoder {
    /**
     * Native object address. release() sets it to 0, and every later call except encode, which
     * then returns false, passes that 0 to native code unchanged.
     */
    private long nativeHandle;
    private NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造，内部使用。
     * @param handle native对象指针。
     * @param listenerBridge sdk通用的监听桥对象。
     */
    public NLEEncoder(long handle, NLEEditEngineListenerBridge listenerBridge) {
        this.nativeHandle = handle;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 开始编码。
     * @param outputPath 输出路径。
     * @param mediaInfo 编码参数。
     * @param listener 监听器。
     * @return 是否成功启动编码任务。
     */
    public boolean encode(String outputPath, MediaInfo mediaInfo, ProgressListener listener) {
        Log.i("NLEEncoder", "Encode");
        // Holding the lock keeps listener registration and the native call on the same handle and
        // bridge while release() runs concurrently.
        synchronized (this) {
            // Native code receives only the int id from the bridge, never the listener object
            // itself.
            if (listenerBridge == null) {
                return false;
            }
            int id = listenerBridge.AddListener(listener);
            return native_Encode(nativeHandle, outputPath, mediaInfo, id);
        }
    }

    /**
     * 释放对象。
     */
    public void release() {
        synchronized (this) {
            // Only the Java references are cleared. No native call is made here.
            nativeHandle = 0;
            listenerBridge = null;
        }
    }

    /**
     * 停止编码操作。
     */
    public void stop() {
        synchronized (this) {
            native_Stop(nativeHandle);
        }
    }

    /**
     * 设置是否开启硬解码。
     * @param enable 是否启用硬解码。
     */
    public void setHWDecode(boolean enable) {
        synchronized (this) {
            native_SetHWDecode(nativeHandle, enable);
        }
    }

    private native boolean native_Encode(long handle, String outputPath, MediaInfo mediaInfo, int id);
    private native void native_Stop(long handle);
    private native boolean native_Restore(long handle, String draft, int id);
    private native void native_Save(long handle);
    private native void native_SetHWDecode(long handle, boolean enable);
}
