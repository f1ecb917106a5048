/*
 * Opens a web page in an in-app web container. Both static openers build the same
 * WebViewConfiguration from their arguments. openInsideWebViewWithNoTitle starts the container
 * directly, while openH5Test sends the configuration through the activity router as a navigation
 * parameter. jumpToH5FromWallet picks between them with mDebug and calls the chosen one with fixed
 * arguments. Each opener casts the context to Activity to set the slide transition, so it needs an
 * Activity context.
 */
package org.velreren.android.card.v3.actions;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iqiyi.webcontainer.utils.DefaultZoomableController;
import com.velreren.qybasepage.R;

import java.util.Map;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class CustomWalletWebViewHelperImpl implements ICustomWalletWebViewHelper {
    /**
     * True by default, so jumpToH5FromWallet takes the router path.
     */
    boolean mDebug = true;

    @Override
    public void jumpToH5FromWallet(Context context, String url, boolean carryCookie, Map<String, Object> map, boolean titleBar, int resId) {
        if (mDebug) {
            openH5Test(context, url, true, null, true, -1);
        } else {
            openInsideWebViewWithNoTitle(context, url, true, null, true, -1);
        }
    }

    public static void openInsideWebViewWithNoTitle(Context context, String url, boolean keepFullScreen, Map<String, Object> requestParams, boolean hideRightbutton, int customIconId) {
        // Stays empty when no map is given. A map without a playSource key yields the text "null"
        // through String.valueOf.
        String playSource = "";
        if (requestParams != null) {
            playSource = String.valueOf(requestParams.get("playSource"));
        }
        // When hideRightbutton is true the title bar is shown; when keepFullScreen is false,
        // automatic parameters are disabled.
        WebViewConfiguration webViewConfiguration = new WebViewConfiguration.Builder()
                .setTitleBarVisibility(hideRightbutton ? View.VISIBLE : View.GONE)
                .setDisableAutoAddParams(!keepFullScreen)
                .setLoadUrl(url)
                .setPlaySource(playSource)
                .setBackTVDrawableLeft(customIconId)
                .build();
        DefaultZoomableController.getInstance().startWebContainer(context, webViewConfiguration);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openH5Test(Context context, String url, boolean keepFullScreen, Map<String, Object> requestParams, boolean hideRightbutton, int customIconId) {
        String playSource = "";
        if (requestParams != null) {
            playSource = String.valueOf(requestParams.get("playSource"));
        }
        WebViewConfiguration webViewConfiguration = new WebViewConfiguration.Builder()
                .setTitleBarVisibility(hideRightbutton ? View.VISIBLE : View.GONE)
                .setDisableAutoAddParams(!keepFullScreen)
                .setLoadUrl(url)
                .setPlaySource(playSource)
                .setBackTVDrawableLeft(customIconId)
                .build();
        QYIntent qyIntent = new QYIntent("iqiyi://router/qy_web_container");
        qyIntent.withParams("_$$_navigation", webViewConfiguration);
        ActivityRouter.getInstance().start(context, qyIntent);
        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
