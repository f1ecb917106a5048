/*
 * Wraps a native edit engine handle and exposes five Java wrappers built around it: projector,
 * encoder, previewer, editor and media preprocessor. initialize registers the error listener with
 * the shared bridge from NLEGlobal and passes the returned id to native_Initialize. It then reads
 * each sub-component's native pointer and wraps it with that same bridge. The getters return null
 * until initialize has run, and again after uninitialize. uninitialize releases every wrapper
 * before the native engine is torn down.
 */
package com.iqiyi.nle_editengine.editengine;

import android.util.Log;

import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.MediaInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.PingbackInfo;

public class NLEEditEngine {

    
    /**
     * Native engine handle passed to every native call; set by the constructor or by setNativePtr.
     */
    private long nativePtr = 0;
    public void setNativePtr(long nativePtr)
    {
        this.nativePtr = nativePtr;
    }

    
    private NLEProjector projector = null;
    public NLEEncoder getEncoder() {
        return encoder;
    }

    private NLEEncoder encoder = null;
    public NLEMediaPreprocessor getMediaPreprocessor() {
        return mediaPreprocessor;
    }

    private NLEMediaPreprocessor mediaPreprocessor = null;
    public NLEEditEngine(long nativePtr) {
        this.nativePtr = nativePtr;
    }
    
    public long getNativePtr() {
        return nativePtr;
    }

    public NLEPreviewer getPreviewer() {
        return previewer;
    }

    private NLEPreviewer previewer = null;
    public NLEProjector getProjector() {
        return projector;
    }

    private NLEEditor editor = null;
    private NLEEditEngineListenerBridge listenerBridge = null;

    public void uninitialize()
    {
        Log.i("NLEEditEngine", "Uninitialize");

        // Requires a prior initialize, because the wrapper fields are null until then. Each
        // wrapper is released before native_Uninitialize, while the engine that owns them still
        // exists.
        projector.release();
        encoder.release();
        previewer.destroy();
        editor.release();
        mediaPreprocessor.release();

        native_Uninitialize(nativePtr);

        // Clearing the references makes the getters return null, so later callers cannot reach
        // released wrappers through this object.
        projector = null;
        encoder = null;
        previewer = null;
        editor = null;
        mediaPreprocessor = null;

        listenerBridge = null;
    }

    public void initialize(ErrorListener error_listener, MediaInfo mediaInfo, PingbackInfo pingbackInfo)
    {
        Log.i("NLEEditEngine", "Initialize");

        listenerBridge = NLEGlobal.listenerBridge;
        // AddListener returns 0 for a null listener and otherwise a fresh positive id. That id is
        // handed to native_Initialize, and the bridge later finds the listener by it.
        int error_listener_id = listenerBridge.AddListener(error_listener);
        native_Initialize(nativePtr, error_listener_id, mediaInfo, pingbackInfo);
        // Sub-component pointers are read only after native_Initialize, and all five wrappers
        // share the one bridge.
        long projectorPtr = native_GetProjector(nativePtr);
        long encoderPtr = native_GetEncoder(nativePtr);
        long previewerPtr = native_GetPreviewer(nativePtr);
        long editorPtr = native_GetEditor(nativePtr);
        long mediaPreprocessorPtr = native_GetMediaPreprocessor(nativePtr);
        projector = new NLEProjector(projectorPtr, listenerBridge);
        encoder = new NLEEncoder(encoderPtr, listenerBridge);
        previewer = new NLEPreviewer(previewerPtr, listenerBridge);
        editor = new NLEEditor(editorPtr, listenerBridge);
        mediaPreprocessor = new NLEMediaPreprocessor(mediaPreprocessorPtr, listenerBridge);
    }
    

    
    public NLEEditor getEditor()
    {
        return editor;
    }

    private native void native_Initialize(long nativePtr, int error_listener_id, MediaInfo mediaInfo, 
            PingbackInfo pingbackInfo);
    private native long native_GetEditor(long nativePtr);
    private native long native_GetEncoder(long nativePtr);
    private native long native_GetMediaPreprocessor(long nativePtr);
    private native long native_GetPreviewer(long nativePtr);
    private native long native_GetProjector(long nativePtr);
    private native void native_Uninitialize(long nativePtr);

    /**
     * Forwards new media info straight to the native engine; this needs a valid nativePtr.
     */
    public void setMediaInfo(MediaInfo mediaInfo) {
        native_SetMediaInfo(nativePtr, mediaInfo);
    }
    private native void native_SetMediaInfo(long nativePtr, MediaInfo mediaInfo);

}
