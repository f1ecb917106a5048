/*
 * Static entry point for ad actions, forwarding each call to one registered IAdAdapter.
 * setAdAdapter replaces whatever was registered before, and passing null turns forwarding off.
 * While no adapter is set, every method returns without doing anything, so callers get no signal
 * that the download or web view did not happen.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

public class PlayerAdHelper {
    /**
     * Shared by all callers in the process; every method reads it at call time, so registering
     * late affects only later calls.
     */
    private static IAdAdapter sAdAdapter;

    public static void setAdAdapter(IAdAdapter adAdapter) {
        sAdAdapter = adAdapter;
    }

    /**
     * 投屏，左上角投屏下载
     */
    public static void doDownloadApp(Object... arg) {
        if (sAdAdapter != null) {
            // The varargs array is handed on as a single array, so the adapter receives the same
            // elements in the same order.
            sAdAdapter.doDownloadApp(arg);
        }
    }

    /**
     * 投屏，右下角推荐广告下载
     * cupidTransmitData --- 参数表
     */
    public static void downloadAppRecomment(Context context, CupidToAppStoreParams cupidTransmitData) {
        if (sAdAdapter != null) {
            sAdAdapter.downloadAppRecomment(context, cupidTransmitData);
        }
    }

    /**
     * 投屏，右下角推荐广告下载
     * 应用内部下载：
     * activity --- 该activity需要重写onActivityResult，并在里面完成以下回调：
     * InputData inputData=(InputData)data.getSerializableExtra(InputData.INPUT_DATA_KEY);
     * int requestCode = data.getIntExtra(InputData.REQUEST_CODE, 0);
     * int resultCode = data.getIntExtra(InputData.RESULT_CODE,0);
     * if(requestCode!= 0 && resultCode != 0)
     * {
     * CupidDownloadUtils.recomSendCallBack(inputData, requestCode, resultCode);
     * }
     * activityRegistCode --- 回调码
     * cupidTransmitData --- 参数表
     */
    public static void downloadAppRecomment(Context context, CupidToAppStoreParams cupidTransmitData, @Nullable Activity activity, int activityRegistCode) {
        if (sAdAdapter != null) {
            // activity may be null and is passed through unchanged, as is the request code.
            sAdAdapter.downloadAppRecomment(context, cupidTransmitData, activity, activityRegistCode);
        }
    }

    /**
     * @param showNavBar 是否显示底部导航栏
     */
    public static void openWebViewContainerInternal(Context context, String urlAdClick, CupidTransmitData cupidData, boolean showNavBar) {
        if (sAdAdapter != null) {
            sAdAdapter.openWebViewContainerInternal(context, urlAdClick, cupidData, showNavBar);
        }
    }
}
