/*
 * Chooses the share popup for a panel: the view provider's when it returns one, else the main
 * provider's, else null.
 */
package app.webcontainer.ui;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public class ShareWindowHelper {

    public static WebViewCallBack.ISharePopWindow getSharePopWindow(QYWebviewCorePanel panel) {
        // The view provider is asked twice, so the popup returned comes from the second call.
        if (WebContainerConfig.getInstance().getViewProvider() != null && WebContainerConfig.getInstance().getViewProvider().getSharePopWindow(panel) != null) {
            return WebContainerConfig.getInstance().getViewProvider().getSharePopWindow(panel);
        } else if (WebContainerConfig.getInstance().provider != null) {
            return WebContainerConfig.getInstance().provider.getSharePopWindow(panel);
        }
        return null;
    }
}
