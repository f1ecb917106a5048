/*
 * A dialog that lists the accounts in a MultiAccountResponse and lets the user switch to one of
 * them, or close the prompt. The caller must call setPresenterAndData before the dialog starts,
 * because onStart, onClick and onDismiss read the presenter, the response and the activity it
 * stores. onCreateView styles the window and routes the back key. onStart sends a show ping, binds
 * the views and builds one clickable row per account. Tapping a row asks the presenter to switch
 * accounts. Closing through back, cancel or "no longer remind" also fires an optional listener.
 */
package com.iqiyi.pui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.v.PLL;
import psdk.v.PRL;
import psdk.v.PV;

public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Presenter, response and activity are all supplied together by setPresenterAndData; none is
     * created by the dialog itself.
     */
    private MultiAccountPresenter mPresenter;

    private MultiAccountResponse accountData;

    private TextView tipView;

    private PLL accountListLayout;

    private TextView cancelView;

    private TextView noRemindView;

    private View contentView;

    /**
     * onStart can run more than once over the fragment's life, so this flag keeps populateAccounts
     * from appending a second copy of every row.
     */
    private boolean accountsLoaded = false;

    private AccountBaseActivity activity;

    /**
     * Called with a null view after a user-initiated close; it is not called when an account row
     * is tapped.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局文件
        contentView = inflater.inflate(R.layout.psdk_multi_account, container);
        // Drops the title bar and makes the window background transparent so only the inflated
        // layout is visible, with the content behind dimmed to 30%.
        if (getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.3f;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Back is consumed (returns true) so the default cancel does not run; the dialog closes
        // through dismissWithCallback instead, so the listener still fires.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissWithCallback();
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;
        return contentView;
    }

    @Override
    public void onStart() {
        // The show ping goes out before the views are bound.
        PassportPingback.show(getRpage());
        initView();
        populateAccounts();
        super.onStart();
    }

    /**
     * 初始化View
     */
    private void initView() {
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        noRemindView = (TextView) contentView.findViewById(R.id.tv_no_longer_remind);
        tipView = (TextView) contentView.findViewById(R.id.tv_multi_account_tip);
        accountListLayout = (PLL) contentView.findViewById(R.id.pl_multi_account);
        cancelView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the account rows built in populateAccounts are PRL views with this listener, and
        // each carries its AccountItem as tag. The dialog stays open with a loading bar while
        // switchAccount runs; onDismiss hides that bar.
        if (v != null && v instanceof PRL) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
            MultiAccountResponse.AccountItem tempAccountInfo = (MultiAccountResponse.AccountItem) v.getTag();
            LoginFlow.get().setMultiAccountItem(tempAccountInfo);
            mPresenter.switchAccount(tempAccountInfo.token);
            return;
        }
        if (v == null) return;
        int id = v.getId();
        // Both buttons close and notify the listener; "no longer remind" additionally calls
        // disableTip, and each sends its own click ping.
        if (id == R.id.tv_cancel || id == R.id.tv_no_longer_remind) {
            dismissWithCallback();
            if (id == R.id.tv_no_longer_remind) {
                mPresenter.disableTip();
                PassportPingback.sendClick("Multi_account_noremind", getRpage());
            } else {
                PassportPingback.sendClick("Multi_account_cancel", getRpage());
            }
        }
    }

    /**
     * 关闭弹框并触发点击回调
     */
    private void dismissWithCallback(){
        // dismiss runs before the callback, so the listener sees an already-closed dialog and
        // receives no view.
        dismiss();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(null);
        }
    }

    public void setPresenterAndData(MultiAccountPresenter presenter, MultiAccountResponse accountData, AccountBaseActivity baseActivity) {
        mPresenter = presenter;
        this.accountData = accountData;
        activity = baseActivity;
    }

    /**
     * 多账号数据加载到界面上
     */
    private void populateAccounts() {
        if (accountsLoaded) return;
        accountsLoaded = true;
        tipView.setText(accountData.message);
        if (accountData.accounts != null && !accountData.accounts.isEmpty()) {
            // Each account adds a 1px divider followed by a 45dp-high row with 36dp side margins.
            // Three accounts, for example, give six children, with a divider above every row.
            for (MultiAccountResponse.AccountItem accountItem : accountData.accounts) {
                // 顶部割线
                PV dividerLine = new PV(getActivity());
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                dividerLine.setLayoutParams(params);
                dividerLine.setBackgroundResource(R.color.psdk_divide_line_color);

                // 添加多账号项容器
                PRL multiAccountLayout =
                        new PRL(getActivity());
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PsdkUtils.dip2px(45));
                layoutParams.leftMargin = PsdkUtils.dip2px(36);
                layoutParams.rightMargin = PsdkUtils.dip2px(36);
                multiAccountLayout.setLayoutParams(layoutParams);
                multiAccountLayout.setOnClickListener(this);
                multiAccountLayout.setTag(accountItem);

                RelativeLayout.LayoutParams textParams =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The name is centred in its row on a single line, cut with an ellipsis at the
                // end, with a marker drawable on its right 2px away.
                TextView nameView = new TextView(getActivity());
                nameView.setLayoutParams(textParams);
                nameView.setText(accountItem.name);
                nameView.setTextSize(18);
                nameView.setTextColor(Color.parseColor("#0bbe06"));
                nameView.setSingleLine();
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
                nameView.setCompoundDrawablePadding(2);
                multiAccountLayout.addView(nameView);
                accountListLayout.addView(dividerLine);
                accountListLayout.addView(multiAccountLayout);
            }
        }

    }

    /**
     * 设置弹框关闭时触发的回调
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // activity is null only when setPresenterAndData was never called.
        if (activity != null) activity.dismissLoadingBar();
    }

    /**
     * Fixed page name shared by the show ping and both click pings.
     */
    private String getRpage() {
        return "Multi_account_page";
    }
}
