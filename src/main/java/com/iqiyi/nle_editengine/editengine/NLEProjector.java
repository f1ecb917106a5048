/*
 * Wraps a native project handle for draft files. saveDraft and loadDraft register a progress
 * listener on the shared bridge and start native work keyed by its id, while removeDraft returns
 * the native result directly. Each method holds the object's monitor, so these calls and release
 * never overlap. After release the handle is 0 and the bridge is null, so saving and loading need
 * to happen before it.
 */
package com.iqiyi.nle_editengine.editengine;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.EffectTrackType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.MediaType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.ClipInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.EffectInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.EffectTrackInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.MaterialTrackInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.TimeSpan;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.TimingEffect;

/**
 * 工程对象，用于操作草稿。
 */
public class NLEProjector {
    /**
     * Native project address; release sets it to 0 without any native call.
     */
    private long nativeHandle;
    private NLEEditEngineListenerBridge listenerBridge;

    /**
     * 构造，内部使用。
     * @param handle native对象指针。
     * @param listenerBridge sdk通用的监听桥对象。
     */
    public NLEProjector(long handle, NLEEditEngineListenerBridge listenerBridge) {
        this.nativeHandle = handle;
        this.listenerBridge = listenerBridge;
    }

    /**
     * 释放函数。
     */
    public void release() {
        synchronized (this)
        {
            // Only the Java references are dropped here; the native object is not touched.
            nativeHandle = 0;
            listenerBridge = null;
        }
    }

    /**
     * 异步保存草稿。
     * @param path 草稿保存路径。
     * @param listener 保存的进度监听。
     */
    public void saveDraft(String path, ProgressListener listener) {
        synchronized (this) {
            // Returns before the draft is written, as the method is asynchronous; progress and
            // completion come back only through the listener registered here.
            int id = listenerBridge.AddListener(listener);
            native_SaveDraft(nativeHandle, path, id);
        }
    }

    /**
     * 异步加载草稿。
     * @param path 草稿路径。
     * @param listener 加载的进度监听。
     */
    public void loadDraft(String path, ProgressListener listener) {
        synchronized (this) {
            // Like saveDraft, this returns before loading finishes and reports back through the
            // listener's id.
            int id = listenerBridge.AddListener(listener);
            native_LoadDraft(nativeHandle, path, id);
        }
    }

    /**
     * 删除草稿。
     * @param path 草稿路径。
     * @return 是否删除成功。
     */
    public boolean removeDraft(String path) {
        synchronized (this) {
            // Synchronous, unlike save and load; no listener is involved, and the boolean comes
            // straight from native code.
            return native_RemoveDraft(nativeHandle, path);
        }
    }

    private native void native_SaveDraft(long handle, String path, int id);
    private native void native_LoadDraft(long handle, String path, int id);
    private native boolean native_RemoveDraft(long handle, String path);
    private native int native_GetMaterialTrackCount(long handle, MediaType mediaType);
    private native MaterialTrackInfo[] native_GetMaterialTracks(long handle, MediaType mediaType);
    private native int native_GetClipCount(long handle, int lowTrackIndex, MediaType mediaType);
    private native ClipInfo[] native_GetClips(long handle, int lowTrackIndex, MediaType mediaType);
    private native TimeSpan native_GetTimelineTimeSpan(long handle);
    private native int native_GetDuration(long handle);
    private native int native_GetEffectsCount(long handle, int lowTrackIndex, MediaType effectMediaType, int trackIndex, int clipIndex);
    private native EffectInfo[] native_GetEffects(long handle, int lowTrackIndex, MediaType effectMediaType, int trackIndex, int clipIndex);
    private native int native_GetEffectTrackCountByEffectTrackType(long handle, EffectTrackType effectTrackType, int lowTrackIndex, int mixedTrackIndex);
    private native EffectTrackInfo[] native_GetEffectTracksByEffectTrackType(long handle, EffectTrackType effectTrackType, int lowTrackIndex, int mixedTrackIndex);
    private native int native_GetEffectTrackCountByMediaType(long handle, MediaType mediaType, int lowTrackIndex, int mixedTrackIndex);
    private native EffectTrackInfo[] native_GetEffectTracksByMediaType(long handle, MediaType mediaType, int lowTrackIndex, int mixedTrackIndex);
    private native int native_GetVolume(long handle, int lowTrackIndex);
    private native boolean native_IsClipTrackEffectUseMediaInfo(long handle);
    private native boolean native_IsClipEffectUseMediaInfo(long handle);
    private native int native_GetTimingEffectCount(long handle);
    private native TimingEffect[] native_GetTimingEffects(long handle);
}
