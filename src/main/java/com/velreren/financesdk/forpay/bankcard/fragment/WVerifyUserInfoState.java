/*
 * Collects the cardholder details needed to bind a bank card (name, ID number, security code,
 * expiry, phone and protocol consent) and hands them to a presenter, which calls back with errors
 * or the next step. Fixed page data comes from the fragment arguments: the getters read it on
 * demand, and argument flags decide which input rows are shown. Each shown row has a watcher that
 * sets a per-field valid flag and then calls updateNextButton, which enables Next only when every
 * required flag and the protocol checkbox tag are true. On success the presenter calls
 * toVerifyMsgCodePage, which packs the returned keys as JSON and moves to step 2. Entered text and
 * the deleted-default-phone flag survive recreation through the saved instance state.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;
import com.velreren.financesdk.forpay.bankcard.models.FBindBankCardBean;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.WDialogUtils;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.PriceFormatter;
import com.velreren.financesdk.forpay.util.WDesensitizeUtils;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;
import com.velreren.financesdk.forpay.util.ThemeUtil;

import java.util.List;
import java.util.Map;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * Acts as both the page fragment and the view side of the verify-user-info contract; the presenter
 * reads input through the getters below and drives loading, errors and navigation through the show
 * and toVerifyMsgCodePage callbacks.
 */
public class WVerifyUserInfoState extends WalletBaseFragment implements IVerifyUserInfoContract$IView {
    /**
     * Assigned by setPresenter and read by initView and onResume for its click listener, so it
     * must be set before the view is built.
     */
    private IVerifyUserInfoPresenter presenter;
    /**
     * Copied from the needCvv argument in initCvvView; decides whether cvvValid takes part in the
     * Next check.
     */
    private boolean cvvRequired;
    private boolean expireTimeRequired;
    /**
     * Per-row valid flags: each is true when its row holds any text, or when the row is hidden
     * because the arguments make it unnecessary. updateNextButton combines them.
     */
    private boolean nameValid;
    private boolean idCardValid;
    private boolean cvvValid;
    private boolean validityValid;
    private boolean telValid;
    /**
     * Recomputed before every edit of the expiry field, so a slash is auto-appended only when the
     * text did not already contain one.
     */
    private boolean shouldAddSlash = true;
    private TextView nextButton;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText cvvEdit;
    private EditText validityEdit;
    private EditText telEdit;
    /**
     * Unmasked prefilled phone from the telphoneNum argument; the edit box shows only a masked
     * copy, so getTelNum prefers this value, and it is cleared whenever the user wipes the field.
     */
    private String telNum;
    /**
     * Set when the user clears the prefilled phone; saved across recreation so the restored field
     * is not treated as the prefilled number again.
     */
    private boolean defaultPhoneDeleted;
    private View protocolLayout;
    private TextView protocolAgreementText;
    /**
     * Its tag holds a Boolean consent state that updateNextButton unboxes, so the tag must be set
     * by initProtocolView before Next is evaluated with a button present.
     */
    private ImageView protocolCheckBox;
    //打点相关
    private String blockStr = "";

    /**
     * Wires Next to the presenter's click listener and starts it disabled with the disabled style;
     * only updateNextButton enables it.
     */
    @Override
    protected void initView() {
        super.initView();
        setTitleForPage(presenter, getString(R.string.p_w_verify_bank_card_num));
        nextButton = (TextView) findViewByIdSafe(R.id.p_w_verify_user_info_next);
        nextButton.setEnabled(false);
        ThemeUtil.setDisabledStyle(nextButton, getActivity());
        nextButton.setOnClickListener(presenter.getClickListener());
        // initProtocolView resets the consent tag to false and the unchecked image each time it
        // runs.
        initPromotionView();
        fillBankInfo();
        initProtocolView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_p_w_verify_user_info, container, false);
    }

    /**
     * Same handling as onBackIntercepted: leave the page, then send the back-click pingback.
     */
    @Override
    public void onDoBack() {
        doback();
        reportBackClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top back view is routed to the presenter's click listener on every resume, replacing
        // any listener set on it earlier.
        getTopBackView().setOnClickListener(presenter.getClickListener());
        // Reports whether a prefilled phone is still held, then re-evaluates Next so the button
        // matches the current flags when the page returns.
        reportAutoPhone();
        updateNextButton();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the page-exit pingback with stayTime, a field kept by the base fragment.
        reportPageOut();
    }

    @Override
    public void showDataError(String errMsg) {
        dismissLoading();
        showErrorMsg(errMsg);
        reportError(errMsg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }


    @Override
    public String getBlockStr() {
        return blockStr;
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getBankCardNum() {
        return getArguments().getString("card_num");
    }

    /**
     * The argument value wins; the edit text is used only when the argument is empty and the name
     * row was created. With no argument and no row this returns the argument value as read.
     */
    @Override
    public String getUserName() {
        String userName = getArguments().getString("user_name");
        if (TextUtils.isEmpty(userName) && nameEdit != null) {
            userName = nameEdit.getText().toString().trim();
        }
        return userName;
    }

    @Override
    public String getIdCard() {
        // Same precedence as getUserName: the id_card argument first, the ID row's trimmed text
        // only when that argument is empty.
        String idNum = getArguments().getString("id_card");
        if (TextUtils.isEmpty(idNum) && idCardEdit != null) {
            idNum = idCardEdit.getText().toString().trim();
        }
        return idNum;
    }

    /**
     * Empty when the security code row was never created, which happens when needCvv is false.
     */
    @Override
    public String getSecurityCode() {
        String code = "";
        if (cvvEdit != null) {
            code = cvvEdit.getText().toString().trim();
        }
        return code;
    }

    /**
     * The raw MM/YY text is converted by formatValidity, which may show a format toast as a side
     * effect of this getter.
     */
    @Override
    public String getValidity() {
        String validity = "";
        if (validityEdit != null) {
            validity = validityEdit.getText().toString();
        }
        return formatValidity(validity);
    }

    /**
     * Returns the unmasked prefilled number while it is still held, otherwise whatever is in the
     * box; the delete key and the clear icon empty telNum so typed input is used after an edit.
     */
    @Override
    public String getTelNum() {
        String telNum = "";
        if (!TextUtils.isEmpty(this.telNum)) {
            telNum = this.telNum;
        } else if (telEdit != null) {
            telNum = telEdit.getText().toString().trim();
        }
        return telNum;
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getCardType() {
        return getArguments().getString("card_type");
    }

    @Override
    public String getProtocolName() {
        return getArguments().getString("bank_protocol_name");
    }

    @Override
    public String getProtocolUrl() {
        return getArguments().getString("bank_protocol_url");
    }

    @Override
    public String getAdditionProtocolName() {
        return getArguments().getString("addition_protocol_name");
    }

    @Override
    public String getAdditionProtocolUrl() {
        return getArguments().getString("addition_protocol_url");
    }

    /**
     * Packs the keys returned by verification together with uid, source page and phone into a
     * bind-card bean, serialises it with Gson under json_data, and moves to step 2 with that
     * bundle.
     */
    @Override
    public void toVerifyMsgCodePage(WVerifyUserInfoModel info) {
        //点击手机号绑定卡下一步打点
        reportNextClick();
        dismissLoading();
        FBindBankCardBean bindBankCardBean = new FBindBankCardBean();
        bindBankCardBean.cache_key = info.cache_key;
        bindBankCardBean.order_code = info.order_code;
        bindBankCardBean.trans_seq = info.trans_seq;
        bindBankCardBean.uid = getArguments().getString("uid");
        bindBankCardBean.sms_key = info.sms_key;
        bindBankCardBean.fromPage = getArguments().getString("fromPage");
        // getTelNum supplies the unmasked number here when the prefilled one was kept, not the
        // masked text in the box.
        bindBankCardBean.tel = getTelNum();
        String bundleJsonStr = new Gson().toJson(bindBankCardBean);
        Bundle bundle = new Bundle();
        bundle.putString("json_data", bundleJsonStr);
        goToStep(2, bundle);
    }

    /**
     * Fills the bank row from arguments: the icon only if bank_code is set, the card label only if
     * bank name, card type text and last digits are all present, and the gift line only if
     * has_gift is true and gift_msg is non-empty.
     */
    private void fillBankInfo() {
        LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p1);
        String iconCode = getArguments().getString("bank_code");
        if (!TextUtils.isEmpty(iconCode)) {
            // The icon URL is the bank code appended to a fixed path, and it reaches the loader
            // only through the view tag.
            String imageUrl = "https://pay.example/image/bank_icon/" + iconCode;
            ImageView bankIconView = container.findViewById(R.id.p_w_mid_p);
            bankIconView.setTag(imageUrl);
            ImageLoader2.loadImage(bankIconView);
            bankIconView.setVisibility(View.VISIBLE);
        }

        String bankName = getArguments().getString("bank_name");
        String cardTypeString = getArguments().getString("card_type_string");
        String cardNumLast = getArguments().getString("card_num_last");

        if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(cardTypeString) && !TextUtils.isEmpty(cardNumLast)) {
            // Parts are joined without spaces; for example bank "B", type "Debit" and last digits
            // "1234" give "BDebit(1234)".
            String cardInfo = bankName + cardTypeString + "(" + cardNumLast + ")";
            EditText bankCardName = (EditText) container.findViewById(R.id.p_w_right_p);
            bankCardName.setText(cardInfo);
            // Made non-focusable so the card label cannot be edited.
            bankCardName.setFocusable(false);
        }

        boolean hasGift = getArguments().getBoolean("has_gift");
        String giftMsg = getArguments().getString("gift_msg");
        boolean showGift = hasGift && !TextUtils.isEmpty(giftMsg);
        if (showGift) {
            LinearLayout giftLayout = (LinearLayout) container.findViewById(R.id.p_w_gifts_layout);
            giftLayout.setVisibility(View.VISIBLE);
            TextView giftMsgText = container.findViewById(R.id.p_w_gifts_tv);
            giftMsgText.setText(giftMsg);
        }
    }

    /**
     * Starts the consent tag at false with the unchecked image; each tap flips the tag, swaps the
     * image to match and re-runs updateNextButton.
     */
    private void initProtocolView() {
        protocolLayout = findViewByIdSafe(R.id.protocol_lin);
        protocolCheckBox = (ImageView) findViewByIdSafe(R.id.p_w_protocol_cb);
        protocolCheckBox.setTag(false);
        protocolCheckBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        protocolCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is stored as an Object, so flipping relies on it already holding a
                // Boolean from the line that set it.
                protocolCheckBox.setTag(!(boolean) protocolCheckBox.getTag());
                protocolCheckBox.setBackground((boolean) protocolCheckBox.getTag()
                        ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1)
                        : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
                updateNextButton();
            }
        });
        protocolAgreementText = (TextView) findViewByIdSafe(R.id.protocol_agreement);
        updateProtocol();
    }

    /**
     * With a titled protocol argument the row is shown and consent starts unchecked; otherwise the
     * tag is forced to true and the row hidden, so an absent protocol never blocks Next.
     * applyTheme also calls this, so a theme change resets a ticked box to unchecked.
     */
    private void updateProtocol() {
        final FBankProtocolModel protocoModel = (FBankProtocolModel) getArguments().getSerializable("protocol");
        if (protocoModel != null && !CommonUtils2.isEmptyOrNull(protocoModel.title)) {
            protocolCheckBox.setTag(false);
            protocolCheckBox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
            protocolLayout.setVisibility(View.VISIBLE);
            protocolAgreementText.setTextColor(DeviceInfo.isDarkMode(getContext())
                    ? ContextCompat.getColor(getContext(), R.color.p_color_333333_night)
                    : ContextCompat.getColor(getContext(), R.color.p_color_333333));
            // highlightClickable returns the title with clickable ranges in the highlight colour;
            // each tapped range reports an index that is matched against protocolList.
            protocolAgreementText.setText(SpanUtils.highlightClickable(CommonUtils2.nullToEmpty(protocoModel.title),
                    ContextCompat.getColor(getContext(), DeviceInfo.isDarkMode(getContext()) ? R.color.p_color_FF7E00_night : R.color.p_color_FF7E00),
                    new SpanUtils.SpanClickListener() {
                        @Override
                        public void onSpanClick(SpanUtils.Range2 range2) {
                            String protocolUrl = "";
                            String protocolTitle = "";
                            // Example: with two protocols, range index 1 opens the second entry,
                            // while index 2 or higher leaves the URL empty and the tap does
                            // nothing.
                            int index = range2.getIndex();
                            int protocolSize = protocoModel.protocolList.size();

                            if (index < protocolSize) {
                                protocolTitle = protocoModel.protocolList.get(index).name;
                                protocolUrl = protocoModel.protocolList.get(index).url;
                            } else {
                                protocolTitle = "";
                                protocolUrl = "";
                            }

                            // Entries without a URL are not opened.
                            if (TextUtils.isEmpty(protocolUrl)) {
                                return;
                            }
                            QYPayWebviewBean qypayWebviewBean = new QYPayWebviewBean.Builder()
                                    .setTitle(protocolTitle).setUrl(protocolUrl)
                                    .build();
                            PayBaseInfoUtils.toWebview(getContext(), qypayWebviewBean);
                        }

                        @Override
                        public void onSpanClickWithTags(SpanUtils.Range2 range2, List<String> tags) {

                        }
                    }));
            // LinkMovementMethod is what lets the clickable spans in a TextView receive taps.
            protocolAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            protocolCheckBox.setTag(true);
            protocolLayout.setVisibility(View.GONE);
        }
        // Re-evaluated because the consent tag may have just changed.
        updateNextButton();
    }


    /**
     * Shows the promotion block only when has_off is true, subject is non-empty and both off_price
     * and fee are positive; absent int arguments read as 0 and keep it hidden.
     */
    private void initPromotionView() {
        boolean hasOff = getArguments().getBoolean("has_off");
        int offPrice = getArguments().getInt("off_price");
        int fee = getArguments().getInt("fee");
        String subject = getArguments().getString("subject");

        boolean showPromotion = hasOff && offPrice > 0 && !TextUtils.isEmpty(subject) && fee > 0;
        if (showPromotion) {
            RelativeLayout promotionLayout = (RelativeLayout) findViewByIdSafe(R.id.p_w_pay_promotion_layout);
            promotionLayout.setVisibility(View.VISIBLE);
            TextView productName = (TextView) findViewByIdSafe(R.id.p_w_product_name);
            productName.setText(subject);
            TextView offPriceTv = (TextView) findViewByIdSafe(R.id.p_w_off_price);
            // Both prices pass through priceFormatD2 into string resources containing HTML, which
            // Html.fromHtml turns into styled text.
            String offPriceWithHtml = getString(R.string.p_w_pay_off_price, PriceFormatter.priceFormatD2(offPrice, 1));
            Spanned offPriceSpanned = Html.fromHtml(offPriceWithHtml);
            offPriceTv.setText(offPriceSpanned);
            TextView payPriceTv = (TextView) findViewByIdSafe(R.id.p_w_pay_price);
            String payPriceWithHtml = getString(R.string.p_w_pay_price, PriceFormatter.priceFormatD2(fee, 1));
            Spanned payPriceSpanned = Html.fromHtml(payPriceWithHtml);
            payPriceTv.setText(payPriceSpanned);
        }
    }

    /**
     * When user_name arrives in the arguments the row is hidden and counts as valid, and nameEdit
     * stays null so getUserName and onSaveInstanceState skip it. Otherwise the right icon acts as
     * a clear button while text is present and as an info button while empty.
     */
    private void initNameView() {
        LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p4);
        String userName = getArguments().getString("user_name");
        if (!TextUtils.isEmpty(userName)) {
            nameValid = true;
            container.setVisibility(View.GONE);
        } else {
            TextView nameHintText = (TextView) container.findViewById(R.id.p_w_left_p);
            final ImageView nameClearIcon = (ImageView) container.findViewById(R.id.p_right_iv);
            nameClearIcon.setVisibility(View.VISIBLE);
            nameHintText.setText(getString(R.string.p_w_user_name));
            nameEdit = (EditText) container.findViewById(R.id.p_w_right_p);
            nameEdit.setHint(getString(R.string.p_w_user_name_hint));
            TextWatcherUtil.addLengthWatcher(nameEdit, new InputLengthListener() {
                @Override
                public void onLengthChanged(int length) {
                    nameValid = length > 0;
                    if (nameValid) {
                        nameClearIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.c_p_close_1));
                        // The drawable id is kept in a view tag so applyItemTheme can reload the
                        // same icon for the current theme.
                        nameClearIcon.setTag(R.id.f_drawable_background_res, R.drawable.c_p_close_1);
                    } else {
                        nameClearIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_w_info_1));
                        nameClearIcon.setTag(R.id.f_drawable_background_res, R.drawable.p_w_info_1);
                    }
                    updateNextButton();
                }
            });
            nameClearIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With text the icon clears the field; without text it sends a pingback and
                    // opens the notice explaining why the name is needed.
                    if (nameValid) {
                        nameEdit.setText("");
                    } else {
                        Pingback2.create("t", "20")
                                .addParam("rpage", "input_cardinfo")
                                .addParam("rseat", "info_name")
                                .send();
                        WDialogUtils.showSecurityNoticeDialog(getActivity(),
                                getString(R.string.p_name_instructions),
                                getString(R.string.p_ensure_account_safe),
                                getString(R.string.p_bind_card_of_yourself));
                    }
                }
            });
        }
    }

    /**
     * Shown only when isShowIdCardNum is true; otherwise idCardValid is fixed at true so the
     * hidden row never blocks Next.
     */
    private void initIdCardView() {
        final LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p5);
        if (!getArguments().getBoolean("isShowIdCardNum")) {
            idCardValid = true;
            container.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) container.findViewById(R.id.p_w_left_p);
            textView.setText(getString(R.string.p_w_id_num));
            final ImageView rightIcon = (ImageView) container.findViewById(R.id.p_right_iv);
            rightIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.c_p_close_1));
            rightIcon.setTag(R.id.f_drawable_background_res, R.drawable.c_p_close_1);
            idCardEdit = (EditText) container.findViewById(R.id.p_w_right_p);
            idCardEdit.setHint(getString(R.string.p_w_id_num_hint));
            // Input is capped at 18 characters, and any non-empty text counts as valid; no format
            // check happens here.
            idCardEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            TextWatcherUtil.addLengthWatcher(idCardEdit, new InputLengthListener() {
                @Override
                public void onLengthChanged(int length) {
                    idCardValid = length > 0;
                    if (idCardValid) {
                        // The clear icon appears only while there is text to clear.
                        rightIcon.setVisibility(View.VISIBLE);
                    } else {
                        rightIcon.setVisibility(View.GONE);
                    }
                    updateNextButton();
                }
            });
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pingback2.create("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_clear")
                            .send();
                    idCardEdit.setText("");
                }
            });
        }
    }

    /**
     * needCvv both shows the row and sets cvvRequired; when false, cvvEdit stays null and
     * getSecurityCode returns an empty string.
     */
    private void initCvvView() {
        LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p6);
        cvvRequired = getArguments().getBoolean("needCvv");
        if (cvvRequired) {
            container.setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
            cvvEdit = (EditText) container.findViewById(R.id.p_w_right_p);
            cvvEdit.setHint(getString(R.string.p_w_security_code_hint));
            cvvEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            TextWatcherUtil.addLengthWatcher(cvvEdit, new InputLengthListener() {
                @Override
                public void onLengthChanged(int length) {
                    cvvValid = length > 0;
                    updateNextButton();
                }
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The field holds MM/YY within five characters, and a slash is inserted automatically after
     * the second character.
     */
    private void initExpireView() {
        LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p7);
        expireTimeRequired = getArguments().getBoolean("needExpireTime");
        if (expireTimeRequired) {
            container.setVisibility(View.VISIBLE);
            ((TextView) container.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
            validityEdit = (EditText) container.findViewById(R.id.p_w_right_p);
            validityEdit.setHint(getString(R.string.p_w_validity_hint));
            validityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Captured before the change so onTextChanged knows whether a slash already
                    // existed. Example: deleting from "12/" leaves "12", but the old text had a
                    // slash, so none is re-added and the user can erase past it.
                    shouldAddSlash = !s.toString().contains("/");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any non-empty text counts as valid; the format is only checked later by
                    // formatValidity.
                    validityValid = !TextUtils.isEmpty(s.toString());
                    updateNextButton();
                    // Example: typing "1" then "2" gives "12" with no earlier slash, so the text
                    // becomes "12/" and the cursor moves to the end. The nested setText re-enters
                    // this method at length 3, so the append does not repeat.
                    if (s.length() == 2 && shouldAddSlash) {
                        String nextText = s.toString() + "/";
                        validityEdit.setText(nextText);
                        validityEdit.setSelection(nextText.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the prefilled phone, shows it masked and sets the row up so the icon clears the field
     * when it has text or opens the reserved-phone notice when it is empty.
     */
    private void initTelView() {
        telNum = getArguments().getString("telphoneNum");
        LinearLayout container = (LinearLayout) findViewByIdSafe(R.id.p_w_verify_user_info_p8);
        TextView telLeftText = (TextView) container.findViewById(R.id.p_w_left_p);
        final ImageView telClearIcon = (ImageView) container.findViewById(R.id.p_right_iv);
        telClearIcon.setVisibility(View.VISIBLE);
        telLeftText.setText(getString(R.string.p_w_telphone));
        telEdit = (EditText) container.findViewById(R.id.p_w_right_p);
        telEdit.setHint(getString(R.string.p_w_telphone_hint));
        // At most 11 digits; the delete handler below checks for the same length.
        telEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        telEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextWatcherUtil.addLengthWatcher(telEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                telValid = length > 0;
                if (telValid) {
                    telClearIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.c_p_close_1));
                    telClearIcon.setTag(R.id.f_drawable_background_res, R.drawable.c_p_close_1);
                } else {
                    telClearIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_w_info_1));
                    telClearIcon.setTag(R.id.f_drawable_background_res, R.drawable.p_w_info_1);
                }
                updateNextButton();
            }
        });
        telEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 删除键一次清空完整的手机号
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Any 11-character content, whether the masked prefill or a fully typed
                    // number, is wiped with one delete press; shorter text falls through to return
                    // false and deletes one character normally.
                    if (telEdit != null && telEdit.getText().toString().trim().toCharArray().length == 11) {
                        telEdit.setText("");
                        telNum = "";
                        defaultPhoneDeleted = true;
                        // Returning true consumes the key so the normal one-character delete does
                        // not also run.
                        return true;
                    }
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(this.telNum)) {
            // Only the masked form is displayed; the real number stays in telNum for getTelNum.
            telEdit.setText(WDesensitizeUtils.desensitizeTelephone(this.telNum));
            telClearIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.c_p_close_1));
            // Set directly so the prefilled number counts as valid for Next.
            telValid = true;
        }
        telClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (telValid) {
                    Pingback2.create("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_clear")
                            .send();
                    // Clearing both the text and telNum, and recording it, makes getTelNum read
                    // the edit box from now on.
                    telEdit.setText("");
                    telNum = "";
                    defaultPhoneDeleted = true;
                } else {
                    Pingback2.create("t", "20")
                            .addParam("rpage", "input_cardinfo")
                            .addParam("rseat", "info_phoneno")
                            .send();
                    com.velreren.financesdk.forpay.analytics.PingbackSender.sendPingbackWithTwoValues("pay_input_cardinfo", "input_cardinfo", "info_phoneno");
                    View securityNoticeView = LayoutInflater.from(getActivity()).inflate(R.layout.f_p_w_special_security_notice_layout,
                            null);
                    WDialogUtils.showSecurityNoticeDialog(getActivity(),
                            getString(R.string.p_telephone_num_instructions),
                            getString(R.string.p_reserve_telephone_num),
                            getString(R.string.p_update_telephone_num),
                            R.layout.f_p_w_special_security_notice_layout);
                    applyDialogTheme(securityNoticeView, getActivity());
                }
            }
        });
    }

    /**
     * Builds every input row before calling super.onViewCreated; initProtocolView runs ahead of
     * the rows whose watchers call updateNextButton, which unboxes the checkbox tag.
     */
    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        initNameView();
        initProtocolView();
        initIdCardView();
        initCvvView();
        initExpireView();
        initTelView();
        super.onViewCreated(contentView, savedInstanceState);
    }

    /**
     * Example: card_type "1" with an empty user_name gives "debit&authN"; any other card type with
     * a name supplied gives "credit&authY".
     */
    private String buildBlock() {
        return (TextUtils.equals(getCardType(), "1") ? "debit" : "credit")
                + "&" + (TextUtils.isEmpty(getArguments().getString("user_name")) ? "authN" : "authY");
    }

    // 有效期由 MM/YY 转为 YYMM
    private String formatValidity(String validity) {
        // Empty input is returned unchanged without a toast.
        if (!TextUtils.isEmpty(validity)) {
            // Example: "08/27" splits into "08" and "27" and becomes "2708". "00/00" and text that
            // does not split into two parts, such as "0827" or "08/", show a toast, yet the
            // original text is still returned.
            if (validity.length() <= 5 && validity.length() >= 0 && !validity.equals("00/00")) {
                String[] timeArr = validity.split("/");
                if (timeArr.length == 2) {
                    validity = timeArr[1] + timeArr[0];
                } else {
                    ToastUtils.show(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils.show(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }

    /**
     * Passing null builds a default presenter bound to this view.
     */
    @Override
    public void setPresenter(IVerifyUserInfoPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new WVerifyUserInfoPresenter(getActivity(), this);
        }
    }

    /**
     * Reports time on page through both pingback channels when the fragment stops.
     */
    private void reportPageOut() {
        Pingback2.create("t", "22")
                .addParam("rpage", "input_cardinfo_out")
                .addParam("rtime", Long.toString(stayTime))
                .send();
        com.velreren.financesdk.forpay.analytics.PingbackSender.sendPingbackWithCount(
                "pay_input_cardinfo", stayTime);
    }

    private void reportNextClick() {
        Pingback2.create("t", "20")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "next")
                .send();
        com.velreren.financesdk.forpay.analytics.PingbackSender
                .sendPingbackWithTwoValues("pay_input_cardinfo", "input_cardinfo", "next");
    }

    private void reportBackClick() {
        Pingback2.create("t", "20")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "back")
                .send();
        com.velreren.financesdk.forpay.analytics.PingbackSender
                .sendPingbackWithTwoValues("pay_input_cardinfo", "input_cardinfo", "back");
    }

    /**
     * Reports autophone_Y while a prefilled phone is still held in telNum, so after the user
     * clears it later resumes report autophone_N.
     */
    private void reportAutoPhone() {
        String autoPhoneState = "";
        if (!TextUtils.isEmpty(this.telNum)) {
            autoPhoneState = "autophone_Y";
        } else {
            autoPhoneState = "autophone_N";
        }

        Pingback2.create("t", "22")
                .addParam("rpage", "input_cardinfo")
                .addParam("block", blockStr)
                .addParam("mcnt", autoPhoneState)
                .send();
        // The same state is sent through the second channel as a stat entry on top of the common
        // parameters.
        Map<String, String> paramMap = com.velreren.financesdk.forpay.analytics.PingbackSender.buildCommonParams();
        paramMap.put("stat", autoPhoneState);
        com.velreren.financesdk.forpay.analytics.PingbackSender
                .sendFullPingback("22",
                        "pay_input_cardinfo",
                        blockStr, "", paramMap);
    }

    private void reportError(String errMsg) {
        // An empty message is replaced with a fixed default so the error pingbacks never carry an
        // empty value.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "The info of the bank card is wrong";
        }
        Pingback2.create("t", "21")
                .addParam("rpage", "input_cardinfo")
                .addParam("rseat", "error_msg")
                .addParam("mcnt", errMsg)
                .send();
        Map<String, String> paramMap = com.velreren.financesdk.forpay.analytics.PingbackSender.buildCommonParams();
        paramMap.put("err_msg", errMsg);
        com.velreren.financesdk.forpay.analytics.PingbackSender
                .sendFullPingback("21",
                        "pay_input_cardinfo",
                        "input_cardinfo", "error_msg", paramMap);
    }

    /**
     * Same handling as onDoBack: leave the page, then send the back-click pingback.
     */
    @Override
    public void onBackIntercepted() {
        doback();
        reportBackClick();
    }

    /**
     * The four branches reduce to: name, ID, phone and consent must all be valid, plus cvvValid
     * when cvvRequired and validityValid when expireTimeRequired. Example: with needCvv true and
     * needExpireTime false, an empty expiry does not stop Next. Does nothing while nextButton is
     * unset.
     */
    private void updateNextButton() {
        if (nextButton != null) {
            if (cvvRequired && expireTimeRequired) {
                if (nameValid && idCardValid && telValid && (boolean) protocolCheckBox.getTag() && cvvValid && validityValid) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

            } else if (cvvRequired && !expireTimeRequired) {
                if (nameValid && idCardValid && telValid && (boolean) protocolCheckBox.getTag() && cvvValid) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (!cvvRequired && expireTimeRequired) {
                if (nameValid && idCardValid && telValid && (boolean) protocolCheckBox.getTag() && validityValid) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }

            } else {
                if (nameValid && idCardValid && telValid && (boolean) protocolCheckBox.getTag()) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
            // The style is derived from the final enabled state so the look always matches whether
            // taps are accepted.
            if (nextButton.isEnabled()) {
                ThemeUtil.setEnabledStyle(nextButton, getActivity());
            } else {
                ThemeUtil.setDisabledStyle(nextButton, getActivity());
            }

        }
    }

    /**
     * Recolours every section for the current mode, then re-runs updateProtocol to recolour the
     * protocol text; that also resets consent to unchecked and re-evaluates Next.
     */
    @Override
    protected void applyTheme(boolean isNightMode) {
        super.applyTheme(isNightMode);
        findViewByIdSafe(R.id.root_layout).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));

        applyTitleTheme(isNightMode, findViewByIdSafe(R.id.p_w_title_layout));

        TextView productName = (TextView) (findViewByIdSafe(R.id.p_w_product_name));
        productName.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        TextView offPriceTv = (TextView) (findViewByIdSafe(R.id.p_w_off_price));
        offPriceTv.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        TextView payPriceTv = (TextView) (findViewByIdSafe(R.id.p_w_pay_price));
        payPriceTv.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_FF6100));
        findViewByIdSafe(R.id.divider_line_product_name).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_EDEDED));

        // Rows are themed whether shown or hidden, each through the same item routine.
        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p1));
        TextView inputTipTv = (TextView) findViewByIdSafe(R.id.p_w_input_tip_tv);
        inputTipTv.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));

        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p4));
        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p5));
        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p6));
        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p7));
        applyItemTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_p8));

        ThemeUtil.applyButtonTheme(getContext(), findViewByIdSafe(R.id.p_w_verify_user_info_next));
        ThemeUtil.applyNoticeTheme(getContext(), findViewByIdSafe(R.id.p_security_notice_layout));

        updateProtocol();
    }

    /**
     * Reapplies colours and reloads the right icon from the resource id saved in its tag, falling
     * back to the info icon when no id was saved there.
     */
    private void applyItemTheme(Context context, View itemView) {
        itemView.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.white));

        TextView leftText = (TextView) itemView.findViewById(R.id.p_w_left_p);
        leftText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));

        EditText rightEdit = (EditText) itemView.findViewById(R.id.p_w_right_p);
        rightEdit.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        rightEdit.setHintTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_999999));

        ImageView rightIcon = itemView.findViewById(R.id.p_right_iv);
        Object drawableObj = rightIcon.getTag(R.id.f_drawable_background_res);
        // The instanceof check already rejects null, and it keeps a non-Integer tag from being
        // cast.
        if (drawableObj != null && drawableObj instanceof Integer) {
            int drawableId = (int) drawableObj;
            rightIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(context, drawableId));
        } else {
            rightIcon.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_info_1));
        }

        TextView cardTypeText = (TextView) itemView.findViewById(R.id.p_w_card_type_tv);
        cardTypeText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));
        ImageView cardTypeImage = (ImageView) itemView.findViewById(R.id.p_w_card_icon_img);
        cardTypeImage.setImageDrawable(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_default_bank_card_icon));
        TextView giftText = (TextView) itemView.findViewById(R.id.p_w_gifts_tv);
        giftText.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_FF7E00));
        View dividerLine = itemView.findViewById(R.id.p_w_edit_item_divider_line);
        dividerLine.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.p_color_EDEDED));
    }

    /**
     * Any exception while finding or colouring the dialog views is swallowed, so it never reaches
     * the click handler that calls this.
     */
    private void applyDialogTheme(View dialogView, Context context) {
        try {
            View dividerView = dialogView.findViewById(R.id.divider_view);
            dividerView.setBackgroundColor(FDarkThemeAdapter.getColor(context, R.color.f_p_common_divider_view));

            View rootContainer = dialogView.findViewById(R.id.root_container);
            rootContainer.setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_draw_10dp_white));
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.p_dialog_title);
            dialogTitle.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));

            View messageIconDot1 = dialogView.findViewById(R.id.icon_dialog_content1);
            messageIconDot1.setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_draw_circle_dot_d7d7d7));

            TextView messageTv1 = (TextView) dialogView.findViewById(R.id.p_dialog_content1);
            messageTv1.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));

            View messageIconDot2 = dialogView.findViewById(R.id.icon_dialog_content2);
            messageIconDot2.setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_w_draw_circle_dot_d7d7d7));
            TextView messageTv2 = (TextView) dialogView.findViewById(R.id.p_dialog_content2);
            messageTv2.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_333333));

            TextView gotItButton = (TextView) dialogView.findViewById(R.id.p_i_known);
            gotItButton.setTextColor(FDarkThemeAdapter.getColor(context, R.color.p_color_FE7E00));
            dialogView.findViewById(R.id.p_i_known).setBackground(FDarkThemeAdapter.getDrawable(context, R.drawable.p_draw_10dp_white));
        } catch (Exception e) {
        }
    }

    /**
     * Saves text only for rows that were created; hidden rows have null edits and are skipped. The
     * phone is saved as displayed, which is the masked form when the prefill was kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("isDeleteDefaultPhoneNum", defaultPhoneDeleted);
            if (nameEdit != null) {
                outState.putString("name", nameEdit.getText().toString());
            }
            if (idCardEdit != null) {
                outState.putString("id", idCardEdit.getText().toString());
            }
            if (cvvEdit != null) {
                outState.putString("code", cvvEdit.getText().toString());
            }
            if (validityEdit != null) {
                outState.putString("validity", validityEdit.getText().toString());
            }
            if (telEdit != null) {
                outState.putString("tel", telEdit.getText().toString());
            }
        }
    }

    /**
     * Runs after onViewCreated has rebuilt the rows and re-read telNum from the arguments, so
     * clearing telNum here keeps a deleted prefill from coming back; each created row then gets
     * its saved text.
     */
    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        if (savedState != null) {
            defaultPhoneDeleted = savedState.getBoolean("isDeleteDefaultPhoneNum");
            if (defaultPhoneDeleted) {
                telNum = "";
            }
            if (nameEdit != null) {
                nameEdit.setText(savedState.getString("name"));
            }
            if (idCardEdit != null) {
                idCardEdit.setText(savedState.getString("id"));
            }
            if (cvvEdit != null) {
                cvvEdit.setText(savedState.getString("code"));
            }
            if (validityEdit != null) {
                validityEdit.setText(savedState.getString("validity"));
            }
            if (telEdit != null) {
                telEdit.setText(savedState.getString("tel"));
            }
        }
    }

    /**
     * blockStr needs only the arguments, so it is built here, before the view exists and before
     * the presenter can ask for it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockStr = buildBlock();
    }
}
