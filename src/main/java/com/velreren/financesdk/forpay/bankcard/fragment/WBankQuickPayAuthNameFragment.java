/*
 * Identity check form in which the user enters a name and an ID number before a quick-pay step
 * goes on. Length watchers on both fields keep nameValid and idValid in step and show or hide each
 * field's clear icon; the next button is enabled only when both flags are set. The presenter,
 * created in onViewCreated before any views are bound, supplies the shared click listener for both
 * clear icons and the next button and reads the input back through getUserName and getUserId. The
 * outcome goes back to the hosting activity as result code 10000 with a boolean "resultStatus"
 * extra: true from onValidResultSuc, false from onBack.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayAuthNameContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickPayAuthNamePresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.WBankQuickPayAuthNamePresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.iqiyi.basefinance.pingback.Pingback2;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;

public class WBankQuickPayAuthNameFragment extends WalletBaseFragment implements IBankQuickPayAuthNameContract$IView {

    private TextView nextButton;
    private TextView bottomTipView;

    private EditText nameEdit;
    private ImageView nameCloseImg;
    private EditText idEdit;
    private ImageView idCloseImg;

    private IBankQuickPayAuthNamePresenter presenter;

    /**
     * Set by the length watchers; true when the field holds at least one character.
     */
    private boolean idValid;
    private boolean nameValid;

    private View rootView;

    private void initIdInput() {
        idEdit = (EditText) findViewByIdSafe(R.id.p_w_id_edt);
        idCloseImg = (ImageView) findViewByIdSafe(R.id.p_w_id_close_img);
        idCloseImg.setOnClickListener(presenter.getClickListener());
        // Each length change updates the flag and the clear icon, then re-evaluates the next
        // button, so pasting or clearing text keeps the button in sync.
        TextWatcherUtil.addLengthWatcher(idEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int inputLength) {
                if (inputLength > 0) {
                    idValid = true;
                    idCloseImg.setVisibility(View.VISIBLE);
                } else {
                    idValid = false;
                    idCloseImg.setVisibility(View.GONE);
                }
                updateNextButtonState();
            }
        });
    }

    private void initNameInput() {
        nameEdit = (EditText) findViewByIdSafe(R.id.p_w_name_edt);
        nameCloseImg = (ImageView) findViewByIdSafe(R.id.p_w_name_close_img);
        nameCloseImg.setOnClickListener(presenter.getClickListener());
        TextWatcherUtil.addLengthWatcher(nameEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int inputLength) {
                if (inputLength > 0) {
                    nameValid = true;
                    nameCloseImg.setVisibility(View.VISIBLE);
                } else {
                    nameValid = false;
                    nameCloseImg.setVisibility(View.GONE);
                }
                updateNextButtonState();
            }
        });
    }

    private void initNextButton() {
        nextButton = (TextView) findViewByIdSafe(R.id.p_w_next_btn);
        // Disabled at start; only updateNextButtonState enables it once both fields are filled.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(presenter.getClickListener());
        bottomTipView = (TextView) findViewByIdSafe(R.id.bottom_tip);
    }

    /**
     * Needs the presenter already set, because each init step attaches
     * presenter.getClickListener().
     */
    private void initViews() {
        setTopTitle(presenter, getString(R.string.f_bank_quick_sign_authName_title));
        initNameInput();
        initIdInput();
        initNextButton();
        updateNextButtonState();
    }

    private void updateNextButtonState() {
        // Both flags must be true: with a name but an empty ID field the button stays disabled. A
        // field holding only spaces has a length above zero, so it counts as filled here while
        // getUserName or getUserId trim it to "".
        if (nameValid && idValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The result is set on the activity before doback so it is in place when the page closes.
     */
    private void finishWithResult(boolean suc) {
        Intent intent = new Intent();
        intent.putExtra("resultStatus", suc);
        getActivity().setResult(10000,
            intent);
        doback();
    }

    /**
     * Creates a default presenter on first use, so calling it more than once returns the same
     * instance.
     */
    public IBankQuickPayAuthNamePresenter getPresenter() {
        if (presenter == null) {
            presenter = new WBankQuickPayAuthNamePresenter(getActivity(), this);
        }
        return presenter;
    }

    /**
     * Only the first empty field gets focus: the name if empty, otherwise the ID; if both are
     * filled, nothing happens and the keyboard stays hidden.
     */
    public void focusEmptyField() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.requestFocus();
            KeyboardUtils.showSoftInput(getActivity());
        } else if (TextUtils.isEmpty(idEdit.getText().toString())) {
            idEdit.requestFocus();
            KeyboardUtils.showSoftInput(getActivity());
        }
    }

    @Override
    public void clearId() {
        if (idEdit != null)
            idEdit.setText("");

    }

    @Override
    public void clearName() {
        if (nameEdit != null)
            nameEdit.setText("");
    }

    @Override
    protected void initView() {

    }

    @Override
    public String getUserId() {
        // Returns "" when the view is not bound yet, so callers never get null.
        return idEdit != null ? idEdit.getText().toString().trim() : "";
    }

    @Override
    public String getUserName() {
        return nameEdit != null ? nameEdit.getText().toString().trim() : "";
    }

    @Override
    public void onBack() {
        finishWithResult(false);
    }

    @Override
    protected void applyTheme(boolean darkTheme) {
        ((TextView) findViewByIdSafe(R.id.name_tv)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        ((TextView) findViewByIdSafe(R.id.idcard_tv)).setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        // rootView, nameEdit, idEdit, bottomTipView and nextButton are dereferenced here, so
        // applyTheme must not run before onViewCreated has bound them.
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), darkTheme ? R.color.f_dark_bg : R.color.white));
        applyTitleTheme(darkTheme,  findViewByIdSafe(R.id.p_w_title_layout));
       // The adapter's dark mode is set here, so the FDarkThemeAdapter colors looked up after this
       // line follow the new theme.
       FDarkThemeAdapter.setDarkTheme(darkTheme);
        // 姓名布局
        nameEdit.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        nameEdit.setHintTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        (findViewByIdSafe(R.id.splite_line_one)).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_e6e6e6));
        (findViewByIdSafe(R.id.splite_line_two)).setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_e6e6e6));

        // 身份证输入框
        idEdit.setTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_333333));
        idEdit.setHintTextColor(FDarkThemeAdapter.getColor(getContext(), R.color.p_color_999999));
        bottomTipView.setTextColor(darkTheme ? ContextCompat.getColor(getContext(),R.color.f_c_name_idcard_bottom_tip_color_dark) : ContextCompat.getColor(getContext(),R.color.f_c_dialog_sub_content_tv_color));
        nextButton.setBackground( darkTheme? ContextCompat.getDrawable(getContext(),R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector_night):ContextCompat.getDrawable(getContext(),R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
        // The first color is for the enabled state and the second for disabled, matching
        // createTextColorStateList's order.
        nextButton.setTextColor(createTextColorStateList(darkTheme?ContextCompat.getColor(getContext(), R.color.f_dark_white_bg_86):ContextCompat.getColor(getContext(), R.color.white),
                darkTheme? ContextCompat.getColor(getContext(), R.color.f_dark_btn_unclick_tv) :ContextCompat.getColor(getContext(), R.color.white)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local rootView is not the field; the field is filled in onViewCreated from
        // R.id.root_view.
        View rootView = inflater.inflate(R.layout.p_w_bank_quick_pay_auth_name, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Pingback2.sendPingback("22", "verify_identity", null, null);
        PingbackSender.sendPingback("pay_verify_identity");
        // Each time the page resumes, focus moves to the first empty field.
        focusEmptyField();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stayTime comes from the base class and is sent on both pingback channels when the page
        // stops.
        Pingback2.createPingback("t", "22").addParam("rpage", "verify_identity").addParam("rtime", String.valueOf(stayTime)).send();
        PingbackSender.sendPingbackWithValue("pay_verify_identity", String.valueOf(stayTime));
    }

    @Override
    public void onValidResultSuc() {
        dismissLoading();
        finishWithResult(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The root view, presenter and form views are all set up before super.onViewCreated runs.
        this.rootView = findViewByIdSafe(R.id.root_view);
        getPresenter();
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showDataError(String loadFailMsg) {
        dismissLoading();
        showErrorMsg(loadFailMsg);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void setPresenter(IBankQuickPayAuthNamePresenter iBankQuickSignContractPresenter) {
        // A null presenter falls back to a new default one, so the field is never left null by
        // this call.
        if (iBankQuickSignContractPresenter != null) {
            this.presenter = iBankQuickSignContractPresenter;
        } else {
            this.presenter = new WBankQuickPayAuthNamePresenter(getActivity(), this);
        }
    }

    private ColorStateList createTextColorStateList(int textColor, int unClickTextColor) {
        // ColorStateList uses the first state set that matches: an enabled button matches
        // state_enabled and gets textColor, while a disabled one falls through to the empty set,
        // which matches anything, and gets unClickTextColor.
        int[] colors = new int[]{textColor, unClickTextColor};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_enabled};
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    @Override
    public boolean isSubmitEnabled() {
        return true;
    }
}
