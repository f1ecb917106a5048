package com.iqiyi.video.qyplayersdk.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;

import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

/**
 * Ad download and landing-page actions that the player hands to the host app. Calls go through
 * PlayerAdHelper, which drops them silently while no implementation is registered, so an
 * implementation cannot count on being invoked.
 */
public interface IAdAdapter {

    /**
     * 投屏，左上角投屏下载
     */
    void doDownloadApp(Object... arg);

    /**
     * 投屏，右下角推荐广告下载
     * cupidTransmitData --- 参数表
     */
    void downloadAppRecomment(Context context, CupidToAppStoreParams cupidTransmitData);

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
    void downloadAppRecomment(Context context, CupidToAppStoreParams cupidTransmitData, @Nullable Activity activity, int activityRegistCode);

    /**
     * @param showNavBar 是否显示底部导航栏
     */
    void openWebViewContainerInternal(Context context, String url, CupidTransmitData cupidData,boolean showNavBar);
}
