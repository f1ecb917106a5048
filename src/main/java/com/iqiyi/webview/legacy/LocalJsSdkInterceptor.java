/*
 * Serves requests for the JS bridge SDK from local content instead of the network. It uses a
 * hotfix bundle's unzipped file when the hotfix switch is on and a bundle provides one, and
 * otherwise the webview.js asset. For a sampled share of requests it appends fmp_timing.js from
 * assets and sets the current page's PageRecord fmpTime to -100 if that value is still negative.
 * The bridge given through setBridge supplies the context and page URL and has to be set before
 * interception.
 */
package com.iqiyi.webview.legacy;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.bundle.BundleManager;
import com.iqiyi.bundle.patch.Patch;
import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.BridgeAware;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.client.RequestInterceptor;
import com.iqiyi.webview.client.WebRequest;
import org.velreren.basecore.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;

import app.webcontainer.ui.WebContainerConfig;
import app.webcontainer.ui.record.PageRecord;

public class LocalJsSdkInterceptor implements RequestInterceptor, BridgeAware {

    private Bridge bridge;

    @Override
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Draws against the FMP timing rate: 0 or less never samples, 1 or more always samples, and
     * 0.2, for example, samples about one request in five.
     */
    private boolean isSampled() {
        double rate = SwitchHelper.getFmpTimingRate();
        if (rate <= 0) {
            return false;
        } else if (rate >= 1.0) {
            return true;
        }
        Random random = new Random();
        double value = random.nextDouble();
        return value <= rate;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebRequest request) {
        WebResourceResponse response = null;
        String url = StringUtils.toStr(request.getUrl(), "");
        Context context = bridge.getContext();
        // Any of these three SDK URL fragments triggers interception; every other URL returns null
        // untouched.
        if (url.contains("statics-web.iqiyi.com/common/jssdk/iqiyiJsBridge")
                || url.contains("static.iqiyi.com/js/common/iqiyiJsBridge")
                || url.contains("static-d.iqiyi.com/webplatform/jssdk/iqiyi")) {
            try {
                String filePath = "";
                // Takes the first patch with a non-empty unzip path. A failing query is only
                // logged and leaves filePath empty, so the asset is used instead.
                if (SwitchHelper.isJssdkHotfixOpen()) {
                    try {
                        List<Patch> patch = BundleManager.getInstance(context).queryBundles("webview", "jssdk");
                        if (patch != null && !patch.isEmpty()) {
                            for (Patch item : patch) {
                                if (StringUtils.isNotEmpty(item.getUnzipPath())) {
                                    filePath = item.getUnzipPath();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                }

                InputStream inputStream;

                boolean sampled = isSampled();
                // A hotfix path is used only if the file still exists on disk.
                if (StringUtils.isNotEmpty(filePath) && new File(filePath).exists()) {
                    // Sampled responses read the whole script into memory so the timing code can
                    // be concatenated; unsampled ones stream the file directly.
                    if (sampled) {
                        String content = FileUtils.file2String(filePath);
                        String fmpTiming = FileUtils.readAssetsFile(context, "fmp_timing.js");
                        content = content + fmpTiming;
                        inputStream = new ByteArrayInputStream(content.getBytes());
                    } else {
                        inputStream = new FileInputStream(filePath);
                    }
                } else {
                    if (sampled) {
                        String webview = FileUtils.readAssetsFile(context, "webview.js");
                        String fmpTiming = FileUtils.readAssetsFile(context, "fmp_timing.js");
                        String content = webview + fmpTiming;
                        inputStream = new ByteArrayInputStream(content.getBytes());
                    } else {
                        inputStream = context.getAssets().open("webview.js");
                    }
                }
                response = new WebResourceResponse("application/x-javascript", "utf-8", inputStream);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("access-control-allow-headers", "*");
                headers.put("access-control-expose-headers", "Content-Length");
                // Headers are attached only from Lollipop on, where WebResourceResponse supports
                // setting them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    response.setResponseHeaders(headers);
                }

                if (sampled) {
                    if (bridge != null) {
                        String nowUrl = bridge.getUrl();
                        PageRecord record = WebContainerConfig.getInstance().getCachedEntry(nowUrl);
                        // Only a negative fmpTime is overwritten with -100, so a value already
                        // recorded is kept.
                        if (record != null && record.fmpTime < 0) {
                            record.fmpTime = -100;
                        }
                    }
                }
            } catch (IOException e) {
                // Any IO failure while reading the patch or assets leaves response null, so the
                // WebView loads the network script.
                Logger.error("LocalJsSdkInterceptor", "intercept fail");
            }
        }
        return response;
    }
}
