/*
 * Drives the first step of the small-change upgrade: the user enters or confirms a name and an
 * 18-character ID number, ticks the agreement box, then presses next. bindInfo fills every section
 * from an UpgradeInfo and works out whether name and ID were both supplied. The text watchers and
 * the agreement checkbox each call refreshNextButton, so the next button is enabled only while all
 * three inputs are valid. On a click, onNextClick checks a user-typed ID number with
 * checkIdNumber, then hands the name and ID to the registered OnUpgradeNameCallback.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.UpgradeInfo;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 零钱宝升级首页布局
 */
public class UpgradeNameView extends LinearLayout {
    private View rootView;
    private TextView nameLabel;
    private EditText nameInput;
    private ImageView nameClearIcon;
    private TextView idLabel;
    private EditText idInput;
    private ImageView idClearIcon;
    private CheckBox protocolCheck;
    private TextView protocolOneView;
    private TextView protocolTwoView;
    private LinearLayout tipsLayout;
    private CustomerButton nextButton;
    private OnUpgradeNameCallback callback;
    /**
     * True only when info supplied both a name and an ID number. It is set by checkPrefilled,
     * blocks the focus requests below, and is passed on through onNextSubmit.
     */
    public boolean hasPrefilledInfo;

    private RelativeLayout nameLayout;
    private RelativeLayout idLayout;
    private LinearLayout protocolLayout;

    public void setOnUpgradeNameCallback(OnUpgradeNameCallback callback) {
        this.callback = callback;
    }

    public UpgradeNameView(Context context) {
        super(context);
        init();
    }

    public UpgradeNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpgradeNameView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public UpgradeNameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The layout is inflated into this view. The name row and the ID row use the same child
        // ids, so each lookup is scoped to its own row layout rather than to rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_plus_upgrade_step_one, this);
        nameLayout = rootView.findViewById(R.id.plus_name);
        nameLabel = nameLayout.findViewById(R.id.p_w_left_p);
        nameInput = nameLayout.findViewById(R.id.p_w_right_p);
        nameClearIcon = nameLayout.findViewById(R.id.p_right_iv);
        idLayout = rootView.findViewById(R.id.plus_id_num);
        idLabel = idLayout.findViewById(R.id.p_w_left_p);
        idInput = idLayout.findViewById(R.id.p_w_right_p);
        idClearIcon = idLayout.findViewById(R.id.p_right_iv);
        protocolLayout = rootView.findViewById(R.id.protocal_layout);
        protocolCheck = protocolLayout.findViewById(R.id.protocal_check);
        protocolOneView = protocolLayout.findViewById(R.id.protocal_one);
        protocolTwoView = protocolLayout.findViewById(R.id.protocal_two);
        nextButton = rootView.findViewById(R.id.plus_next_button);
        tipsLayout = rootView.findViewById(R.id.plus_tips);
    }

    /**
     * Runs checkPrefilled first so the flag is current before any later click reads it. Setting
     * the field texts fires the watchers, and initNextButton then refreshes the button once more
     * for the final state.
     */
    public void bindInfo(UpgradeInfo info) {
        setVisibility(VISIBLE);
        checkPrefilled(info);
        initNameView(info);
        initIdView(info);
        initProtocolView(info);
        initNextButton(info);
        initTipsView(info);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * When both values came prefilled, the fields are disabled, so no focus is requested.
     */
    public void requestNameFocus() {
        if (!hasPrefilledInfo) {
            nameInput.requestFocus();
        }
    }

    public void requestIdFocus() {
        if (!hasPrefilledInfo) {
            idInput.requestFocus();
        }
    }

    private void checkPrefilled(UpgradeInfo info) {
        // Both values must be non-empty. If only one is present, that field is still locked by its
        // init method, but the flag stays false.
        if (!CommonUtils2.isEmpty(info.idName) && !CommonUtils2.isEmpty(info.idNo)) {
            hasPrefilledInfo = true;
        } else {
            hasPrefilledInfo = false;
        }
    }

    private void initNameView(final UpgradeInfo info) {
        nameLabel.setText(getContext().getString(R.string.p_w_user_name_space));
        nameInput.setHint(getContext().getString(R.string.p_w_plus_input_name));
        nameClearIcon.setVisibility(VISIBLE);
        // Shows the cancel icon while the field holds text and the tips icon when it is empty.
        // After each edit it re-evaluates the next button.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!CommonUtils2.isEmpty(charSequence.toString())) {
                    nameClearIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
                } else {
                    nameClearIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
                }
                refreshNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (!CommonUtils2.isEmpty(info.idName)) {
            nameInput.setText(info.idName);
            nameInput.setTextColor(Color.parseColor("#999999"));
            nameInput.setEnabled(false);
            // The setText above already fired the watcher, which set the cancel icon. This line
            // must come after it to restore the tips icon on the locked field.
            nameClearIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
            nameClearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Splits at the first colon only. For example, "A:B:C" gives the title "A" and
                    // the content "B:C". A comment with no colon does nothing.
                    if (!CommonUtils2.isEmpty(info.nameComment) && info.nameComment.contains(":")) {
                        int index = info.nameComment.indexOf(":");
                        String title = info.nameComment.substring(0, index);
                        String comment = info.nameComment.substring(index + 1);
                        callback.onNameCommentClick(title, comment);
                        ClickStats.sendNameTipClick();
                    }
                }
            });
        } else {
            // Clearing the text fires the watcher, which sets the tips icon and disables the next
            // button.
            nameInput.setText("");
            nameClearIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
            nameInput.setEnabled(true);
            nameInput.setTextColor(Color.parseColor("#333333"));
            nameClearIcon.setBackgroundResource(R.drawable.f_plus_ic_tips);
            nameClearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same icon clears the field while it has text. It only opens the tip when
                    // the field is already empty.
                    if (CommonUtils2.isEmpty(nameInput.getText().toString())) {
                        if (!CommonUtils2.isEmpty(info.nameComment) && info.nameComment.contains(":")) {
                            int index = info.nameComment.indexOf(":");
                            String title = info.nameComment.substring(0, index);
                            String comment = info.nameComment.substring(index + 1);
                            callback.onNameCommentClick(title, comment);
                            ClickStats.sendNameTipClick();
                        }
                    } else {
                        nameInput.setText("");
                    }
                }
            });
        }
    }

    private void initIdView(final UpgradeInfo info) {
        idLabel.setText(getContext().getString(R.string.p_w_id_num));
        idInput.setHint(getContext().getString(R.string.p_w_plus_input_id_num));
        // Caps input at 18 characters, the exact length that refreshNextButton requires.
        idInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The clear icon is shown only while the ID field holds text.
                if (!CommonUtils2.isEmpty(charSequence.toString())) {
                    idClearIcon.setVisibility(VISIBLE);
                } else {
                    idClearIcon.setVisibility(GONE);
                }
                refreshNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (!TextUtils.isEmpty(info.idNo)) {
            idInput.setText(info.idNo);
            idInput.setTextColor(Color.parseColor("#999999"));
            idInput.setEnabled(false);
            // setText fired the watcher and made the icon visible, so it is hidden again here. A
            // prefilled ID gets no click listener.
            idClearIcon.setVisibility(GONE);
        } else {
            idInput.setText("");
            idInput.setEnabled(true);
            idInput.setTextColor(Color.parseColor("#333333"));
            idClearIcon.setBackgroundResource(R.drawable.f_plus_ic_cancel);
            // The icon stays hidden until the user types, at which point the watcher shows it. A
            // tap empties the field.
            idClearIcon.setVisibility(GONE);
            idClearIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    idInput.setText("");
                }
            });
        }
    }

    /**
     * 填充协议区域布局
     */
    private void initProtocolView(final UpgradeInfo info) {
        // Only the first two entries are shown. Any further entries in the map are ignored.
        if (info.protocolMap != null && info.protocolMap.size() > 0) {
            protocolLayout.setVisibility(VISIBLE);
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    refreshNextButton();
                }
            });
            if (info.protocolMap.size() >= 1 && !CommonUtils2.isEmpty(info.protocolMap.get(0).key)) {
                protocolOneView.setText(info.protocolMap.get(0).key);
                protocolOneView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry key serves as both the link text and the page title, and the
                        // value serves as the URL.
                        WebviewConfig config = new WebviewConfig.Builder().setUrl(info.protocolMap.get(0).value).setTitle(info.protocolMap.get(0).key).build();
                        Router.open(getContext(), config);
                        ClickStats.sendProtocolOneClick();
                    }
                });
                protocolOneView.setVisibility(VISIBLE);
            } else {
                protocolOneView.setVisibility(GONE);
            }
            if (info.protocolMap.size() >= 2 && !CommonUtils2.isEmpty(info.protocolMap.get(1).key)) {
                protocolTwoView.setText(info.protocolMap.get(1).key);
                protocolTwoView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebviewConfig config = new WebviewConfig.Builder().setUrl(info.protocolMap.get(1).value).setTitle(info.protocolMap.get(1).key).build();
                        Router.open(getContext(), config);
                        ClickStats.sendProtocolTwoClick();
                    }
                });
                protocolTwoView.setVisibility(VISIBLE);
            } else {
                protocolTwoView.setVisibility(GONE);
            }
        } else {
            protocolLayout.setVisibility(GONE);
        }
    }

    /**
     * 填充提示文案区域布局
     */
    private void initTipsView(UpgradeInfo info) {
        if (!TextUtils.isEmpty(info.content)) {
            // Old tips are removed only when new content arrives. An empty content leaves the
            // previous tips in place.
            tipsLayout.removeAllViews();
            // Each semicolon-separated piece becomes its own 12sp TextView. For example, "a;b"
            // adds two lines, "a" and "b".
            String[] contents = info.content.split(";");
            for (String content : contents) {
                TextView textView = new TextView(getContext());
                textView.setText(content);
                textView.setTextColor(getResources().getColor(R.color.f_plus_item_grey));
                textView.setTextSize(12f);
                textView.setLineSpacing(1, 1.2f);
                tipsLayout.addView(textView);
            }
        }
    }

    /**
     * 根据当前填写的信息刷新底部按钮点击状态
     */
    private void refreshNextButton() {
        // The button turns clickable only when the name is non-empty, the ID is exactly 18
        // characters and the agreement box is checked.
        boolean isNameCanNext = nameInput != null && !CommonUtils2.isEmpty(nameInput.getText().toString());
        boolean isIdCanNext = idInput != null && !CommonUtils2.isEmpty(idInput.getText().toString())
                && idInput.getText().toString().length() == 18;
        boolean isAgreenCan = protocolCheck != null && protocolCheck.isChecked();
        if (isNameCanNext && isIdCanNext && isAgreenCan) {
            nextButton.setButtonClickable(true);
        } else {
            nextButton.setButtonClickable(false);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initNextButton(final UpgradeInfo info) {
        nextButton.setButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextClick(info);
            }
        });
        // Sets the initial button state from the text and checkbox as they stand after binding.
        refreshNextButton();
    }

    private void onNextClick(UpgradeInfo info) {
        // The checksum runs only when info carries no ID number. When an ID number came from info,
        // the ID text is submitted without this check.
        if (TextUtils.isEmpty(info.idNo) && !checkIdNumber()) {
            PayToast.showCustomToast(getContext(), getContext().getString(R.string.p_id_no_wrong));
        } else {
            // Submits the current field text. For prefilled fields this is the locked value that
            // came from info.
            callback.onNextSubmit(hasPrefilledInfo, nameInput.getText().toString(), idInput.getText().toString());
        }
    }

    private boolean checkIdNumber() {
        String identifyID = idInput.getText().toString();
        // Accepts 15 digits, or 17 digits followed by a digit or X/x. Only the 18-character form
        // goes on to the checksum, so a 15-digit value returns false.
        Pattern pattern = Pattern.compile("(^[0-9]{15}$)|([0-9]{17}([0-9]|X|x)$)");
        Matcher matcher = pattern.matcher(identifyID);
        boolean matchSuccess = matcher.matches();
        if (matchSuccess && identifyID.length() == 18) {
            //根据前17位计算校验码
            int jiaoYanMa = Character.getNumericValue(identifyID.charAt(0)) * 7
                    + Character.getNumericValue(identifyID.charAt(1)) * 9
                    + Character.getNumericValue(identifyID.charAt(2)) * 10
                    + Character.getNumericValue(identifyID.charAt(3)) * 5
                    + Character.getNumericValue(identifyID.charAt(4)) * 8
                    + Character.getNumericValue(identifyID.charAt(5)) * 4
                    + Character.getNumericValue(identifyID.charAt(6)) * 2
                    + Character.getNumericValue(identifyID.charAt(7))
                    + Character.getNumericValue(identifyID.charAt(8)) * 6
                    + Character.getNumericValue(identifyID.charAt(9)) * 3
                    + Character.getNumericValue(identifyID.charAt(10)) * 7
                    + Character.getNumericValue(identifyID.charAt(11)) * 9
                    + Character.getNumericValue(identifyID.charAt(12)) * 10
                    + Character.getNumericValue(identifyID.charAt(13)) * 5
                    + Character.getNumericValue(identifyID.charAt(14)) * 8
                    + Character.getNumericValue(identifyID.charAt(15)) * 4
                    + Character.getNumericValue(identifyID.charAt(16)) * 2;
            //将余数进行转换(根据余数查找算法)
            int yuShu = jiaoYanMa % 11;
            // Each remainder from 0 to 10 allows exactly one final character, and the x for
            // remainder 2 matches in either case. For example, a weighted sum of 57 gives 57 % 11
            // = 2, so the last character must be x or X.
            if ((yuShu == 0 && "1".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 1 && "0".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 2 && "x".equalsIgnoreCase(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 3 && "9".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 4 && "8".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 5 && "7".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 6 && "6".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 7 && "5".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 8 && "4".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 9 && "3".equals(String.valueOf(identifyID.charAt(17))))
                    || (yuShu == 10 && "2".equals(String.valueOf(identifyID.charAt(17))))) {
                return true;
            }
        }
        // Reached on a format mismatch, a 15-digit value, or a wrong check character.
        return false;
    }

    /**
     * onNameCommentClick receives the text before and after the first colon of nameComment.
     * onNextSubmit receives the prefilled flag and the current name and ID text.
     */
    public interface OnUpgradeNameCallback {
        void onNameCommentClick(String title, String content);

        void onNextSubmit(boolean hasPrefilledInfo, String updatedName, String updatedIdNumber);
    }
}
