/*
 * Pairs the loan screen's presenter and view: the presenter loads page data, confirms and orders,
 * while the view shows results and routes to phone binding or the SDK.
 */
package org.velreren.android.video.pay.finance.contracts;

import org.velreren.android.video.pay.finance.base.IFinanceBasePresenter;
import org.velreren.android.video.pay.finance.base.IFinanceBaseView;
import org.velreren.android.video.pay.finance.models.WLoanModel;

public interface IWLoanContracts {

    interface IPresenter extends IFinanceBasePresenter {
        public void getPageData();

        public void toConfirm();

        public void toOrder(String bduss, String channelUserId, String channelId);

    }

    interface IView extends IFinanceBaseView<IPresenter> {
        public void dismissLoad();

        public void updatePageInfo(WLoanModel model);

        /**
         * The presenter picks this after a successful confirm when has_phone is true; otherwise it
         * picks toBindPhone.
         */
        public void toBaiDuSDK();

        public void toBindPhone();
    }
}
