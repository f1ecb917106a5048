package com.velreren.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.SharePluginUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * The screen a QQ or Weibo share runs from when the app does not go through the share plugin's
 * config path: the bean comes in the "bean" key of the "bundle" extra, goes to the share plugin
 * from this screen, and the plugin's answer ("shareToast": success, cancel or failure) becomes the
 * share's result; then the screen closes.
 */
abstract class PluginShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ShareBean shareBean = readBean(getIntent());
        if (shareBean == null) {
            DebugProxy.log(getClass().getSimpleName(), "no share bean");
            ShareResultTransfer.getInstance().finishWithResult(2, "bean_null");
            finish();
            return;
        }
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        SharePluginUtils.shareWithPlugin(this, shareBean, new Callback<PluginExBean>() {
            @Override
            public void onSuccess(PluginExBean exBean) {
                Bundle result = exBean == null ? null : exBean.getBundle();
                String shareToast = result == null ? null : result.getString("shareToast");
                String errStr = result == null ? "" : result.getString("errStr", "");
                int code = 2;
                if (getString(R.string.sns_share_success).equals(shareToast)) {
                    code = 1;
                    ShareDeliver2.deliverShareSuccess(getApplicationContext(), shareBean);
                } else if (getString(R.string.sns_share_cancel).equals(shareToast)) {
                    code = 3;
                }
                ShareToastUtils.showShareResultToast(getApplicationContext(), shareBean, code);
                end(code, errStr);
            }

            @Override
            public void onFail(Object error) {
                ShareToastUtils.showShareResultToast(getApplicationContext(), shareBean, 2);
                end(2, "plugin_fail " + error);
            }
        });
    }

    private void end(int code, String extra) {
        ShareManager.releaseShare();
        ShareResultTransfer.getInstance().finishWithResult(code, extra);
        if (!isFinishing()) {
            finish();
        }
    }

    private static ShareBean readBean(Intent intent) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra("bundle");
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(ShareBean.class.getClassLoader());
        return bundle.getParcelable("bean");
    }
}
