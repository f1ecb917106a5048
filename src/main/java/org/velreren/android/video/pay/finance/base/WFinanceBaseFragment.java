/*
 * Base fragment for finance screens that runs a subclass setup hook once the view exists, wires
 * the title bar, and shows error toasts.
 */
package org.velreren.android.video.pay.finance.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.base.WBaseFragment;

public class WFinanceBaseFragment extends WBaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the super call so subclass setup sees the created view; the default hook does
        // nothing.
        initView();
    }

    protected void initView() {

    }

    /**
     * The back arrow gets a click handler only when a presenter is passed, and the handler then
     * finishes the host activity.
     */
    protected void initTitleView(IBasePresenter presenter, String title) {
        setTopTitle(title);
        ImageView backImg = (ImageView) this.getTitleLeftBack();
        if (presenter != null) {
            backImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();

                }
            });
        }
    }

    protected void showErrorMsg(String msg) {
        // A null or empty message falls back to the generic data-error string.
        if (!TextUtils.isEmpty(msg)) {
            PayToast.showPayToast(getActivity(), msg);
        } else {
            PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
        }
    }

}
