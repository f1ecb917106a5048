package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Finds a page's icon for the share card: the page's own <link rel="...icon" href> when it has
 * one, else the host's /favicon.ico. getIconJS() is the script the web view loads first so that
 * the page answers getImagesStyle() with its icon or first large image.
 */
public class GetFaviconUtil {

    public interface ICallBack {
        void onResponse(@Nullable String iconUrl);
    }

    private static final Pattern LINK = Pattern.compile("<link\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern REL_ICON = Pattern.compile("rel\\s*=\\s*[\"']?[^\"'>]*icon", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private static final GetFaviconUtil INSTANCE = new GetFaviconUtil();

    public static GetFaviconUtil getInstance() {
        return INSTANCE;
    }

    /** Defines window.getImagesStyle(): the page's icon link, else its first image at least 100px wide. */
    public static String getIconJS() {
        return "javascript:window.getImagesStyle=function(){"
                + "var links=document.getElementsByTagName('link');"
                + "for(var i=0;i<links.length;i++){var r=(links[i].rel||'').toLowerCase();"
                + "if(r.indexOf('icon')>=0&&links[i].href){return links[i].href;}}"
                + "var imgs=document.getElementsByTagName('img');"
                + "for(var j=0;j<imgs.length;j++){if(imgs[j].naturalWidth>=100&&imgs[j].src){return imgs[j].src;}}"
                + "return '';};";
    }

    /** The callback runs on a worker thread, with null when the page cannot be had. */
    public void getFaviconByUrl(final String pageUrl, final ICallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(pageUrl) || !pageUrl.startsWith("http")) {
            callBack.onResponse(null);
            return;
        }
        new Request.Builder<String>().url(pageUrl).method(Request.Method.GET).disableAutoAddParams()
                .maxRetry(0).callBackOnWorkThread().build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String html) {
                        callBack.onResponse(findIcon(pageUrl, html));
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        callBack.onResponse(null);
                    }
                });
    }

    /** The icon url a page's html names (resolved against the page), or the host's /favicon.ico. */
    public static String findIcon(String pageUrl, String html) {
        Uri page = Uri.parse(pageUrl);
        if (html != null) {
            Matcher links = LINK.matcher(html);
            while (links.find()) {
                String tag = links.group();
                if (REL_ICON.matcher(tag).find()) {
                    Matcher href = HREF.matcher(tag);
                    if (href.find()) {
                        return resolve(page, href.group(1).trim());
                    }
                }
            }
        }
        if (page.getScheme() == null || page.getHost() == null) {
            return null;
        }
        return page.getScheme() + "://" + page.getEncodedAuthority() + "/favicon.ico";
    }

    private static String resolve(Uri page, String href) {
        if (href.startsWith("http://") || href.startsWith("https://")) {
            return href;
        }
        if (href.startsWith("//")) {
            return page.getScheme() + ":" + href;
        }
        String base = page.getScheme() + "://" + page.getEncodedAuthority();
        if (href.startsWith("/")) {
            return base + href;
        }
        String path = page.getEncodedPath();
        String dir = path == null || !path.contains("/") ? "/" : path.substring(0, path.lastIndexOf('/') + 1);
        return base + dir + href;
    }
}
