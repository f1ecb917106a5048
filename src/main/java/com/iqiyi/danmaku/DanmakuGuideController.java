package com.iqiyi.danmaku;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows the guide text that QiyiDanmakuView hands over while danmaku is off (the type 0 guide is
 * the send guide), as a short prompt over the player.
 */
public class DanmakuGuideController {
    private final Context context;

    public DanmakuGuideController(Context context) {
        this.context = context;
    }

    public void showGuide(int type, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
