/*
 * Holds two LiveData streams for an account settings screen: account-manage info (AdInfo) and an
 * on/off reach status (Boolean). checkAccountManage, queryAdOpen and toggleAdOpen each start a
 * request and publish the outcome, and callers subscribe through the two observe methods. Every
 * path publishes a value, failures included, so observers always hear back. The results are
 * published with setValue, which LiveData only accepts on the main thread.
 */
package com.iqiyi.pexui.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.passportsdk.utils.JsonUtil2;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import org.json.JSONObject;

public class SelectAdInfoViewModel extends ViewModel {

    /**
     * Stays null until queryAdOpen or toggleAdOpen completes; toggleAdOpen treats null as off.
     */
    private final MediatorLiveData<Boolean> adStatus = new MediatorLiveData<>();
    private final MediatorLiveData<AdInfo> accountInfo = new MediatorLiveData<>();

    /**
     * linkAccNum is only meaningful when isOpen is true; the closed results use an empty string.
     */
    public static class AdInfo {
        public boolean isOpen;
        public String linkAccNum;

        public AdInfo(boolean isOpen, String linkAccNum) {
            this.isOpen = isOpen;
            this.linkAccNum = linkAccNum;
        }
    }

    public void checkAccountManage() {
        // When logged out, publishes a closed result at once and makes no request.
        if (!PassportSdkFacade.isLogin()) {
            accountInfo.setValue(new AdInfo(false, ""));
            return;
        }
        PassportApi.fetchAccountManageInfo(new ICallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                Logger.log("SelectAdInfoViewModel", "handleAccountManage onFailed");
                accountInfo.setValue(new AdInfo(false,""));
            }

            @Override
            public void onSuccess(JSONObject response) {
                Logger.log("SelectAdInfoViewModel", "handleAccountManage : " + response);
                String code = JsonUtil2.getStringValue(response, "code");
                // Any other code, including a missing one, is reported the same as closed.
                if (!"A00000".equals(code)) {
                    accountInfo.setValue(new AdInfo(false,""));
                    return;
                }
                JSONObject data = JsonUtil2.getJsonObject(response, "data");
                // A missing is_open counts as closed.
                final boolean isOpen = JsonUtil2.getBooleanOrDefault(data, "is_open", false);
                final String linkAccNum = JsonUtil2.getStringValue(data, "link_acc_num");

                if (isOpen) {
                    accountInfo.setValue(new AdInfo(true,linkAccNum));
                } else {
                    accountInfo.setValue(new AdInfo(false,""));
                }
            }
        });
    }

    public void toggleAdOpen() {
        // With no prior value the current state is taken as off. For example, a toggle before any
        // query sends 1 and publishes true on success.
        boolean curValue = false;
        if (adStatus.getValue() != null) {
            curValue = adStatus.getValue();
        }
        final boolean current = curValue;
        // The server's reach type: 1 on, 0 off.
        PBLoginMgr.getInstance().updateUserReach(!current ? 1 : 0, new LoginCallback() {
            @Override
            public void onFailed(String code, String error) {
                // Failure re-publishes the unchanged value so observers can revert a switch the
                // user already flipped.
                adStatus.setValue(current);
            }

            @Override
            public void onSuccess() {
                adStatus.setValue(!current);
            }

            @Override
            public void onNetworkError() {
                adStatus.setValue(current);
            }
        });
    }

    public void queryAdOpen() {
        // Only onSuccess means on; a failure code and a network error both publish false.
        PBLoginMgr.getInstance().checkUserReach(new LoginCallback() {
            @Override
            public void onFailed(String code, String error) {
                adStatus.setValue(false);
            }

            @Override
            public void onSuccess() {
                adStatus.setValue(true);
            }

            @Override
            public void onNetworkError() {
                adStatus.setValue(false);
            }
        });
    }

    public void observeAccountInfo(LifecycleOwner owner, Observer<AdInfo> observer) {
        accountInfo.observe(owner, observer);
    }

    public void observeAdStatus(LifecycleOwner owner, Observer<Boolean> observer) {
        adStatus.observe(owner, observer);
    }
}
