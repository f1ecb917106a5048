package com.velreren.qyreact.utils;

/**
 * The app's log for the React container (QYReactLog hands its lines here once the app sets one).
 */
public interface IQYReactLogger {
    void d(String message);

    void e(String message);

    void i(String message);

    void d(Object... messages);

    void e(Object... messages);

    void i(Object... messages);
}
