/*
 * Shows a dialog with the phone text of a MultiAccountResponse and one row for each of its
 * accounts, and lets the user switch to one of them, cancel, or stop the reminder. Before the
 * dialog starts, the caller passes the response plus either a MultiAccountOperations callback
 * (setAccountData) or a presenter and activity (setData), and may set a dismiss listener.
 * onCreateView styles the window and sends the back key to dismissDialog. onStart binds the views
 * and builds the rows once. A row tap switches accounts through the callback when one is set and
 * otherwise through the presenter, and closing the dialog hides the host's loading bar.
 */
package com.iqiyi.pui.multiAccount;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.iqiyi.passportsdk.theme.ThemeConfig;
import com.iqiyi.passportsdk.theme.ThemeManager;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountContract$IPresenter;
import com.iqiyi.passportsdk.multiaccount.MultiAccountContract;
import com.iqiyi.passportsdk.multiaccount.MultiAccountOperations;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResponse;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.v.PLL;
import psdk.v.PLV;
import psdk.v.PRL;

public class MultiAccountDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Must be set through setAccountData or setData before onStart, which reads its phone and
     * accounts.
     */
    private MultiAccountResponse accountInfo;

    /**
     * When non-null it takes precedence over presenter, both for switching accounts and for the
     * no-remind action.
     */
    private MultiAccountOperations accountCallback;

    /** The presenter of the pages that check for several accounts themselves (setData). */
    private IMultiAccountContract$IPresenter presenter;

    private TextView tipView;

    private PLL accountListLayout;

    /**
     * Invoked only from dismissDialog, with a null view argument.
     */
    private View.OnClickListener dismissListener;

    /**
     * Set by onAttach when the context is a PBActivity, or by setData; used to create the rows and
     * to show and hide the loading bar.
     */
    private PBActivity hostActivity;

    /**
     * Guards populateAccounts so rows are added only once, even though onStart runs again each
     * time the dialog becomes visible.
     */
    private boolean initialized = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PBActivity) {
            hostActivity = (PBActivity) context;
        }
    }

    /**
     * Shows the phone text, then appends a one-pixel divider followed by a row for each account;
     * with a null or empty list only the text is shown.
     */
    private void populateAccounts() {
        if (initialized) {
            return;
        }
        initialized = true;
        tipView.setText(accountInfo.phone);
        if (accountInfo.accounts == null || accountInfo.accounts.isEmpty()) {
            return;
        }

        // Sizes are given in dp and converted to pixels: 10 for the icon gap, 16 for the side
        // margins and 45 for the row height.
        int iconPadding = StringUtils2.dip2px(10.0f);
        int itemMargin = StringUtils2.dip2px(16.0f);
        int itemHeight = StringUtils2.dip2px(45.0f);
        ThemeConfig themeConfig = ThemeManager.getInstance().getConfig();

        for (MultiAccountResponse.AccountItem account: accountInfo.accounts) {
            View div0 = new PLV(hostActivity);
            div0.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            RelativeLayout item = new PRL(hostActivity);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight
            );
            itemParams.leftMargin = itemMargin;
            itemParams.rightMargin = itemMargin;
            item.setLayoutParams(itemParams);
            item.setOnClickListener(this);
            // The tag carries the account so onClick can tell which row was tapped.
            item.setTag(account);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextView itemView = new TextView(hostActivity);
            itemView.setLayoutParams(textParams);
            itemView.setText(account.name);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            itemView.setTextColor(StringUtils2.parseColor(themeConfig.textColor));
            itemView.setSingleLine();
            // Long names are cut in the middle so both ends stay visible on a single line.
            itemView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.psdk_multi_account_mark, 0);
            itemView.setCompoundDrawablePadding(iconPadding);

            item.addView(itemView);

            accountListLayout.addView(div0);
            accountListLayout.addView(item);
        }
    }

    /**
     * Runs on every onStart, so the fields always point at the children of the current root view.
     */
    private void initView() {
        TextView cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        TextView noRemindView = (TextView) rootView.findViewById(R.id.tv_no_longer_remind);
        tipView = (TextView) rootView.findViewById(R.id.tv_multi_account_tip);
        accountListLayout = (PLL) rootView.findViewById(R.id.pl_multi_account);

        cancelView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
    }

    private String getRpage() {
        return "Multi_account_page";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_multi_account, container);

        // init window features
        if (getDialog().getWindow() != null) {
            Window w = getDialog().getWindow();
            w.requestFeature(Window.FEATURE_NO_TITLE);
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.getAttributes().dimAmount = 0.3f;
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Outside taps don't close the dialog, and the back key goes through dismissDialog so the
        // dismiss listener is still called.
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            }
        });
        getDialog().getWindow().getAttributes().gravity= Gravity.CENTER;
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides any loading bar that a row tap showed, however the dialog closes.
        super.onDismiss(dialog);
        if (hostActivity != null) {
            hostActivity.dismissLoadingBar();
        }
    }

    @Override
    public void onStart() {
        PingbackSender.sendHuPingback(getRpage());
        initView();
        populateAccounts();
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        // Account rows are the only PRL views given this listener, so this check tells rows apart
        // from the two text buttons.
        if (view instanceof PRL) {
            hostActivity.showLoginLoadingBar(hostActivity.getString(R.string.psdk_loading_wait));
            MultiAccountResponse.AccountItem toAccount =
                    (MultiAccountResponse.AccountItem) view.getTag();
            // The chosen account is stored in LoginSession before the switch is requested with its
            // token.
            LoginSession.getInstance().setMultiAccountInfo(toAccount);
            if (accountCallback != null) {
                accountCallback.switchAccount(toAccount.token);
            } else {
                // Without a callback, presenter must have been set through setData.
                presenter.switchAccount(toAccount.token);
            }
            return;
        }

        if (view == null) {
            return;
        }

        int i = view.getId();
        // Both buttons close the dialog first; only no-remind then calls logout on the callback or
        // disableTip on the presenter, and each button sends its own pingback.
        if (i == R.id.tv_cancel || i == R.id.tv_no_longer_remind) {
            dismissDialog();
            if (i == R.id.tv_no_longer_remind) {
                if (accountCallback != null) {
                    accountCallback.logout();
                } else {
                    presenter.disableTip();
                }
                PingbackSender.sendPagePingback("Multi_account_noremind", "Passport", getRpage());
            } else {
                PingbackSender.sendPagePingback("Multi_account_cancel", "Passport", getRpage());
            }
        }
    }

    private void dismissDialog() {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    /**
     * Used by callers holding MultiAccountOperations; hostActivity then comes from onAttach.
     */
    public void setAccountData(MultiAccountOperations accountCallback, MultiAccountResponse accountInfo) {
        this.accountCallback = accountCallback;
        this.accountInfo = accountInfo;
    }

    /**
     * For the pages that hold the multi-account presenter (MultiAccountPresenter): a row switches
     * to its account through it and "no longer remind" turns the tip off.
     */
    public void setData(MultiAccountContract.IPresenter presenter, MultiAccountResponse accountInfo, PBActivity activity) {
        // The contract presenter is cast to the type this dialog stores, so the object passed in
        // must also implement that type.
        this.presenter = (IMultiAccountContract$IPresenter) presenter;
        this.accountInfo = accountInfo;
        this.hostActivity = activity;
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

}
