/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the Java
 * types that the engine's JNI layer exchanges with the app. It does no rendering or encoding.
 */
package com.iqiyi.nle_editengine.editengine;

public interface ProgressListener {
    void OnStart();
    void OnProgress(int progress);
    void OnEnd(boolean pass);
}
