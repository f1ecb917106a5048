/*
 * A singleton module named "player" that answers queries and runs actions carried in PlayerExBean
 * objects. getDataFromModule answers only beans with the action module id, maps the action code to
 * a value read from the play core status, the player strategy or the third-party config, and
 * releases the bean on every exit. sendDataToModule either runs a playback action, moving it onto
 * the main thread when needed because it starts an activity, or handles an event by refreshing the
 * ad member status. Unknown action or event codes do nothing.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.corejar.strategy.ThirdPartnerConfig;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.annotation.module.Module;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.player.exbean.PlayerExBean;

@Module("player")
public class PlayerModule extends BaseCommunication<PlayerExBean>{
    private static final String TAG = "PlayerModule";

    private static final PlayerModule INSTANCE = new PlayerModule();

    /**
     * The private constructor runs once, when INSTANCE is created, so events 1 and 2 are
     * registered a single time.
     */
    private PlayerModule(){

        registerEvent(1, "player", PlayerExBean.class);
        registerEvent(2, "player", PlayerExBean.class);
    }

    @SingletonMethod(false)
    public static PlayerModule getInstance(){
        return INSTANCE;
    }

    @Override
    public String getModuleName() {
        return "player";
    }

    @Override
    public <V> V getDataFromModule(PlayerExBean playerExBean) {
        try {
            // Beans without the action module id yield null, and the finally block still releases
            // them.
            if(!checkActionModule(playerExBean)){
                return null;
            }

            Object mData = getData(playerExBean);
            if(mData == null){
                return null;
            }

            // Unchecked cast: the caller's expected type must match what the action produces, e.g.
            // 205 yields a Boolean, or the caller's assignment throws ClassCastException.
            return (V) mData;
        } finally {
            // Runs on every exit, including the early null returns and any exception thrown by
            // getData.
            PlayerExBean.release(playerExBean);
        }
    }

    @Override
    public <V> void sendDataToModule(PlayerExBean playerExBean, Callback<V> callback) {
        // Action ids take precedence over event ids, and the callback is never invoked on either
        // path.
        if(checkActionModule(playerExBean)){
            doAction(playerExBean);
        }else if(checkEvent(playerExBean)){
            onEvent(playerExBean);
        }
    }

    private boolean checkEvent(PlayerExBean playerExBean){
        return playerExBean != null && playerExBean.getModule() == 12582912;
    }

    private boolean checkActionModule(PlayerExBean playerExBean){
        return playerExBean != null && playerExBean.getModule() == 20971520;
    }

    @Nullable
    private <V> V getData(PlayerExBean playerExBean){
        int action = playerExBean.getAction();
        Object mData = null;

        // Unlisted action codes leave mData null, which getDataFromModule returns as null.
        switch (action){
            case 202:
                mData = DLController.getInstance().getPlayCoreStatus().mAdVersion;
                break;
            case 203:
                mData = getNetworkCommonParams();
                break;
            case 204:
                mData = DLController.getInstance().getPlayCoreStatus().mCurrentKernelType;
                break;
            case 205:
                mData = PlayerStrategy.getInstance().isThirdPartner();
                break;
            case 206:
                mData = ThirdPartnerConfig.thirdPartnerVersion;
                break;
            case 207:
                mData = ThirdPartnerConfig.getThirdPartnerPlatform();
                break;
            case 208:
                mData = ThirdPartnerConfig.getThirdPartnerSecurityCodeOne();
                break;
            case 209:
                mData = ThirdPartnerConfig.getThirdPartnerSecurityCodeTwo();
                break;
            case 201:
                mData = DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative;
                break;
            case 506:
                // Action 506 always answers with the fixed string "3.4", and 215 below always
                // answers true.
                mData = "3.4";
                break;
            case 215:
                mData = true;
                break;
        }

        return (V) mData;
    }

    private String getNetworkCommonParams(){

        boolean isBigCore = DLController.getInstance().checkIsBigCore();
        boolean isSimplifiedBigCore = DLController.getInstance().checkIsSimplifiedBigCore();
        String netWorkCommonParams = "";
        // Big or simplified big core gives "1", system core gives "2", anything else gives ""; the
        // big-core checks win when several are true.
        if(isBigCore || isSimplifiedBigCore){
            netWorkCommonParams = "1";
        }else if (DLController.getInstance().checkIsSystemCore()){
            netWorkCommonParams = "2";
        }

        return netWorkCommonParams;
    }

    private void onEvent(PlayerExBean playerExBean){
        int event = playerExBean.getAction();
        DebugLog.i(TAG, "onEvent action = " + event);
        if(event == 1){
            DebugLog.i(TAG, "onEvent event = EVENT_LOGIN");
        }else if(event == 2){
            DebugLog.i(TAG, "onEvent event = EVENT_LOGIN_OUT");
        }
        // Every event code is passed on; handleEvent does its own filtering.
        handleEvent(event);
    }

    private void doAction(PlayerExBean playerExBean){
        int action = playerExBean.getAction();
        // The thread is checked once, before the switch, and decides whether each action runs now
        // or is posted.
        boolean isMainThread = isMainThread();
        DebugLog.i(TAG, "doAction action = " + action);
        switch (action){
            case 102:
                if(isMainThread) {
                    playWithDownloadObject(playerExBean);
                }else {
                    // Off the main thread the call is queued on the main-thread handler, so it
                    // runs after doAction has returned.
                    MainThreadHandler.getInstance().post(() -> playWithDownloadObject(playerExBean));
                }
                break;
            case 105:
                if(isMainThread) {
                    startPlayActivity(playerExBean);
                }else {
                    MainThreadHandler.getInstance()
                            .post(() -> startPlayActivity(playerExBean));
                }
                break;
        }
    }

    private void handleEvent(int eventId){
        // Only events 3, 1 and 2 refresh the ad member status; onEvent names only 1 and 2 in its
        // logs.
        if(eventId != 3 && eventId != 1 && eventId != 2){
            return;
        }
        DebugLog.i(TAG, "onEvent event = ", "action:", eventId);

        setCupidAdMemberStatus();

    }

    private boolean isMainThread(){
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @UiThread
    private void startPlayActivity(PlayerExBean playerExBean) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", playerExBean.aid);
        bundle.putString("ENTITY_ID", playerExBean.tvid);
        // playMode 1 opens the player in landscape; any other value passes false.
        bundle.putBoolean("LANDSCREEN", playerExBean.playMode == 1);
        Intent intent = new Intent(playerExBean.context, NormalVideoActivity.class);
        intent.putExtras(bundle);
        playerExBean.context.startActivity(intent);
    }

    private void setCupidAdMemberStatus(){
        CupidAdUtils.updateMemberStatus();
    }

    private void playWithDownloadObject(PlayerExBean PlayerExBean){
        DownloadObject dObj = PlayerExBean.dObj;
        // A missing download object throws only when DebugLog.isDebug() is true; otherwise the
        // request is dropped without starting anything.
        if(dObj == null){
            //We throw Exception only in debug mode.
            if(DebugLog.isDebug()){
                throw new NullPointerException("DownloadObject object must not be null when use ACTION_PLAY_WITH_DOWNLOAD_OBJECT");
            }

            return;
        }

        toVideoPlayer(PlayerExBean.context, dObj);
    }

    private void toVideoPlayer(Context context, DownloadObject downloadObject) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        Bundle bundle = new Bundle();
        // The download object goes into the extras as a Serializable under "bean_download", which
        // is where the player activity reads it from.
        bundle.putSerializable("bean_download", downloadObject);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
