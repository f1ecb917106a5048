/*
 * Shows a bottom-anchored, full-screen half-sheet dialog where the user picks one of up to two
 * card types offered by a contract role, may tick a protocol agreement, and presses next to hand
 * the choice to the presenter. newInstance packs the operate type, order number, item model and
 * dialog info into arguments, and onCreate reads them back. onCreateView inflates and wires the
 * views, then onViewCreated fills them through initData and applies the light or dark theme. The
 * click handlers share three pieces of state: the selected card type, the checkbox tag and the
 * dark-theme flag. When the presenter reports success, toSignLoadingPage navigates on and closes
 * the dialog.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.iqiyi.finance.fingerprintpay.utils.SpanUtils;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.BankCardNavigator;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayHalfScreenContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayHalfScreenPresenter;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickItemModel;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickTypeModel;
import com.velreren.financesdk.forpay.bankcard.models.FBankProtocolModel;
import com.velreren.financesdk.forpay.bankcard.models.WQuickSignDialogInfo;
import com.velreren.financesdk.forpay.bankcard.presenters.WBankQuickSignHalfScreenPresenter;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.util.DeviceInfo;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

import java.util.List;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

public class FBankQuickPayDialogFragment extends DialogFragment implements IBankQuickPayHalfScreenContract$IView, View.OnClickListener {

    /**
     * Loading dialog most recently created by showDefaultLoading; each call replaces it.
     */
    protected LoadingDialog2 loadingDialog;
    /**
     * Assigned only by getPresenter on first use; setPresenter does not write this field.
     */
    private IBankQuickPayHalfScreenPresenter presenter;
    /**
     * Holds the card-type list, contract role code and logo URL of the offered role, read from
     * arguments in onCreate.
     */
    private BankCardQuickItemModel itemModel;
    /**
     * Holds the protocol, button text and promotion text for the dialog, read from arguments in
     * onCreate.
     */
    private WQuickSignDialogInfo dialogInfo;
    /**
     * Card type whose code is sent when next is pressed; bindCardItem sets it to the first list
     * entry, and each card tap replaces it.
     */
    private BankCardQuickTypeModel selectedCardType;
    /**
     * Chooses the presenter call in onClick: 1 sends the role and card codes only, and any other
     * value also sends the order number.
     */
    private int operateType;
    private String orderNo;
    private View protocolLayout;
    private View protocolCheckLayout;
    private TextView protocolAgreementView;
    private ImageView protocolCheckBox;
    /**
     * Dark mode as last applied. onConfigurationChanged compares against it so an unchanged theme
     * is not reapplied, and the checkbox and card drawables are picked from it.
     */
    protected boolean darkTheme;
    private View rootView;
    private ImageView closeIcon;
    private TextView titleView;
    private View titleLine;
    private View firstCardView;
    private View secondCardView;
    private Button nextButton;
    private TextView promotionText;

    /**
     * Ignores its argument; the presenter actually used comes from getPresenter.
     */
    @Override
    public void setPresenter(IBankQuickPayHalfScreenPresenter presenter) {
    }

    /**
     * Creates a presenter bound to this view on the first call and returns the same one
     * afterwards, so onClick always has one to call.
     */
    public IBankQuickPayHalfScreenPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WBankQuickSignHalfScreenPresenter(this);
        }
        return presenter;
    }

    /**
     * Closes any loading dialog still showing before creating a new one, so this fragment does not
     * leave an older one on screen. The dismiss listener does nothing.
     */
    @Override
    public void showDefaultLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog2.create(getActivity());
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        loadingDialog.showLoading();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String toast) {
        // Toasts only while attached to a live activity, so a presenter callback arriving after
        // the dialog closed or while the activity finishes shows nothing.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {
            ToastUtils.showToast(getContext(), toast);
        }
    }

    @Override
    public void toSignLoadingPage(String bankCardResponseCode, String code) {
        // Hands operateType and both response codes to the navigator, then closes this dialog so
        // it does not remain over the next page.
        BankCardNavigator.toSignLoadingPage(getActivity(), operateType, bankCardResponseCode, code);
        dismiss();
    }


    /**
     * Puts all inputs into arguments so they survive fragment recreation. operateType is stored as
     * a boxed Integer, which the getInt in onCreate reads back.
     */
    public static FBankQuickPayDialogFragment newInstance(int operateType, String orderNo, BankCardQuickItemModel cardQuickItemModel, WQuickSignDialogInfo tDialogInfo) {
        FBankQuickPayDialogFragment mFBankQuickPayDialogFragment = new FBankQuickPayDialogFragment();
        mFBankQuickPayDialogFragment.setPresenter(new WBankQuickSignHalfScreenPresenter(mFBankQuickPayDialogFragment));
        Bundle bundle = new Bundle();
        bundle.putString("key_data_orderno", orderNo);
        bundle.putSerializable("key_operate_type", operateType);
        bundle.putSerializable("key_itemModel", cardQuickItemModel);
        bundle.putSerializable("key_dialogInfo", tDialogInfo);
        mFBankQuickPayDialogFragment.setArguments(bundle);
        return mFBankQuickPayDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the style and records dark mode before any view exists, because initProtocolView
        // reads darkTheme during onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Finance_BaseDialog_FullScreen);
        darkTheme = DeviceInfo.isDarkMode(getContext());

        // Requires the arguments written by newInstance; the bundle is used without a null check.
        Bundle bundle = getArguments();
        operateType = bundle.getInt("key_operate_type");
        orderNo = bundle.getString("key_data_orderno");
        itemModel = (BankCardQuickItemModel) bundle.getSerializable("key_itemModel");
        dialogInfo = (WQuickSignDialogInfo) bundle.getSerializable("key_dialogInfo");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog mDialog = getDialog();
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setWindowAnimations(R.style.bankBottomMenuAnimation);
        View root = inflater.inflate(R.layout.p_bank_quick_sign_half_select, container, false);
        // Configures the window once the dialog exists but before its content is displayed.
        setupWindow();
        rootView = root.findViewById(R.id.half_rootView);
        closeIcon = root.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        titleView = root.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.f_bank_quick_sign_dialog_title));
        titleLine = root.findViewById(R.id.title_line);
        firstCardView = root.findViewById(R.id.first_lin);
        secondCardView = root.findViewById(R.id.second_lin);
        nextButton = root.findViewById(R.id.p_w_bind_bank_card_next);
        nextButton.setOnClickListener(this);
        promotionText = root.findViewById(R.id.securite_tv);
        // Protocol views are looked up here so initData and applyTheme in onViewCreated can use
        // them.
        initProtocolView(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData fills texts and card states first, then applyTheme colors the views for the
        // current mode.
        initData();
        applyTheme(DeviceInfo.isDarkMode(getContext()));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the theme only when dark mode flipped since the last check, storing the new
        // mode first.
        if (DeviceInfo.isDarkMode(getContext()) != darkTheme) {
            darkTheme = DeviceInfo.isDarkMode(getContext());
            applyTheme(DeviceInfo.isDarkMode(getContext()));
        }
    }

    /**
     * Sets the themed colors and backgrounds of the close icon, title, next button, promotion
     * text, root view, card titles, title line and protocol text. It passes the mode to
     * FDarkThemeAdapter before calling FDarkThemeAdapter.getDrawable for the next button.
     */
    private void applyTheme(boolean isDark) {
        FDarkThemeAdapter.setDarkTheme(isDark);
        closeIcon.setBackground(isDark ? ContextCompat.getDrawable(getContext(), R.drawable.f_drx_com_half_screen_close_icon_night) : ContextCompat.getDrawable(getContext(), R.drawable.f_drx_com_half_screen_close_icon));
        titleView.setTextColor(isDark ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.p_color_333E53));
        nextButton.setBackground(FDarkThemeAdapter.getDrawable(getContext(), R.drawable.f_w_draw_radius45_ff7e00_ffd8b2));
        // Enabled text is white in both modes; only the disabled color changes in dark mode.
        nextButton.setTextColor(createTextColors(ContextCompat.getColor(getContext(), R.color.white), isDark ? ContextCompat.getColor(getContext(), R.color.p_color_978D84_night) : ContextCompat.getColor(getContext(), R.color.white)));
        promotionText.setTextColor(isDark ? ContextCompat.getColor(getContext(), R.color.f_dark_white_bg_46) : ContextCompat.getColor(getContext(), R.color.f_c_dialog_sub_content_tv_color));
        rootView.setBackground(isDark ? ContextCompat.getDrawable(getContext(), R.drawable.f_quick_sign_half_screen_bg_night) : ContextCompat.getDrawable(getContext(), R.drawable.f_quick_sign_half_screen_bg));
        ((TextView) firstCardView.findViewById(R.id.bank_title)).setTextColor(isDark ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.p_color_333E53));
        ((TextView) secondCardView.findViewById(R.id.bank_title)).setTextColor(isDark ? ContextCompat.getColor(getContext(), R.color.white) : ContextCompat.getColor(getContext(), R.color.p_color_333E53));

        titleLine.setBackgroundColor(isDark ? ContextCompat.getColor(getContext(), R.color.f_dark_splite_line_8) : ContextCompat.getColor(getContext(), R.color.p_color_e6e6e6));
        protocolAgreementView.setTextColor(isDark ? ContextCompat.getColor(getContext(), R.color.p_color_333333_night) : ContextCompat.getColor(getContext(), R.color.p_color_333333));
    }

    /**
     * The first matching state wins. An enabled view gets enable, and the empty state set catches
     * everything else, so a disabled button gets disable.
     */
    private ColorStateList createTextColors(int enable, int disable) {
        int[] myList = new int[]{enable, disable};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        return new ColorStateList(states, myList);
    }

    /**
     * Anchors the dialog to the bottom, keeps it open on outside taps, and dims the content behind
     * it to half. The transparent window background leaves the root view's own background as the
     * visible one.
     */
    private void setupWindow() {
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().setCanceledOnTouchOutside(false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.5f);
    }


    private void initData() {


        // Dismisses the dialog when the role offers no card types. Otherwise the first type is
        // shown selected and the second, if any, unselected; entries from the third on are not
        // shown. For example, a one-entry list leaves secondType null, which hides the second card
        // view.
        if (itemModel.cardTypeList != null && itemModel.cardTypeList.size() > 0) {
            BankCardQuickTypeModel firstType = itemModel.cardTypeList.get(0);
            BankCardQuickTypeModel secondType = null;
            if (itemModel.cardTypeList != null && itemModel.cardTypeList.size() > 1) {
                secondType = itemModel.cardTypeList.get(1);
            }
            bindCardItem(firstCardView, firstType, true);
            bindCardItem(secondCardView, secondType, false);
            // dialogInfo is dereferenced here without a check, so a non-null one has to be passed
            // to newInstance.
            bindProtocolText(dialogInfo.dialogProtocol);
            nextButton.setText(dialogInfo.dialogButtonContent);
            if(!CommonUtils2.isEmptyOrNull(dialogInfo.dialogPromotion)){
                promotionText.setVisibility(View.VISIBLE);
                promotionText.setText(dialogInfo.dialogPromotion);
            }else {
                promotionText.setVisibility(View.GONE);
            }
            // Runs after the protocol is bound, so the button starts disabled whenever a protocol
            // must be agreed to, since the checkbox starts unchecked.
            updateNextButtonEnabled();
        }else {
            dismiss();
        }
    }

    /**
     * The button follows the checkbox tag only when a protocol title is present; with no title
     * there is nothing to agree to and the button stays enabled. The tag is the Boolean set in
     * initProtocolView, so the cast holds.
     */
    private void updateNextButtonEnabled() {
        if (dialogInfo != null && dialogInfo.dialogProtocol != null && !CommonUtils2.isEmptyOrNull(dialogInfo.dialogProtocol.title)) {
            nextButton.setEnabled((boolean) protocolCheckBox.getTag());
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void initProtocolView(View root) {
        protocolLayout = root.findViewById(R.id.protocol_lin);
        protocolCheckLayout = root.findViewById(R.id.p_w_protocol_lin);
        protocolCheckBox = root.findViewById(R.id.p_w_protocol_cb);
        // The checked state lives in the view tag and starts false. Each tap on the surrounding
        // layout flips it, swaps the drawable and re-evaluates the next button.
        protocolCheckBox.setTag(false);
        protocolCheckBox.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        protocolCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protocolCheckBox.setTag((boolean) protocolCheckBox.getTag() ? false : true);
                protocolCheckBox.setBackground((boolean) protocolCheckBox.getTag() ? (darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1)) : (darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1)));
                updateNextButtonEnabled();
            }
        });
        protocolAgreementView = (TextView) root.findViewById(R.id.protocol_agreement);
    }

    private void bindProtocolText(FBankProtocolModel protocol) {
        // Hides the protocol row when there is no title. Otherwise it sends a display pingback and
        // turns the title into highlighted clickable spans.
        if (protocol == null || CommonUtils2.isEmptyOrNull(protocol.title)) {
            protocolLayout.setVisibility(View.GONE);
        } else {
            protocolLayout.setVisibility(View.VISIBLE);
            Pingback2.sendPingback("21", "pay_input_cardno", "qy_contract", null);

            protocolAgreementView.setTextColor(DeviceInfo.isDarkMode(getContext()) ? ContextCompat.getColor(getContext(), R.color.p_color_333333_night) : ContextCompat.getColor(getContext(), R.color.p_color_333333));
            protocolAgreementView.setText(SpanUtils.highlightClickable(CommonUtils2.nullToEmpty(protocol.title), ContextCompat.getColor(getContext(), DeviceInfo.isDarkMode(getContext()) ? R.color.p_color_FF7E00_night : R.color.p_color_FF7E00), new SpanUtils.SpanClickListener() {

                @Override
                public void onSpanClick(SpanUtils.Range2 range) {
                    String clickedString = "";
                    String url = "";
                    // The span index selects an entry of protocolList by position. An index past
                    // its end gives an empty url, and an empty url opens nothing; with two
                    // protocols, for example, a third highlighted span does nothing.
                    int index = range.getIndex();
                    if (index >= protocol.protocolList.size()) {
                        clickedString = "";
                        url = "";
                    } else {
                        clickedString = protocol.protocolList.get(index).name;
                        url = protocol.protocolList.get(index).url;
                    }

                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    QYPayWebviewBean bean = new QYPayWebviewBean.Builder().setTitle(clickedString)
                            .setUrl(url).build();
                    // Opens the protocol page in a web view titled with the protocol name.
                    PayBaseInfoUtils.toWebview(getContext(), bean);
                }

                @Override
                public void onSpanClickWithTags(SpanUtils.Range2 range, List<String> tags) {

                }
            }));
            // Clickable spans receive taps only with LinkMovementMethod set.
            protocolAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Shows the card view for a non-null model and hides it for null, setting the check icon and
     * background from isSelected. When isSelected is true the model also becomes selectedCardType,
     * which is how the first card is preselected. Both cards load the role logo from itemModel,
     * not from the card model.
     */
    private void bindCardItem(View cardView, BankCardQuickTypeModel model, boolean isSelected) {
        if (model != null) {
            cardView.setVisibility(View.VISIBLE);
            ImageView bank_icon = cardView.findViewById(R.id.bank_icon);
            TextView bank_title = cardView.findViewById(R.id.bank_title);
            ImageView cardSelectView = cardView.findViewById(R.id.select_icon);
            if (isSelected) {
                selectedCardType = model;
                cardSelectView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1));
                cardView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected) : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected));
            } else {
                cardSelectView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
                cardView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night) : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));
            }
            // loadImage receives only the view, so the logo URL travels in its tag, which is set
            // just before the call.
            bank_icon.setTag(itemModel.contractRoleLogoUrl);
            ImageLoader2.loadImage(bank_icon);
            bank_title.setText(model.content);
            // A tap records this card's model, then redraws both cards so only the tapped one
            // appears selected.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCardType = model;
                    updateCardSelection(cardView);
                }
            });
        } else {
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets both card views to unselected, then marks the given view selected; passing the
     * already-selected view leaves it selected.
     */
    private void updateCardSelection(View selectedCardView) {
        firstCardView.findViewById(R.id.select_icon).setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        firstCardView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night) : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));
        secondCardView.findViewById(R.id.select_icon).setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_uncheck_1));
        secondCardView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected_night) : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_unselected));
        selectedCardView.findViewById(R.id.select_icon).setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1_night) : ContextCompat.getDrawable(getContext(), R.drawable.p_w_check_1));
        selectedCardView.setBackground(darkTheme ? ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected) : ContextCompat.getDrawable(getContext(), R.drawable.f_bank_quick_item_card_bg_selected));
    }

    @Override
    public void onClick(View v) {
        // With operateType 1, next sends the role code and the selected type's code. Any other
        // value also sends the order number with the flag true. selectedCardType is set whenever
        // initData bound a first card.
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.p_w_bind_bank_card_next) {
            if (operateType == 1) {
                getPresenter().sendBankCardInfo(itemModel.contractRoleCode, selectedCardType.code);
            } else {
                getPresenter().sendBankCardInfoWithFlag(orderNo, itemModel.contractRoleCode, selectedCardType.code, true);
            }
        }
    }
}
