/*
 * Supplies a custom container view, a share popup and a readiness callback. ShareWindowHelper
 * prefers its popup, and WebPageController destroys and unregisters it when a page is destroyed.
 */
package app.webcontainer.ui;

import android.view.View;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public interface ViewProvider {

    interface ReadyCallback {
        void callback();
    }

    /**
     * 获取分享弹窗实现
     */
    WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel panel);

    View getView();

    void destroy();

    ReadyCallback getCallback();

    void setCallbackListener(QYWebviewCorePanel.UiDelegateListener uiDelegateListener);

}
