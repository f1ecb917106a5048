package com.velreren.qyreact.exception;

import com.facebook.react.bridge.JSExceptionHandler;

/**
 * The hosts' handler for exceptions of the JavaScript and the native modules: the page's failure
 * is reported, and the app goes on instead of crashing.
 */
public class QYReactExceptionHandlerBaseImpl implements JSExceptionHandler {

    @Override
    public void handleException(Exception e) {
        ReactExceptionUtil.report("react_js_exception", e.getMessage(), e, true);
    }
}
