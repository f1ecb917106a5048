/*
 * Shows a full-screen, bottom-anchored menu for an image the user long-pressed in a web panel,
 * then carries out the chosen action. The save and share entries appear only when the panel's
 * long-press arguments opt in, and cancel or a tap on the backdrop dismisses the menu. Saving
 * reports the URL to the registered provider, then answers the page through the panel's JS
 * callback or, failing that, its core callback. Sharing fills a share item from the URL and hands
 * it to the panel's third-party share flow.
 */
package app.webcontainer.ui;

import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.log.Logger;
import com.velreren.baselib.codec.Base64Utils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.basecore.widget.commonwebview.WebViewShareItem;
import org.velreren.context.QyContext;
import org.velreren.webview.R;

public class ImagePopupHelper {

    static void saveImage(String url) {
        saveImageToAlbum(url);
    }

    public static void showImageMenu(final QYWebviewCorePanel panel, final String url) {
        // Nothing is shown for a missing or finishing host activity, since the popup needs a live
        // window to attach to.
        if (panel.mHostActivity == null || panel.mHostActivity.isFinishing()) {
            return;
        }
        final View view = LayoutInflater.from(panel.mHostActivity).inflate(R.layout.webview_popwindow, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Being focusable and outside-touchable, with a background drawable set, lets the back key
        // and outside taps close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f000000));
        View vp = view.findViewById(R.id.popwindow_rl);
        // The root layout fills the screen, so a tap on its backdrop closes the menu.
        vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setAnimationStyle(R.style.top_menu_anim);
        // The progress bar serves only as the source of the window token; Gravity.BOTTOM with zero
        // offsets places the content at the bottom of the window.
        popupWindow.showAtLocation(panel.getProgressBar(), Gravity.BOTTOM, 0, 0);

        // optInt defaults to 1, so the save entry appears only when isHideSave is present and not
        // 1. For example, {"isHideSave":0} shows it, while a missing key or a value of 1 keeps it
        // hidden.
        if (null != panel.getLongPressedEventArguments() && panel.getLongPressedEventArguments().optInt("isHideSave", 1) != 1) {
            TextView saveTextView = (TextView) view.findViewById(R.id.save_img);
            view.findViewById(R.id.save_img_baseline).setVisibility(View.VISIBLE);
            saveTextView.setVisibility(View.VISIBLE);
            saveTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveImage(url);
                    // The toast appears as soon as saveImage returns, whatever the provider did
                    // with the URL.
                    ToastUtils.defaultToast(QyContext.getAppContext(), R.string.save_img_2_album);
                    // Only one callback is answered. The JS callback takes precedence, the core
                    // callback otherwise gets an object with data and result, and with neither set
                    // the page receives nothing.
                    if (panel.getJSCallBack() != null) {
                        JSObject data = new JSObject();
                        data.put("url", url);
                        panel.getJSCallBack().invoke(data, true);
                    } else if (panel.getQYWebviewCoreCallback() != null) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("url", url);
                            panel.getQYWebviewCoreCallback().invoke(buildResultJson(data, 1), true);
                        } catch (JSONException e) {
                            Logger.info("SaveBitmap2Album", e);
                            panel.getQYWebviewCoreCallback().invoke(buildResultJson(data, 0), true);
                        }
                    }
                    popupWindow.dismiss();
                }
            });
        }

        // Same opt-in rule as the save entry, keyed on isHideShare.
        if (null != panel.getLongPressedEventArguments() && panel.getLongPressedEventArguments().optInt("isHideShare", 1) != 1) {
            view.findViewById(R.id.share_img_baseline).setVisibility(View.VISIBLE);
            TextView shareTextView = (TextView) view.findViewById(R.id.share_img);
            shareTextView.setVisibility(View.VISIBLE);
            shareTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(panel, url);
                    popupWindow.dismiss();
                }
            });
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private static void shareImage(final QYWebviewCorePanel panel, final String url) {
        WebViewShareItem item = new WebViewShareItem();
        item.setTitle(QyContext.getAppContext().getString(R.string.share_img));
        item.setDesc(QyContext.getAppContext().getString(R.string.share_img));
        item.setShareType(3);

        // A data URL carries the image inline: the text after the first comma is Base64-decoded
        // into bytes, so 'data:image/png;base64,XYZ' decodes 'XYZ'. A URL ending in .gif uses the
        // GIF field and share type 4. Anything else, including a GIF URL with a query such as
        // 'a.gif?x=1', is shared as a plain image URL.
        if (url.startsWith("data:") && url.contains(";base64,")) {
            item.setShareImgData(Base64Utils.decode(url.split(",")[1], Base64.DEFAULT));
        } else if (url.endsWith(".gif")) {
            item.setGifImgUrl(url);
            item.setShareType(4);
        } else {
            item.setImgUrl(url);
        }

        // The item is stored on the panel first, because shareToThirdParty is called afterwards
        // without an item argument.
        panel.setWebViewShareItem(item);

        panel.shareToThirdParty("undefinition_block");
    }

    private static void saveImageToAlbum(final String url) {
        // With no provider registered, saving does nothing beyond the toast and callback.
        if (WebContainerConfig.getInstance().provider != null) {
            WebContainerConfig.getInstance().provider.logEvent(url);
        }
    }

    /**
     * Builds the page's answer with keys data and result; callers pass 1 on success and 0 after a
     * JSONException.
     */
    private static JSONObject buildResultJson(JSONObject data, int result) {
        return JsonUtils.createJSONObject(Arrays.asList("data", "result"), Arrays.asList(data, result));
    }

}
