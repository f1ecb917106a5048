/* Stand-in for the danmaku engine's GL surface view renderer (the engine and its renderers are not rebuilt): it runs as the plain DanmakuView stand-in. */
package com.velreren.danmaku.ui.widget;

import android.content.Context;

public class DanmakuGLSurfaceView extends DanmakuView {

    public DanmakuGLSurfaceView(Context context) {
        super(context);
    }
}
