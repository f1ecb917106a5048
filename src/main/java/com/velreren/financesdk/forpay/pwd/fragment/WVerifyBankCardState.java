/*
 * Shows a bank-card verification form inside a set-password or reset-password flow. On resume it
 * shows loading and asks the presenter for data. updateView then draws the selected card and shows
 * or hides the card number, name, ID, CVV2 and validity rows according to the model's display
 * flags and the card type. The presenter's single click listener is attached to the card row, next
 * button, SMS button and title cancel view, and the getters expose the entered values through the
 * view contract. Choosing another card opens a card list activity for result, and the returned id
 * redraws the card-dependent rows. After a six-character SMS code, toSetPwdPage pushes the
 * password fragment.
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.content.ComponentName;
import android.content.Context;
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
import com.iqiyi.finance.imageloader.FinanceImageLoader;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.base.BasePresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.pingback.PagePingback;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyBankCardContract;
import com.velreren.financesdk.forpay.pwd.contracts.DataPresenter;
import com.velreren.financesdk.forpay.pwd.models.WVerifyBankCardModel;
import com.velreren.financesdk.forpay.pwd.models.WVerifyMsgCodeModel;
import com.velreren.financesdk.forpay.pwd.presenters.WSetPwdPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WVerifyBankCardPresenter;
import com.velreren.financesdk.forpay.util.CountdownUtil;
import com.velreren.financesdk.forpay.util.FlowTypeUtil;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * 验证银行卡基本信息页面
 */

public class WVerifyBankCardState extends WalletBaseFragment implements IVerifyBankCardContract.IView {

    /**
     * Assigned by setPresenter, which falls back to a new WVerifyBankCardPresenter when given
     * null; initView, initTitle and onResume dereference it, so it must be set before the view is
     * built.
     */
    private DataPresenter presenter;

    private TextView nextButton;
    private TextView cardNameView;
    private ImageView cardIconView;
    private EditText realNameInput;
    private EditText smsCodeInput;
    private EditText phoneInput;
    private EditText cardNumInput;
    private EditText cardIdInput;
    private EditText cardCvv2Input;
    private EditText validityInput;
    private TextView getSmsCodeButton;
    private LinearLayout cvv2Row;
    private LinearLayout validityRow;
    /**
     * Latest data from updateView; null until the first load completes, which is why several
     * getters check it before reading.
     */
    private WVerifyBankCardModel model;
    /**
     * Cleared by toBankCardListPage and not set back in this class; while false, initView and
     * onResume skip rebuilding and reloading, so a reload's updateView cannot replace the card
     * picked in onActivityResult with the first card again.
     */
    private boolean isActive = true;
    /**
     * Recomputed in beforeTextChanged on every edit of the validity field: true while the text
     * still has no slash.
     */
    private boolean slashPending = true;// 等待输入/
    /**
     * Kept so initValidityRow can detach the previous watcher before adding a new one; each card
     * switch calls it again, and without the removal watchers would stack on the same field.
     */
    private TextWatcher validityWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment machinery attaches the returned view.
        return inflater.inflate(R.layout.f_p_w_verify_bank_card_info_for_pay, container, false);
    }


    /**
     * For a card, marks it selected and copies its card_id into model.cardId, which getUserCardId
     * and toBankCardListPage read. The name shown is bank name + type label + last digits, e.g.
     * bank_name "B", card_type "1", card_num_last "1234" gives "B" + debit label + "(1234)". For
     * null, an empty view is shown whose click hides it, shows loading and calls getData again.
     */
    private void showBankCard(WBankCardModel bankCardModel) {
        if (bankCardModel != null) {
            RelativeLayout cardLayout = (RelativeLayout) findView(R.id.p_w_bank_card_layout);
            cardLayout.setOnClickListener(presenter.getClickListener());
            bankCardModel.setSelected(true);
            model.cardId = bankCardModel.card_id;
            String iconId = "https://pay.example/image/bank_icon/" + bankCardModel.bank_code;
            cardIconView = (ImageView) findView(R.id.p_w_card_icon);
            // loadImage is given only the view, so the icon URL built from bank_code is placed in
            // its tag just before the call.
            cardIconView.setTag(iconId);
            cardIconView.setVisibility(View.VISIBLE);
            FinanceImageLoader.loadImage(cardIconView);
            cardNameView = (TextView) findView(R.id.p_w_card_name);
            String cardTypeStr = getCardTypeName(bankCardModel);
            String cardName = bankCardModel.bank_name + cardTypeStr + "(" + bankCardModel.card_num_last + ")";
            cardNameView.setText(cardName);
        } else {
            showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEmptyView();
                    showDefaultLoading();
                    presenter.getData();
                }
            });
        }
    }


    /**
     * Uses selector drawables and color state lists, so the look of each step follows the selected
     * state that selectLabelsHighlight sets.
     */
    private void applyScheduleTheme(Context context) {
        findView(R.id.p_w_schedule_new).setBackgroundColor(ThemeUtil.getColor(context, R.color.white));
        findView(R.id.p_w_left_num).setBackground(ThemeUtil.getDrawable(getContext(), R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findView(R.id.p_w_left_content)).setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
        findView(R.id.p_w_dividing_line).setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_3dp_selector));
        findView(R.id.p_w_right_num).setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_oval_radius_19dp_selector));
        ((TextView) findView(R.id.p_w_right_content)).setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }


    @Override
    protected void initView() {
        super.initView();
        // Skipped after the card list was opened; the views built on the first pass are kept.
        if (isActive) {
            initTitle(presenter);
            selectLabelsHighlight();
            initPhoneRow();
            initMsgCodeRow();
            nextButton = (TextView) findView(R.id.p_w_next_btn);
            nextButton.setOnClickListener(presenter.getClickListener());
            // Starts disabled; only the SMS length listener from initMsgCodeRow enables it. That
            // listener reads nextButton, which is assigned here after the listener is registered,
            // so it must be set before any text reaches the SMS field.
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void applyTheme(boolean isPartTheme) {
        super.applyTheme(isPartTheme);
        // Only colors and drawables change here; texts, hints and visibility of the rows are set
        // by the init methods.
        findView(R.id.root_layout).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.white));//根布局
        ThemeUtil.setTitleBarTheme(getContext(), findView(R.id.p_w_title_layout)); //顶部标题头
        applyScheduleTheme(getContext());//顶部进度条主题
        ((TextView) findView(R.id.p_w_notice_info)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView) findView(R.id.p_w_card_type)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findView(R.id.p_w_card_name)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((TextView) findView(R.id.p_w_card_name)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        ((ImageView) findView(R.id.p_w_arrow_img)).setBackground(ThemeUtil.getDrawable(getContext(), R.drawable.p_arrow_11));
        findView(R.id.divider_line_bank_card).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.p_color_EDEDED));
        ((TextView) findView(R.id.p_w_input_tip_tv)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        // All six info rows reuse one item layout with the same child ids, so one helper themes
        // each of them.
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p1));//银行卡号
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p2));//真实姓名
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p3));//证件号码
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p4));//CVV2
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p5));
        applyInfoItemTheme(getContext(), findView(R.id.p_w_verify_user_info_p6));//手机号
        ((TextView) findView(R.id.p_w_msg_code)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));//验证码
        ((EditText) findView(R.id.p_w_input_msg_code_tv)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText) findView(R.id.p_w_input_msg_code_tv)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        findView(R.id.divider_line_card_type).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        ThemeUtil.setNextButtonTheme(getContext(), findView(R.id.p_w_next_btn));
        applyEmptyViewTheme(getContext());//未选择银行卡错误页面的主题切换
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by toBankCardListPage (code 1013) with result code 1014 is
        // handled; other results are ignored.
        if (requestCode == 1013 && resultCode == 1014) {
            Gson gson = new Gson();
            // The list activity returns the chosen card as JSON in the "cards" extra; only its
            // cardId is used below.
            WBankCardListModel selectedCard = gson.fromJson(data.getStringExtra("cards"), WBankCardListModel.class);
            // Nothing happens if the UI is not usable or no model has loaded yet.
            if (isUiSafe() && model != null) {
                WBankCardModel cardModel = null;
                // Looks up the returned id in the loaded cards; if no card matches, the page stays
                // as it is.
                for (int i = 0; i < model.cards.size(); i++) {
                    if (selectedCard.cardId.equals(model.cards.get(i).card_id)) {
                        cardModel = model.cards.get(i);
                        break;
                    }
                }
                if (cardModel != null) {
                    // showBankCard runs first to update model.cardId; the CVV2 and validity rows
                    // are then rebuilt because their visibility depends on the new card's type.
                    showBankCard(cardModel);
                    initCardCvv2Row(cardModel);
                    initValidityRow(cardModel);
                }
            } else {
                return;
            }
        }
    }


    /**
     * 访问卡列表
     */
    @Override
    public void toBankCardListPage() {
        // Cleared before leaving so the later onResume does not reload and reset the page.
        isActive = false;
        // The boolean "isSetPwd" argument is sent as the string "1" or "0"; missing arguments give
        // "0".
        String isSetPwd = getArguments() != null && getArguments().getBoolean("isSetPwd") ? "1" : "0";
        Intent intent = new Intent();
        intent.putExtra("fromPage", "from_bank_set_or_reset_pwd");
        // Sends the current card id with the request to the list page.
        intent.putExtra("cardId", model.cardId);
        intent.putExtra("isSetPwd", isSetPwd);
        // Targets the list activity by class name inside this app's own package.
        intent.setComponent(new ComponentName(getActivity().getPackageName(), BankCardNavigator.BANK_CARD_LIST_ACTIVITY));
        startActivityForResult(intent, 1013);
    }


    /**
     * 加载和切换主题
     */
    private void applyEmptyViewTheme(Context context) {
        // Themes the empty view that showBankCard shows when there is no card.
        findView(R.id.exception_container).setBackgroundColor(ThemeUtil.getColor(context, R.color.white));

        ((TextView) findView(R.id.phoneEmptyText)).setTextColor(ThemeUtil.getColor(context, R.color.p_color_666666));
    }

    /**
     * 加载和切换主题
     */
    private void applyInfoItemTheme(Context context, View view) {
        view.setBackgroundColor(ThemeUtil.getColor(context, R.color.white));
        ((TextView) view.findViewById(R.id.p_w_left_p)).setTextColor(ThemeUtil.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setTextColor(ThemeUtil.getColor(context, R.color.p_color_333333));
        ((EditText) view.findViewById(R.id.p_w_right_p)).setHintTextColor(ThemeUtil.getColor(context, R.color.p_color_999999));
        //右侧图标
        ImageView drawable = (ImageView) view.findViewById(R.id.p_right_iv);
        // A row can carry its own icon resource id as a tag under f_drawable_background_res;
        // without an Integer tag the default p_w_info_1 icon is used.
        Object tag = drawable.getTag(R.id.f_drawable_background_res);
        if (tag != null && tag instanceof Integer) {
            drawable.setImageDrawable(ThemeUtil.getDrawable(context, (int) tag));
        } else {
            drawable.setImageDrawable(ThemeUtil.getDrawable(context, R.drawable.p_w_info_1));
        }
        ((TextView) view.findViewById(R.id.p_w_card_type_tv)).setTextColor(ThemeUtil.getColor(context, R.color.p_color_333333));
        ((ImageView) view.findViewById(R.id.p_w_card_icon_img)).setImageDrawable(ThemeUtil.getDrawable(context, R.drawable.p_w_default_bank_card_icon));
        ((TextView) view.findViewById(R.id.p_w_gifts_tv)).setTextColor(ThemeUtil.getColor(context, R.color.p_color_FF7E00));
        view.findViewById(R.id.p_w_edit_item_divider_line).setBackgroundColor(ThemeUtil.getColor(context, R.color.p_color_EDEDED));
    }

    /**
     * 选中顶部进度条的第一步
     */
    private void selectLabelsHighlight() {
        ((TextView) findView(R.id.p_w_left_num)).setSelected(true);
        ((TextView) findView(R.id.p_w_left_content)).setSelected(true);
        // Only the left step and the divider are selected; the right step stays unselected, so the
        // first step appears active.
        findView(R.id.p_w_dividing_line).setSelected(true);
    }

    /**
     * The phone row is always shown: numeric input limited to 11 characters, with no prefill from
     * the model.
     */
    private void initPhoneRow() {
        LinearLayout phoneLayout = (LinearLayout) findView(R.id.p_w_verify_user_info_p6);
        ((TextView) phoneLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_telphone));
        phoneInput = (EditText) phoneLayout.findViewById(R.id.p_w_right_p);
        phoneInput.setHint(R.string.p_w_telphone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /**
     * Reads model, so it runs only from updateView. A prefilled name is made non-focusable, and
     * getRealName then returns model.real_name rather than the field.
     */
    private void initRealNameRow() {
        LinearLayout nameLayout = (LinearLayout) findView(R.id.p_w_verify_user_info_p2);
        if (model.real_name_display) {
            ((TextView) nameLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_user_name));
            realNameInput = (EditText) nameLayout.findViewById(R.id.p_w_right_p);
            realNameInput.setHint(R.string.p_w_input_real_name);
            if (!TextUtils.isEmpty(model.real_name)) {
                realNameInput.setText(model.real_name);
                realNameInput.setFocusable(false);
            }
        } else {
            nameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from initView, before any data has loaded, so the SMS field and button work
     * independently of the model.
     */
    private void initMsgCodeRow() {
        ((TextView) findView(R.id.p_w_msg_code)).setText(getString(R.string.p_w_msg_code));
        smsCodeInput = (EditText) findView(R.id.p_w_input_msg_code_tv);
        TextWatcherUtil.watchInputLength(smsCodeInput, new InputLengthListener() {
            @Override
            public void onLengthChanged(int currentLength) {
                // Six is the threshold: 5 characters disable the button, 6 enable it; no length
                // filter is set here, so longer input stays enabled.
                if (currentLength >= 6) {
                    nextButton.setEnabled(true);
                    ThemeUtil.setButtonEnabledTheme(nextButton, getActivity());
                } else {
                    nextButton.setEnabled(false);
                    ThemeUtil.setButtonDisabledTheme(nextButton, getActivity());
                }
            }
        });
        getSmsCodeButton = (TextView) findView(R.id.p_w_get_msg_code_tv);
        // Shares the presenter's click listener with the next button and the card row.
        getSmsCodeButton.setOnClickListener(presenter.getClickListener());
    }

    /**
     * The card number watcher gets an empty length listener, so typing never changes button state.
     * getCardNum strips spaces, e.g. "6222 0000 1111" becomes "622200001111".
     */
    private void initCardNumRow() {
        LinearLayout cardNumLayout = (LinearLayout) findView(R.id.p_w_verify_user_info_p1);
        if (model.card_num_display) {
            ((TextView) cardNumLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_bank_card_num));
            cardNumInput = (EditText) cardNumLayout.findViewById(R.id.p_w_right_p);
            TextWatcherUtil.addCardNumWatcher(getActivity(), cardNumInput, new InputLengthListener() {
                @Override
                public void onLengthChanged(int currentLength) {

                }
            });
            cardNumInput.requestFocus();
            cardNumInput.setHint(R.string.p_w_input_bank_card_num);
            cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            cardNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Limited to 18 characters; a prefilled certificate number is locked, and getCardId then
     * returns model.cert_num.
     */
    private void initIdNumRow() {
        LinearLayout idNumLayout = (LinearLayout) findView(R.id.p_w_verify_user_info_p3);
        if (model.cert_num_display) {
            ((TextView) idNumLayout.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_id_num));
            cardIdInput = (EditText) idNumLayout.findViewById(R.id.p_w_right_p);
            cardIdInput.setHint(R.string.p_w_id_num_hint);
            cardIdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            if (!TextUtils.isEmpty(model.cert_num)) {
                cardIdInput.setText(model.cert_num);
                cardIdInput.setFocusable(false);
            }
        } else {
            idNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the two halves around the slash, e.g. "08/27" splits into ["08", "27"] and becomes
     * "2708". Empty input returns unchanged. Input longer than 5 characters, "00/00", or text that
     * does not split into exactly two parts (e.g. "12/") shows a toast and returns the input
     * unchanged.
     */
    private String formatValidity(String expirationDate) {
        String validity = expirationDate;
        if (!TextUtils.isEmpty(expirationDate)) {
            if (expirationDate.length() <= 5 && expirationDate.length() >= 0 && !expirationDate.equals("00/00")) {
                String[] list = expirationDate.split("/");
                if (list.length == 2) {
                    validity = list[1] + list[0];
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
                }
            } else {
                ToastUtils.showToast(getActivity(), getString(R.string.p_w_data_format_error));
            }
        }
        return validity;
    }

    /**
     * Null or empty input gives an empty string; otherwise every space is removed, not just the
     * ends.
     */
    private String removeSpaces(String cardId) {
        if (!TextUtils.isEmpty(cardId)) {
            return cardId.replace(" ", "");
        } else {
            return "";
        }
    }

    @Override
    protected void initTitle(BasePresenter presenter) {
        super.initTitle(presenter);
        // Flow type 1002 gets the reset-password title; any other value gets the set-password
        // title.
        if (FlowTypeUtil.getFlowType() == 1002) {
            setTopTitle(getString(R.string.p_w_reset_pwd));
        } else {
            setTopTitle(getString(R.string.p_w_set_pwd));
        }
        getTitleLeftView().setVisibility(View.VISIBLE);
        TextView cancelTv = getTitleRightView();
        cancelTv.setText(getString(R.string.p_cancel));
        // The cancel view stays hidden, but it is still wired to the presenter's listener.
        cancelTv.setVisibility(View.GONE);
        cancelTv.setOnClickListener(presenter.getClickListener());
    }

    @Override
    public boolean shouldHandleBack() {
        // Delegates the back decision to the presenter.
        return presenter.shouldHandleBack();
    }

    /**
     * 统计打开frgment 数据
     */
    @Override
    public void onResume() {
        // Pingbacks are sent on every resume; the data reload only runs while isActive is true.
        super.onResume();
        PagePingback.send("22", "verify_bindcard", null ,null);
        PingbackSender.sendPingback("pay_verify_bindcard");
        if (isActive) {
            showDefaultLoading();
            presenter.getData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the time since pageEnterTime, a value taken from the base class, under the same
        // key as onResume.
        PingbackSender.sendPingbackWithValue("pay_verify_bindcard", pageEnterTime);
    }

    /**
     * 弹出取消弹窗并发送统计
     */
    @Override
    public void showCancelDialog() {
        // Shows the base dialog, then sends a cancel pingback.
        super.showCancelDialog();
        PingbackSender.sendPingbackWithTwoValues("pay_verify_bindcard", "verify_bindcard", "cancel");
    }

    @Override
    public void setPresenter(DataPresenter p) {
        // Null makes the fragment build its own WVerifyBankCardPresenter bound to this view.
        if (p != null) {
            presenter = p;
        } else {
            presenter = new WVerifyBankCardPresenter(getActivity(), this);
        }
    }

    @Override
    public String getCardId() {
        // Returns the certificate number, not the bank card id. The model's number wins when
        // present, otherwise the trimmed field text is used, otherwise "". model is read without a
        // check, so this only works after updateView.
        if (!TextUtils.isEmpty(model.cert_num)) {     //已经存在证件号码，则不允许修改
            return model.cert_num;
        } else if (cardIdInput != null) {
            return cardIdInput.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * 根据返回的数据刷新页面
     */
    @Override
    public void updateView(WVerifyBankCardModel m) {
        // model is assigned first because every init method below reads it; m.cards must hold at
        // least one card, since the first one is shown by default.
        model = m;
        dismissLoading();
        showBankCard(m.cards.get(0));//默认显示第一张银行卡
        initCardNumRow();// 第一个栏目：银行卡号
        initRealNameRow();//第二个栏目：真实姓名
        initIdNumRow();  //第三个栏目：证件号码
        initCardCvv2Row(m.cards.get(0));// 第四个栏目：CVV2
        initValidityRow(m.cards.get(0));//第五个栏目：有效日期
    }

    /**
     * "1" maps to the debit label and "2" to the credit label; any other value, including "3",
     * gives an empty label.
     */
    private String getCardTypeName(WBankCardModel cardModel) {
        String type = "";
        if ("1".equals(cardModel.card_type)) {
            type = getString(R.string.p_w_debit_card);
        } else if ("2".equals(cardModel.card_type)) {
            type = getString(R.string.p_vip_month_xingyongka_pay);
        }
        return type;
    }

    /**
     * Looked up again on every call because it runs again on card switch. Shown only when the
     * model flag is on and card_type is "2" or "3"; switching to any other type hides the row
     * again. Input is limited to 3 digits.
     */
    private void initCardCvv2Row(WBankCardModel cardModel) {
        cvv2Row = (LinearLayout) findView(R.id.p_w_verify_user_info_p4);
        if (model != null && model.card_cvv2_display) {//信用卡显示CVV2
            if ("2".equals(cardModel.card_type) || "3".equals(cardModel.card_type)) {
                ((TextView) cvv2Row.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_security_code));
                cardCvv2Input = (EditText) cvv2Row.findViewById(R.id.p_w_right_p);
                cardCvv2Input.setHint(R.string.p_w_security_code_hint);
                cardCvv2Input.setInputType(InputType.TYPE_CLASS_NUMBER);
                cardCvv2Input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
                cvv2Row.setVisibility(View.VISIBLE);
            } else {
                cvv2Row.setVisibility((View.GONE));
            }
        } else {
            cvv2Row.setVisibility((View.GONE));
        }
    }

    /**
     * Uses the same flag-and-type rule as the CVV2 row. The field is reconfigured and given a
     * fresh slash watcher on each call.
     */
    private void initValidityRow(WBankCardModel cardModel) {
        validityRow = (LinearLayout) findView(R.id.p_w_verify_user_info_p5);
        if (model != null && model.card_validity_display) {//信用卡显示有效期
            if ("2".equals(cardModel.card_type) || "3".equals(cardModel.card_type)) {
                validityRow.setVisibility(View.VISIBLE);
                ((TextView) validityRow.findViewById(R.id.p_w_left_p)).setText(getString(R.string.p_w_validity));
                validityInput = (EditText) validityRow.findViewById(R.id.p_w_right_p);
                validityInput.setHint(R.string.p_w_validity_hint);
                validityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Five characters fit two digits, a slash and two digits.
                validityInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                // Detaches the watcher left by the previous card before a new one is created.
                validityInput.removeTextChangedListener(validityWatcher);
                validityWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Taken before each change, so deleting from "08/" sees the slash, sets
                        // false, and the slash is not put back.
                        slashPending = !s.toString().contains("/");
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Typing "0" then "8" reaches length 2 with no slash, so the text becomes
                        // "08/" and the cursor moves to the end. The nested setText calls the
                        // watcher again with length 3, which changes nothing.
                        if (s.length() == 2 && slashPending) {
                            String text = s.toString() + "/";
                            validityInput.setText(text);
                            validityInput.setSelection(text.length());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //do nothing
                    }
                };
                validityInput.addTextChangedListener(validityWatcher);
            } else {
                validityRow.setVisibility(View.GONE);
            }
        } else {
            validityRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDataError(String message) {
        showError(message);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void dismissLoad() {
        dismissLoading();
    }

    @Override
    public String getSmsCode() {
        // Trimmed text, or "" before initMsgCodeRow has run.
        return smsCodeInput != null ? smsCodeInput.getText().toString().trim() : "";
    }

    @Override
    public String getRealName() {
        // The model's name wins over the field, so a prefilled, locked name is always the one
        // returned.
        return model != null && !TextUtils.isEmpty(model.real_name) ? model.real_name : (realNameInput != null ? realNameInput.getText().toString().trim() : "");
    }

    @Override
    public TextView getTimerTv() {
        // Falls back to a fresh lookup when initMsgCodeRow has not assigned the button yet.
        return getSmsCodeButton != null ? getSmsCodeButton : (TextView) findView(R.id.p_w_get_msg_code_tv);
    }

    @Override
    public String getCardNum() {
        // Spaces are removed after trimming, so the result has digits only if only digits and
        // spaces were typed.
        return cardNumInput != null ? removeSpaces(cardNumInput.getText().toString().trim()) : "";
    }

    @Override
    public String getUserCardId() {
        // The selected bank card's id, which showBankCard stores.
        return model != null ? model.cardId : "";
    }

    @Override
    public String getCardCvv2() {
        return cardCvv2Input != null ? cardCvv2Input.getText().toString().trim() : "";
    }

    @Override
    public String getCardValidity() {
        // The raw text is passed to formatValidity untrimmed; a missing field gives "", which
        // formatValidity returns unchanged.
        String date = validityInput != null ? validityInput.getText().toString() : "";
        return formatValidity(date);
    }

    @Override
    public String getUserMobile() {
        String phone = phoneInput != null ? phoneInput.getText().toString().trim() : "";
        return phone;
    }

    @Override
    public void toSetPwdPage(WVerifyMsgCodeModel model) {
        // Stops the SMS countdown and the loading view before leaving the page.
        CountdownUtil.stop();
        dismissLoading();
        WSetPwdState setPwdFragment = new WSetPwdState();
        Bundle args = new Bundle();
        // The model parameter, the SMS verification result, hides the field only in this method;
        // getCardId and getRealName below still read the loaded page model.
        args.putString("token", model.phone_token);
        args.putString("old_password", "");
        args.putString("card_id", getCardId());
        args.putString("real_name", getRealName());
        args.putInt("fromProcess", 1004);
        setPwdFragment.setArguments(args);
        // The presenter is created with the new fragment and not kept here.
        new WSetPwdPresenter(getActivity(), setPwdFragment);
        // Replaces this page with the password fragment; the true flag is passed to the base
        // class's replaceFragment.
        replaceFragment(setPwdFragment, true);
    }

    /**
     * back按键的监听，点击出现提示框
     */
    @Override
    public void doback() {
        // Back always asks for confirmation through the cancel dialog.
        showCancelDialog();
    }

    /**
     * 键盘未显示时弹出取消提示框
     */
    @Override
    public void onKeyBack() {
        // While the keyboard is showing, back does nothing here; the dialog appears only once it
        // is hidden.
        if (KeyboardUtil.isKeyboardShowing()) {
            return;
        }
        showCancelDialog();
    }

}
