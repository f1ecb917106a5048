package com.iqiyi.webview.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;

/**
 * Base activity of a web page with its bridge: it holds the bridge builder, which subclasses
 * configure once their views exist, makes the bridge when it is first asked for after that, and
 * hands the activity's lifecycle and results to it.
 */
public class WebActivity extends FragmentActivity {
    private BridgeImpl.Builder mBridgeBuilder;
    private WebViewCore mWebViewCore;
    private BridgeImpl mBridge;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mBridgeBuilder = new BridgeImpl.Builder(this);
        super.onCreate(savedInstanceState);
    }

    protected BridgeImpl.Builder getBridgeBuilder() {
        if (mBridgeBuilder == null) {
            mBridgeBuilder = new BridgeImpl.Builder(this);
        }
        return mBridgeBuilder;
    }

    /**
     * The page's bridge; null while no web view has been handed to the builder.
     */
    public BridgeImpl getBridge() {
        if (mBridge != null) {
            return mBridge;
        }
        BridgeImpl.Builder builder = getBridgeBuilder();
        if (builder.isCreated() || builder.hasWebView()) {
            return builder.create();
        }
        return null;
    }

    /**
     * A bridge made by a panel of the page, which hands it the panel's lifecycle itself: it is the
     * page's bridge from now on.
     */
    public void setBridge(BridgeImpl bridge) {
        mBridge = bridge;
    }

    public WebViewCore getWebViewCore() {
        if (mWebViewCore == null) {
            mWebViewCore = new WebViewCore(this);
        }
        return mWebViewCore;
    }

    /** Whether the activity shows on its own, rather than inside a host that wraps it. */
    protected boolean isNotWrapped() {
        return true;
    }

    private BridgeImpl createdBridge() {
        return mBridgeBuilder != null && mBridgeBuilder.isCreated() ? mBridgeBuilder.create() : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (createdBridge() != null) {
            createdBridge().onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (createdBridge() != null) {
            createdBridge().onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (createdBridge() != null) {
            createdBridge().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (createdBridge() != null) {
            createdBridge().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (createdBridge() != null) {
            createdBridge().onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (createdBridge() != null) {
            createdBridge().onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (createdBridge() != null) {
            createdBridge().onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (createdBridge() != null) {
            createdBridge().onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (createdBridge() != null) {
            createdBridge().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (createdBridge() != null) {
            createdBridge().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
