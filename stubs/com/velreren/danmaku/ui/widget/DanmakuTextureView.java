/* Stand-in for the danmaku engine's texture view renderer (the engine and its renderers are not rebuilt): it runs as the plain DanmakuView stand-in. */
package com.velreren.danmaku.ui.widget;

import android.content.Context;

public class DanmakuTextureView extends DanmakuView {

    public DanmakuTextureView(Context context) {
        super(context);
    }
}
