package com.iqiyi.webview.webcore;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.PluginHandle;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One plugin of a bridge: its instance, the name and request codes of its WebViewPlugin
 * annotation, and its PluginMethod methods by name.
 */
public class PluginHandleImpl implements PluginHandle {
    private final String id;
    private final int[] requestCodes;
    private final Plugin instance;
    private final Map<String, Method> methods = new HashMap<>();

    PluginHandleImpl(Bridge bridge, Plugin instance) {
        WebViewPlugin annotation = instance.getClass().getAnnotation(WebViewPlugin.class);
        this.id = annotation != null ? annotation.name() : instance.getClass().getSimpleName();
        this.requestCodes = annotation != null ? annotation.requestCodes() : new int[0];
        this.instance = instance;
        for (Method method : instance.getClass().getMethods()) {
            if (method.isAnnotationPresent(PluginMethod.class)) {
                methods.put(method.getName(), method);
            }
        }
        instance.setBridge(bridge);
        instance.setPluginHandle(this);
    }

    static PluginHandleImpl create(Bridge bridge, Class<? extends Plugin> pluginClass) throws ReflectiveOperationException {
        return new PluginHandleImpl(bridge, pluginClass.getDeclaredConstructor().newInstance());
    }

    @Override
    public String getId() {
        return id;
    }

    public Plugin getInstance() {
        return instance;
    }

    public boolean handlesRequestCode(int requestCode) {
        for (int code : requestCodes) {
            if (code == requestCode) {
                return true;
            }
        }
        return false;
    }

    public boolean hasMethod(String methodName) {
        return methods.containsKey(methodName);
    }

    /**
     * Runs the named PluginMethod with the call. An unknown method rejects the call; an exception
     * of the method rejects it with the exception's message.
     */
    public void invoke(String methodName, PluginCall call) {
        Method method = methods.get(methodName);
        if (method == null) {
            call.reject("method " + id + "." + methodName + " not found", "NOT_FOUND");
            return;
        }
        try {
            method.invoke(instance, call);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            call.reject(String.valueOf(cause.getMessage()), "EXCEPTION");
        } catch (IllegalAccessException | IllegalArgumentException e) {
            call.reject(String.valueOf(e.getMessage()), "EXCEPTION");
        }
    }
}
