/*
 * A LinearLayout form that collects a debit card and a phone number, then reports them to a host
 * through UpgradeCallback. The card can be a saved card from a list, shown read-only as "bank(last
 * digits)", or a new number typed in. Typed digits are regrouped by fours, and the first 11 digits
 * are sent out through onCardNumComplete. The card type then comes back through setCardTypeInfo.
 * The fields selectedCardIndex, cardId, cardTypeCode and cardTypeName are shared by the text
 * watchers, updateNextButton and submitInfo, and decide when the next button is enabled and what
 * onSubmit receives. setData must run before fillInput, and the callback must be set before the
 * user taps anything.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.model.CardData;

import java.util.List;

public class UpgradeBankView extends LinearLayout {

    private View rootView;
    private RelativeLayout cardNumLayout;
    private TextView cardLabel;
    private BankEditText cardNumInput;
    private ImageView cardIcon;
    private TextView changeCardText;

    private RelativeLayout cardTypePanel;
    private ImageView cardTypeIcon;
    private TextView cardTypeTitle;

    private RelativeLayout phoneLayout;
    private TextView phoneTitle;
    private EditText phoneInput;
    private ImageView phoneIcon;

    private CustomerButton nextButton;

    private LinearLayout tipsLayout;

    private UpgradeCallback callback;

    /**
     * The click handlers call callback without a null check, so it must be set before the user can
     * tap the icons, the change-card text or the next button.
     */
    public void setOnUpgradeNameCallback(UpgradeCallback callback) {
        this.callback = callback;
    }

    /**
     * Id of the selected saved card, or "" when a new number is being typed.
     */
    private String cardId;
    /**
     * Kept from setData so fillInput can look up the card id for an index.
     */
    private List<CardData> savedCards;
    /**
     * Held so initCardInput can remove the previous watcher before adding a new one; clearInput
     * runs initCardInput again, and without this both watchers would react to each change.
     */
    private TextWatcher cardNumWatcher;
    public boolean hasCard;
    /**
     * -1 means new-card entry mode; 0 or more indexes savedCards. Regrouping in the watcher, the
     * enable rule and the onSubmit arguments all branch on this value.
     */
    private int selectedCardIndex;
    /**
     * Filled only by setCardTypeInfo and cleared whenever the typed number changes, so a stale
     * type is never submitted with a new number.
     */
    private String cardTypeCode;

    public boolean hasPhone;
    private String cardTypeName;

    public UpgradeBankView(Context context) {
        super(context);
        init();

    }

    public UpgradeBankView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpgradeBankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UpgradeBankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The card and phone rows reuse the same child ids, so each child is looked up inside its own
     * row layout rather than from rootView.
     */
    private void init() {
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.p_plus_upgrade_step_two, this);

        //card num
        cardNumLayout = (RelativeLayout) rootView.findViewById(R.id.plus_card_num);
        cardLabel = (TextView) cardNumLayout.findViewById(R.id.p_w_left_p);
        cardNumInput = (BankEditText) cardNumLayout.findViewById(R.id.p_w_right_p);
        cardIcon = (ImageView) cardNumLayout.findViewById(R.id.p_right_iv);
        changeCardText = (TextView) cardNumLayout.findViewById(R.id.p_right_text);

        // card type
        cardTypePanel = (RelativeLayout) rootView.findViewById(R.id.plus_card_type_pannel);
        cardTypeTitle = (TextView) cardTypePanel.findViewById(R.id.hint_card_title);
        cardTypeIcon = (ImageView) cardTypePanel.findViewById(R.id.hint_card_img);

        // phone num
        phoneLayout = (RelativeLayout) rootView.findViewById(R.id.plus_phone);
        phoneTitle = (TextView) phoneLayout.findViewById(R.id.p_w_left_p);
        phoneInput = (EditText) phoneLayout.findViewById(R.id.p_w_right_p);
        phoneIcon = (ImageView) phoneLayout.findViewById(R.id.p_right_iv);

        // next button
        nextButton = (CustomerButton) rootView.findViewById(R.id.plus_next_button);
        if (nextButton != null) {
            nextButton.setButtonClickable(true);
        }

        tipsLayout = (LinearLayout) rootView.findViewById(R.id.plus_tips);
    }

    public void setData(String bankTip,
                        final List<CardData> cardList,
                        final String scaleTag,
                        final String phone,
                        String btnTips,
                        final String phoneTag) {
        this.setVisibility(View.VISIBLE);
        this.savedCards = cardList;
        // initCardInput must run before initPhoneInput, because it sets selectedCardIndex, which
        // the phone setup reads to prefill the saved card's mobile number.
        initCardInput(cardList, scaleTag);
        initPhoneInput(cardList, phone, phoneTag);
        initNextButton();
        showTips(btnTips);
        // The type panel starts hidden until a card type is supplied through setCardTypeInfo.
        hideCardTypePanel();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(View.GONE);
    }

    public void focusCardNum() {
        cardNumInput.requestFocus();
    }

    public void focusPhone() {
        phoneInput.requestFocus();
    }

    /**
     * Passing a null list switches the card row to new-card entry. Passing an empty tag leaves the
     * icon's earlier tag in place.
     */
    public void clearInput() {
        phoneInput.setText("");
        selectedCardIndex = -1;
        initCardInput(null, "");
    }

    public void fillInput(String bankNum, String phoneNum, int cardIndex) {
        // The index and card id are set before the texts, so the text watchers run with the new
        // selection.
        selectedCardIndex = cardIndex;
        // cardIndex must be a valid index into the list given to setData. Because the index is 0
        // or more, the card watcher skips regrouping, so bankNum is shown exactly as passed.
        cardId = savedCards.get(cardIndex).card_id;
        cardNumInput.setText(bankNum);
        phoneInput.setText(phoneNum);
    }

    private void initCardInput(final List<CardData> cardList, final String tag) {
        cardLabel.setText(getContext().getString(R.string.p_w_debit_card));
        cardNumInput.setHint(getContext().getString(R.string.p_w_plus_input_card_num));
        // 23 characters is 19 digits plus the 4 spaces that formatCardNum can insert.
        cardNumInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        // A delete key press while the cursor is before the end only moves the cursor to the end
        // and is consumed. For example, in "6222 0212" with the cursor at 3, the press jumps to 9
        // and removes nothing, so edits happen only at the end, where the grouping stays
        // consistent.
        cardNumInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 解决删除空格
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                        !CommonUtils2.isEmpty(cardNumInput.getText().toString())) {
                    int length = cardNumInput.getText().toString().length();
                    int selectStop = cardNumInput.getSelectionEnd();
                    if (selectStop < length) {
                        cardNumInput.setSelection(length);
                        return true;
                    }
                }
                return false;
            }
        });
        if (cardNumWatcher != null) {
            cardNumInput.removeTextChangedListener(cardNumWatcher);
        }
        cardNumWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!CommonUtils2.isEmpty(s.toString())) {
                    cardIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
                } else {
                    cardIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
                }

                // Regrouping applies only to a typed new card. A saved card's "bank(digits)" text
                // only updates the icon and the button.
                if (selectedCardIndex < 0) {
                    // 输入银行卡号
                    if (cardNumInput.canInput) {
                        // 非删除换行
                        if (!cardNumInput.isDelete) {
                            // 新增字符
                            if (before == 0 && start > 0) {
                                String content = formatCardNum(s.toString());
                                cardNumInput.canInput = false;
                                cardNumInput.setText(content);
                                cardNumInput.setSelection(content.length());
                                String formatCardNum = cardNumInput.getText().toString().replace(" ", "");
                                onCardNumChanged(false, formatCardNum, tag);

                            } else if (before == 1 && start == 12) {
                                String formatCardNum = cardNumInput.getText().toString().replace(" ", "");
                                onCardNumChanged(false, formatCardNum, tag);
                            }

                        } else {    // 删除换行
                            String content = formatCardNum(s.toString());
                            cardNumInput.isDelete = false;
                            cardNumInput.canInput = false;
                            cardNumInput.setText(content);
                            cardNumInput.setSelection(content.length());
                            String formatCardNum = cardNumInput.getText().toString().replace(" ", "");

                            // After a deletion, the type is queried again only while at least 11
                            // digits remain; isInput true forces the query even when more than 11
                            // digits remain.
                            if (formatCardNum.length() >= 11) {
                                onCardNumChanged(true, formatCardNum, tag);
                            }

                        }

                    } else {
                        // 开始输入
                        cardNumInput.canInput = true;
                    }
                }

                // Runs on every change, including the nested ones, so the button always reflects
                // the latest text.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        cardNumInput.addTextChangedListener(cardNumWatcher);

        // 上次交易银行卡
        if (cardList != null && cardList.size() > 0) {
            selectedCardIndex = 0;
            cardId = cardList.get(selectedCardIndex).card_id;
        } else {
            selectedCardIndex = -1;
            cardId = "";
        }

        if (cardList != null && cardList.size() > selectedCardIndex && selectedCardIndex >= 0) {

            cardIcon.setVisibility(View.GONE);

            String bankName = cardList.get(selectedCardIndex).bank_name;
            String endNum = cardList.get(selectedCardIndex).card_num_last;
            // The watcher is already attached and the index is 0 or more here, so this setText
            // only switches the icon and recomputes the button.
            cardNumInput.setText(bankName + "(" + endNum + ")");
            cardNumInput.setEnabled(false);
            hasCard = true;

            changeCardText.setVisibility(VISIBLE);
            changeCardText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onChangeCard(cardList, selectedCardIndex);
                    ClickStats.onChangeCardClick();
                }
            });

        } else {
            // New-card mode shows an empty, editable numeric field with the tip icon.
            cardNumInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            cardNumInput.setText("");
            cardIcon.setVisibility(View.VISIBLE);
            changeCardText.setVisibility(View.GONE);
            cardNumInput.setEnabled(true);
            cardIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);

            hasCard = false;
        }

        if (!CommonUtils2.isEmpty(tag)) {
            cardIcon.setTag(tag);
        }

        // 小蓝点查看提示
        final String tag2 = cardIcon.getTag().toString();

        cardIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon acts as a clear button while text is present and as a tip button when
                // the field is empty. The tag is split at its first colon: "Note:Use a debit card"
                // gives the title "Note" and the content "Use a debit card".
                if (!CommonUtils2.isEmpty(cardNumInput.getText().toString())) {
                    cardNumInput.setText("");
                    hideCardTypePanel();

                } else if (!CommonUtils2.isEmpty(tag2) && tag2.contains(":")) {

                    int position = tag2.indexOf(":");
                    String title = tag2.substring(0, position);
                    String content = tag2.substring(position + 1);
                    callback.onTagClick(title, content);
                    ClickStats.onCardTipClick();
                }
            }
        });
    }

    public void setCardTypeInfo(String logo, String typeName, String typeCode) {

        // If the name or code is empty, the type is cleared and the panel hidden. For a new card
        // this keeps the next button disabled, since updateNextButton needs cardTypeCode.
        if (CommonUtils2.isEmpty(typeName) || CommonUtils2.isEmpty(typeCode)) {
            cardTypeCode = "";
            cardTypeName = "";
            cardTypePanel.setVisibility(GONE);

        } else {
            if (!CommonUtils2.isEmpty(logo)) {
                cardTypeIcon.setTag(logo);
                ImageLoader2.loadImage(cardTypeIcon);
            }
            cardTypeTitle.setText(typeName);
            cardTypeTitle.setTextColor(Color.parseColor("#666666"));
            cardTypeCode = typeCode;
            cardTypeName = typeName;
            cardTypePanel.setVisibility(VISIBLE);
        }

        updateNextButton();
    }

    /**
     * Also resets the panel when the typed number drops below 11 digits or the field is cleared.
     */
    private void hideCardTypePanel() {
        if (cardTypePanel != null && cardTypePanel.getVisibility() == View.VISIBLE) {
            cardTypePanel.setVisibility(GONE);
        }
    }

    private void initPhoneInput(List<CardData> cardList, String phoneTip, final String tag) {

        phoneTitle.setText(getContext().getString(R.string.p_w_plus_tel_num));
        phoneInput.setHint(getContext().getString(R.string.p_w_telphone_hint));
        // The 11-character limit matches the exact-length check in updateNextButton.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!CommonUtils2.isEmpty(s.toString())) {
                    phoneIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
                } else {
                    phoneIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
                }
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 填充上次交易或预留手机
        if (cardList != null && selectedCardIndex >= 0 && cardList.size() > selectedCardIndex && !CommonUtils2.isEmpty(cardList.get(selectedCardIndex).mobile)) {  // 上次交易填充
            phoneInput.setText(cardList.get(selectedCardIndex).mobile);
            phoneIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
            hasPhone = true;

        } else if (!CommonUtils2.isEmpty(phoneTip)) {  // 预留手机填充
            phoneInput.setText(phoneTip);
            phoneIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
            hasPhone = true;

        } else {
            phoneInput.setText("");
            phoneIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
            hasPhone = false;
        }

        phoneIcon.setVisibility(View.VISIBLE);
        phoneIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same clear-or-tip behaviour as the card icon, but it uses the tag passed to this
                // method rather than a tag stored on the view.
                if (!CommonUtils2.isEmpty(phoneInput.getText().toString())) {
                    phoneInput.setText("");
                } else {
                    if (!CommonUtils2.isEmpty(tag) && tag.contains(":")) {
                        int position = tag.indexOf(":");
                        String title = tag.substring(0, position);
                        String content = tag.substring(position + 1);
                        callback.onTagClick(title, content);
                        ClickStats.onPhoneTipClick();
                    }
                }
            }
        });
    }

    /**
     * refresh next button clickable state
     */
    private void updateNextButton() {

        // Enabled needs a non-empty card field and a phone of exactly 11 characters. A saved card
        // then passes. A new card also needs 16 to 19 digits and a card type code. For example, 16
        // digits, an 11-digit phone and an empty cardTypeCode give false.
        boolean canClick = false;
        if (cardNumInput != null && !CommonUtils2.isEmpty(cardNumInput.getText().toString()) &&
                phoneInput != null && !CommonUtils2.isEmpty(phoneInput.getText().toString()) &&
                phoneInput.getText().toString().length() == 11) {
            // 新卡输入预留手机号和银行卡号
            if (selectedCardIndex < 0) {
                canClick = getRealBankCardNum().length() >= 16 && getRealBankCardNum().length() <= 19;
                if (canClick && !CommonUtils2.isEmpty(cardTypeCode)) {

                } else {
                    canClick = false;
                }
            } else {    // 上次交易输入预留手机号满足
                canClick = true;
            }
        }

        // 若类型面板未展示或者展示了类型信息,则输入框满足条件下可以展示可点
        if (cardTypePanel != null && cardTypePanel.getVisibility() == View.VISIBLE &&
                CommonUtils2.isEmpty(cardTypeName) && CommonUtils2.isEmpty(cardTypeCode)) {
            canClick = false;
        }

        if (canClick) {
            nextButton.setButtonClickable(true);
        } else {
            nextButton.setButtonClickable(false);
        }
    }

    private void initNextButton() {

        // Each setData replaces the click listener, so only one submit handler is active.
        nextButton.setButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
                // Blocks repeated submits for 5000 ms. The delayed task then restores the state
                // through updateNextButton.
                nextButton.setButtonClickable(false);

                // new Handler() binds to the looper of the thread running onClick, so after 5000
                // ms the enable state is recomputed on that same thread from the current inputs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nextButton != null) {
                            updateNextButton();
                        }
                    }
                }, 5000);
            }
        });

        updateNextButton();

    }

    /**
     * Reads the phone and the card fields at tap time, so edits made before the tap are what gets
     * submitted.
     */
    private void submitInfo() {
        String inputPhone = phoneInput.getText().toString();
        // a saved card is submitted by its id, a new card by number and type
        if (selectedCardIndex > -1) {
            callback.onSubmit(cardId, "", "", inputPhone, "");
        } else {
            callback.onSubmit("", cardTypeCode, getRealBankCardNum(), inputPhone, cardTypeName);
        }
    }


    /**
     * Each ";"-separated piece becomes its own 12sp grey line: "A;B" gives two lines. Empty tips
     * leave any earlier lines untouched.
     */
    private void showTips(String tips) {
        if (!TextUtils.isEmpty(tips)) {
            tipsLayout.removeAllViews();
            String[] tipArray = tips.split(";");
            for (String tipStr : tipArray) {
                TextView textView = new TextView(getContext());
                textView.setText(tipStr);
                textView.setTextColor(getResources().getColor(R.color.f_plus_item_grey));
                textView.setTextSize(12);
                textView.setLineSpacing(1, 1.2f);
                tipsLayout.addView(textView);
            }
        }
    }

    /**
     * Strips spaces, keeps at most 19 digits, then inserts spaces from the highest offset down, so
     * earlier inserts don't shift later offsets. For example, 19 digits become "6222 0212 3456
     * 7890 123", which is 23 characters. A full group gets a trailing space: "1234" becomes "1234
     * ".
     */
    private String formatCardNum(String text) {
        text = text.replace(" ", "");

        if (text.length() > 19) {
            text = text.substring(0, 19);
        }

        StringBuilder builder = new StringBuilder(text);
        if (builder.length() >= 16) {
            builder.insert(16, " ");
        }

        if (builder.length() >= 12) {
            builder.insert(12, " ");
        }

        if (builder.length() >= 8) {
            builder.insert(8, " ");
        }

        if (builder.length() >= 4) {
            builder.insert(4, " ");
        }

        return builder.toString();
    }

    /**
     * At exactly 11 digits, or on the deletion path, the type is cleared and the first 11 digits
     * are sent out; for example, 16 digits send substring(0, 11). Fewer than 11 digits clear the
     * type and hide the panel. From 12 to 19 digits on the insertion path nothing changes, so the
     * type found at the eleventh digit stays.
     */
    private void onCardNumChanged(boolean isInput, String realCardNum, String scanTag) {
        int cardLength = realCardNum.length();
        if (cardLength == 11 || isInput) {
            cardTypeCode = "";
            cardTypeName = "";
            if (realCardNum.length() > 11) {
                callback.onCardNumComplete(realCardNum.substring(0, 11), scanTag);
            } else {
                callback.onCardNumComplete(realCardNum, scanTag);

            }
        } else if (cardLength < 11) {
            cardTypeCode = "";
            cardTypeName = "";
            hideCardTypePanel();
        }

    }

    /**
     * Returns the field text without spaces. In saved-card mode this is the "bank(digits)" label,
     * which updateNextButton doesn't use on that path.
     */
    public String getRealBankCardNum() {
        String bankNumStr;
        if (!TextUtils.isEmpty(cardNumInput.getText().toString())) {
            bankNumStr = cardNumInput.getText().toString().replace(" ", "");

        } else {
            bankNumStr = "";
        }

        return bankNumStr;
    }

    /**
     * The view fills cardTypeCode only through setCardTypeInfo, so a new card can't be submitted
     * until that is called after onCardNumComplete.
     */
    public interface UpgradeCallback {

        // 提交信息：若为上次交易请置空bankNum，cardType，cardTypeName;
        void onSubmit(String cardId, String cardType, String bankNum, String phoneNum, String cardTypeName);

        /**
         * Receives the text before and after the first colon of a tip icon's tag.
         */
        void onTagClick(String title, String content);

        /**
         * Receives the saved card list and the index currently shown.
         */
        void onChangeCard(List<CardData> list, int selectIndex);

        /**
         * Receives at most the first 11 digits and the tag given to setData or clearInput.
         */
        void onCardNumComplete(String realBankNum, String scaleTag);
    }
}
