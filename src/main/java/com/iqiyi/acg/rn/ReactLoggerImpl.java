package com.iqiyi.acg.rn;

import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.velreren.qyreact.utils.IQYReactLogger;

import java.util.Arrays;

/**
 * The React container's log lines go to the app's log (AcgLog2) under one tag.
 */
public class ReactLoggerImpl implements IQYReactLogger {
    private static final String TAG = "QYReact";

    @Override
    public void d(String message) {
        AcgLog2.debug(TAG, "%s", message);
    }

    @Override
    public void e(String message) {
        AcgLog2.e(TAG, "%s", message);
    }

    @Override
    public void i(String message) {
        AcgLog2.info(TAG, "%s", message);
    }

    @Override
    public void d(Object... messages) {
        d(Arrays.toString(messages));
    }

    @Override
    public void e(Object... messages) {
        e(Arrays.toString(messages));
    }

    @Override
    public void i(Object... messages) {
        i(Arrays.toString(messages));
    }
}
