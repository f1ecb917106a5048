/*
 * Declares the requests an auto-renew management screen makes: load a member type's data, cancel
 * one, all, with a reason or by type, and renew.
 */
package com.iqiyi.vipcashier.autorenew.contract;

import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

public interface IAutoRenewPresenter {
    /**
     * 获取数据
     */
    void loadVipData(String vipCode);

    /**
     * 取消单个VIP
     */
    void cancelOne(AutoRenewData.AutoRenewVip vipItem);

    /**
     * 取消理由
     *
     * @param data 取消原因数据
     * @param vipItem  vip
     */
    void cancelWithReason(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem, String dataId, String reasonId);

    /**
     * Cancels by member code with a checked type and a page tag; the base fragment passes the
     * cancel type stored by startRenew.
     */
    void cancelWithType(String code, int checked, String pType);

    /**
     * 取消所有vip
     */
    void cancelAll(AutoRenewData.AutoRenewVip vipItem);

    void renewVip(AutoRenewData.AutoRenewVip vipItem);
}
