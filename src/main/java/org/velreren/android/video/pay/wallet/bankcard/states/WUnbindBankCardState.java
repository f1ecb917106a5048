/*
 * Shows one bound bank card and unbinds it once the payment password has been verified. initView
 * fills the title and card rows from the fragment arguments and stores card_id, which the
 * presenter reads through getCardId. When the presenter calls toVerifyPayPwdPage, a
 * WVerifyPwdState replaces this page, and its presenter's callback writes the verification result
 * into isUnbindBankCard. When this page resumes after the user comes back, onResume reads that
 * flag and asks the presenter to unbind.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IUnbindBankCardContract;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WUnbindBankCardPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyPwdPresenter;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;

public class WUnbindBankCardState extends WBankCardBaseFragment implements IUnbindBankCardContract.IView {
    private IUnbindBankCardContract.IPresenter iPresenter;
    private String cardId;

    /**
     * Written only by the password page's onResult callback and read in onResume, so it carries
     * the verification result across the fragment swap.
     */
    private boolean isUnbindBankCard;


    /**
     * Keeps the given presenter; with null it builds a WUnbindBankCardPresenter for this view and
     * the host activity, so iPresenter is non-null after any call.
     */
    @Override
    public void setPresenter(IUnbindBankCardContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WUnbindBankCardPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String error) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    /**
     * 是否支持返回键监听
     */
    @Override
    public boolean isSupportKeyBack() {
        // Relies on setPresenter having run first, since iPresenter is used without a null check.
        return iPresenter.isSupportKeyBack();
    }

    /**
     * 返回键监听回调
     */
    @Override
    public void onSupportKeyBack() {
        // The back key closes the whole host activity rather than stepping back one fragment.
        closeActivity();
    }

    @Override
    public void toVerifyPayPwdPage() {
        WVerifyPwdState verifyPwdFragment = new WVerifyPwdState();
        // This presenter is bound to the new password fragment and not kept here; only its
        // callback links back, by setting this page's flag.
        WVerifyPwdPresenter iPresenter = new WVerifyPwdPresenter(getActivity(), verifyPwdFragment);
        iPresenter.setVerifyPayPwdInterface(new WVerifyPwdPresenter.IVerifyPayPwdInterface() {
            @Override public void onResult(boolean isVerify) {
                isUnbindBankCard = isVerify;
            }
        });

        Bundle bundle = new Bundle();
        // WVerifyPwdState checks this exact marker in initPwdView and focuses the password field
        // at once when it is present.
        bundle.putString("fromPage", "from_unbind_bank_card");
        verifyPwdFragment.setArguments(bundle);

        // Once the user comes back from the password page, onResume runs again and acts on the
        // flag set by the callback.
        replaceContainerFragmemt(verifyPwdFragment, true, false);
    }

    @Override
    public String getCardId() {
        // Null until initBankCardView has read the card_id argument.
        return cardId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_unbind_bank_card, container, false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared here, so one successful check leads to a single unbindBankCard call.
        if (isUnbindBankCard) {
            isUnbindBankCard = false;
            iPresenter.unbindBankCard();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        String title = getString(R.string.p_w_my_bank_card);
        initTitleView(iPresenter, title);

        initBankCardView();

    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter, String text) {
        super.initTitleView(iPresenter, text);
        TextView titleRightTv = getTitleRightView();
        // Shows the management entry on the title's right side and hands its clicks to the
        // presenter's listener.
        titleRightTv.setText(getString(R.string.p_w_management));
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setOnClickListener(iPresenter.getClickListen());
    }

    private void initBankCardView() {
        ImageView bankIconIv = (ImageView) findViewById(R.id.p_w_my_bank_card_item_bank_icon);
        // The icon value from the arguments is stored as the view's tag just before the view is
        // handed to ImageLoader.loadImage.
        bankIconIv.setTag(getArguments().getString("bank_icon"));
        ImageLoader.loadImage(bankIconIv);

        TextView bankNameTv = (TextView) findViewById(R.id.p_w_my_bank_card_item_bank_name);
        bankNameTv.setText(getArguments().getString("bank_name"));
        TextView bankTypeTv = (TextView) findViewById(R.id.p_w_my_bank_card_item_card_type);
        bankTypeTv.setText(getArguments().getString("card_type"));
        TextView bankNumTv = (TextView) findViewById(R.id.p_w_my_bank_card_item_card_num);
        // Only the last digits come from the arguments; with card_num_last "1234" the row reads
        // "**** **** **** 1234".
        bankNumTv.setText("**** **** **** " + getArguments().getString("card_num_last"));
        cardId = getArguments().getString("card_id");
    }


}
