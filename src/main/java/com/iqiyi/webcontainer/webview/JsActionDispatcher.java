package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers listeners of legacy bridge actions in JsBridgeRegistry, so that the action's name
 * reaches them; unregister removes a listener only while it still holds its action.
 */
public class JsActionDispatcher {
    public interface ActionListener {
        void onAction(Activity activity, QYWebviewCorePanel corePanel, JSONObject params, JsCallback callback);
    }

    private static final JsActionDispatcher INSTANCE = new JsActionDispatcher();
    private final Map<ActionListener, JsBridgeRegistry.Handler> mWrappers = new ConcurrentHashMap<>();

    public static JsActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(String action, final ActionListener listener) {
        if (action == null || listener == null) {
            return;
        }
        JsBridgeRegistry.Handler handler = new JsBridgeRegistry.Handler() {
            @Override
            public void invoke(Activity activity, QYWebviewCorePanel corePanel, JSONObject params, final JsResponder responder) {
                listener.onAction(activity, corePanel, params, new JsCallback() {
                    @Override
                    public void invoke(JSONObject result, boolean last) {
                        responder.respond(result, last);
                    }
                });
            }
        };
        mWrappers.put(listener, handler);
        JsBridgeRegistry.getInstance().register(action, handler);
    }

    public void unregister(String action, ActionListener listener) {
        if (listener == null) {
            return;
        }
        JsBridgeRegistry.Handler handler = mWrappers.remove(listener);
        if (handler != null) {
            JsBridgeRegistry.getInstance().unregister(action, handler);
        }
    }
}
