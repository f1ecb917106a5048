/*
 * Turns a player-start event into one QoS pingback, but only when the shared-preference flag
 * need_upload_play_start_time equals 1. For event type 2600 it takes the start map from the
 * event's debug statistics and posts a job on a serial queue. The job copies each map entry into
 * the pingback as a text extra parameter, adds fixed fields and sends it. The serial queue keeps
 * sends in the order the events arrived and runs them off the calling thread.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qos;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoStatistics;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPlayerStartVVEvent;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.contract.QosPingbackModel;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * 功能：PLAY_START_VV的打点发送
 */
public class PlayerStartVVController implements IStatisticsEventObserver {
    private Context mContext;
    //发送部分打点的Map
    private ConcurrentHashMap<String, Long> mStartMap;

    public PlayerStartVVController(Context context) {
        this.mContext = context;
    }

    @Override
    public void notifyStatisticsEvent(IStatisticsEvent event) {
        // The flag is read on every event, so changing the preference switches reporting on or off
        // without recreating the controller; any value other than 1, including the default 0 when
        // unset, disables it.
        int flag = SharedPreferencesFactory.get(mContext, "need_upload_play_start_time", 0);
        boolean isNeedUploadPlayStartTime = (flag == 1);
        if (!isNeedUploadPlayStartTime) {
            return;
        }
        switch (event.getStatisticsEventType()) {
            case 2600:
                IDebugInfoStatistics debugInfoStatistics = ((OnPlayerStartVVEvent) event).getDebugInfoStatistics();
                if (debugInfoStatistics != null) {
                    sendPlayerStartVV(debugInfoStatistics);
                }
                break;
            default:
                break;
        }
    }

    //发送播放器启动时相关打点信息
    private void sendPlayerStartVV(IDebugInfoStatistics debugInfoStatistics) {
        if (debugInfoStatistics != null) {
            // The job reads the map captured when it is posted. It therefore sends
            // the map of the call that posted it.
            final ConcurrentHashMap<String, Long> startMap = debugInfoStatistics.retrieveStartMap();
            mStartMap = startMap;
            //发送播放器启动阶段的相关统计数据
            DebugLog.d("PLAY_SDK_VV", "DebugInfoStatisticsImpl", "PlayerStartVVController --  sendPlayerStartVV");
            // 使用serial队列异步发送player Start vv 打点信息
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    QosPingbackModel qosPingbackModel = QosPingbackModel.obtain();
                    Iterator iter = startMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        // Values are turned into text with String.valueOf, so a long 1500 becomes
                        // "1500"; keys are cast to String, as the map's type declares.
                        qosPingbackModel.extraParam((String) entry.getKey(), String.valueOf(entry
                                .getValue()));
                    }
                    qosPingbackModel.extraParam("actstart", "-999");
                    qosPingbackModel.ct("bgply");
                    qosPingbackModel.t("11");

                    qosPingbackModel.send();
                }
            }, "PlayerStartVVLogPingback");
        }
    }

}
