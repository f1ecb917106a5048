package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.model.ShareRelationshipModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 一次分享会话的状态和收尾：面板是否在展示、是否在等待第三方应用回传结果（微信、微博）、
 * 会话的 ShareBean，以及各渠道共用的判断（指定渠道、口令分享、海报分享、链接参数）。
 */
public class ShareManager {
    private static final String TAG = "ShareManager";

    /** 渠道分享策略（ShareFactory 创建渠道时写入），随结果上报。 */
    public static String shareStrategy = "";
    /** 插件中心统计的来源（分享插件的入口 Intent 带上）。 */
    public static String statFrom = "share";
    public static String statSubFrom = "";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static volatile boolean pendingShare;
    private static volatile boolean shareInProgress;
    private static volatile boolean dialogShowing;
    private static volatile boolean playerVideoShare;
    private static volatile boolean reportResult;
    private static volatile long shareTime;
    private static volatile int shareState = -1;
    private static ShareBean sessionBean;

    private ShareManager() {
    }

    /**
     * 外部（评论页等）直接以 ShareParams 发起分享，与 ShareModule.showDialog 相同。
     */
    public static void share(Context context, ShareParams params) {
        ShareModule.showDialog(context, params);
    }

    /**
     * 分享中的耗时工作（生成图片、写文件、检查快捷方式）在一个后台线程上依次执行。
     */
    public static void runAsync(Runnable runnable) {
        if (runnable != null) {
            WORKER.execute(runnable);
        }
    }

    /**
     * 面板展示、渠道发出或被取消后结束会话：释放状态，面板所在的 SharePanelActivity 随之关闭。
     */
    public static void finishShare(Context context) {
        releaseShare();
        if (context instanceof SharePanelActivity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 没有页面可关时（页面已回收、参数检查失败）只释放会话状态。
     */
    public static void releaseShare() {
        DebugProxy.log(TAG, "release share");
        shareInProgress = false;
        dialogShowing = false;
        ShareCommunicationBase.resetShareDialog();
    }

    /**
     * 渠道把分享交给第三方应用、等待它回传结果（微信、微博）。
     */
    public static void setPendingShare(boolean pending) {
        pendingShare = pending;
    }

    public static boolean isPendingShare() {
        return pendingShare;
    }

    public static void setShareInProgress(boolean inProgress) {
        shareInProgress = inProgress;
    }

    /**
     * 面板已打开（或渠道已发出）且会话尚未结束。
     */
    public static boolean isShareActive() {
        return shareInProgress;
    }

    /**
     * 面板构建完分享项时记下会话的 ShareBean 和状态（0：等待用户选择渠道）。
     */
    public static void updateShareState(ShareBean bean, int state) {
        sessionBean = bean;
        shareState = state;
        shareInProgress = true;
    }

    public static int getShareState() {
        return shareState;
    }

    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static boolean isShareDialogShow() {
        return dialogShowing;
    }

    /**
     * 面板已在展示时不再叠加第二个面板。
     */
    public static boolean isMultipleShow() {
        return dialogShowing;
    }

    public static void setShareTime(long time) {
        shareTime = time;
    }

    public static long getShareTime() {
        return shareTime;
    }

    public static void setPlayerVideoShare(boolean fromPlayerVideo) {
        playerVideoShare = fromPlayerVideo;
    }

    /**
     * 举报渠道是否要回传"举报成功"的结果（need_report_ok_result）。
     */
    public static void setReportResult(boolean report) {
        reportResult = report;
    }

    public static boolean isReportResult() {
        return reportResult;
    }

    /**
     * 面板关闭的方式（2 取消、3 保存状态、4 未选择直接关闭）随分享状态上报。
     */
    public static void recordShare(ShareBean bean, int type) {
        ShareDeliver3.deliver(bean, type, "panel", shareStrategy);
    }

    /**
     * 渠道已发出：会话结束，面板页关闭。
     */
    public static void recordShareEnd(Context context) {
        finishShare(context);
    }

    public static boolean isPlatformSpecified(ShareBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getPlatform());
    }

    /**
     * 静默分享：调用方关掉了成功、失败、取消三种结果提示。
     */
    public static boolean isSilentShare(ShareBean bean) {
        return bean != null && !bean.isShowSuccessResultToast() && !bean.isShowFailResultToast()
                && !bean.isShowCancelResultToast();
    }

    /**
     * 播放器里的视频分享给链接带上来源参数 vfm。
     */
    public static boolean needVfmParam(ShareBean bean) {
        return playerVideoShare || (bean != null && bean.isFromPlayerVideo());
    }

    public static boolean needExtraUrlParam(ShareBean bean) {
        return bean != null && !ShareUtils.isUrlParamAppendBlocked(bean);
    }

    /**
     * 分享关系链（分享码 _psc）打开时，链接先换取分享码。
     */
    public static boolean needShareRelationship(ShareBean bean) {
        return bean != null && ShareRelationshipModel.isShareCodeEnabled();
    }

    /**
     * 带口令参数的分享先请求口令再分享。
     */
    public static boolean isCommandShare(ShareBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.getCommandJsonParams());
    }

    /**
     * 本次分享的预取数据带着海报图时以海报分享。
     */
    public static boolean isPosterShare(ShareBean bean) {
        if (bean == null || !ShareUtils.hasModuleData(bean)) {
            return false;
        }
        ShareModuleData data = ShareSessionState.getInstance().getModuleData();
        return data != null && data.getPoster() != null
                && !TextUtils.isEmpty(data.getPoster().getPosterImage());
    }

    /**
     * 预取的分享数据给链接附加的参数（小程序路径等）；没有时为 null。
     */
    public static LinkedHashMap<String, String> getExtraUrlParams(ShareBean bean) {
        if (bean == null || !ShareUtils.hasModuleData(bean)) {
            return null;
        }
        ShareModuleData data = ShareSessionState.getInstance().getModuleData();
        if (data == null) {
            return null;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Bundle bundle = data.getExtraParamBundle();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    params.put(key, String.valueOf(value));
                }
            }
        } else if (!TextUtils.isEmpty(data.getExtraParams())) {
            for (String pair : data.getExtraParams().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params.isEmpty() ? null : params;
    }

    /**
     * 分享的 rpage：ShareBean 没有时取本次预取分享数据的 rpage。
     */
    public static String getRpage(ShareBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getRpage())) {
            return bean.getRpage();
        }
        ShareModuleData data = ShareSessionState.getInstance().getModuleData();
        return data != null && data.getRpage() != null ? data.getRpage() : "";
    }

    /**
     * 微信回传的分享结果：0 成功，-2 取消，其他失败。
     */
    public static void handleWeixinShareResponse(int errCode, String msg) {
        pendingShare = false;
        int result;
        switch (errCode) {
            case 0:
                result = 1;
                break;
            case -2:
                result = 3;
                break;
            default:
                result = 2;
                break;
        }
        ShareResultTransfer.getInstance().finishWithResult(result, msg == null ? "" : msg);
    }

    /**
     * 同一影片和页面的分享数据还在请求中：本次分享以失败结束。
     */
    public static void handleBlockedShare(Context context, ShareBean bean) {
        ShareResultTransfer.getInstance().finishWithResult(2, "share_blocked");
        finishShare(context);
    }

    /**
     * 主题切换后以会话的 ShareBean 在同一页面重新打开面板。
     */
    public static void reshow(Activity activity) {
        ShareBean bean = sessionBean;
        if (bean == null || activity == null || activity.isFinishing()) {
            return;
        }
        ShareCommunicationBase.resetShareDialog();
        bean.context = activity;
        ShareCommunicationBase.showPanel(bean, null);
    }

    /**
     * 当前登录用户（未登录时各项为空）。
     */
    public static UserInfo.LoginResponse getUserInfo() {
        Object data = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (data instanceof UserInfo && ((UserInfo) data).getLoginResponse() != null) {
            return ((UserInfo) data).getLoginResponse();
        }
        return new UserInfo.LoginResponse();
    }

    /**
     * 是否已登录（通行证模块 100）。
     */
    public static boolean isLogin() {
        Object login = ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
        return login instanceof Boolean && (Boolean) login;
    }

    public static String getUserName() {
        return getUserInfo().uname;
    }

    public static String getUserIcon() {
        return getUserInfo().icon;
    }
}
