/*
 * Replaces WebView requests for .jpg and .png images on trusted domains with a fetch of the same
 * URL plus a caplist parameter naming the image type and webp, and serves that stream with
 * permissive CORS headers. shouldInterceptRequest filters the request, getImgResInputStream opens
 * the connection, and the bridge given through setBridge supplies the Referer. Returning null
 * leaves the request to the WebView.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebRequest;
import org.velreren.basecore.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ImgCapListInterceptor implements RequestInterceptor, BridgeAware {

    private static final String TAG = "ImgCapListInterceptor";

    /**
     * Set by setBridge; if it stays null, the fetch is sent without a Referer.
     */
    private Bridge bridge;

    private InputStream getImgResInputStream(WebRequest request, String captype) {
        InputStream inputStream = null;
        try {
            URLConnection imgConnection;
            // Appends with & or ? depending on whether a query already exists: a.jpg becomes
            // a.jpg?caplist=jpg,webp, and a.jpg?x=1 becomes a.jpg?x=1&caplist=jpg,webp.
            if (request.getUrl().contains("?")) {
                imgConnection = (new URL(request.getUrl() + "&caplist=" + captype + ",webp")).openConnection();
            } else {
                imgConnection = (new URL(request.getUrl() + "?caplist=" + captype + ",webp")).openConnection();
            }
            if (bridge != null) {
                imgConnection.setRequestProperty("Referer", bridge.getUrl());
            }
            inputStream = imgConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;

    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        WebResourceResponse resourceResponse = null;
        String url = request.getUrl();
        Uri uri = Uri.parse(url);
        String extension = uri.getLastPathSegment();
        // URLs with no path segment, such as a bare host, are never intercepted.
        if (StringUtils.isEmpty(extension)) {
            return null;
        }
        if (!QYWebviewBusinessUtil.isTrustedDomainUrl(url)) {
            return null;
        }

        // Both checks must pass: the last path segment ends in .jpg and so does the whole URL, so
        // a .jpg followed by a query string or fragment is skipped.
        if (extension.endsWith(".jpg") && uri.toString().endsWith(".jpg")) {
            InputStream imgStream = getImgResInputStream(request, "jpg");
            if (imgStream != null) {
                resourceResponse = new WebResourceResponse("image/jpeg", "utf-8", imgStream);
                HashMap<String, String> headers = new HashMap<>();
                // Wildcard CORS headers let scripts on other origins read the substituted image
                // and its Content-Length.
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                resourceResponse.setResponseHeaders(headers);
            }
        } else if (extension.endsWith(".png") && uri.toString().endsWith(".png")) {
            Logger.info(TAG, uri.toString());

            InputStream imgStream = getImgResInputStream(request, "png");
            if (imgStream != null) {
                resourceResponse = new WebResourceResponse("image/png", "utf-8", imgStream);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                resourceResponse.setResponseHeaders(headers);
            }
        }

        return resourceResponse;
    }
}
