/*
 * Answers WebView requests from offline files listed in two URL-to-path maps, with the special map
 * taking precedence over the normal one. The lookup key is the percent-encoded URL, with query and
 * fragment stripped for html pages. A file is served only if it exists, is non-empty and has an
 * extension in the local MIME table. Each hit is reported as an event and counted on the current
 * page's PageRecord through the bridge.
 */
package com.iqiyi.webview.legacy;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.webcontainer.conf.WebContainerEvents;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebRequest;
import org.velreren.basecore.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.widget.commonwebview.resclient.ResMap;
import org.velreren.basecore.widget.commonwebview.resclient.SpecialResMap;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;

public class LocalResourceCacheInterceptor implements RequestInterceptor, BridgeAware {

    /**
     * Only these seven extensions can be served; anything else goes to the network even when a
     * mapped file exists.
     */
    private static final Map<String, String> mimeTypes = buildMimeTypes();
    private Bridge bridge;

    private static Map<String, String> buildMimeTypes() {
        Map<String, String> map = new HashMap<>();
        map.put("html", "text/html");
        map.put("js", "application/x-javascript");
        map.put("css", "text/css");
        map.put("jpg", "image/jpeg");
        map.put("jpeg", "image/jpeg");
        map.put("png", "image/png");
        map.put("webp", "image/webp");
        return map;
    }

    /**
     * Flags the page as having an offline hit and increments its count; nothing is recorded
     * without a bridge or a cached record.
     */
    private void recordOfflineHit() {
        if (bridge != null) {
            String nowUrl = bridge.getUrl();
            PageRecord record = WebContainerConfig.getInstance().getCachedItem(nowUrl);
            if (record != null) {
                record.offlineHit = 1;
                record.offlineHitCount += 1;
            }
        }
    }

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        FileInputStream fis = null;
        String url = request.getUrl();
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);

        Map<String, String> normalResMap = ResMap.getInstance().getResMap();
        Map<String, String> specialResMap = SpecialResMap.getInstance().getResMap();

        // When both maps are null or empty, no lookup is attempted.
        if ((normalResMap == null || normalResMap.size() == 0) && (specialResMap == null || specialResMap.size() == 0)) {

            Logger.verbose("LocalResourceCacheInterceptor", " resMap and specialResMap is null  ");

            return null;
        }


        // html 页面忽略查询参数
        if ("html".equals(fileExtension)) {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = new Uri.Builder();
            uriBuilder.scheme(uri.getScheme())
                    .authority(uri.getPort() != -1 ? uri.getHost() + ":" + uri.getPort() : uri.getHost())
                    .path(uri.getPath());
            url = uriBuilder.build().toString();
        }

        // Keys are percent-encoded, so map entries must be stored in the same Uri.encode form to
        // match.
        String key = Uri.encode(url);
        String localSpecialFilePath = specialResMap != null ? specialResMap.get(key) : null;
        String localFilePath = localSpecialFilePath;


        // The normal map is consulted only when the special map has no non-empty path for the key.
        if (StringUtils.isEmpty(localSpecialFilePath)) {
            if (normalResMap != null && normalResMap.size() != 0) {
                localFilePath = normalResMap.get(key);
            }
        }
        if (StringUtils.isNotEmpty(localFilePath)) {
            File f = new File(localFilePath);
            if (f.exists() && f.length() > 0 && mimeTypes.containsKey(fileExtension)) {
                try {
                    fis = new FileInputStream(localFilePath);
                    WebContainerEvents.report("offline-hit-success", url);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If the file cannot be opened after the existence check, null is returned and
                    // the network serves the request.
                    return null;
                }
                Logger.verbose("LocalResourceCacheInterceptor", "replace local res " + fileExtension + " file ", url);
                recordOfflineHit();
                return new WebResourceResponse(mimeTypes.get(fileExtension), "UTF-8", fis);
            }
        }

        return null;
    }
}
