package com.iqiyi.acg.componentmodel.callback.detail;

import com.iqiyi.acg.runtime.message.MessageEvent;

/**
 * What a work's detail page answers besides its own view: its catalog popup closed, a list that
 * asks for a redraw, and the app's messages.
 */
public interface IDetailPageCallback {
    void onCatalogDismiss();

    void onRefreshAdapter(String type, String style, int style2);

    void onMessageEvent(MessageEvent event);
}
