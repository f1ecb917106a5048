/*
 * Hosts a WebViewCore inside a fragment and wires it to a BridgeImpl whose lifecycle follows the
 * fragment's. Setup is spread over callbacks in the order the fragment lifecycle runs them:
 * onAttach keeps the Activity and starts a bridge builder, onCreateView inflates the layout and
 * creates the web view, and onActivityCreated configures the builder with that web view, builds
 * the bridge and then calls load. Later start, resume, pause and destroy callbacks are forwarded
 * to the bridge when it exists.
 */
package com.iqiyi.webview.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.log.Logger;
import com.iqiyi.webview.util.PluginRegistry;
import com.iqiyi.webview.core.WebViewCore;
import com.iqiyi.webview.webcore.BridgeImpl;

public abstract class WebFragment extends Fragment {
    private static final String TAG = "WebFragment";

    private BridgeImpl.Builder mBridgeBuilder;

    protected Activity mActivity;

    private BridgeImpl mBridge;

    protected FrameLayout mRootLayout;

    protected WebViewCore mWebViewCore;

    /**
     * Stores the result in mBridge, which getBridge and the lifecycle forwarding read; onAttach
     * must already have created the builder.
     */
    private Bridge createBridge() {
        mBridge = mBridgeBuilder.create();
        return mBridge;
    }

    /**
     * Needs mWebViewCore from onCreateView; called earlier, it would hand the builder a null web
     * view. Overrides can add to the builder before returning it.
     */
    protected BridgeImpl.Builder configBridge(BridgeImpl.Builder builder) {
        builder.setWebView(mWebViewCore)
                .addInnerPlugins(PluginRegistry.getPluginClasses());
        return builder;
    }

    // Hook for subclasses, called once the WebView has been created.
    protected void buildContent() {
    }

    /**
     * Runs from onActivityCreated after the bridge is built, so overrides can already use
     * getBridge().
     */
    protected void load(Bundle savedInstanceState) {
        getArguments();
    }

    protected View inflateLayout(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_webview, container, false);
    }

    protected WebViewCore createWebViewCore(Context context) {
        mWebViewCore = new WebViewCore(context);
        return mWebViewCore;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflateLayout(inflater, container, savedInstanceState);
        mRootLayout = root.findViewById(R.id.fragment_root);
        // Uses the Activity saved in onAttach, not the inflater's context.
        createWebViewCore(mActivity);
        buildContent();

        return root;
    }

    /**
     * Null until onActivityCreated has run with an Activity recorded.
     */
    public Bridge getBridge() {
        return mBridge;
    }

    public WebViewCore getWebViewCore() {
        return mWebViewCore;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an Activity the bridge is never built, getBridge() stays null and the forwarding
        // callbacks below do nothing.
        if (null != mActivity) {
            configBridge(mBridgeBuilder);
            createBridge();

            load(savedInstanceState);
        } else {
            Logger.error(TAG, "WebFragment's activity is null!!!");
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // on attach is called when the fragment's activity context is ready.
        mActivity = (Activity) context;
        // The cast above throws ClassCastException if the host context is not an Activity; the
        // builder is made here so it exists before onActivityCreated configures it.
        mBridgeBuilder = new BridgeImpl.Builder(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBridge != null)
            mBridge.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBridge != null)
            mBridge.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mBridge != null)
            mBridge.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (mBridge != null)
            mBridge.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
