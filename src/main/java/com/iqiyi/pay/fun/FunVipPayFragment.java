/*
 * Shows a membership cashier with a user panel, a horizontal product list, agreements, privileges
 * and a common-questions link, filled from a FunCashierInfo that a FunVipPayPresenter delivers.
 * onViewCreated reads the platform from the launch Uri, wires the views, creates the presenter,
 * hides the content and starts loading; the presenter answers with showCashierInfo or
 * showLoadError. Buying goes through startPay, which checks network and login before asking the
 * presenter for an order; onOrderCreated then opens the common cashier, and its result in
 * onActivityResult either reloads the data or queries the order status. Login, register and
 * account-switch jumps set needRefresh so onResume reloads once the user comes back.
 */
package com.iqiyi.pay.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.basepay.loading.PayLoadingHelper;
import com.iqiyi.basepay.user.LoginJumpHelper;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.util.PayUtils;
import com.iqiyi.basepay.webview.PayWebConfiguration;
import com.iqiyi.basepay.webview.PayWebViewHelper;
import com.iqiyi.pay.api.PayApiProxy;
import com.iqiyi.pay.base.PayBaseFragment;
import com.iqiyi.pay.fun.beans.FunCashierInfo;
import com.iqiyi.pay.fun.models.FunGetOrderResult;
import com.iqiyi.pay.fun.contract.FunVipPayContract;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductAdapter;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipUserView;

import java.util.Collections;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;

public class FunVipPayFragment extends PayBaseFragment implements FunVipPayContract.IView {
    private VipPrivilegeView privilegeView;
    private VipUserView userView;
    private View scrollView;
    private RecyclerView productRecycler;
    private View commonQuesPanel;
    private TextView commonQuesText;

    private VipProduct selectedProduct;
    private View agreementPanel;
    private TextView agreementLink1;
    private TextView agreementLink2;
    private TextView payButton;
    private View buttonLayout;
    // 是否需要刷新界面，在页面重新显示时进行刷新，譬如登录回来时刷新会员状态
    private boolean needRefresh = false;

    private String platform;
    /**
     * Null until the first showCashierInfo; the web links, getVipType and onOrderCreated read it.
     */
    private FunCashierInfo cashierInfo;
    /**
     * Written by onOrderCreated so onActivityResult can query the status of that same order.
     */
    private String partnerOrderNo;
    /**
     * Sent with every click and pay pingback from this screen.
     */
    private String pingbackId = "81d3d3c4a2ec32e5";

    private TextView titleText;
    private VipProductTitleView productTitleView;
    private VipProductAdapter productAdapter;
    private FunVipPayContract.IPresenter presenter;

    @Override
    public void onResume() {
        super.onResume();
        // User info is refreshed on each resume while logged in, but the data reload runs only
        // once per flagged jump because the flag is cleared before updateData.
        if (UserInfoTools.isLogin()) {
            UserInfoTools.refreshUserInfo();
        }
        if (needRefresh && presenter != null) {
            needRefresh = false;
            presenter.updateData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.p_vip_fun, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        // The presenter is created after initData and initViews, so the platform and all views are
        // set before any callback; hideContent keeps the page blank until data or an error
        // arrives.
        presenter = new FunVipPayPresenter(this);
        hideContent();
        presenter.start();
    }

    private void initData() {
        Uri uri = com.iqiyi.pay.utils.PayUriUtils.parseUri(getArguments());
        if (uri != null) {
            platform = uri.getQueryParameter("platform");
        }
    }

    private void initViews(View root) {
        View title = root.findViewById(R.id.phone_pay_title);
        titleText = (TextView) title.findViewById(R.id.phoneTitle);
        titleText.setText(getString(R.string.p_vipmember));
        title.findViewById(R.id.titleWhiteLine1).setVisibility(View.GONE);

        // 拦截点击
        buttonLayout = root.findViewById(R.id.button_layout);
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        scrollView = root.findViewById(R.id.sview);
        // 特权描述
        privilegeView = (VipPrivilegeView) root.findViewById(R.id.privilege_pannel);
        privilegeView.init();

        // 用户信息
        userView = (VipUserView) root.findViewById(R.id.user_pannel);
        userView.setOnUserViewCallback(new VipUserView.OnUserViewCallback() {
            @Override
            public void onUserIconClick() {

            }

            @Override
            public void onUserNameClick() {

            }

            @Override
            public void onChangeAccount() {
                // 切换账号
                needRefresh = true;
                // needRefresh is set before the jump so onResume reloads the cashier for the new
                // account.
                LoginJumpHelper.toChangeAccount(getActivity(), 1050);
                VipPingbackHelper.sendClickPingback(pingbackId, "passport_change", null, null, getVipType());
            }

            @Override
            public void onLogin() {
                // 登录
                needRefresh = true;
                LoginJumpHelper.toLogin(getActivity(), "Mobile_Casher", "card1", "mc_login", 1060);
                VipPingbackHelper.sendClickPingback(pingbackId, "passport_signin", null, null, getVipType());
            }

            @Override
            public void onRegister() {
                // 注册
                needRefresh = true;
                LoginJumpHelper.toRegister(getActivity(), 1070);
                VipPingbackHelper.sendClickPingback(pingbackId, "passport_register", null, null, getVipType());
            }
        });

        productTitleView = (VipProductTitleView) root.findViewById(R.id.product_title);
        productRecycler = (RecyclerView) root.findViewById(R.id.productRecyleView);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        productRecycler.setLayoutManager(layout);

        // Starts with an empty list; bindProducts replaces the data once the cashier info has
        // loaded.
        productAdapter = new VipProductAdapter(mActivity, Collections.emptyList(), 0, "1", pingbackId, null);
        productRecycler.setAdapter(productAdapter);
        productAdapter.setOnProductClickListener(new VipProductAdapter.OnProductClickListener() {
            @Override
            public void onSelected(VipProduct product, int payType) {
                // Selecting only records the product; the bottom pay button later pays for it.
                selectedProduct = product;
            }

            @Override
            public void onPay(VipProduct product, int vipType) {
                // Paying from a product item uses that product directly, without changing
                // selectedProduct.
                startPay(product);
            }
        });

        agreementPanel = root.findViewById(R.id.agreement_pannel);
        agreementLink1 = (TextView) agreementPanel.findViewById(R.id.t_vip_click1);
        agreementLink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Location set in bindAgreements; before binding it is null and
                // openWebPage does nothing.
                openWebPage((Location) v.getTag());
            }
        });

        agreementLink2 = (TextView) agreementPanel.findViewById(R.id.t_vip_click2);
        agreementLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage((Location) v.getTag());
            }
        });

        payButton = (TextView) root.findViewById(R.id.do_pay_btn);
        // selectedProduct can still be null if no product was bound, in which case startPay does
        // nothing.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 下单
                startPay(selectedProduct);
            }
        });

        commonQuesPanel = root.findViewById(R.id.common_ques_pannel);
        commonQuesText = (TextView) commonQuesPanel.findViewById(R.id.common_ques_text);
        commonQuesPanel.findViewById(R.id.common_arrow).setVisibility(View.VISIBLE);
        // Taps do nothing until cashierInfo has loaded.
        commonQuesPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 常见问题
                if (cashierInfo != null) {
                    openWebPage(cashierInfo.commonQuesData);
                }
            }
        });

    }

    @Override
    public void showCashierInfo(@NonNull FunCashierInfo cashierInfo) {
        // Ignored once the view is gone. cashierInfo is stored before the binders run because
        // bindProducts and getVipType read it.
        if (!isViewAlive()) return;
        this.cashierInfo = cashierInfo;
        hideEmptyView();
        scrollView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);

        // 标题
        titleText.setText(cashierInfo.vipTypeName == null ? "" : cashierInfo.vipTypeName);

        // 用户信息
        userView.setUserInfo(cashierInfo.userInfo, cashierInfo.vipTypeName);

        // 设置协议文本
        bindAgreements(cashierInfo.agreementList);

        // 设置商品
        bindProducts(cashierInfo.monthProducts);

        // 设置特权
        String morePrivilegeHint = cashierInfo.vipTypeName + getString(R.string.more_privilege2);
        // The vip type is passed as a string built by concatenation, so a type of 4 becomes "4".
        privilegeView.setPrivilegeData(morePrivilegeHint, cashierInfo.privilegeList, cashierInfo.morePrivilege, null, "" + cashierInfo.vipType);

        // Only the exact string "true" selects the signed auto-renew label; null or any other
        // value gives the default label.
        updatePayButtonText("true".equals(cashierInfo.userInfo.autoRenew));
        bindCommonQues(cashierInfo.commonQuesData);
    }

    private void bindProducts(List<VipProduct> productList) {
        if (isViewAlive()) {
            productTitleView.setTitle(cashierInfo.vipTypeName, cashierInfo.subTitle, null);
            productAdapter.setData(productList);
            productAdapter.setVipType(getVipType());
            productAdapter.notifyDataSetChanged();
            // The adapter's selected index is used only when in range: with three products an
            // index of 2 picks the third, while -1 or 3 leaves the previous selectedProduct in
            // place.
            int defaultSelect = productAdapter.getSelectedIndex();
            if (productList != null && defaultSelect >= 0 && defaultSelect < productList.size()) {
                selectedProduct = productList.get(productAdapter.getSelectedIndex());
            }
        }
    }

    private void bindAgreements(List<Location> agreements) {
        if (isViewAlive()) {
            boolean hasAgreements = agreements != null && !agreements.isEmpty();
            if (hasAgreements) {
                agreementPanel.setVisibility(View.VISIBLE);
                agreementLink1.setVisibility(View.VISIBLE);
                agreementLink1.setText(agreements.get(0).text);
                agreementLink1.setTag(agreements.get(0));
                // Link 2 is hidden first so a one-entry list never shows a second link left from
                // earlier data; entries past the second are ignored.
                agreementLink2.setVisibility(View.GONE);
                if (agreements.size() > 1) {
                    agreementLink2.setVisibility(View.VISIBLE);
                    agreementLink2.setText(agreements.get(1).text);
                    agreementLink2.setTag(agreements.get(1));
                }
            } else {
                agreementPanel.setVisibility(View.GONE);
            }
        }
    }

    private void updatePayButtonText(boolean isSignedAutoRenew) {
        if (isViewAlive()) {
            if (isSignedAutoRenew) {
                payButton.setText(R.string.p_vip_autorenew_panel_btn2);
            } else {
                payButton.setText(R.string.p_vip_autorenew_panel_btn);
            }
        }
    }

    private void bindCommonQues(Location location) {
        if (!isViewAlive()) return;
        // A null entry hides the whole panel; a null text is shown as empty.
        if (location == null) {
            commonQuesPanel.setVisibility(View.GONE);
        } else {
            commonQuesPanel.setVisibility(View.VISIBLE);
            commonQuesText.setText(location.text == null ? "" : location.text);
        }
    }

    private void openWebPage(Location location) {
        // A null location, as from a link whose tag was never set, opens nothing.
        if (isViewAlive() && location != null) {
            PayWebConfiguration configuration = new PayWebConfiguration.Builder()
                    .setTitle(location.text)
                    .setUrl(location.url)
                    .build();
            PayWebViewHelper.startWebView(getActivity(), configuration);
        }
    }

    @Override
    public void showLoadError() {
        if (isViewAlive()) {
            // 显示Emptyview
            buttonLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // Tapping the empty view asks the presenter to reload; the content stays hidden until
            // showCashierInfo shows it again.
            showEmptyView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.updateData();
                    }
                }
            });
        }
    }

    /**
     * Hides the content and the empty view alike, leaving a blank page while the first load runs.
     */
    public void hideContent() {
        if (isViewAlive()) {
            hideEmptyView();
            buttonLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    private String getVipType() {
        // Null before data loads; otherwise the numeric type as a string, so 1 becomes "1".
        return cashierInfo == null ? null : "" + cashierInfo.vipType;
    }

    @Override
    public void onOrderCreated(@NonNull VipProduct product, @NonNull FunGetOrderResult orderResult) {
        // Kept so onActivityResult can query this order when the cashier returns.
        partnerOrderNo = orderResult.partnerOrderNo;
        // The product amount is turned into a string, and partner comes from the loaded
        // cashierInfo together with the platform read in initData.
        PayConfiguration configuration = new PayConfiguration.Builder()
                .setCommonCashierType("common")
                .setPackageName(PayApiProxy.getInstance().getPackageName())
                .setAmount("" + product.amount)
                .setPartnerOrderNo(orderResult.partnerOrderNo)
                .setFromtype(1100)
                .setPartner(cashierInfo.partner)
                .setPlatform(platform)
                .build();
        com.iqiyi.pay.jump.CashierJump.toCommonCashier(mActivity, this, configuration);

    }

    private void startPay(VipProduct product) {
        // A null product or presenter makes the call do nothing. The checks run in order, network
        // then login; each failure shows a toast and returns, so only a logged-in user with a
        // network reaches createOrder.
        if (presenter != null && product != null) {
            if (!PayUtils.isNetAvailable(getActivity())) {
                com.iqiyi.basepay.toast.PayToast.showToast(getActivity(), getString(R.string.phone_loading_data_not_network));
                return;
            }
            if (!UserInfoTools.isLogin()) {
                //到登录页面
                LoginJumpHelper.toLogin(getActivity(), "Mobile_Casher", "bottom", "mc_paynow", 1060);
                // Set so onResume reloads the cashier after the login page returns.
                needRefresh = true;
                com.iqiyi.basepay.toast.PayToast.showToast(getActivity(), getString(R.string.p_login_toast));
                VipPingbackHelper.sendClickPingback(pingbackId, "passport_pay_un", "", "", getVipType());
                return;
            }
            // The click and pay pingbacks are sent before the order is requested, whatever its
            // outcome.
            VipPingbackHelper.sendClickPingback(pingbackId, "passport_pay", "", "", getVipType());
            VipPingbackHelper.sendPayPingback(pingbackId, null, null, getVipType());
            presenter.createOrder(product);

        }
    }

    @Override
    public void showLoading() {
        if (isViewAlive()) {
            PayLoadingHelper.getInstance().showDefaultLoading(mActivity);
        }
    }

    @Override
    public void setPresenter(FunVipPayContract.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1100 with RESULT_OK and non-null data is handled; a cancelled result
        // does nothing here. A missing PAY_RESULT_STATE extra reads as 0, which takes the
        // order-status branch; only 610001 reloads the data instead.
        if (requestCode == 1100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int payResult = data.getIntExtra("PAY_RESULT_STATE", 0);
                // 610001 时刷新数据，否则查询订单结果
                if (payResult == 610001) {
                    if (presenter != null) {
                        presenter.updateData();
                    }
                } else {
                    if (presenter != null) {
                        presenter.queryOrderStatus(partnerOrderNo);
                    }
                }
            }
        }
    }


}
