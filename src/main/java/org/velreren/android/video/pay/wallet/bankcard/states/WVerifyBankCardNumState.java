/*
 * Serves as the card-number step of adding a bank card: the user types or scans a number, the
 * presenter checks it, and the result opens the user-info page. Each onResume sends a pingback and
 * asks the presenter for promotional info. updatePromotionalInfo stores that model, then builds
 * the notice flipper and the name row, may prompt for phone binding, and recomputes scan-icon
 * visibility. One icon beside the field acts as either a clear button or a scan button, chosen by
 * isClearBankNum, which changeBtnClickable keeps in step with the text length. A scan result comes
 * back through onActivityResult and opens BankCardScanResultState with the order data forwarded.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyBankCardNumContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WPromotionalInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyBankCardNumPresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyUserInfoPresenter;
import org.velreren.android.video.pay.wallet.scan.BankCardScan;
import org.velreren.android.video.pay.wallet.scan.ui.BankCardScanResultState;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.android.video.pay.wallet.utils.WUtitls;
import org.velreren.net.Request;

public class WVerifyBankCardNumState extends WBankCardBaseFragment implements IVerifyBankCardNumContract.IView {
    private IVerifyBankCardNumContract.IPresenter iPresenter;
    private EditText cardNumEdt;
    private ImageView closeOrScanImg;
    private Button nextBtn;
    private String fromPage;
    /**
     * True while the number field holds text; clearNum uses it to decide whether the shared icon
     * clears the field or starts a scan.
     */
    private boolean isClearBankNum;
    /**
     * Null until the presenter delivers promotional info, so every method that reads it, except
     * initNameView, first checks for null.
     */
    private WPromotionalInfoModel wPromotionalInfoModel;

    @Override
    public void setPresenter(IVerifyBankCardNumContract.IPresenter iPresenter) {
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WVerifyBankCardNumPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String error) {
        dismissLoading();
        showErrorMsg(error);

    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        mRequest = request;
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getBankCardNum() {
        // Spaces are removed before the number leaves this view, so "6222 0000 1111" becomes
        // "622200001111"; an empty field gives "".
        return getFinalStr(cardNumEdt.getText().toString());
    }

    @Override
    public String getContract() {
        return getArguments().getString("contract");
    }

    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10000: result of the bank card scan
        if (requestCode == 10000) {
            // A cancelled scan, or one that returns no data, is ignored and leaves the page as it
            // is.
            if (resultCode == Activity.RESULT_OK && data != null) {
                toScanResult(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void clearNum() {
        // The icon's action depends on its current mode: with text present it empties the field
        // (the text watcher then resets the mode), and otherwise it starts a scan.
        if (isClearBankNum) {
            if (cardNumEdt != null) {
                cardNumEdt.setText("");
            }
        } else {
            toScan();
        }
    }

    @Override
    public void toNextPage(WVerifyBankCardNumModel verifyBankCardNumModel) {
        dismissLoading();
        String cardType = verifyBankCardNumModel.card_type;

        // For the withdraw flow, a card_type of "2" or "3" stops here with the presenter's
        // not-supported dialog; any other type, or any other fromPage, goes on to the user-info
        // page.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            iPresenter.showNotSupportCreditDialog();
        } else {
            toVerifyUserInfoPage(verifyBankCardNumModel);
        }
    }

    @Override
    public void toVerifyUserInfoPage(WVerifyBankCardNumModel verifyBankCardNumModel) {
        WVerifyUserInfoState verifyUserInfoState = new WVerifyUserInfoState();
        // The presenter is attached to the new page and not kept here.
        new WVerifyUserInfoPresenter(getActivity(), verifyUserInfoState);
        Bundle bundle = new Bundle();
        bundle.putString("uid", verifyBankCardNumModel.uid);
        bundle.putString("id_card", verifyBankCardNumModel.id_card);
        bundle.putString("user_name", verifyBankCardNumModel.user_name);
        bundle.putString("bank_code", verifyBankCardNumModel.bank_code);
        bundle.putString("bank_name", verifyBankCardNumModel.bank_name);
        bundle.putString("card_type", verifyBankCardNumModel.card_type);
        bundle.putString("card_type_string", verifyBankCardNumModel.card_type_string);
        bundle.putString("order_code", verifyBankCardNumModel.order_code);
        // The card number comes from this page's field with spaces stripped, not from the response
        // model.
        bundle.putString("card_num", getBankCardNum());
        bundle.putString("card_num_last", verifyBankCardNumModel.card_num_last);
        bundle.putString("fromPage", fromPage);
        bundle.putString("bank_protocol_url", verifyBankCardNumModel.bank_protocol_url);
        bundle.putString("bank_protocol_name", verifyBankCardNumModel.bank_protocol_name);
        bundle.putString("addition_protocol_url", verifyBankCardNumModel.addition_protocol_url);
        bundle.putString("addition_protocol_name", verifyBankCardNumModel.addition_protocol_name);
        bundle.putString("subject", verifyBankCardNumModel.subject);
        // fee and off_price are stored as ints and has_off, has_gift, needCvv and needExpireTime
        // as booleans, so the next page must read them back with the matching typed getters.
        bundle.putInt("fee", verifyBankCardNumModel.fee);
        bundle.putBoolean("has_off", verifyBankCardNumModel.has_off);
        bundle.putInt("off_price", verifyBankCardNumModel.off_price);
        bundle.putBoolean("has_gift", verifyBankCardNumModel.has_gift);
        bundle.putString("gift_msg", verifyBankCardNumModel.gift_msg);
        bundle.putBoolean("needCvv", verifyBankCardNumModel.needCvv);
        bundle.putBoolean("needExpireTime", verifyBankCardNumModel.needExpireTime);
        verifyUserInfoState.setArguments(bundle);
        replaceContainerFragmemt(verifyUserInfoState, true, false);
    }

    @Override
    public void updatePromotionalInfo(WPromotionalInfoModel wPromotionalInfoModel) {
        this.wPromotionalInfoModel = wPromotionalInfoModel;
        initPromotionalInfoView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_bank_card_num, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.add("t", "22")
                .add("rpage", "input_cardno")
                .add("mcnt", "2_1").send();
        // Asked for on every resume, so each return to this page runs updatePromotionalInfo again
        // and rebuilds the notice views.
        iPresenter.getProInfoData();
    }

    @Override
    protected void initView() {
        super.initView();
        String text = getString(R.string.p_w_add_bank_card);
        initTitleView(iPresenter, text);
        initBankCardNum();
        // Sets the initial button and icon state from whatever text the field holds; with an empty
        // field the button is disabled and the icon shows scan mode.
        changeBtnClickable(cardNumEdt.getText().length());
        // Read after initBankCardNum has run; toNextPage relies on it to detect the withdraw flow.
        fromPage = getArguments().getString("fromPage");
    }


    private void initPromotionalInfoView() {
        // The notice bar is shown only when the display flag is set and the list has at least one
        // entry.
        boolean isShowNotice = wPromotionalInfoModel.display && wPromotionalInfoModel.noticeList != null
                && wPromotionalInfoModel.noticeList.size() > 0;
        if (isShowNotice) {
            RelativeLayout noticeLayout = (RelativeLayout) findViewById(R.id.p_w_notice_layout);
            ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.p_w_viewflipper);
            viewFlipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            viewFlipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            // Each notice stays on screen for 3000 ms before the next one flips in.
            viewFlipper.setFlipInterval(3000);

            // Clearing first keeps repeated updates, one per resume, from stacking duplicate
            // notices.
            viewFlipper.removeAllViews();
            for (String notice: wPromotionalInfoModel.noticeList) {
                TextView textView = new TextView(getActivity());
                textView.setLines(1);
                // TextView applies this filter to text set through setText, so a notice longer
                // than 18 characters is cut to its first 18.
                textView.setFilters(new InputFilter[]{
                        new InputFilter.LengthFilter(18)
                });
                textView.setText(notice);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                viewFlipper.addView(textView);
            }

            viewFlipper.startFlipping();
            // The title divider is hidden only when the notice bar is shown in its place.
            findViewById(R.id.p_w_title_dividing_line).setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
        }

        initNameView();
        // Users whose phone is not bound get the presenter's bind-phone dialog each time
        // promotional info arrives.
        if (wPromotionalInfoModel != null && !wPromotionalInfoModel.hasBindTel) {
            iPresenter.showBindTelDialog();
        }

        // Visibility is checked again now that the access token is known, since before the info
        // arrived the icon could be shown with no token.
        setScanImgVisiblity();
    }

    private void initNameView() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.p_w_bind_bank_card_name_layout);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        String name = wPromotionalInfoModel.userName;
        if (!TextUtils.isEmpty(name)) {
            textView.setText(name);
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setVisibility(View.GONE);
        }
    }

    private void initBankCardNum() {
        cardNumEdt = (EditText) findViewById(R.id.p_w_bind_bank_card_num);

        if (cardNumEdt != null) {
            WTextWatcherUtils.textChangedListener(getContext(), cardNumEdt, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int count) {
                    changeBtnClickable(count);
                }
            });
            cardNumEdt.requestFocus();
        }

        closeOrScanImg = (ImageView) findViewById(R.id.p_w_close_or_scan_img);

        // Click listeners are attached only if the presenter was set before initView.
        if (closeOrScanImg != null && iPresenter != null) {
            closeOrScanImg.setOnClickListener(iPresenter.getClickListen());
        }

        nextBtn = (Button) findViewById(R.id.p_w_bind_bank_card_next);

        if (nextBtn != null && iPresenter != null) {
            // Disabled until the text watcher reports at least one character.
            nextBtn.setEnabled(false);
            nextBtn.setOnClickListener(iPresenter.getClickListen());
        }

        WUtitls.showSoftKeyboard(getActivity());
    }

    /**
     * A count above 0 switches to clear mode: the icon is always visible and shows the clear
     * drawable. A count of 0 switches to scan mode, where visibility follows setScanImgVisiblity.
     */
    private void changeBtnClickable(int count) {
        if (count > 0) {
            isClearBankNum = true;
            nextBtn.setEnabled(true);
            closeOrScanImg.setVisibility(View.VISIBLE);
            closeOrScanImg.setBackgroundResource(R.drawable.icon_clear_edit);

        } else {
            isClearBankNum = false;
            setScanImgVisiblity();
            nextBtn.setEnabled(false);
            closeOrScanImg.setBackgroundResource(R.drawable.p_w_bankcardscan_icon);
        }
    }

    private String getFinalStr(String s) {
        if (!TextUtils.isEmpty(s)) {
            return s.replace(" ", "");
        }
        return "";
    }

    private void setScanImgVisiblity() {
        // The scan icon is hidden when the scan SDK is disabled or the access token is empty. It
        // is shown otherwise, including before promotional info arrives, while the model is still
        // null.
        if (!BankCardScan.isEnabled()) {
            closeOrScanImg.setVisibility(View.GONE);
        } else if (wPromotionalInfoModel != null && BaseCoreUtil.isEmpty(wPromotionalInfoModel.accessToken)) {
            closeOrScanImg.setVisibility(View.GONE);
        } else {
            closeOrScanImg.setVisibility(View.VISIBLE);
        }
    }

    // 调用扫描sdk
    private void toScan() {
        if (wPromotionalInfoModel != null) {
            // Scanning needs the user name and access token from the promotional info; its result
            // arrives in onActivityResult.
            BankCardScan.startFromFragment(this, wPromotionalInfoModel.userName, wPromotionalInfoModel.accessToken);
        } else {
            // Without promotional info no scan can start, so a data-error toast is shown instead.
            PayToast.showPayToast(getContext(), getString(R.string.p_getdata_error));
        }
    }

    private void toScanResult(Intent data) {
        BankCardScanResultState fragment = new BankCardScanResultState();
        Bitmap bitmap = (Bitmap) data.getParcelableExtra("extra.bitmap");
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.bitmap", bitmap);
        // The scanned number moves from the intent's "extra.number" key to "extra.card.number" in
        // the result page's bundle.
        bundle.putString("extra.card.number", data.getStringExtra("extra.number"));
        bundle.putString("order_code", getOrderCode());
        bundle.putString("contract", getContract());
        bundle.putString("fromPage", getArguments().getString("fromPage"));
        bundle.putString("fee", getArguments().getString("fee"));
        // Offer fields come from the promotional info, which may not be loaded yet when this page
        // was recreated.
        if (wPromotionalInfoModel != null) {
            bundle.putBoolean("has_off", wPromotionalInfoModel.has_off);
            bundle.putInt("off_price", wPromotionalInfoModel.off_price);
        }
        fragment.setArguments(bundle);
        // The result page gets a WVerifyBankCardNumPresenter, the same presenter type this page
        // uses.
        new WVerifyBankCardNumPresenter(getActivity(), fragment);
        replaceContainerFragmemt(fragment, true, false);
    }

}
