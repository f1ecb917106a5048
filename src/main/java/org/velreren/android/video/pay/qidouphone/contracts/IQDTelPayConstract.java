/*
 * Declares the contract between the phone-based qidou recharge screen and its presenter. The
 * presenter loads products for a URI, sends a verification code and pays. The view answers with
 * loading, product, retry, countdown and result states.
 */
package org.velreren.android.video.pay.qidouphone.contracts;

import android.content.Context;
import android.net.Uri;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;

public interface IQDTelPayConstract {

    /**
     * View side, implemented by QiDouTelPayFragment. Its close and toPayResultView both end the
     * screen.
     */
    interface IView extends IBaseView<IPresenter> {
        Context getContext();

        void showLoading();

        void close();

        /**
         * 展示能手机充值的业务界面
         *
         * @param info
         */
        void updateQiDouView(QiDouInfo info);

        void showReLoadView();

        void restartTimer();

        void toPayResultView(QDTelPayConfirmResult payConfirmResult);

        void dismissLoading();

    }

    interface IPresenter extends IBasePresenter {

        /**
         * 请求可用的七豆商品列表
         */
        void updateQiDouOrderInfo(Uri uri);

        void sendVerifyCode(QiDouInfo info, QiDouProduct product, String tel);

        void doPay(QiDouProduct product, String code);
    }
}
