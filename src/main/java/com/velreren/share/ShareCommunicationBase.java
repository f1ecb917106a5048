/*
 * Routes share requests from the module interface to a share UI and forwards the remaining queries
 * to helper classes. showPanel copies every listener and callback from the ShareBean onto the
 * ShareResultTransfer singleton, reports the show, and sets dark mode and bitmap format. It then
 * takes one of three paths: an immediate "link" share through a factory-made platform, a dialog
 * kept in the static mShareDialog, or a SharePanelActivity started in a new task. Every share
 * overload ends in showPanel. The initShareData and initShareDataV2 methods validate their
 * parameters, stamp ShareSessionState with a time and a tag, and then ask SharePosterModel for the
 * data.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.SharePosterModel;
import com.velreren.share.model.factory.AbsSharePlatform;
import com.velreren.share.model.factory.ShareFactory;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.ShareDialogHelper;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.utils.ShortcutPermissionOpener;
import com.velreren.share.utils.SharePlatformsHelper;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.icommunication.Callback;

/**
 * 分享分发接口
 */
public class ShareCommunicationBase extends BaseshareModule {

    /**
     * 当前分享对话框
     */
    protected static ShareDialogHelper mShareDialog;

    /**
     * Dismisses the held dialog and clears the static reference, so the next showPanel builds a
     * new helper. Does nothing when no dialog is held.
     */
    private static void dismissShareShowingDialog() {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
    }

    /**
     * reset ShareDialog
     *
     */
    public static void resetShareDialog() {
        // Only drops the reference without calling dismiss. A dialog that is still open stays on
        // screen, and the next showPanel creates a fresh helper.
        if (null != mShareDialog) {
            mShareDialog = null;
        }
    }

    /**
     * 分享展示总调用接口
     *
     * @param shareBean       分享数据
     * @param callback        The callback where the data return to.
     */
    protected static void showPanel(ShareBean shareBean, Callback<String> callback
    ) {
        // The bean's listeners and callbacks are placed on the shared transfer instance before any
        // UI path below runs.
        ShareResultTransfer transfer =  ShareResultTransfer.getInstance();
        transfer.setResultListener(shareBean.getShareResultListener());
        transfer.setDismissListener(shareBean.getDismissListener());
        transfer.setWrapperDismissListener(shareBean.getWrapperDismissListener());
        transfer.setItemClickListener(shareBean.getShareItemClickListener());
        transfer.setCustomizedItemClickListener(shareBean.getCustomizedShareItemClickListener());
        transfer.setCustomizedClickCallback(shareBean.getCustomizedShareItemClickCallback());
        // Only share(bean, callback) passes a non-null value here. share(bean),
        // shareSingleVipPiece and shareWithResult all pass null.
        transfer.setJsCallback(callback);
        transfer.setCallback(shareBean.getNegativeFeedbackCallback());
        transfer.setExtras(shareBean.getNegativeFeedbackParams());
        transfer.setBeforeShareCompleteListener(shareBean.getCompleteShareBeanListener());

        DebugProxy.log("shareModule", "shareResultListener : " +
            transfer.getResultListener());

        // The show is delivered before the platform branch, so direct "link" shares are reported
        // too.
        ShareDeliver3.deliverShareShow(shareBean);

        // Only action 123 forces dark mode. Every other action passes false.
        boolean forceDark = (shareBean.getAction() == 123);
        ShareUtils.setForceDark(forceDark);
        ShareUtils.recordBitmapFormat(shareBean);

        // 链接渠道直接分享
        if ("link".equals(shareBean.getPlatform())) {
            AbsSharePlatform platform = ShareFactory.createPlatform(shareBean, "link");
            Context context = shareBean.context;
            if (context == null) {
                context = QyContext.getAppContext();
            }
            platform.share(context, shareBean);
            return;
        }

        // Bundle.getBoolean returns false for a missing key. With no bundle, or no
        // "need_report_ok_result" entry, an Activity context therefore gets the dialog. With the
        // flag set to true, even an Activity context is sent to SharePanelActivity.
        boolean useActivity = false;
        Bundle bundle = shareBean.getShareBundle();
        if (bundle != null) {
            useActivity = bundle.getBoolean("need_report_ok_result");
        }
        if (!useActivity && shareBean.context instanceof Activity) {
            // 使用打开分享面板的页面的taskId
            transfer.setTaskId(((Activity) shareBean.context).getTaskId());

            // 默认进行黑夜模式转化
            ThemeUtils.checkNightResource(shareBean.context);
            // The helper is reused across calls for as long as the static reference is set.
            if (mShareDialog == null) {
                mShareDialog = new ShareDialogHelper();
            }
            mShareDialog.show(shareBean);
        }
        else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The
            // bean travels as a Parcelable under "bean", nested in a Bundle stored under "bundle".
            DebugProxy.log("shareModule", "create SharePanelActivity");
            // 开启面板
            Intent it = new Intent(QyContext.getAppContext(), SharePanelActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("bean", shareBean);
            it.putExtra("bundle", mBundle);
            QyContext.getAppContext().startActivity(it);
        }
    }

    @Override
    public boolean isZfbSupportShare() {
        return SharePlatformsHelper.isZfbSupported(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatSupportShare() {

        return SharePlatformsHelper.isWechatSupported(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatPYQSupportShare() {
        return SharePlatformsHelper.isWechatPYQSupported(QyContext.getAppContext());
    }

    @Override
    public boolean isWeiboSupportShare() {
        return SharePlatformsHelper.isWeiboSupported(QyContext.getAppContext());
    }

    @Override
    public boolean isQQSupportShare() {

        return SharePlatformsHelper.isQQSupported(QyContext.getAppContext());
    }


    @Override
    public boolean isFacebookSupportShare() {

        return SharePlatformsHelper.isFacebookSupported(QyContext.getAppContext());
    }


    @Override
    public boolean isLineSupportShare() {
        return SharePlatformsHelper.isLineSupported(QyContext.getAppContext());
    }

    @Override
    public void handleWeixinShareResponse(int errCode) {
        // The error code is forwarded with an empty string as the second argument.
        ShareManager.handleWeixinShareResponse(errCode, "");
    }

    @Override
    public Fragment getShareFragment(ShareBean bean) {
        // Differs from getShareFragmentWithoutSina only in passing true instead of false.
        return ShareFragment.newInstance(bean, true);
    }

    @Override
    public Fragment getShareFragmentWithoutSina(ShareBean bean) {
        return ShareFragment.newInstance(bean, false);
    }

    @Override
    public void dismissShareDialog() {
        // Acts only on the static helper. isShareDialogShow below asks ShareManager instead of
        // checking mShareDialog.
        dismissShareShowingDialog();
    }

    @Override
    public boolean isShareDialogShow() {
        return ShareManager.isShareDialogShow();
    }

    @Override
    public Fragment getShareFragmentForLand(ShareBean shareBean) {
        // Passes (true, true). getShareFragmentForLandWithoutSina passes (false, true).
        return VipShareFragment.newInstance(shareBean, true, true);
    }

    @Override
    public Fragment getSingleHorizontalFragment(ShareBean shareBean) {
        // Uses the three-argument ShareFragment factory, unlike the two-argument calls above.
        return ShareFragment.newInstance(shareBean, true, true);
    }

    @Override
    public Fragment getShareFragmentForLandWithoutSina(ShareBean shareBean) {
        return VipShareFragment.newInstance(shareBean, false, true);
    }

    @Override
    public void share(ShareBean bean) {
        showPanel(bean, null);
    }

    @Override
    public void share(ShareBean bean, Callback<String> callback) {
        showPanel(bean, callback);
    }

    @Override
    public void shareSingleVipPiece(ShareBean bean) {
        showPanel(bean, null);
    }

    @Override
    public void initShareData(String shareId, int shareType, String rpage, String rseat) {
        // Delegates with a null bundle and a null callback, so an invalid parameter set fails with
        // no notification.
        initShareData(shareId, shareType, rpage, rseat, null, null);
    }

    @Override
    public void shareWithResult(ShareBean bean, Callback<String> callback) {
        // The callback is wrapped as the bean's result listener. The JS callback slot therefore
        // receives null, and results arrive only through the listener.
        bean.setShareResultListener(ShareAdapterUtil.resultCallbackToListener(callback));
        showPanel(bean, null);
    }

    @Override
    public boolean isShortCutExists(Context context, String shortCutId) {
        // A null context falls back to the application context.
        if (context == null) {
            context = QyContext.getAppContext();
        }
        return ShareUtils.isShortcutPinned(context, shortCutId);
    }

    @Override
    public List<String> getAllDefaultSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getAllDefaultPlatforms(QyContext.getAppContext(), shareBean);
    }

    @Override
    public List<String> getAllImageSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getAllImagePlatforms(QyContext.getAppContext(), shareBean);
    }

    @Override
    public List<String> getAllGifSharePlatforms(ShareBean shareBean) {
        return SharePlatformsHelper.getAllGifPlatforms(QyContext.getAppContext(), shareBean);
    }

    /**
     * @param shareId            分享Id
     * @param shareType          分享类型
     * @param rpage              分享相关数据上报使用参数
     * @param rseat              分享相关数据上报使用参数
     * @param bundle             分享相关业务参数
     * @param shareDataCallBack  获取分享数据后的回调处理
     */
    @Override
    public void initShareData(String shareId, int shareType, String rpage, String rseat,
        Bundle bundle,
        Callback<ShareModuleData> shareDataCallBack) {
        DebugProxy.log("shareModule",
            "shareId is  " + shareId + " shareType is " + shareType + " rpage is " + rpage);
        // On invalid input, onFail(null) is called when a callback exists, and the method returns
        // before the session state is touched or a request is made.
        if (!ShareUtils.isShareParamValid(shareId, shareType, rpage)) {
            if (shareDataCallBack != null) {
                shareDataCallBack.onFail(null);
            }
            return;
        }
        //记录通路时间戳和标识
        ShareSessionState.getInstance().setTimestamp(System.currentTimeMillis());
        ShareSessionState.getInstance().setTag(shareId + rpage);
        SharePosterModel.requestShareData(shareId, shareType, rpage, rseat, bundle,
            shareDataCallBack);
    }

    @Override
    public String initShareDataV2(String shareId, int shareType, String rpage, String rseat) {
        return initShareDataV2(shareId, shareType, rpage, rseat, null, null);
    }

    @Override
    public String initShareDataV2(String shareId, int shareType, String rpage, String rseat,
        Bundle bundle,
        Callback<ShareModuleData> shareDataCallBack) {
        DebugProxy.log("shareModule",
            "shareId is  " + shareId + " shareType is " + shareType + " rpage is " + rpage);
        // Unlike initShareData, this version returns "" on invalid input. On valid input it
        // returns whatever requestShareData returns.
        if (!ShareUtils.isShareParamValid(shareId, shareType, rpage)) {
            if (shareDataCallBack != null) {
                shareDataCallBack.onFail(null);
            }
            return "";
        }
        //记录通路时间戳和标识
        ShareSessionState.getInstance().setTimestamp(System.currentTimeMillis());
        ShareSessionState.getInstance().setTag(shareId + rpage);
        return SharePosterModel.requestShareData(shareId, shareType, rpage, rseat, bundle,
            shareDataCallBack);
    }

    @Override
    public void jumpToOpenShortcutAuthority(Context context) {
        // Contexts that are not an Activity are ignored, and nothing opens.
        if (context instanceof Activity) {
            ShortcutPermissionOpener opener = new ShortcutPermissionOpener(context);
            opener.open();
        }
    }

}
