/*
 * Waiting page for bank quick-sign: on creation it opens the sign-up web page at the given jump
 * URL and shows a loading spinner behind it. When the fragment stops, stopped is set; on the next
 * resume the presenter is asked for the sign result using the stored type and order number, so no
 * query runs on the first resume. The presenter answers through callBackPayResult (go to step 9),
 * netError (a one-button dialog that goes back) or closeCurrentPage. presenter.startSign is called
 * both when the page is closed that way and when its view is destroyed.
 */
package com.velreren.financesdk.forpay.bankcard.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.utils.FDarkThemeAdapter;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickSignContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickSignPresenter;
import com.velreren.financesdk.forpay.bankcard.presenters.WBankQuickSignPresenter;
import com.velreren.financesdk.forpay.base.WalletBaseFragment;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.velreren.financesdk.forpay.base.dialog.LoadingDialog2;
import com.velreren.financesdk.forpay.base.view.LoadingProgressBar;
import com.velreren.financesdk.forpay.util.PayBaseInfoUtils;

public class WBankQuickSignLoadingFragment extends WalletBaseFragment implements IBankQuickSignContract$IView,
        View.OnClickListener {


    /**
     * Injected through setPresenter or created lazily by getPresenter; closeCurrentPage and
     * onDestroyView check it for null because it may never have been set.
     */
    IBankQuickSignPresenter presenter;

    /**
     * Kept so a showing dialog can be re-themed in applyTheme and replaced by the next netError
     * call.
     */
    LoadingDialog2 netErrorDialog;

    // 签约结果码 签约类型
    private int type;

    // 签约结果码 签约订单号
    private String orderNo;

    // 签约结果码 签约跳转， 出错时调起页面使用
    private String jumpUrl;

    // 签约页操作的返回时，
    private boolean stopped = false;

    // loadding ui
    private LoadingProgressBar loadingView;

    private View rootView;

    /**
     * onResume goes through this getter, so a presenter exists even if setPresenter was never
     * called.
     */
    public IBankQuickSignPresenter getPresenter() {
        if (presenter == null) {
            presenter = new WBankQuickSignPresenter(getActivity(), this);
        }
        return presenter;
    }

    @Override
    public void jumpWalletCardList() {
    }

    @Override
    public void setPresenter(IBankQuickSignPresenter iBankQuickBuySDKContractPresenter) {
        this.presenter = iBankQuickBuySDKContractPresenter;
    }


    @Override
    public void callBackPayResult(String payResult) {
        goToStepWithTag(9, null, payResult);
    }

    @Override
    public void closeCurrentPage() {
        if (presenter != null) {
            presenter.startSign();
        }
        doback();
    }

    @Override
    protected void applyTheme(boolean darkTheme) {
        FDarkThemeAdapter.setDarkTheme(darkTheme);
        applyTitleTheme(darkTheme, findViewByIdSafe(R.id.p_w_title_layout));
        // FDarkThemeAdapter already follows the theme set above, so this color changes with it.
        rootView.setBackgroundColor(FDarkThemeAdapter.getColor(getContext(), R.color.white));
        TextView loadding_tip = (TextView) findViewByIdSafe(R.id.loading_tips);
        loadding_tip.setTextColor(darkTheme? ContextCompat.getColor(getContext(),R.color.white) : ContextCompat.getColor(getContext(),R.color.p_color_333E53));
        loadingView.setArcColor(darkTheme? ContextCompat.getColor(getContext(),R.color.f_col_sec_bank_card_quick_item_bank_desc_color_night) : ContextCompat.getColor(getContext(),R.color.f_col_sec_bank_card_quick_item_bank_desc_color));
        // 错误暗黑
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.applyTheme();
        }
    }

    @Override
    public void netError() {
        // Any dialog still showing is dismissed before a new one is made, so only one is on
        // screen.
        if (netErrorDialog != null && netErrorDialog.isShowing()) {
            netErrorDialog.dismiss();
        }
        netErrorDialog = LoadingDialog2.createDialog(getActivity(), null);
        netErrorDialog.setMessageTextSize(16f);
        netErrorDialog.setMessageText(getString(R.string.f_bank_quick_loop_net_error));
        netErrorDialog.setPositiveButton(getContext().getString(R.string.f_bank_quick_loop_net_error_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doback();
            }
        });
        netErrorDialog.setPositiveTextSize(18f);
        // Theme colors for the positive button are applied after show and applyTheme; darkTheme is
        // an inherited field.
        netErrorDialog.getWindow().setDimAmount(0.5f);
        netErrorDialog.show();
        netErrorDialog.applyTheme();
        netErrorDialog.setPositiveTextColor(darkTheme ? FDarkThemeAdapter.getColor(getContext(),R.color.p_color_FF7E00_night) : FDarkThemeAdapter.getColor(getContext(),R.color.p_color_FF7E00));
        netErrorDialog.setPositiveBackground(darkTheme  ? ContextCompat.getDrawable(getContext(),R.drawable.p_draw_10dp_ff7e00_plus_night_one_btn) : ContextCompat.getDrawable(getContext(),R.drawable.p_draw_10dp_ff7e00_plus_one_btn));
        // Only the positive button remains, so the user's one choice is to leave the page.
        netErrorDialog.getNegativeButton().setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phoneTopBack) {//返回键
            doback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is dereferenced without a check, so the fragment must be created with a
        // bundle holding type, orderNo and jumpUrl.
        this.type = args.getInt("type");
        this.orderNo = args.getString("orderNo");
        this.jumpUrl = args.getString("jumpUrl");
        QYPayWebviewBean payWebviewBean = new QYPayWebviewBean.Builder()
                .setUrl(jumpUrl)
                .setHaveMoreOpts(false)
                .build();
        // The web page opens at once during onCreate; leaving for it stops this fragment, which
        // arms the result query in onResume.
        PayBaseInfoUtils.toWebview(getActivity(), payWebviewBean);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p_w_quick_sign_loading_layout, container, false);
        rootView.findViewById(R.id.phoneTopBack).setOnClickListener(this);
        loadingView = rootView.findViewById(R.id.loadingView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.startSign();
        }
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // stopped is set in onStop and never reset, so every resume after the first stop queries
        // the sign result again.
        if (stopped) {
            getPresenter().onSignResult(type, orderNo);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 修改 title，不显示
        setTitle("");
    }
}
