/*
 * Implements HrnIHostInteraction by forwarding user queries to HrnPassportUtils and device
 * identifier queries to DeviceIds.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

import com.iqiyi.acg.rn.biz.utils.HrnPassportUtils;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;

public class HrnHostInteractionImplV8_5_5Hrn implements HrnIHostInteraction {

    private Context mContext;

    public HrnHostInteractionImplV8_5_5Hrn(Context context) {
        // Keeps only the application Context, since the instance lives as a process-wide singleton
        // and must not hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    @Override
    public synchronized boolean isLogin() {
        return HrnPassportUtils.isLogin();
    }

    @Override
    public String getUserIcon() {
        return HrnPassportUtils.getUserIcon();
    }

    @Override
    public String getUserName() {
        return HrnPassportUtils.getUserName();
    }
    @Override
    public String getUserId() {
        return HrnPassportUtils.getUserId();
    }
    @Override
    public String getQiyiId(Context context) {
        return DeviceIds.getChannel(context);
    }

    @Override
    public String getQiyiIdV2(Context context) {
        return DeviceIds.getQiyiIdV2(context);
    }
}
