/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the Java
 * types that the engine's JNI layer exchanges with the app. It does no rendering or encoding.
 */
package com.iqiyi.nle_editengine.editengine;

public interface PcmGetterListener {
    void OnGetPCMStart(long timeStamp);
    void OnGetPCMData(long timeStamp, byte[] pcm, int channels, int format, int sampleRate);
    void OnGetPCMEnd(long timeStamp, int error);
    void OnGetPCMCancel(long timeStamp);
}
