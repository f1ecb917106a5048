/*
 * Runs the real-name verification step of binding a bank card. It reads card, order, promotion and
 * protocol data from the fragment arguments, hides any identity field whose value was already
 * passed in, and shows the security-code and expiry fields only when the arguments ask for them.
 * Text watchers and the protocol checkbox each set one boolean flag, and every change re-runs one
 * check that enables the next button only when all required flags are true. The presenter handles
 * the clicks and pulls the typed values back through the getters. On success it opens the SMS code
 * step with the returned keys.
 */
package org.velreren.android.video.pay.wallet.bankcard.states;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.tools.PayPriceTools;
import org.velreren.android.video.pay.wallet.bankcard.base.WBankCardBaseFragment;
import org.velreren.android.video.pay.wallet.bankcard.contracts.IVerifyUserInfoContract;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifySmsCodePresenter;
import org.velreren.android.video.pay.wallet.bankcard.presenters.WVerifyUserInfoPresenter;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.net.Request;

/**
 * * 绑定银行卡【实名认证页面】* *
 */
public class WVerifyUserInfoState extends WBankCardBaseFragment implements IVerifyUserInfoContract.IView {
    /**
     * True also while the protocol area is hidden, so a missing protocol never blocks the next
     * button.
     */
    private boolean chekcBoxFlag = true;// 协议地址显示时，默认同意协议
    /**
     * Each of these flags is true once its field is non-empty, or once the value came in the
     * arguments and the field was hidden.
     */
    private boolean userNameFlag;// 用户名标记位
    private boolean idNumFlag;// 用户身份证号码标记位
    private boolean securityCodeFlag;// 安全码标记位
    private boolean validityFlag;// 有效期标记位
    private boolean telphoneNumFlag;// 手机号码标记位
    /**
     * Read from the arguments in the init methods; they choose which branch of setNextTvClickable
     * applies.
     */
    private boolean needCvv;// 是否需要安全码
    private boolean needExpireTime;// 是否需要有效期
    // 用于有效期输入框左右键删除时，无需添加斜杠
    private boolean shouldAdd = true;
    private EditText userNameEdt;// 用户名编辑框
    private EditText idNumEdt;// 身份证号码
    private EditText securityCodeEdt;// 安全码
    private EditText validityEdt;// 有效期
    private EditText telphoneNumEdt;
    /**
     * Receives the next-button and protocol clicks and reads the form through the getters below.
     */
    private IVerifyUserInfoContract.IPresenter iPresenter;
    private TextView nextTv;

    @Override
    public void setPresenter(IVerifyUserInfoContract.IPresenter presenter) {
        // A null presenter gets a default one built on this view, so initView can rely on
        // iPresenter when it wires the click listeners.
        if (presenter != null) {
            iPresenter = presenter;
        } else {
            iPresenter = new WVerifyUserInfoPresenter(getActivity(), this);
        }
    }

    @Override
    public void showDataError(String e) {
        // The loading state is closed before the error shows, so a failed request does not leave
        // the dialog up.
        dismissLoading();
        showErrorMsg(e);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setRequest(Request<? extends PayBaseModel> request) {
        // Kept in the base-class field mRequest.
        mRequest = request;
    }

    @Override
    public void onDoBack() {
        doback();
    }

    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }

    @Override
    public String getUid() {
        return getArguments().getString("uid");
    }

    @Override
    public String getUserName() {
        // A name passed in the arguments wins; the edit box is read only when none was given,
        // because it exists only in that case.
        String name = getArguments().getString("user_name");
        if (TextUtils.isEmpty(name) && userNameEdt != null) {
            name = userNameEdt.getText().toString().trim();
        }
        return name;
    }

    @Override
    public String getBankCardNum() {
        return getArguments().getString("card_num");
    }

    @Override
    public String getCardType() {
        return getArguments().getString("card_type");
    }

    @Override
    public String getTelNum() {
        // The phone field is always built in onViewCreated; the empty string covers calls made
        // before that.
        if (telphoneNumEdt != null) {
            return telphoneNumEdt.getText().toString().trim();
        }
        return "";
    }

    @Override
    public String getIdCard() {
        // Same order as getUserName: the argument first, then the typed value.
        String id = getArguments().getString("id_card");
        if (TextUtils.isEmpty(id) && idNumEdt != null) {
            id = idNumEdt.getText().toString().trim();
        }
        return id;
    }

    @Override
    public String getValidity() {
        String validity = "";
        if (validityEdt != null) {
            // Not trimmed, so a space makes the checks in checkAndReform fail and that toast is
            // shown.
            validity = validityEdt.getText().toString();
        }
        // The presenter gets the reordered value, e.g. "08/27" becomes "2708".
        return checkAndReform(validity);
    }

    @Override
    public String getSecurityCode() {
        if (securityCodeEdt != null) {
            return securityCodeEdt.getText().toString().trim();
        }
        return "";
    }

    @Override
    public void toVerifyMsgCodePage(WVerifyUserInfoModel model) {
        // Clears the loading state started by showLoading before this page is replaced.
        dismissLoading();
        WVerifySmsCodeState wVerifySmsCodeState = new WVerifySmsCodeState();
        // The new presenter is built on the SMS state and not kept here.
        new WVerifySmsCodePresenter(getActivity(), wVerifySmsCodeState);
        Bundle verifySmdCodeBundle = new Bundle();
        // Keys from the server response go to the next step together with this page's uid, source
        // page and the typed phone number.
        verifySmdCodeBundle.putString("cache_key", model.cache_key);
        verifySmdCodeBundle.putString("order_code", model.order_code);
        verifySmdCodeBundle.putString("trans_seq", model.trans_seq);
        verifySmdCodeBundle.putString("uid", getArguments().getString("uid"));
        verifySmdCodeBundle.putString("sms_key", model.sms_key);
        verifySmdCodeBundle.putString("fromPage", getArguments().getString("fromPage"));
        verifySmdCodeBundle.putString("tel", getTelNum());
        wVerifySmsCodeState.setArguments(verifySmdCodeBundle);
        // The two flags are passed to the base-class replace method as given.
        replaceContainerFragmemt(wVerifySmsCodeState, true, false);
    }

    @Override
    public String getProtocolUrl() {
        return getArguments().getString("bank_protocol_url");
    }

    @Override
    public String getProtocolName() {
        return getArguments().getString("bank_protocol_name");
    }

    @Override
    public String getAdditionProtocolUrl() {
        return getArguments().getString("addition_protocol_url");
    }

    @Override
    public String getAdditionProtocolName() {
        return getArguments().getString("addition_protocol_name");
    }

    /**
     * Refills only the fields that exist, so hidden fields keep no typed text.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null) {
            if (userNameEdt != null) {
                // These keys must match the ones written in onSaveState.
                userNameEdt.setText(savedInstanceState.getString("name"));
            }
            if (idNumEdt != null) {
                idNumEdt.setText(savedInstanceState.getString("id"));
            }
            if (securityCodeEdt != null) {
                securityCodeEdt.setText(savedInstanceState.getString("code"));
            }
            if (validityEdt != null) {
                validityEdt.setText(savedInstanceState.getString("validity"));
            }
            if (telphoneNumEdt != null) {
                telphoneNumEdt.setText(savedInstanceState.getString("tel"));
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Stores the raw text of every field that was built, including the expiry slash;
        // onRestoreState reads the same keys back.
        super.onSaveState(outState);
        if (outState != null) {
            if (userNameEdt != null) {
                outState.putString("name", userNameEdt.getText().toString());
            }
            if (idNumEdt != null) {
                outState.putString("id", idNumEdt.getText().toString());
            }
            if (securityCodeEdt != null) {
                outState.putString("code", securityCodeEdt.getText().toString());
            }
            if (validityEdt != null) {
                outState.putString("validity", validityEdt.getText().toString());
            }
            if (telphoneNumEdt != null) {
                outState.putString("tel", telphoneNumEdt.getText().toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_verify_user_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fields are built after the base setup and in a fixed order; each watcher can call
        // setNextTvClickable right away.
        super.onViewCreated(view, savedInstanceState);
        initUserNameView();
        initIDNumView();
        initSecurityCodeView();
        initValidityView();
        initTelphoneNumView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a page-view event for the card-info input page on each resume.
        PayPingbackHelper.add("t", "22").add("rpage", "input_cardinfo").send();
        // Re-checks the button after a resume, when restored or pre-filled values may already meet
        // the rules.
        setNextTvClickable();
    }

    @Override
    protected void initView() {
        super.initView();
        // The shared title view gets the presenter too.
        initTitleView(iPresenter, getString(R.string.p_w_verify_bank_card_num));
        nextTv = (TextView) findViewById(R.id.p_w_verify_user_info_next);
        // Starts disabled; only setNextTvClickable enables it.
        nextTv.setEnabled(false);
        nextTv.setOnClickListener(iPresenter.getClickListen());
        // Protocol setup comes after the button and needs iPresenter for its click listener.
        initProInfo();
        initBankCardView();
        initProtocolView();
    }

    /**
     * 产品信息展示
     */
    private void initProInfo() {
        // Missing arguments read as false, 0 or null, so the promotion area stays hidden unless
        // all four values are present.
        boolean hasOff = getArguments().getBoolean("has_off");
        int offPrice = getArguments().getInt("off_price");
        int fee = getArguments().getInt("fee");
        String subject = getArguments().getString("subject");
        // All four must hold, e.g. has_off true, off_price 500, fee 0 hides the area because fee
        // is not above zero.
        boolean shouldShowProInfo = hasOff && offPrice > 0 && !TextUtils.isEmpty(subject) && fee > 0;
        if (shouldShowProInfo) {
            RelativeLayout pro_info_layout = (RelativeLayout) findViewById(R.id.p_w_pay_promotion_layout);
            pro_info_layout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.p_w_product_name)).setText(subject);
            ((TextView) findViewById(R.id.p_w_off_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_off_price,
                    PayPriceTools.priceFormatD2(offPrice, 1))));
            ((TextView) findViewById(R.id.p_w_pay_price)).setText(Html.fromHtml(getString(R.string.p_w_pay_price,
                    PayPriceTools.priceFormatD2(fee, 1))));

        }
    }

    /**
     * 初始化银行卡信息视图
     */
    private void initBankCardView() {
        // Layout block holding the bank icon, the card summary and the gift row.
        LinearLayout bank_card_info_layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p1);
        // 显示银行图标、名称、银行卡类型、银行卡号
        // 以图片形式显示银行卡图标
        String bankCode = getArguments().getString("bank_code");
        if (!TextUtils.isEmpty(bankCode)) {
            // The bank code is appended to a fixed base path to give the icon address, which is
            // stored as the view's tag for ImageLoader.
            String bankIconUrl = String.format("https://pay.host.example/image/bank_icon/%s", bankCode);
            ImageView bankIconImg = (ImageView) bank_card_info_layout.findViewById(R.id.p_w_mid_p);
            bankIconImg.setTag(bankIconUrl);
            ImageLoader.loadImage(bankIconImg);
            bankIconImg.setVisibility(View.VISIBLE);
        }
        String bankName = getArguments().getString("bank_name");
        String cardTypeString = getArguments().getString("card_type_string");
        String cardNumLast = getArguments().getString("card_num_last");
        // The summary shows only when all three parts exist, e.g. a bank name, a card type and
        // last digits "1234" give name + type + "(1234)".
        if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(cardTypeString) && !TextUtils.isEmpty(cardNumLast)) {
            String bank_info = bankName + cardTypeString + "(" + cardNumLast + ")";
            EditText bankInfoEdt = (EditText) bank_card_info_layout.findViewById(R.id.p_w_right_p);
            bankInfoEdt.setText(bank_info);
            // Shown in an edit box but not focusable, so it works as a label.
            bankInfoEdt.setFocusable(false);
        }

        // 礼品信息
        boolean hasGift = getArguments().getBoolean("has_gift");
        String giftMsg = getArguments().getString("gift_msg");
        // A gift flag without a message keeps the gift row hidden.
        boolean shouldShowGiftInfo = hasGift && !TextUtils.isEmpty(giftMsg);
        if (shouldShowGiftInfo) {
            LinearLayout giftLayout = (LinearLayout) bank_card_info_layout.findViewById(R.id.p_w_gifts_layout);
            giftLayout.setVisibility(View.VISIBLE);
            ((TextView) bank_card_info_layout.findViewById(R.id.p_w_gifts_tv)).setText(giftMsg);
        }
    }

    /**
     * 初始化用户名视图
     */
    private void initUserNameView() {
        LinearLayout user_name_layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p4);
        String userNameStr = getArguments().getString("user_name");
        // A name from the arguments hides the row and marks the flag done, leaving userNameEdt
        // null.
        if (!TextUtils.isEmpty(userNameStr)) {
            userNameFlag = true;
            user_name_layout.setVisibility(View.GONE);
        } else {
            ((TextView) user_name_layout.findViewById(R.id.p_w_left_p))
                    .setText(getString(R.string.p_w_user_name));
            userNameEdt = (EditText) user_name_layout.findViewById(R.id.p_w_right_p);
            userNameEdt.setHint(getString(R.string.p_w_user_name_hint));
            // 根据输入框的文字改变按钮是否可用
            WTextWatcherUtils.textWatcherListener(userNameEdt, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int length) {
                    // Any non-empty length counts; no format check here.
                    userNameFlag = length > 0;
                    setNextTvClickable();
                }
            });
        }
    }

    /**
     * 初始化身份证号码视图
     */
    private void initIDNumView() {
        LinearLayout id_num_layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p5);
        String idNumStr = getArguments().getString("id_card");
        // A passed ID number hides the row and leaves idNumEdt null, as for the user name.
        if (!TextUtils.isEmpty(idNumStr)) {
            idNumFlag = true;
            id_num_layout.setVisibility(View.GONE);
        } else {
            ((TextView) id_num_layout.findViewById(R.id.p_w_left_p)).setText(
                    getString(R.string.p_w_id_num));
            idNumEdt = (EditText) id_num_layout.findViewById(R.id.p_w_right_p);
            idNumEdt.setHint(getString(R.string.p_w_id_num_hint));
            // 根据输入框的文字改变按钮是否可用
            WTextWatcherUtils.textWatcherListener(idNumEdt, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int length) {
                    // Any non-empty text counts; the number is not checked here.
                    idNumFlag = length > 0;
                    setNextTvClickable();
                }
            });
        }
    }

    /**
     * 初始化安全码
     */
    private void initSecurityCodeView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p6);
        // When false the row is hidden and securityCodeEdt stays null, so getSecurityCode returns
        // an empty string.
        needCvv = getArguments().getBoolean("needCvv");
        if (needCvv) {
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
            securityCodeEdt = (EditText) layout.findViewById(R.id.p_w_right_p);
            securityCodeEdt.setHint(getString(R.string.p_w_security_code_hint));
            // Numeric keyboard only; length is not limited here.
            securityCodeEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
            WTextWatcherUtils.textWatcherListener(securityCodeEdt, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int length) {
                    securityCodeFlag = length > 0;
                    setNextTvClickable();
                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化卡片有效期
     */
    private void initValidityView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p7);
        // When false the row is hidden, validityEdt stays null and getValidity returns an empty
        // string.
        needExpireTime = getArguments().getBoolean("needExpireTime");
        if (needExpireTime) {
            layout.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
            validityEdt = (EditText) layout.findViewById(R.id.p_w_right_p);
            validityEdt.setHint(getString(R.string.p_w_validity_hint));
            // Five characters fit "MM/YY", including the auto-added slash.
            validityEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            validityEdt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any text at all, even a single digit, sets the flag; format is checked later
                    // in checkAndReform.
                    validityFlag = !TextUtils.isEmpty(s.toString());
                    setNextTvClickable();
                    // Typing "1" then "2" gives "12", which becomes "12/" with the cursor at the
                    // end. setText runs this watcher again, but then the text has three
                    // characters, so no second slash is added.
                    if (s.length() == 2 && shouldAdd) {
                        s = s.toString() + "/";
                        validityEdt.setText(s);
                        validityEdt.setSelection(s.length());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Deleting from "12/" leaves "12": the old text had a slash, so shouldAdd is
                    // false and the slash is not added back.
                    shouldAdd = !s.toString().contains("/");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化手机号码视图
     */
    private void initTelphoneNumView() {
        LinearLayout telphone_num_layout = (LinearLayout) findViewById(R.id.p_w_verify_user_info_p8);
        ((TextView) telphone_num_layout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_telphone));
        // Always shown and required, unlike the fields that can be hidden.
        telphoneNumEdt = (EditText) telphone_num_layout.findViewById(R.id.p_w_right_p);
        telphoneNumEdt.setHint(getString(R.string.p_w_telphone_hint));
        // Input is capped at 11 digits; shorter numbers still set the flag.
        telphoneNumEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        telphoneNumEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        WTextWatcherUtils.textWatcherListener(telphoneNumEdt, new IWEdtWatcherCallback() {
            @Override
            public void getTextCount(int length) {
                telphoneNumFlag = length > 0;
                setNextTvClickable();
            }
        });
    }

    /**
     * 初始化协议视图
     */
    private void initProtocolView() {
        // The same argument keys back getProtocolUrl and getProtocolName, which the presenter can
        // use on click.
        String bank_protocol_url = getArguments().getString(
                "bank_protocol_url");
        String bank_protocol_name = getArguments().getString(
                "bank_protocol_name");

        // The literal string "null" counts as missing, next to null or empty values. The URL goes
        // through BaseCoreUtil.isEmpty while the name uses TextUtils.
        boolean shouldShowProtocolTv = !BaseCoreUtil.isEmpty(bank_protocol_url)
                && !TextUtils.isEmpty(bank_protocol_name) && !"null".equals(bank_protocol_url)
                && !"null".equals(bank_protocol_name);
        LinearLayout protocol_layout = (LinearLayout) findViewById(R.id.p_w_protocol_layout);
        if (shouldShowProtocolTv) {
            protocol_layout.setVisibility(View.VISIBLE);
            CheckBox agreeCb = (CheckBox) findViewById(R.id.p_w_verify_user_info_protocol_cb);
            // The flag follows the checkbox from now on; until the first change it keeps its
            // default of true.
            agreeCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    chekcBoxFlag = isChecked;
                    setNextTvClickable();
                }
            });
            TextView protocolTv = (TextView) findViewById(R.id.p_w_verify_user_info_protocol_tv);
            protocolTv.setText(getString(R.string.p_w_wallet_protocol, bank_protocol_name));
            // The same presenter listener as the next button gets this click; it has to tell the
            // views apart itself.
            protocolTv.setOnClickListener(iPresenter.getClickListen());
            protocolTv.setVisibility(View.VISIBLE);

            String addition_protocol_url = getArguments().getString("addition_protocol_url");
            String addition_protocol_name = getArguments().getString("addition_protocol_name");
            // The extra protocol is checked only inside the main protocol branch, so it never
            // shows without the main one.
            boolean showAdditionProtocol = !TextUtils.isEmpty(addition_protocol_url) && !TextUtils.isEmpty(
                    addition_protocol_name) && !"null".equals(addition_protocol_url) && !"null".equals(
                    addition_protocol_name);
            if (showAdditionProtocol) {
                TextView additionProtocol = (TextView) findViewById(R.id.p_w_bank_protocol_tv);
                additionProtocol.setText(getString(R.string.p_w_bank_protocol, addition_protocol_name));
                additionProtocol.setOnClickListener(iPresenter.getClickListen());
                additionProtocol.setVisibility(View.VISIBLE);
            }
        } else {
            protocol_layout.setVisibility(View.GONE);
            // A hidden protocol must not block the button, so the flag is forced to true.
            chekcBoxFlag = true;
        }
    }

    /**
     * 判断按钮是否可点击
     */
    private void setNextTvClickable() {
        // Null until initView assigns the button; calls made before that change nothing.
        if (nextTv != null) {
            // The four branches differ only in whether the security-code and expiry flags are
            // required. For example, with needCvv false and needExpireTime true, name, ID, phone,
            // agreement and expiry must all be true.
            if (needCvv && needExpireTime) {
                if (userNameFlag&& idNumFlag && telphoneNumFlag && chekcBoxFlag && securityCodeFlag && validityFlag) {
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setEnabled(false);
                }
            } else if (needCvv && !needExpireTime) {
                if (userNameFlag&& idNumFlag && telphoneNumFlag && chekcBoxFlag && securityCodeFlag) {
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setEnabled(false);
                }
            } else if (!needCvv && needExpireTime) {
                if (userNameFlag&& idNumFlag && telphoneNumFlag && chekcBoxFlag && validityFlag) {
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setEnabled(false);
                }
            } else {
                if (userNameFlag&& idNumFlag && telphoneNumFlag && chekcBoxFlag) {
                    nextTv.setEnabled(true);
                } else {
                    nextTv.setEnabled(false);
                }
            }
        }
    }

    /**
     * 格式化有效期（MM/YY 转为 YYMM），格式不对时提示
     */
    @SuppressWarnings("ConstantConditions")
    private String checkAndReform(String validity) {
        // Empty input is returned as-is with no message.
        if (!TextUtils.isEmpty(validity)) {
            // "00/00" and texts longer than five characters show the format toast and come back
            // unchanged.
            if (validity.length() <= 5 && validity.length() >= 0 && !validity.equals("00/00")) {
                // The year part goes in front of the month part. "08/27" splits to ["08", "27"]
                // and becomes "2708".
                String valitdityArray[] = validity.split("/");
                if (valitdityArray.length == 2) {
                    validity = valitdityArray[1] + valitdityArray[0];
                } else {
                    // Text with no slash, such as "0827", or with a trailing slash, such as "12/",
                    // which split drops to one part, shows the toast. The text is still returned
                    // as typed.
                    PayToast.showPayToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                PayToast.showPayToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }
}
