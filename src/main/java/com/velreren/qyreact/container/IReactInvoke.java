/*
 * Contract a React container implements so its host fragment or activity can forward lifecycle
 * callbacks and obtain the launch options, root view, React host and instance manager.
 */
package com.velreren.qyreact.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;

public interface IReactInvoke {

    Bundle getLaunchOptions();

    ReactRootView createRootView();

    ReactNativeHost getReactNativeHost();

    ReactInstanceManager getReactInstanceManager();

    void onCreate(Bundle savedInstanceState);

    void onActivityCreated(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    boolean onBackPressed();

    Context getContext();
}
