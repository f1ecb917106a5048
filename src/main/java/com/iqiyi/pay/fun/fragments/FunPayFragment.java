/*
 * Shows a membership cashier screen: it reads entry parameters from a URI stored in the fragment
 * arguments, asks FunPayPresenter for cashier data, and renders the returned FunCashierInfo into
 * the title, user, activity banner, product list, auto-renew, privilege and agreement areas. The
 * presenter calls back through updateCashierView, showReloadView, showLoading and toPayView.
 * toPayView opens the common cashier, and onActivityResult then either reloads the data or asks
 * the presenter to check the order. The field cachedAutoRenew keeps the auto-renew toggle state
 * across reloads and decides whether the auto-renew list or the monthly list is shown.
 * mNeedRefresh marks that data must reload once when the user comes back from a login screen.
 */
package com.iqiyi.pay.fun.fragments;

import android.graphics.Color;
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

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.toast.PayToast;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.pay.fun.contracts.IFunPayContract$IView;
import com.iqiyi.pay.fun.contracts.IFunPayContract$IPresenter;
import com.iqiyi.pay.fun.models.FunCashierInfo;
import com.iqiyi.pay.fun.models.FunGetOrderResult;
import com.iqiyi.pay.fun.pingback.FunPingbackHelper;
import com.iqiyi.pay.fun.presenters.FunPayPresenter;
import com.iqiyi.pay.router.QYCashierJumpUtils;
import com.iqiyi.pay.vip.models.AutoRenewTip;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.VipProduct;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.iqiyi.pay.vip.views.VipAgreeView;
import com.iqiyi.pay.vip.views.VipAutoRenewView;
import com.iqiyi.pay.vip.views.VipPriviledgeAdapter;
import com.iqiyi.pay.vip.views.VipPrivilegeView;
import com.iqiyi.pay.vip.views.VipProductAdapter;
import com.iqiyi.pay.vip.views.VipProductTitleView;
import com.iqiyi.pay.vip.views.VipTipLabelView;
import com.iqiyi.pay.vip.views.VipUserView;

import java.util.Collections;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * Implements the view side of the fun pay contract; every presenter callback first checks
 * isActivityAvailable where it touches views, because results can arrive after the host has gone.
 */
public class FunPayFragment extends PayBaseFragment implements IFunPayContract$IView {

    /**
     * Created in onViewCreated, which replaces anything passed to setPresenter earlier; calls made
     * outside the view lifecycle check it for null.
     */
    private IFunPayContract$IPresenter mPresenter;
    // 收银台信息
    private FunCashierInfo mCashierInfo;
    // 标题
    private LinearTextView mTitleText;
    // 内容布局
    private View mScrollView;
    // 按钮布局
    private View mButtonLayout;
    // 会员权益区域
    private VipPrivilegeView mVipPrivilegeView;
    // VIP用户信息区域
    private VipUserView mUserView;
    // 服务条款
    private VipAgreeView agreeView;
    // vip 产品区域标题
    private VipProductTitleView mVipProductTitleView;
    // 产品列表
    private RecyclerView mProductsView;
    // 产品列表适配器
    private VipProductAdapter mProductsAdapter;
    // 当前选中的产品
    private VipProduct mSelectedVipProduct;
    // 开通会员
    private TextView mDoPayView;
    // 自动续费view
    private VipAutoRenewView mAutoRenewView;
    // 活动条
    private VipTipLabelView tip_banner;
    // 是否显示自动续费
    private String cachedAutoRenew;

    /**
     * Both values come from the "fc" and "fv" query parameters and go unchanged to every presenter
     * call and pingback; they stay null when the URI lacks them.
     */
    private String mFc;
    private String mFv;

    /**
     * Saved in toPayView so that onActivityResult can ask the presenter to check this order after
     * the cashier returns.
     */
    private String mPartnerOrderNo;
    /**
     * Passed to the product adapter and to the auto-renew pingback.
     */
    private String mPid = "81d3d3c4a2ec32e5";
    private String mPlatform;

    /**
     * Set before sending the user to a login, register or change-user screen, so onResume reloads
     * the data for the new account.
     */
    private boolean mNeedRefresh = false;

    /**
     * Read from the URI and only forwarded into the PayConfiguration built in toPayView.
     */
    private String mRpage;
    private String mRseat;

    /**
     * Forwarded as they are to every updateData call, so a reload or retry asks for the same
     * amount and auto-renew flag as the first load.
     */
    private String mAmount;
    private String mPayAutoRenew;

    /**
     * Stores the whole URI as a string under "uri_data"; initData parses it back. The uri must not
     * be null, since toString is called on it.
     */
    public static FunPayFragment newInstance(Uri uri) {
        FunPayFragment fragment = new FunPayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", uri.toString());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(IFunPayContract$IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoTools.getUserIsLogin()) {
            //后台登录态自动登录
            UserLoginTools.loginByAuth();
        }
        // The flag is cleared before reloading, so one return from a login screen triggers exactly
        // one reload.
        if (mNeedRefresh && mPresenter != null) {
            mNeedRefresh = false;
            mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.p_vip_fun, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initData fills the parameters that updateData sends, and initViews must
        // find the views before any presenter callback writes to them. showEmptyView hides the
        // content until data arrives.
        initData();
        initViews(view);
        mPresenter = new FunPayPresenter(this);
        showEmptyView();
        mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tip_banner is only looked up once a banner is shown, so it can still be null here.
        if (tip_banner != null) {
            tip_banner.clear();
        }
    }

    private void initData() {
        Uri uri = null;
        // A missing or empty argument leaves uri null, so every parameter stays null and
        // updateData is still called with nulls.
        if (getArguments() != null && !BaseCoreUtil.isEmpty(getArguments().getString("uri_data"))) {
            uri = Uri.parse(getArguments().getString("uri_data"));
        }
        if (uri != null) {
            // Each absent query parameter yields null rather than an empty string.
            mPlatform = uri.getQueryParameter("platform");
            mFc = uri.getQueryParameter("fc");
            mFv = uri.getQueryParameter("fv");
            mRpage = uri.getQueryParameter("rpage");
            mRseat = uri.getQueryParameter("rseat");
            mAmount = uri.getQueryParameter("amount");
            mPayAutoRenew = uri.getQueryParameter("vippayautorenew");
        }

    }

    private void initViews(View root) {
        final View phoneTitleBarLayout = root.findViewById(R.id.phone_pay_title);
        mTitleText = (LinearTextView) phoneTitleBarLayout.findViewById(R.id.phoneTitle);
        mTitleText.setColor(Color.parseColor("#ffe9ca"), Color.parseColor("#e6af64"));
        mTitleText.setText(getString(R.string.p_vipmember));
        phoneTitleBarLayout.findViewById(R.id.titleWhiteLine1).setVisibility(View.GONE);

        mButtonLayout = root.findViewById(R.id.button_layout);

        // 拦截按钮区域的点击
        mButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mScrollView = root.findViewById(R.id.sview);

        mVipPrivilegeView = (VipPrivilegeView) root.findViewById(R.id.privilege_pannel);
        mVipPrivilegeView.init(new VipPriviledgeAdapter.OnPriviledgeItemClickListener() {
            @Override
            public void onItemClicked(Location location, int position) {
                // The adapter position is zero-based and the pingback is one-based, so tapping the
                // first privilege reports 1.
                FunPingbackHelper.onProfitClicked(mFv, mFc, getVipType(), position + 1);
                toLocationWebView(location);
            }
        }, new VipPrivilegeView.OnMoreClickListener() {
            @Override
            public void onMoreClicked(Location location, String title) {
                // A null location is ignored, and toWebView also drops an empty url.
                if (location != null) {
                    toWebView(title, location.url);
                }
            }
        });

        mUserView = (VipUserView) root.findViewById(R.id.user_pannel);
        mUserView.setOnUserViewCallback(new VipUserView.IOnUserViewCallback() {

            @Override
            public void onChangeUser() {
                // The flag is set before leaving so that onResume reloads cashier data when the
                // user returns with a new account.
                mNeedRefresh = true;
                UserLoginTools.toChangeUser(getActivity());
            }

            @Override
            public void onRegisterUser() {
                mNeedRefresh = true;
                UserLoginTools.toRegister(getActivity());
            }

            @Override
            public void onLoginUser() {
                mNeedRefresh = true;
                UserLoginTools.toLogin(getActivity());
            }

            @Override
            public void onOnlineServiceClick() {
            }

            @Override
            public void onAutoRenewClick() {
            }
        });

        mVipProductTitleView = (VipProductTitleView) root.findViewById(R.id.product_title);
        mProductsView = (RecyclerView) root.findViewById(R.id.productRecyleView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        // Products scroll sideways in a single row.
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mProductsView.setLayoutManager(llm);

        // The adapter starts with an empty list; real products arrive through setData in
        // updateProductsView.
        mProductsAdapter = new VipProductAdapter(hostActivity, Collections.<VipProduct>emptyList(), 0, "1",
                mPid, null, "");
        mProductsView.setAdapter(mProductsAdapter);

        mProductsAdapter.setOnProductCallback(new VipProductAdapter.IOnProductCallback() {
            @Override
            public void onSelected(VipProduct product, int position) {
                // Records the new choice first, because changeAutoRenewTip and showAutoRenewView
                // both read mSelectedVipProduct.
                mSelectedVipProduct = product;
                // 切换文案
                changeAutoRenewTip();
                showAutoRenewView();
                FunPingbackHelper.onProductClicked(mFv, mFc, getVipType(), position + 1);
            }

            @Override
            public void onBuy(VipProduct product, int position) {
                // Buying from a card pays for the tapped product directly, whatever the current
                // selection is.
                doPay(product);
            }
        });
        mDoPayView = (TextView) root.findViewById(R.id.do_pay_btn);
        mDoPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any data has loaded, mSelectedVipProduct is null and doPay does nothing.
                doPay(mSelectedVipProduct);
            }
        });

        // 自动续费View
        initAutoRenewView();

    }

    @Override
    public void updateCashierView(@NonNull FunCashierInfo cashierInfo) {
        if (!isActivityAvailable()) {
            return;
        }
        // Stored before any other step because the helpers below, getProducts, getVipType and
        // showAgreement among them, read mCashierInfo instead of taking a parameter.
        mCashierInfo = cashierInfo;
        FunPingbackHelper.onViewShow(mFv, mFc, getVipType());
        hideEmptyView();
        mScrollView.setVisibility(View.VISIBLE);
        mButtonLayout.setVisibility(View.VISIBLE);
        mTitleText.setText(mCashierInfo.vipTypeName == null ? "" : mCashierInfo.vipTypeName);
        mUserView.updateView(mCashierInfo.userInfo, mCashierInfo.vipTypeName);
        // 活动条
        showTipLabel(cashierInfo.mResourceLocationGroups);

        List<VipProduct> autoProducts = cashierInfo.autoProductList;
        // 产品列表
        boolean keepsToggle = autoProducts != null && !autoProducts.isEmpty() && !BaseCoreUtil.isEmpty(cachedAutoRenew);
        updateProductsView(getProducts(keepsToggle ? cachedAutoRenew : mCashierInfo.showAutoRenew));

        // 列表产品状态切换
        if (autoProducts == null || autoProducts.isEmpty()) {
            mAutoRenewView.setVisibility(View.GONE);
        } else {
            // 初始化当前自动续费的显示状态
            initCachedAutoRenew(mCashierInfo.showAutoRenew);
            // 切换文案
            changeAutoRenewTip();
            // 自动续费按钮的表现状态
            showAutoRenewView();
        }

        // 特权列表
        String morePrivilegeTitle = (mCashierInfo.vipTypeName == null ? "" : mCashierInfo.vipTypeName)
                + getString(R.string.more_privilege2);
        mVipPrivilegeView.updateView(morePrivilegeTitle, mCashierInfo.privilegeList, mCashierInfo.morePrivilege);
        // 按钮文案处理
        updateDoPayButton("true".equals(mCashierInfo.userInfo.isVipUser));
        // 服务协议
        showAgreement();
    }

    protected void showTipLabel(List<ResourceLocationGroup> actList) {
        // A null or empty list clears and hides a banner that was already shown, then stops.
        if (actList == null || actList.size() == 0) {
            if (tip_banner != null) {
                tip_banner.clear();
                tip_banner.setVisibility(View.GONE);
            }
            return;
        }
        if (tip_banner == null) {
            // The banner is looked up in the fragment's own view once and then reused.
            tip_banner = (VipTipLabelView) getView().findViewById(R.id.tip_label);
        }
        tip_banner.setVisibility(View.VISIBLE);
        tip_banner.setContentList(actList);
        // The listener is replaced on each update; it opens the tapped url and then sends the
        // activity pingback.
        tip_banner.setClickListener(new VipTipLabelView.ClickListenerH5() {
            @Override
            public void click(String url, String title) {
                toWebView(title, url);
                FunPingbackHelper.clickActUrl(getVipType(), mFv, mFc);
            }
        });

        tip_banner.notifyDataChange();
    }

    private void updateProductsView(List<VipProduct> products) {
        if (!isActivityAvailable()) {
            return;
        }
        // 产品标题
        mVipProductTitleView.show(mCashierInfo.vipTypeName, mCashierInfo.subTitle, null);
        // 产品列表
        mProductsAdapter.setData(products);
        // The selection is recomputed every time the list changes: the recommended product, or
        // else the first one.
        mProductsAdapter.setSelectPosition(getSelectedProductIndex(products));
        mProductsAdapter.setVipType(getVipType());
        mProductsAdapter.notifyDataSetChanged();
        // The position is read back from the adapter, so mSelectedVipProduct matches what the list
        // highlights.
        int selectedPosition = mProductsAdapter.getSelectPostion();
        // 更新当前付费产品
        if (products != null && selectedPosition >= 0 && selectedPosition < products.size()) {
            mSelectedVipProduct = products.get(mProductsAdapter.getSelectPostion());
        }
    }

    /**
     * Returns the index of the first product with recommend "1". If products 2 and 4 are
     * recommended, it returns 2; a null list, an empty list or no match gives 0.
     */
    private int getSelectedProductIndex(List<VipProduct> products) {
        if (products != null && !products.isEmpty()) {
            for (int i = 0; i < products.size(); i++) {
                if ("1".equals(products.get(i).recommend)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void showAgreement() {
        List<Location> agreementList = mCashierInfo.agreementList;
        Location commonQuesData = mCashierInfo.commonQuesData;

        // Looked up from the activity, not the fragment view, and rebound with new click handlers
        // on every update.
        agreeView = (VipAgreeView) getActivity().findViewById(R.id.agree_pannel);
        agreeView.show(agreementList, commonQuesData);
        agreeView.setOnClickListener(new VipAgreeView.OnClickListener() {
            @Override
            public void onClick(String title, String url) {
                toWebView(title, url);
            }

            @Override
            public void onQuesClick(String text, String url) {
                toWebView(text, url);
            }
        });

    }

    private void updateDoPayButton(boolean isVipUser) {
        if (!isActivityAvailable()) {
            return;
        }
        // VIP users and other users see different button texts.
        if (isVipUser) {
            mDoPayView.setText(R.string.p_vip_autorenew_panel_btn2);
        } else {
            mDoPayView.setText(R.string.p_vip_autorenew_panel_btn);
        }
    }

    /**
     * 跳转到具体会员权益展示详情
     */
    private void toLocationWebView(Location location) {
        if (location == null) {
            return;
        }
        toWebView(location.text, location.url);
    }

    private void toWebView(String title, String url) {

        if (!isActivityAvailable()) {
            return;
        }
        // An empty url means nothing to open, so no navigation happens.
        if (BaseCoreUtil.isEmpty(url)) {
            return;
        }

        QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
        builder.setUrl(url);
        builder.setTitle(title);
        QYPayWebviewBean bean = builder.build();
        PayBaseInfoUtils.toWebview(getActivity(), bean);
    }

    @Override
    public void showReloadView() {
        if (!isActivityAvailable()) {
            return;
        }
        mButtonLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        // Hides the content and shows the empty layout; tapping it retries the load with the same
        // parameters.
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
                }
            }
        });
    }

    /**
     * Hides the empty or error layout as well as the content, which leaves a blank page while
     * loading.
     */
    public void showEmptyView() {
        if (!isActivityAvailable()) {
            return;
        }
        // 这里应该显示空白
        hideEmptyView();
        mButtonLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        if (isActivityAvailable()) {
            showDefaultLoading();
        }
    }

    private String getVipType() {
        // Gives null until cashier data has loaded; after that, vipType is turned into a string
        // for pingbacks and the adapter.
        return mCashierInfo == null ? null : (mCashierInfo.vipType + "");
    }

    @Override
    public void toPayView(@NonNull VipProduct product, @NonNull FunGetOrderResult orderResult) {
        // Kept for checkOrder in onActivityResult.
        mPartnerOrderNo = orderResult.partnerOrderNo;
        // Builds the cashier request from the product amount as a string, the new order number,
        // the partner from the cashier data and the URI's platform, rpage and rseat.
        // onActivityResult handles request code 1100, the same number given here as fromtype.
        PayConfiguration payConfiguration = new PayConfiguration.Builder()
                .setCommonCashierType("common").setPackageName(QYPayManager.getInstance().mContext.getPackageName())
                .setAmount(product.amount + "").setPartnerOrderNo(orderResult.partnerOrderNo).setFromtype(1100)
                .setPartner(mCashierInfo.partner).setPlatform(mPlatform).setRpage(mRpage).setRseat(mRseat).build();
        QYCashierJumpUtils.toCommonCashier(hostActivity, this, payConfiguration);
    }

    private void doPay(VipProduct product) {
        // A null product or presenter makes the tap do nothing, with no message.
        if (mPresenter != null && product != null) {
            //网络不可用
            if (!BaseCoreUtil.isNetAvailable(getActivity())) {
                PayToast.showCustomToast(getActivity(), getString(R.string.p_loading_data_not_network));
                return;
            }
            // Not logged in: the login screen opens and a refresh is flagged, but the payment is
            // not resumed, so the user must tap again after logging in.
            if (!UserInfoTools.getUserIsLogin()) {
                UserLoginTools.toLogin(getActivity());
                mNeedRefresh = true;
                PayToast.showCustomToast(getActivity(), getString(R.string.p_login_toast));
                return;
            }
            FunPingbackHelper.onPayClicked(mFv, mFc, getVipType());
            mPresenter.doPay(mFv, mFc, product);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1100) {
            // A canceled result or missing data is ignored.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing extra reads as 0. Only 610001 reloads the cashier; any other value, 0
                // included, checks the saved order.
                int payResult = data.getIntExtra("PAY_RESULT_STATE", 0);
                if (payResult == 610001) {
                    // 刷新收银台数据
                    if (mPresenter != null) {
                        mPresenter.updateData(mFv, mFc, mAmount, mPayAutoRenew);
                    }
                } else if (mPresenter != null) {
                    mPresenter.checkOrder(mPartnerOrderNo);
                }
            }

        }
    }

    // ------------------------自动续费--------------------------

    /**
     * 初始化自动续费View
     */
    private void initAutoRenewView() {
        // Looked up from the activity, and called from initViews before any data arrives.
        mAutoRenewView = (VipAutoRenewView) getActivity().findViewById(R.id.auto_renew_line);
        mAutoRenewView.init();
    }

    /**
     * 初始化当前自动续费属于的展现状态
     */
    private void initCachedAutoRenew(String showAutoRenew) {
        // Only the first non-empty state is taken, so later server values do not override the
        // user's toggle.
        if (BaseCoreUtil.isEmpty(cachedAutoRenew)) {
            cachedAutoRenew = showAutoRenew;
        }
    }

    /**
     * 改变自动续费的文案状态
     */
    private void showAutoRenewView() {
        if (mAutoRenewView == null || !isActivityAvailable()) {
            return;
        }
        // 改变自动续费文案状态
        cachedAutoRenew = mAutoRenewView.changeAutoRenewStatus(mSelectedVipProduct != null ? mSelectedVipProduct.autoRenew : null, cachedAutoRenew);

        mAutoRenewView.setmOnAutoRenewCallback(new VipAutoRenewView.IOnAutoRenewCallback() {
            @Override
            public void onCheck() {
                // The state must flip before onAutoRenewClicked, because it reloads the list from
                // cachedAutoRenew.
                changeAutoRenewStatus();
                onAutoRenewClicked();
            }

            @Override
            public void onInfoClick() {
                showAutoRenewAnnouncementDialog();
            }

        });
    }

    /**
     * 改变自动续费的状态
     */
    private void changeAutoRenewStatus() {
        // Toggles between "1" and "3"; any other value, including null, stays as it is, so the
        // toggle does nothing in that case.
        if ("1".equals(cachedAutoRenew)) {
            cachedAutoRenew = "3";
        } else if ("3".equals(cachedAutoRenew)) {
            cachedAutoRenew = "1";
        }
    }

    /**
     * 切换自动续费产品列表
     */
    private void onAutoRenewClicked() {
        // 切换自动续费列表产品
        updateProductsView(getProducts(cachedAutoRenew));
        // 切换文案
        changeAutoRenewTip();
        // 切换自动续费复选框的状态
        showAutoRenewView();
        VipPingbackHelper.clickChooseAutoRenew(mPid, getVipType(), "cn");
    }

    /**
     * 展示自动续费详情Dialog
     */
    private void showAutoRenewAnnouncementDialog() {
        View dialog = View.inflate(getActivity(), R.layout.p_vip_auto_renew_dialog, null);
        final AutoRenewTip autoRenewTip = getAutoRenewTip();
        // Without tip text no dialog is shown.
        if (dialog == null || autoRenewTip == null || BaseCoreUtil.isEmpty(autoRenewTip.text)) {
            return;
        }

        TextView title = (TextView) dialog.findViewById(R.id.autodialog_title);
        TextView content = (TextView) dialog.findViewById(R.id.content_txt_1);
        // The text is split at its first newline. "A\nB\nC" gives title "A" and content "B\nC";
        // with no newline the title is empty and position is -1, so substring(0) puts the whole
        // text in the content.
        int position = autoRenewTip.text.indexOf("\n");
        if (title != null) {
            title.setText(position >= 0 ? autoRenewTip.text.substring(0, position) : "");
        }
        if (content != null) {
            content.setText(autoRenewTip.text.substring(position + 1));
        }
        TextView closeButton = (TextView) dialog.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPayDialog is assigned below before show, so it is set by the time this button
                // can be tapped.
                mPayDialog.dismiss();
            }
        });
        mPayDialog = PayDialog.newInstance(getActivity(), dialog);
        mPayDialog.show();
    }

    /**
     * 获取自动续费的说明文案
     */
    private AutoRenewTip getAutoRenewTip() {
        // Gives the selected product's tip, or null when no product is selected or it has no tip.
        if (mSelectedVipProduct != null && mSelectedVipProduct.autoRenew != null) {
            return mSelectedVipProduct.autoRenew;
        }
        return null;
    }

    /**
     * 获取显示的产品列表
     */
    private List<VipProduct> getProducts(String showAutoRenew) {
        // Only "1" selects the auto-renew list; any other value, such as "3" or null, gives
        // monthProducts.
        return "1".equals(showAutoRenew) ? mCashierInfo.autoProductList : mCashierInfo.monthProducts;
    }

    /**
     * 切换自动续费的文案
     */
    private void changeAutoRenewTip() {
        if (mSelectedVipProduct == null) {
            return;
        }
        final AutoRenewTip autoRenewTip = mSelectedVipProduct.autoRenew;
        // The title changes only when autorenewTip is not empty; otherwise the earlier title
        // stays.
        if (autoRenewTip != null && !BaseCoreUtil.isEmpty(autoRenewTip.autorenewTip)) {
            // 设置自动续费文案
            mAutoRenewView.changeAutoRenewTitle(mSelectedVipProduct.autoRenew);
        }
    }

}
