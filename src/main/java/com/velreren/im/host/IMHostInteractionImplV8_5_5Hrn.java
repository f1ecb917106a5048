/*
 * Implements the host contract by forwarding user queries to IMPassportUtils and device-id queries
 * to DeviceIds. Apart from the application Context it keeps no state.
 */
package com.velreren.im.host;

import android.content.Context;

import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.velreren.im.utils.IMPassportUtils;

public class IMHostInteractionImplV8_5_5Hrn implements IMHostInteraction {
    private Context mContext;

    public IMHostInteractionImplV8_5_5Hrn(Context mContext) {
        // Keeps the application Context rather than the caller's, so the factory's cached instance
        // does not hold on to a shorter-lived Context.
        this.mContext = mContext.getApplicationContext();
    }

    @Override
    public String getQiyiId(Context context) {
        // Uses the Context passed in, not the stored one, and returns DeviceIds.getChannel for it.
        return DeviceIds.getChannel(context);
    }

    @Override
    public String getQiyiIdV2(Context context) {
        return DeviceIds.getQiyiIdV2(context);
    }

    @Override
    public String getUserIcon() {
        return IMPassportUtils.getUserIcon();
    }

    @Override
    public synchronized boolean isLogin() {
        return IMPassportUtils.isLogin();
    }

    @Override
    public String getUserId() {
        return IMPassportUtils.getUserId();

    }

    @Override
    public String getUserName() {
        return IMPassportUtils.getUserName();
    }

}
