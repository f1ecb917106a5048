/*
 * Declares the view and presenter roles for the recharge screen. The view exposes loading, reload,
 * close and RechargeInfo display calls, and the presenter takes a Uri to update the recharge info.
 */
package org.velreren.android.video.pay.qidou.contracts;

import android.content.Context;
import android.net.Uri;

import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.base.IBaseView;
import org.velreren.android.video.pay.qidou.models.RechargeInfo;

public interface IQiDouRechargeContract {
    // 视图接口
    interface IView extends IBaseView<IPresenter> {
        void showLoading();

        void dismissLoading();

        void close();

        void updateRechargeView(RechargeInfo info);

        void  showReLoadView();

        Context getContext();
    }

    // 关联的Presenter接口
    interface IPresenter extends IBasePresenter {
        /**
         * The Uri is the only input the presenter receives for loading the recharge data.
         */
        void updateRechargeInfo(Uri uri);
    }
}
