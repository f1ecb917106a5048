/*
 * Builds the shared recharge and withdraw input panel by inflating one layout into a vertical
 * LinearLayout and caching its child views once in the constructor. Callers then use the setters
 * to fill bank and account info, configure the amount field and toggle the tips, take-out-all and
 * predict rows beneath it. All state lives in child view visibility, text and listeners, so each
 * show or hide call edits what earlier calls left behind. bottomLine is shown by several methods
 * but hidden only by hideRechargeTips, so call order decides whether it is visible. The entered
 * amount is read back through getInputAmountOfMoney or the exposed EditText.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.MoneyInputUtil;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;

import java.util.List;

/**
 * 取现和充值的通用界面
 */
public class RechargeAndWithdrawCommonView extends LinearLayout {
    private TextView bankSubTitle;
    private TextView bankCardNum;
    private TextView bankCardDesc;

    private LinearLayout accountLayout;
    private TextView accountSubTitle;
    private RechargeAndWithdrawAccountView accountView;   //账户类型view

    private TextView operationType; //取现or充值
    private AutoscaleEditText moneyEdit;
    private TextView takeOutAll;
    private ImageView bottomLine;
    private TextView rechargeTips;  //金额输入下面的提示
    private LinearLayout predictLayout;  //取现预测的布局
    private TextView predictTitle;  //预测金额标题
    private TextView predictStatus;  //预测状态
    private TextView predictAgain;

    public RechargeAndWithdrawCommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs once from the constructor; every later method uses these fields without null checks, so
     * each id must be present in the inflated layout.
     */
    private void initView() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated views as children of this panel, which is why
        // findViewById on this finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.f_plus_comon_recharge_withdraw, this);
        bankSubTitle = (TextView) findViewById(R.id.bank_sub_title_tv);
        bankCardNum = (TextView) findViewById(R.id.bank_card_num_tv);
        bankCardDesc = (TextView) findViewById(R.id.bank_card_desc_tv);
        accountLayout = (LinearLayout) findViewById(R.id.account_ln);
        accountSubTitle = (TextView) findViewById(R.id.account_sub_title_tv);
        accountView = (RechargeAndWithdrawAccountView) findViewById(R.id.account_type);
        operationType = (TextView) findViewById(R.id.operation_type_tv);
        moneyEdit = (AutoscaleEditText) findViewById(R.id.money_edit);
        takeOutAll = (TextView) findViewById(R.id.take_out_all_tv);
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        rechargeTips = (TextView) findViewById(R.id.recharege_tips);
        predictLayout = (LinearLayout) findViewById(R.id.predict_lin);
        predictTitle = (TextView) findViewById(R.id.predict_title);
        predictStatus = (TextView) findViewById(R.id.predict_status);
        predictAgain = (TextView) findViewById(R.id.predict_again);
    }

    public void setBankInfo(String bankSubTitleStr, String bankCardNumStr, String bankCardDescStr) {
        bankSubTitle.setText(bankSubTitleStr);
        bankCardNum.setText(bankCardNumStr);
        bankCardDesc.setText(bankCardDescStr);
        // Deferred with post so it runs after pending layout; read right away, getWidth can still
        // be 0 because the field has not yet been measured.
        moneyEdit.post(new Runnable() {
            @Override
            public void run() {
                moneyEdit.setOriginalViewWidth(moneyEdit.getWidth());
            }
        });
    }

    /**
     * 设置账户选择框
     */
    public void showAccount(boolean showAccountViewGuide, String accountSubTitleStr, List<RechargeAndWithdrawProductModel> billTypes, View.OnClickListener listener) {
        // Only ever makes the account row visible; nothing in this class hides it again.
        accountLayout.setVisibility(VISIBLE);
        accountSubTitle.setText(accountSubTitleStr);
        accountView.setData(billTypes, showAccountViewGuide, listener);
    }


    /**
     * 设置充值与取现的标题与金额输入提示语
     */
    public void setMoneyInput(String type, String editHint) {
        operationType.setText(type);
        moneyEdit.setHint(editHint);
        // Numeric keyboard with a decimal point; the money input filter then decides which typed
        // characters are accepted.
        moneyEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        moneyEdit.setFilters(new InputFilter[]{MoneyInputUtil.getMoneyInputFilter()});

        // The hint is set twice, first as the plain string above and then as this styled copy that
        // replaces it. Both spans run from 0 to ss.length(), so a 6-character hint gets spans over
        // [0,6) and the whole hint shows at 12dip in normal weight, whatever the field's own text
        // size and style.
        SpannableString ss = new SpannableString(editHint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        ss.setSpan(styleSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SpannedString makes an immutable copy of the styled text for use as the hint.
        Spanned spanned = new SpannedString(ss);
        moneyEdit.setHint(spanned);
    }

    /**
     * Exposes the field itself so callers can add listeners or read text directly; changes made
     * that way bypass the setters in this class.
     */
    public EditText getMoneyEdit() {
        return moneyEdit;
    }

    /**
     * 取到输入的充值和提现金额
     */
    public long getInputAmountOfMoney() {
        // How the field's text is parsed, and the unit of the returned long, are decided by
        // MoneyInputUtil.getInputAmount.
        return MoneyInputUtil.getInputAmount(moneyEdit);
    }

    /**
     * 设置默认的充值或提现额
     */
    public void setEditInputContent(String defalutMoney) {
        // Null or empty clears the field. Otherwise the caret moves to the end, so "100" puts the
        // selection at index 3 and further typing appends.
        if (TextUtils.isEmpty(defalutMoney)) {
            moneyEdit.setText("");
        } else {
            moneyEdit.setText(defalutMoney);
            moneyEdit.setSelection(defalutMoney.length());
        }
    }

    /**
     * 设置充值页面的额外消息
     *
     * @param isListValid 是否显示金额说明
     * @param rechargeDes 金额说明消息 可选
     */
    public void setRechargeTips(boolean isListValid, String rechargeDes) {
        // Both conditions must hold to show the tip; an invalid list or a null or empty
        // description hides the tip and the line above it.
        if (!isListValid || TextUtils.isEmpty(rechargeDes)) {
            hideRechargeTips();
        } else {
            // bottomLine is shared with the take-out-all and predict rows, so showing it here
            // affects them, and hiding the tip later hides the line for them too.
            bottomLine.setVisibility(VISIBLE);
            rechargeTips.setVisibility(VISIBLE);
            rechargeTips.setText(rechargeDes);
        }
    }

    /**
     * 输入框下面的rechargeTips是否显示
     */
    public boolean isRechargeTipsVisible() {
        // Reflects only the last show or hide of rechargeTips; bottomLine is not consulted.
        return rechargeTips.getVisibility() == VISIBLE;
    }

    /**
     * 取现时显示预测结果失败的界面
     *
     * @param onClickListener 重新预测点击
     */
    public void showPredictFailure(View.OnClickListener onClickListener, String predictTxt) {
        // Unlike showPredictResult, this leaves bottomLine as it is. It is also the only method
        // that attaches a listener to predictAgain.
        takeOutAll.setVisibility(VISIBLE);
        predictLayout.setVisibility(VISIBLE);
        predictTitle.setText(predictTxt);
        predictTitle.setTextColor(getResources().getColor(R.color.f_plus_recharge_sub_title_color));
        predictStatus.setText(getResources().getString(R.string.f_plus_withdraw_calculate_fail));
        predictStatus.setTextColor(getResources().getColor(R.color.f_plus_withdraw_red_tips_color));
        predictAgain.setText(getResources().getString(R.string.f_plus_withdraw_again_calculate));
        predictAgain.setTextColor(getResources().getColor(R.color.f_plus_take_out_all_color));
        // The listener stays on predictAgain after later showPredictResult or showPredictInfo
        // calls, since those set no listener of their own.
        predictAgain.setOnClickListener(onClickListener);
    }

    /**
     * 取现时显示预测结果界面
     */
    public void showPredictResult(String predictTxt, String predictRes) {
        // Same texts as showPredictInfo, but every row is gray and bottomLine is forced visible.
        bottomLine.setVisibility(VISIBLE);
        takeOutAll.setVisibility(VISIBLE);
        predictLayout.setVisibility(VISIBLE);
        predictTitle.setText(predictTxt);
        predictTitle.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
        predictStatus.setText(predictRes);
        predictStatus.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
        predictAgain.setText(getResources().getString(R.string.f_plus_withdraw_again_calculate));
        predictAgain.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
    }

    /**
     * 显示take out all
     *
     * @param onClickListener 全部金额点击
     */
    public void showTakeOutAll(View.OnClickListener onClickListener) {
        bottomLine.setVisibility(VISIBLE);
        takeOutAll.setVisibility(VISIBLE);
        takeOutAll.setOnClickListener(onClickListener);
        // Showing take-out-all alone also collapses the predict row, so any result shown earlier
        // disappears.
        hidePredict();
    }

    public void hidePredict() {
        predictLayout.setVisibility(GONE);
    }

    /**
     * Like showPredictResult but with different color resources for each row, and without touching
     * bottomLine.
     */
    public void showPredictInfo(String predictTxt, String predictRes) {
        takeOutAll.setVisibility(VISIBLE);
        predictLayout.setVisibility(VISIBLE);
        predictTitle.setText(predictTxt);
        predictTitle.setTextColor(getResources().getColor(R.color.f_plus_recharge_sub_title_color));
        predictStatus.setText(predictRes);
        predictStatus.setTextColor(getResources().getColor(R.color.f_plus_take_out_all_color));
        predictAgain.setText(getResources().getString(R.string.f_plus_withdraw_again_calculate));
        predictAgain.setTextColor(getResources().getColor(R.color.f_plus_security_text_color));
    }

    /**
     * Combines showTakeOutAll with showPredictResult in one call: it attaches the take-out-all
     * listener but keeps the predict row visible instead of hiding it.
     */
    public void showTakeOutAllPredict(View.OnClickListener onClickListener, String predictTxt, String predictRes) {
        bottomLine.setVisibility(VISIBLE);
        takeOutAll.setVisibility(VISIBLE);
        takeOutAll.setOnClickListener(onClickListener);
        predictLayout.setVisibility(VISIBLE);
        predictTitle.setText(predictTxt);
        predictTitle.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
        predictStatus.setText(predictRes);
        predictStatus.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
        predictAgain.setText(getResources().getString(R.string.f_plus_withdraw_again_calculate));
        predictAgain.setTextColor(getResources().getColor(R.color.f_plus_withdraw_gray_color));
    }

    /**
     * 隐藏上划线和充值提示语
     */
    public void hideRechargeTips() {
        // The only place that sets bottomLine to GONE, so it removes the line even while the
        // take-out-all or predict row is still showing.
        bottomLine.setVisibility(GONE);
        rechargeTips.setVisibility(GONE);
    }
}
