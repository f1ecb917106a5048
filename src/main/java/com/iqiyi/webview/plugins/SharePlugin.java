/*
 * Turns a page's share request into a WebViewShareItem and hands it to the core panel the plugin
 * was built with. Both plugin methods run convertShareItem. It copies text fields from the call
 * data and takes the image from a WebView screenshot, a URL or inline Base64. It also adds
 * mini-program extras and either one fixed platform or a filtered list of recent platforms. The
 * call is settled later by the result listener attached to the item; share also starts the share
 * at once, while initShare only stores the item.
 */
package com.iqiyi.webview.plugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.bitmap.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

@WebViewPlugin(name = "Share")
public class SharePlugin extends Plugin {

    /**
     * Panel whose WebView is captured for local images and which receives every share item built
     * here.
     */
    private final QYWebviewCorePanel webcore;

    public SharePlugin(QYWebviewCorePanel webcore) {
        this.webcore = webcore;
    }

    /**
     * 截屏
     */
    private Bitmap captureWebViewPage(WebView webView) {
        if (webView == null) {
            return null;
        }
        // Draws the WebView at its current size into a new ARGB_8888 bitmap at four bytes per
        // pixel, so a 1080×1920 view needs about 8.3 MB. The view must already be laid out, since
        // createBitmap rejects a zero width or height.
        Bitmap bm = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        webView.draw(canvas);
        return bm;
    }

    /**
     * 截屏的路径获取
     */
    private String createCaptureWebViewPagePath(QYWebviewCorePanel mQYWebviewCorePanel) {
        if (mQYWebviewCorePanel != null && mQYWebviewCorePanel.getWebChromeClient() != null) {
            // The screenshot goes to a fixed file name inside the chrome client's temp directory,
            // so every capture reuses the same file. With no panel or chrome client the caller
            // gets a null image path.
            File tempDir = mQYWebviewCorePanel.getWebChromeClient().getTempFile();
            File captureFile = new File(tempDir, "captureTemp.jpg");
            return saveCaptureWebViewPage(mQYWebviewCorePanel, captureFile.getAbsolutePath());
        } else {
            return null;
        }
    }

    /**
     * 获取【最近分享】平台
     */
    private ArrayList<String> createLastPlatforms(JSONArray shareArray) {
        // Builds the result in shareArray order: "shortcut" is always kept, and any other name is
        // kept only if it also appears in the share module's list, fetched with a ShareBean of
        // code 108. For example ["x","shortcut","y"] against a module list ["x"] gives
        // ["x","shortcut"], and a null or empty shareArray gives an empty list.
        ArrayList<String> lastPlatforms = new ArrayList<>();
        ShareBean shareBean = new ShareBean(108);
        ICommunication communication = ModuleManager.getInstance().getShareModule();
        ArrayList<String> list = (ArrayList<String>) communication.getDataFromModule(shareBean);
        // A null module answer counts as an empty list, so only "shortcut" entries can survive the
        // filter.
        if (list == null) list = new ArrayList<>();
        if (shareArray != null && shareArray.length() > 0) {
            for (int i = 0; i < shareArray.length(); i++) {
                if (TextUtils.equals("shortcut", shareArray.optString(i))) {
                    lastPlatforms.add("shortcut");
                } else {
                    for (String aList : list) {
                        if (TextUtils.equals(aList, shareArray.optString(i))) {
                            lastPlatforms.add(aList);
                        }
                    }
                }
            }
        }
        return lastPlatforms;
    }

    /**
     * 保存截屏的时候文件
     */
    private String saveCaptureWebViewPage(QYWebviewCorePanel mQYWebviewCorePanel, String webPath) {
        // Captures and writes the bitmap, then returns the path it was given without looking at
        // the save result.
        Bitmap bmp = captureWebViewPage(mQYWebviewCorePanel.getWebview());
        BitmapUtils.saveBitmap(webPath, bmp);
        return webPath;
    }

    /**
     * 转化成WebShareItem
     */
    private WebViewShareItem convertShareItem(final PluginCall call) {
        JSONObject params = call.getData();
        WebViewShareItem webViewShareItem = new WebViewShareItem();
        webViewShareItem.setLink(params.optString("link"));
        webViewShareItem.hideWeiboTitle(params.optBoolean("hideWeiboTitle"));
        String bizStatistics = params.optString("bizStatistics");
        // mcnt is set only when bizStatistics parses as a JSON object holding "mcnt". A missing or
        // empty field throws JSONException here, which is logged and leaves mcnt unset.
        try {
            JSONObject jsonObject = new JSONObject(bizStatistics);
            String mcnt = jsonObject.getString("mcnt");
            webViewShareItem.setMcnt(mcnt);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }

        webViewShareItem.setTitle(params.optString("title"));
        webViewShareItem.setDesc(params.optString("desc"));
        boolean showWbDesc = params.optBoolean("showWbDesc");
        webViewShareItem.setshowWbDesc(showWbDesc);
        webViewShareItem.setDialogTitle(params.optString("dialogTitle"));
        int isLocalImg = params.optInt("isLocalImg", 0);
        // isLocalImg 1 replaces imgUrl with the path of a fresh screenshot of the panel's WebView;
        // any other value uses the page's imgUrl.
        if (isLocalImg == 1) {
            String path = createCaptureWebViewPagePath(webcore);
            webViewShareItem.setImgUrl(path);
        } else {
            webViewShareItem.setImgUrl(params.optString("imgUrl"));
        }

        webViewShareItem.setGifImgUrl(params.optString("gifUrl"));
        webViewShareItem.setShortCutName(params.optString("shortCutName"));
        webViewShareItem.setShortCutImgUrl(params.optString("shortCutImgUrl"));
        webViewShareItem.setShortCutDeepLink(params.optString("shortCutDeepLink"));
        String imgStr = params.optString("imgBase64Str");
        //convert base64 to image byte
        if (!StringUtils.isEmpty(imgStr)) {
            byte[] imgData;
            // A data-URL style value keeps only the text after the first comma, so
            // "data:image/png;base64,AAAA" decodes "AAAA"; a bare Base64 string is decoded whole.
            if (imgStr.contains(",")) {
                imgData = Base64.decode(imgStr.split(",")[1], Base64.DEFAULT);
            } else {
                imgData = Base64.decode(imgStr, Base64.DEFAULT);
            }
            webViewShareItem.setShareImgData(imgData);
        }
        // shareType defaults to 1; createMPBundle reads the same field again and fills its bundle
        // only for 5.
        int shareType = params.optInt("shareType", 1);
        webViewShareItem.setShareType(shareType);
        Bundle bundle = createMPBundle(params);
        webViewShareItem.setMPBundle(bundle);

        JSONArray shareArray = params.optJSONArray("shareArray");
        // Exactly one entry fixes the target platform. A null, empty or longer array instead
        // yields the filtered list of recent platforms.
        if (shareArray != null && shareArray.length() == 1) {
            webViewShareItem.setPlatform(shareArray.optString(0));
        } else {
            //快捷分享  添加shortcut快捷分享
            ArrayList<String> list = createLastPlatforms(params.optJSONArray("shareArray"));
            webViewShareItem.setLastSharePlatforms(list);
        }

        webViewShareItem.setIonShareResultListener(new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int code, String platform, String msg) {
                // Code 1 resolves with the chosen platform under "type". Code 3 rejects with a
                // cancel message, and every other code rejects with a failure message.
                if (code == 1) {
                    JSObject result = new JSObject();
                    result.put("type", platform);
                    call.resolve(result);
                } else {
                    call.reject(code == 3 ? "分享取消" : "分享失败");
                }
            }
        });
        return webViewShareItem;
    }



    /**
     * For shareType 5, copies mp_path, username and mp_imageUrl into the bundle keys the share
     * item uses; any other type gets an empty bundle.
     */
    private Bundle createMPBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        int shareType = params.optInt("shareType", 1);
        if (shareType == 5) {
            bundle.putString("miniPath", params.optString("mp_path"));
            bundle.putString("miniUserName", params.optString("username"));
            bundle.putString("mini_app_image", params.optString("mp_imageUrl"));
        }
        return bundle;
    }

    @PluginMethod
    public void initShare(final PluginCall call) {
        // Only stores the item; the call stays open until the item's listener sees a share result.
        WebViewShareItem webViewShareItem = convertShareItem(call);
        webcore.setWebViewShareItem(webViewShareItem);
    }

    @PluginMethod
    public void share(final PluginCall call) {
        WebViewShareItem webViewShareItem = convertShareItem(call);
        webcore.setWebViewShareItem(webViewShareItem);
        // Starts sharing at once with the item just stored, tagging the request
        // "undefinition_block".
        webcore.shareToThirdParty("undefinition_block");
    }
}
