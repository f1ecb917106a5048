/*
 * A container plugin that manages the right side of a web container's navigation bar: a share
 * button, a "more" button with its popup, and menus that the page asks for through JS actions.
 * attachContainer caches the container, navigation bar and panel, then builds the views and
 * registers two listeners with the global JsActionDispatcher. A SHOW_MENU action turns its JSON
 * into menu items, with a share item first unless "share" is false. It shows a single item inline
 * and several items as popup rows, and each click is reported back through the saved JS callback.
 * menuShowing, guarded by a static lock, stops setContainerState from putting the share button
 * back over that menu.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.cons.ActionConstants;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.interactive.ContainerPlugin;
import com.iqiyi.webcontainer.utils.CommonWebViewHelper;
import com.iqiyi.webcontainer.utils.QYWebviewBusinessUtil;
import com.iqiyi.webcontainer.webview.JsActionDispatcher;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webcontainer.webview.WebViewConf;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.widget.WebNavigation;
import org.velreren.basecore.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.webview.R;

import app.webcontainer.ui.menu.MenuItem;

/**
 * Des  ContainerPlugin 针对web页面显示分享按钮的处理控制类.
 */
public class ShareMenuController extends ContainerPlugin {

    /**
     * The same strings serve to register and to unregister the listeners with the dispatcher, so
     * they must stay identical for both calls.
     */
    public static final String hideMenuAction = ActionConstants.getActionPrefix() + "HIDE_MENU";
    public static final String showMenuAction = ActionConstants.getActionPrefix() + "SHOW_MENU";

    /**
     * Static, so every instance shares it; it guards menuShowing between the dispatcher's calling
     * thread and setContainerState.
     */
    private static final Object menuLock = new Object();
    public QYWebContainer container2;
    private ImageView shareButton;
    private ImageView moreButton;
    private PopupWindow moreMenuPopup;
    private RelativeLayout rightMenuLayout;
    private boolean menuVisible = false;
    /**
     * Set to true when SHOW_MENU is accepted; while it is true, setContainerState skips
     * updateShareButton. Within this class only setMenuShowing clears it.
     */
    protected boolean menuShowing;
    private QYWebviewCorePanel corePanel;
    private JsActionDispatcher.ActionListener hideMenuListener;
    private JsActionDispatcher.ActionListener showMenuListener;
    private QYWebCustomNav navigationBar;
    /**
     * JS callback from the last SHOW_MENU that produced at least one item; notifyMenuItemClick
     * answers through it, and it is dropped on page start and in onCreate.
     */
    private JsCallback menuCallback;

    /**
     * Must run after container2 is set, because the view and dpToPx both use it as their context;
     * at density 2.0 the 3dp padding becomes (int)(3*2+0.5)=6 px.
     */
    private void initMoreMenu() {
        moreButton = new ImageView(container2);
        moreButton.setImageResource(R.drawable.webview_more_operation);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreButton.setPadding(0, 0, dpToPx(3f), 0);
        moreButton.setLayoutParams(params);
        // Without a navigation bar no popup is created and the button gets no click listener.
        if (navigationBar != null) {
            moreMenuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopup.setFocusable(true);
            // Outside-touchable together with a non-null background drawable lets a tap outside
            // the popup dismiss it.
            moreMenuPopup.setOutsideTouchable(true);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreMenuPopup.setAnimationStyle(com.iqiyi.webview.container.R.style.right_more_menu_anim);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreMenuPopup.isShowing()) {
                        moreMenuPopup.dismiss();
                    } else {
                        moreMenuPopup.showAsDropDown(moreButton);
                    }
                }
            });
            navigationBar.setMoreItemPopWindow(moreMenuPopup);
        }
    }

    /**
     * The click opens the share pop window of whichever panel the container holds at that moment,
     * tagged with the "titlebar" source.
     */
    private void initShareButton() {
        shareButton = new ImageView(container2);
        shareButton.setImageResource(R.drawable.webview_share_drawable);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Logger.debug("QYWebWndClassImpleAll", "onclick");
                if (container2 == null) {
                    return;
                }
                QYWebviewBusinessUtil.showSharePopWindow(container2.getWebcorePanel(), "titlebar");
            }
        });
    }

    public ImageView getShareButton() {
        return shareButton;
    }

    public boolean getMenuVisible() {
        return menuVisible;
    }

    /**
     * The dispatcher is global, so these listeners can be called for any activity; comparing
     * against getContext() keeps each one to its own host. View work is posted to the UI thread.
     */
    public void registerMenuListeners() {
        hideMenuListener = new JsActionDispatcher.ActionListener() {
            @Override
            public void onAction(final Activity activity, QYWebviewCorePanel qywebviewcorePanel, JSONObject jsonObject, JsCallback jsCallback) {
                if (activity == getContext()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (navigationBar != null) {
                                navigationBar.showRightMenu(false);
                                Logger.info("QYWebWndClassImpleAll", ActionConstants.getActionPrefix() + "HIDE_MENU");
                                if (activity instanceof QYWebContainer) {
                                    ((QYWebContainer) activity).setShowShareButton(false);
                                }
                            }
                        }
                    });
                }
            }
        };
        JsActionDispatcher.getInstance().register(hideMenuAction, hideMenuListener);

        showMenuListener = new JsActionDispatcher.ActionListener() {

            @Override
            public void onAction(final Activity activity, QYWebviewCorePanel qywebviewcorePanel, final JSONObject object, final JsCallback jsCallback) {
                // The menu is not built at all while getMenuVisible() reports true.
                if (activity == getContext() && !getMenuVisible()) {

                    // menuShowing is set before the UI work is posted, so that a setContainerState
                    // on another thread cannot bring back the share button while the menu is being
                    // built.
                    synchronized (menuLock) {
                        Logger.info("QYWebWndClassImpleAll", ActionConstants.getActionPrefix() + "SHOW_MENU will begin 。。。。。");
                        menuShowing = true;
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info("QYWebWndClassImpleAll", ActionConstants.getActionPrefix() + "SHOW_MENU  begin");

                            if (navigationBar != null) {
                                navigationBar.showRightMenu(true);
                            }
                            if (object != null) {
                                // optBoolean defaults to true, so the share entry appears unless
                                // the page sends "share": false.
                                boolean showShareButton = object.optBoolean("share", true);
                                if (!showShareButton && activity instanceof QYWebContainer) {
                                    ((QYWebContainer) activity).setShowShareButton(false);
                                }
                                List<MenuItem> menuItems = new ArrayList<>();

                                JSONArray array = null;
                                try {
                                    // The share item gets the id "share" and link items get their
                                    // index within "menus", so the share item does not shift them;
                                    // share plus two menus gives ids "share", "0", "1".
                                    if (showShareButton) {
                                        MenuItem item = new MenuItem();
                                        item.id = "share";
                                        item.type = "ACTION_SHARE";
                                        item.title = "";
                                        menuItems.add(item);
                                    }
                                    // getJSONArray throws when "menus" is missing or is not an
                                    // array; the exception is caught, so the list then holds only
                                    // the share item, if there is one.
                                    array = object.getJSONArray("menus");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject currObj = array.optJSONObject(i);
                                        MenuItem menuItem = new MenuItem();
                                        menuItem.id = String.valueOf(i);
                                        menuItem.type = "ACTION_LINK";
                                        menuItem.icon = currObj.optString("icon");
                                        menuItem.title = currObj.optString("text");
                                        menuItem.link = currObj.optString("link");
                                        menuItems.add(menuItem);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty list, for example share false with no menus, changes
                                // nothing and leaves the earlier callback in place; one item goes
                                // inline, and two or more become popup rows.
                                if (menuItems.size() > 0) {
                                    menuCallback = jsCallback;
                                    if (menuItems.size() == 1) {
                                        View menu = createMenuItemView(menuItems.get(0));
                                        addMenuViews(activity, new View[]{menu});
                                        if (navigationBar != null) {
                                            Logger.info("QYWebWndClassImpleAll", "mTitleBarRightView child count", navigationBar.getRightMenuChildCount());
                                            Logger.info("QYWebWndClassImpleAll", "mTitleBarRightView height", navigationBar.getRightMenuHeight());
                                        }
                                    } else {
                                        addMenuViews(activity, createMenuItemViews(menuItems));
                                    }
                                }

                            }
                        }
                    });
                }

            }
        };
        JsActionDispatcher.getInstance().register(showMenuAction, showMenuListener);
    }

    /**
     * Does nothing unless the container, the navigation bar and the container's show-share flag
     * are all present. A custom share type of 1 with non-empty data swaps in the "more operation"
     * icon instead of the share icon.
     */
    public void updateShareButton() {
        if (container2 != null && navigationBar != null && container2.getShowShareButton()) {
            // The panel is fetched lazily in case it was absent when attachContainer ran.
            if (corePanel == null) {
                corePanel = container2.getWebcorePanel();
            }
            CommonWebViewConfiguration config = null;
            if (corePanel != null) {
                config = corePanel.getWebViewConfiguration();
            }
            //是否显示自定义分享数据
            if (config != null && config.customShareType == 1 && !StringUtils.isEmpty(config.customShareData)) {
                shareButton.setImageResource(R.drawable.webview_more_operation);
            } else {
                shareButton.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_share_drawable);
            }
            navigationBar.showRightMenuIcon(shareButton);
        }
    }

    /**
     * Works from the navigationBar field rather than the argument, so attachContainer must assign
     * that field before calling this.
     */
    private void initMenuLayout(QYWebCustomNav navigationBar) {
        if (container2 != null && this.navigationBar != null) {
            rightMenuLayout = this.navigationBar.initRightMenuLayout();
        }
    }

    public void dismissMoreMenu() {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        }
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public RelativeLayout getRightMenuLayout() {
        return rightMenuLayout;
    }

    /**
     * Sends {"result":1,"data":{"menuIndex":id}} with true as the second argument; it does nothing
     * when no SHOW_MENU callback is stored. If a put fails, the partly built object is still sent.
     */
    private void notifyMenuItemClick(String menuIndex) {
        if (menuCallback != null) {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            try {
                data.put("menuIndex", menuIndex);
                result.put("result", 1);
                result.put("data", data);
            } catch (JSONException e) {
                Logger.error("QYWebWndClassImpleAll", "triggerMenuItemClickCallback error", e);
            }
            menuCallback.invoke(result, true);
        }
    }

    /**
     * The order matters: the fields must be set before initMenuLayout, initShareButton and
     * initMoreMenu read them, and the listeners are registered last.
     */
    @Override
    public void attachContainer(QYWebContainer container) {
        Logger.info("QYWebWndClassImpleAll", "container  ", container, ", getNavigationBar  ", container.getNavigationBar());
        this.container2 = container;
        this.navigationBar = container.getNavigationBar();
        this.corePanel = container2.getWebcorePanel();
        super.bindNav(container2.getNavigationBar());
        initMenuLayout(container2.getNavigationBar());
        initShareButton();
        initMoreMenu();
        registerMenuListeners();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null checks cover the case where registerMenuListeners never ran; both listeners are
        // removed and any stored JS callback is dropped.
        if (showMenuListener != null) {
            JsActionDispatcher.getInstance().unregister(showMenuAction, showMenuListener);
        }
        if (hideMenuListener != null) {
            JsActionDispatcher.getInstance().unregister(hideMenuAction, hideMenuListener);
        }
        menuCallback = null;
    }

    @Override
    public void initContainer(QYWebContainer container, QYWebContainerConf conf, WebViewConf coreConf) {
        super.initContainer(container, conf, coreConf);
    }

    /**
     * The container's show-share flag is turned off first, so a later updateShareButton will not
     * put the share icon over the page's menu; the views are handed over together with moreButton.
     */
    public void addMenuViews(Activity hostActivity, View[] menuViews) {
        if (hostActivity instanceof QYWebContainer) {
            ((QYWebContainer) hostActivity).setShowShareButton(false);
        }
        if (menuViews != null && menuViews.length > 0) {
            if (navigationBar != null) {
                navigationBar.addRightMoreMenuItem(menuViews, moreButton);
            }
        }
    }

    /**
     * Returns null when there is no container or when a link item has an empty title.
     */
    private View createMenuItemView(final MenuItem item) {
        View menuItemView = null;

        if (container2 == null) {
            return menuItemView;
        }
        if ("ACTION_SHARE".equals(item.type)) {
            // handle share action
            ImageView shareView = new ImageView(container2);
            // This padding is in raw pixels, unlike the dp-converted padding of the more button.
            shareView.setPadding(0, 0, 20, 0);
            shareView.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_share_drawable);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMenuItemClick(item.id);
                    if (container2 != null && container2.getWebcorePanel() != null) {
                        container2.getWebcorePanel().shareToThirdParty("titlebar");
                    }
                }
            });
            menuItemView = shareView;
        } else {
            String menuText = item.title;
            if (StringUtils.isEmpty(menuText)) {
                return menuItemView;
            }
            // keep at most four characters of the title
            if (menuText.length() > 4) {
                // For example, a title of "Settings" is shown as "Sett".
                menuText = menuText.substring(0, 4);
            }
            TextView nText = new TextView(container2);
            nText.setText(menuText);
            nText.setTextColor(Color.parseColor(""));
            nText.setTextSize(14);
            nText.setPadding(0, 0, 20, 0);
            nText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyMenuItemClick(item.id);

                    // One fixed route opens the online service page through the helper instead;
                    // any other non-empty link loads in the current panel.
                    if (item.link.equals("iqiyi://router/online_service_new")) {
                        CommonWebViewHelper.getInstance().openOnlineService(container2, "ONLINE_SERVICE_URL", "https://help.video.example/m/?entry=app-help");
                    } else if (StringUtils.isNotEmpty(item.link)) {
                        if (container2 != null && container2.getWebcorePanel() != null) {
                            container2.getWebcorePanel().loadUrl(item.link);
                        }
                    }
                }
            });
            menuItemView = nText;
        }

        return menuItemView;
    }

    /**
     * Inflates one row per item in list order, so views[i] matches menuItems.get(i); returns null
     * when there is no container.
     */
    private View[] createMenuItemViews(List<MenuItem> menuItems) {
        if (container2 == null) {
            return null;
        }
        int index = 0;
        View[] views = new View[menuItems.size()];
        for (final MenuItem item : menuItems) {

            View menuItemView = LayoutInflater.from(container2).inflate(com.iqiyi.qywebcontainer.R.layout.webview_menu_item_dynamic_container, null);
            RelativeLayout menuItemContainer = menuItemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_container);
            final QiyiDraweeView iconImageView = menuItemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_icon);
            TextView textContainer = menuItemView.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_text_container);

            textContainer.setText(item.title);
            textContainer.getPaint().setFakeBoldText(true);

            if ("ACTION_SHARE".equals(item.type)) {
                iconImageView.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_menu_item_share);
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClick(item.id);
                        if (container2 != null && container2.getWebcorePanel() != null) {
                            container2.getWebcorePanel().shareToThirdParty("titlebar");
                        }
                        dismissMoreMenu();
                    }
                });
            } else {
                final String url = item.link;
                // Icon precedence: a remote icon URL overrides the built-in icon, the built-in
                // icon is used when no URL is given, and the icon view is hidden when neither
                // exists.
                final int defaultIconResId = getMenuIconResId(item.title);
                if (defaultIconResId != -1) {
                    iconImageView.setImageResource(defaultIconResId);
                }
                if (!StringUtils.isEmpty(item.icon)) {
                    iconImageView.setImageURI(Uri.parse(item.icon));
                } else if (defaultIconResId == -1) {
                    iconImageView.setVisibility(View.GONE);
                }
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notifyMenuItemClick(item.id);
                        if (StringUtils.isNotEmpty(url)) {
                            if (container2 != null && container2.getWebcorePanel() != null) {
                                container2.getWebcorePanel().loadUrl(url);
                            }
                        }
                        // Each row click also closes the popup, whether or not a link was loaded.
                        dismissMoreMenu();
                    }
                });
            }
            views[index++] = menuItemView;
        }
        return views;
    }

    /**
     * Returns -1 when the title matches none of the checks; callers read -1 as "no built-in icon".
     */
    public int getMenuIconResId(String text) {
        if ("".equals(text)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_record;
        }
        if ("".equals(text)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_modify_info;
        }
        if ("".equals(text)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_contact_service;
        }
        return -1;
    }

    @Override
    public synchronized void setContainerState(QYWebContainer container, int state) {
        super.setContainerState(container, state);
        // When the page's configuration disables the share button, only the superclass state
        // update happens.
        if (container != null && container.getWebcorePanel() != null && container.getWebcorePanel().getWebViewConfiguration() != null && container.getWebcorePanel().getWebViewConfiguration().disableShareButton) {
            return;
        }
        synchronized (menuLock) {
            // Only states above 88 refresh the share button (89 does, 88 does not), and only while
            // no page menu is showing.
            if (state > 88 && !menuShowing) {
                updateShareButton();
            }
        }
    }

    /**
     * On every new page the share flag is restored if the panel has a share pop window, and the
     * old right menu is cleared. The callback is dropped so that clicks can no longer answer a
     * page that has gone.
     */
    @Override
    public void onPageStartedHook(QYWebviewCorePanel corePanel, WebView webView, String url, Bitmap favicon) {
        super.onPageStartedHook(corePanel, webView, url, favicon);
        if (corePanel.getSharePopWindow() != null) {
            Activity hostActivity = corePanel.mHostActivity;
            if (hostActivity instanceof QYWebContainer) {
                ((QYWebContainer) hostActivity).setShowShareButton(true);
            }
        }

        if (!getMenuVisible() && navigationBar != null) {
            navigationBar.clearRightMenu();
        }
        menuCallback = null;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (this.navigationBar != null) {
            navigationBar.setRightMenuBackground(background);
        }
    }

    /**
     * Adds 0.5 before truncating in order to round: 3dp at density 3.0 gives 9.5 and then 9.
     * Missing metrics give a scale of 0 and therefore 0 px.
     */
    public int dpToPx(float dpValue) {
        DisplayMetrics dm = getDisplayMetrics(container2);
        final float scale = dm != null ? dm.density : 0;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Falls back to the system resources when the context returns none, and returns null when
     * neither is available.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }

    /**
     * Takes the same lock as the SHOW_MENU listener and setContainerState, so the flag changes are
     * seen across threads.
     */
    public void setMenuShowing(boolean showing) {
        synchronized (menuLock) {
            this.menuShowing = showing;
        }
    }
}
