/*
 * Sends a share to the paopao module. canShare tags the bean's URL with fixed channel parameters
 * and stores it as the channel URL. doShare checks login through the passport module: it either
 * sends right away, or registers a LoginCallback, opens the lite login page and sends once login
 * reports success. sendToPaoPao packs the bean into two JSON strings plus raw fields in a Bundle;
 * a module reply with code 1 completes the share as a success.
 */
package com.velreren.share.model.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.platform.mode.PlayerVersionChecker;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.share.ShareManager;
import com.velreren.share.debug.DebugSwitch;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * 泡泡放出
 */
public class SharePaoPao extends AbsSharePlatform {

    /**
     * 判断是否可以分享
     */
    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        // An empty URL is rejected only while the debug switch is on; otherwise this always
        // returns true.
        if (DebugSwitch.isEnabled()) {
            if (TextUtils.isEmpty(shareBean.getUrl())) {
                return false;
            }
        }
        // The base class may later replace this channel URL with one from module data, since it
        // reapplies that data after canShare.
        String url = applyChannelUrl(shareBean);
        shareBean.setChannelUrl(url);
        return true;
    }

    /**
     * 分享动作
     */
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugProxy.log( "SharePaoPao---->", "enter share");

        shareWithLogin(context, shareBean);
    }

    /**
     * Appends the fixed p1 and social_platform parameters unless appending is blocked, in which
     * case the bare URL is kept.
     */
    private String applyChannelUrl(ShareBean shareBean) {
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return shareBean.getUrl();
        }
        String url = ShareUtils.addUrlParam(shareBean.getUrl(), "p1=2_22_222&social_platform=paopao"
                , shareBean.isChargeUrlAnchor());
        return url;
    }

    private void shareWithLogin(Context context, ShareBean shareBean) {
        // 判断是否登录
        boolean isLogin = ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(100));
        // A logged-in user, or share location "2202_1", skips the login step.
        if (isLogin || "2202_1".equals(shareBean.getShareLocation())) {
            sendToPaoPao(context, shareBean);
        } else {
            PassportExBean paopao = PassportExBean.obtain(220);
            // The callback is registered with the passport module before the login page starts, so
            // it can resume the share after login.
            Callback<Object> callback = new LoginCallback(context, shareBean);
            ModuleManager.getInstance().getPassportModule().sendDataToModule(paopao, callback);
            QYIntent qyIntent = new QYIntent("iqiyi://router/passport/lite");
            qyIntent.withParams("actionid", 17);
            // The landscape flag is passed only when the player version check passes and the
            // device is in landscape.
            if (PlayerVersionChecker.isSupported(context) && DeviceUtils.isLandscape(context)) {
                qyIntent.withParams("key_landscape", true);
            }
            qyIntent.withParams("rpage", "share");
            ActivityRouter.getInstance().start(context, qyIntent);
        }
    }

    /**
     * Static so that LoginCallback can call it without a platform instance.
     */
    private static void sendToPaoPao(final Context context, final ShareBean shareBean) {
        final ShareResultTransfer resultTransfer = ShareResultTransfer.getInstance();
        shareBean.setRseat("clkshr_24");
        shareBean.setShrtgt("24");

        try {
            JSONObject paopaoJson = new JSONObject();
            paopaoJson.put("tvid", shareBean.getTvid());
            paopaoJson.put("albumid", shareBean.getR());
            // dn falls back to "0" when the bean has none.
            if (TextUtils.isEmpty(shareBean.getDn())) {
                paopaoJson.put("dn", "0");
            } else {
                paopaoJson.put("dn", shareBean.getDn());
            }

            paopaoJson.put("url", shareBean.getChannelUrl());
            paopaoJson.put("pic", shareBean.getBitmapUrl());
            paopaoJson.put("title", shareBean.getTitle());
            paopaoJson.put("text", shareBean.getDes());
            paopaoJson.put("source1", "tvshr");
            paopaoJson.put("source2", "tvshr");

            // The second JSON carries the source tags plus the app channel key and client version.
            JSONObject json1 = new JSONObject();
            json1.put("source1", "tvshr");
            json1.put("source2", "tvshr");
            json1.put("mKey", QyContext.getAppChannelKey());
            json1.put("version", QyContext.getClientVersion(context));

            PaoPaoExBean bean = new PaoPaoExBean(108);
            bean.mContext = context;
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", shareBean.getPaopaoFeedShareData());
            bundle.putString("shareJson", paopaoJson.toString());
            bundle.putString("tvshrJson", json1.toString());
            bundle.putString("paopaoJson", shareBean.getPaopaoJson());
            bundle.putInt("position", shareBean.getVideoShareWithFeed());
            bean.mExtras = bundle;
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean, new org.velreren.video.module.icommunication.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    // finishShare runs on every reply before parsing, so the share session ends
                    // even when the code is not 1 or the reply is not JSON. Only code 1 delivers
                    // success, shows the toast and finishes with code 1.
                    ShareManager.finishShare(context);
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int code = jsonResult.optInt("code");
                        if (code == 1) {
                            //泡泡放出结果回调
                            ShareDeliver2.deliverShareSuccess(QyContext.getAppContext(), shareBean);
                            ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 1);
                            resultTransfer.finishWithCode(1);
                        }
                    } catch (JSONException e) {
                        DebugProxy.log("SharePaoPao---->", e.getMessage());
                    }
                }
            });
        } catch (JSONException jsonerror) {
            ShareManager.finishShare(context);
            ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
            ShareResultTransfer.getInstance().finishWithResult(2, "json_" + jsonerror);
            DebugProxy.log( "SharePaoPao---->", jsonerror.getMessage());
        }
    }

    /**
     * Holds the Context weakly so a pending login does not keep it alive; if it has been collected
     * by the time login succeeds, nothing is sent.
     */
    private static class LoginCallback extends org.velreren.video.module.icommunication.Callback<Object> {

        WeakReference<Context> contextRef;

        ShareBean shareBean;

        public LoginCallback(Context context, ShareBean shareBean) {
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(Object result) {
            Context context = contextRef.get();
            if (context != null) {
                sendToPaoPao(context, shareBean);
            }
        }
    }

}
