/*
 * Screen that collects a person's name and ID number and passes them on to the phone-verification
 * step. Length watchers on both inputs keep hasName and hasId current. Those flags show or hide
 * each clear icon and enable the next button only when both fields are non-empty. The presenter's
 * single click listener handles the next button and both clear icons. When the presenter calls
 * toSetPwdPage, the trimmed name and ID go into the arguments of a new WVerifyPhoneState.
 * setPresenter must run before initView, because initView reads presenter.getClickListener().
 */
package com.velreren.financesdk.forpay.pwd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.analytics.PingbackSender;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.velreren.financesdk.forpay.pingback.PingbackSender2;
import com.velreren.financesdk.forpay.pwd.contracts.IVerifyIdNumberContract$IView;
import com.velreren.financesdk.forpay.pwd.contracts.PwdVerifyContract;
import com.velreren.financesdk.forpay.pwd.presenters.WVerifyIdNumberPresenter;
import com.velreren.financesdk.forpay.pwd.presenters.WVerifyPhonePresenter;
import com.velreren.financesdk.forpay.util.FlowTypeUtil;
import com.velreren.financesdk.forpay.util.InputLengthListener;
import com.velreren.financesdk.forpay.util.KeyboardUtils;
import com.velreren.financesdk.forpay.util.TextWatcherUtil;
import com.velreren.financesdk.forpay.util.ThemeUtil;
import com.velreren.financesdk.forpay.util.keyboard.KeyboardUtil;

public class WVerifyIdNumberState extends WalletBaseFragment implements IVerifyIdNumberContract$IView {

    /**
     * Supplied by setPresenter; if null is passed, a WVerifyIdNumberPresenter is created instead.
     */
    private PwdVerifyContract presenter;
    private EditText nameEdit;
    private EditText idEdit;
    private ImageView nameClearImg;
    private ImageView idClearImg;
    private TextView nextBtn;
    private TextView bottomTip;
    /**
     * Both flags follow the raw text length, while getUserName and getUserId trim it. A name of
     * only spaces therefore enables the button, yet the name reads back as "".
     */
    private boolean hasName;
    private boolean hasId;

    /**
     * Shared by onBackPressed; the checks run in order and the first match handles the back press.
     */
    private void handleBack()
    {
        // If the custom keyboard was showing, hiding it consumes the back press and the page stays
        // open.
        if (KeyboardUtil.hideIfShowing()) {
            return;
        }

        // Flow type 1000 asks for confirmation through showCancelDialog, which also sends the
        // cancel pingbacks; any other flow leaves the page at once.
        if(FlowTypeUtil.getFlowType()==1000)
        {
            showCancelDialog();
        }
        else
        {
            KeyboardUtils.exitPage(getActivity());
        }
    }

    private void initNameInput()
    {
        nameEdit = (EditText) findView(R.id.p_w_name_edt);
        nameClearImg = (ImageView) findView(R.id.p_w_name_close_img);
        // Uses the same presenter listener as the ID clear icon and the next button, so the
        // presenter receives all three clicks.
        nameClearImg.setOnClickListener(presenter.getClickListener());

        TextWatcherUtil.addLengthWatcher(nameEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                // Any length above zero counts as filled: "A" shows the clear icon, and deleting
                // the last character hides it again.
                if(length>0)
                {
                    hasName = true;
                    nameClearImg.setVisibility(View.VISIBLE);
                }
                else
                {
                    hasName = false;
                    nameClearImg.setVisibility(View.GONE);
                }

                // Rechecked on every length change so the button follows both fields live.
                updateNextButton();
            }
        });
    }

    private void initIdInput()
    {
        idEdit = (EditText) findView(R.id.p_w_id_edt);

        idClearImg = (ImageView) findView(R.id.p_w_id_close_img);
        // Also routed to the presenter, which then has to clear the field, for example through
        // clearId.
        idClearImg.setOnClickListener(presenter.getClickListener());

        TextWatcherUtil.addLengthWatcher(idEdit, new InputLengthListener() {
            @Override
            public void onLengthChanged(int length) {
                if(length>0)
                {
                    hasId = true;
                    idClearImg.setVisibility(View.VISIBLE);
                }
                else
                {
                    hasId = false;
                    idClearImg.setVisibility(View.GONE);
                }

                updateNextButton();
            }
        });
    }

    private void initNextButton()
    {
        nextBtn = (TextView) findView(R.id.p_w_next_btn);
        // Starts disabled because both fields are empty when the view is first built; the watchers
        // enable it later.
        nextBtn.setEnabled(false);
        nextBtn.setOnClickListener(presenter.getClickListener());
        bottomTip = (TextView) findView(R.id.bottom_tip);
    }

    private void updateNextButton()
    {
        // Example: name "Li" and ID empty gives true && false, so the button stays disabled until
        // the ID field gets a character.
        if(hasName&&hasId)
            nextBtn.setEnabled(true);
        else
            nextBtn.setEnabled(false);
    }

    /**
     * Called from onResume; it puts focus on the first empty field, name before ID, and opens the
     * soft keyboard. When both fields hold text it does nothing.
     */
    public void validateInput()
    {
        if(TextUtils.isEmpty(nameEdit.getText().toString()))
        {
            nameEdit.requestFocus();
            KeyboardUtils.showSoftKeyboard(getActivity());
            return;
        }

        if(TextUtils.isEmpty(idEdit.getText().toString()))
        {
            idEdit.requestFocus();

            KeyboardUtils.showSoftKeyboard(getActivity());
            return;
        }
    }

    @Override
    public boolean isPresenterActive() {
        return presenter.isActive();
    }

    @Override
    public void clearId() {
        // The views exist only after initView, so calls made before that are ignored.
        if(null!=idEdit)
            idEdit.setText("");
    }

    @Override
    public void clearName() {
        if(null!=nameEdit)
            nameEdit.setText("");
    }

    /**
     * Returns the trimmed text, or "" if the view has not been bound yet.
     */
    @Override
    public String getUserId() {
        if(null!=idEdit)
            return idEdit.getText().toString().trim();
        else
            return "";
    }

    @Override
    public String getUserName() {
        if(null!=nameEdit)
            return nameEdit.getText().toString().trim();
        else
            return "";
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void initView() {
        // Bound first so the presenter is attached before the inputs fetch its click listener.
        bindPresenter(presenter);

        initTitle();

        initNameInput();
        initIdInput();
        initNextButton();
    }

    @Override
    protected void applyTheme(boolean isNight) {
        super.applyTheme(isNight);
        // Colours come from ThemeUtil, apart from the bottom tip below, which picks its colour
        // with isNight.
        findView(R.id.root_layout).setBackgroundColor(ThemeUtil.getColor(getContext(), R.color.white));
        ThemeUtil.applyTitleBar(getContext(),findView(R.id.p_w_title_layout));

        View schedule=findView(R.id.p_w_schedule);
        schedule.setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.white));

        View first = findView(R.id.p_w_schedule_first);
        // All three step headers get the same styling; styleSchedule finds the pieces inside each
        // header.
        styleSchedule(getContext(),first);
        View second= findView(R.id.p_w_schedule_second);
        styleSchedule(getContext(),second);
        View third = findView(R.id.p_w_schedule_third);
        styleSchedule(getContext(),third);


        ((EditText)findView(R.id.p_w_name_edt)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText)findView(R.id.p_w_name_edt)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        ((ImageView)findView(R.id.p_w_name_close_img)).setImageDrawable(ThemeUtil.getDrawable(getContext(),R.drawable.c_p_close_1));
        ((ImageView)findView(R.id.p_w_id_close_img)).setImageDrawable(ThemeUtil.getDrawable(getContext(),R.drawable.c_p_close_1));

        findView(R.id.divider_line_name).setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.p_color_e6e6e6));
        ((EditText)findView(R.id.p_w_id_edt)).setHintTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_999999));
        ((EditText)findView(R.id.p_w_id_edt)).setTextColor(ThemeUtil.getColor(getContext(), R.color.p_color_333333));
        findView(R.id.divider_line_id_num).setBackgroundColor(ThemeUtil.getColor(getContext(),R.color.p_color_e6e6e6));

        ((TextView)findView(R.id.bottom_tip)).setTextColor(isNight ? ContextCompat.getColor(getContext(), R.color.f_c_name_idcard_bottom_tip_color_dark)
                : ContextCompat.getColor(getContext(), R.color.f_c_name_idcard_bottom_tip_color));

        // A selector drawable, so the enabled and disabled states of the next button are styled by
        // the drawable itself.
        findView(R.id.p_w_next_btn).setBackground(ThemeUtil.getDrawable(getContext(),
                R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Flow 1000 names two steps and flow 1002 names three. Any other flow shows no step bar
        // beyond what the base class sets up.
        if(FlowTypeUtil.getFlowType()==1000)
        {
            showSteps();
            firstStepText.setText(getString(R.string.p_w_verify_id));
            secondStepText.setText(getString(R.string.p_w_verify_tel));

        }
        else if(FlowTypeUtil.getFlowType()==1002)
        {
            showSteps();
            firstStepText.setText(getString(R.string.p_w_verify_id));
            secondStepText.setText(getString(R.string.p_w_verify_tel));
            thirdStepText.setText(getString(R.string.p_w_set_new_pwd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the base fragment then binds the views through findView.
        return inflater.inflate(R.layout.f_p_w_verify_id, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PingbackSender2.sendEvent("22","verify_identity",null,null);
        PingbackSender.sendPingback("pay_verify_identity");
        // Runs after the page-view pingbacks, so the first empty field gets focus again each time
        // the page resumes.
        validateInput();
    }

    @Override
    public void onStop() {
        super.onStop();
        // pageShowTime comes from the base fragment and is reported as the time spent on this
        // page.
        PingbackSender2.sendStayEvent("22","verify_identity", pageShowTime);
        PingbackSender.sendPingbackWithValue("pay_verify_identity", pageShowTime);
    }

    @Override
    public void showCancelDialog() {
        PingbackSender2.sendEvent("20","verify_identity",null,"cancel");
        PingbackSender.sendPingbackWithTwoValues("pay_verify_identity", "verify_identity","cancel");
        // Cancel pingbacks are sent before the base dialog opens, so they are recorded even if the
        // dialog is dismissed.
        super.showCancelDialog();
    }

    @Override
    public void showDataError(String message) {
        // The loading indicator is closed first so the error toast is not hidden behind it.
        dismissLoading();
        showErrorToast(message);
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void toSetPwdPage() {
        dismissLoading();
        // This opens the phone-verification fragment, not a password page.
        WVerifyPhoneState fragment = new WVerifyPhoneState();
        Bundle bundle = new Bundle();
        bundle.putString("userName",getUserName());
        // The values are the trimmed field texts, so the next step receives exactly what
        // getUserName and getUserId return.
        bundle.putString("idNum",getUserId());
        // A non-empty "from" argument is forwarded, and PWD_FROM is set to 2000 with it; with no
        // "from", neither key is added.
        if(!TextUtils.isEmpty(getArguments().getString("from")))
        {
            bundle.putString("from", getArguments().getString("from"));
            bundle.putInt("PWD_FROM", 2000);
        }
        fragment.setArguments(bundle);
        // The new presenter is built with the fragment and is not stored here.
        new WVerifyPhonePresenter(getActivity(), fragment);
        showPageWithOptions(fragment, true,false);
    }

    @Override
    public void setPresenter(PwdVerifyContract presenter) {
        if(null!=presenter)
            this.presenter = presenter;
        else
            this.presenter = new WVerifyIdNumberPresenter(getActivity(), this);
    }

    /**
     * The left line, middle text, right line and notice are all looked up inside scheduleView, so
     * each call styles its own step header.
     */
    private void styleSchedule(Context context,View scheduleView)
    {
        // Each header's own background is set first, and then its child views are looked up inside
        // that header.
        scheduleView.setBackgroundColor(ThemeUtil.getColor(context,R.color.white));
        View line = scheduleView.findViewById(R.id.p_w_line_left);
        line.setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_3dp_right_selector));
        TextView textView = (TextView) scheduleView.findViewById(R.id.qy_w_content_mid);
        textView.setBackground(ThemeUtil.getDrawable(context,
                R.drawable.p_w_draw_oval_radius_19dp_selector));
        textView.setTextColor(ThemeUtil.getColor(context,R.color.white));

        scheduleView.findViewById(R.id.qy_w_line_right).setBackground(ThemeUtil.getDrawable(context, R.drawable.p_w_draw_3dp_left_selector_night));

        ((TextView)scheduleView.findViewById(R.id.p_w_notice_info)).setTextColor(ThemeUtil.getColorStateList(context, R.color.p_w_text_ff7e00_999999_selector));
    }
}
