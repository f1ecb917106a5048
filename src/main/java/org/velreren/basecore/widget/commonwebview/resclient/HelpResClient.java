package org.velreren.basecore.widget.commonwebview.resclient;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.widget.commonwebview.CustomWebViewClient;

/**
 * The help pages' resource client: a GET of the help page's scripts, styles or images is answered
 * from the local copy in the folder "help" of the web cache it is given, each file named as the
 * offline map names them (the url without its query, Uri.encode'd); without a copy the web view
 * loads it as usual.
 */
public class HelpResClient extends CustomWebViewClient.IBaseWebViewClient {

    private static final String TAG = "HelpResClient";
    public static final String HELP_DIR = "help";

    private final File mResDir;

    /** The context comes to the client through CustomWebViewClient.setCustomWebViewClientInterface. */
    public HelpResClient(Context context, String webCacheDir) {
        mResDir = new File(webCacheDir, HELP_DIR);
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri == null || !"GET".equalsIgnoreCase(request.getMethod()) || request.isForMainFrame()) {
            return null;
        }
        String key = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).path(uri.getPath()).build().toString();
        File file = new File(mResDir, Uri.encode(key));
        if (!file.isFile() || file.length() <= 0) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(key));
        if (mime == null) {
            return null;
        }
        try {
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            DebugLog.e(TAG, "no local copy ", key);
            return null;
        }
    }
}
