/*
 * Drives adding a batch of download entries from the player and chooses which dialog or toast goes
 * with it. checkStorageAndDownload saves free space, entries and callback in static fields and
 * picks a storage dialog by the 200 MB and 15 MB thresholds. It then calls
 * addTaskWithServiceCheck, which either adds at once or first posts a BindServiceRunnable to bind
 * the download service. addDownloadTasks passes the saved entries to DownloadAddBiz with an
 * AddTaskResultListener, whose runnable later reads the same static fields and calls back here to
 * prompt by network state. Because this state is static, a new check call overwrites what an
 * earlier pending add will read.
 */
package com.iqiyi.acg.videocomponent.download.biz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.commonview.ConfirmDialogManager;
import com.iqiyi.acg.videocomponent.download.commonview.DownloadDialogLauncher;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadModules;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.acg.videocomponent.download.helper2.SettingLogManager;
import com.iqiyi.acg.videocomponent.download.ipc.DownloadIPCCenter;
import com.iqiyi.acg.videocomponent.download.module.DownloadBinderHelper;
import com.iqiyi.acg.videocomponent.download.notification.DownloadStateHolder;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.TrafficDeliverHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.module.api.download.IAddDownloadTaskCallback;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;

public class DownloadPlayerAgent
{

    /**
     * Free bytes measured at the start of checkStorageAndDownload; AddTaskResultRunnable reads it
     * after the add to choose the Wi-Fi toast.
     */
    static long freeSpaceBytes = 0L;
    /**
     * One-shot callback for the current add; AddTaskResultRunnable calls it once and then sets it
     * back to null.
     */
    static IAddDownloadTaskCallback addTaskCallback = null;
    /**
     * Entries given to checkStorageAndDownload and sent on by addDownloadTasks; a new check call
     * replaces them, even while an earlier add still waits on a service bind.
     */
    private static List<_SD> pendingDownloads = null;
    /**
     * Set true when the user answers a storage dialog with its continue-later button; while true,
     * checkStorageAndDownload skips the storage dialogs. Reset to false unless the caller passes
     * keepConfirmed.
     */
    private static boolean mobileConfirmed = false;

    /**
     * Shown for 15 MB or more but under 200 MB when the card switch is not possible. The add has
     * already been started, so the left button only records the choice and the right one opens
     * storage cleanup with argument 1.
     */
    private static void showLowStorageDialog(final Activity activity) {
        String title = "";
        String content = "";
        String continueText = "";
        String cleanText = "";
        // If a lookup throws, that string and every one after it stay empty, and the dialog is
        // still shown with what was gathered.
        try {
            title = activity.getResources().getString(R.string.storage_insufficient);
            content = activity.getResources().getString(R.string.storage_less_than_200m_content);
            continueText = activity.getResources().getString(R.string.phone_download_later);
            cleanText = activity.getResources().getString(R.string.immediate_clean);
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.log(ex);
        }
        ConfirmDialogManager.getInstance().showTitledConfirm(activity, title, content, continueText, cleanText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mobileConfirmed = true;
                ConfirmDialogManager.getInstance().dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadBinderHelper.showCleanStorageDialog2(activity, 1);
                ConfirmDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Mobile-network branch of the add result. With the allow setting on, a running task gets a
     * toast and no running task gets the continue dialog for the first added entry. With it off,
     * the first-time prompt or a toast is shown.
     */
    static void promptOnMobileNetwork(Context context, List<_SSD> list, String source) {
        DebugLog.d("DownloadPlayerAgent", "蜂窝网络下提示");
        boolean allowed = isMobileDownloadAllowed(context);
        boolean hasTask = DownloadBinderHelper.hasRunningTask2();
        if (allowed) {
            DebugLog.d("DownloadPlayerAgent", "允许在4G下下载开关开启");
            if (hasTask) {
                DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载>>有任务正在下载");
                showNonFreeTrafficPrompt(context, true);
            } else {
                DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载>>没有未下载完成的任务");
                showContinueFirstTaskDialog(context, list, source);
            }
            return;
        }
        DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载开关关闭,禁止下载");
        showDownloadSuccessPrompt(context, source);
    }

    private static boolean isMobileDownloadAllowed(Context context) {
        // Only the exact stored string "1" counts as allowed; a missing value or any other text
        // means not allowed.
        String string = SharedPreferencesFactory.get(context, "KEY_SETTING_ALLOW", "");
        if (!TextUtils.isEmpty(string)) {
            return "1".equals(string);
        }
        return false;
    }

    // A sensor-driven orientation is judged by the current configuration
    private static boolean isLandscapeOrientation(Activity activity) {
        if (activity != null) {
            // 4 equals ActivityInfo.SCREEN_ORIENTATION_SENSOR and 2 equals
            // Configuration.ORIENTATION_LANDSCAPE.
            if (4 == activity.getRequestedOrientation()) {
                return 2 == activity.getResources().getConfiguration().orientation;
            } else {
                // SCREEN_ORIENTATION_USER_LANDSCAPE exists only from API 18, so older devices test
                // just the other three landscape values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()
                            || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation()
                            || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == activity.getRequestedOrientation();
                } else {
                    return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            || ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()
                            || ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == activity.getRequestedOrientation();
                }
            }
        } else {
            // Without an activity, the application's current configuration decides.
            return (2 == AppGlobals.appContext.getResources().getConfiguration().orientation);
        }
    }

    /**
     * Called from the storage-full dialog's continue button; it skips the storage checks and goes
     * straight to the service check.
     */
    static void addDownloadTask(Activity activity, String source) {
        addTaskWithServiceCheck(activity, source);
    }

    private static void showSwitchSdCardPrompt(Activity activity, String source) {
        showStorageFullDialog(activity, source);
    }

    private static void addTaskWithServiceCheck(Activity activity, String source) {
        boolean isDirectFlow = DownloadIPCCenter.getInstance().isServiceConnected();
        // The flag handed on to the add result is this landscape result, not the connection state;
        // it travels through BindServiceRunnable or straight to addDownloadTasks. When the service
        // is not connected, the add waits until the posted job binds it.
        boolean isLand = isLandscapeOrientation(activity);
        if (!isDirectFlow) {
            DebugLog.d("DownloadPlayerAgent", "service未绑定>>绑定service");
            BindServiceRunnable r = new BindServiceRunnable(source, isLand);
            JobManagerUtils.postRunnable(r, "checkBindServiceResult");
        } else {
            DebugLog.d("DownloadPlayerAgent", "service已绑定>>直接添加下载任务");
            addDownloadTasks(AppGlobals.appContext, source, isLand);
        }
    }

    static void showContinueCancelTips(Context ctx) {
        showCancelTipsAndStop(ctx);
    }

    /**
     * Shown after the add starts when under 200 MB, with no card switch and no completed
     * downloads; its single button only closes it.
     */
    private static void showAddTaskSuccessDialog(final Activity activity) {
        String text = "";
        String title = "";
        String content = "";
        try {
            text = activity.getResources().getString(R.string.phone_download_add_task_success);
            title = activity.getResources().getString(R.string.phone_download_storage_less_than_200m);
            content = activity.getResources().getString(R.string.phone_download_i_know);
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.log(ex);
        }
        ConfirmDialogManager.getInstance().showTitledNegativeDialog(activity, text, title, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ConfirmDialogManager.getInstance().dismiss();
            }
        });
    }

    private static void showNoNetworkToast(Context context) {
        DebugLog.d("DownloadPlayerAgent", "无网络下toast提示");
        // && binds tighter than ||, so the plain success toast is shown when both membership
        // checks fail, or whenever ModeContext.isTaiwanMode() is true; otherwise a custom toast
        // with a 55 dp offset converted to pixels is used.
        if (!PassportHelper2.isVipValid2() && !PassportHelper2.isTennisVip2() || ModeContext.isTaiwanMode()) {
            showAddSuccessToast(context);
        } else {
            ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 55.0F));
        }
    }

    /**
     * Cancel path of the mobile continue dialog: besides the toast, it turns off automatic running
     * in the download service, closes the dialog and reports a statistic.
     */
    private static void showCancelTipsAndStop(Context context) {
        ToastUtils.defaultToast(context, R.string.phone_download_continue_cancel_tips);
        setDownloadAutoRunning(false);
        ConfirmDialogManager.getInstance().dismiss();
        TrafficDeliverHelper.deliverTrafficStatistics("1", "1", "0", "dl_add", "");
    }

    /**
     * Reached only from the first-time prompt when mobile downloads are off; it launches
     * DownloadDialogLauncher dialog 4 with the source.
     */
    private static void showStorageLessThan15M(String source) {
        DownloadDialogLauncher.launchDialog(4, source);
    }

    /**
     * Shown under 200 MB when the card switch is possible and the user has not confirmed yet. No
     * task is added until the left button, which marks the choice and adds through
     * addDownloadTask; the right button opens the settings screen with setting_state 2 instead.
     */
    private static void showStorageFullDialog(final Activity activity, final String source) {
        String title = "";
        String content = "";
        String continueText = "";
        String switchText = "";
        try {
            title = activity.getResources().getString(R.string.storage_insufficient);
            content = activity.getResources().getString(R.string.phone_storage_full_switch_sd_200M);
            continueText = activity.getResources().getString(R.string.phone_download_later);
            switchText = activity.getResources().getString(R.string.phone_download_switch);
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.log(ex);
        }
        ConfirmDialogManager.getInstance().showTitledConfirm(activity, title, content, continueText, switchText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mobileConfirmed = true;
                addDownloadTask(activity, source);
                ConfirmDialogManager.getInstance().dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The explicit package keeps the action resolving inside this app; a missing
                // activity is logged and the dialog still closes.
                Intent intent = new Intent();
                intent.setPackage(activity.getPackageName());
                intent.setAction("org.velreren.android.video.activitys.PhoneSettingNewActivity");
                intent.setPackage(activity.getPackageName());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("setting_state", 2);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                ConfirmDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Uses pendingDownloads from the last checkStorageAndDownload call, so that call must come
     * first; the result returns through AddTaskResultListener on the main thread.
     */
    static void addDownloadTasks(Context context, String source, boolean isDirectFlow) {
        AddTaskResultListener listener = new AddTaskResultListener(context, isDirectFlow, source);
        DownloadAddBiz.addTasksAsync(pendingDownloads, listener);
    }

    public static void checkStorageAndDownload(Activity activity, boolean keepConfirmed, List<_SD> downloads, IAddDownloadTaskCallback callback, String source) {
        // All three static fields are set before any branching, because the asynchronous result
        // read later depends on them.
        freeSpaceBytes = DownloadUtils.getAvailableStorageSize(AppGlobals.appContext);
        pendingDownloads = downloads;
        addTaskCallback = callback;
        boolean allowSdSwitch = DownloadUtils.hasEnoughStorage();
        // Passing keepConfirmed true carries an earlier continue-later answer over, so the storage
        // dialogs stay hidden.
        if (!keepConfirmed) {
            mobileConfirmed = false;
        }

        // 209715200 bytes = 200 MB, 15728640 bytes = 15 MB
        if (freeSpaceBytes < 209715200L) {
            DebugLog.d("DownloadPlayerAgent", "小于200M");
            // Example: 100 MB free (104857600 bytes) with DownloadUtils.hasEnoughStorage() true
            // and no prior confirmation shows the switch dialog and adds nothing yet; with
            // confirmation it adds directly.
            if (allowSdSwitch) {
                DebugLog.d("DownloadPlayerAgent", "小于200M，且具备切卡条件，提示空间不足，去切卡");
                if (!mobileConfirmed) {
                    showSwitchSdCardPrompt(activity, source);
                } else {
                    addTaskWithServiceCheck(activity, source);
                }
                return;
            } else {
                // With no completed downloads the success dialog is always shown; otherwise the 15
                // MB threshold picks the pause or low-storage dialog. In each of these branches
                // the add starts before the dialog appears.
                long size = DownloadBinderHelper.getDownloadedListCompleteSize3();
                DebugLog.d("DownloadPlayerAgent", "downloadListSize:", size);
                if (size == 0L) {
                    DebugLog.d("DownloadPlayerAgent", "爱奇艺无下载任务");
                    addTaskWithServiceCheck(activity, source);
                    showAddTaskSuccessDialog(activity);
                } else {
                    DebugLog.d("DownloadPlayerAgent", "爱奇艺有下载任务");
                    // Boundary: exactly 15728640 bytes is not below 15 MB, so it gets the
                    // low-storage dialog rather than the pause dialog.
                    if (freeSpaceBytes < 15728640L) {
                        DebugLog.d("DownloadPlayerAgent", "小于15M,且不具备切卡条件，提示缓存暂停，去清理");
                        addTaskWithServiceCheck(activity, source);
                        if (!mobileConfirmed) {
                            showDownloadPauseDialog(activity);
                        }
                    } else {
                        DebugLog.d("DownloadPlayerAgent", "大于15M，小于200M，且不具备切卡条件，提示空间不足，去清理");
                        addTaskWithServiceCheck(activity, source);
                        if (!mobileConfirmed) {
                            showLowStorageDialog(activity);
                        }
                    }
                }
            }
        } else {
            DebugLog.d("DownloadPlayerAgent", "大于200M");
            addTaskWithServiceCheck(activity, source);
        }
    }

    /**
     * Wi-Fi branch of the add result, using the free space recorded before the add. At 200 MB or
     * more a toast appears only when the flag, the landscape result, is false. Strictly between
     * the limits the storage tip is shown; at or below 15 MB nothing is, so exactly 15728640 bytes
     * gets no toast here though checkStorageAndDownload treated it as low storage.
     */
    static void showWifiStorageToast(Context context, long freeBytes, boolean isDirectFlow) {
        DebugLog.d("DownloadPlayerAgent", "wifi下toast提示");
        if (freeBytes >= 209715200L) {
            DebugLog.d("DownloadPlayerAgent", "大于200M，不处理");
            if (!isDirectFlow) {
                // Same membership test as showNoNetworkToast, but the custom toast uses a 73 dp
                // offset.
                if (!PassportHelper2.isVipValid2() && !PassportHelper2.isTennisVip2()
                        || ModeContext.isTaiwanMode()) {
                    showAddSuccessToast(context);
                } else {
                    ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 73.0F));
                }
            }
        } else if (freeBytes < 209715200L && freeBytes > 15728640L) {
            DebugLog.d("DownloadPlayerAgent", "M大于15M，小于200");
            ToastUtils.defaultToast(AppGlobals.appContext,
                    R.string.phone_download_storage_efficient_200M_tips);
        } else {
            DebugLog.d("DownloadPlayerAgent", "小于15M,do nothing");
        }
    }

    static void showNoNetworkPrompt(Context context) {
        showNoNetworkToast(context);
    }

    /**
     * Returns the dialog built by ConfirmDialogManager; the left button shows the no-download tip
     * and the right one opens the settings screen with setting_state 1.
     */
    public static Dialog showAddSuccessNotWifiDialog(final Activity activity, String s) {
        String content = "";
        String continueText = "";
        String title = "";
        try {
            content = activity.getResources().getString(R.string.phone_download_add_success_not_wifi_tips);
            continueText = activity.getResources().getString(R.string.phone_download_only_wifi);
            title = activity.getResources().getString(R.string.phone_download_to_set);
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.log(ex);
        }
        return ConfirmDialogManager.getInstance().showLeftConfirm(activity, content, continueText, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtils.defaultToast(activity, activity.getResources().getString(R.string.phone_download_add_success_do_not_download_tips));
                ConfirmDialogManager.getInstance().dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setPackage(activity.getPackageName());
                intent.setAction("org.velreren.android.video.activitys.PhoneSettingNewActivity");
                intent.setPackage(activity.getPackageName());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("setting_state", 1);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ExceptionUtils.printStackTrace(e);
                }
                ConfirmDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The object is null when the first entry's key finds no bean or no video object, and is
     * passed on as is to dialog 5.
     */
    private static void showContinueFirstTaskDialog(Context context, List<_SSD> list, String source) {
        DownloadObject obj = findFirstDownloadObject(list);
        DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载，无任务状态>>弹框提示是否继续下载第一个任务");
        DownloadDialogLauncher.launchDialogWithObject(5, source, obj);
    }

    private static void showAddSuccessToast(Context context) {
        ToastUtils.defaultToast(context, R.string.phone_download_add_success);
    }

    private static void showDownloadSuccessPrompt(Context context, String source) {
        showFirstDownloadSuccessPrompt(context, source);
    }

    /**
     * Used both to stop automatic running on the cancel path and to start it in
     * startMobileDownload.
     */
    public static void setDownloadAutoRunning(boolean isRunning) {
        DebugLog.log("DownloadPlayerAgent", "enableDownloadMMV2:setAutoRunning");
        DownloadModules.getDownloadServiceApi().setAutoRunning(isRunning);
    }

    /**
     * Shown under 15 MB with completed downloads and no card switch; as in the low-storage dialog,
     * the left button sets mobileConfirmed and the right one opens cleanup, here with argument 2.
     */
    private static void showDownloadPauseDialog(final Activity activity) {
        String title = "";
        String content = "";
        String continueText = "";
        String cleanText = "";
        try {
            title = activity.getResources().getString(R.string.download_pause);
            content = activity.getResources().getString(R.string.storage_less_than_15m_content);
            continueText = activity.getResources().getString(R.string.phone_download_later);
            cleanText = activity.getResources().getString(R.string.immediate_clean);
        } catch (Resources.NotFoundException ex) {
            ExceptionLogger.log(ex);
        }
        ConfirmDialogManager.getInstance().showTitledConfirm(activity, title, content, continueText, cleanText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mobileConfirmed = true;
                ConfirmDialogManager.getInstance().dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadBinderHelper.showCleanStorageDialog2(activity, 2);
                ConfirmDialogManager.getInstance().dismiss();
            }
        });
    }

    public static void showNonFreeTrafficPrompt(Context context, boolean toast) {
        // The choice depends only on the membership and mode checks, as in showNoNetworkToast.
        if (!PassportHelper2.isVipValid2() && !PassportHelper2.isTennisVip2() || ModeContext.isTaiwanMode()) {
            DebugLog.d("DownloadPlayerAgent", "非免流量状态下提示");
            showAddSuccessToast(context);
        } else {
            DebugLog.d("DownloadPlayerAgent", "vip非免流量状态下提示");
            ToastUtils.toastCustomViewVipDownload(context, 0, DensityUtils.dpToPx(context, 55.0F));
        }
    }

    /**
     * Continue path: toast, start over mobile data, close the dialog, report the start statistic.
     * It always passes false, so startMobileDownload also calls startOrPauseDownloadTask.
     */
    private static void finishDirectDownload(Context ctx, DownloadObject bean) {
        showAddSuccessToast(ctx);
        startMobileDownload(ctx, bean, false);
        ConfirmDialogManager.getInstance().dismiss();
        TrafficDeliverHelper.deliverTrafficStatistics("1", "1", "1", "dl_add", "Call start");
    }

    // Mode 1 means the user cancelled before, mode 2 means the user chose to continue
    public static Dialog showContinueDownloadDialog(
            final Activity activity, final DownloadObject object, String source) {
        // Stays null when a remembered mode answers without a dialog, so callers get null on those
        // paths.
        Dialog dialog = null;
        // Reported on every call, before the mode is read.
        TrafficDeliverHelper.deliverTrafficStatistics("1", "1", "0", "dl_add", "");
        if (DownloadStateHolder.getMode() == 1) {
            DebugLog.v("DownloadPlayerAgent", "show4GContinueDownloadDialog>>getContinueDialogState 1");
            showCancelTipsAndStop(activity);
        } else if (DownloadStateHolder.getMode() == 2) {
            DebugLog.v("DownloadPlayerAgent", "show4GContinueDownloadDialog>>getContinueDialogState 2");
            finishDirectDownload(activity, object);
        } else {
            String text = "";
            String cancelText = "";
            String continueText = "";
            try {
                text = activity.getResources().getString(R.string.phone_download_not_wifi_download_tips_add_success);
                cancelText = activity.getResources().getString(R.string.phone_download_common_cancel);
                continueText = activity.getResources().getString(R.string.phone_download_continue_download1);
            } catch (Resources.NotFoundException ex) {
                ExceptionLogger.log(ex);
            }
            dialog = ConfirmDialogManager.getInstance().showCenteredConfirm(activity, text, cancelText, continueText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Storing the answer makes later calls skip the dialog and take the same path
                    // directly.
                    DownloadStateHolder.setMode(1);
                    showContinueCancelTips(activity);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DownloadStateHolder.setMode(2);
                    finishDirectDownload(activity, object);
                }
            });
        }
        return dialog;
    }

    /**
     * Expects a non-empty list: only the first entry's key is looked up, and an empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    private static DownloadObject findFirstDownloadObject(List<_SSD> objects) {
        String key = objects.get(0).downloadkey;
        DownloadExBean bean = findDownloadBean(key);
        if (null != bean) {
            DownloadObject obj = bean.mVideoObj;
            if (null != obj) {
                return obj;
            }
        }
        return null;
    }

    private static DownloadExBean findDownloadBean(String key) {
        DebugLog.log("DownloadPlayerAgent", "enableDownloadMMV2:findDownloadObjectByKey");
        return DownloadModules.getDownloadServiceApi().findDownloadObjectByKey(key);
    }

    private static void startMobileDownload(Context context, DownloadObject bean, boolean isDirectFlow) {
        // Null context or object returns before any logging or state change.
        if (context == null || bean == null) {
            return;
        }
        DebugLog.log("DownloadPlayerAgent", "autoDownloadInMobile:", bean.getFullName());
        DebugLog.log("DownloadPlayerAgent", "autoDownloadInMobile isDirectFlow:", isDirectFlow);
        // Records a setting log with the object's id, then enables automatic running; only a false
        // flag also calls startOrPauseDownloadTask on the object.
        SettingLogManager.getInstance().saveSettingRecord(context, "add task 4G " + bean.getId());
        setDownloadAutoRunning(true);
        if (!isDirectFlow) {
            DownloadModuleHelper.startOrPauseDownloadTask(bean);
        }
    }

    private static void showFirstDownloadSuccessPrompt(Context context, String source) {
        // KEY_DOWNLOAD_SUCCESS_FIRST defaults to true, so the first call ever clears it and
        // launches the dialog; every later call shows the no-download toast instead.
        if (SharedPreferencesFactory.get(context, "KEY_DOWNLOAD_SUCCESS_FIRST", true)) {
            DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载开关关闭>>>第一次弹框");
            SharedPreferencesFactory.set(context, "KEY_DOWNLOAD_SUCCESS_FIRST", false);
            showStorageLessThan15M(source);
        } else {
            DebugLog.d("DownloadPlayerAgent", "允许在蜂窝网络下载开关关闭>>>第N次弹toast");
            ToastUtils.defaultToast(AppGlobals.appContext, R.string.phone_download_add_success_do_not_download_tips);
        }
    }
}
