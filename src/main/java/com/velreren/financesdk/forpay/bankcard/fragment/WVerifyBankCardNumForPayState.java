/*
 * Runs the bank-card-number entry screen of a payment flow as a fragment that acts as the view for
 * an IVerifyBankCardNumPresenter. setPresenter must run before initView, because initView passes
 * the presenter to the title and wires its click listener onto the clear/scan image and the next
 * button. The presenter pushes results back through updatePromotionalInfo, updateBankCardInfo,
 * updateCardErrorInfo and toNextPage. It reads input through getBankCardNum, isProtocolChecked,
 * getContract and getOrderCode. The fields promotionalInfo and the protocol checkbox's Boolean tag
 * together decide whether the next button is enabled. complianceHandled and contractAgreed decide
 * whether the compliance dialog appears and whether "1" or "0" is sent to presenter.showCardError.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IVerifyBankCardNumPresenter;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;
import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyBankCardNumModel;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyBankCardNumPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.WVerifyUserInfoPresenter;
import com.velreren.financesdk.forpay.bankcard.view.BankCardQuickListView;
import com.velreren.financesdk.forpay.bankcard.viewbean.BankCardQuickListViewBean;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.dialog.CustomDialogView;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.callback.PayResultCallback;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.dialog.launcher.UserInfoDialogLauncher;
import com.velreren.financesdk.forpay.dialog.listener.DialogResultListener;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;
import com.velreren.financesdk.forpay.util.WDesensitizeUtils;
import com.velreren.financesdk.forpay.util.WDialogUtils;
import org.velreren.android.video.pay.wallet.utils.IWEdtWatcherCallback;
import org.velreren.android.video.pay.wallet.utils.WTextWatcherUtils;
import com.velreren.financesdk.forpay.util.ThemeUtil;

import java.util.List;
import java.util.Map;

/**
 * 验证银行卡号页面（支付流程）
 */

public class WVerifyBankCardNumForPayState extends WalletBaseFragment implements IVerifyBankCardNumContract$IView
        ,BankCardQuickListView.ILoadingShowListener {

    /**
     * Assigned only in setPresenter, which either keeps an injected presenter or builds a default
     * one bound to this view; most callbacks dereference it, so it must be set before the view is
     * created.
     */
    private IVerifyBankCardNumPresenter presenter;
    private EditText cardNumEdit;
    private ImageView clearOrScanImage;
    /**
     * Tracks whether the last length reported by the text watcher was above zero; clearNum only
     * clears and sends its pingback while this is true.
     */
    private boolean cardNumFilled;         // 银行卡号输入框是否有内容
    private Button nextButton;
    private RelativeLayout cardTypeLayout;
    private TextView cardNumErrorNotice;
    /**
     * The checked state lives in the view's tag as a Boolean rather than in a CheckBox;
     * initProtocol seeds it with false, so isProtocolChecked and the (boolean) casts depend on
     * initProtocol having run first.
     */
    private ImageView protocolCheckbox;
    private View protocolLayout;
    /**
     * Null until the first updatePromotionalInfo call; when its protocol has a non-empty title,
     * the next button additionally requires the protocol checkbox to be ticked.
     */
    private WPromotionalInfoModel promotionalInfo;
    /**
     * Read from the fragment arguments in initView; the value "from_withdraw" changes the branch
     * taken in toNextPage and is forwarded to the user-info page.
     */
    private String fromPage;
    private BankCardQuickListView quickListView;
    /**
     * Only ever set to true, once updatePromotionalInfo sees a non-empty userName; getAuthStatus
     * turns it into the pingback status.
     */
    private boolean hasUserName = false;
    /**
     * Stays null until toVerifyUserInfoPage stores the model, so a back press before that point
     * reports "authN" in sendBackPingback.
     */
    private WVerifyBankCardNumModel verifyModel;//记录校验结果，返回时发送pingback用到

    private TextView protocolAgreement;

    /**
     * Becomes true when the compliance dialog returns result 0 or 1, which stops
     * updatePromotionalInfo from showing it again; sendContractStatus resets it to false.
     */
    private boolean complianceHandled = false;//是否已处理过合规弹窗

    /**
     * Set only on dialog result 1 and never cleared in this class, so once agreed every later
     * showCardError call from this fragment passes "1".
     */
    private boolean contractAgreed = false;//合规弹窗回调结果为1时为true，决定传给presenter的参数

    /**
     * Maps hasUserName to "authY" or "authN" for the entry pingbacks; the back pingback derives
     * its status from verifyModel instead.
     */
    private String getAuthStatus(){
        return hasUserName? "authY": "authN";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.f_p_w_verify_bank_card_num, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sends the exit pingback and the stay-duration pingback, both computed from the inherited
        // startTime.
        Pingback2.create("t", "22").addParam("rpage", "input_cardno_out")
                .addParam("rtime", String.valueOf(startTime))
                .send();
        //发送页面停留时长
        PingbackSender.sendPingbackWithCount("pay_input_cardno", startTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    //onViewCreated()时候调用(presenter)初始化页面的一些数据和事件
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binds the quick list before the superclass setup runs; applyTheme calls
        // quickListView.setDarkMode, so the field must already be assigned when the theme is
        // applied.
        initQuickList();
        super.onViewCreated(view, savedInstanceState);
        // Reports the current agreement state to the presenter; on a fresh fragment contractAgreed
        // is false, so "0" is sent.
        if (contractAgreed) {
            presenter.showCardError("1");
        } else {
            presenter.showCardError("0");
        }

    }

    private void initQuickList() {
        quickListView = (BankCardQuickListView) findViewByIdSafe(R.id.bank_card_quick_list);
        quickListView.setILoadingShowListener(this);
    }

    @Override
    public void setPresenter(IVerifyBankCardNumPresenter presenter) {
        // A null argument does not clear the presenter; a default WVerifyBankCardNumPresenter is
        // created with the host activity and this view instead.
        if (presenter != null) {
            this.presenter = presenter;
        }else {
            this.presenter = new WVerifyBankCardNumPresenter(getActivity(), this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Order matters: initCardNumViews binds cardNumEdit and clearOrScanImage, and initProtocol
        // seeds the checkbox tag, before updateNextButton reads them.
        setTitleForPage(presenter, getString(R.string.p_w_add_bank_card));
        initCardNumViews(); // 初始化输入卡号相关views
        initProtocol();
        // Synchronises the button and clear icon with any text already present in the field rather
        // than assuming it is empty.
        updateNextButton(cardNumEdit.getText().length()); // 同步按钮的状态
        // getArguments() is dereferenced without a check, so this fragment expects to be created
        // with an arguments Bundle.
        fromPage = getArguments().getString("fromPage");

    }

    @Override
    protected void applyTheme(boolean isDarkTheme) {
        super.applyTheme(isDarkTheme);

        // Each view is recoloured through FDarkThemeAdapter so the same resource ids resolve to
        // light or dark values.
        findViewByIdSafe(R.id.root_layout).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        applyTitleTheme(isDarkTheme, findViewByIdSafe(R.id.p_w_title_layout));
        // 温馨提示
        ((TextView)findViewByIdSafe(R.id.p_bind_your_card_notice)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        ((TextView)findViewByIdSafe(R.id.p_w_bind_bank_card_name_tv)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));//"真实姓名"
        ((TextView)findViewByIdSafe(R.id.p_w_bind_bank_card_real_name_tv)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));//用户名
        ((ImageView)findViewByIdSafe(R.id.p_w_notice_iv)).setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.p_w_info_1));//感叹号
        findViewByIdSafe(R.id.divider_line_name).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_EDEDED));//姓名下方分割线
        // 银行卡号
        ((TextView)findViewByIdSafe(R.id.p_w_bind_bank_card_name)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        ((EditText)findViewByIdSafe(R.id.p_w_bind_bank_card_num)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        ((EditText)findViewByIdSafe(R.id.p_w_bind_bank_card_num)).setHintTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        findViewByIdSafe(R.id.divider_line_bank_card).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_EDEDED));
        ((TextView)findViewByIdSafe(R.id.p_bank_card_name_tv)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_666666));
        //修改"下一步"按钮
        ThemeUtil.applyButtonTheme(getContext(), findViewByIdSafe(R.id.p_w_bind_bank_card_next));
        //“安全保障”栏
        ThemeUtil.applyNoticeTheme(getContext(), findViewByIdSafe(R.id.p_security_notice_layout));

        // Rebuilding the protocol text re-applies its mode-dependent colours; with no promotional
        // info yet, this hides the protocol row.
        showProtocol(promotionalInfo != null ? promotionalInfo.protocol : null);

        // A dialog already opened by the presenter is re-themed too, so it follows a mode switch.
        if (presenter.getDialog() != null) {
            presenter.getDialog().applyTheme();
        }
        quickListView.setDarkMode(isDarkTheme);
    }

    //获取去掉空格后的银行卡号
    @Override
    public String getBankCardNum() {
        // Spaces inserted while formatting are stripped, e.g. "1234 5678 9012" becomes
        // "123456789012"; an empty field yields "".
        return removeSpaces(cardNumEdit.getText().toString());
    }

    @Override
    public String getContract() {
        // Both getters read raw argument values; a missing key yields null.
        return getArguments().getString("contract");
    }
    @Override
    public String getOrderCode() {
        return getArguments().getString("order_code");
    }
    /**
     * 初始化银行卡号输入框、清除/扫描图标和下一步按钮
     */
    private void initCardNumViews() {
        cardNumEdit= (EditText) findViewByIdSafe(R.id.p_w_bind_bank_card_num);
        if (cardNumEdit != null) {
            // Every change in the reported length drives two things: the card lookup and hide
            // logic in onCardNumChanged, and the button and icon state in updateNextButton.
            WTextWatcherUtils.textChangedListener(getContext(), cardNumEdit, new IWEdtWatcherCallback() {
                @Override
                public void getTextCount(int length) {
                    onCardNumChanged(length);
                    updateNextButton(length);
                }
            });
            cardNumEdit.requestFocus();
        }

        clearOrScanImage = (ImageView) findViewByIdSafe(R.id.p_w_close_or_scan_img);
        // The click listener is wired only when the presenter is already set, which is why
        // setPresenter has to precede initView.
        if (clearOrScanImage != null && presenter != null) {
            clearOrScanImage.setOnClickListener(presenter.getClickListener());
        }

        nextButton = (Button) findViewByIdSafe(R.id.p_w_bind_bank_card_next);
        if (nextButton != null && presenter != null) {
            // Starts disabled; updateNextButton re-enables it once text exists and, if needed, the
            // protocol is ticked.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(presenter.getClickListener());
        }
    }


    private void initProtocol() {
        protocolLayout = findViewByIdSafe(R.id.protocol_lin);
        protocolCheckbox = (ImageView) findViewByIdSafe(R.id.p_w_protocol_cb);
        // Seeding the tag with false is what makes the later (boolean) casts on getTag() valid.
        protocolCheckbox.setTag(false);//默认不选中
        protocolCheckbox.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        protocolCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the tag, swaps the drawable, re-evaluates the next button because
                // it may be gated on the protocol, and sends contract_y or contract_n.
                protocolCheckbox.setTag(!(boolean) protocolCheckbox.getTag());
                protocolCheckbox.setBackground((boolean) protocolCheckbox.getTag() ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
                updateNextButton(cardNumEdit.getText().length());
                if ((boolean) protocolCheckbox.getTag()) {
                    PingbackSender.sendPingbackWithTwoValues("pay_input_cardno", "qy_contract", "contract_y");
                } else {
                    PingbackSender.sendPingbackWithTwoValues("pay_input_cardno", "qy_contract", "contract_n");
                }
            }
        });
        protocolAgreement = (TextView) findViewByIdSafe(R.id.protocol_agreement);
    }

    @Override
    public void updatePromotionalInfo(WPromotionalInfoModel promotionalInfo) {

        // The compliance dialog is shown only while complianceHandled is false and the model
        // carries a non-empty complianceState title. Result 0 marks it handled without agreement.
        // Result 1 marks it handled, records agreement and reports "1" at once. Any other result
        // changes neither flag, so a later update can show the dialog again.
        if(!complianceHandled){
           if(promotionalInfo.complianceState!=null&& !StringUtils.isEmptyOrNull(promotionalInfo.complianceState.title)){//尚未处理过合规弹窗时展示
               // The model is tagged with fromPage "security" before it is handed to the dialog
               // launcher.
               promotionalInfo.complianceState.fromPage = "security";
                UserInfoDialogLauncher.showUserInfoDialog(this.getContext(),promotionalInfo.complianceState, "input_cardno",
                        new DialogResultListener() {
                            @Override
                            public void onDialogResult(int resultCode, DialogFragment dialogFragment) {
                                if(resultCode == 0){
                                    complianceHandled = true;
                                }else if(resultCode == 1){
                                    complianceHandled = true;
                                    contractAgreed = true;
                                    presenter.showCardError("1");

                                }
                            }
                        }, false);
            }
        }

        // Stored before showPromotionalInfo, bindRealName and updateNextButton read it through the
        // field.
        this.promotionalInfo = promotionalInfo;
        if (!TextUtils.isEmpty(promotionalInfo.userName)) {
            hasUserName = true;
        }
        // Two entry pingbacks carry the same auth status, one through Pingback2 and one through
        // PingbackSender with the common parameters plus "stat".
        Pingback2.sendPingback("22", "input_cardno"
                , null, null, getAuthStatus());
        Map<String,String> params=PingbackSender.buildCommonParams();
        params.put("stat",getAuthStatus());
        PingbackSender.sendFullPingback(
                "22",
                "pay_input_cardno",
                "",
                "",
                params
        );
        showPromotionalInfo();

        // The presenter turns the model and its bankListTitle into the bean that drives the
        // quick-card list.
        if(promotionalInfo!=null)
             showQuickBankCards(presenter.buildQuickListViewBean(promotionalInfo,promotionalInfo.bankListTitle));
        showProtocol(promotionalInfo.protocol);

    }

    private void showQuickBankCards(BankCardQuickListViewBean quickListViewBean) {
        // 展示快捷通道列表
        if (quickListViewBean!=null&&quickListViewBean.mQuickBankCardList!=null&&!quickListViewBean.mQuickBankCardList.isEmpty()) {
            quickListView.setVisibility(View.VISIBLE);
            quickListView.bindData(quickListViewBean,getActivity(),getOrderCode());
        } else {
            quickListView.setVisibility(View.GONE);
        }
    }

    private void showProtocol(FBankProtocolModel protocol) {
        // Returns without touching anything while the protocol row has not been bound yet.
        if (protocolLayout == null) {
           return;
        }
        // A visible protocol requires a non-empty title; the "qy_contract" display pingback fires
        // on every such render, including each applyTheme call.
        if (protocol != null && !StringUtils.isEmptyOrNull(protocol.title)) {
            protocolLayout.setVisibility(View.VISIBLE);
            PingbackSender.sendPingbackWithValue("pay_input_cardno"
                    , "qy_contract");
            protocolAgreement.setTextColor(DeviceInfo.isDarkMode(getContext()) ? ContextCompat.getColor(getContext(), R.color.p_color_333333_night) : ContextCompat.getColor(getContext(), R.color.p_color_333333));
            // Clickable spans in the title are matched by index to protocolList entries. For
            // example, with two entries, index 1 opens the second URL. An index of 2 or more, or
            // an entry with an empty URL, does nothing.
            protocolAgreement.setText(SpanUtils.highlightClickable(StringUtils.nullToEmpty(protocol.title),
                    ContextCompat.getColor(getContext(), DeviceInfo.isDarkMode(getContext()) ? R.color.p_color_FF7E00_night : R.color.p_color_FF7E00),
                    new SpanUtils.SpanClickListener() {
                        @Override
                        public void onSpanClick(SpanUtils.Range2 range) {
                            int index = range.getIndex();
                            String title = "";
                            String url = "";
                            if (index < protocol.protocolList.size()) {
                                title = protocol.protocolList.get(index).name;
                                url = protocol.protocolList.get(index).url;
                            }

                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            //打开对应协议的网页
                            QYPayWebviewBean assistBean = new QYPayWebviewBean.Builder()
                                    .setTitle(title)
                                    .setUrl(url)
                                    .build();
                            PayBaseInfoUtils.toWebview(getContext(), assistBean);

                        }

                        @Override
                        public void onSpanClickWithTags(SpanUtils.Range2 range, List<String> tags) {

                        }
                    }));
            // Without LinkMovementMethod the TextView would not deliver taps to the clickable
            // spans.
            protocolAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 移除空格
     *
     * @param str
     * @return
     */
    private String removeSpaces(String str) {
        // Null or empty input returns "" rather than null, so getBankCardNum never returns null.
        if (!TextUtils.isEmpty(str)) {
            return str.replace(" ", "");
        }
        return "";
    }

    /**
     * 根据输入框的输入长度更新下一步按钮和清除图标的状态
     *
     * @param length
     */
    private void updateNextButton(int length) {
        // With text present, the button gets the enabled style, but is actually enabled only when
        // there is no protocol title or the checkbox tag is true. For example, length 5 with a
        // titled protocol and an unticked box gives an enabled-looking but disabled button.
        ThemeUtil.applyButtonTheme(getActivity(), nextButton);
        if (length > 0) {
            cardNumFilled = true;
            ThemeUtil.setEnabledStyle(nextButton, getContext());
            // A non-empty field shows the close drawable in the clear/scan slot.
            clearOrScanImage.setVisibility(View.VISIBLE);
            clearOrScanImage.setImageDrawable(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.c_p_close_1));
            if (promotionalInfo != null && promotionalInfo.protocol != null && !StringUtils.isEmptyOrNull(promotionalInfo.protocol.title)) {
                // 有协议时需勾选协议才可点击
                nextButton.setEnabled((boolean) protocolCheckbox.getTag());
            } else {
                nextButton.setEnabled(true);
            }
        } else {
            cardNumFilled = false;
            // An empty field hides the icon, disables and restyles the button, and removes the
            // drawable.
            hideClearButton();
            nextButton.setEnabled(false);
            ThemeUtil.setDisabledStyle(nextButton, getContext());
            clearOrScanImage.setImageDrawable(null);
        }
    }


    /**
     * @return void
     * @Description: 隐藏清除/扫描图标
     * @params []
     */
    private void hideClearButton() {
        clearOrScanImage.setVisibility(View.GONE);
    }

    private void sendBackPingback() {
        // verifyModel is set only after moving on to the user-info page, so the back pingback
        // reports "authN" until then or when the model has no user name.
        String authStatus = (verifyModel != null && !TextUtils.isEmpty(verifyModel.user_name)) ? "authY" : "authN";
        Pingback2.create("t", "20").addParam("rpage", "input_cardno")
                .addParam("rseat", "back")
                .addParam("mcnt", authStatus)
                .send();
        Map<String, String> params = PingbackSender.buildCommonParams();
        params.put("stat", authStatus);
        PingbackSender.sendFullPingback("20",
                "pay_input_cardno",
                "input_cardno",
                "back",
                params);
    }

    @Override
    public void updateBankCardInfo(WBankCardInfoModel info) {
        if (info != null) {
            // The card-type row counts as a match only when the icon URL is not purely digits and
            // the bank name is non-empty. Without a match nothing is changed, so whatever the row
            // showed before remains.
            cardTypeLayout = (RelativeLayout) findViewByIdSafe(R.id.p_w_card_type_layout);
            ImageView bankIcon = (ImageView) findViewByIdSafe(R.id.p_bank_card_icon);// 银行icon
            TextView bankName = (TextView) findViewByIdSafe(R.id.p_bank_card_name_tv);// 银行name
            boolean isMatchBank = !TextUtils.isDigitsOnly(info.bankIconUrl) && !TextUtils.isEmpty(info.bankName);
            if (isMatchBank) {
                cardTypeLayout.setVisibility(View.VISIBLE);
                // The URL is placed in the view tag, where ImageLoader2.loadImage reads it.
                bankIcon.setTag(info.bankIconUrl);
                ImageLoader2.loadImage(bankIcon);
                bankName.setText(info.bankName);
                //匹配到银行时隐藏错误提示
                if(cardNumErrorNotice!=null){
                    cardNumErrorNotice.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void updateCardErrorInfo(WBankCardInfoModel info) {
        if (info != null && !TextUtils.isEmpty(info.msg)) {
            // Only a non-empty msg shows the notice; an empty message leaves the notice's current
            // visibility as it was.
            cardNumErrorNotice = (TextView) findViewByIdSafe(R.id.p_card_num_error_notice);
            cardNumErrorNotice.setText(info.msg);
            cardNumErrorNotice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 输入12位时查询卡信息，少于12位时隐藏卡类型和错误提示
     *
     * @param info
     */
    protected void onCardNumChanged(int info) {
        // The lookup fires only when the reported length is exactly 12, so it runs once while
        // typing past 12. Going back below 12 hides the type row and error notice. For example,
        // deleting to 11 hides them, and typing back to 12 triggers a new lookup.
        if (info == 12) {
            presenter.setCardNum(getBankCardNum());
        } else if (info < 12) {
            if (cardTypeLayout != null) {
                cardTypeLayout.setVisibility(View.GONE);
            }
            if (cardNumErrorNotice != null) {
                cardNumErrorNotice.setVisibility(View.GONE);
            }
        }

    }

    private void showPromotionalInfo() {
        // The notice flipper is filled only when display is true and the list is non-empty;
        // removeAllViews keeps repeated updates from stacking duplicate notices.
        boolean isShowNotice = promotionalInfo.display && promotionalInfo.noticeList != null && promotionalInfo.noticeList.size() > 0;
        if (isShowNotice) {
            RelativeLayout noticeLayout = (RelativeLayout) findViewByIdSafe(R.id.p_w_notice_layout);
            ViewFlipper noticeFlipper = (ViewFlipper) findViewByIdSafe(R.id.p_w_viewflipper);
            noticeFlipper.setInAnimation(getActivity(), R.anim.p_w_promotion_info_in);
            noticeFlipper.setOutAnimation(getActivity(), R.anim.p_w_promotion_info_out);
            // Notices rotate every 3000 ms, and each is capped to one line and 18 characters by
            // the LengthFilter.
            noticeFlipper.setFlipInterval(3000);
            noticeFlipper.removeAllViews();
            for (String notice : promotionalInfo.noticeList) {
                TextView textView = new TextView(getActivity());
                textView.setLines(1);
                textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
                textView.setText(notice);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                noticeFlipper.addView(textView);
            }
            noticeFlipper.startFlipping();
            // The title divider is hidden when the notice strip appears.
            findViewByIdSafe(R.id.p_w_title_dividing_line).setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
        }
        bindRealName();
        // When the model says no phone is bound, the presenter is asked to show its dialog.
        if (promotionalInfo != null && !promotionalInfo.bindMobile) {
            presenter.showDialog();
        }
        hideClearButton();
    }


    private void bindRealName() {
        RelativeLayout realNameLayout = (RelativeLayout) findViewByIdSafe(R.id.p_w_bind_bank_card_name_layout);
        TextView realName = (TextView) realNameLayout.findViewById(R.id.p_w_bind_bank_card_real_name_tv);
        ImageView clickNotice = (ImageView) realNameLayout.findViewById(R.id.p_w_notice_iv);
        TextView bindCardNotice = (TextView) findViewByIdSafe(R.id.p_bind_your_card_notice);
        // A non-empty name is shown in masked form and replaces the generic bind-card notice; an
        // empty name shows that notice instead.
        String name = promotionalInfo.userName;
        if (!TextUtils.isEmpty(name)) {
            realName.setText(WDesensitizeUtils.desensitizeName2(name));
            realNameLayout.setVisibility(View.VISIBLE);
            bindCardNotice.setVisibility(View.GONE);
        } else {
            realNameLayout.setVisibility(View.GONE);
            bindCardNotice.setVisibility(View.VISIBLE);
        }
        // The info icon opens the security explanation dialog and sends the "info_name" click
        // pingback.
        clickNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WDialogUtils.showSecurityNoticeDialog(getActivity(), getString(R.string.p_name_instructions), getString(R.string.p_ensure_account_safe), getString(R.string.p_bind_card_of_yourself));
                //关于实名认证的弹层 点击
                Pingback2.create("t", "20").addParam("rpage", "input_cardno")
                        .addParam("rseat", "info_name")
                        .send();
            }
        });
    }

    @Override
    public void onDoBack() {
        // The static result callback is told -199 before the screen is popped, then the back
        // pingback is sent.
        PayResultCallback callback = BankCardNavigator.payResultCallback;
        if (callback != null) {
            callback.onResult(-199, null);
        }
        doback();
        sendBackPingback();
    }

    @Override
    public void onBackClicked() {
        // The title-bar back action takes the same path as onDoBack.
        onDoBack();
    }

    /**
     * 隐藏加载框并提示错误信息
     *
     * @param info
     */
    @Override
    public void showDataError(String info) {
        // Any loading indicator is dismissed before the error is shown, so the two never overlap.
        dismissLoading();
        showErrorMsg(info);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void toNextPage(WVerifyBankCardNumModel model) {
        dismissLoading();
        String cardType = model.card_type;
        // From the withdraw flow, card_type "2" or "3" hands control back to
        // presenter.onNextClick; every other case opens the user-info page.
        if ("from_withdraw".equals(fromPage) && ("2".equals(cardType) || "3".equals(cardType))) {
            presenter.onNextClick();
        } else {
            toVerifyUserInfoPage(model);
        }
    }

    /**
     * @param  verifyModel
     * @return void
     * @Description: 跳转到验证用户信息页面
     */
    @Override
    public void toVerifyUserInfoPage(WVerifyBankCardNumModel verifyModel) {
        // The model is kept for the back pingback. The next fragment gets a presenter constructed
        // with it, though that presenter object is not kept here.
        this.verifyModel = verifyModel;
        WVerifyUserInfoState nextState = new WVerifyUserInfoState();
        new WVerifyUserInfoPresenter(getActivity(), nextState);
        Bundle bundle = new Bundle();
        bundle.putString("uid",verifyModel.uid);
        bundle.putString("id_card", verifyModel.id_card);
        bundle.putString("user_name", verifyModel.user_name);
        bundle.putString("bank_code",verifyModel.bank_code);
        bundle.putString("bank_name", verifyModel.bank_name);
        bundle.putString("card_type", verifyModel.card_type);
        bundle.putString("card_type_string", verifyModel.card_type_string);
        bundle.putString("order_code", verifyModel.order_code);
        // The card number comes from the input field, spaces removed, rather than from the model.
        bundle.putString("card_num", getBankCardNum());
        bundle.putString("card_num_last", verifyModel.card_num_last);
        bundle.putString("fromPage", fromPage);
        bundle.putString("bank_protocol_url", verifyModel.bank_protocol_url);
        bundle.putString("bank_protocol_name", verifyModel.bank_protocol_name);
        bundle.putString("addition_protocol_url", verifyModel.addition_protocol_url);
        bundle.putString("addition_protocol_name", verifyModel.addition_protocol_name);
        bundle.putSerializable("protocol",verifyModel.protocol);
        bundle.putString("subject",verifyModel.subject);
        bundle.putInt("fee",verifyModel.fee);
        bundle.putBoolean("has_off",verifyModel.has_off);
        bundle.putInt("off_price",verifyModel.off_price);
        bundle.putBoolean("has_gift",verifyModel.has_gift);
        bundle.putString("gift_msg",verifyModel.gift_msg);
        bundle.putString("telphoneNum",verifyModel.telphoneNum);
        bundle.putBoolean("needCvv",verifyModel.needCvv);
        bundle.putBoolean("needExpireTime",verifyModel.needExpireTime);
        bundle.putBoolean("isShowIdCardNum",verifyModel.isShowIdCardNum);
        nextState.setArguments(bundle);
        // The user-info fragment is pushed only after its arguments Bundle is attached.
        pushFragmentAnimated(nextState, true, false);
    }

    /**
     * @Description: 弹出绑定手机号框
     * @params: []
     * @return: void
     */
    private void showBindTelDialog() {
        // Does nothing if the fragment is no longer active. Any existing loadingDialog is
        // dismissed and replaced, since both buttons act on that shared field.
        if (!isFragmentActive()){return;}

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        CustomDialogView dialogView = new CustomDialogView(getContext());
        dialogView.setTitleText("");
        dialogView.setContentText(getResources().getString(R.string.p_w_bind_tel_prompt));
        dialogView.setButtons(getResources().getString(R.string.p_cancel), getResources().getString(R.string.p_w_bind_tel),
                ContextCompat.getColor(getContext(), R.color.p_color_79808E), ContextCompat.getColor(getContext(), R.color.p_color_FE7E00),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button closes the dialog and starts phone binding with the
                        // host activity.
                        loadingDialog.dismiss();
                        PayBaseInfoUtils.bindPhone(getActivity());
                    }
                });
        dialogView.build();
        loadingDialog = LoadingDialog2.createDialog(getActivity(), dialogView);
        // The dialog can also be cancelled with back or an outside tap, not only through its
        // buttons.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    @Override
    public void onHide() {
        // Called by the quick-card list through ILoadingShowListener; it shows the default loading
        // only while the fragment is active.
        if (!isFragmentActive()){return;}

        showDefaultLoading();
    }

    @Override
    public void onShow() {
        // The quick list's onShow callback opens the bind-phone prompt rather than a loading view.
        showBindTelDialog();
    }

    @Override
    public boolean isProtocolChecked() {
        // The presenter reads the agreement state from the Boolean tag seeded in initProtocol.
        return (boolean) protocolCheckbox.getTag();
    }

    /**
     * @Description: 清除已输入的卡号
     * @params: []
     * @return: void
     */
    @Override
    public void clearNum() {
        // Clearing the text makes the watcher report length 0, which disables the button and hides
        // the icon through updateNextButton.
        if (cardNumFilled) {
            Pingback2.create("t", "20").addParam("rpage", "input_cardno")
                    .addParam("rseat", "clear")
                    .send();
            if (cardNumEdit != null) {
                cardNumEdit.setText("");
            }
        }
    }

    @Override
    public void onError(String info) {
        // Errors arriving after the fragment is inactive are dropped.
        if (!isFragmentActive()) {
            return;
        }
        showErrorMsg(info);
    }

    public void sendContractStatus() {
        // Resetting complianceHandled lets the next updatePromotionalInfo show the compliance
        // dialog again; the stored agreement is reported as "1" or "0".
        complianceHandled = false;
        if (contractAgreed) {
            presenter.showCardError("1");
        } else {
            presenter.showCardError("0");
        }
    }

    @Override
    public void onRetry() {
        // A retry only dismisses the loading indicator, and only while the fragment is active.
        if (!isFragmentActive()){return;}

        dismissLoading();
    }
}
