/*
 * Shows the bank-card verification step of the wallet password set/reset flow, where the user
 * confirms a bound card and enters card number, name, ID number, security code, validity, phone
 * and SMS code. On resume the fragment asks its presenter for data, and the presenter hands back a
 * WVerifyBankCardModel through updateView, whose display flags decide which input rows stay
 * visible. The presenter reads the entered values back through the getter methods and calls
 * toBankCardListPage or toSetPwdPage to move on. Choosing another card opens a list activity whose
 * result refreshes only the card-dependent rows, while isRefreshPage keeps the page from
 * rebuilding and refetching on return. setPresenter must run before initView or onResume, since
 * both use iPresenter.
 */
package org.velreren.android.video.pay.wallet.pwd.states;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.timer.TimerTaskManager;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.IBasePresenter;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;
import org.velreren.android.video.pay.wallet.bankcard.utils.WBankCardJumpUtil;
import org.velreren.android.video.pay.wallet.pwd.base.WPayPwdBaseFragment;
import org.velreren.android.video.pay.wallet.pwd.contracts.IVerifyBankCardContract;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyBankCardModel;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyMsgCodeModel;
import org.velreren.android.video.pay.wallet.pwd.presenters.WSetPwdPresenter;
import org.velreren.android.video.pay.wallet.pwd.presenters.WVerifyBankCardPresenter;
import org.velreren.android.video.pay.wallet.pwd.utils.PwdActionIdUtil;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;

public class WVerifyBankCardState extends WPayPwdBaseFragment implements IVerifyBankCardContract.IView {
    /**
     * Supplies the shared click listener for the title, card row, get-code and next buttons, and
     * serves data and navigation; it is set through setPresenter.
     */
    private IVerifyBankCardContract.IPresenter iPresenter;
    /**
     * Starts true. toBankCardListPage sets it false and nothing in this class sets it back, so
     * later initView and onResume calls skip building the fixed rows and refetching data.
     */
    private boolean isRefreshPage = true;
    /**
     * Latest server model from updateView; initBankCard overwrites its cardId with the selected
     * card's card_id.
     */
    private WVerifyBankCardModel wVerifyBankCardModel;
    // whether a "/" should be appended after the month in the validity field
    private boolean shouldAdd = true;

    private ImageView bankCardIconImg;
    private TextView bankCardNameTv;
    private EditText bankCardNumEdt;
    private EditText nameEdt;
    private EditText certNumEdt;
    private LinearLayout securityCodeLnl;
    private EditText securityCodeEdt;
    private LinearLayout validityLnl;
    private EditText validityEdt;
    /**
     * Kept so initValidityView can remove the previous watcher before adding a new one when the
     * card changes.
     */
    private TextWatcher validityWatcher;
    private EditText telEdt;
    private TextView getMsgCodeTv;
    private TextView nextTv;
    private EditText msgCodeEdt;
    /**
     * dismiss loadingView
     */
    @Override
    public void dismissLoad() {
        dismissLoading();
    }

    @Override
    public void showDataError(String msg) {
        showErrorMsg(msg);
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        // Stores the presenter's request in the inherited mRequest field.
        this.mRequest = request;
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    protected void initView() {
        super.initView();
        // Title, progress, phone, SMS code and next-button setup run only on the first build; the
        // card-dependent rows are filled later by updateView.
        if (isRefreshPage) {
            initTitleView(iPresenter);
            initScheduleViews();
            initTel();
            initMsgCode();
            nextTv = (TextView) findViewById(R.id.p_w_next_btn);
            nextTv.setOnClickListener(iPresenter.getClickListen());
            // Stays disabled until the SMS-code watcher in initMsgCode reports at least six
            // characters.
            nextTv.setEnabled(false);
        }
    }

    @Override
    protected void initTitleView(IBasePresenter iPresenter) {
        super.initTitleView(iPresenter);
        // Action id 1002 gives the reset-password title; any other id gives the set-password
        // title.
        if (PwdActionIdUtil.getActionId() == 1002) {
            setTopTitle(getString(R.string.p_w_reset_pwd));
        } else {
            setTopTitle(getString(R.string.p_w_set_pwd));
        }
        // The back arrow is hidden and the right-side title view becomes a cancel button that uses
        // the presenter's listener.
        getTitleLeftBack().setVisibility(View.INVISIBLE);
        TextView tv = getTitleRightView();
        tv.setText(getString(R.string.p_vip_autorenew_btn_cancel));
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(iPresenter.getClickListen());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_w_verify_bank_card_info, container, false);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The pingback goes out on every resume, including the return from the card list; loading
        // and the data request happen only while isRefreshPage is true.
        PayPingbackHelper.sendPingback("22", "verify_bindcard", null, null);
        if (isRefreshPage) {
            showDefaultLoading();
            iPresenter.getData();
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return iPresenter.isSupportKeyBack();
    }

    @Override
    public void onSupportKeyBack() {
        // 判断键盘是否可见，如果显示则隐藏键盘
        if (!WCustomKeyBoardUtils.dismissKeyBoard()) {
            showCancelDialog();
        }
    }

    @Override
    public void setPresenter(IVerifyBankCardContract.IPresenter iPresenter) {
        // A null presenter is replaced by a new WVerifyBankCardPresenter bound to this view, so
        // iPresenter is non-null after this call.
        if (iPresenter != null) {
            this.iPresenter = iPresenter;
        } else {
            this.iPresenter = new WVerifyBankCardPresenter(getActivity(), this);
        }
    }

    @Override
    public void updateView(WVerifyBankCardModel wVerifyBankCardModel) {
        // The first card in cards fills the card row and decides the security-code and validity
        // rows; the card number, name and ID rows depend only on the model's display flags.
        this.wVerifyBankCardModel = wVerifyBankCardModel;
        dismissLoading();
        initBankCard(wVerifyBankCardModel.cards.get(0));
        initBankCardNum();
        initName();
        initCertNum();
        initSecurityCodeView(wVerifyBankCardModel.cards.get(0));
        initValidityView(wVerifyBankCardModel.cards.get(0));
    }

    @Override
    public void toBankCardListPage() {
        // Cleared before leaving so that returning from the list keeps the entered values instead
        // of rebuilding the page and fetching again.
        isRefreshPage = false;
        String isSetPwdFlag = "0";
        // The isSetPwd argument is forwarded as the string "1" or "0"; with no arguments it is
        // "0".
        if(getArguments() != null && getArguments().getBoolean("isSetPwd")){
            isSetPwdFlag = "1";
        }
        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        // cardId is the currently selected card's id, set by initBankCard.
        intent.putExtra("cardId", wVerifyBankCardModel.cardId);
        intent.putExtra("isSetPwd",isSetPwdFlag);
        intent.setComponent(new ComponentName(getActivity().getPackageName(), WBankCardJumpUtil.TO_BANKCARD_LIST_ACTIVITY));
        // 1013 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 1013);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1013 answered with result code 1014 is handled; any other result leaves the
        // page as it is.
        if(requestCode == 1013 && resultCode == 1014){
            String bankCard = data.getStringExtra("cards");
            Gson gson = new Gson();
            // The "cards" extra is JSON parsed with Gson; only its cardId is used below.
            WBankCardListModel wBankCardListModel = gson.fromJson(bankCard,WBankCardListModel.class);
            // The refresh is skipped when the activity is no longer running or no model has
            // arrived yet.
            if(isActRunning() && wVerifyBankCardModel != null){
                WBankCardModel cardModel = null;
                // Stops at the card whose card_id matches the returned cardId. If none matches,
                // cardModel stays null, and then nothing is refreshed.
                for(int k=0;k < wVerifyBankCardModel.cards.size();k++){
                    if(wBankCardListModel.cardId.equals(wVerifyBankCardModel.cards.get(k).card_id)) {
                        cardModel = wVerifyBankCardModel.cards.get(k);
                        break;
                    }
                }
                if(cardModel != null){
                    // Only the card row and the two card-type-dependent rows are refreshed; the
                    // card number, name, ID, phone and SMS fields keep what the user entered.
                    initBankCard(cardModel);
                    initSecurityCodeView(cardModel);
                    initValidityView(cardModel);
                }
            }
        }
    }
    @Override
    public String getUserCardId() {
        // Returns an empty string before the first model arrives.
        return wVerifyBankCardModel != null ? wVerifyBankCardModel.cardId : "";
    }

    @Override
    public String getCardNum() {
        // Spaces are removed, so "1234 5678" becomes "12345678"; returns "" when the row was never
        // set up.
        return bankCardNumEdt != null ? getFinalStr(bankCardNumEdt.getText().toString().trim()) : "";
    }

    @Override
    public String getCardId() {
        // Returns the certificate number, not a card id: the server's cert_num when non-empty,
        // otherwise the entered ID number, otherwise "".
        String cardId = "";
        if (!TextUtils.isEmpty(wVerifyBankCardModel.cert_num)) {
            cardId = wVerifyBankCardModel.cert_num;
        } else if (certNumEdt != null) {
            cardId = certNumEdt.getText().toString().trim();
        }
        return cardId;
    }

    @Override
    public String getRealName() {
        String realName = "";
        // The server's real_name takes precedence. The typed name is used only when the server
        // sent none, which is also when the field stays editable.
        if (wVerifyBankCardModel != null && !TextUtils.isEmpty(wVerifyBankCardModel.real_name)) {
            realName = wVerifyBankCardModel.real_name;
        } else if (nameEdt != null) {
            realName = nameEdt.getText().toString().trim();
        }
        return realName;
    }

    @Override
    public String getUserMobile() {
        return telEdt != null ? telEdt.getText().toString().trim() : "";
    }

    @Override
    public String getCardValidity() {
        // The raw text goes through checkAndReform, so "09/27" reaches the caller as "2709";
        // malformed input is returned unchanged after a toast.
        return checkAndReform(validityEdt != null ? validityEdt.getText().toString() : "");
    }

    @Override
    public String getCardCvv2() {
        return securityCodeEdt != null ? securityCodeEdt.getText().toString().trim() : "";
    }

    @Override
    public String getSmsCode() {
        return msgCodeEdt != null ? msgCodeEdt.getText().toString().trim() : "";
    }

    @Override
    public void toSetPwdPage(WVerifyMsgCodeModel wVerifyMsgCodeModel) {
        // TimerTaskManager's timer is stopped before this page is replaced.
        TimerTaskManager.stopTimer();
        dismissLoading();
        WSetPwdState wSetPwdState = new WSetPwdState();
        Bundle bundle = new Bundle();
        // The next page gets the phone token from the SMS check, an empty old password, and the
        // certificate number and real name resolved by getCardId and getRealName; fromProcess is
        // 1004.
        bundle.putString("token", wVerifyMsgCodeModel.phone_token);
        bundle.putString("old_password", "");
        bundle.putString("card_id", getCardId());
        bundle.putString("real_name", getRealName());
        bundle.putInt("fromProcess", 1004);
        wSetPwdState.setArguments(bundle);
        // The presenter is constructed with the new fragment before that fragment is shown; the
        // created object is not kept here.
        new WSetPwdPresenter(getActivity(), wSetPwdState);
        replaceContainerFragmemt(wSetPwdState, true);
    }

    @Override
    public TextView getTimerTv() {
        // Falls back to a layout lookup when initMsgCode has not stored the view yet.
        return getMsgCodeTv != null ? getMsgCodeTv : (TextView) findViewById(R.id.p_w_get_msg_code_tv);
    }

    /**
     * Highlights the first step of the progress indicator.
     */
    private void initScheduleViews() {
        ((TextView) findViewById(R.id.p_w_left_num)).setSelected(true);
        ((TextView) findViewById(R.id.p_w_left_content)).setSelected(true);
        findViewById(R.id.p_w_dividing_line).setSelected(true);
    }


    /**
     * A null card shows the load-error view, whose retry hides it, shows loading and asks the
     * presenter for data again.
     */
    private void initBankCard(WBankCardModel wBankCardModel) {
        if(wBankCardModel != null){
            RelativeLayout mSelLayout = (RelativeLayout) findViewById(R.id.p_w_bank_card_layout);
            mSelLayout.setOnClickListener(iPresenter.getClickListen());
            // Marks the card selected and records its card_id in the model, where getUserCardId
            // and toBankCardListPage read it.
            wBankCardModel.setSelected(true);
            wVerifyBankCardModel.cardId = wBankCardModel.card_id;
            // The icon URL, built from bank_code, is stored as the view's tag before the view is
            // passed to ImageLoader.loadImage.
            String firstIconUrl = "https://pay.example/image/bank_icon/" + wBankCardModel.bank_code;
            bankCardIconImg = (ImageView) findViewById(R.id.p_w_card_icon);
            bankCardIconImg.setTag(firstIconUrl);
            bankCardIconImg.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(bankCardIconImg);
            bankCardNameTv = (TextView) findViewById(R.id.p_w_card_name);
            String cardType = getCardType(wBankCardModel);
            // The label joins the bank name, the card-type text and the last digits in
            // parentheses, for example name + type + "(1234)".
            String bankCardTv = wBankCardModel.bank_name + cardType + "(" + wBankCardModel.card_num_last + ")";
            bankCardNameTv.setText(bankCardTv);
        }else{
            showLoadDataExceptionView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoadDataExcepitonView();
                    showDefaultLoading();
                    iPresenter.getData();
                }
            });
        }
    }

    private String getCardType(WBankCardModel model) {
        // "1" maps to the debit-card string and "2" to another string resource; any other type,
        // including null, adds nothing to the label.
        if ("1".equals(model.card_type)) {
            return getString(R.string.p_w_debit_card);
        } else if ("2".equals(model.card_type)) {
            return getString(R.string.p_vip_month_xingyongka_pay);
        }
        return "";
    }

    /**
     * Bank card number row (p1).
     */
    private void initBankCardNum() {
        LinearLayout bankCardNumLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p1);
        // When card_num_display is false the whole row is hidden and bankCardNumEdt stays null, so
        // getCardNum returns "".
        if (wVerifyBankCardModel.card_num_display) {
            ((TextView) bankCardNumLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_bank_card_num));
            bankCardNumEdt = (EditText) bankCardNumLnl.findViewById(R.id.p_w_right_p);
            // The count callback is left empty here.
            WTextWatcherUtils.textChangedListener(getActivity(), bankCardNumEdt, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int count) {

                }
            });
            // Focus goes to the card number field when its row is shown.
            bankCardNumEdt.requestFocus();
            bankCardNumEdt.setHint(R.string.p_w_input_bank_card_num);
            bankCardNumEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }else{
            bankCardNumLnl.setVisibility(View.GONE);
        }
    }

    /**
     * Real name row (p2).
     */
    private void initName() {
        LinearLayout userNameLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p2);
        if (wVerifyBankCardModel.real_name_display) {
            ((TextView) userNameLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_user_name));
            nameEdt = (EditText) userNameLnl.findViewById(R.id.p_w_right_p);
            nameEdt.setHint(R.string.p_w_input_real_name);
            // A name from the server is filled in and made non-focusable, and getRealName then
            // prefers the model value anyway.
            if (!TextUtils.isEmpty(wVerifyBankCardModel.real_name)) {
                nameEdt.setText(wVerifyBankCardModel.real_name);
                nameEdt.setFocusable(false);
            }
        }else{
            userNameLnl.setVisibility(View.GONE);
        }
    }

    /**
     * ID card number row (p3).
     */
    private void initCertNum() {
        LinearLayout userIdCardNumLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p3);
        if (wVerifyBankCardModel.cert_num_display) {
            ((TextView) userIdCardNumLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_id_num1));
            certNumEdt = (EditText) userIdCardNumLnl.findViewById(R.id.p_w_right_p);
            certNumEdt.setHint(R.string.p_w_id_num_hint);
            // ID input is capped at 18 characters.
            certNumEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            // A server cert_num is filled in and locked, and getCardId then returns it.
            if (!TextUtils.isEmpty(wVerifyBankCardModel.cert_num)) {
                certNumEdt.setText(wVerifyBankCardModel.cert_num);
                certNumEdt.setFocusable(false);
            }
        }else{
            userIdCardNumLnl.setVisibility(View.GONE);
        }
    }

    /**
     * Security code row (p4), shown only for card types "2" and "3".
     */
    private void initSecurityCodeView(WBankCardModel cardModel){
        securityCodeLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p4);
        // Visibility is set explicitly in every branch because this runs again for each newly
        // chosen card and must undo the previous card's state.
        if (wVerifyBankCardModel != null && wVerifyBankCardModel.card_cvv2_display) {
            if ("2".equals(cardModel.card_type) || "3".equals(cardModel.card_type)) {
                ((TextView) securityCodeLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
                securityCodeEdt = (EditText)securityCodeLnl.findViewById(R.id.p_w_right_p);
                securityCodeEdt.setHint(R.string.p_w_security_code_hint);
                securityCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The security code is capped at 3 digits.
                securityCodeEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                securityCodeLnl.setVisibility(View.VISIBLE);
            }else{
                securityCodeLnl.setVisibility(View.GONE);
            }
        }else{
            securityCodeLnl.setVisibility(View.GONE);
        }
    }

    /**
     * Validity row (p5), shown only for card types "2" and "3".
     */
    private void initValidityView(WBankCardModel cardModel){
        validityLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p5);
        if (wVerifyBankCardModel != null && wVerifyBankCardModel.card_validity_display) {
            if ("2".equals(cardModel.card_type) || "3".equals(cardModel.card_type)) {
                validityLnl.setVisibility(View.VISIBLE);
                ((TextView) validityLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
                validityEdt = (EditText) validityLnl.findViewById(R.id.p_w_right_p);
                validityEdt.setHint(R.string.p_w_validity_hint);
                validityEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The cap of 5 fits the "MM/YY" shape.
                validityEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                // Each call builds a new watcher, so the old one is removed first; without that,
                // switching cards would stack watchers on the same field.
                validityEdt.removeTextChangedListener(validityWatcher);
                validityEdt.addTextChangedListener(validityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        // shouldAdd records whether the text held a slash before the edit.
                        // Deleting the slash from "12/" leaves "12" with shouldAdd false, so no
                        // slash is put back and the user can keep deleting.
                        if (charSequence.toString().contains("/")) {
                            shouldAdd = false;
                        } else {
                            shouldAdd = true;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Typing the second digit, as "1" then "12", turns the text into "12/"
                        // with the cursor at the end. The setText call re-enters the watcher, but
                        // the new length is 3, so nothing more is added.
                        if (charSequence.length() == 2 && shouldAdd) {
                            String textWithSlash = charSequence.toString() + "/";
                            validityEdt.setText(textWithSlash);
                            validityEdt.setSelection(textWithSlash.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }else{
                validityLnl.setVisibility(View.GONE);
            }
        }else{
            validityLnl.setVisibility(View.GONE);
        }
    }

    /**
     * Telephone row (p6).
     */
    private void initTel() {
        LinearLayout telEcitLnl = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p6);
        ((TextView) telEcitLnl.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_telphone));
        telEdt =(EditText)telEcitLnl.findViewById(R.id.p_w_right_p);
        telEdt.setHint(R.string.p_w_telphone_hint);
        telEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The phone number is capped at 11 digits.
        telEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void initMsgCode() {
        ((TextView) findViewById(R.id.p_w_msg_code)).setText(getString(R.string.p_w_msg_code));
        msgCodeEdt = (EditText) findViewById(R.id.p_w_input_msg_code_tv);
        WTextWatcherUtils.textWatcherListener(msgCodeEdt, new IWEdtWatcherCallback() {
            @Override
            public void getTextCount(int count) {
                // Next is enabled once the watcher reports six or more characters and disabled
                // again below that.
                if (count >= 6) {
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setEnabled(false);
                }
            }
        });
        getMsgCodeTv = (TextView)findViewById(R.id.p_w_get_msg_code_tv);
        // The get-code button shares the presenter listener and is also the view returned by
        // getTimerTv.
        getMsgCodeTv.setOnClickListener(iPresenter.getClickListen());
    }

    /**
     * Turns "MM/YY" into "YYMM"; shows a format error toast otherwise.
     */
    private String checkAndReform(String original) {
        // On error dest stays as the original text, so callers still get a value after the toast.
        String dest = original;
        // Empty input returns "" with no toast.
        if (!TextUtils.isEmpty(original)) {
            // Text longer than five characters, or exactly "00/00", shows the format error.
            if (original.length() > 5 || original.length() < 0 || original.equals("00/00")) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_data_format_error));
            } else {
                String[] fullTime = original.split("/");
                // "09/27" splits into "09" and "27" and becomes "2709", while "0927" has no slash,
                // splits into one part and triggers the toast.
                if (fullTime.length == 2) {
                    dest = fullTime[1] + fullTime[0];
                } else {
                    PayToast.showPayToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            }
        }
        return dest;
    }

    private String getFinalStr(String origin) {
        String dest = "";
        // Empty or null input gives "".
        if (!TextUtils.isEmpty(origin)) {
            dest = origin.replace(" ", "");
        }
        return dest;
    }
}
