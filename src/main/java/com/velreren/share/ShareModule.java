/*
 * Singleton share module registered under the name "share". It handles ShareBean requests itself
 * and passes any other ModuleBean type to ShareCommunicationBase. A ShareBean is acted on only
 * when its module id is 25165824; queries go through getData, and commands go through the
 * two-argument sendDataToModule switch. The static showDialog method converts ShareParams into a
 * ShareBean and registers its listeners on ShareResultTransfer. It then shows the panel in place
 * for an Activity context, or launches SharePanelActivity otherwise. Exceptions from the ShareBean
 * paths are not caught here.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.StringParser;
import com.velreren.share.debug.DebugSwitch;
import com.velreren.share.model.ShareBeanConverter;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.utils.ShareDialogHelper;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugProxy;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.api.IShareApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

@Module(api = IShareApi.class, v2 = true, value = "share")
public class ShareModule extends ShareCommunicationBase {
    private static final String TAG = "ShareModule--ShareResultTransfer:";

    private static class SingletonHolder {
        /**
         * Created when get() first loads the holder class, which the JVM does lazily and once.
         */
        private static ShareModule instance = new ShareModule();
    }

    /**
     * 获取默认的单例对象
     */
    @SingletonMethod(false)
    public static ShareModule get() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so get() is the only source of instances.
     */
    private ShareModule() {
    }

    /**
     * 判空和判断是否是分享模块过程
     *
     * @param module : 即将过去的参数
     */
    private boolean checkActionModule(ShareBean module) {
        // Same module id that BaseshareModule.checkActionModule accepts.
        return module != null && module.getModule() == 25165824;
    }

    /**
     * 判空和判断是否事件处理模块
     *
     * @param module : 即将过去的参数
     */
    private boolean checkEvent(ShareBean module) {
        return module != null && module.getModule() == 12582912;
    }


    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // A ShareBean with any other module id falls through and returns null; it is not passed to
        // super.
        if (bean instanceof ShareBean) {
            ShareBean moduleBean = (ShareBean) bean;
            if (checkActionModule(moduleBean)) {
                return (V) getData(moduleBean);
            }
        } else {
            return super.getDataFromModule(bean);
        }
        return null;
    }

    /**
     * Queries read everything from the ShareBean itself rather than from keyed args. Code 123
     * builds a ShareFragment with both flags true, and 119 builds a VipShareFragment with flags
     * true and false. Codes not listed here, such as 121, 125, 128 and 129, return null on this
     * path.
     */
    private Object getData(ShareBean bean) {
        switch (bean.getAction()) {
            case 101:
                return isFacebookSupportShare();

            case 102:
                return isQQSupportShare();

            case 103:
                return isWeiboSupportShare();

            case 104:
                return isZfbSupportShare();

            case 105:
                return isLineSupportShare();

            case 106:
                return isWechatSupportShare();

            case 107:
                return isWechatPYQSupportShare();

            case 108:
                return getAllDefaultSharePlatforms(bean);

            case 109:
                return getShareFragment(bean);

            case 111:
                return getAllImageSharePlatforms(bean);

            case 112:
                return getAllGifSharePlatforms(bean);

            case 113:
                return getShareFragmentWithoutSina(bean);

            case 114:
                return getShareFragmentForLand(bean);

            case 115:
                return getShareFragmentForLandWithoutSina(bean);

            case 122:
                return getSingleHorizontalFragment(bean);

            case 123:
                return ShareFragment.newInstance(bean, true, true);

            case 119:
                return VipShareFragment.newInstance(bean, true, false);
        }
        return null;
    }

    /**
     * 外部调用分享
     */
    public static void showDialog(Context context, ShareParams params) {
        ShareBean shareBean = ShareBeanConverter.convertToShareBean(context, params);
        shareBean.context = context;
        // Listeners are registered on the shared transfer before any UI starts, so they are in
        // place when results, clicks or a dismissal arrive.
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setSdkResultListener(params.getShareResultListener());
        transfer.setSdkItemClickListener(params.getShareItemClickListener());
        transfer.setSdkDismissListener(params.getDismissListener());
        DebugProxy.log(TAG, "shareResultListener : " + transfer.getResultListener());
        if (context instanceof Activity){
            // mShareDialog must be static because this static method uses it; it is created once
            // and reused by later Activity callers.
            if (mShareDialog == null) {
                mShareDialog = new ShareDialogHelper();
            }
            mShareDialog.show(shareBean);
        }else {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context; the bean travels parcelled under "bean" inside the "bundle" extra.
            Intent intent = new Intent(context, SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            intent.putExtra("bundle", bundle);
            // A null context is not an Activity, so it lands here and nothing is launched.
            if (context != null) {
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        if (bean instanceof ShareBean) {
            // Routes one-argument ShareBean sends through the two-argument switch with a null
            // callback.
            sendDataToModule(bean, null);
        } else {
            super.sendDataToModule(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        if (bean instanceof ShareBean) {
            ShareBean shareBean = (ShareBean) bean;
            if (checkActionModule(shareBean)) {
                switch (shareBean.getAction()) {
                    // Codes 100, 110 and 123 all share with the caller's callback, which is null
                    // when the one-argument overload was used.
                    case 100:
                    case 110:
                    case 123:
                        share(shareBean, (Callback) callback);
                        break;
                    case 124:
                        ShareRelationshipModel.uploadShareCode(shareBean);
                        break;
                    case 117:
                        // exJson is parsed as the error code, falling back to -1 if it is not a
                        // number; the static ShareManager handler also receives the bean's des.
                        ShareManager.handleWeixinShareResponse(StringParser.parseInt(shareBean.getExJson(), -1), shareBean.getDes());
                        break;
                    case 118:
                        dismissShareDialog();
                        break;
                    case 116:
                        // Code 116 passes the bean's exJson to DebugSwitch.
                        DebugSwitch.apply(shareBean.getExJson());
                        break;
                    default:
                        // Unknown codes are only logged; the callback is never called.
                        DebugProxy.log(TAG, "action is not useful, Action now is: ", String.valueOf(shareBean.getAction()));
                        break;
                }
            }
        } else {
            super.sendDataToModule(bean, callback);
        }
    }

    @Override
    public String getModuleName() {
        // Same name as in the @Module annotation.
        return "share";
    }
}
