/*
 * Runs the set-password page. The user types a six-digit password on the custom keyboard twice,
 * and the two entries must match before presenter.setPwd is called. isFirst, firstPwd and
 * pwdBuffer carry the state between the two rounds. onKeyBoardDismiss moves from the first round
 * to the second, then compares the entries and submits. The presenter answers through
 * showSetResult: success shows a dialog that leads to the home page, while failure returns to the
 * first round. Every back path closes the activity and opens the small-change home page.
 */
package com.iqiyi.finance.smallchange.plus.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.base.PayBaseFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.contract.SetPwdContract;
import com.iqiyi.finance.smallchange.plus.money.PlusJumpHelper;
import com.iqiyi.finance.smallchange.plus.stats.ClickStats;
import com.iqiyi.finance.smallchange.plus.presenter.SetPwdPresenter;
import com.velreren.financesdk.forpay.base.dialog.PayDialog;

import org.velreren.android.video.pay.wallet.utils.keyboard.WCustomKeyBoardUtils;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

/**
 * 零钱通设置6位交易密码页
 */
public class PlusSetPwdFragment extends PayBaseFragment implements SetPwdContract.IView {

    private SetPwdContract.Presenter presenter;

    private EditText pwdEdit;
    private LinearLayout keyboardLayout;
    private TextView pwdTitle;

    /**
     * Recreated empty each time the keyboard is built, and read as the current entry in both
     * rounds.
     */
    private StringBuilder pwdBuffer;
    /**
     * true while waiting for the first entry, and false while waiting for the confirmation.
     */
    private boolean isFirst = true;
    /**
     * Holds the first six-digit entry for comparison in the second round.
     */
    private String firstPwd;
    private String confirmPwd;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((SetPwdContract.Presenter) presenter);
    }

    /**
     * With null, it falls back to a SetPwdPresenter bound to this view. initPwdViews skips
     * keyboard setup if no presenter has been attached.
     */
    public void attachPresenter(SetPwdContract.Presenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new SetPwdPresenter(getActivity(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_w_plus_set_pwd_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        ClickStats.setPwdPageShown();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returning true routes every back press to onBackIntercepted.
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    /**
     * Back leaves the flow entirely, closing the activity and opening the small-change home page,
     * rather than stepping back a round.
     */
    @Override
    public void onBackIntercepted() {
        super.onBackIntercepted();
        // 返回按钮拦截
        getActivity().finish();
        PlusJumpHelper.jumpToPlusHome(getActivity());
    }

    /**
     * The title-bar back listener is set on every start and behaves like the back press, plus a
     * click stat. It skips everything if the activity is already gone.
     */
    @Override
    public void onStart() {
        super.onStart();
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                    PlusJumpHelper.jumpToPlusHome(getActivity());
                    ClickStats.setPwdBackClicked();
                }
            }
        });
    }

    protected void initView() {
        setTopTitle(getString(R.string.p_w_pwd_set));
        initPwdViews();
    }

    /**
     * The keyboard is set up only when both views were found and a presenter exists. Otherwise the
     * page shows with no input handling.
     */
    private void initPwdViews() {
        keyboardLayout = (LinearLayout) getActivity().findViewById(R.id.w_keyb_layout);
        pwdEdit = (EditText) getActivity().findViewById(R.id.edt_pwdinput);
        pwdTitle = (TextView) getActivity().findViewById(R.id.pwd_title);
        if (pwdEdit != null && keyboardLayout != null && presenter != null) {
            setupKeyboard();
            pwdEdit.requestFocus();
        }
    }

    /**
     * Binds the custom keyboard to the edit field with a length of 6. It is called again to start
     * a new round after the first entry or after a failed result.
     */
    private void setupKeyboard() {
        WCustomKeyBoardUtils.setKeyBoradListener(getActivity(), pwdEdit, false, 6, new WOnKeyClickCallBack() {

            @Override
            public void onClickCallBack(int type, Object value) {
                // Each key press goes through processUserInput, which updates pwdBuffer and the
                // digit boxes in keyboardLayout.
                WCustomKeyBoardUtils.processUserInput(keyboardLayout, pwdBuffer, type, value);
            }

            @Override
            public void onKeyBoardCreated() {
                // A fresh buffer per keyboard means each round starts empty, whatever the previous
                // round left behind.
                pwdBuffer = new StringBuilder();
                WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer);
            }

            @Override
            public void onKeyBoardDismiss() {
                // 第一次输入后要求再次输入，两次一致才提交
                if (isFirst) {
                    // A dismiss with fewer than six digits does nothing, and the page stays in the
                    // first round.
                    if (pwdBuffer != null && pwdBuffer.length() == 6) {
                        isFirst = false;
                        firstPwd = pwdBuffer.toString();
                        // The buffer is cleared in place and the digit boxes are redrawn empty,
                        // after firstPwd has copied the entry.
                        WCustomKeyBoardUtils.upDatePwdInputs(keyboardLayout, pwdBuffer.delete(0, pwdBuffer.length()));
                        pwdTitle.setText(getString(R.string.p_w_input_pwd_again));
                        setupKeyboard();
                    }
                } else {
                    // The second round also needs all six digits before any comparison is made.
                    if (pwdBuffer != null && pwdBuffer.length() == 6) {
                        // Submits the confirmation only when it equals the first entry. The
                        // presenter reports back through showSetResult.
                        if (firstPwd.equals(pwdBuffer.toString())) {
                            presenter.setPwd(pwdBuffer.toString());
                        } else {
                            // A mismatch only shows a toast. isFirst stays false, so the next
                            // entry is compared again with the same firstPwd.
                            ToastUtils.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
                        }
                    }
                }
            }
        });
    }

    /**
     * Success opens a non-cancelable dialog whose confirm button closes the page and opens the
     * small-change home page. Failure resets to the first round and rebuilds the keyboard.
     */
    @Override
    public void showSetResult(boolean isSuccess) {
        if (isSuccess) {
            View view = View.inflate(getActivity(), R.layout.p_w_plus_upgrade_result_dialog, null);
            if (view != null) {
                TextView contentDescription = (TextView) view.findViewById(R.id.content_description);
                contentDescription.setText(getString(R.string.p_w_pwd_set_success_notice));
                contentDescription.setVisibility(View.VISIBLE);
                TextView okButton = (TextView) view.findViewById(R.id.ok_button);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissLoading();
                        getActivity().finish();
                        PlusJumpHelper.jumpToPlusHome(getActivity());
                        ClickStats.setPwdSuccessConfirmed();
                    }
                });
                // Stored in the base class's loadingDialog, which is why the confirm handler
                // closes it with dismissLoading.
                loadingDialog = PayDialog.newInstance(getActivity(), view);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                ClickStats.setPwdSuccessShown();
            }
        } else {
            // Resetting isFirst and firstPwd makes the next dismiss start over as a first entry.
            isFirst = true;
            firstPwd = "";
            confirmPwd = "";
            pwdTitle.setText(getString(R.string.p_w_input_six_pwd));
            setupKeyboard();
        }
    }

}
