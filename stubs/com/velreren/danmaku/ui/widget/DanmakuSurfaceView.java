/* Stand-in for the danmaku engine's surface view renderer (the engine and its renderers are not rebuilt): it runs as the plain DanmakuView stand-in. */
package com.velreren.danmaku.ui.widget;

import android.content.Context;

public class DanmakuSurfaceView extends DanmakuView {

    public DanmakuSurfaceView(Context context) {
        super(context);
    }
}
