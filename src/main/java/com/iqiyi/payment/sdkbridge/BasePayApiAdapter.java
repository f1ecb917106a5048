/*
 * Supplies the finance SDK with client, device and user information by forwarding each
 * BaseInfoProvider call to ApiConfig or a related helper. SdkInitializer installs one instance
 * when it first sets up the SDK. Nothing is cached, so every getter returns the current value.
 */
package com.iqiyi.payment.sdkbridge;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.api.provider.BaseInfoProvider;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.basecore.utils.NetWorkTypeUtils;

public class BasePayApiAdapter implements BaseInfoProvider {
    @Override
    public String getAgentType() {
        return ApiConfig.getAgentType();
    }

    @Override
    public String getClientCode() {
        return ApiConfig.getClientCode();
    }

    @Override
    public String getClientVersion() {
        return ApiConfig.getClientVersion();
    }

    @Override
    public int getCallerType() {
        // Always 1, independent of any configuration.
        return 1;
    }

    @Override
    public String getDfp() {
        return ApiConfig.getDfp();
    }

    @Override
    public String getQiyiId() {
        return ApiConfig.getQiyiId();
    }

    @Override
    public String getPtid() {
        return ApiConfig.getPtid();
    }

    @Override
    public String getUserName() {
        return ApiConfig.getUserName();
    }

    @Override
    public String getUserIcon() {
        // The user icon is read from UserInfoTools rather than ApiConfig.
        return UserInfoTools.getUserIcon();
    }

    @Override
    public boolean isDebug() {
        return ApiConfig.isDebug();
    }

    @Override
    public boolean isNetAvailable(Context context) {
        // Network availability is checked against the context the SDK passes in.
        return NetWorkTypeUtils.isNetAvailable(context);
    }

    @Override
    public void toLogin(Activity activity) {
        // Login is started from the activity the SDK supplies.
        ApiConfig.startLogin(activity);
    }

    @Override
    public void toWebview(Context context, QYPayWebviewBean payWebviewBean) {
        // A null bean is ignored. Otherwise each field is copied into a new QYPayWebviewBean; a
        // field added to the bean must be copied here by hand.
        if(payWebviewBean != null){
            // Only the url, the title and the loan, more-options and credit-card flags are carried
            // over.
            ApiConfig.openWebPay(context, new com.iqiyi.basepay.api.bean.QYPayWebviewBean.Builder()
                    .setUrl(payWebviewBean.getUrl())
                    .setTitle(payWebviewBean.getTitle())
                    .setLoan(payWebviewBean.isLoan())
                    .setHaveMoreOpts(payWebviewBean.isHaveMoreOpts())
                    .setCreditCard(payWebviewBean.isCreditCard())
                    .build());
        }
    }

    @Override
    public String getUserPhone() {
        return ApiConfig.getUserPhone();
    }
}
