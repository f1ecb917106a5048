/*
 * Gives a web container host-side services: URL checks driven by JSON switch configuration, saving
 * page images to the gallery, turning a page's share item into a share request, a user agent
 * suffix, and several switch values passed straight through. Each URL check reads and parses its
 * config again rather than caching it. The native API black list feeds isBlockedUrl and
 * matchesDomain, and the white list feeds isSameOrigin. Config keys are matched as hosts or parent
 * domains through isHostOrSubdomain, and entries listed under them through matchesHost.
 * getDownloadHelper returns null until clearCookies has run.
 */
package app.webview.delegate;

import app.webcontainer.ui.SimpleCallback;
import app.webcontainer.ui.WebContainerProvider;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.utils.CommonWebViewUtils;
import com.iqiyi.webcontainer.utils.GifSaveUtils;
import com.iqiyi.webcontainer.utils.ModuleApiProvider;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.baseline.helper.UrlHelper;
import com.iqiyi.webview.baseline.switcher.SwitchHelper;
import com.iqiyi.webview.biz.ad.download.ButtonStyle;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.video.PingbackTool;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.icommunication.ModuleManager;

public class WebDependentDelegateImp implements WebContainerProvider {

    /**
     * Null until clearCookies assigns a newly styled instance.
     */
    public ButtonStyle imagePicker = null;
    private SimpleCallback bottomLayout;
    private int completeButton;

    /**
     * Releases the singleton returned by getInstance, so the effect reaches beyond this object.
     */
    @Override
    public void destroy() {
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().release();
    }

    /**
     * The context is not read; the value comes straight from SwitchHelper, as in several getters
     * below.
     */
    @Override
    public int getAppVersionCode(Context context) {
        return SwitchHelper.getPreCacheOnDemand();
    }

    @Override
    public int getVersionCode() {
        return completeButton;
    }

    @Override
    public ButtonStyle getDownloadHelper() {
        return imagePicker;
    }

    @Override
    public String getDeviceModel(Context context) {
        return SwitchHelper.getWebViewTauthCookie();
    }

    @Override
    public SimpleCallback getLifecycleCallback() {
        return bottomLayout;
    }

    @Override
    public int getScreenHeight(Context context) {
        return SwitchHelper.getAddImgSuffix();
    }

    /**
     * Creates a new ButtonStyle with fixed hex colours and style type, replacing any earlier one.
     * This is the only assignment of imagePicker in this class.
     */
    @Override
    public void clearCookies() {
        imagePicker = new ButtonStyle();
        imagePicker.backgroundColor = "#f5f5f5";
        imagePicker.accentColor = "#23D41E";
        imagePicker.textColor = "#333333";
        imagePicker.iconColor = "#FFFFFF";
        imagePicker.styleType = 8;
    }

    @Override
    public boolean isBlockedUrl(String link) {
        return isHostAllowed(link, loadJsonConfig());
    }

    /**
     * Saves the image at the URL to the device. GIF URLs are copied to pictures on a background
     * job. Other URLs are loaded as a Bitmap and written through MediaStore. A null URL is
     * ignored.
     */
    @Override
    public void logEvent(final String oneKeyImage) {
        if (oneKeyImage == null) return;
        // The suffix test is case-sensitive on the whole URL, so ".GIF", or a query string after
        // ".gif", takes the bitmap branch.
        if (oneKeyImage.endsWith(".gif")) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GifSaveUtils.saveGifToPictures(QyContext.getAppContext(), oneKeyImage);
                }
            }, "saveGif");
        } else {
            ImageLoader.getBitmapRawData(QyContext.getAppContext(), oneKeyImage, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(int code) {
                    // 加载失败
                    Logger.error("QYWebDependentDelegateImp", code + "");
                }

                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    // The same alpha test picks the extension and MIME type here and the compress
                    // format below, so they stay consistent. Images with alpha become lossless
                    // PNG; the rest become JPEG at quality 100.
                    String suffix = bitmap.hasAlpha() ? "png" : "jpg";
                    ContentValues contentValues = new ContentValues();
                    // The name is "WEBVIEW_" plus the time to the second, so two saves in the same
                    // second request the same display name. Locale.CHINA fixes the digit format.
                    String name = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME,
                            name + "." + suffix);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + suffix);

                    ContentResolver resolver = QyContext.getAppContext().getContentResolver();

                    // A null Uri means the insert failed, and the bitmap is dropped without a log
                    // entry.
                    Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    if (insert != null) {
                        OutputStream os = null;
                        try {
                            os = resolver.openOutputStream(insert);
                            bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
                        } catch (FileNotFoundException e) {
                            Logger.error("QYWebDependentDelegateImp", "fail to save image ", e);
                        } finally {
                            // The stream is closed in finally, so it is released even when
                            // compress fails after openOutputStream succeeded.
                            if (null != os) {
                                try {
                                    os.close();
                                } catch (IOException e) {
                                    Logger.error("QYWebDependentDelegateImp", "fail to close image stream ", e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when the switch is empty or not valid JSON; both callers then return false.
     */
    private JSONObject loadJsonConfig() {
        try {
            String nativeApiBlackList = SwitchHelper.getNativeApiBlackList();
            if (!StringUtils.isEmpty(nativeApiBlackList)) {
                return new JSONObject(nativeApiBlackList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Builds a suffix that starts with a space. It holds an app tag chosen from the package name
     * (two known package names get their own tag, any other gets a third), then PackageManager's
     * versionName and a device id from PlatformUtil. If the package lookup fails nothing has been
     * appended yet, so the result is the empty string.
     */
    @Override
    public String getUserAgent() {
        boolean isQiyiHaibao = "com.velreren.video".equals(QyContext.getAppContext().getPackageName());
        boolean isQiyiPad = "com.velreren.video.pad".equals(QyContext.getAppContext().getPackageName());
        String chid = isQiyiHaibao ? "iqiyi" : isQiyiPad ? "gpad" : "pps";
        StringBuffer sb = new StringBuffer();
        try {
            String ver = QyContext.getAppContext().getPackageManager().getPackageInfo(QyContext.getAppContext().getPackageName(), 0).versionName;
            String devId = PlatformUtil.getPingbackP1(QyContext.getAppContext());
            sb.append(" ");
            sb.append("IqiyiApp/");
            sb.append(chid);
            sb.append(" ");
            sb.append("IqiyiVersion/");
            sb.append(ver);
            sb.append(" ");
            sb.append("IqiyiPlatform/");
            sb.append(devId);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("QYWebDependentDelegateImp", e);
        }
        return sb.toString();
    }

    /**
     * Compares exactly, with one relaxation: when the pattern contains a dot and the host has
     * none, only the pattern's first label is compared. For example, host "localhost" against
     * pattern "localhost.example" compares "localhost" with "localhost" and matches. Both
     * arguments must be non-null.
     */
    public boolean matchesHost(String host, String pattern) {
        if (pattern.contains(".") && !host.contains(".")) {
            pattern = pattern.substring(0, pattern.indexOf("."));
        }
        return host.equals(pattern);
    }

    @Override
    public boolean isOfflineMode() {
        Logger.verbose("QYWebDependentDelegateImp", "value", SwitchHelper.getConvertNativeVideo() + "");
        // True only for the exact string "1"; TextUtils.equals also accepts a null switch value
        // without throwing.
        return TextUtils.equals("1",SwitchHelper.getConvertNativeVideo());
    }

    @Override
    public String getSessionToken(Context context) {
        return NetworkTypeUtils.getNetworkName(context);
    }

    @Override
    public String getUserAgentSuffix() {
        // The cast expects this passport request to yield a String.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(102));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QYWebViewCoreBridgerAgentCallbackImp.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean isAllowedScheme(String url) {
        return UrlHelper.isWhiteListedUrl(url);
    }


    @Override
    public WebViewCallBack.ISharePopWindow getSharePopWindow(final QYWebviewCorePanel panel) {
        // A new window is made on each call and keeps the panel. onShow copies the share item into
        // a ShareBean, prepares click statistics and starts the share.
        return new WebViewCallBack.ISharePopWindow() {
            @Override
            public void onShow(WebViewShareItem item, String blockType) {
                final ShareBean bean = new ShareBean();
                bean.setIgnoreMiniAppSwitch(true);
                bean.setTitle(item.getTitle());
                bean.setUrl(item.getLink());
                bean.setRpage(item.getLink());
                bean.setDes(item.getDesc());
                if (item.showWbDesc()) {
                    bean.setWbTitle(item.getDesc());
                }
                bean.setDialogTitle(item.getDialogTitle());
                // When exactly one recent platform is listed it becomes the target; otherwise the
                // item's own platform is used.
                if (item.getLastSharePlatforms() != null && item.getLastSharePlatforms().length == 1) {
                    bean.setPlatform(item.getLastSharePlatforms()[0]);
                } else {
                    bean.setPlatform(item.getPlatform());
                }
                bean.setShareType(item.getShareType());
                // The default Weibo title is dropped only when the item asks to hide it and is not
                // using its description as the Weibo title.
                if (item.isHideWeiboTitle()) {
                    if (!item.showWbDesc()) {
                        //微博不显示默认的标题
                        bean.setAddWeiboCommonTitle(false);
                    }
                }
                bean.setMiniAppBundle(item.getMPBundle());
                // Any non-null recent list, including one with a single entry, is also passed as
                // the customised items.
                if (item.getLastSharePlatforms() != null) {
                    //最近的分享面板
                    bean.setCustomizedSharedItems(item.getLastSharePlatforms());
                }
                if (!StringUtils.isEmpty(item.getImgUrl())) {
                    bean.setBitmapUrl(item.getImgUrl());
                }

                if (item.getShareImgData() != null) {
                    bean.setImageDatas(item.getShareImgData());
                }
                if (item.getShareBundle() != null) {
                    bean.setShareBundle(item.getShareBundle());
                }
                if (StringUtils.isNotEmpty(item.getShortCutName())) {
                    Bundle shortCutBundle = new Bundle();
                    shortCutBundle.putString("shortcut_name", item.getShortCutName());
                    shortCutBundle.putString("shortcut_img_url", item.getShortCutImgUrl());
                    shortCutBundle.putString("shortcut_intent_data", item.getShortCutDeepLink());
                    bean.setShowShortcut(true);
                    bean.setShortcutBundle(shortCutBundle);
                }
                // Rpage was set to the link above, so it falls back to "webview" when the link is
                // empty or the share came from the title bar.
                if ("titlebar".equals(blockType) || StringUtils.isEmpty(bean.getRpage())) {
                    bean.setRpage("webview");
                }
                // Negative-feedback mode needs both share mode 1 and a non-empty feedback string
                // from the panel configuration.
                if (panel.getWebViewConfiguration().shareMode == 1) {
                    if (!StringUtils.isEmpty(panel.getWebViewConfiguration().negativeFeedback)) {
                        bean.setMode(1);
                        bean.setNegativeFeedbackParams(panel.getWebViewConfiguration().negativeFeedback, panel.getWebViewConfiguration().feedbackExtra, panel.getH5FeedbackInfo());
                    }
                }
                bean.context = panel.mHostActivity;
                final ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.rpage = "webview";
                statistics.rseat = "share_click";
                statistics.block = blockType;

                if (!StringUtils.isEmpty(item.getMcnt())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mcnt", item.getMcnt());
                    bean.setStatisticsBundle(bundle);
                }
                // With a GIF URL, the GIF is first cached on a background job, and doShare then
                // runs on that job's thread with the saved path. Otherwise the share starts on the
                // calling thread.
                if (StringUtils.isNotEmpty(item.getGifImgUrl())) {
                    // 需要在分享前保存GIF
                    JobManagerUtils.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            String path = GifSaveUtils.saveGifToCache(bean.context, item.getGifImgUrl());
                            bean.setGifImgPath(path);
                            doShare(bean, statistics, item.getIonShareResultListener());
                        }
                    }, "saveTempGif");
                } else {
                    doShare(bean, statistics, item.getIonShareResultListener());
                }
            }
        };
    }


    /**
     * Starts the share with the item's result listener adapted to a callback, then sends the click
     * pingback once shareWithResult returns, without waiting for the listener.
     */
    private void doShare(ShareBean bean, ClickPingbackStatistics statistics, ShareBean.IonShareResultListener ionShareResultListener) {
        ModuleApiProvider.getShareApi().shareWithResult(bean, ShareAdapterUtil.resultListenerToCallback(ionShareResultListener));
        PingbackTool.deliverClickPingback(bean.context, statistics);
    }

    @Override
    public boolean handleExternalUrl(Activity basePageWrapper, String url) {
        // Returns false for every activity and URL.
        return false;
    }

    @Override
    public boolean isSameOrigin(String baseDomain, String domain) {
        if (StringUtils.isEmpty(baseDomain) || StringUtils.isEmpty(domain)) {
            return false;
        }
        List<String> allowedHosts = getAllowedHosts(baseDomain);
        if (allowedHosts != null && allowedHosts.size() > 0) {
            for (String host : allowedHosts) {
                if ("*".equals(host) || matchesHost(host, domain)) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Checks every config key. A key applies when the host equals it or is a subdomain of it, and
     * only its "*" array is read, which must contain a literal "*". Keys whose value is not an
     * object, or that lack the array, are skipped so later keys are still tried. A link with no
     * host throws inside isHostOrSubdomain, and the catch turns that into false.
     */
    private boolean isHostAllowed(String baseDomain, JSONObject jsonObject) {
        try {
            if (jsonObject == null || !StringUtils.isNotEmpty(baseDomain)) {
                return false;
            }
            Uri uri = Uri.parse(baseDomain);
            String host = uri.getHost();
            Iterator<String> allowedIts = jsonObject.keys();
            while (allowedIts.hasNext()) {
                String allowedHost = allowedIts.next();
                if (isHostOrSubdomain(host, allowedHost)) {
                    JSONObject allowedObj = jsonObject.optJSONObject(allowedHost);
                    if (allowedObj == null) {
                        continue;
                    }
                    JSONArray allowedArray = allowedObj.optJSONArray("*");
                    if (allowedArray == null || allowedArray.length() == 0) {
                        continue;
                    }
                    for (int i = 0; i < allowedArray.length(); i++) {
                        String path = allowedArray.optString(i);
                        if ("*".equals(path)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    private boolean isPathAllowed(String link, String domain, JSONObject jsonObject) {
        try {
            if (jsonObject == null || !StringUtils.isNotEmpty(link) || !StringUtils.isNotEmpty(domain)) {
                return false;
            }
            Uri uri = Uri.parse(link);
            String host = uri.getHost();
            String path = uri.getPath();
            Iterator<String> allowedIts = jsonObject.keys();
            while (allowedIts.hasNext()) {
                String allowedHost = allowedIts.next();
                boolean isEndWith = isHostOrSubdomain(host, allowedHost);
                if (!isEndWith) {
                    isEndWith = "*".equals(allowedHost);
                }
                if (!isEndWith) { //匹配不到继续循环
                    continue;
                }
                JSONObject allowedObj = jsonObject.optJSONObject(allowedHost);
                if (allowedObj == null) {
                    continue;
                }
                // Path匹配
                Iterator<String> pathIterator = allowedObj.keys();
                while (pathIterator.hasNext()) {
                    String p = pathIterator.next();
                    // This is a substring test, not a prefix test, so key "/pay" also matches
                    // "/prepay/x". A link without a path throws here and the catch returns false.
                    boolean isMatch = path.contains(p);
                    if (!isMatch) {
                        isMatch = p.equals("*");
                    }
                    if (!isMatch) {
                        continue;
                    }

                    JSONArray allowedArray = allowedObj.optJSONArray(p);
                    if (allowedArray == null || allowedArray.length() <= 0) {
                        continue;
                    }

                    for (int i = 0; i < allowedArray.length(); i++) {
                        String pathItem = allowedArray.optString(i);
                        if ("*".equals(pathItem)) {
                            return true;
                        } else if (matchesHost(pathItem, domain)) {
                            return true;
                        }

                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }

    @Override
    public boolean matchesDomain(String host, String patten) {
        // The first argument is treated as the full link whose host and path are checked, and the
        // second as the domain compared with the listed entries.
        return isPathAllowed(host, patten, loadJsonConfig());
    }

    /**
     * Reads the white list as an object that maps host keys to arrays of allowed domains. It
     * collects entries from every key matching the base host, then appends those under "*",
     * keeping duplicates. It returns null for an empty switch or invalid JSON; when the base URL
     * has no host, only the "*" entries are returned.
     */
    private List<String> getAllowedHosts(String basehost) {
        String json = SwitchHelper.getNativeApiWhiteList();
        if (!StringUtils.isEmpty(json)) {
            try {
                List<String> result = new ArrayList<String>();
                JSONObject object = new JSONObject(json);
                Iterator<String> allowedIts = object.keys();
                String host = Uri.parse(basehost).getHost();
                while (allowedIts.hasNext()) {
                    String allowedHost = allowedIts.next();
                    if (host != null && isHostOrSubdomain(host, allowedHost)) {
                        JSONArray array = object.optJSONArray(allowedHost);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                result.add(array.optString(i));
                            }
                        }
                    }
                }
                JSONArray array = object.optJSONArray("*");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        result.add(array.optString(i));
                    }
                }
                return result;
            } catch (JSONException e1) {
                return null;
            }
        }
        return null;
    }

    /**
     * Matches exactly, or by suffix on a label boundary. A domain that starts with a dot is used
     * as the suffix as it is; otherwise a dot is prepended. So "m.example.com" matches
     * "example.com", but "myexample.com" does not. host must be non-null.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        if (host.equals(domain)) {
            return true;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain);
        }
        return host.endsWith("." + domain);
    }

    @Override
    public String getRedirectUrl(String url) {
        // URLs containing this fixed host string are returned unchanged; all others get the common
        // parameters appended. A null url throws at this point.
        if (url.contains("www.pps.tv")) {
            return url;
        }
        return CommonWebViewUtils.appendCommonParams(QyContext.getAppContext(), url);
    }

    @Override
    public int getStatusBarHeight(Context context) {
        return SwitchHelper.getLazyShow();
    }

    @Override
    public String getChannelName(Context context) {
        return SwitchHelper.getAdDownloadTimes();
    }
}
