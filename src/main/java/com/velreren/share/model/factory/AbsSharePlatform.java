/*
 * Runs one share action from a ShareBean to a platform-specific send. share() fills in a default
 * title and description, records where the share data came from and how long ago the session
 * started, then checks the block state, the debug rpage rule and the subclass's canShare. A bean
 * that passes goes down one of three paths: command word, poster, or plain dispatch. The plain
 * path ends in shareSafely, which calls the subclass's doShare. State shared with other code lives
 * in the ShareSessionState singleton (module data, tag, timestamp) and in
 * ShareDeliver3.failReason, which share() clears before canShare and reads back in its failure
 * message.
 */
package com.velreren.share.model.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.IshareCommonCallback;
import com.velreren.share.model.ShareCommandModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.SharePosterModel;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.platform.SharePlatformLauncher;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.RequestUtils;
import com.velreren.share.utils.ShareToastUtils;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.util.ShareConfigManager;
import com.velreren.share.wrapper.debug.DebugProxy;
import com.velreren.share.wrapper.toast.ToastProxy;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

public abstract class AbsSharePlatform {
    private static final String TAG = "AbsSharePlatform";

    // 是否可以分享
    protected abstract boolean canShare(Context context, ShareBean shareBean);

    // 分享动作, 由子类进行实现
    protected abstract void doShare(Context context, ShareBean shareBean);

    /**
     * 分享操作
     */

    public void share(final Context context, final ShareBean shareBean) {
        // Only share types 0, 1 and 5 get default texts and data-source tracking; any other type
        // keeps dataFromSource "0" and initToShareTime -1.
        int type = shareBean.getShareType();
        boolean useStaticsData = (type == 0 || type == 1 || type == 5) ? true : false;

        String dataFromSource = "0";
        long initToShareTime = -1;
        boolean requestSuccess = false;
        if (useStaticsData) {
            if (TextUtils.isEmpty(shareBean.getTitle())) {
                shareBean.setTitle(context.getResources().getString(R.string.share_webpage_default_title));
                shareBean.setAddWeiboCommonTitle(false);
            }
            if (TextUtils.isEmpty(shareBean.getDes())) {
                shareBean.setDes(context.getResources().getString(R.string.share_default_des));
            }

            // With module data present, platform overrides are copied into the bean.
            // requestSuccess is true only when they supplied an http share URL, and that later
            // skips channel URL rewriting and relationship binding.
            if (ShareUtils.hasModuleData(shareBean)) {
                requestSuccess = applyPlatformData(shareBean);
                initToShareTime = System.currentTimeMillis() - ShareSessionState.getInstance().getTimestamp();
                dataFromSource = "1";
            } else {
                String tag = ShareSessionState.getInstance().getTag();
                long timestamp = ShareSessionState.getInstance().getTimestamp();
                // Source "2" means the session has neither tag nor timestamp. "3" means the tag
                // equals tvid concatenated with rpage, e.g. tvid "123" with rpage "play" matches
                // tag "123play". "4" means any other session. Sources 1, 3 and 4 measure the
                // elapsed time from the session timestamp.
                if (StringUtils.isEmpty(tag) && timestamp <= 0) {
                    dataFromSource = "2";
                } else if (tag.equals(shareBean.getTvid() + shareBean.getRpage())) {
                    initToShareTime = System.currentTimeMillis() - ShareSessionState.getInstance().getTimestamp();
                    dataFromSource = "3";
                } else {
                    initToShareTime = System.currentTimeMillis() - ShareSessionState.getInstance().getTimestamp();
                    dataFromSource = "4";
                }
            }
        }
        DebugProxy.log(TAG, "share data info is  : dataFromSource is " + dataFromSource
                + " initToShareTime is " + initToShareTime);
        DebugProxy.log(TAG, "share tvid is " + shareBean.getTvid()
                + " requestId is " + shareBean.getShareDataRequestId() + " rpage is " + shareBean.getRpage());

        // A blocked share is handed to ShareManager and returns before stats are attached or
        // canShare runs.
        boolean share = ShareUtils.isShareBlocked(shareBean);
        if (share) {
            DebugProxy.log(TAG, "share is block");
            ShareManager.handleBlockedShare(context, shareBean);
            return;
        }

        // The missing-rpage check applies only when all three debug conditions hold; it stops the
        // share after a toast.
        if (DebugProxy.isDebugEnabled() && ShareConfigManager.getInstance().isEnabled() && ShareUtils.isDebugMode(context)) {
            String rpage = ShareManager.getRpage(shareBean);
            if (StringUtils.isEmpty(rpage) || "undefinition_page".equals(rpage)) {
                ShareToastUtils.showToast(QyContext.getAppContext(), "需要传递 rpage 值给分享，如未传后续将影响功能使用");
                return;
            }
        }

        // Stats go into the bean's bundle before canShare, so both the success and failure
        // branches carry them.
        attachShareStats(shareBean, dataFromSource, initToShareTime);
        // Cleared so the failure message below holds only a reason set during this call's
        // canShare.
        ShareDeliver3.failReason = "";
        DebugProxy.log(TAG, "share url is " + shareBean.getUrl());
        DebugProxy.log(TAG, "share bitmap url is " + shareBean.getBitmapUrl());
        // 分享参数判定
        if (canShare(context, shareBean)) {
            // canShare passing is not enough: an unavailable or disabled platform shows the
            // offline toast with the channel title and stops here.
            if (!SharePlatformsHelper.isPlatformAvailable(context, shareBean)
                    || !SharePlatformsHelper.isPlatformEnabled(shareBean)) {
                String operation = ShareUtils.getChannelTitle(context, shareBean);
                ToastProxy.showToast(context, context.getString(R.string.share_offline, operation));
                return;
            }

            // canShare may rewrite fields such as the channel URL (SharePaoPao's does), so module
            // data is applied again to restore its URL.
            if (requestSuccess) {
                applyPlatformData(shareBean);
            }
            // The click is delivered and the share request sent before the path is chosen, so
            // every path below is counted once here.
            ShareDeliver3.deliverShareClick(shareBean, shareBean.getChannel());
            RequestUtils.sendShareRequest(shareBean);
            // The command and poster paths need an Activity for dialogs; with any other Context
            // the bean falls through to plain dispatch.
            if (ShareManager.isCommandShare(shareBean) && context instanceof Activity) {
                shareWithCommand((Activity) context, shareBean);
            } else if (ShareManager.isPosterShare(shareBean) && context instanceof Activity) {
                shareWithPoster(shareBean, (Activity) context);
            } else {
                dispatchShare(shareBean, context, requestSuccess);
            }
        } else {
            // Failure path: shows the result toast with code 2, releases the share and finishes
            // the result with the reason "args_failed" plus failReason.
            ShareToastUtils.showShareResultToast(QyContext.getAppContext(), shareBean, 2);
            ShareManager.releaseShare();
            ShareResultTransfer.getInstance().finishWithResult(2,
                    "args_failed " + ShareDeliver3.failReason);
            DebugProxy.log(TAG, " check args failed " + ShareDeliver3.failReason);
        }
    }

    /**
     * Reuses the bean's bundle or creates one, and stores both values as strings, e.g. an
     * initToShareTime of -1 is stored as "-1".
     */
    private void attachShareStats(ShareBean shareBean, String dataFromSource, long initToShareTime) {
        if (shareBean == null) {
            return;
        }
        Bundle bundle = shareBean.getShareBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("share_data_from_source", dataFromSource);
        bundle.putString("KEY_INIT_TO_SHARE_TIME", "" + initToShareTime);
        shareBean.setShareBundle(bundle);
    }

    /**
     * Shows a loading dialog while poster data is requested. Only onSuccess is handled here: it
     * dismisses the dialog, runs canShare on the original bean again, and dispatches the returned
     * bean with requestSuccess false.
     */
    private void shareWithPoster(final ShareBean shareBean, final Activity activity) {
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext()
                .getString(R.string.share_wait));
        SharePosterModel.requestPosterData(false, shareBean, new Callback<ShareBean>() {
            @Override
            public void onSuccess(ShareBean resultBean) {
                QYTips.dismissDialog();
                canShare(activity, shareBean);
                dispatchShare(resultBean, activity, false);
            }
        });
    }

    /**
     * When module data gave no share URL, the channel URL is rewritten first. Relationship binding
     * additionally needs ShareManager's approval, an Activity and no block on appending URL
     * parameters; otherwise the bean goes straight to shareSafely.
     */
    private void dispatchShare(ShareBean shareBean, Context context, boolean requestSuccess) {
        if (!requestSuccess) {
            applyChannelUrl(shareBean);
        }
        if (!requestSuccess && ShareManager.needShareRelationship(shareBean) && context instanceof Activity
                && !ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            // 绑定分享关系
            shareWithRelationship((Activity) context, shareBean);
        } else {
            // 真正分享出去的地方
            shareSafely(context, shareBean);
        }
    }

    /**
     * For channel "xlwb" the link travels inside the channel description (applyPlatformData
     * appends the share URL to the description for that channel), so that text is rewritten; other
     * channels rewrite channelUrl.
     */
    private void applyChannelUrl(ShareBean shareBean) {
        if ("xlwb".equals(shareBean.getChannel())) {
            shareBean.setChannelDes(buildChannelUrl(shareBean, shareBean.getChannelDes()));
        } else {
            shareBean.setChannelUrl(buildChannelUrl(shareBean, shareBean.getChannelUrl()));
        }
    }

    /**
     * Returns the target unchanged when parameter appending is blocked, when it is empty, or when
     * it lacks the share-play page path. Otherwise sharePage (the rpage) and shareUser (the app's
     * user id) are appended, in that order, honouring the bean's anchor flag.
     */
    private String buildChannelUrl(ShareBean shareBean, String target) {
        if (ShareUtils.isUrlParamAppendBlocked(shareBean)) {
            return target;
        }
        String url = target;
        if (!StringUtils.isEmpty(url) && url.contains("m.iqiyi.com/mp/sharePlay.html")) {
            url = ShareUtils.addUrlParam(url, "sharePage=" + shareBean.getRpage(), shareBean.isChargeUrlAnchor());
            url = ShareUtils.addUrlParam(url, "shareUser=" + QyContext.getQiyiId(QyContext.getAppContext()), shareBean.isChargeUrlAnchor());
        }
        return url;
    }

    /**
     * Every platform send passes through here. In debug builds an exception from doShare is
     * rethrown after logging; otherwise it is delivered as result 2 with a "share_exception:"
     * reason.
     */
    private void shareSafely(Context context, ShareBean shareBean) {
        try {
            doShare(context, shareBean);
            DebugProxy.log(TAG, "share url is : " + shareBean.getChannelUrl());
            DebugProxy.log(TAG, "share title is : " + shareBean.getTitle());
            DebugProxy.log(TAG, "share bitmap url is : " + shareBean.getBitmapUrl());
        } catch (Exception exception) {
            ExceptionUtils.printStackTrace(exception);
            DebugLog.d(TAG, "share is Exception " + exception);
            if (DebugLog.isDebug()) {
                throw exception;
            }
            ShareDeliver3.deliverShareResult(shareBean, 2, shareBean.getChannel(),
                    "share_exception:" + exception);
        }
    }

    /**
     * Waits behind a loading dialog for the share code. On success the share-code parameters are
     * appended to the same field that applyChannelUrl chose for this channel, then the share is
     * sent.
     */
    private void shareWithRelationship(final Activity activity, final ShareBean shareBean) {
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext()
                .getString(R.string.share_wait));
        ShareRelationshipModel.fetchShareCode(shareBean, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                QYTips.dismissDialog();
                if ("xlwb".equals(shareBean.getChannel())) {
                    String url = ShareRelationshipModel.appendShareCodeParams(shareBean.getChannelDes()
                            , shareBean.isChargeUrlAnchor());
                    shareBean.setChannelDes(url);
                } else {
                    String url = ShareRelationshipModel.appendShareCodeParams(shareBean.getChannelUrl()
                            , shareBean.isChargeUrlAnchor());
                    shareBean.setChannelUrl(url);
                }
                shareSafely(activity, shareBean);
            }
        });
    }

    /**
     * 弹出命令分享对话框
     */
    private void showCommandDialog(final Activity activity, final ShareBean shareBean, final String commond) {
        // A missing or finishing Activity cannot host the dialog, so nothing is shared.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharePlatformLauncher sharePlatformLauncher = new SharePlatformLauncher();
        boolean copyResult = sharePlatformLauncher.copyToClipboard(activity, commond);
        DebugProxy.log(TAG, "copy command result is : " + copyResult);
        // If the command cannot be copied, the share falls back to the platform's normal send.
        if (!copyResult) {
            shareSafely(activity, shareBean);
            return;
        }

        // For the "link" channel the copied command is the whole share: it shows a toast, reports,
        // finishes the share and shows no dialog.
        if ("link".equals(shareBean.getChannel())) {
            ToastProxy.showToast(QyContext.getAppContext(), activity.getString(R.string.copy_success));
            sharePlatformLauncher.reportLinkShare();
            clearCommand(activity);
            return;
        }
        String operation = ShareUtils.getChannelTitle(activity, shareBean);
        String pasteTips = activity.getString(R.string.share_to_paste, operation);
        // The positive button dismisses the dialog, opens the platform app so the user can paste
        // the command, finishes the share and sends pingback "20". The negative button reports a
        // cancel and finishes the share.
        Dialog dialog = new AlertDialog2.Builder(activity)
                .setTitle(activity.getString(R.string.share_command_already_paste))
                .setMessage(commond)
                .setPositiveBtnCss(null)
                .setPositiveButton(pasteTips, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        sharePlatformLauncher.sharePlatform(activity, shareBean.getChannel());
                        clearCommand(activity);
                        ShareDeliver2.sendClickPingback(shareBean.getRpage(), "share_block_code", "share_code", "20", "");
                    }
                })
                .setPositiveButtonTxtColor(ContextCompat.getColor(activity, R.color.base_green2_CLR))
                .setNegativeButton(activity.getString(R.string.share_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sharePlatformLauncher.reportShareCanceled();
                                clearCommand(activity);

                            }
                        }).create();
        // Only the two buttons can close the dialog, so one of their handlers always runs
        // clearCommand.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Sent once the dialog is shown, with "21" in the place where the positive button's
        // pingback uses "20".
        ShareDeliver2.report(shareBean.getRpage(), "share_block_code", "", "21", "");
    }

    /**
     * Each field is overridden only when the platform data has a non-empty value. The risk level
     * comes from the module data itself, even when the channel has no platform entry.
     */
    private boolean applyPlatformData(ShareBean shareBean) {
        ShareModuleData moduleData = ShareSessionState.getInstance().getModuleData();
        ShareModuleData.PlatformData platformData = moduleData.getPlatformDataByType(shareBean.getChannel());
        if (!StringUtils.isEmpty(moduleData.getRiskLevel())) {
            shareBean.setRiskLevel(moduleData.getRiskLevel());
        }
        boolean isSetShareUrl = false;
        if (platformData != null && !StringUtils.isEmpty(platformData.getTitle())) {
            shareBean.setTitle(platformData.getTitle());
            shareBean.setAddWeiboCommonTitle(false);
        }
        if (platformData != null && !StringUtils.isEmpty(platformData.getDesc())) {
            if ("xlwb".equals(shareBean.getChannel())) {
                shareBean.setDes(platformData.getDesc() + platformData.getShareUrl());
            } else {
                shareBean.setDes(platformData.getDesc());
            }
            shareBean.setChannelDes(shareBean.getDes());
        }
        if (platformData != null && !StringUtils.isEmpty(platformData.getBitmapUrl())) {
            shareBean.setBitmapUrl(platformData.getBitmapUrl());
        }
        // Only an http share URL counts as success. It sets both URLs, turns off the data request
        // and automatic URL parameters, and makes the method return true.
        if (platformData != null && ShareUtils.isHttpUrl(platformData.getShareUrl())) {
            shareBean.setUrl(platformData.getShareUrl());
            shareBean.setChannelUrl(platformData.getShareUrl());
            shareBean.setRequestShareData(false);
            shareBean.setDisableAutoAddUrlParams(true);
            isSetShareUrl = true;
        }
        return isSetShareUrl;
    }

    private void clearCommand(Activity activity) {
        ShareManager.finishShare(activity);
    }

    /**
     * Offline devices skip the command-word request and share normally. Online, the request runs
     * behind a loading dialog: success opens the command dialog, while a failure or network error
     * dismisses the dialog and falls back to shareSafely.
     */
    private void shareWithCommand(final Activity activity, final ShareBean shareBean) {
        if (NetworkTypeUtils.isNetworkUnavailable(QyContext.getAppContext())) {
            DebugProxy.log(TAG, "requestCommondWord net work is null ,so callback failed");
            shareSafely(activity, shareBean);
            return;
        }
        QYTips.showHoriLoadingDialog(activity, QyContext.getAppContext()
                .getString(R.string.share_wait));
        ShareCommandModel shareCommandModel = new ShareCommandModel();
        shareCommandModel.requestCommandWord(shareBean.getCommandJsonParams(), new IshareCommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                QYTips.dismissDialog();
                showCommandDialog(activity, shareBean, result);
            }

            @Override
            public void onFailed(String code, String msg) {
                QYTips.dismissDialog();
                shareSafely(activity, shareBean);
            }

            @Override
            public void onNetworkError(Object error) {
                QYTips.dismissDialog();
                shareSafely(activity, shareBean);
            }
        });
    }

}
