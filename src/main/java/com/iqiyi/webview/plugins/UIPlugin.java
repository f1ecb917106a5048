/*
 * Lets page script change the hosting web container: right-side menus, title and status bar
 * colours, back-key hooking, long-press handling, dialogs and a few config values. showMenu builds
 * menu items from the call data on the UI thread. It renders them either as one title-bar button
 * or as rows in the navigation bar's more menu. Every rendered view calls
 * triggerMenuItemClickCallback, which resolves the call saved in mLastCall with the tapped item's
 * id. mLastCall is replaced by each showMenu that produces items and is cleared in
 * handleOnDestroy. hideMenu and updateTitleBarStyle skip their UI work when the activity is not a
 * QYWebContainer, while showMenu rejects.
 */
package com.iqiyi.webview.plugins;

import app.webcontainer.ui.menu.MenuItem;
import app.webcontainer.ui.WebContainerConfig;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.commonwebview.BackPressedHook;
import com.iqiyi.webcontainer.commonwebview.QYWebViewCoreBridgerAgentCallbackImp;
import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.iqiyi.webcontainer.view.ShareMenuController;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSObjectFilter;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.biz.ad.download.KeyValueCache;
import com.iqiyi.webview.widget.WebNavigation;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.font.FontUtils;

@WebViewPlugin(name = "UI")
public class UIPlugin extends Plugin {
    /**
     * Fallback handed to openOnlineService, together with the "ONLINE_SERVICE_URL" key, when a
     * menu link equals the online-service router string.
     */
    private static final String MYMAIN_ONLINE_SERVICE = "https://help.example/m/?entry=app-help";
    private final QYWebviewCorePanel mQYWebviewCorePanel;
    /**
     * Call from the latest showMenu that produced items. Menu taps resolve this call, not the call
     * of any later method.
     */
    private PluginCall mLastCall;

    public UIPlugin(QYWebviewCorePanel mQYWebviewCorePanel) {
        this.mQYWebviewCorePanel = mQYWebviewCorePanel;
    }

    /**
     * 设置自定义右菜单,增加右侧菜单按钮
     */
    private void addRightMenuItem(QYWebContainer webActivity, ShareMenuController shareMenu, View[] childViews) {
        // Hides the standard share button before adding custom views. With a null or empty array,
        // or no navigation bar, nothing is added, but the share button stays hidden.
        webActivity.setShowShareButton(false);
        if (childViews != null && childViews.length > 0) {
            if (webActivity.getNavigationBar() != null) {
                webActivity.getNavigationBar().addRightMoreMenuItem(childViews, shareMenu.getMoreButton());
            }
        }
    }

    /**
     * Inflates one row per item, in list order, into an array of the same size. Share rows open
     * the panel's share with tag "titlebar" and link rows load their link without filtering; both
     * report the tap first and close the more menu last.
     */
    private View[] createMenuItemView(final QYWebContainer webActivity, final ShareMenuController shareMenu, final List<MenuItem> menuItems) {
        if (webActivity == null) {
            return null;
        }
        int i = 0;
        View[] shareMenuViews = new View[menuItems.size()];
        for (final MenuItem item : menuItems) {
            View shareMenuItem = LayoutInflater.from(webActivity).inflate(R.layout.webview_menu_item_dynamic_container, null);
            RelativeLayout container = shareMenuItem.findViewById(R.id.menu_item_container);
            QiyiDraweeView shareIcon = shareMenuItem.findViewById(R.id.menu_item_icon);
            TextView shareTitle = shareMenuItem.findViewById(R.id.menu_item_text_container);
            String title = item.title;
            shareTitle.setText(title);
            shareTitle.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(item.type)) {
                shareIcon.setImageResource(R.drawable.webview_menu_item_share);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        triggerMenuItemClickCallback(item.id);
                        if (webActivity.getWebcorePanel() != null) {
                            webActivity.getWebcorePanel().shareToThirdParty("titlebar");
                        }
                        shareMenu.dismissMoreMenu();
                    }
                });
            } else {
                final String link = item.link;
                // A built-in icon looked up by title comes first, and a non-empty remote icon URL
                // overrides it. With neither, the icon view is hidden.
                int index = shareMenu.getMenuIconResId(item.title);
                if (index != -1) {
                    shareIcon.setImageResource(index);
                }
                if (!StringUtils.isEmpty(item.icon)) {
                    shareIcon.setImageURI(Uri.parse(item.icon));
                } else if (index == -1) {
                    shareIcon.setVisibility(View.GONE);
                }
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        triggerMenuItemClickCallback(item.id);
                        if (StringUtils.isNotEmpty(link)) {
                            if (webActivity.getWebcorePanel() != null) {
                                webActivity.getWebcorePanel().loadUrlWithOutFilter(link);
                            }
                        }
                        shareMenu.dismissMoreMenu();
                    }
                });
            }
            shareMenuViews[i++] = shareMenuItem;
        }
        return shareMenuViews;
    }

    /**
     * Builds the single title-bar button used when showMenu has exactly one item: a share icon, or
     * a text label for a link item. A link item with an empty title yields null.
     */
    private View createMenuButtonView(final QYWebContainer webActivity, final MenuItem item) {
        if (webActivity == null) {
            return null;
        }
        String title = item.title;
        View menuButton;
        if ("ACTION_SHARE".equals(item.type)) {
            ImageView knowledgeIconView = new ImageView(webActivity);
            knowledgeIconView.setPadding(0, 0, 20, 0);
            knowledgeIconView.setImageResource(R.drawable.webview_share_drawable);
            knowledgeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerMenuItemClickCallback(item.id);
                    if (webActivity.getWebcorePanel() != null) {
                        webActivity.getWebcorePanel().shareToThirdParty("titlebar");
                    }
                }
            });
            menuButton = knowledgeIconView;
        } else {
            if (StringUtils.isEmpty(title)) {
                return null;
            }
            // Labels are cut to four characters, so "ABCDEFG" shows as "ABCD".
            if (title.length() > 4) {
                title = title.substring(0, 4);
            }
            TextView titleView = new TextView(webActivity);
            titleView.setText(title);
            titleView.setTextColor(Color.parseColor("#c8c8c8"));
            titleView.setTextSize(14);
            titleView.setPadding(0, 0, 20, 0);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    triggerMenuItemClickCallback(item.id);
                    // A link equal to the online-service router string opens the online service
                    // instead of loading that link in the panel.
                    if (item.link.equals("iqiyi://router/online_service_new")) {
                        CommonWebViewHelper.getInstance().openOnlineService(webActivity, "ONLINE_SERVICE_URL", MYMAIN_ONLINE_SERVICE);
                    } else if (StringUtils.isNotEmpty(item.link)) {
                        if (webActivity.getWebcorePanel() != null) {
                            webActivity.getWebcorePanel().loadUrlWithOutFilter(item.link);
                        }
                    }
                }
            });
            menuButton = titleView;
        }
        return menuButton;
    }

    /**
     * Resolves mLastCall with result 1 and data.menuIndex set to the tapped id. The id is "share"
     * for the share item, or the decimal position of the entry in the page's menus array. Does
     * nothing before any menu-producing showMenu or after destroy.
     */
    private void triggerMenuItemClickCallback(String menuIndex) {
        if (mLastCall != null) {
            JSObject jsonData = new JSObject();
            JSObject data = new JSObject();
            data.put("menuIndex", menuIndex);
            jsonData.put("result", 1);
            jsonData.put("data", data);
            mLastCall.resolve(jsonData);
        }
    }

    @PluginMethod
    public void closeStoreAlertDialog(PluginCall call) {
        QYWebviewCorePanel panel = mQYWebviewCorePanel;
        // The call resolves whether or not a panel exists.
        if (panel != null) {
            mQYWebviewCorePanel.dissmissDialog();
        }
        call.resolve();
    }

    @PluginMethod
    public void getFontType(PluginCall call) {
        if (FontUtils.getFontType() != null) {
            JSObject result = new JSObject();
            // The font type is reported as its enum ordinal, so the page must follow the enum's
            // declaration order.
            result.put("fontType", FontUtils.getFontType().ordinal());
            call.resolve(result);
        } else {
            call.reject("获取字体失败");
        }
    }

    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Dropping the saved call keeps menu taps that arrive after destroy from resolving it.
        mLastCall = null;
    }

    @PluginMethod
    public void hideBottomButton(PluginCall call) {
        // Only sets the shared WebContainerConfig ready flag; no view is touched here.
        WebContainerConfig.getInstance().setReady(true);
        call.resolve();
    }

    @PluginMethod
    public void hideMenu(PluginCall call) {
        // The UI change is run through runOnUiThread and the call is resolved right after, so off
        // the UI thread the call can be settled before the menu is hidden.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity instanceof QYWebContainer) {
                    QYWebContainer finalContainer = (QYWebContainer) activity;
                    WebNavigation navigation = finalContainer.getNavigationBar();
                    if (navigation != null) {
                        navigation.showRightMenu(false);
                    }
                    finalContainer.setShowShareButton(false);
                }
            }
        });
        call.resolve();
    }

    @PluginMethod
    public void setGoBackListener(final PluginCall call) {
        if (getActivity() instanceof BackPressedHook) {
            // A missing or 0 "mode" turns the UI hook off, and any other number turns it on.
            boolean useUIHook = call.getData().optInt("mode") != 0;
            ((BackPressedHook) getActivity()).hookBackPressedEvent(useUIHook);
            // The back-press callback is set on the shared agent-callback singleton and resolves
            // this call when it fires. If the activity is not a BackPressedHook, nothing is
            // registered.
            QYWebViewCoreBridgerAgentCallbackImp.getInstance().setBackPressCallback(new JSObjectFilter() {
                @Override
                public boolean accept(JSObject jsonData, boolean hasMore) {
                    call.resolve();
                    return false;
                }
            });
        }
    }

    @PluginMethod
    public void setLongPressedStyle(final PluginCall call) {
        // The call data goes to the panel unchanged. The JS callback then resolves this same call
        // with whatever data the panel passes back, each time it fires.
        mQYWebviewCorePanel.setLongPressedEventArguments(call.getData());
        mQYWebviewCorePanel.setJSCallBack(new JSObjectFilter() {
            @Override
            public boolean accept(JSObject jsonData, boolean hasMore) {
                call.resolve(jsonData);
                return true;
            }
        });
    }

    @PluginMethod
    public void showMenu(PluginCall call) {
        FragmentActivity activity = getActivity();
        QYWebContainer finalContainer = null;
        if (activity instanceof QYWebContainer) {
            finalContainer = (QYWebContainer) activity;
        }
        if (finalContainer == null) {
            call.reject("容器不支持");
            return;
        }
        ContainerPlugin wndClazz = finalContainer.mQYWebContainerWndClass;
        // The menu can be customised only when the container's window class is a
        // ShareMenuController. Both failed checks reject with the same unsupported message.
        if (!(wndClazz instanceof ShareMenuController)) {
            call.reject("容器不支持");
            return;
        }

        final ShareMenuController shareMenu = (ShareMenuController) wndClazz;

        // An already visible menu counts as locally customised and is left unchanged.
        if (shareMenu.getMenuVisible()) {
            call.reject("本地定制，不支持修改");
            return;
        }

        shareMenu.setMenuShowing(true);

        final QYWebContainer webActivity = finalContainer;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webActivity.getNavigationBar() != null) {
                    webActivity.getNavigationBar().showRightMenu(true);
                }
                // "share" defaults to true. When it is false, the standard share button is hidden
                // and no share item is added.
                boolean showShare = call.getData().optBoolean("share", true);
                if (!showShare) {
                    webActivity.setShowShareButton(false);
                }
                List<MenuItem> menuArrays = new ArrayList<MenuItem>();
                try {
                    // The share item is added before "menus" is read. If "menus" is missing, the
                    // thrown JSONException leaves just the share item, which is then rendered as a
                    // single share icon.
                    if (showShare) {
                        MenuItem item = new MenuItem();
                        item.id = "share";
                        item.type = "ACTION_SHARE";
                        item.title = "分享";
                        menuArrays.add(item);
                    }
                    JSONArray jsonArray = call.getData().getJSONArray("menus");
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        MenuItem item = new MenuItem();
                        // Link items take their position in the page's array as id, so a tap on
                        // the second entry reports menuIndex "1".
                        item.id = String.valueOf(i);
                        item.type = "ACTION_LINK";
                        item.icon = object.optString("icon");
                        item.title = object.optString("text");
                        item.link = object.optString("link");
                        menuArrays.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Share on plus two menus gives three items shown as rows in the more menu. Share
                // off plus one menu gives a single text button. With no items, mLastCall keeps the
                // older call.
                if (menuArrays.size() > 0) {
                    mLastCall = call;
                    if (menuArrays.size() == 1) {
                        addRightMenuItem(webActivity, shareMenu, new View[]{createMenuButtonView(webActivity,
                                menuArrays.get(0))});
                    } else {
                        View[] childViews = createMenuItemView(webActivity, shareMenu, menuArrays);
                        addRightMenuItem(webActivity, shareMenu, childViews);
                    }
                }
            }
        });
        // Resolved as soon as the UI work is posted; later menu taps call resolve on this same
        // object through mLastCall.
        call.resolve();
    }

    @PluginMethod
    public void updateDownloadStyle(final PluginCall call) {
        String name = call.getData().optString("appName");
        String downloadUrl = call.getData().optString("url");
        // The download URL is mapped to the app name in the static KeyValueCache store only when
        // both are non-empty; the call resolves either way.
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(downloadUrl)) {
            KeyValueCache.store.put(downloadUrl, name);
        }
        call.resolve();
    }

    @PluginMethod
    public void updateTitleBarStyle(final PluginCall call) {
        if (getActivity() instanceof QYWebContainer) {
            String startColor =  call.getData().optString("startColor");
            String endColor =  call.getData().optString("endColor");
            // statusbarFontBlack defaults to -1 when absent, and the colour fields default to
            // empty strings. All of them are passed unchanged to the container. For other activity
            // types nothing is applied, but the call still resolves.
            int statusbarFontBlack = call.getData().optInt("statusbarFontBlack", -1);
            String titleTextColor =  call.getData().optString("titleTextColor");
            String titleIconColor =  call.getData().optString("titleIconColor");
            ((QYWebContainer) getActivity()).setNavigationAndStatusBar(statusbarFontBlack, startColor, endColor, titleTextColor, titleIconColor);
        }

        call.resolve();

    }

}
