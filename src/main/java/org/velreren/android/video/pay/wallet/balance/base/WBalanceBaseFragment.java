/*
 * Base fragment for wallet balance screens that rebuilds its views on every resume and hides the
 * soft keyboard on pause. Subclasses override initView and call initTitleView to set the title and
 * route back-button clicks to the presenter's listener.
 */
package org.velreren.android.video.pay.wallet.balance.base;

import android.text.TextUtils;
import android.widget.ImageView;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.base.WBaseFragment;

public class WBalanceBaseFragment extends WBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // initView runs on each resume, not just once, so subclass overrides must tolerate
        // repeated calls.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseCoreUtil.hideSoftkeyboard(getActivity());
    }
    protected void initView() {
    }

    protected void initTitleView(IBasePresenter iBasePresenter, String title) {
        setTopTitle(title);
        ImageView iv_title_left = (ImageView) getTitleLeftBack();
        // With a null presenter, the back button's listener is left unchanged.
        if (iBasePresenter != null) {
            iv_title_left.setOnClickListener(iBasePresenter.getClickListen());
        }
    }
    protected void showErrorMsg(String msg) {
        // A null or empty message falls back to the generic data-error string resource.
        if (!TextUtils.isEmpty(msg)) {
            PayToast.showPayToast(getActivity(), msg);
        } else {
            PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
        }

    }

}
