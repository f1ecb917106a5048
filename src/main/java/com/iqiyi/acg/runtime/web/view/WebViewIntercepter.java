/*
 * Serves WebView requests from a local directory. At construction it lists the directory's file
 * names; for each request it passes the full URI string to MD5Util.toMd5 and, if a file of that
 * name is listed, returns it with a MIME type and an Access-Control-Allow-Origin header. Any other
 * case returns null, so the WebView loads the URI normally. The list is taken once, so files added
 * later are not served.
 */
package com.iqiyi.acg.runtime.web.view;

import android.net.Uri;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.iqiyi.acg.runtime.web.tools.MimeTypeMapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.velreren.video.security.MD5Util;

public class WebViewIntercepter {
    private final String filePath;

    protected HashSet<String> resourceSet = new HashSet<>();
    protected HashSet<String> domainSet;
    protected WebResourceResponse response;

    public WebViewIntercepter(String filePath) {
        this.filePath = filePath + File.separator;
        init();
    }

    protected void init() {
        domainSet = new HashSet<>();
        initCustomFileSet();

        response = new WebResourceResponse("", "", null);
        response.setEncoding("UTF-8");

        HashMap<String, String> responseHeader = new HashMap<>();
        responseHeader.put("Access-Control-Allow-Origin", "*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(responseHeader);
        }
    }

    protected void initCustomFileSet() {

        domainSet.add("static.comic.example");
        domainSet.add("cserver.comic.example");

        try {

            File file = new File(filePath);

            String[] fileNames = file.list();

            // list() gives null when the path is not a readable directory, leaving the set empty
            // so nothing is intercepted.
            final int len = fileNames == null ? 0 : fileNames.length;

            for (int i = 0; i < len; i++) {
                String fileName = fileNames[i];
                resourceSet.add(fileName);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }


    /**
     * The API level is needed for the six-argument WebResourceResponse constructor below, which
     * sets status and headers.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final WebResourceResponse interceptRequest(WebView view, Uri uri) {

        if (uri == null) return null;

        response.setData(null);

        try {

            final String md5 = MD5Util.toMd5(uri.toString());

            Log.i("WebView Resource","resource \uff0c uri = "+uri+"\uff0cmd5 = "+md5);

            // 取到匹配的本地资源
            if (resourceSet.contains(md5)) {

                String mime = "";
                // Any path containing ".js" gets a fixed JavaScript type; a URI with no path
                // throws here, is caught, and yields null.
                if (uri.getPath().contains(".js")) {
                    mime = "text/javascript";
                } else {
                    mime = MimeTypeMapUtils.getMimeTypeFromUrl(uri.toString());
                }

                Map<String, String> headers = new HashMap<>();

                headers.put("Access-Control-Allow-Origin", "*");

                // An unknown extension gives an empty or null type, and the request is then not
                // intercepted.
                if (!TextUtils.isEmpty(mime)) {

                    Log.i("WebView Resource","resource \uff0c goal ......uri = "+uri);
                    WebResourceResponse localResponse = new WebResourceResponse(mime, "UTF-8", 200, "ok", headers, getInputStream(md5));
                    return localResponse;

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }


        return null;
    }


    /**
     * Receives the hashed name from interceptRequest, not a URL; the stream goes into the
     * response, and an open failure is caught there as null.
     */
    public InputStream getInputStream(String url) throws Exception {

        InputStream is = null;

        is = new FileInputStream(new File(filePath + url));

        return is;
    }

}
