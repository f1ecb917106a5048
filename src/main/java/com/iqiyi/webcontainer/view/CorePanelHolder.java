/*
 * Keeps one web core panel for the whole process in an eagerly created singleton, so a page can be
 * loaded in one place and the same panel fetched later through getCorePanel. openUrl destroys any
 * earlier panel before it builds a new one for the given activity and starts the load.
 * destroyPanel destroys the panel and forgets it, while clearPanel only forgets it.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;

public class CorePanelHolder {
    private static final CorePanelHolder instance = new CorePanelHolder();

    private CorePanelHolder() {
    }

    private QYWebviewCorePanel corePanel;

    public static CorePanelHolder getInstance() {
        return instance;

    }

    /**
     * 释放webview
     */
    public void destroyPanel() {
        if (corePanel != null) {
            corePanel.destroy();
        }
        clearPanel();
    }

    public QYWebviewCorePanel getCorePanel() {
        return corePanel;
    }

    public void clearPanel() {
        corePanel = null;
    }


    /**
     * Loads the url in a new core panel for the activity, destroying the previous one.
     */
    public void openUrl(Activity activity, String url) {

        if (activity == null) {
            return;
        }

        if (corePanel != null) {
            Logger.error("WebCoreView", "销毁corePanel "+corePanel.hashCode());
            corePanel.destroy();
        }
        // The fill-parent params with weight 1 only take effect once some caller adds this panel
        // to a LinearLayout parent.
        corePanel = new QYWebviewCorePanel(activity, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        corePanel.setLayoutParams(lp);
        corePanel.loadUrl(url);
    }
}
