/*
 * Runs the withdrawal screen: it inflates a bottom bar that holds two alternative footers, each
 * with a next button and a cover view over it, and finds the predicted-earnings popup inside
 * contentView, then asks the presenter for home data, which comes back through showHomeData into
 * onDataLoaded. The refresh and check overrides read homeModel.withdraw and the product returned
 * by findSelectedProduct to redraw the header, account picker, amount input, protocol row and
 * footer. As the amount changes, canAutoCheck and onDelayedCheck ask the presenter for a
 * prediction, whose reply lands in onPredictModelLoaded and is kept in predictModel. Pressing next
 * runs confirmWithdraw, which may show the retain dialog and then leads either to the password
 * dialog and presenter.withdraw or to the set-password flow.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iqiyi.basefinance.webview.config.WebviewConfig;
import com.iqiyi.basefinance.webview.router.Router;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.basefinance.utils.MoneyUtils;
import com.iqiyi.basefinance.widget.ptr.DisplayUtil;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.WithdrawContract;
import com.iqiyi.finance.smallchange.plus.model.GetCustomerPredictModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawHomeModel;
import com.iqiyi.finance.smallchange.plus.model.RechargeAndWithdrawProductModel;
import com.iqiyi.finance.smallchange.plus.presenter.WithdrawPresenter;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.utils.PlusAnimUtils;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.view.AutoFitTextView;
import com.iqiyi.finance.smallchange.plus.view.PwdDialog;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;

import org.velreren.android.video.pay.wallet.listeners.ISetPayPwdResultListener;
import org.velreren.android.video.pay.wallet.pwd.utils.WPwdJumpUtil;

import java.util.List;

/**
 * 提现页
 */
public class WithdrawFragment extends BaseRechargeAndWithdrawFragment implements View.OnClickListener, WithdrawContract.View {

    /**
     * 底部收益栏与下一步按钮
     */
    private LinearLayout interestLayout;// 预计总收益栏
    /**
     * Footer shown instead of interestLayout when the selected product id is "10000"; the two
     * footers are swapped by showProfitLayout, updateButtonsState and refreshFooter.
     */
    private RelativeLayout profitLayout;// 产品10000的底部栏
    private TextView predictSubTitle;
    /**
     * Shows either the server's predictTotalFee or the latest prediction's predictTotalFee,
     * formatted by MoneyUtils; its color marks whether the detail popup can be opened.
     */
    private AutoFitTextView predictTotalFeeView;    //预计收益
    /**
     * Opens and closes the detail popup; its image and clickability are switched together by
     * updatePredictView and refreshFooter.
     */
    private ImageView popControlImage;
    private Button interestNextButton;    //下一步按钮
    /**
     * Made visible to mask interestNextButton whenever the amount, prediction or protocol state
     * does not allow continuing.
     */
    private View interestNextCover;        //下一步按钮遮罩
    private Button profitNextButton;    //下一步按钮
    /**
     * Masks profitNextButton; showProfitLayout shows it while the entered amount is zero or less.
     */
    private View profitNextCover;        //下一步按钮遮罩

    //收益详情弹窗
    private RelativeLayout predictIncludeLayout;
    private TextView predictDetailTitleView;
    private LinearLayout predictContentLayout;
    private ImageView closePopImage;
    private TextView predictDetailText;
    /**
     * Latest prediction from the presenter; null means none has arrived, the request failed, or it
     * was reset by canAutoCheck or an account switch, and several checks treat null as "cannot
     * continue".
     */
    private GetCustomerPredictModel predictModel;

    /**
     * 创建Presenter
     */
    @Override
    public Object createPresenter() {
        // Delegates to the public factory so the presenter type can be replaced by overriding
        // createWithdrawPresenter.
        return createWithdrawPresenter();
    }

    /**
     * 初始化view
     */
    @Override
    public View createContentView(View contentView, ViewGroup container, boolean attachToRoot) {
        // The bottom-bar views come from the newly inflated layout, while the popup views are
        // looked up in contentView, which is what this method returns.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_withdraw_bottom_layout, container, attachToRoot);
        interestNextButton = (Button) view.findViewById(R.id.interest_next_btn);
        interestNextCover = view.findViewById(R.id.interest_next_btn_cover);
        profitNextButton = (Button) view.findViewById(R.id.profit_next_btn);
        profitNextCover = view.findViewById(R.id.profit_next_btn_cover);
        interestLayout = (LinearLayout) view.findViewById(R.id.bottom_interest_lin);
        profitLayout = (RelativeLayout) view.findViewById(R.id.bottom_profit_lin);
        predictSubTitle = (TextView) view.findViewById(R.id.predict_sub_title);
        predictTotalFeeView = (AutoFitTextView) view.findViewById(R.id.predict_total_fee);
        popControlImage = (ImageView) view.findViewById(R.id.pop_control_im);
        predictDetailTitleView = (TextView) contentView.findViewById(R.id.predict_detial_title);
        predictIncludeLayout = (RelativeLayout) contentView.findViewById(R.id.predict_include);
        closePopImage = (ImageView) predictIncludeLayout.findViewById(R.id.close_pop_im);
        predictDetailText = (TextView) predictIncludeLayout.findViewById(R.id.predict_detail_tv);
        predictContentLayout = (LinearLayout) predictIncludeLayout.findViewById(R.id.predict_content);

        // All five views share this fragment as listener and onClick tells them apart by id;
        // predictIncludeLayout has no branch there, so taps on the popup background are consumed
        // without effect.
        profitNextButton.setOnClickListener(this);
        interestNextButton.setOnClickListener(this);
        popControlImage.setOnClickListener(this);
        closePopImage.setOnClickListener(this);
        predictIncludeLayout.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void initListeners() {
        // A fixed title is shown until initTitle replaces it with homeModel.withdraw.title after
        // the data arrives.
        setPhoneTitle(getString(R.string.f_plus_withdraw_title));
        ((WithdrawContract.Presenter) getPresenter()).loadHomeData(productCode, sourceCode);
    }

    public WithdrawContract.Presenter createWithdrawPresenter() {
        return new WithdrawPresenter(mActivity, this);
    }


    /***
     * 显示首页数据
     *
     * @param homeModel
     */
    @Override
    public void showHomeData(RechargeAndWithdrawHomeModel homeModel) {
        // The page-show stat is sent on every successful load, including reloads triggered after a
        // password is set.
        ClickStats.sendPageShow(sourceCode);
        onDataLoaded(homeModel);
    }

    /**
     * @param title
     * @param desc
     * @param close 点击按钮后 是否需要退出
     */
    @Override
    public void showDialog(String title, String desc, final boolean close) {
        // The result dialog's click always sends its stat, but leaves the screen only when the
        // view can still be updated and close is true.
        showResultDialog(title, desc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickStats.sendResultDialogClick();
                if (!canUpdateView()) {
                    return;
                }
                if (close) {
                    // chooseProduct "0" finishes the activity outright; any other value goes to
                    // the plus home screen instead.
                    if (homeModel.withdraw.chooseProduct.equals("0")) {
                        getActivity().finish();
                    } else {
                        PlusJumpHelper.jumpToPlusHome(getActivity());
                    }
                }
            }
        });
    }


    /**
     * 设置头部
     */
    @Override
    public void refreshHeader() {
        // Header text is built only when withdraw exists, for example bankName "X" and cardNum
        // "1234" give "X(1234)".
        if (homeModel.withdraw != null) {
            String bankAndCard = homeModel.withdraw.bankName + "(" + homeModel.withdraw.cardNum + ")";
            commonView.setBankInfo(
                    getString(R.string.p_plus_withdraw_from_bank_subtitle)
                    , bankAndCard
                    , homeModel.withdraw.withdrawInfo);
        }
    }

    @Override
    public void refreshInfo() {
        // With chooseProduct "0" no account selector is shown and the current product stays fixed.
        if (homeModel.withdraw.chooseProduct.equals("0")) {
            return;
        }
        commonView.showAccount(true, getString(R.string.p_plus_withdraw_account_subtitle), homeModel.withdraw.products, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching accounts: the keyboard is hidden only if the view is alive, but the
                // reset below runs either way.
                if (canUpdateView()) {
                    CommonUtils2.hideSoftkeyboard(getActivity());
                }
                predictModel = null;
                // Removing all callbacks also drops the pending 5-second restore posted by onClick
                // for the next buttons.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                ((WithdrawContract.Presenter) getPresenter()).cancelPredict();
                commonView.setEditInputContent("");
                // Redraws in order: the selector, the input for the new product, the protocol row,
                // then the footer.
                refreshInfo();
                refreshProducts();
                refreshBottom();
                refreshFooter();
            }
        });
    }

    /**
     * 初始化输入金额，如果变化则进行计算
     */
    @Override
    public void refreshProducts() {
        // Each product starts with an empty amount before the watcher and the product's input tip
        // are applied.
        commonView.setEditInputContent("");
        bindTextWatcher(commonView.getMoneyEdit());
        commonView.setMoneyInput(getString(R.string.p_plus_withdraw_money_count_subtitle), findSelectedProduct(homeModel.withdraw.products).inputTip);
        // Product "10000" gets a plain take-out-all action; every other product gets the variant
        // that also shows predictTip and the formatted default predictFee.
        if ("10000".equals(findSelectedProduct(homeModel.withdraw.products).productId)) {
            commonView.showTakeOutAll(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long tempMaxFee = findSelectedProduct(homeModel.withdraw.products).maxWithdrawFee;
                    // Both branches fill the input with the formatted maxWithdrawFee; only a
                    // positive maximum also sends the withdraw-all stat.
                    if (tempMaxFee <= 0) {
                        String content = MoneyUtils.formatMoney(tempMaxFee);
                        commonView.setEditInputContent(content);
                    } else {
                        ClickStats.sendWithdrawAllClick();
                        String content = MoneyUtils.formatMoney(tempMaxFee);
                        commonView.setEditInputContent(content);
                    }
                }
            });
        } else {
            commonView.showTakeOutAllPredict(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fills the input with the selected product's formatted maxWithdrawFee.
                    long tempMaxFee = findSelectedProduct(homeModel.withdraw.products).maxWithdrawFee;
                    if (tempMaxFee <= 0) {
                        String content = MoneyUtils.formatMoney(tempMaxFee);
                        commonView.setEditInputContent(content);
                    } else {
                        String content = MoneyUtils.formatMoney(tempMaxFee);
                        commonView.setEditInputContent(content);
                    }
                }
            }, homeModel.withdraw.predictTip, MoneyUtils.formatMoney(homeModel.withdraw.predictFee));
        }
    }

    @Override
    public boolean canAutoCheck() {
        // Any previous prediction is dropped because the amount it belonged to has changed.
        predictModel = null;
        RechargeAndWithdrawProductModel tempProductModel = findSelectedProduct(homeModel.withdraw.products);
        // Clamps the amount to the product maximum, for example input 8000 with maxWithdrawFee
        // 5000 rewrites the input to the formatted 5000.
        if (commonView.getInputAmountOfMoney() > tempProductModel.maxWithdrawFee) {
            String tempMaxAmount = MoneyUtils.formatMoney(tempProductModel.maxWithdrawFee);
            commonView.setEditInputContent(tempMaxAmount);
        }
        // Product "10000" has no prediction step: its footer is shown and false stops the
        // automatic check.
        if ("10000".equals(tempProductModel.productId)) {
            showProfitLayout();
            return false;
        }
        // Shows "calculating" first; the zero-amount branch below replaces it with the default
        // prediction.
        commonView.showPredictInfo(homeModel.withdraw.predictTip, getResources().getString(R.string.f_plus_withdraw_calculating));
        // With zero or a negative amount the prediction is cancelled, the pending text check
        // stopped, and the footer left in its non-loading state, returning false.
        if (commonView.getInputAmountOfMoney() <= 0) {
            commonView.showPredictResult(homeModel.withdraw.predictTip, MoneyUtils.formatMoney(homeModel.withdraw.predictFee));
            ((WithdrawContract.Presenter) getPresenter()).cancelPredict();
            cancelTextCheck();
            updateButtonsState(false);
            return false;
        }
        // A positive amount puts the footer into the loading state and returns true so the delayed
        // check can run.
        updateButtonsState(true);
        return true;
    }

    @Override
    public void onDelayedCheck() {
        // Runs after canAutoCheck returned true; a zero amount only restores the input label and
        // tip.
        RechargeAndWithdrawProductModel tempProductModel = findSelectedProduct(homeModel.withdraw.products);
        if (commonView.getInputAmountOfMoney() <= 0) {
            commonView.setMoneyInput(getString(R.string.p_plus_withdraw_money_count_subtitle), findSelectedProduct(homeModel.withdraw.products).inputTip);
        } else {
            ((WithdrawContract.Presenter) getPresenter()).requestPredict(commonView.getInputAmountOfMoney(), tempProductModel.productId, sourceCode);
            // The footer stays in the loading state until onPredictModelLoaded calls
            // updateButtonsState(false).
            updateButtonsState(true);
        }
    }

    /**
     * 刷新协议内容
     */
    @Override
    public void refreshBottom() {
        // Draws the protocol row for the selected product, or hides it when that product has no
        // protocol.
        final RechargeAndWithdrawProductModel tempProductModel = findSelectedProduct(homeModel.withdraw.products);
        if (tempProductModel != null && tempProductModel.protocol != null) {
            // Cleared because the text is added with append below, so repeated calls would
            // otherwise stack the protocol text.
            protocolContent.setText("");
            protocolLayout.setVisibility(View.VISIBLE);
            // Initial check state comes from the model, where "1" means checked.
            protocolCheck.setChecked(tempProductModel.protocol.checked.equals("1"));
            final String protocalContent = String.format(getString(R.string.f_plus_recharge_withdraw_protocol),
                    tempProductModel.protocol.protocolName);
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing back into the product model keeps the choice across redraws and lets
                    // updateButtonsState read it.
                    tempProductModel.protocol.checked = isChecked ? "1" : "0";
                    updateButtonsState(false);
                }
            });
            SpannableString ss = new SpannableString(protocalContent);

            int index1 = protocalContent.indexOf(""), index2 = protocalContent.lastIndexOf("");
            // The span drops the underline, uses the sub-title color, and opens protocolUrl in the
            // in-app web view through Router.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去除下滑线
                    ds.setColor(WithdrawFragment.this.getResources().getColor(R.color.f_plus_recharge_sub_title_color));
                }

                @Override
                public void onClick(View widget) {
                    WebviewConfig tempRequestModel = new WebviewConfig.Builder()
                            .setUrl(tempProductModel.protocol.protocolUrl)
                            .build();
                    Router.open(getActivity(), tempRequestModel);
                }
            }, index1, index2 + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // A transparent highlight avoids a colored flash over the link when it is tapped.
            protocolContent.setHighlightColor(Color.TRANSPARENT);
            protocolContent.append(ss);
            // LinkMovementMethod is what lets the ClickableSpan receive taps in this TextView.
            protocolContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (protocolLayout.getVisibility() == View.VISIBLE) {
            // With the keyboard up, the scroll view grows by the row's height before the row is
            // hidden, for example 600px plus 80px gives 680px, so the visible area does not
            // shrink.
            if (isKeyboardShown) {
                ViewGroup.LayoutParams layoutParams = contentScrollView.getLayoutParams();
                layoutParams.height = contentScrollView.getHeight() + protocolLayout.getHeight();
                protocolLayout.setVisibility(View.GONE);
                contentScrollView.setLayoutParams(layoutParams);
                // Scrolling is posted so it runs after the new height has been laid out.
                contentScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        contentScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                protocolLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化标题
     */
    @Override
    public void initTitle() {
        setPhoneTitle(homeModel.withdraw.title);
    }

    /**
     * 获取服务器数据
     */
    @Override
    public void reloadData() {
        // Content and empty view are hidden before reloading so only the reload's result is shown.
        setContentVisible(false);
        hideEmptyView();
        ((WithdrawContract.Presenter) getPresenter()).loadHomeData(productCode, sourceCode);
    }

    /**
     * Restores the 50dp margin used while the keyboard is hidden.
     */
    public void resetPopupBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) predictIncludeLayout.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtil.dip2px(50.0F);
        predictIncludeLayout.setLayoutParams(layoutParams);
    }

    /**
     * 显示收益详情弹窗
     */
    public void showPredictDetail(String tip, List<String> list) {
        // Nothing is shown for a null or empty detail list, so the popup never opens blank.
        if (list == null || list.size() == 0) {
            return;
        }
        // The popup sits 85dp above the bottom while the keyboard is shown and 50dp otherwise.
        if (isKeyboardShown) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) predictIncludeLayout.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(85.0F);
            predictIncludeLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) predictIncludeLayout.getLayoutParams();
            layoutParams.bottomMargin = DisplayUtil.dip2px(50.0F);
            predictIncludeLayout.setLayoutParams(layoutParams);
        }
        // Animates the popup open over 200 ms; hidePredictDetail uses the same duration.
        PlusAnimUtils.getInstance().showPopup(predictIncludeLayout, predictContentLayout, 200L);
        StringBuilder sb = new StringBuilder();
        // Joins the lines with newlines and no trailing one, for example ["a","b"] becomes "a\nb".
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1)
                sb.append("\n");
        }
        predictDetailText.setText(sb);
        predictDetailTitleView.setText(tip);
        // The control image switches to its close state while the popup is open.
        popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_close);
    }

    /**
     * 隐藏收益详情弹窗
     */
    public void hidePredictDetail() {
        // Also resets the control image, so it can be called when the popup is already hidden.
        PlusAnimUtils.getInstance().hidePopup(predictIncludeLayout, predictContentLayout, 200L);
        popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_open);
    }

    /**
     * 更新预计收益
     *
     * @param isLoading 是否要处于加载中状态
     */
    public void updatePredictView(boolean isLoading) {

        // 正在计算预计收益
        if (isLoading) {
            // Loading state: gray "calculating" text and a disabled, unselected control.
            predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_withdraw_bottom_predict_gray_color));
            predictTotalFeeView.setText(getResources().getString(R.string.f_plus_withdraw_calculating));
            popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_unselected);
            popControlImage.setClickable(false);
        } else {
            // 预计收益的详情对象不空
            if (predictModel != null) {
                // With a prediction, its total is shown and the control is enabled only when the
                // total is above zero.
                predictTotalFeeView.setText(MoneyUtils.formatMoney(predictModel.predictTotalFee));
                // 详情图标是否可点
                if (predictModel.predictTotalFee > 0) {
                    predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_recharge_sub_title_color));
                    popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_open);
                    popControlImage.setClickable(true);
                } else {
                    predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_withdraw_bottom_predict_gray_color));
                    popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_unselected);
                    popControlImage.setClickable(false);
                }
            } else {
                // Without a prediction, the server's default total is shown gray and the control
                // stays disabled even when that total is positive.
                predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_withdraw_bottom_predict_gray_color));
                predictTotalFeeView.setText(MoneyUtils.formatMoney(homeModel.withdraw.predictTotalFee));
                popControlImage.setImageResource(R.drawable.f_plus_ic_predict_rule_unselected);
                popControlImage.setClickable(false);
            }
        }
    }

    /**
     * Swaps to the product "10000" footer; its cover depends only on whether the amount is
     * positive.
     */
    private void showProfitLayout() {
        profitLayout.setVisibility(View.VISIBLE);
        interestLayout.setVisibility(View.GONE);
        //如果金额为空 显示下一步遮罩
        profitNextCover.setVisibility(commonView.getInputAmountOfMoney() > 0 ? View.GONE : View.VISIBLE);
    }

    // 刷新底部控件状态
    private void updateButtonsState(boolean isLoading) {
        // Always shows the interest footer, so the profit footer is only restored through
        // showProfitLayout or refreshFooter.
        profitLayout.setVisibility(View.GONE);
        interestLayout.setVisibility(View.VISIBLE);
        RechargeAndWithdrawProductModel rechargeAndWithdrawProductModel = findSelectedProduct(homeModel.withdraw.products);
        // No positive amount or no prediction keeps the button masked.
        if (commonView.getInputAmountOfMoney() <= 0 || predictModel == null) {
            interestNextCover.setVisibility(View.VISIBLE);
        } else if (rechargeAndWithdrawProductModel.protocol != null && !TextUtils.isEmpty(rechargeAndWithdrawProductModel.protocol.protocolName)) {
            if (rechargeAndWithdrawProductModel.protocol.checked.equals("1")) {
                if (predictModel != null) {
                    interestNextCover.setVisibility(View.GONE);
                } else {
                    interestNextCover.setVisibility(View.VISIBLE);
                }
            } else {
                interestNextCover.setVisibility(View.VISIBLE);
            }
        }
        // The prediction text and control are redrawn after every cover change.
        updatePredictView(isLoading);
    }

    // 提现用
    private void confirmWithdraw() {
        // predictFee passed on to the withdrawal: for product "10001" it is the prediction's total
        // (0 if none), for others it is the entered amount when positive.
        long predictFee = 0;
        final RechargeAndWithdrawProductModel tempProductModel = findSelectedProduct(homeModel.withdraw.products);
        if ("10001".equals(tempProductModel.productId)) {
            if (predictModel != null) {
                predictFee = predictModel.predictTotalFee;
            }
        } else {
            if (commonView.getInputAmountOfMoney() > 0) {
                predictFee = commonView.getInputAmountOfMoney();
            }
        }
        // The retain dialog appears for product "10000" when the balance is at least activityFee
        // but would drop below it; for example balance 1000, activityFee 500, amount 600 leaves
        // 400 and shows it, while amount 400 leaves 600 and goes straight to the password check.
        if ("10000".equals(tempProductModel.productId) && tempProductModel.productBalance >= tempProductModel.activityFee &&
                tempProductModel.productBalance - commonView.getInputAmountOfMoney() < tempProductModel.activityFee) {
            showRetainDialog(commonView.getInputAmountOfMoney(), predictFee);
        } else {
            checkPasswordAndWithdraw(commonView.getInputAmountOfMoney(), predictFee);
        }
    }

    /**
     * 挽留弹窗
     *    提现后余额低于活动金额时弹出，确认则继续提现
     *
     * @param amount
     */
    public void showRetainDialog(final long amount, final long predictFee) {
        // Builds the retain dialog from popupComment, which is split into a title and content at a
        // separator.
        View oldBankView = View.inflate(getActivity(), R.layout.p_w_plus_retain_take_out_dialog, null);
        if (oldBankView != null) {
            String dialogContent = findSelectedProduct(homeModel.withdraw.products).popupComment;
            String separator;
            if (dialogContent.contains(":")) {//兼容分隔符
                separator = "";
            } else if (dialogContent.contains("")) {
                separator = "";
            } else {
                separator = "";
            }

            TextView retainTitle = (TextView) oldBankView.findViewById(R.id.content_title);
            TextView retainContent = (TextView) oldBankView.findViewById(R.id.content);
            // With a non-empty separator, the title is the text before its first occurrence and
            // the content is the text after it, skipping exactly one character.
            if (!CommonUtils2.isEmpty(separator)) {
                int split = dialogContent.indexOf(separator);
                String retainTitleText = dialogContent.substring(0, split);
                String retainContentText = dialogContent.substring(split + 1);
                retainTitle.setText(retainTitleText);
                retainContent.setText(retainContentText);
            }
            TextView okButton = (TextView) oldBankView.findViewById(R.id.ok_button);
            TextView noButton = (TextView) oldBankView.findViewById(R.id.no_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is held in loadingDialog, so dismissLoading is what closes it
                    // from either button.
                    dismissLoading();
                    checkPasswordAndWithdraw(amount, predictFee);
                    ClickStats.sendRetainOkClick();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    ClickStats.sendRetainCancelClick();
                }
            });

            // Not cancelable, so the dialog closes only through its two buttons.
            loadingDialog = PayDialog.newInstance(getActivity(), oldBankView);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            ClickStats.sendRetainDialogShow();
        }
    }

    // 检查是否有支付密码，如果有 调起密码输入框，如果没有 走设置密码流程
    private void checkPasswordAndWithdraw(final long amount, final long predictFee) {
        // isPwdSet "1" goes to password entry; any other value opens the set-password pages.
        if (homeModel.withdraw.isPwdSet.equals("1")) {
            showPasswordDialog(amount, predictFee);
        } else {
            // The listener unregisters itself on its first result; on success it shows loading and
            // reloads home data so isPwdSet is refreshed.
            WPwdJumpUtil.setISetPayPwdResultListener(new ISetPayPwdResultListener() {
                @Override
                public void onResult(boolean isTrue) {
                    WPwdJumpUtil.unRegisterSetPwdListener();
                    if (isTrue) {
                        showLoading2();
                        // 刷新数据
                        ((WithdrawContract.Presenter) getPresenter()).loadHomeData(productCode, sourceCode);
                    }
                }
            });
            WPwdJumpUtil.toPayPwdPages(getContext(), 1000);
            ClickStats.sendSetPwdShow();
        }
    }

    private void showPasswordDialog(final long amount, final long predictFee) {
        // PwdDialog is found in the activity layout and kept in pwdDialog so dismissPwdDialog and
        // refreshPwdDialog can reach it.
        pwdDialog = (PwdDialog) getActivity().findViewById(R.id.pwd_dialog);
        pwdDialog.setOnVerifyPwdCallback(new PwdDialog.OnVerifyPwdCallback() {
            @Override
            public void onPwdComplete(String password) {
                // On the completed password the presenter withdraws the amount with the product id
                // looked up at that moment.
                showLoading2();
                ((WithdrawContract.Presenter) getPresenter()).withdraw(amount, password, sourceCode, predictFee,
                        findSelectedProduct(homeModel.withdraw.products).productId);
            }
        });
        pwdDialog.show();
    }

    private void requestPredictAgain() {
        // Retry from the failure view: shows "calculating" again and requests a prediction for the
        // current input.
        commonView.showPredictInfo(homeModel.withdraw.predictTip, getResources().getString(R.string.f_plus_withdraw_calculating));
        ((WithdrawContract.Presenter) getPresenter()).requestPredict(commonView.getInputAmountOfMoney(), findSelectedProduct(homeModel.withdraw.products).productId, sourceCode);
    }

    /**
     * 设置预计总收益
     */
    @Override
    public void refreshFooter() {
        // Product "10000" shows the profit footer with no predicted total; others show the
        // server's total tip and fee.
        if ("10000".equals(findSelectedProduct(homeModel.withdraw.products).productId)) {
            //产品10000不显示预计总收益
            profitLayout.setVisibility(View.VISIBLE);
            interestLayout.setVisibility(View.GONE);
        } else {
            profitLayout.setVisibility(View.GONE);
            interestLayout.setVisibility(View.VISIBLE);
            predictSubTitle.setText(homeModel.withdraw.predictTotalTip);
            // The control is clickable and highlighted only when the server total is above zero.
            if (homeModel.withdraw.predictTotalFee > 0) {
                predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_recharge_sub_title_color));
                popControlImage.setClickable(true);
            } else {
                predictTotalFeeView.setTextColor(getResources().getColor(R.color.f_plus_withdraw_bottom_predict_gray_color));
                popControlImage.setClickable(false);
            }
            predictTotalFeeView.setText(MoneyUtils.formatMoney(homeModel.withdraw.predictTotalFee));
        }
    }

    @Override
    public int getBottomHeight() {
        return 0;
    }

    @Override
    public void onKeyboardHidden() {
        // Only a visible popup needs its margin moved back from 85dp to 50dp.
        if (predictIncludeLayout.getVisibility() == View.VISIBLE) {
            resetPopupBottomMargin();
        }
    }


    @Override
    public void dismissProgressDialog() {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
    }

    @Override
    public void dismissPwdDialog() {
        // pwdDialog is set only once showPasswordDialog has run, hence the null checks here and
        // below.
        if (pwdDialog != null)
            pwdDialog.dismiss();
    }

    @Override
    public void refreshPwdDialog() {
        if (pwdDialog != null) {
            pwdDialog.clearPassword();
        }
    }

    @Override
    public void onPredictModelLoaded(GetCustomerPredictModel model) {
        // A null model is a failed prediction: the info line offers a retry instead of a fee.
        predictModel = model;
        if (predictModel != null) {
            commonView.showPredictInfo(homeModel.withdraw.predictTip, MoneyUtils.formatMoney(model.predictFee));
        } else {
            commonView.showPredictFailure(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPredictAgain();
                }
            }, homeModel.withdraw.predictTip);
        }
        // Recomputes the cover and predicted total now that the loading state is over.
        updateButtonsState(false);
    }

    @Override
    public void onClick(View v) {
        // Next: hide the keyboard, start the withdrawal, close the popup and mask both buttons to
        // block repeat taps.
        if (v.getId() == R.id.profit_next_btn || v.getId() == R.id.interest_next_btn) {
            CommonUtils2.hideSoftkeyboard(getActivity());
            confirmWithdraw();
            ClickStats.sendNextClick();
            hidePredictDetail();
            profitNextCover.setVisibility(View.VISIBLE);
            interestNextCover.setVisibility(View.VISIBLE);
            // The handler is created lazily and shared with the account switch, which clears its
            // pending callbacks.
            if (handler == null) {
                handler = new Handler();
            }
            // After 5000 ms the footer for the pressed button is restored, only if the view can
            // still be updated.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (canUpdateView()) {
                        if (v.getId() == R.id.profit_next_btn) {
                            showProfitLayout();
                        } else {
                            updateButtonsState(false);
                        }
                    }
                }
            }, 5000);
        } else if (v.getId() == R.id.pop_control_im) {
            // Opens the popup only when it is hidden and a prediction exists; otherwise any tap
            // closes it.
            if (predictContentLayout.getVisibility() != View.VISIBLE && predictModel != null) {
                showPredictDetail(predictModel.predictDetailTitle, predictModel.predictDetailList);
            } else {
                hidePredictDetail();
            }
        } else if (v.getId() == R.id.close_pop_im) {
            hidePredictDetail();
        }
    }
}
