/*
 * Runs a share request from entry to teardown. shareBean checks the network and fills in defaults,
 * then performShare either sends to the platform named on the bean through sendSingleShare and
 * shareToPlatform, or opens the panel through the ShareDialog, whose item picks come back through
 * shareWithPlatform. The outcome callbacks share, saveShareState and shareWithType record results
 * with ShareManager, set dialog progress and finish the share. Three flags shared across these
 * calls mark which outcome happened; shareWithType reads them and then resets them, so it is meant
 * to come after the others. Caller listeners live in the ShareResultTransfer singleton, and each
 * one is cleared right after it fires.
 */
package com.velreren.share.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.SharePanelActivity;
import com.velreren.share.api.ShareDialog;
import com.velreren.share.api.ShareOperation;
import com.velreren.share.debug.DebugSwitch;
import com.velreren.share.debug.ShareDebugCallback;
import com.velreren.share.model.BitmapCallback;
import com.velreren.share.model.ShareBeanConverter;
import com.velreren.share.model.ShareImageLoader;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.factory.AbsSharePlatform;
import com.velreren.share.model.factory.ShareFactory;
import com.velreren.share.model.factory.ShareReport;
import com.velreren.share.model.factory.ShortcutPlatform;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.utils.SharePluginUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class SharePresenter implements ShareOperation {
    /**
     * Set by share(), read by shareWithType, and cleared in performShare and at the end of
     * shareWithType.
     */
    private boolean typeTwoShared;
    /**
     * Set by saveShareState; it has the same reader and the same reset points as typeTwoShared.
     */
    private boolean typeThreeShared;
    /**
     * Set by shareWithPlatform. While true, shareWithType skips its fallback record and
     * dismissDialogs keeps the result and item-click listeners.
     */
    private boolean singleShareStarted;
    private String pendingChannel;
    /**
     * Receives panel display, progress codes and the inner image; it is set once in the
     * constructor.
     */
    private ShareDialog shareDialog;

    public SharePresenter(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    private void performShare(final Activity activity, ShareBean bean) {
        // With debug logging on and a normal share, this shows the dialog with the pending channel
        // and returns before any transfer state is set.
        if (DebugProxy.isDebugEnabled() && isNormalShare(bean)) {
            shareDialog.showShareDialog(activity, bean, pendingChannel);
            return;
        }

        ShareManager.setPlayerVideoShare(bean.isFromPlayerVideo());
        // 分享结果透传
        ShareResultTransfer.getInstance().setResultExJson(bean.getResultExJson());
        //分享来源标记
        ShareResultTransfer.getInstance().setFrom(bean.getFrom());
        // Only shrtp "8" coming from player video turns on result reporting, with the bean's ex
        // JSON as stat extra. Other beans leave the earlier report flag untouched.
        if ("8".equals(bean.getShrtp()) && bean.isFromPlayerVideo()) {
            ShareResultTransfer.getInstance().setNeedReport(true);
            ShareResultTransfer.getInstance().setStatExtra(bean.getExJson());
        }

        // A platform on the bean skips the panel and goes to the checked single send. Otherwise
        // the panel opens, after a plugin download request when not in Taiwan mode and the plugin
        // is missing; the panel opens either way.
        if (!TextUtils.isEmpty(bean.getPlatform())) {
            sendSingleShare(activity, bean, bean.getPlatform());
        } else {
            // if not TW mode and share plugin not available, request plugin download
            if (!isTaiwanMode() && !isPluginAvailable(activity)) {
                showPluginDownload();
            }
            shareDialog.onDialogShow(activity, bean);
        }

        // Clears the outcome flags so that shareWithType judges only outcomes reported after this
        // request started.
        typeTwoShared = false;
        typeThreeShared = false;
        singleShareStarted = false;
    }

    private void shareToPlatform(Context context, ShareBean bean, String platform) {
        // When the factory returns no handler, the share is finished at once, before the
        // before-share listener or any recording.
        AbsSharePlatform sharePlatform = ShareFactory.createPlatform(bean, platform);
        if (sharePlatform == null) {
            closeShare(context);
            return;
        }
        DebugProxy.log("SharePresenter---->", "absSharePlatform send share ");

        // 分享前，触发 beforeShare 回调。
        ShareBean.IBeforeShareCompleteShareBean iBeforeShareListener = ShareResultTransfer.getInstance().getBeforeShareCompleteListener();
        // The before-share listener gets the bean before the platform's share call runs; this
        // listener is not cleared afterwards.
        if(iBeforeShareListener != null){
            iBeforeShareListener.beforeShare(bean);
        }

        sharePlatform.share(context, bean);
        // The share end is recorded after the send, and only when shouldRecordShare allows it.
        if (shouldRecordShare(context, bean, sharePlatform)) {
            ShareManager.recordShareEnd(context);
        }
    }

    @Override
    public void onShareComplete(final Context context, final ShareBean bean) {
        // If the dialog is not to be shown, the share simply finishes. Otherwise the dialog is
        // hidden, or it shows the inner image when one loads.
        if (!shareDialog.showDialog()) {
            closeShare(context);
            return;
        }

        String dialogInnerImgUrl = bean.getDialogInnerImgUrl();
        if (!TextUtils.isEmpty(dialogInnerImgUrl)) {
            // The image loads asynchronously: success passes the bitmap and bean to the dialog,
            // and failure only hides it.
            ShareImageLoader.loadImage(context, dialogInnerImgUrl, new BitmapCallback() {
                @Override
                public void onFailed(String reason) {
                    shareDialog.hideDialog();
                }

                @Override
                public void onSuccess(Bitmap bm) {
                    shareDialog.shareBitmap(bm, bean);
                }
            });
        } else {
            shareDialog.hideDialog();
        }
    }

    @Override
    public void shareBean(final Activity activity, final ShareBean bean) {
        // With multiple-show on and no platform set, this returns before the share time, network
        // check or any dialog.
        if (ShareManager.isMultipleShow() && TextUtils.isEmpty(bean.getPlatform())) {
            DebugProxy.log("SharePresenter---->", "isMultipleShow");
            return;
        }

        // The time is stamped before the network check, so attempts that fail offline still update
        // it.
        ShareManager.setShareTime(System.currentTimeMillis());

        if (!NetworkTypeUtils.hasNetworkInfo(activity)) {
            ToastProxy.showToastRes(activity, R.string.sns_net_error);
            ShareManager.finishShare(activity);
            DebugProxy.log("SharePresenter---->", "network is off, return directly");
            return;
        }

        if (TextUtils.isEmpty(bean.getPlatform())) {
            List<String> items = bean.getCustomizedSharedItems();
            // Default channels are filled in only for share type 3 with no platform and a null or
            // empty item list. An existing list is left unchanged.
            if ((items == null || items.isEmpty()) && bean.getShareType() == 3) {
                bean.setCustomizedSharedItems(SharePlatformsHelper.getDefaultChannels(bean));
            }
        }

        // With the debug switch on, the debug UI decides when performShare runs, using the bean it
        // passes back to the callback.
        if (DebugSwitch.isDebugOn()) {
            DebugSwitch.showDebug(activity, bean, new ShareDebugCallback() {
                @Override
                public void handleShare(ShareBean bean) {
                    performShare(activity, bean);
                }
            });
        } else {
            performShare(activity, bean);
        }
    }

    @Override
    public void shareWithPlatform(Context context, ShareBean shareBean, String platform) {
        // Set before the network check, so even the offline failure path counts as a single share
        // for shareWithType and dismissDialogs.
        singleShareStarted = true;

        if (!NetworkTypeUtils.hasNetworkInfo(context)) {
            ToastProxy.showToastRes(context, R.string.sns_net_error);
            // Offline: progress code 5 is sent, then the share finishes, and no item-click
            // listener is notified.
            shareDialog.updateProgress(5);
            closeShare(context);
            return;
        }

        shareToPlatform(context, shareBean, platform);
        // Progress 0 is sent only in the panel flow, that is, when the bean did not specify a
        // platform.
        if (!ShareManager.isPlatformSpecified(shareBean)) {
            shareDialog.updateProgress(0);
        }

        // Item-click listeners hear of the pick only after the send call has returned.
        notifyShareItemClick(platform);
    }

    private void dismissDialogs() {
        // Each dismiss listener fires at most once and is cleared, so a second call finds nothing
        // to fire.
        if (ShareResultTransfer.getInstance().getDismissListener() != null) {
            ShareResultTransfer.getInstance().getDismissListener().onDismiss();
            ShareResultTransfer.getInstance().setDismissListener((ShareBean.IOnDismissListener) null);
        }
        if (ShareResultTransfer.getInstance().getSdkDismissListener() != null) {
            ShareResultTransfer.getInstance().getSdkDismissListener().onDismiss();
            ShareResultTransfer.getInstance().setSdkDismissListener((ShareParams.IOnDismissListener) null);
        }

        // Result, platform and item-click listeners are cleared only when no panel item was sent.
        // After a single share they stay in place.
        if (!singleShareStarted) {
            ShareResultTransfer.getInstance().setResultListener(null);
            ShareResultTransfer.getInstance().setPlatform(null);
            ShareResultTransfer.getInstance().setItemClickListener((ShareBean.IOnShareItemClickListener) null);

            ShareResultTransfer.getInstance().setSdkResultListener(null);
            ShareResultTransfer.getInstance().setSdkItemClickListener((ShareParams.IOnShareItemClickListener) null);
        }
    }

    private void closeShare(Context context) {
        // Every early exit and every outcome path ends the share through this one call.
        ShareManager.finishShare(context);
    }

    @Override
    public List<String> buildShareItems(Context context, ShareBean shareBean) {
        List<String> items;
        // Type 3 gives shared channels and type 4 gives filtered channels. Any other type,
        // including 2, gives customized channels.
        switch (shareBean.getShareType()) {
            case 3:
                items = SharePlatformsHelper.getSharedChannels(context, shareBean);
                break;
            case 4:
                items = SharePlatformsHelper.getFilteredChannels(context, shareBean);
                break;
            default:
                items = SharePlatformsHelper.getCustomizedChannels(context, shareBean);
                break;
        }
        return items;
    }

    public boolean isTaiwanMode() {
        return ModeContext.isTaiwanMode();
    }

    /**
     * Decides after a send whether shareToPlatform records the share end. A specified platform
     * records only when getPlatform is not blank. Silent shares, ShareReport handlers while extras
     * are set, and ShortcutPlatform handlers do not record.
     */
    private boolean shouldRecordShare(Context context, ShareBean shareBean, AbsSharePlatform sharePlatform) {
        if (ShareManager.isPlatformSpecified(shareBean)) {
            return !ShareUtils.isBlank(shareBean.getPlatform());
        }
        if (ShareManager.isSilentShare(shareBean)) {
            return false;
        }

        if (sharePlatform instanceof ShareReport && ShareResultTransfer.getInstance().getExtras() != null) {
            return false;
        }
        if (sharePlatform instanceof ShortcutPlatform) {
            return false;
        }

        // The report flag is reset before the report check, so a value from an earlier request
        // does not carry over.
        ShareManager.setReportResult(false);
        // Example: in SharePanelActivity with channel "report" and need_report_ok_result true, the
        // report flag becomes true and the result is false, so nothing is recorded. If the key is
        // absent, getBoolean gives false and the share is recorded; a null bundle also records.
        if (context instanceof SharePanelActivity && "report".equals(shareBean.getChannel())) {
            Bundle bundle = shareBean.getShareBundle();
            if (bundle != null) {
                boolean report_ok = bundle.getBoolean("need_report_ok_result");
                ShareManager.setReportResult(report_ok);
                return false == report_ok;
            }
        }
        return true;
    }

    public void sendSingleShare(Context context, ShareBean bean, String platform) {
        DebugProxy.log("SharePresenter---->", "sendSingleShare");
        // With the plugin present, each key is checked before sending. A failed check shows a
        // toast, finishes the share and returns without calling shareToPlatform.
        if (SharePluginUtils.isPluginAvailable()) {
            switch (platform) {
                case "qq":
                case "qqsp":
                    // "qq" and "qqsp" both need the version check in ShareUtils to pass.
                    if (!ShareUtils.isQqVersionOk(context)) {
                        ToastProxy.showToastRes(context, R.string.sns_need_install_qq);
                        closeShare(context);
                        return;
                    }
                    break;
                case "zfb": // 支付宝好友
                    if (!ShareUtils.isAlipayInstalled(context)) {
                        ToastProxy.showToastRes(context, R.string.sns_need_install_ap);
                        closeShare(context);
                        return;
                    }
                    break;
                case "xlwb": // 微博
                    // "xlwb" always needs the app installed. When ShareConfigManager is enabled,
                    // it also needs the prefs flag, and that toast uses the application context.
                    if (!ShareConfigManager.getInstance().isEnabled()) {
                        if (!ShareUtils.isWeiboInstalled(context)) {
                            ToastProxy.showToastRes(context, R.string.sns_need_install_weibo);
                            closeShare(context);
                            return;
                        }

                    } else {
                        if (!ShareUtils.isWeiboInstalled(context)) {   //if Weibo is uninstalled
                            ToastProxy.showToastRes(context, R.string.sns_need_install_weibo);
                            closeShare(context);
                            return;
                        } else {
                            if (!SharePlatformsHelper.isWeiboEnabledByPrefs(context)) {
                                ToastProxy.showToastRes(QyContext.getAppContext(), R.string.sns_cannot_share_to_weibo);
                                DebugProxy.log("SharePresenter---->", "sdk >= 24, not support weibo share");
                                closeShare(context);
                                return;
                            }
                        }
                    }
                    break;
                case "line":
                    if (!ShareUtils.isLineInstalled(context)) {
                        ToastProxy.showToastRes(context, R.string.sns_need_install_line);
                        closeShare(context);
                        return;
                    }
                    break;
                case "fb":
                    // "fb" proceeds only when the package check in ShareUtils passes, then falls
                    // through to default.
                    if (ShareUtils.isQiyiPackage(context)) {

                    } else {
                        ToastProxy.showToastRes(context, R.string.sns_facebool_need_googleplay);
                        closeShare(context);
                        return;
                    }
                default:
                    break;
            }
        } else {  // Share Plugin 为 unavailable
            // Without the plugin, only these four keys are refused. Any other key, "line" and "fb"
            // included, is sent without its install check.
            if ("qq".equals(platform)
                    || "qqsp".equals(platform)
                    || "zfb".equals(platform)
                    || "xlwb".equals(platform)) {
                ToastProxy.showToastRes(context, R.string.sns_need_share_plugin);
                closeShare(context);
                return;
            }
        }

        // Reached only when no check above returned early.
        shareToPlatform(context, bean, platform);
    }

    private boolean isNormalShare(ShareBean shareBean) {
        return !isDirectShare(shareBean);
    }

    @Override
    public void showPluginDownload() {
        // Builds a plugin-center request tagged as a manual download and hands it to the
        // plugin-center module.
        ICommunication communication = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(104);
        exBean.packageName = "com.iqiyi.share";
        exBean.sValue1 = "manually download";
        communication.sendDataToModule(exBean);
    }

    @Override
    public void shareText(Activity activity, String jsonStr) {
        // The JSON goes unchanged to a web view titled with the reward string, tagged with this
        // class's name.
        ShareUtils.openWebview(activity, jsonStr, activity.getResources().getString(R.string.share_get_reward_h5_title), SharePresenter.class.getName() + ",SharePresenter");
    }

    /**
     * The panel's other UI: the inner image over it.
     */
    @Override
    public void dismissAll() {
        // Only hides the dialog; flags and listeners are left as they are.
        shareDialog.hideDialog();
    }

    @Override
    public boolean isSharing() {
        return false;
    }

    @Override
    public void onShareError(int progressFailed) {
        // Progress is set to 0 first. The int is then passed once to the customized item-click
        // listener, which is cleared afterwards.
        shareDialog.updateProgress(0);
        if (ShareResultTransfer.getInstance().getCustomizedItemClickListener() != null) {
            ShareResultTransfer.getInstance().getCustomizedItemClickListener().onCustomizedShareItemClick(progressFailed);
            ShareResultTransfer.getInstance().setCustomizedItemClickListener((ShareBean.IOnCustomizedShareItemClickListener) null);
        }
    }

    /**
     * 判断是否为特殊平台分享（report、shortcut、link）
     */
    private boolean isSpecialPlatform(ShareBean shareBean) {
        String platform = shareBean.getPlatform();
        // A null or blank platform counts as not special.
        if (ShareUtils.isBlank(platform)) {
            return false;
        }
        switch (platform) {
            case "report":
            case "shortcut":
            case "link":
                return true;
            default:
                return false;
        }
    }

    public boolean isPluginAvailable(Context context) {
        return SharePluginUtils.isPluginAvailable();
    }

    private boolean isAllowedBean(ShareBean shareBean) {
        // 所有分享类型均允许
        return true;
    }

    private boolean isDirectShare(ShareBean shareBean) {
        return isSpecialPlatform(shareBean) || isAllowedBean(shareBean);
    }

    @Override
    public void initShare(Context context) {
        // Only finishes the share through closeShare.
        closeShare(context);
    }

    private void notifyShareItemClick(String platform) {
        if (ShareResultTransfer.getInstance().getItemClickListener() != null) {
            ShareResultTransfer.getInstance().getItemClickListener().onShareItemClick(platform);
            ShareResultTransfer.getInstance().setItemClickListener((ShareBean.IOnShareItemClickListener) null);
        }

        if (ShareResultTransfer.getInstance().getSdkItemClickListener() != null) {
            // The SDK listener receives the name mapped from the platform key, not the raw key.
            ShareResultTransfer.getInstance().getSdkItemClickListener().onShareItemClick(ShareBeanConverter.mapPlatformToName(platform));
            ShareResultTransfer.getInstance().setSdkItemClickListener((ShareParams.IOnShareItemClickListener) null);
        }
    }

    private void notifyDismiss(int res) {
        // The wrapper dismiss listener gets the final result code, then is cleared.
        if (ShareResultTransfer.getInstance().getWrapperDismissListener() != null) {
            ShareResultTransfer.getInstance().getWrapperDismissListener().onDismiss(res);
            ShareResultTransfer.getInstance().setWrapperDismissListener((ShareBean.IOnWrapperDismissListener) null);
        }
    }

    @Override
    public void share(Context context, ShareBean shareBean) {
        // Outcome type 2 is recorded with progress code 2. The flag stops shareWithType from
        // recording its fallback type 4.
        typeTwoShared = true;
        ShareManager.recordShare(shareBean, 2);
        shareDialog.updateProgress(2);
        closeShare(context);
    }

    @Override
    public void saveShareState(Context context, ShareBean bean) {
        // Outcome type 3 is recorded with progress code 4, and it likewise blocks the fallback.
        typeThreeShared = true;
        ShareManager.recordShare(bean, 3);
        shareDialog.updateProgress(4);
        closeShare(context);
    }

    @Override
    public void shareWithType(Context context, ShareBean shareBean, int result) {
        // Example: with no share(), saveShareState() or shareWithPlatform since the last reset,
        // type 4 is recorded and the caller's result is replaced by 1, so notifyDismiss(1)
        // follows.
        if (!typeThreeShared && !typeTwoShared && !singleShareStarted) {
            ShareManager.recordShare(shareBean, 4);
            result = 1;
            closeShare(context);
        }

        // Teardown order: in-progress is turned off, the wrapper listener is told the result, then
        // dismissDialogs runs. That last step reads singleShareStarted, so the flags are reset
        // only after it.
        ShareManager.setShareInProgress(false);
        notifyDismiss(result);
        dismissDialogs();

        typeTwoShared = false;
        typeThreeShared = false;
        singleShareStarted = false;
    }
}
