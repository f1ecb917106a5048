/*
 * Declares the presenter actions for the auto-renew screen: loading privilege info and monthly
 * status, the three cancellation steps and opening renewal. Step three can be driven by a cache
 * duration with a user id, or by a MonthlyRights object.
 */
package com.iqiyi.pay.monthly.contracts;

import com.iqiyi.pay.monthly.models.MonthlyRights;

public interface IAutoRenewContract$IAutoRenewPresenter {
    void getPrivilegeInfo(String checkCacheDuration);
    void cancelMonthlyStepOne(String checkCacheDuration);
    void cancelMonthlyStepTwoRequest(String checkCacheDuration);
    void cancelMonthlyStepThreeRequest(String checkCacheDuration, String userId);
    void cancelMonthlyStepThreeRequest(MonthlyRights monthlyRights);
    void openAutoRenew(String renewInfo);
    void getMonthlyStatus(String autoRenewTag);
}
