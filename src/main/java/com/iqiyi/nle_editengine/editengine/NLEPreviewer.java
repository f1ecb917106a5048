/*
 * Wraps one native previewer handle and forwards playback control, window setup, seeking and frame
 * grabs to it. Every public method holds the object's monitor, so calls on one previewer are
 * serialized and none overlaps destroy. Methods that take a listener first register it with the
 * shared bridge and pass only the int id to native code. Frame requests return the native request
 * id, which cancelGetFramePicture accepts. After destroy the handle is 0 and the bridge is null,
 * so the listener-taking methods need to be called before it.
 */
package com.iqiyi.nle_editengine.editengine;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.PreviewerMode;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType;

/**
 * 预览器接口封装。
 */
public class NLEPreviewer {
    /**
     * Native previewer address; it is 0 after destroy, and calls made after that pass the 0 on to
     * native code.
     */
    private long nativeHandle;
    private NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造，内部使用。
     * @param handle native对象指针。
     * @param listenerBridge sdk通用的监听桥对象。
     */
    public NLEPreviewer(long handle, NLEEditEngineListenerBridge listenerBridge) {
        this.nativeHandle = handle;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 销毁预览器，解除监听器并清空native对象指针。
     */
    public void destroy() {
        synchronized (this) {
            // The listener is detached with id 0 while the handle is still valid, which is why
            // this step comes before the handle is zeroed.
            native_SetPreviewerListener(nativeHandle, 0);
            nativeHandle = 0;
            listenerBridge = null;
        }
    }

    /**
     * 设置预览监听器。
     * @param listener 监听器对象。
     */
    public void setPreviewerListener(PreviewerListener listener) {
        synchronized (this) {
            // Each call adds a new bridge entry; the native side receives only the new id.
            int id = listenerBridge.AddListener(listener);
            native_SetPreviewerListener(nativeHandle, id);
        }
    }

    /**
     * 启动预览。
     * @param startTime 预览启动时开始的时间点。
     * @param pause 是否启动后暂停。
     * @param seekAnyFrame 是否跳转到任意帧。
     */
    public void start(int startTime, boolean pause, boolean seekAnyFrame) {
        synchronized (this) {
            native_Start(nativeHandle, startTime, pause, seekAnyFrame);
        }
    }

    /**
     * 绘制窗口设置。
     * @param window 绘制窗口对象。
     */
    public void setWindow(Object window) {
        synchronized (this) {
            // window is typed Object and passed through without any type check here.
            native_SetWindow(nativeHandle, window);
        }
    }

    /**
     * 绘制窗口背景颜色。
     * @param r 红色值。
     * @param g 绿色值。
     * @param b 蓝色值。
     */
    public void setWindowClearColor(float r, float g, float b) {
        synchronized (this) {
            // Color components are forwarded as given, with no range check in Java.
            native_SetWindowClearColor(nativeHandle, r, g, b);
        }
    }

    /**
     * 获取当前画面的时间。
     * @return 帧时间。
     */
    public int getTime() {
        synchronized (this) {
            // Read under the lock, so the value is taken only after any other locked call on this
            // previewer has returned.
            return native_GetTime(nativeHandle);
        }
    }

    /**
     * 播放时长。
     * @return 时长。
     */
    public int getDuration() {
        synchronized (this) {
            return native_GetDuration(nativeHandle);
        }
    }

    /**
     * 预览画面跳转。
     * @param time 跳转的时间。
     */
    public void seek(int time) {
        synchronized (this) {
            native_Seek(nativeHandle, time);
        }
    }

    /**
     * 重新播放。
     */
    public void replay() {
        synchronized (this) {
            native_Replay(nativeHandle);
        }
    }

    /**
     * 恢复预览编辑工程。
     */
    public void resume() {
        synchronized (this) {
            native_Resume(nativeHandle);
        }
    }

    /**
     * 暂停预览编辑工程。
     */
    public void pause() {
        synchronized (this)
        {
            native_Pause(nativeHandle);
        }
    }

    /**
     * 停止预览编辑工程。
     */
    public void stop() {
        synchronized (this) {
            native_Stop(nativeHandle);
        }
    }

    /**
     * 设置是否循环播放。
     * @param loop 是否循环播放。
     */
    public void setLoop(boolean loop) {
        synchronized (this) {
            native_SetLoop(nativeHandle, loop);
        }
    }

    /**
     * 获取帧缓存buffer。
     *
     * @param seekPts 取帧的时间点。
     * @param seekAccurately 是否为精准跳转。
     * @param width 获取帧的宽度。
     * @param height 获取帧的高度。
     * @param rotation 获取帧的方向。
     * @param type 获取帧缓存的buffer类型。
     * @param listener 监听器。
     * @return 返回获取媒体帧请求的ID。
     */
    public int getFramePicture(int seekPts, boolean seekAccurately, int width, int height, int rotation, VideoPictureType type, FrameGetterListener listener) {
        synchronized (this) {
            // The listener's bridge id and the returned request id are different values; callers
            // cancel with the returned one.
            int id = listenerBridge.AddListener(listener);
            int retId = native_GetFramePicture(nativeHandle, seekPts, seekAccurately, width, height, rotation, type, id);
            return retId;
        }
    }

    /**
     * 停止获取帧缓存buffer操作。
     *
     * @param requestId 获取帧返回的请求Id。
     */
    public void cancelGetFramePicture(int requestId) {
        synchronized (this) {
            native_CancelGetFramePicture(nativeHandle, requestId);
        }
    }

    /**
     * 根据时间列表批量取帧。
     * @param time 列表各个帧的时间戳。
     * @param count 帧的个数。
     * @param width 获取帧的宽度。
     * @param height 获取帧的高度。
     * @param accurate 是否取精准帧。
     * @param type 获取帧缓存的buffer类型。
     * @param listener 监听器。
     * @return 返回获取媒体帧请求的ID。
     */
    public int getFramePictureList(int[] time, int count, int width, int height, boolean accurate, VideoPictureType type, FrameGetterListener listener) {
        synchronized (this) {
            int id = listenerBridge.AddListener(listener);
            // count is sent separately from the array, and nothing here ties it to time.length.
            int retId = native_GetFramePictureList(nativeHandle, time, count, width, height, accurate, type, id);
            return retId;
        }
    }

    /**
     * 快速seek开始。
     */
    public void beginFastSeek() {
        synchronized (this) {
            // Meant to pair with endFastSeek, whose drawLastFrame argument chooses whether the
            // final frame is drawn.
            native_BeginFastSeek(nativeHandle);
        }
    }

    /**
     * 快速seek结束。
     * @param drawLastFrame 是否绘制最后的帧。
     */
    public void endFastSeek(boolean drawLastFrame) {
        synchronized (this) {
            native_EndFastSeek(nativeHandle, drawLastFrame);
        }
    }

    /**
     * 清除预览画面。
     */
    public void clearPreviewer() {
        synchronized (this) {
            native_ClearPreviewer(nativeHandle);
        }
    }

    /**
     * 预览器的播放区间设置。
     * @param start 预览起始时间。
     * @param end 预览结束时间。
     */
    public void setPlayRegion(int start, int end) {
        synchronized (this) {
            // start and end are passed unchecked; no ordering between them is enforced in Java.
            native_SetPlayRegion(nativeHandle, start, end);
        }
    }

    /**
     * 设置是否使用硬解码。
     * @param enable 是否启用硬解码。
     */
    public void setHWDecode(boolean enable) {
        synchronized (this) {
            // Applies only to this previewer's native handle, apart from the encoder's own
            // setHWDecode.
            native_SetHWDecode(nativeHandle, enable);
        }
    }

    private native void native_SetPreviewerListener(long handle, int id);
    private native void native_Start(long handle, int startTime, boolean pause, boolean seekAnyFrame);
    private native void native_SetWindow(long handle, Object surface);
    private native void native_SetWindowClearColor(long handle, float r, float g, float b);
    private native void native_Invalidate(long handle);
    private native int native_GetTime(long handle);
    private native int native_GetDuration(long handle);
    private native void native_Seek(long handle, int time);
    private native void native_Replay(long handle);
    private native void native_Resume(long handle);
    private native void native_Pause(long handle);
    private native void native_Stop(long handle);
    private native void native_Stop(long handle, boolean clearRenderData);
    private native void native_SetEnableWaiting(long handle, boolean enable);
    private native void native_SetLoop(long handle, boolean loop);
    private native void native_InterruptSound(long handle, boolean interrupt);
    private native int native_GetFramePicture(long handle, int seekPts, boolean seekAccurately, int width, int height, int rotation, VideoPictureType type, int id);
    private native void native_CancelGetFramePicture(long handle, int requestId);
    private native int native_GetFramePictureList(long handle, int[] seekPts, int count, int width, int height, boolean accurate, VideoPictureType type, int id);
    private native void native_BeginFastSeek(long handle);
    private native void native_EndFastSeek(long handle, boolean drawLastFrame);
    private native void native_ClearPreviewer(long handle);
    private native void native_SetPlayRegion(long handle, int start, int end);
    private native void native_SetHWDecode(long handle, boolean enable);
    private native void native_SetCacheDuration(long handle, int duration);
    private native void native_ConfigPreviewerMode(long handle, PreviewerMode mode);
    private native void native_ConfigInvalidateMode(long handle, boolean enable);
}
