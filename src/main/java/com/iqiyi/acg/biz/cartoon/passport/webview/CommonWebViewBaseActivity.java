/*
 * Base activity that creates the shared web view and hands it the activity's lifecycle,
 * activity-result and permission callbacks, leaving layout and page loading to subclasses through
 * setupViews. onCreate registers a default web core callback only when none is set yet, builds the
 * view, then calls setupViews. If building the view throws, the activity finishes and returns
 * before setupViews, so webView stays null.
 */
package com.iqiyi.acg.biz.cartoon.passport.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.webcore.init.WebCoreInitializer;

import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;

public abstract class CommonWebViewBaseActivity extends Activity {

    /**
     * Null when construction failed in onCreate; the forwarding methods below check for null
     * because onResume, onPause and onDestroy can still run after finish.
     */
    protected CommonWebViewNew webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //尚未设置时注册默认实现
        if(WebCoreInitializer.getCallback()==null)
            WebCoreInitializer.setCallback(new InitCallback());

        try {
            // Built with the activity as context before any subclass setup, so setupViews can rely
            // on it.
            webView = new CommonWebViewNew(this);
        }
        catch (Throwable e){
            e.printStackTrace();
            this.finish();
            return;
        }
        setupViews(savedInstanceState);
    }

    /**
     * Called once from onCreate, only after webView exists; implementations must set the content
     * view themselves.
     */
    protected abstract void setupViews(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        if (webView != null) {
            webView.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        webView.onBackKeyClick(true);
    }
}
