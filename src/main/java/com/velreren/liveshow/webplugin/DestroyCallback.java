package com.velreren.liveshow.webplugin;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.live.qylwebview.WebViewWrapper;
import com.velreren.liveshow.webplugin.bean.WPAppInfo;
import com.velreren.liveshow.webplugin.bean.WPEntity;
import com.velreren.liveshow.webplugin.bean.WPMsgBean;
import com.velreren.liveshow.webplugin.bean.WPMsgTypeConfig;
import com.velreren.liveshow.webplugin.bean.WPViewComparator;
import com.velreren.liveshow.webplugin.callback.PluginActionCallback;
import com.velreren.liveshow.webplugin.pluginview.WPView;
import com.velreren.liveshow.webplugin.pluginview.WPWebView;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.WebJsCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The room's web plugins: the small web pages (widgets) the room's configuration and chat messages
 * place over the player (the plugin layout) or in the bottom tab's pre-custom area (position type 1
 * naming the tab in its positions, or naming none). Each widget is a {@link WPWebView} with the
 * bridge class the host names; chat messages of the create/update types add or replace widgets,
 * the delete type removes them, and every message goes to the pages that asked for its type.
 */
public class DestroyCallback {
    public static final String LOG_TAG = "WebPlugin";

    /** A request the page makes of the host: open a link (its data the address), the app's info. */
    private static final int REQUEST_JUMP = 1001;
    private static final int REQUEST_APP_INFO = 1002;

    private final FragmentActivity activity;
    private final PluginActionCallback callback;
    private final List<WPView> views = new ArrayList<>();
    private WPMsgTypeConfig msgTypeConfig = new WPMsgTypeConfig();
    private String bridgeClassName;
    private LinearLayout floatLayout;
    private ViewGroup preCustomContainer;
    private String tabType;
    private int orientation;
    private boolean shown = false;
    private int visibility = View.VISIBLE;
    private boolean destroyed;

    private DestroyCallback(FragmentActivity activity, PluginActionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static DestroyCallback create(FragmentActivity activity, ViewGroup parent, PluginActionCallback callback) {
        DestroyCallback manager = new DestroyCallback(activity, callback);
        activity.getLifecycle().addObserver(new UILifeCycleObserver(manager));
        return manager;
    }

    public void setMsgTypeConfig(WPMsgTypeConfig config) {
        msgTypeConfig = config == null ? new WPMsgTypeConfig() : config;
    }

    public void setBridgeClassName(String className) {
        bridgeClassName = className;
    }

    /** The room's screen: 0 portrait, 1 landscape, 2 portrait full; the float widgets go into the layout. */
    public void setOrientation(int orientation, LinearLayout layout) {
        this.orientation = orientation;
        if (layout != null && layout != floatLayout) {
            floatLayout = layout;
            relayout();
        }
        for (WPView view : views) {
            view.initVisibility();
        }
    }

    /** The device's orientation the screen stands in (portrait full is portrait). */
    public int getOrientation() {
        return orientation == 1 ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /** Shown by the room (its controls are up): widgets that may hide stay visible. */
    public boolean isForceVisible() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        for (WPView view : views) {
            view.initVisibility();
        }
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        if (floatLayout != null) {
            floatLayout.setVisibility(visibility);
        }
    }

    public void setInsets(boolean insets, int top, int bottom, int right) {
        if (floatLayout != null) {
            floatLayout.setPadding(0, insets ? top : 0, insets ? right : 0, insets ? bottom : 0);
        }
    }

    public boolean isMsgTypeSupported(String msgType) {
        if (TextUtils.isEmpty(msgType)) return false;
        if (TextUtils.equals(msgType, msgTypeConfig.getMsgTypeCreate())
                || TextUtils.equals(msgType, msgTypeConfig.getMsgTypeUpdate())
                || TextUtils.equals(msgType, msgTypeConfig.getMsgTypeDelete())) {
            return true;
        }
        for (WPView view : views) {
            ArrayList<String> types = subscribedTypes(view);
            if (types != null && types.contains(msgType)) return true;
        }
        return false;
    }

    public void dispatchMessage(WPMsgBean bean) {
        if (bean == null || destroyed) return;
        String type = bean.getMsgType();
        if (TextUtils.equals(type, msgTypeConfig.getMsgTypeCreate())
                || TextUtils.equals(type, msgTypeConfig.getMsgTypeUpdate())) {
            if (bean.getViews() != null) showWidgets(bean.getViews(), true);
        } else if (TextUtils.equals(type, msgTypeConfig.getMsgTypeDelete())) {
            if (bean.getDeleteViewIds() != null) removeWidgets(bean.getDeleteViewIds());
        }
        for (WPView view : new ArrayList<>(views)) {
            ArrayList<String> types = subscribedTypes(view);
            if (types != null && types.contains(type)) {
                view.setReqMsgTypes(types);
                view.dispatchMessage(type, bean.getMsgContent());
            }
        }
    }

    /**
     * Shows the widgets: a widget already shown the same stays, one of a shown id is replaced, a new
     * one is added. Unless added to the shown ones (add), the widgets not named go.
     */
    public void showWidgets(ArrayList<WPEntity> entities, boolean add) {
        if (destroyed || entities == null) return;
        List<WPView> kept = new ArrayList<>();
        for (WPEntity entity : entities) {
            if (entity == null) continue;
            WPView same = null;
            for (WPView view : views) {
                if (TextUtils.equals(view.getViewId(), entity.getViewId())) {
                    same = view;
                    break;
                }
            }
            if (same != null && same.getEntity().sameEntity(entity)) {
                kept.add(same);
                continue;
            }
            if (same != null) {
                views.remove(same);
                destroyView(same);
            }
            WPView view = createView(entity);
            if (view != null) {
                views.add(view);
                kept.add(view);
            }
        }
        if (!add) {
            for (Iterator<WPView> it = views.iterator(); it.hasNext(); ) {
                WPView view = it.next();
                if (!kept.contains(view)) {
                    it.remove();
                    destroyView(view);
                }
            }
        }
        relayout();
    }

    private void removeWidgets(List<String> viewIds) {
        for (Iterator<WPView> it = views.iterator(); it.hasNext(); ) {
            WPView view = it.next();
            if (viewIds.contains(view.getViewId())) {
                it.remove();
                destroyView(view);
            }
        }
    }

    public void clearWidgets() {
        for (WPView view : views) {
            destroyView(view);
        }
        views.clear();
    }

    /** A new programme: its widgets are asked anew. */
    public void reset() {
        clearWidgets();
    }

    /** The tab now shown: the pre-custom widgets that name it go into its area. */
    public void bindTab(String tabType, ViewGroup container, ViewGroup preCustomContainer) {
        this.tabType = tabType;
        if (this.preCustomContainer != preCustomContainer) {
            for (WPView view : views) {
                detach(view.getRealView());
            }
            this.preCustomContainer = preCustomContainer;
        }
        relayout();
    }

    /** The user signed in or out: the pages get the new sign-in cookies and load again. */
    public void onLoginStatusChanged() {
        WPAppInfo info = appInfo();
        for (WPView view : views) {
            if (view instanceof WPWebView && info != null) {
                ((WPWebView) view).addCookie(info.getAuthcookie(), info.getUserId(), null, info.getDeviceId());
            }
            view.reload();
        }
    }

    public void destroy() {
        clearWidgets();
        destroyed = true;
    }

    /** The activity ends. */
    public void onDestroy() {
        destroy();
    }

    private WPView createView(WPEntity entity) {
        WebViewWrapper holder = new WebViewWrapper(activity, null);
        WPWebView view = new WPWebView(activity, holder);
        view.setEntity(entity);
        view.setWpManager(this);
        Object bridge = createBridge(holder);
        if (bridge instanceof JsBridge) {
            JsBridge jsBridge = (JsBridge) bridge;
            jsBridge.init();
            jsBridge.register(new PageCallback(entity.getViewId()));
        }
        view.setJavascriptInterface(bridge);
        WPAppInfo info = appInfo();
        if (info != null) {
            view.addCookie(info.getAuthcookie(), info.getUserId(), null, info.getDeviceId());
        }
        view.initLoad(entity.getUrl());
        return view;
    }

    private Object createBridge(WebViewWrapper holder) {
        if (TextUtils.isEmpty(bridgeClassName)) return null;
        try {
            return Class.forName(bridgeClassName).getConstructor(WebViewWrapper.class).newInstance(holder);
        } catch (Exception e) {
            LogUtil.log(LOG_TAG, "bridge " + bridgeClassName + " not made: " + e);
            return null;
        }
    }

    private ArrayList<String> subscribedTypes(WPView view) {
        Object bridge = view.getJavascriptInterface();
        if (bridge instanceof JsBridge && !((JsBridge) bridge).getSubscribedMsgTypes().isEmpty()) {
            return new ArrayList<>(((JsBridge) bridge).getSubscribedMsgTypes());
        }
        return view.getReqMsgTypes();
    }

    private WPAppInfo appInfo() {
        Object info = callback == null ? null : callback.onRequest(REQUEST_APP_INFO, null);
        return info instanceof WPAppInfo ? (WPAppInfo) info : null;
    }

    /** Places each widget by weight: pre-custom ones in the bound tab's area, the others floating. */
    private void relayout() {
        List<WPView> sorted = new ArrayList<>(views);
        Collections.sort(sorted, new WPViewComparator());
        for (WPView view : sorted) {
            View real = view.getRealView();
            if (real == null) continue;
            WPEntity entity = view.getEntity();
            ViewGroup target = entity.getPositionType() == 1 ? (namesTab(entity) ? preCustomContainer : null) : floatLayout;
            detach(real);
            if (target == null) continue;
            target.addView(real, layoutParams(real, entity));
            view.initVisibility();
        }
    }

    private boolean namesTab(WPEntity entity) {
        return entity.getPosList() == null || entity.getPosList().isEmpty() || entity.getPosList().contains(tabType);
    }

    /** A large widget (size type 2) spans the width 120dp high, the others are 80dp squares. */
    private ViewGroup.LayoutParams layoutParams(View real, WPEntity entity) {
        float density = WebPluginUtils.getScale(real.getContext());
        int small = (int) (80 * density);
        if (entity.getSizeType() == 2) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * density));
        }
        return new LinearLayout.LayoutParams(small, small);
    }

    private void detach(View real) {
        if (real != null && real.getParent() instanceof ViewGroup) {
            ((ViewGroup) real.getParent()).removeView(real);
        }
    }

    private void destroyView(WPView view) {
        detach(view.getRealView());
        view.destroy();
    }

    /** A page's native calls: its requests answered through its callback, the rest handed to the host. */
    private class PageCallback implements WebJsCallback {
        private final String viewId;

        PageCallback(String viewId) {
            this.viewId = viewId;
        }

        @Override
        public boolean onAction(int action, String callbackId, WebView web, JSONObject request) {
            if (callback == null) return false;
            if (action == REQUEST_JUMP || action == REQUEST_APP_INFO) {
                Object result = callback.onRequest(action, request.optString("url"));
                if (result != null && !TextUtils.isEmpty(callbackId)) {
                    web.loadUrl("javascript:" + callbackId + "(" + new Gson().toJson(result) + ")");
                }
            } else {
                callback.onAction(viewId, action, request.optString("data", request.toString()));
            }
            return true;
        }
    }
}
