package com.iqiyi.videoar.video_ar_sdk.gl;

import android.opengl.GLES20;

import com.iqiyi.videoar.video_ar_sdk.Logger;

/**
 * GL error checks for the SDK's own GL calls.
 */
public class GlDebug {
    /**
     * Logs every error that GL has queued since the last check, naming the call that was checked;
     * answers whether there was none.
     */
    public static boolean checkGlError(String op) {
        boolean ok = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error("GlDebug", op + ": glError 0x" + Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }
}
