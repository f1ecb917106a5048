/*
 * Adjusts StorageConfig.sdThresholdSize when one of two broadcast actions arrives: the "sdfull"
 * action sets a value a thousand times larger than the "sdnotfull" action does.
 */
package com.iqiyi.video.download.filedownload.extern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.filedownload.storage.StorageConfig;

/**
 * Adjusts the storage threshold when the SD card full / not full broadcast arrives.
 */
public class CommuniReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored and leaves the threshold unchanged, as does any other
        // action string.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }


        if ("com.velreren.download.data.sdfull".equals(intent.getAction())) {
            StorageConfig.sdThresholdSize = 15728640000L;
        } else if ("com.velreren.download.data.sdnotfull"
                .equals(intent.getAction())) {
            StorageConfig.sdThresholdSize = 15728640L;
        }
    }
}
