package com.iqiyi.videoar.video_ar_sdk.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * An off-screen (pbuffer) EGL surface of the given size on an EglCore; makeCurrent binds it and
 * the core's context to the calling thread.
 */
public class EglSurface {
    private final EglCore eglCore;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    public EglSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        surface = EGL14.eglCreatePbufferSurface(eglCore.getDisplay(), eglCore.getConfig(), attribs, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreatePbufferSurface failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void makeCurrent() {
        if (!EGL14.eglMakeCurrent(eglCore.getDisplay(), surface, surface, eglCore.getContext())) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void release() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.getDisplay(), surface);
        }
        surface = EGL14.EGL_NO_SURFACE;
    }
}
