/*
 * Intercepts requests whose host is in HttpsDomainHelper's domain list and whose URL contains one
 * of two message-service hosts. It fetches that URL itself as a GET after rewriting it with
 * replaceToHttps, and returns the text body as the WebView response. Every other request, and any
 * fetch without a result, returns null so the WebView loads it normally.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;

import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebRequest;

import org.velreren.basecore.widget.commonwebview.dns.HttpsDomainHelper;
import org.velreren.net.Request;
import org.velreren.net.Response;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class OemRequestReplaceInterceptor implements RequestInterceptor {

    private static final String TAG = "OemRequestReplaceInterceptor";

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static WebResourceResponse injectWebResponse(WebView webView, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri == null) {
            return null;
        }
        String url = uri.toString();
        if (url.contains("msg.video.velreren.com") || url.contains("msg.71.am")) { //msg.video.velreren.com 或者msg.71.am
            String inputUrl = HttpsDomainHelper.replaceToHttps(url);
            Request<String> testRequest = new Request.Builder<String>().method(Request.Method.GET).url(inputUrl).build(String.class);
            Response<String> response = testRequest.execute();

            String type;
            ByteArrayInputStream inputStream;
            String returnStr = "";
            // A response is built only when the fetch returns a non-null result; its text is
            // turned into bytes for the stream.
            if (response != null && response.result != null) {
                returnStr = (response.result != null ? String.valueOf(response.result) : "");
                inputStream = new ByteArrayInputStream(returnStr.getBytes());

                type = "*/*";

                return new WebResourceResponse(type, "UTF-8", inputStream);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static boolean shouldInjectWebResponse(Uri uri) {
        if (uri == null) {
            return false;
        }
        return uri.toString().contains("msg.video.velreren.com") || uri.toString().contains("msg.71.am");
    }

    private static boolean shouldReplaceHostToHttps(Uri uri) {
        Logger.debug(TAG, "shouldReplaceHostToHttps： ", uri);
        boolean isHttpsDomain = false;
        if (uri == null) {
            return isHttpsDomain;
        }

        // Matches the exact host against the keys of the domain list map; a subdomain that is not
        // itself a key does not match.
        if (HttpsDomainHelper.getInstance().getDomainListMap().containsKey(uri.getHost())) {
            isHttpsDomain = true;
        }

        return isHttpsDomain;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        Uri url = Uri.parse(request.getUrl());
        // Both conditions must hold: the host is a listed domain and the URL contains one of the
        // message hosts.
        if (shouldReplaceHostToHttps(url) && shouldInjectWebResponse(url)) {
            return injectWebResponse(view, request.toWebResourceRequest());
        }
        return null;
    }
}
