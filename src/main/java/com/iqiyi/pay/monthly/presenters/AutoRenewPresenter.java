/*
 * Drives the auto-renew screen: it turns view actions into requests built by MonthlyRequestBuilder
 * and reports each parsed result back through the view's callbacks. The constructor registers this
 * presenter on the view, so each holds the other. Cancelling is split into steps, and between
 * steps the presenter hands control back to the view rather than sending the next request itself.
 * Step one sends type 3, step two sends type 4, and step three performs the actual cancel.
 * Responses are checked for a non-null result with a non-empty code, and A00000 is treated as
 * success.
 */
package com.iqiyi.pay.monthly.presenters;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract$IAutoRenewPresenter;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract$IAutoRenewView;
import org.velreren.android.video.pay.monthly.models.MonthlyCancelResult;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.request.MonthlyRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

import org.velreren.android.video.pay.R;

public class AutoRenewPresenter implements IAutoRenewContract$IAutoRenewPresenter
{
    /**
     * The view that every callback updates; it is set once in the constructor and never replaced.
     */
    private IAutoRenewContract$IAutoRenewView mFragment;

    public AutoRenewPresenter(IAutoRenewContract$IAutoRenewView mFragment){
        this.mFragment = mFragment;
        // Registers this presenter with the view so the view can route user actions back here.
        this.mFragment.setPresenter(this);
    }

    @Override
    public void getMonthlyStatus(String mVipType)
    {
        // Loading is shown here but not dismissed in this method; both outcomes go to updateView,
        // with null on error, so updateView must handle a null MonthlyRights.
        mFragment.showDefaultLoading();

        MonthlyRequestBuilder.getMonthlyStatusFromIface(QYPayManager.getInstance().mContext, mVipType)
                .sendRequest(new INetworkCallback<MonthlyRights>()
                {
            @Override
            public void onResponse(MonthlyRights monthlyRights) {
                mFragment.updateView(monthlyRights);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                      mFragment.updateView(null);
            }
        });
    }


    @Override
    public void openAutoRenew(final String mVipType) {
        // Loading is dismissed on any response or error, though this method never shows it;
        // mVipType is final so the callback can reuse it for the status reload.
        MonthlyRequestBuilder.openMonthly(mVipType).sendRequest(new INetworkCallback<MonthlyOpenResult>()
        {
            @Override
            public void onResponse(MonthlyOpenResult monthlyOpenResult) {
                mFragment.dismissLoading();

                // A null result or an empty code stops here after loading is dismissed, with no
                // toast and no view update.
                if(monthlyOpenResult == null || BaseCoreUtil.isEmpty(monthlyOpenResult.code))
                {
                    return;
                }

                // On success, shows the server's tips if any and then reloads the status with the
                // same vipType so the view redraws from fresh data.
                if("A00000".equals(monthlyOpenResult.code))
                {
                    if(!BaseCoreUtil.isEmpty(monthlyOpenResult.tips))
                    {
                        PayToast.showCustomToast(QYPayManager.getInstance().mContext,monthlyOpenResult.tips);
                    }

                    getMonthlyStatus(mVipType);

                }else if("A00001".equals(monthlyOpenResult.code) && monthlyOpenResult.bindPayTypes != null)
                {
                    // A00001 with a bindPayTypes list asks the user to bind a payment method first
                    // and logs that dialog's exposure; any other code is ignored.
                    mFragment.showBindPaytypeDialog(monthlyOpenResult.bindPayTypes);
                    AutoRenewPingbackHelper.showBindPayType();
                }

            }

            @Override
            public void onErrorResponse(Exception exception) {

                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.phone_loading_data_bad_network));

                if(mFragment != null)
                {
                    mFragment.dismissLoading();
                }
            }
        });
    }


    @Override
    public void cancelMonthlyStepOne(String mVipType)
    {
        // On A00000 the view shows the step-one dialog and its exposure is logged with data.code;
        // any other non-empty code skips straight to the view's cancelMonthlyStepTwo.
        MonthlyRequestBuilder.cancelMonthlyStepOneRequest("3", mVipType)
                .sendRequest(new INetworkCallback<MonthlyCancelStepOneResult>()
        {
            @Override
            public void onResponse(MonthlyCancelStepOneResult monthlyCancelStepOneResult) {

                mFragment.dismissLoading();

                if(monthlyCancelStepOneResult == null || BaseCoreUtil.isEmpty(monthlyCancelStepOneResult.code))
                {
                    return;
                }

                if("A00000".equals(monthlyCancelStepOneResult.code))
                {
                    mFragment.showCancelStepOne(monthlyCancelStepOneResult);
                    AutoRenewPingbackHelper.showStepOne(monthlyCancelStepOneResult.data.code);
                } else
                {
                    mFragment.cancelMonthlyStepTwo();
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {

                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.phone_loading_data_bad_network));

                if(mFragment != null)
                {
                    mFragment.dismissLoading();
                }

            }
        });
    }


    @Override
    public void cancelMonthlyStepTwoRequest(String mVipType)
    {
        // Reuses the step-one builder and result type with type 4; success shows the step-two
        // dialog, and any other code passes data.code on to the view's cancelMonthlyStepThree.
        MonthlyRequestBuilder.cancelMonthlyStepOneRequest("4", mVipType)
                .sendRequest(new INetworkCallback<MonthlyCancelStepOneResult>()
        {
            @Override
            public void onResponse(MonthlyCancelStepOneResult monthlyCancelStepOneResult) {

                // No dismissLoading here; on a response, loading is left to the following step.
                if(monthlyCancelStepOneResult == null || BaseCoreUtil.isEmpty(monthlyCancelStepOneResult.code))
                {
                    return;
                }

                if("A00000".equals(monthlyCancelStepOneResult.code))
                {
                    mFragment.showCancelStepTwo(monthlyCancelStepOneResult);
                } else
                {
                    mFragment.cancelMonthlyStepThree(monthlyCancelStepOneResult.data.code);
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {

                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.phone_loading_data_bad_network));

                if(mFragment != null)
                {
                    mFragment.dismissLoading();
                }
            }
        });
    }

    @Override
    public void cancelMonthlyStepThreeRequest(final String mVipType,final String strategyid)
    {
        // strategyid is not sent with the request; it is captured by the callback and used to
        // label the result screen and the success pingback.
        MonthlyRequestBuilder.cancelMonthly(mVipType).sendRequest(new INetworkCallback<MonthlyCancelResult>()
        {
            @Override
            public void onResponse(MonthlyCancelResult monthlyCancelResult) {
                mFragment.dismissLoading();

                if(monthlyCancelResult == null || BaseCoreUtil.isEmpty(monthlyCancelResult.code))
                {
                    return;
                }

                if("A00000".equals(monthlyCancelResult.code))
                {
                    mFragment.showCancelResult(strategyid);
                    AutoRenewPingbackHelper.showCancelSuc(strategyid);
                }else
                {
                    // A non-empty code other than A00000 is reported as a failed cancel, while
                    // loading has already been dismissed above.
                    PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));

                if(mFragment != null)
                {
                    mFragment.dismissLoading();
                }
            }
        });
    }

    @Override
    public void cancelMonthlyStepThreeRequest(MonthlyRights monthlyRights)
    {
        // Cancels using the whole MonthlyRights through cancelFunMonthly; it mirrors the other
        // step-three method but passes an empty strategy id to showCancelResult and sends no
        // pingback.
        MonthlyRequestBuilder.cancelFunMonthly(monthlyRights).sendRequest(new INetworkCallback<MonthlyCancelResult>()
        {
            @Override
            public void onResponse(MonthlyCancelResult monthlyCancelResult) {
                mFragment.dismissLoading();

                if(monthlyCancelResult == null || BaseCoreUtil.isEmpty(monthlyCancelResult.code))
                {
                    return;
                }

                if("A00000".equals(monthlyCancelResult.code))
                {
                    mFragment.showCancelResult("");
                }else
                {
                    PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.p_cancel_failed));

                if(mFragment != null)
                {
                    mFragment.dismissLoading();
                }
            }
        });
    }


    @Override
    public void getPrivilegeInfo(String mVipType)
    {
        MonthlyRequestBuilder.getPrivilegeInfo("82ecf89fe294bf31",mVipType)
                .sendRequest(new INetworkCallback<PrivilegeInfo>()
        {
            @Override
            public void onResponse(PrivilegeInfo privilegeInfo) {

                // Starts from the failure text, and only the two checks below can replace it, so a
                // toast is shown whatever the result.
                String toastStr = QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_failed);

                if(privilegeInfo != null  && !BaseCoreUtil.isEmpty(privilegeInfo.code))
                {
                    // Success needs both A00000 and daysurpluschance equal to 1, so A00000 with
                    // daysurpluschance 0 still shows the failure text.
                    if("A00000".equals(privilegeInfo.code)
                            && privilegeInfo.daysurpluschance == 1 )
                    {
                        toastStr = QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_ok);
                    }

                    // Q00382 且 conditionId 为 421 时同样提示成功
                    if("Q00382".equals(privilegeInfo.code) && "421".equals(privilegeInfo.conditionId))
                    {
                        toastStr =  QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_ok);
                    }
                }

                PayToast.showCustomToast(QYPayManager.getInstance().mContext,toastStr);
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // A network error shows the same failure text; this method never shows or
                // dismisses loading.
                PayToast.showCustomToast(QYPayManager.getInstance().mContext,QYPayManager.getInstance().mContext.getString(R.string.p_get_pri_failed));
            }
        });

    }
}
