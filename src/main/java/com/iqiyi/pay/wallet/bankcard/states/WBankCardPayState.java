/*
 * Fragment that shows one step of a bank-card payment as one of three panels: a payment-password
 * box, a prompt to set a password, or a second card-check form with an SMS code, an optional
 * validity date and an optional security code. initData copies the launch arguments into fields.
 * initView sets the title and buttons and schedules refreshInputState about 500 ms later; that
 * method picks the panel, then refreshBankCardInfo and bindVerifyCodeViews build the card header
 * and the form. The flags secondCheck, validityDisplay and cvv2Display decide which fields appear,
 * and the emptiness flags decide which buttons are enabled. A card picked in the card list comes
 * back through onActivityResult, which reloads these fields and rebuilds the panels, and the
 * presenter reads the typed values through the getters.
 */
package com.iqiyi.pay.wallet.bankcard.states;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.imageloader.ImageLoader2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.util.PriceFormatter;
import com.iqiyi.pay.common.PayMessageUtils;
import com.iqiyi.pay.finance.R;
import com.iqiyi.pay.wallet.bankcard.contracts.BankCardPayContract;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardOfferAndGiftModel;
import com.iqiyi.pay.wallet.bankcard.navigation.BankCardManager;
import com.iqiyi.pay.wallet.bankcard.presenters.BankCardPayPresenter;
import com.iqiyi.pay.wallet.base.WalletBaseFragment;
import com.iqiyi.pay.wallet.util.EditTextUtils;
import com.iqiyi.pay.wallet.util.TextLengthListener;

import java.util.List;

public class WBankCardPayState extends WalletBaseFragment implements BankCardPayContract.IView {
    private RelativeLayout inputPwdLayout;//输入密码的框层
    /**
     * Shown in place of the password box when setPwdFlag is exactly "0".
     */
    private RelativeLayout setPwdTipLayout;
    /**
     * Holds the second card-check form; refreshInputState makes it visible only when secondCheck
     * is true.
     */
    private ScrollView verifyCardScroll;
    private TextView setPwdButton;
    private TextView bankNameView;//银行卡
    private ImageView bankIconView;//银行icon
    private EditText securityCodeInput;//安全码
    private EditText validityInput;//有效期
    private EditText verificationCodeInput;//验证码输入框

    private BankCardPayContract.IPresenter presenter;
    private LinearLayout transparentLayout;//透明层

    private String cardId = "";//卡ID
    private boolean canCardSwitch;//银行卡列表入口是否支持

    /**
     * refreshInputState treats only the exact value "0" as unset; null, empty or any other value
     * shows the password box.
     */
    private String setPwdFlag = "0";//是否设置密码 默认没有设置 1：已设置
    private String partner = "";

    private String orderCode = "";//订单号

    private String bankCode = "";
    private String bankName = "";
    private String cardType = "";
    private String cardNumLast = "";

    /**
     * Each flag is true while its input is empty and decides whether a button is enabled; onPause
     * sets all three to true and onResume recomputes them from the field text.
     */
    private boolean securityCodeEmpty = true;
    private boolean validityEmpty = true;
    private boolean smsCodeEmpty = true;

    //是否需要二次核验卡信息
    private boolean secondCheck;
    //是否需要展示有效期、安全码
    private boolean validityDisplay;
    private boolean cvv2Display;
    /**
     * Recorded before each edit of the validity field; false once the text already holds a slash,
     * so the watcher does not add another.
     */
    private boolean slashAllowed = true;
    /**
     * Kept so that a later bind of the validity field can remove this watcher before adding a new
     * one.
     */
    private TextWatcher validityWatcher;
    /**
     * Read from the fromplus argument; it changes the set-password tip and button text and is
     * passed on to the presenter.
     */
    private boolean fromPlus = false;

    @Override
    public void setPresenter(Object o) {
        attachPresenter((BankCardPayContract.IPresenter) o);
    }

    /**
     * When given null, builds a BankCardPayPresenter bound to this fragment and its activity.
     */
    public void attachPresenter(BankCardPayContract.IPresenter mPresenter) {
        if (mPresenter != null) {
            this.presenter = mPresenter;
        } else {
            this.presenter = new BankCardPayPresenter(getActivity(), this);
        }
    }

    @Override
    public void showLoading() {
        showLoading2();
    }

    @Override
    public void showDataError(String msg) {
        // Any data error hides the loading view, shows the message and sends the pay-failed
        // pingback, in that order.
        dismissLoad();
        PayMessageUtils.showMessage(getActivity(), msg, "");
        sendPayFailedEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        // The card-check flow gets a plain title; the password flow goes through setupTitleBar
        // with the presenter.
        if (secondCheck) {
            setTopTitle(getString(R.string.p_w_verify_card_info));
        } else {
            setupTitleBar(presenter, getString(R.string.p_w_input_pwd));
        }

        setPwdTipLayout = (RelativeLayout) findViewById(R.id.set_pay_pwd_tip);
        inputPwdLayout = (RelativeLayout) findViewById(R.id.input_pwd_layout);
        verifyCardScroll = (ScrollView) findViewById(R.id.p_w_verify_card_info);
        verifyCardScroll.setVerticalScrollBarEnabled(false);
        // Panel selection is deferred to the delayed runnable, so the input panels are built about
        // 500 ms after initView.
        showTransparentLayerDelayed();

        //立即设置密码按钮
        setPwdButton = (TextView) findViewById(R.id.set_pwd_btn);
        TextView tipTextView = (TextView) findViewById(R.id.tip_text);
        //fromplus时修改提示文案并通知presenter
        if (fromPlus) {
            tipTextView.setText(getString(R.string.p_w_set_pwd_tip2));
            setPwdButton.setText(getString(R.string.p_w_set_pwd));
            if (presenter != null) {
                presenter.setFromPlus(fromPlus);
            }
        }
        TextView forgetPwd = (TextView) findViewById(R.id.p_w_pay_by_bank_card_forget);
        // The forget-password link and the set-password button share the listener returned by the
        // presenter.
        if (presenter != null) {
            if (forgetPwd != null) {
                forgetPwd.setOnClickListener(presenter.getClickListener());
            }
            if (setPwdButton != null) {
                setPwdButton.setOnClickListener(presenter.getClickListener());
            }
        }
    }

    /**
     * Picks the visible panel from secondCheck and setPwdFlag, then rebuilds the card header and
     * the check form. It runs from the delayed runnable and again after a card is picked. Example:
     * with secondCheck false and setPwdFlag "1", the password box is shown and the keyboard is
     * bound; with setPwdFlag "0", the set-password tip is shown instead.
     */
    private void refreshInputState() {
        if (secondCheck) {
            verifyCardScroll.setVisibility(View.VISIBLE);
            inputPwdLayout.setVisibility(View.GONE);
            setPwdTipLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(setPwdFlag) || !"0".equals(setPwdFlag)) {
                inputPwdLayout.setVisibility(View.VISIBLE);
                setPwdTipLayout.setVisibility(View.GONE);
                LinearLayout keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
                EditText pwdInput = (EditText) findViewById(R.id.edt_pwdinput);
                // The keyboard is bound only in this branch, and the presenter must be set by this
                // point because there is no null check.
                this.presenter.bindPwdKeyboard(keyboardLayout, pwdInput);
            } else {
                inputPwdLayout.setVisibility(View.GONE);
                setPwdTipLayout.setVisibility(View.VISIBLE);
            }
            verifyCardScroll.setVisibility(View.GONE);
        }

        refreshBankCardInfo();
    }

    /**
     * Wires the confirm button, the SMS field and the get-code link, then the optional
     * security-code and validity rows. It runs on every refreshBankCardInfo, even when the check
     * form is hidden.
     */
    private void bindVerifyCodeViews() {
        final TextView sendCode = (TextView) verifyCardScroll.findViewById(R.id.p_w_pay_tv);
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The go-pay pingback is sent before the presenter checks the typed code.
                sendGoPayEvent();
                presenter.verifySmsCode();
            }
        });
        RelativeLayout smsCodeLayout = (RelativeLayout) verifyCardScroll.findViewById(R.id.p_w_verification_code_rl);
        verificationCodeInput = (EditText) smsCodeLayout.findViewById(R.id.p_w_verification_code_et);
        // Caps the SMS code at 10 characters.
        verificationCodeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        EditTextUtils.addTextLengthListener(verificationCodeInput, new TextLengthListener() {
            @Override
            public void onLengthChanged(int count) {
                // The confirm button is enabled only while the SMS field holds text.
                smsCodeEmpty = count <= 0;
                updateSmsButtonEnabled(sendCode);
            }
        });

        final TextView smsCode = (TextView) smsCodeLayout.findViewById(R.id.p_w_verification_code_tv);
        smsCode.setText(R.string.p_w_get_msg_code);
        smsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.sendSmsCode(smsCode);
            }
        });
        // In the card check with no extra card fields to fill, the code is requested at once;
        // otherwise the user fills the fields first and then taps the link.
        if (secondCheck && !validityDisplay && !cvv2Display) {
            presenter.sendSmsCode(smsCode);
        }
        updateSmsButtonEnabled(sendCode);
        // Here the get-code link, not the confirm button, is gated on the security-code and
        // validity fields.
        updateSubmitEnabled(smsCode);
        bindSecurityCode(smsCode);
        bindValidityPeriod(smsCode);
        // Must run after bindSecurityCode and bindValidityPeriod, because it focuses the inputs
        // they assign.
        focusFirstInput();
    }

    /**
     * Shows the validity row only when validityDisplay is set. Its watcher adds a slash after two
     * digits, so typing 1 and then 2 gives "12/", and the 5-character limit then allows "12/25".
     */
    private void bindValidityPeriod(final TextView smsCode) {
        LinearLayout validityPeriodLayout = (LinearLayout) verifyCardScroll.findViewById(R.id.p_w_validity_period_layout);
        if (validityDisplay) {
            validityPeriodLayout.setVisibility(View.VISIBLE);
            TextView leftTextView = (TextView) validityPeriodLayout.findViewById(R.id.p_w_left_p);
            leftTextView.setText(getString(R.string.p_w_validity));
            validityInput = (EditText) validityPeriodLayout.findViewById(R.id.p_w_right_p);
            validityInput.setHint(getString(R.string.p_w_validity_hint));
            validityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            validityInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(5),
            });
            // Removing the stored watcher first stops repeated binds from stacking watchers, each
            // of which would add a slash.
            validityInput.removeTextChangedListener(validityWatcher);
            validityInput.addTextChangedListener(validityWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    // Records, before the edit, whether a slash is already present.
                    slashAllowed = !charSequence.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // A slash is added only when the text reaches two characters and held no slash
                    // before the edit. Deleting from "12/" to "12" therefore does not add it back,
                    // which lets the user erase the slash.
                    if (charSequence.length() == 2) {
                        if (slashAllowed) {
                            charSequence = charSequence.toString() + "/";
                            // setText runs this watcher again; that nested call sees a length of 3
                            // and adds nothing.
                            validityInput.setText(charSequence);
                            validityInput.setSelection(charSequence.length());
                        }
                    }
                    // Recomputed on every change and passed on to the get-code link.
                    validityEmpty = charSequence.length() > 0 ? false : true;
                    updateSubmitEnabled(smsCode);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            validityPeriodLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the security-code row only when cvv2Display is set, limited to 3 digits; each length
     * change updates securityCodeEmpty and the get-code link.
     */
    private void bindSecurityCode(final TextView smsCode) {
        LinearLayout securityLayout = (LinearLayout) verifyCardScroll.findViewById(R.id.p_w_security_code_layout);
        if (cvv2Display) {
            securityLayout.setVisibility(View.VISIBLE);
            // Lookups are scoped to securityLayout because the validity row uses the same child
            // ids.
            TextView leftTextView = (TextView) securityLayout.findViewById(R.id.p_w_left_p);
            leftTextView.setText(getString(R.string.p_w_security_code));
            securityCodeInput = (EditText) securityLayout.findViewById(R.id.p_w_right_p);
            securityCodeInput.setHint(getString(R.string.p_w_security_code_hint));
            securityCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            securityCodeInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3),
            });
            EditTextUtils.addTextLengthListener(securityCodeInput, new TextLengthListener() {
                @Override
                public void onLengthChanged(int count) {
                    securityCodeEmpty = count <= 0;
                    updateSubmitEnabled(smsCode);
                }
            });

        } else {
            securityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the given view only when every card field on show is filled. With only the security
     * code shown, it needs that code; with only the validity shown, it needs the date; with both
     * shown, it needs both; with neither shown, it is always enabled.
     */
    private void updateSubmitEnabled(TextView sendCode) {
        if (cvv2Display && !validityDisplay) {
            if (securityCodeEmpty) {
                sendCode.setEnabled(false);
            } else {
                sendCode.setEnabled(true);
            }
        } else if (!cvv2Display && validityDisplay) {
            if (validityEmpty) {
                sendCode.setEnabled(false);
            } else {
                sendCode.setEnabled(true);
            }
        } else if (cvv2Display && validityDisplay) {
            sendCode.setEnabled(!securityCodeEmpty && !validityEmpty);
        } else {
            sendCode.setEnabled(true);
        }
    }

    private void updateSmsButtonEnabled(TextView sendCode) {
        if (smsCodeEmpty) {
            sendCode.setEnabled(false);
        } else {
            sendCode.setEnabled(true);
        }
    }

    /**
     * Schedules only once, because the lookup that fills transparentLayout comes before the post
     * and later calls skip it. After 500 ms it builds the panels and, if the view can still be
     * updated, tints the top layer and fades it in over 500 ms.
     */
    private void showTransparentLayerDelayed() {
        if (transparentLayout == null) {
            transparentLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);

            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs before the canUpdateView check, so the panels are built even when the
                    // tint is skipped.
                    refreshInputState();
                    if (canUpdateView()) {
                        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        //设置透明渐变动画
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                        alphaAnimation.setDuration(500);
                        transparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }
    }

    /**
     * Returns early when detached from an activity; all the header work is also skipped if the
     * header layout is missing.
     */
    private void refreshBankCardInfo() {
        if(getActivity()==null){
            return;
        }
        RelativeLayout bankCard = (RelativeLayout) findViewById(R.id.p_w_pay_by_bank_card_p2);
        if (bankCard != null) {
            ImageView switchArrow = (ImageView) bankCard.findViewById(R.id.p_w_pay_by_bank_card_arrow);
            // Without card switching, the arrow is made invisible but keeps its space; with
            // switching, a tap on the header goes to the presenter's listener.
            if (canCardSwitch) {
                if (presenter != null) {
                    bankCard.setOnClickListener(presenter.getClickListener());
                }
            } else {
                switchArrow.setVisibility(View.INVISIBLE);
            }

            bankIconView = (ImageView) findViewById(R.id.p_w_pay_by_bank_card_icon);
            // The image address is built from bankCode and set as the view tag before loadImage is
            // called with the view alone.
            String iconUrl = "https://pay.example/image/bank_icon/" + bankCode;
            bankIconView.setTag(iconUrl);
            ImageLoader2.loadImage(bankIconView);

            bankNameView = (TextView) findViewById(R.id.p_w_pay_by_bank_card_name);
            // Example: bank name A, card type B and last digits 1234 show as "AB(1234)"; in Java
            // string joining, a null part shows as the text null.
            String tv = bankName + cardType + "(" + cardNumLast + ")";
            bankNameView.setText(tv);
            bindVerifyCodeViews();
            // The header is hidden only when all three parts are empty, and that happens after the
            // check form is already bound.
            if (CommonUtils2.isEmpty(bankName) && CommonUtils2.isEmpty(cardType) && CommonUtils2.isEmpty(cardNumLast)) {
                bankCard.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showOfferAndGift(WBankCardOfferAndGiftModel offerModel) {
        if (offerModel.has_off) {//有优惠，设置优惠信息
            TextView proInfoTv = (TextView) findViewById(R.id.p_w_pay_by_bank_card_pro_info);
            // The discount passes through PriceFormatter with argument 1 into a string resource
            // that is rendered as HTML.
            String text = getString(R.string.p_w_pay_off_price, PriceFormatter.formatPrice(offerModel.off_price, 1));
            proInfoTv.setText(Html.fromHtml(text));
            proInfoTv.setVisibility(View.VISIBLE);
        }

        if (offerModel.has_gift) {//有赠送，设置赠送信息
            LinearLayout giftLayout = (LinearLayout) findViewById(R.id.p_w_gifts_layout);
            giftLayout.setVisibility(View.VISIBLE);
            TextView giftTv = (TextView) findViewById(R.id.p_w_gifts_tv);
            giftTv.setText(offerModel.gift_msg);
        }
    }

    @Override
    public String getOrderCode() {
        return orderCode;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public void openCardList() {
        // Request code 1008 is the one onActivityResult checks; the current card id, password
        // flag, order code and partner are passed along to the list.
        BankCardManager.toBankCardList(this, getActivity().getPackageName(), "from_bank_card_pay", cardId, setPwdFlag, orderCode, partner, 1008);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1009 for request 1008 carries a picked card; it arrives as JSON in the
        // "cards" extra and is parsed with Gson.
        if (requestCode == 1008 && resultCode == 1009) {
            Gson gson = new Gson();
            WBankCardListModel cardListModel = gson.fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            applyCardFromList(cardListModel);//修改UI
        }
    }

    @Override
    public void dismissLoad() {
        dismissLoading();
    }

    /**
     * On enter, the page slides up from one own height below; on exit, it clears the dim layer and
     * slides down by its height. Both take 500 ms.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation = null;
        if (enter) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
            );
        } else {
            // Looked up here as well, in case showTransparentLayerDelayed has not run.
            if (transparentLayout == null) {
                transparentLayout = (LinearLayout) findViewById(R.id.p_top_transparent_layout);
            }
            transparentLayout.setBackgroundColor(Color.TRANSPARENT);

            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
            );
        }
        animation.setDuration(500);
        return animation;
    }

    @Override
    public String getSecurityCode() {
        // Trimmed; returns an empty string when the field was never bound.
        return securityCodeInput != null ? securityCodeInput.getText().toString().trim() : "";
    }

    @Override
    public String getValidity() {
        // Not trimmed before formatValidity; an unbound field gives an empty string, which
        // formatValidity returns unchanged.
        String validity = validityInput != null ? validityInput.getText().toString() : "";
        return formatValidity(validity);
    }

    @Override
    public String getSmsCode() {
        return verificationCodeInput != null ? verificationCodeInput.getText().toString().trim() : "";
    }

    @Override
    public String getRpage() {
        // Page name used by the onResume and onStop pingbacks.
        return secondCheck ? "highly_verify_card2nd" : "input_paycode_card2nd";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_w_pay_by_bank_card, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs after super.onViewCreated has finished.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PingbackBuilder) (
                (PingbackBuilder) Pingback2.create("t", "22")
                        .addParam("rpage", getRpage()))
                .addParam("mcnt", buildSmsEventTag()))
                .send();
        // Rebuilds the emptiness flags from the current field text, undoing the reset in onPause,
        // before the presenter refreshes.
        securityCodeEmpty = securityCodeInput == null || securityCodeInput.getText().length() == 0;
        validityEmpty = validityInput == null || validityInput.getText().length() == 0;
        smsCodeEmpty = verificationCodeInput == null || verificationCodeInput.getText().length() == 0;
        // No null check, so a presenter must be set before the first resume.
        presenter.refreshData();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((PingbackBuilder) (
                (PingbackBuilder) Pingback2.create("t", "22")
                        .addParam("rpage", getRpage()))
                .addParam("rtime", String.valueOf(this.visibleDuration)))
                .send();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, loading is dismissed and all three inputs are treated as empty.
        dismissLoading();
        com.iqiyi.basefinance.lifecycle.PageLifecycle.onPagePause();
        securityCodeEmpty = true;
        validityEmpty = true;
        smsCodeEmpty = true;
    }

    /**
     * With no arguments, every field keeps its default. A missing string argument becomes null,
     * not empty; canCardSwitch defaults to true and the other booleans default to false.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            setPwdFlag = bundle.getString("isSetPwd");
            orderCode = bundle.getString("order_code");
            partner = bundle.getString("partner");
            bankCode = bundle.getString("bank_code");
            bankName = bundle.getString("bank_name");
            cardType = bundle.getString("card_type");
            cardId = bundle.getString("card_id");
            cardNumLast = bundle.getString("card_num_last");
            canCardSwitch = bundle.getBoolean("canCardSwitch", true);

            secondCheck = bundle.getBoolean("secondCheckIdentity");
            validityDisplay = bundle.getBoolean("cardValidityDisplay");
            cvv2Display = bundle.getBoolean("cardCvv2Display");
            fromPlus = bundle.getBoolean("fromplus");
        }
    }

    /**
     * Takes the card whose card_id equals the model's cardId, copies its display fields and check
     * flags, and rebuilds the panels. cardId is updated even if no card matches, and in that case
     * the screen stays as it was.
     */
    public void applyCardFromList(WBankCardListModel cardListModel) {
        cardId = cardListModel.cardId;
        List<WBankCardModel> cards = cardListModel.cards;
        for (WBankCardModel card : cards) {
            if (!card.card_id.equals(cardListModel.cardId)) {
                continue;
            }
            bankCode = card.bank_code;
            bankName = card.bank_name;
            cardType = card.card_type;
            cardNumLast = card.card_num_last;

            secondCheck = card.secondCheckIdentity;
            validityDisplay = card.cardValidityDisplay;
            cvv2Display = card.cardCvv2Display;

            refreshInputState();
            break;
        }
    }

    /**
     * Click pingback with fixed page, seat, block and text values, sent from showDataError.
     */
    private void sendPayFailedEvent() {
        ((PingbackBuilder) (
                (PingbackBuilder) (
                        (PingbackBuilder) (
                                (PingbackBuilder) Pingback2.create("t", "20")
                                        .addParam("rpage", "input_paycode_card2nd"))
                                .addParam("rseat", "error_msg"))
                        .addParam("block", "input_code"))
                .addParam("mcnt", "to pay failed"))
                .send();
    }

    /**
     * Sent from the confirm button just before verifySmsCode.
     */
    private void sendGoPayEvent() {
        ((PingbackBuilder) (
                (PingbackBuilder) Pingback2.create("t", "20")
                        .addParam("rpage", "highly_verify_card2nd"))
                .addParam("rseat", "go_pay"))
                .send();
    }

    // MM/YY 转为 YYMM
    private String formatValidity(String original) {
        // Example: "08/27" splits into "08" and "27" and returns "2708". "0827" has no slash, so
        // it shows the format toast and is returned as typed. "00/00" and texts longer than 5
        // characters also toast and pass through unchanged, and empty text is returned with no
        // toast.
        String validity = original;
        if (!TextUtils.isEmpty(original)) {
            if (original.length() > 5 || original.length() < 0 || original.equals("00/00")) {
                com.iqiyi.basefinance.toast.ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            } else {
                String[] split = validity.split("/");
                if (split.length == 2) {
                    validity = split[1] + split[0];
                } else {
                    com.iqiyi.basefinance.toast.ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            }
        }

        return validity;
    }

    /**
     * Example: with both card fields shown, the tag is
     * card_smscode-card_cvv2_display-card_validity_display.
     */
    private String buildSmsEventTag() {
        String ret = "card_smscode";
        if (cvv2Display) {
            ret += "-card_cvv2_display";
        }
        if (validityDisplay) {
            ret += "-card_validity_display";
        }
        return ret;
    }

    /**
     * The security code takes focus when both fields are shown; with neither shown, focus is not
     * changed.
     */
    private void focusFirstInput() {
        if (cvv2Display) {
            securityCodeInput.requestFocus();
        } else if (validityDisplay) {
            validityInput.requestFocus();
        }
    }
}
