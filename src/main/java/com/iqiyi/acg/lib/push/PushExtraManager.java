package com.iqiyi.acg.lib.push;

import android.content.Context;

import com.iqiyi.acg.runtime.registerjump.ACGRegisterJumpHelper;

/**
 * A clicked push notification's extra info: its exinfo is the jump data of the page to open, which
 * ACGRegisterJumpHelper opens as the app's own push clicks do.
 */
public class PushExtraManager {

    private static volatile PushExtraManager instance;

    private final ACGRegisterJumpHelper jumpHelper = new ACGRegisterJumpHelper();
    /** The application context of the latest getInstance call; the pages open from it. */
    private volatile Context context;

    private PushExtraManager() {
    }

    public static PushExtraManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushExtraManager.class) {
                if (instance == null) {
                    instance = new PushExtraManager();
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void handleExInfo(String exInfo) {
        jumpHelper.onClickEvent(context, exInfo);
    }
}
