/*
 * Routes module-bus requests for sharing to the abstract share operations that subclasses
 * implement. Both entry points first require a non-null bean whose module id is 25165824. They
 * then dispatch on the action code: getDataFromModule goes through getData for queries that return
 * a value, and sendDataToModule goes through doAction for commands with an optional callback.
 * Arguments travel in the bean under string keys such as "bean", "shareId" and "context" and are
 * cast to their expected types. Each entry point passes the bean to ModuleBean.release in a
 * finally block, and exceptions are logged and swallowed except in debug builds.
 */
package com.velreren.share;

import android.content.Context;
import android.os.Bundle;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 分享请求的基类
 */
public abstract class BaseshareModule extends BaseCommunication<ModuleBean> implements IShareApi {
    protected static final String TAG = "shareModule";
    protected Context mContext;

    /**
     * A null bean or one with any other module id makes both entry points skip dispatch and only
     * release the bean.
     */
    protected boolean checkActionModule(ModuleBean module){
        return module != null && module.getModule()== 25165824;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            // A rejected bean is dropped silently; the callback is never invoked.
            if(checkActionModule(moduleBean)){
                doAction(moduleBean,callback);
            }
        } catch (Exception e){
            DebugLog.e(TAG,"sendDataToModule# error=",e);
            if (DebugLog.isDebug()){
                // In debug builds the exception reaches the caller after logging; the finally
                // block still releases the bean first.
                throw e;
            }
        } finally {
            // Runs on every path, including rethrow, so all bean args must be read synchronously
            // inside doAction or getData before this point.
            ModuleBean.release(moduleBean);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // Stays null for rejected beans, unknown action codes and caught exceptions, so the caller
        // sees null in all of these cases.
        Object object = null;
        try{
            if(checkActionModule(moduleBean)){
                object = getData(moduleBean);
            }
        }catch (Exception e){
            DebugLog.e(TAG, "getDataFromModule# error=", e);
            if (DebugLog.isDebug()) {
                throw e;
            }
        }finally {
            ModuleBean.release(moduleBean);
        }
        // Unchecked cast; if the caller expects the wrong V, the ClassCastException surfaces at
        // the caller's assignment, not here.
        return (V)object;
    }

    /**
     * Query dispatch. Codes 101–107 and 125 take no args. Codes 108, 109, 111–115 and 122 read a
     * ShareBean under "bean", and 121 reads "context" and "shortCutName". Codes 128 and 129 read
     * shareId, shareType, rpage and block, and 129 also reads "bundle" and "callback". Any other
     * code, such as 110 or 116–120, returns null.
     */
    private Object getData(ModuleBean bean) {
        switch (bean.getAction()) {
            case 101:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isFacebookSupportShare();

            case 102:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isQQSupportShare();

            case 103:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isWeiboSupportShare();

            case 104:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isZfbSupportShare();

            case 105:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isLineSupportShare();

            case 106:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isWechatSupportShare();

            case 107:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isWechatPYQSupportShare();

            case 108:
                // A value of another type under "bean" throws ClassCastException, which
                // getDataFromModule catches.
                ShareBean shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getAllDefaultSharePlatforms(shareBean);

            case 109:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getShareFragment(shareBean);

            case 111:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getAllImageSharePlatforms(shareBean);

            case 112:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getAllGifSharePlatforms(shareBean);

            case 113:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getShareFragmentWithoutSina(shareBean);

            case 114:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getShareFragmentForLand(shareBean);

            case 115:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getShareFragmentForLandWithoutSina(shareBean);

            case 125:
                DebugLog.d(TAG, "getData# action=", bean.getAction());
                return isShareDialogShow();

            case 121:
                Context context = (Context) bean.getArg("context");
                String shortCutName = (String) bean.getArg("shortCutName");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", context=", context, ", shortCutName=", shortCutName);
                return isShortCutExists(context, shortCutName);

            case 122:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", bean=", shareBean);
                return getSingleHorizontalFragment(shareBean);

            case 129:
                String shareId = (String) bean.getArg("shareId");
                // If "shareType" is missing or null, unboxing to int throws NullPointerException,
                // which getDataFromModule catches and logs.
                int shareType = (Integer) bean.getArg("shareType");
                String rpage = (String) bean.getArg("rpage");
                String block = (String) bean.getArg("block");
                Bundle bundle = (Bundle) bean.getArg("bundle");
                // This callback comes from the bean's args, not from the caller, and is passed on
                // raw and possibly null.
                Callback callback = (Callback) bean.getArg("callback");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", shareId=", shareId, ", shareType=", shareType
                        , ", rpage=", rpage, ", block=", block, ", bundle=", bundle);
                // Six-argument overload; code 128 below uses the four-argument one, which has no
                // bundle or callback.
                return initShareDataV2(shareId, shareType, rpage, block, bundle,callback);

            case 128:
                shareId = (String) bean.getArg("shareId");
                shareType = (Integer) bean.getArg("shareType");
                rpage = (String) bean.getArg("rpage");
                block = (String) bean.getArg("block");
                DebugLog.d(TAG, "getData# action=", bean.getAction(), ", shareId=", shareId, ", shareType=", shareType
                        , ", rpage=", rpage, ", block=", block);
                return initShareDataV2(shareId, shareType, rpage, block);
        }
        // Unknown query codes fall through to here.
        return null;
    }

    /**
     * Command dispatch. Codes 126 and 127 initialise share data, and 127 adds a bundle and the
     * caller's callback. Code 100 shares without a callback, while 98 and 99 pass the callback to
     * shareWithResult and share respectively. Code 118 dismisses the dialog, 117 reads an int
     * "errorCode", 120 reads "context" and 110 shares a single VIP piece. Unmatched codes do
     * nothing, and the callback is never called.
     */
    private <V> void doAction(ModuleBean bean, Callback<V> callback) {
        switch (bean.getAction()) {
            case 126:
                String shareId = (String) bean.getArg("shareId");
                int shareType = (Integer) bean.getArg("shareType");
                String rpage = (String) bean.getArg("rpage");
                String block = (String) bean.getArg("block");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", shareId=", shareId, ", shareType=", shareType, ", rpage=", rpage, ", block=", block);
                initShareData(shareId, shareType, rpage, block);
                break;

            case 127:
                shareId = (String) bean.getArg("shareId");
                shareType = (Integer) bean.getArg("shareType");
                rpage = (String) bean.getArg("rpage");
                block = (String) bean.getArg("block");
                Bundle bundle = (Bundle) bean.getArg("bundle");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", shareId=", shareId, ", shareType=", shareType
                        , ", rpage=", rpage, ", block=", block, ", bundle=", bundle);
                // Unlike query code 129, the callback here is the method parameter, cast raw to
                // fit initShareData.
                initShareData(shareId, shareType, rpage, block, bundle, (Callback) callback);
                break;

            case 100:
                ShareBean shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", bean=", shareBean);
                // The caller's callback is ignored for code 100.
                share(shareBean);
                break;

            case 98:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", bean=", shareBean);
                shareWithResult(shareBean, (Callback) callback);
                break;
            case 99:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", bean=", shareBean);
                share(shareBean, (Callback) callback);
                break;

            case 118:
                DebugLog.d(TAG, "doAction# action=", bean.getAction());
                dismissShareDialog();
                break;

            case 117:
                // A missing "errorCode" fails on unboxing with NullPointerException, which
                // sendDataToModule catches.
                int errCode = (Integer) bean.getArg("errorCode");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", errorCode=", errCode);
                handleWeixinShareResponse(errCode);
                break;

            case 120:
                Context context = (Context) bean.getArg("context");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", context=", context);
                jumpToOpenShortcutAuthority(context);
                break;

            case 110:
                shareBean = (ShareBean) bean.getArg("bean");
                DebugLog.d(TAG, "doAction# action=", bean.getAction(), ", bean=", shareBean);
                shareSingleVipPiece(shareBean);
                break;
        }
    }

    @Override
    public String getModuleName() {
        // Same module name that ShareModule reports.
        return "share";
    }
}
