/*
 * Shows a feedback form where the user picks one of five feedback types, writes a reason and
 * optional contact text, and sends it with the network log attached. Picking a type in onClick
 * stores its label in feedbackType and restyles the five icons. Every type click and every reason
 * edit calls updateSubmitButton, which runs isInputValid; that check also copies the reason and
 * contact text into content and phone. A submit click validates once more, and submitFeedback then
 * builds the log text, posts it through FeedbackApi and keeps the subscription in disposable until
 * it ends or the fragment is destroyed.
 */
package com.iqiyi.acg.biz.cartoon.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.api.FeedbackApi;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.biz.cartoon.model.response.FeedbackResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class FeedbackFragment extends AcgBaseCompatFragment {
    /**
     * Clickable rows for the five types, matched by id in onClick.
     */
    LinearLayout typeOneLayout;
    LinearLayout typeTwoLayout;
    LinearLayout typeThreeLayout;
    LinearLayout typeFourLayout;
    LinearLayout typeFiveLayout;

    /**
     * One icon per type row, showing the select or unselect circle drawable to mark the current
     * choice.
     */
    ImageView typeOneIcon;
    ImageView typeTwoIcon;
    ImageView typeThreeIcon;
    ImageView typeFourIcon;
    ImageView typeFiveIcon;

    EditText reasonEditText;
    EditText contactEditText;
    Button submitButton;

    /**
     * Localized label of the chosen type, sent as-is to FeedbackApi; set to type five in
     * onViewCreated, so it starts non-empty.
     */
    private String feedbackType;
    /**
     * Reason and contact text as last copied by isInputValid; submitFeedback reads these copies,
     * not the EditTexts.
     */
    private String content;
    private String phone;

    /**
     * Subscription of the running submit request; used to refuse a second submit and disposed on
     * finish, error or onDestroy.
     */
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports the page-show pingback once per view creation.
        PingbackSender.sendBehaviorPingback(PingbackConstants.ACTION_PAGE_SHOW, PingbackConstants.RPAGE_FEEDBACK, null, null, null);
        ViewGroup feedbackRoot = (ViewGroup) view.findViewById(R.id.feedback_root);
        // The listener hands the changed insets to the default handling for the root, so left,
        // right and bottom padding still apply.
        ViewCompat.setOnApplyWindowInsetsListener(feedbackRoot, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // ignore the top system inset
                return ViewCompat.onApplyWindowInsets(feedbackRoot, insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                        0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
            }
        });

        typeOneLayout = (LinearLayout) view.findViewById(R.id.fg_feedback_ll_type_one);
        typeTwoLayout = (LinearLayout) view.findViewById(R.id.fg_feedback_ll_type_two);
        typeThreeLayout = (LinearLayout) view.findViewById(R.id.fg_feedback_ll_type_three);
        typeFourLayout = (LinearLayout) view.findViewById(R.id.fg_feedback_ll_type_four);
        typeFiveLayout = (LinearLayout) view.findViewById(R.id.fg_feedback_ll_type_five);

        typeOneIcon = (ImageView) view.findViewById(R.id.fg_feedback_iv_type_one);
        typeTwoIcon = (ImageView) view.findViewById(R.id.fg_feedback_iv_type_two);
        typeThreeIcon = (ImageView) view.findViewById(R.id.fg_feedback_iv_type_three);
        typeFourIcon = (ImageView) view.findViewById(R.id.fg_feedback_iv_type_four);
        typeFiveIcon = (ImageView) view.findViewById(R.id.fg_feedback_iv_type_five);

        reasonEditText = (EditText) view.findViewById(R.id.fg_feedback_et_reson);
        contactEditText = (EditText) view.findViewById(R.id.fg_feedback_et_contact);
        submitButton = (Button) view.findViewById(R.id.fg_feedback_btn_submit);

        // The fragment itself is the click listener for all six views, so every click lands in
        // onClick and is routed by view id.
        typeOneLayout.setOnClickListener(this);
        typeTwoLayout.setOnClickListener(this);
        typeThreeLayout.setOnClickListener(this);
        typeFourLayout.setOnClickListener(this);
        typeFiveLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        getActivity().setTitle(R.string.feedback);
        // Caps the contact text at 50 characters: pasting 60 characters keeps the first 50 and
        // moves the cursor to position 50.
        contactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 50 && contactEditText != null) {
                    // The watcher is detached around setText, because setText fires
                    // afterTextChanged again and would re-enter this method; it is re-attached
                    // afterwards.
                    contactEditText.removeTextChangedListener(this);
                    contactEditText.setText(s.toString().substring(0, 50));
                    if (!TextUtils.isEmpty(contactEditText.getText())) {
                        contactEditText.setSelection(contactEditText.getText().length());
                    }
                    contactEditText.addTextChangedListener(this);
                }
            }
        });
        reasonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the current spacing, sets it to plain values and back, so each edit makes
                // the EditText apply its line spacing again.
                float lineSpacingExtra = reasonEditText.getLineSpacingExtra();
                float lineSpacingMultiplier = reasonEditText.getLineSpacingMultiplier();
                reasonEditText.setLineSpacing(0, 1);
                reasonEditText.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the reason at 200 characters the same way as the contact field, and also
                // warns the user with a toast.
                if (s != null && s.length() > 200 && reasonEditText != null) {
                    reasonEditText.removeTextChangedListener(this);
                    reasonEditText.setText(s.toString().substring(0, 200));
                    if (!TextUtils.isEmpty(reasonEditText.getText())) {
                        reasonEditText.setSelection(reasonEditText.getText().length());
                    }
                    reasonEditText.addTextChangedListener(this);
                    if (getActivity() != null) {
                        ToastUtils2.defaultToast(getActivity(), "太多了，伊伊看不过来了啦");
                    }
                }
                // Runs on every edit, including the truncating one, so the submit button style
                // follows the current reason text.
                updateSubmitButton();
            }
        });

        // Preselects type five so a type is chosen before the user touches any row.
        typeFiveIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
        feedbackType = getResources().getString(R.string.feedback_type_five);
    }

    @Override
    public void onClick(View v) {
        // Type rows work like radio buttons: all icons are reset, then only the clicked one is
        // marked and its label stored.
        switch (v.getId()) {
            case R.id.fg_feedback_ll_type_one:
                resetTypeIcons();
                typeOneIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
                feedbackType = getResources().getString(R.string.feedback_type_one);
                break;
            case R.id.fg_feedback_ll_type_two:
                resetTypeIcons();
                typeTwoIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
                feedbackType = getResources().getString(R.string.feedback_type_two);
                break;
            case R.id.fg_feedback_ll_type_three:
                resetTypeIcons();
                typeThreeIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
                feedbackType = getResources().getString(R.string.feedback_type_three);
                break;
            case R.id.fg_feedback_ll_type_four:
                resetTypeIcons();
                typeFourIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
                feedbackType = getResources().getString(R.string.feedback_type_four);
                break;
            case R.id.fg_feedback_ll_type_five:
                resetTypeIcons();
                typeFiveIcon.setBackgroundResource(R.drawable.ic_grey_circle_select);
                feedbackType = getResources().getString(R.string.feedback_type_five);
                break;
            // Submit returns early so it skips the button restyle below; submitFeedback sets its
            // own disabled style.
            case R.id.fg_feedback_btn_submit:
                // Re-validating here refreshes content and phone just before they are sent.
                if (isInputValid(false)) {
                    submitFeedback();
                }
                return;
        }
        updateSubmitButton();
    }

    private void submitFeedback() {
        // Refuses a second request while the previous subscription is still running, so repeated
        // taps send one feedback.
        if (RxUtils.isRunning(disposable)) {
            return;
        }
        // Without a network the request is not started and the button keeps its style.
        if (!NetUtils.isNetworkAvailable(getContext())) {
            ToastUtils2.defaultToast(getContext(), R.string.feedback_failed_network);
            return ;
        }
        // The body sent as the third argument is the user info text, a blank line, then the
        // network log text.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(UserInfoModule.getUserInfoText()).append("\n\n");
        // Shows the disabled style while the request runs; onNext failure and onError put back the
        // enabled style.
        submitButton.setBackground(getResources().getDrawable(R.drawable.btn_feedback_submit_disable));

        // Each log emission is appended to the same builder, so a later emission carries all
        // earlier text too.
        AcgLog2.getNetLogObservable().map(s -> {
            stringBuilder.append(s);
            return stringBuilder.toString();
        })
                .flatMap(s -> FeedbackApi.postFeedback(feedbackType, content, s, phone))
                .compose(RxUtils.<FeedbackResponse>applySchedulers())
                .subscribe(new Observer<FeedbackResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Storing the subscription here is what makes the RxUtils.isRunning check
                        // in submitFeedback see a running request.
                        disposable = d;
                    }

                    @Override
                    public void onNext(FeedbackResponse feedbackResponse) {
                        // Skips UI updates when the hosting activity is already closing.
                        if (getActivity().isFinishing()) {
                            return ;
                        }
                        // Only the response code "20001" counts as success; a null response or any
                        // other code is a failure and re-enables the button.
                        if (feedbackResponse != null && "20001".equals(feedbackResponse.code)) {
                            ToastUtils2.defaultToast(getActivity(), R.string.feedback_submit_success);
                            // On success the screen is left through the back action.
                            getActivity().onBackPressed();
                        } else {
                            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_feedback_submit_enable));
                            ToastUtils2.defaultToast(getActivity(), R.string.feedback_submit_fail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity().isFinishing()) {
                            return ;
                        }
                        // The subscription is disposed on error and on completion, which ends the
                        // running state checked by submitFeedback.
                        RxUtils.dispose(disposable);
                        submitButton.setBackground(getResources().getDrawable(R.drawable.btn_feedback_submit_enable));
                        ToastUtils2.defaultToast(getActivity(), R.string.feedback_submit_fail);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(disposable);
                    }
                });
    }

    /**
     * Styles the button by background drawable only; the button stays clickable, and a click with
     * invalid input is ignored in onClick.
     */
    private void updateSubmitButton() {
        if (isInputValid(false)) {
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_feedback_submit_enable));
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_feedback_submit_disable));
        }
    }

    /**
     * Checks that a type is chosen and that the reason is non-empty, returning false at the first
     * missing item. It also copies the reason into content and, only when the reason is non-empty,
     * the contact into phone, so phone keeps its old value when validation fails. With autoShow
     * true it toasts the missing item.
     */
    private boolean isInputValid(boolean autoShow) {
        boolean isValid = true;

        if (TextUtils.isEmpty(feedbackType)) {
            if (autoShow) {
                ToastUtils2.defaultToast(getActivity(), R.string.feedback_choose_type);
            }
            isValid = false;
        } else {
            content = reasonEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                if (autoShow) {
                    ToastUtils2.defaultToast(getActivity(), R.string.feedback_fill_reason);
                }
                isValid = false;
            } else {
                phone = contactEditText.getText().toString();
            }
        }
        return isValid;
    }

    /**
     * Sets all five icons to the unselect drawable before onClick marks one.
     */
    private void resetTypeIcons() {
        typeOneIcon.setBackgroundResource(R.drawable.ic_grey_circle_unselect);
        typeTwoIcon.setBackgroundResource(R.drawable.ic_grey_circle_unselect);
        typeThreeIcon.setBackgroundResource(R.drawable.ic_grey_circle_unselect);
        typeFourIcon.setBackgroundResource(R.drawable.ic_grey_circle_unselect);
        typeFiveIcon.setBackgroundResource(R.drawable.ic_grey_circle_unselect);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a running submit from calling back after the fragment is gone.
        RxUtils.dispose(disposable);
    }
}
