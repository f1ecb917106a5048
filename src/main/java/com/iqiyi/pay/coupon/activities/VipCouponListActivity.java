/*
 * Lets the user pick a VIP coupon for a pending payment and returns the choice to the caller. It
 * reads pid, amount and the auto-renew flag from the intent, fetches the coupon list, orders it
 * with usable coupons before unusable ones, and shows either the list or an empty layout. The
 * choice goes back through setResult with the selected key and a code in "unUseCoupon": 100 from
 * the use button, -1 from back. The user can also redeem a card id and password through an
 * in-layout exchange dialog, or unlock a frozen coupon through a popup; a successful redeem or
 * unlock reloads the list. mTempCouponListData carries the prepared list from prepareData to
 * notifyCouponListView.
 */
package com.iqiyi.pay.coupon.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.pay.coupon.adapters.VipCouponListAdapter;
import org.velreren.android.video.pay.coupon.models.CouponExchangeInfo;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;
import com.iqiyi.pay.coupon.request.CouponRequestBuilder;
import com.iqiyi.pay.coupon.views.ExchangeCouponDialog;
import com.iqiyi.pay.coupon.views.PayCouponUnlockPopupWindow;
import com.iqiyi.pay.vip.pingback.VipPingbackHelper;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.velreren.android.video.pay.R;

public class VipCouponListActivity extends PayBaseActivity {
    private RecyclerView mCouponList;
    private TextView mBtnUseCoupon;
    private ViewGroup mEmptyLayout = null;
    private VipCouponListAdapter mPayCouponListAdapter = null;
    /**
     * Prepared list handed to the adapter: sorted usable coupons, then sorted unusable ones. It is
     * null when there are no coupons.
     */
    private List<VipCouponInfo> mTempCouponListData = null;
    private View mLoadDataExcepitonView;

    /**
     * Replaced by intent extras in initParams. getCouponList and addCoupon do nothing useful while
     * pid or amount is empty.
     */
    private String mPid = "";
    private String amount = "";
    private String mPayAutoRenw = "";
    private ExchangeCouponDialog exchangeCouponDialog;
    /**
     * Chosen in initView by region and opened by the help icon set up in setTitleRightImageView.
     */
    private String protocolUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.p_vip_coupon_list_old);
        // initParams must run before getCouponList, which needs mPid and amount. initView must run
        // before it too, because the response callback uses the views and the adapter.
        initParams();
        initView();
        getCouponList();
    }

    /**
     * Applies the preselected key from the "expCard" extra. It runs on each list refresh, just
     * before the adapter gets new data.
     */
    private void initSelectCoupon() {
        String selectKey = getIntent().getStringExtra("expCard");
        if (!BaseCoreUtil.isEmpty(selectKey)) {
            mPayCouponListAdapter.setSelectKey(selectKey);
        }
    }

    private void initParams() {
        mPid = getIntent().getStringExtra("pid");
        amount = getIntent().getStringExtra("amount");
        mPayAutoRenw = getIntent().getStringExtra("vippayautorenew");
    }

    @Override
    public void onResume() {
        super.onResume();
        VipPingbackHelper.showVipCouponPage();
        View btnBack = findViewById(R.id.phoneTopBack);
        if (btnBack != null) {
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCouponSelected(mPayCouponListAdapter.getSelectedKey(), -1);
                }
            });
        }
        if (!BaseCoreUtil.isNetAvailable(this)) {
            showReLoadView();
        }
    }

    private void showReLoadView() {
        mCouponList.setVisibility(View.GONE);
        mBtnUseCoupon.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);

        showLoadDataExceptionView();
    }


    public void showLoadDataExceptionView() {
        // The cached view is looked up again unless it is non-null and its id is -1 (View.NO_ID).
        if (mLoadDataExcepitonView == null || mLoadDataExcepitonView.getId() != -1) {
            mLoadDataExcepitonView = VipCouponListActivity.this.findViewById(R.id.tk_empty_layout);
        }

        if (mLoadDataExcepitonView != null) {
            TextView txtEmptyView = (TextView) mLoadDataExcepitonView.findViewById(R.id.phoneEmptyText);
            // The message depends on connectivity at the time it is shown: a no-network text when
            // offline, otherwise a generic load-failure text.
            if (!BaseCoreUtil.isNetAvailable(this)) {
                txtEmptyView.setText(getString(R.string.p_loading_data_not_network));
            } else {
                txtEmptyView.setText(getString(R.string.p_loading_data_fail));

            }
            mLoadDataExcepitonView.setVisibility(View.VISIBLE);
            // Tapping the error view hides it and retries the fetch.
            mLoadDataExcepitonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mLoadDataExcepitonView != null) {
                        mLoadDataExcepitonView.setVisibility(View.GONE);
                    }
                    getCouponList();

                }
            });
        }
    }

    private void initView() {
        setTitleRightImageView();

        mBtnUseCoupon = (TextView) findViewById(R.id.use_coupon);
        mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming returns the selected key with code 100.
                onCouponSelected(mPayCouponListAdapter.getSelectedKey(), 100);
            }
        });
        mEmptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);

        mCouponList = (RecyclerView) findViewById(R.id.couponlist);
        mCouponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mPayCouponListAdapter = new VipCouponListAdapter(this);

        mCouponList.setAdapter(mPayCouponListAdapter);
        // In TW mode the title, exchange label, empty text, button text and guide URL all change;
        // otherwise only the title and the guide URL are set.
        if (PayVipInfoUtils.isTwMode()) {  //台湾引导页面title
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title_tw));
            TextView exchangeCouponTv = findViewById(R.id.exchange_coupon_tv);
            exchangeCouponTv.setText(getString(R.string.p_vipcoupon_addcoupon_tw));
            TextView nocoupon = findViewById(R.id.txt_ept_p2);
            nocoupon.setText(getString(R.string.p_vipcoupon_nocoupon_tw));

            mBtnUseCoupon.setText(R.string.p_ok);

            protocolUrl = "http://vip-tw.example/coupon-use-guide.html";
        } else {  //国内使用规则
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title));
            protocolUrl = "https://vip.example/coupon-use-guide.html";
        }
    }


    public void setTopTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.phoneTitle);

        if (textView != null) {
            textView.setText(title);
        }
    }


    private void setTitleRightImageView() {
        ImageView imageView = (ImageView) findViewById(R.id.phoneRightImg);
        if (null == imageView) {
            return;
        }

        imageView.setBackgroundResource(R.drawable.p_question_1);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QYPayWebviewBean webBean = new QYPayWebviewBean.Builder()
                        .setUrl(protocolUrl)
                        .setTitle(getString(R.string.p_vipcoupon_user_guide)).build();
                PayBaseInfoUtils.toWebview(VipCouponListActivity.this, webBean);
                VipPingbackHelper.showVipCouponGuide();
            }
        });
    }

    private PayCouponUnlockPopupWindow mUnfreezePopup;
    /**
     * A successful unlock reloads the list so the coupon's new state shows.
     */
    private PayCouponUnlockPopupWindow.ICouponUnlockStateCallback mUnfreezePopupCallback = new PayCouponUnlockPopupWindow.SimpleCallback() {
        @Override
        public void onSuccess(String cardID) {
            getCouponList();
        }
    };

    /**
     * Does nothing for an empty card id or while the popup is already showing. The popup is
     * created once on first use, reused afterwards and anchored to the list.
     */
    public void toUnfreeze(String cardId) {
        if (BaseCoreUtil.isEmpty(cardId))
            return;

        if (mUnfreezePopup != null && mUnfreezePopup.isShowing()) return;
        if (mUnfreezePopup == null) {
            mUnfreezePopup = new PayCouponUnlockPopupWindow(this, mUnfreezePopupCallback);
        }
        mUnfreezePopup.show(mCouponList, cardId);
    }

    private void getCouponList() {
        // Without pid or amount the activity closes without calling setResult, so the caller gets
        // Android's default cancelled result.
        if (BaseCoreUtil.isEmpty(mPid) || BaseCoreUtil.isEmpty(amount)) {
            finish();
            return;
        }
        showDefaultLoading();
        HttpRequest<CouponInfoList> request = CouponRequestBuilder.getVipCouponListInfoReq(mPid, amount, mPayAutoRenw);
        request.sendRequest(new INetworkCallback<CouponInfoList>() {
            @Override
            public void onResponse(CouponInfoList data) {
                // A null body is treated as a failure and brings up the reload view. A body with
                // an empty list clears the cache, so notifyCouponListView shows the empty layout.
                if (data != null) {
                    if (data.mArrayList != null && !data.mArrayList.isEmpty()) {
                        prepareData(data.mArrayList);
                    } else {
                        releaseCacheData();
                    }
                    notifyCouponListView();
                    dismissLoading();
                } else {
                    dismissLoading();
                    showReLoadView();
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                dismissLoading();
                showReLoadView();
            }
        });
    }

    /**
     * Splits the coupons by isUsable and sorts each group on its own, usable first. Example:
     * usable fees 5 and 10 and one unusable fee of 20 give [10, 5, 20]; the unusable 20 stays
     * behind the usable coupons despite its higher fee.
     */
    private void prepareData(List<VipCouponInfo> data) {
        releaseCacheData();
        if (data == null || data.isEmpty()) {
            return;
        }
        List<VipCouponInfo> listEnableData = new ArrayList<>();
        List<VipCouponInfo> listDisableData = new ArrayList<>();
        for (VipCouponInfo cardInfo : data) {
            if (cardInfo.isUsable()) {  //可用与不可用优惠券分类
                listEnableData.add(cardInfo);
            } else {
                listDisableData.add(cardInfo);
            }
        }
        if (!listEnableData.isEmpty()) {
            mTempCouponListData = sortData(listEnableData);
        }
        // When there are no usable coupons, the sorted unusable list becomes the whole list.
        if (!listDisableData.isEmpty()) {
            if (mTempCouponListData != null) {
                mTempCouponListData.addAll(sortData(listDisableData));
            } else {
                mTempCouponListData = sortData(listDisableData);
            }
        }
    }

    private void releaseCacheData() {
        if (mTempCouponListData != null) {
            // Cleared before being dropped, so the old list object is emptied as well as
            // unreferenced.
            mTempCouponListData.clear();
            mTempCouponListData = null;
        }
    }


    private void notifyCouponListView() {
        // Empty state: the list and the use button are hidden, the empty layout is shown, and the
        // add button is wired to open the exchange dialog.
        if (mTempCouponListData == null || mTempCouponListData.isEmpty()) {
            mCouponList.setVisibility(View.GONE);
            mBtnUseCoupon.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);

            View tv_add_coupon = findViewById(R.id.add);
            if (tv_add_coupon != null) {
                tv_add_coupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addCoupon();
                    }
                });
            }
            return;
        }

        mCouponList.setVisibility(View.VISIBLE);
        mBtnUseCoupon.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        // The preselection is set before the data so it is in place when the adapter redraws.
        initSelectCoupon();
        mPayCouponListAdapter.setData(mTempCouponListData);
        mPayCouponListAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts in place and returns the same list object; null gives a new empty list, and a one-item
     * list is returned unsorted. Order: higher fee first, then earlier deadline first. Example:
     * two coupons with fee 10 and deadlines 200 and 100 end up as 100, 200.
     */
    private List<VipCouponInfo> sortData(List<VipCouponInfo> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        if (list.size() == 1) {
            return list;
        }

        Collections.sort(list, new Comparator<VipCouponInfo>() {
            @Override
            public int compare(VipCouponInfo o1, VipCouponInfo o2) {
                int r = Double.compare(o2.getFeeValue(), o1.getFeeValue());
                if (r != 0) {
                    return r;
                } else {
                    long l = o1.deadlineTime - o2.deadlineTime;
                    // Returns only the sign of the long difference instead of casting it to int,
                    // which could drop its high bits and flip the order.
                    return l != 0 ? (l > 0 ? 1 : -1) : 0;
                }
            }
        });
        return list;
    }

    /**
     * The result code is always RESULT_OK; the resultCode argument only fills the "unUseCoupon"
     * extra, next to the selected key, which may be whatever the adapter reports.
     */
    private void onCouponSelected(String selectKey, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("couponKey", selectKey);
        intent.putExtra("unUseCoupon", resultCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes a visible exchange dialog and returns false. Otherwise it
        // clears loading and returns the current selection with -1.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (exchangeCouponDialog != null && exchangeCouponDialog.getVisibility() == View.VISIBLE) {

                exchangeCouponDialog.dismiss();
                return false;

            } else {

                dismissLoading();
                onCouponSelected(mPayCouponListAdapter.getSelectedKey(), -1);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //设置屏蔽返回键
    }


    /**
     * The exchange dialog is a view in the layout, found by id and cached in exchangeCouponDialog,
     * which onKeyDown checks. Its callback is set each time it opens and routes a submitted card
     * id and password to doExchange.
     */
    public void addCoupon() {
        if (BaseCoreUtil.isEmpty(mPid) || BaseCoreUtil.isEmpty(amount)) {
            return;
        }
        exchangeCouponDialog = (ExchangeCouponDialog) findViewById(R.id.exchangedialog);
        exchangeCouponDialog.show();
        exchangeCouponDialog.setExchangeCallback(new ExchangeCouponDialog.IOnExchangeCallback() {
            @Override
            public void onExchange(String cardId, String cardPwd) {
                doExchange(cardId, cardPwd);
            }

            @Override
            public void showKeyboard() {
                BaseCoreUtil.showSoftKeyboard(VipCouponListActivity.this);
            }
        });
    }

    /**
     * Sends the card id and password with the page's pid, amount and auto-renew flag; loading
     * stays shown until a response or an error arrives.
     */
    private void doExchange(String cardId, String cardPwd) {
        showDefaultLoading();
        BaseCoreUtil.hideSoftkeyboard(this);
        HttpRequest<CouponExchangeInfo> request = CouponRequestBuilder.getVipCouponExchangeInfoReq(mPid, amount, cardId, cardPwd, mPayAutoRenw);
        request.sendRequest(new INetworkCallback<CouponExchangeInfo>() {
            @Override
            public void onResponse(CouponExchangeInfo data) {

                dismissLoading();
                if (data != null) {

                    // Either of these two codes counts as success: the dialog closes and the
                    // success dialog opens. Any other code shows the server message, or a default
                    // error when it is empty, and calls refreshCode on the still-open dialog.
                    if ("A00000".equals(data.getCode()) || "Q00302".equals(data.getCode())) {
                        if (exchangeCouponDialog != null) {
                            exchangeCouponDialog.dismiss();
                        }
                        BaseCoreUtil.hideSoftkeyboard(VipCouponListActivity.this);
                        showSuccessDialog(data);
                    } else {
                        if (!BaseCoreUtil.isEmpty(data.getMsg())) {
                            PayToast.showCustomToast(VipCouponListActivity.this, data.getMsg());
                        } else {
                            PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                        }
                        if (exchangeCouponDialog != null) {
                            exchangeCouponDialog.refreshCode();
                        }
                    }


                } else {
                    PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                    if (exchangeCouponDialog != null) {
                        exchangeCouponDialog.refreshCode();
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // On a network error only a toast is shown; the dialog stays open and refreshCode
                // is not called.
                dismissLoading();
                PayToast.showCustomToast(VipCouponListActivity.this, getString(R.string.p_network_error));
            }
        });
    }

    /**
     * Dismissing the dialog in any way, not only through its button, calls onSuccess. If the
     * response message is empty, the layout's own text stays.
     */
    private void showSuccessDialog(Object result) {
        final CouponExchangeInfo data = (CouponExchangeInfo) result;
        View successView = View.inflate(VipCouponListActivity.this, R.layout.p_vip_coupon_add_coupon_success, null);
        if (successView != null) {
            mPayDialog = PayDialog.newInstance(this, successView);
            mPayDialog.show();
            TextView coupon_message = (TextView) successView.findViewById(R.id.p_vipcoupon_success_message);
            TextView coupon_success_btn = (TextView) successView.findViewById(R.id.p_vipcoupon_success_btn);
            if (!BaseCoreUtil.isEmpty(data.getMsg())) {
                coupon_message.setText(data.getMsg());
            }
            coupon_success_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                }
            });
            mPayDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onSuccess(data);
                }
            });
        }
    }

    /**
     * Shows the message again as a toast, and reloads the list only when the returned coupon has a
     * non-empty key.
     */
    private void onSuccess(Object result) {
        CouponExchangeInfo data = (CouponExchangeInfo) result;
        PayToast.showCustomToast(VipCouponListActivity.this, data.getMsg());
        if (!BaseCoreUtil.isEmpty(data.getVipCouponInfo().key)) {
            getCouponList();
        }
    }
}
