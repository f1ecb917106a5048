/*
 * Base activity that creates one CommonWebViewNew per activity and forwards the Android lifecycle,
 * activity results, permission results and the back key to it. Subclasses build their page in
 * setupContent, which onCreate calls only after the web view exists; if construction throws, the
 * error is logged and the activity finishes without calling setupContent. Every forwarding method
 * except onBackPressed checks for null first, since that failure path leaves the field unset.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

import org.velreren.basecore.widget.commonwebview.CommonWebViewNew;

/*******
 * 该类实现了公共WebView的生命周期的托管等事宜
 * 如果有新的页面需要调用公共WebView的实现的话，请继承此类
 ********/
public abstract class CommonWebViewBaseActivity extends Activity {

    /*** WebView模块对象 ***/
    protected CommonWebViewNew mCommonWebViewNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mCommonWebViewNew = new CommonWebViewNew(this);
        } catch (Throwable t) {
            LogUtils.e(t);
            finish();
            return;
        }
        setupContent(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.onPause();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCommonWebViewNew != null) {
            mCommonWebViewNew.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the page depends wholly on what
        // onBackKeyClick does.
        mCommonWebViewNew.onBackKeyClick(true);
    }

    /**
     * Called from onCreate with the web view already created; implementations set the content view
     * and load their page here.
     */
    protected abstract void setupContent(Bundle savedInstanceState);
}
