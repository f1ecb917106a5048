package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app-wide actions of the legacy bridge, by name; the legacy bridge runs the one a page
 * names when the web core's own actions have none of that name.
 */
public class JsBridgeRegistry {
    public interface Handler {
        void invoke(Activity activity, QYWebviewCorePanel corePanel, JSONObject params, JsResponder responder);
    }

    public interface JsBridgeHandler {
        void handle(Activity activity, QYWebviewCorePanel corePanel, JSONObject params, JsBridgeResponder responder);
    }

    private static final JsBridgeRegistry INSTANCE = new JsBridgeRegistry();
    private final Map<String, Object> mHandlers = new ConcurrentHashMap<>();

    public static JsBridgeRegistry getInstance() {
        return INSTANCE;
    }

    public void register(String action, Handler handler) {
        put(action, handler);
    }

    public void register(String action, JsBridgeHandler handler) {
        put(action, handler);
    }

    private void put(String action, Object handler) {
        if (action != null && handler != null) {
            mHandlers.put(action, handler);
        }
    }

    public void unregister(String action) {
        if (action != null) {
            mHandlers.remove(action);
        }
    }

    /** Removes action only while it is still handled by handler. */
    void unregister(String action, Object handler) {
        if (action != null && handler != null) {
            mHandlers.remove(action, handler);
        }
    }

    public boolean has(String action) {
        return action != null && mHandlers.containsKey(action);
    }

    /**
     * Runs the handler of action; false when there is none.
     */
    public boolean dispatch(String action, Activity activity, QYWebviewCorePanel corePanel, JSONObject params,
                            JsBridgeResponder responder) {
        Object handler = action == null ? null : mHandlers.get(action);
        if (handler instanceof Handler) {
            ((Handler) handler).invoke(activity, corePanel, params, responder);
            return true;
        }
        if (handler instanceof JsBridgeHandler) {
            ((JsBridgeHandler) handler).handle(activity, corePanel, params, responder);
            return true;
        }
        return false;
    }
}
