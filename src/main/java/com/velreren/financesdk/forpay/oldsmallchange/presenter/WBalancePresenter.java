package com.velreren.financesdk.forpay.oldsmallchange.presenter;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velreren.financesdk.forpay.base.PayBaseFragment;
import com.velreren.financesdk.forpay.oldsmallchange.contract.WBalanceContract;
import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalancePayContract$IPresenter;
import com.velreren.financesdk.forpay.oldsmallchange.interfaces.IBalancePayContract$IView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.net.Request;

/**
 * The balance payment of WBalanceContract's page: the payment itself is WBalancePayPresenter's
 * (password keyboard, pay request, its answers and dialogs); this presenter speaks the page's
 * contract to it.
 */
public class WBalancePresenter extends WBalancePayPresenter implements WBalanceContract.Presenter {

    public WBalancePresenter(Activity context, WBalanceContract.View view) {
        // The pay presenter hands itself to the page through the view below.
        super(context, new PageView(view));
    }

    @Override
    public void start() {
        // Nothing to fetch: the order came with the page; payment starts once six digits are typed.
    }

    @Override
    public boolean handleBackPress() {
        showCancelDialog();
        return true;
    }

    @Override
    public void bindKeyboard(LinearLayout pwdLayout, EditText inputEdit) {
        setOnKeyboardClickLisenter(pwdLayout, inputEdit);
    }

    @Override
    public android.view.View.OnClickListener getClickListener() {
        return getClickListen();
    }

    /** The page, as the pay presenter speaks to it. */
    private static class PageView implements IBalancePayContract$IView {
        private final WBalanceContract.View view;

        PageView(WBalanceContract.View view) {
            this.view = view;
        }

        @Override
        public void setPresenter(IBalancePayContract$IPresenter presenter) {
            view.setPresenter(presenter);
        }

        @Override
        public String getPayData() {
            return view.getPayData();
        }

        @Override
        public void dismissLoad() {
            view.hideLoading();
        }

        @Override
        public void showLoading() {
            view.showLoading();
        }

        @Override
        public void doback() {
            if (view instanceof PayBaseFragment) {
                ((PayBaseFragment) view).doback();
            }
        }

        @Override
        public void showDataError(String msg) {
            view.showError(msg);
        }

        @Override
        public void setRequest(Request<? extends PayBaseModel> r) {
            // The pay request is sent and answered inside the presenter; the page keeps none.
        }
    }
}
