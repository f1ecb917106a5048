/*
 * Subclasses the React container activity without adding behaviour of its own. Creation is passed
 * straight to the superclass, the pointer-capture and event hooks have empty bodies, and the main
 * component name is returned as null.
 */
package com.iqiyi.danmaku.activiy;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.velreren.qyreact.container.activity.QYReactActivity;

public class QYDanmakuReactActivity extends QYReactActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public String getMainComponentName() {
        return null;
    }

    @Override
    public void handleEvent(String eventName, ReadableMap params, Promise promise) {

    }
}
