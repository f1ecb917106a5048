package com.iqiyi.vipcashier.autorenew.contract;

import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewResearchData;
import com.iqiyi.vipcashier.retain.model.AutoRenewRetainData;

import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.monthly.models.PrivilegeInfo;

/**
 * The auto-renew page's view: what its presenter hands back after each request.
 */
public interface IAutoRenewContract {

    interface IAutoRenewView extends IBaseView<IAutoRenewPresenter> {

        void showDefaultLoading();

        void dismissLoading();

        void updatePageView(AutoRenewData data, String totalStr, String nonAutoStr, String nonCancelableStr);

        void updateCancelAll(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem, int cancelMode, String dataId);

        void updateRetainView(AutoRenewRetainData data, AutoRenewData.AutoRenewVip vipItem);

        void updateCancelOneView(boolean isSuccess, String msg);

        void updatePrivilege(PrivilegeInfo info);

        void updateResearchView(AutoRenewResearchData data, AutoRenewData.AutoRenewVip vipItem);
    }
}
