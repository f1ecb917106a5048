package org.velreren.android.video.pay.wallet.bankcard.base;

import android.os.Bundle;

import android.text.TextUtils;
import android.widget.ImageView;

import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.base.WBaseFragment;

/**
 * Base for the bank card screens: the view is rebuilt on every resume and the soft keyboard is
 * hidden on pause.
 */
public class WBankCardBaseFragment extends WBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so subclasses rebuild the whole screen each time the fragment
        // returns to the foreground.
        initView();
        // The fields that a state restores are found by initView, so the saved values go back
        // after it, once.
        onRestoreState(restoredState);
        restoredState = null;
    }

    private Bundle restoredState;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoredState = savedInstanceState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    /** What the page puts back of its own (null when nothing was saved). */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /** What the page keeps of its own when it is saved. */
    protected void onSaveState(Bundle outState) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open once the fragment leaves the
        // foreground.
        BaseCoreUtil.hideSoftkeyboard(getActivity());
    }

    /**
     * 界面刷新方法 刷新整个界面
     */
    protected void initView() {

    }

    /**
     * 头部title的显示与返回
     */
    protected void initTitleView(IBasePresenter iBasePresent, String title) {
        setTopTitle(title);
        // getTitleLeftBack must return an ImageView or this cast throws; with a null presenter the
        // back button keeps whatever listener it had.
        ImageView view = (ImageView) getTitleLeftBack();
        if (iBasePresent != null) {
            view.setOnClickListener(iBasePresent.getClickListen());
        }
    }

    protected void showErrorMsg(String msg) {
        // A null or empty message falls back to the generic data error string.
        if (!TextUtils.isEmpty(msg)) {
            PayToast.showPayToast(getActivity(), msg);
        } else {
            PayToast.showPayToast(getActivity(), R.string.p_getdata_error);
        }
    }

}
