/*
 * Process-wide singleton keeping ClickCallback objects in registration order; fireClick runs each
 * one on the calling thread and then logs its name.
 */
package com.iqiyi.webcontainer.utils;

import com.iqiyi.webview.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebClickBtnCallbackHelper {

    private static final WebClickBtnCallbackHelper INSTANCE = new WebClickBtnCallbackHelper();

    // 按钮点击的回调
    private List<ClickCallback> callbacks = new ArrayList<>();

    private WebClickBtnCallbackHelper() {
    }

    public static WebClickBtnCallbackHelper getInstance() {
        return WebClickBtnCallbackHelper.INSTANCE;
    }

    public void fireClick() {
        for (ClickCallback clickCallback : callbacks) {
            clickCallback.execute();
            Logger.info("WebClickBtnCallbackHelpler", clickCallback.getName() + "receive click event");
        }
    }

    /**
     * Null is ignored, but duplicates are not checked, so registering the same callback twice
     * makes it run twice per click.
     */
    public void register(ClickCallback clickCallback) {
        if (clickCallback == null) {
            return;
        }
        callbacks.add(clickCallback);
    }
}
