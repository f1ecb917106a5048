package com.iqiyi.finance.smallchange.plus.presenter;

import android.app.Activity;

import com.iqiyi.basefinance.net.callback.Listener;
import com.iqiyi.basefinance.net.exception.PayHttpException;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.SetPwdContract;
import com.iqiyi.finance.smallchange.plus.model.WPlusSetPwdModel;
import com.iqiyi.finance.smallchange.plus.request.HomeApi;

/**
 * The plus set-password page's request; it binds itself to its page. SUC00000 is a success; a
 * refusal toasts the server's message and the page asks for the password again.
 */
public class SetPwdPresenter implements SetPwdContract.Presenter {

    private final Activity activity;
    private final SetPwdContract.IView view;

    public SetPwdPresenter(Activity activity, SetPwdContract.IView view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setPwd(String pwd) {
        HomeApi.setPwd(pwd).sendRequest(new Listener<WPlusSetPwdModel>() {
            @Override
            public void onResponse(WPlusSetPwdModel model) {
                view.dismissLoading();
                boolean success = model != null && "SUC00000".equals(model.code);
                if (!success && model != null && model.msg.length() > 0) {
                    PayToast.showCustomToast(activity, model.msg);
                }
                view.showSetResult(success);
            }

            @Override
            public void onErrorResponse(PayHttpException e) {
                view.dismissLoading();
                PayToast.showCustomToast(activity, activity.getString(R.string.p_loading_data_fail));
                view.showSetResult(false);
            }
        });
    }
}
