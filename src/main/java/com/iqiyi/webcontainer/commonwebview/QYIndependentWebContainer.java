/*
 * QYWebContainer reached by its router path, with all behavior in a static initializer that runs
 * once, when the class is initialized. On Android P and later it gives WebView data a separate
 * directory suffix, logging timestamps before and after and catching failures. It then installs a
 * WebDependentDelegateImp provider and initializes the bridge agent callback singleton.
 */
package com.iqiyi.webcontainer.commonwebview;

import android.os.Build;
import android.webkit.WebView;

import app.webcontainer.ui.WebContainerConfig;
import app.webview.delegate.WebDependentDelegateImp;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webview.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/qy_independent_web_container")
public class QYIndependentWebContainer extends QYWebContainer
{
    private static String TAG = "QYIndependentWebContainer";

    static
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            try
            {
                Logger.debug(TAG, "begin setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));
                // Android requires this call before any WebView in the process is used; a later
                // call throws IllegalStateException, which the catch below prints.
                WebView.setDataDirectorySuffix("independentwebview");
            }
            catch (Exception ex)
            {
                ExceptionUtils.printStackTrace("QYIndependentWebContainer", ex);
            }
        }
        // This "end" log runs on every API level, including those that skip the suffix call.
        Logger.debug(TAG, "end setDataDirectorySuffix " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis()));

        WebContainerConfig.getInstance().setProvider(new WebDependentDelegateImp());
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().initialize();
    }

}
