/*
 * Shows the coupons that can apply to one product and amount, lets the user pick one, and hands
 * the choice back to the calling screen. onCreate reads the intent extras, builds the views and
 * themes them, then asks the server for coupons. The reply is split into usable and unusable
 * coupons, each group sorted, and shown in a RecyclerView, or an empty layout with an add button
 * when there is nothing to show. The add button opens an exchange dialog whose code goes to the
 * server; dismissing the success dialog reloads the list. The use button, the back key and the top
 * back arrow all leave through finishWithResult, which returns the selected key, amount and
 * auto-renew flag.
 */
package com.iqiyi.vipcashier.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.base.PayBaseActivity;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipCouponListAdapter;
import com.iqiyi.vipcashier.cashier.theme.CashierTheme;
import com.iqiyi.vipcashier.model.CouponExchangeInfo;
import com.iqiyi.vipcashier.model.CouponInfoList;
import com.iqiyi.vipcashier.model.SerializableMap;
import com.iqiyi.vipcashier.model.VipCouponInfo;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.request.CouponRequestBuilder;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.views.ExchangeCouponDialog;
import org.velreren.android.video.pay.coupon.views.PayCouponUnlockPopupWindow;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VipCouponListActivity extends PayBaseActivity
{
    private ViewGroup listEmptyLayout = null;
    private RecyclerView couponList;
    private VipCouponListAdapter adapter = null;
    /**
     * Ordered list shown by the adapter: usable coupons first, then unusable ones. It is null when
     * there are no coupons, and refreshCouponViews treats null and empty the same way.
     */
    private List<VipCouponInfo> coupons = null;
    private TextView useCouponButton;
    private ExchangeCouponDialog exchangeDialog;
    private ImageView gradientView;
    private String productId = "";
    private String amount = "";
    /**
     * Raw request parameters from the "paramMap" extra, passed unchanged to both the query and the
     * exchange requests. It stays null when that extra is absent.
     */
    private Map params;
    private String payAutoRenew = "";
    private PayCouponUnlockPopupWindow unlockPopup;
    private View emptyLayout;

    /**
     * Allowed values for the "viptype" extra. Any other value, or a missing one, leaves vipType at
     * its default of "1".
     */
    private static final String[] vipTypes = new String[]{"", "", "", ""};
    private String vipType = "1";

    /**
     * The order matters: initView creates the adapter and buttons that the request callbacks later
     * use, so it must run before requestCouponList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ApiConfig.imagePicker = false;

        setContentView(R.layout.p_vip_coupon_list);
        readIntentParams();
        initView();
        requestCouponList();
    }

    /**
     * When "paramMap" is missing, productId and amount keep their empty defaults, and
     * requestCouponList then closes the screen without sending anything.
     */
    private void readIntentParams()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        SerializableMap paramMap = (SerializableMap) bundle.getSerializable("paramMap");
        if (paramMap != null)
        {
            params = paramMap.getMap();
            productId = (String)params.get("pid");
            amount = String.valueOf(params.get("amount"));
            payAutoRenew = (String) params.get("payAutoRenew");
        }

        String type = bundle.getString("viptype");
        boolean contains = Arrays.asList(vipTypes).contains(type);
        if (type != null && contains) {
            vipType = type;
        }
    }

    /**
     * Preselects the coupon whose key came in the "expCard" extra. It runs before adapter.setData
     * on each refresh, so the selection is set before the list is bound.
     */
    private void selectExpCard()
    {
        Intent intent = getIntent();
        String expCard = intent.getStringExtra("expCard");
        if (!StringUtils2.isEmpty(expCard))
        {
            adapter.setSelectKey(expCard);
        }
    }

    /**
     * Without a product id and an amount the coupon query cannot be made, so the activity closes
     * with no result set.
     */
    private void requestCouponList()
    {
        if ((StringUtils2.isEmpty(productId)) || StringUtils2.isEmpty(amount))
        {
            finish();
            return;
        }
        showDefaultLoading();

        CouponRequestBuilder.queryCouponInfo(params).sendRequest(new INetworkCallback<CouponInfoList>(){
            @Override
            public void onErrorResponse(Exception e)
            {
                // The loading dialog is dismissed on both the error and the success path, so the
                // spinner never stays on screen after a reply.
                if (defaultLoadingDialog != null)
                {
                    defaultLoadingDialog.dismiss();
                }
                showLoadError();
            }

            @Override
            public void onResponse(CouponInfoList couponInfoList)
            {
                if (defaultLoadingDialog != null)
                {
                    defaultLoadingDialog.dismiss();
                }
                // A null reply is treated as a failure, but an empty list is a valid answer and
                // leads to the empty-state layout with its add button.
                if (couponInfoList != null)
                {
                    if (couponInfoList.mArrayList != null && !couponInfoList.mArrayList.isEmpty())
                    {
                        setCouponList(couponInfoList.mArrayList);
                    }
                    else
                    {
                        clearCoupons();
                    }
                    refreshCouponViews();
                }
                else
                {
                    showLoadError();
                }
            }
        });
    }

    /**
     * Usable coupons are placed ahead of unusable ones, and each group is sorted by sortCoupons.
     * For example, A (usable, fee 5), B (unusable, fee 20) and C (usable, fee 10) end up ordered
     * C, A, B.
     */
    private void setCouponList(List<VipCouponInfo> list)
    {
        // Drops the previous list first, so a reload after an exchange or an unlock replaces the
        // old contents instead of adding to them.
        clearCoupons();

        if (null != list && !list.isEmpty())
        {
            List<VipCouponInfo> usedList = new ArrayList<>();
            List<VipCouponInfo> unuseList = new ArrayList<>();

            int n = list.size();
            for (int i = 0; i < n; i ++)
            {
                VipCouponInfo coupon = list.get(i);
                if (coupon.isUsable())
                {
                    usedList.add(coupon);
                }
                else
                {
                    unuseList.add(coupon);
                }
            }

            // sortCoupons sorts in place and returns the same list, so coupons now refers to
            // usedList. The unusable coupons are then appended to it.
            if (!usedList.isEmpty())
            {
                coupons = sortCoupons(usedList);
            }

            if (!unuseList.isEmpty())
            {
                if (coupons != null)
                {
                    coupons.addAll(sortCoupons(unuseList));
                }
                else
                {
                    coupons = sortCoupons(unuseList);
                }
            }
        }
    }

    /**
     * A null input gives a new empty list. Any other input is sorted in place and returned, and a
     * one-element list is returned without sorting.
     */
    private List<VipCouponInfo> sortCoupons(List<VipCouponInfo> coupons)
    {
        if (null == coupons)
        {
            return new ArrayList<>();
        }

        if (coupons.size() == 1)
        {
            return coupons;
        }

        // Higher fee value first, then the earlier deadline first
        Collections.sort(coupons, new Comparator<VipCouponInfo>() {
            @Override
            public int compare(VipCouponInfo o1, VipCouponInfo o2) {
                // The arguments are swapped so that larger fees come first. A fee of 10 sorts
                // before a fee of 5.
                int result = Double.compare(o2.getFeeValue(), o1.getFeeValue());

                if (result != 0)
                {
                    return result;
                }
                else
                {
                    // When fees are equal, the earlier deadline goes first. Deadlines of 100 and
                    // 200 give a negative difference, so 100 is placed first.
                    long tmp = o1.deadlineTime - o2.deadlineTime;
                    if (tmp != 0)
                    {
                        return (tmp > 0) ? 1 : -1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            }
        });

        return coupons;
    }

    /**
     * Empties the current list before dropping the reference to it, so any holder of the same list
     * object also sees it empty.
     */
    private void clearCoupons()
    {
        if (coupons != null)
        {
            coupons.clear();
            coupons = null;
        }
    }

    private void initView()
    {
        setupGuideButton();

        // Confirming with this button returns the adapter's selected key with the code 100, while
        // every back path returns -1.
        useCouponButton = (TextView) findViewById(R.id.use_coupon);
        useCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(adapter.getSelectedKey(), 100);
            }
        });
        gradientView = findViewById(R.id.gradient);
        listEmptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);
        couponList = (RecyclerView) findViewById(R.id.couponlist);
        couponList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives vipType, so readIntentParams must run before initView.
        adapter = new VipCouponListAdapter(this, vipType);
        couponList.setAdapter(adapter);
        setTopTitle(getString(R.string.p_vip_pay_couponlist_title));
        applyTheme(vipType);
    }

    /**
     * Looks up the theme for the VIP type and styles the use button. The button's text takes the
     * theme's background colour.
     */
    private void applyTheme(String vipType)
    {
        CashierTheme cashierTheme = CashierTheme.forCode(vipType);
        CashierTheme.DrawableSet drawables = cashierTheme.getDrawables();
        CashierTheme.ColorSet colors = cashierTheme.getColors();

        useCouponButton.setBackgroundResource(drawables.okButtonBg);
        useCouponButton.setTextColor(colors.background);
    }

    /**
     * The guide button lives in the shared title bar and may be absent from the layout. When it is
     * present, it opens the usage guide in a web page and sends a guide-shown pingback.
     */
    private void setupGuideButton()
    {
        ImageView guideButton = (ImageView) findViewById(R.id.phoneRightImg);
        if (guideButton != null)
        {
            guideButton.setBackgroundResource(R.drawable.p_question_1);
            guideButton.setVisibility(View.VISIBLE);
            guideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    QYPayWebviewBean webviewBean = new QYPayWebviewBean.Builder()
                            .setUrl("https://coupon-guide.example/coupon-use-guide.html")
                            .setTitle(getString(R.string.p_vipcoupon_user_guide))
                            .build();
                    ApiConfig.openWebPay(VipCouponListActivity.this, webviewBean);
                    PingbackReporter.sendCouponGuideShow();
                }
            });
        }
    }

    /**
     * Switches between two states. With no coupons, the list, the use button and the gradient are
     * hidden and the empty layout shows an add button that opens the exchange dialog. With
     * coupons, the list is bound to the adapter and refreshed.
     */
    private void refreshCouponViews()
    {
        if (coupons == null || coupons.isEmpty())
        {
            couponList.setVisibility(View.GONE);
            useCouponButton.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);
            listEmptyLayout.setVisibility(View.VISIBLE);
            View addButton = findViewById(R.id.add);
            if (addButton != null)
            {
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        showExchangeDialog();
                    }
                });
            }
        }
        else
        {
            couponList.setVisibility(View.VISIBLE);
            useCouponButton.setVisibility(View.VISIBLE);
            gradientView.setVisibility(View.VISIBLE);
            listEmptyLayout.setVisibility(View.GONE);
            selectExpCard();
            adapter.setData(coupons);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides both the list and the empty-coupon layout so that only the retry view from
     * showEmptyView remains. Nothing changes once the activity is finishing.
     */
    private void showLoadError()
    {
        if (!isFinishing())
        {
            couponList.setVisibility(View.GONE);
            useCouponButton.setVisibility(View.GONE);
            gradientView.setVisibility(View.GONE);
            listEmptyLayout.setVisibility(View.GONE);
            showEmptyView();
        }
    }

    /**
     * The back key is handled here rather than in onBackPressed. It first closes a visible
     * exchange dialog, and only when no dialog is showing does it leave with the code -1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (exchangeDialog != null && exchangeDialog.getVisibility() == View.VISIBLE)
            {
                exchangeDialog.hide();
                return false;
            }
            else
            {
                defaultLoadingDialog.dismiss();
                finishWithResult(adapter.getSelectedKey(), -1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        PingbackReporter.sendSelectCouponShow();
        View topBack = findViewById(R.id.phoneTopBack);
        if (topBack != null) {
            topBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithResult(adapter.getSelectedKey(), -1);
                }
            });
        }

        boolean network = StringUtils2.isNetworkAvailable(this);
        if (network)
        {
            return;
        }
        showLoadError();
    }

    /**
     * The two arguments are the card number and card secret from the exchange dialog. The soft
     * keyboard is hidden before the request is sent.
     */
    private void exchangeCoupon(final String couponInfo, String code)
    {
        showDefaultLoading();
        StringUtils2.hideSoftInput(getWindow().getDecorView());
        CouponRequestBuilder.exchangeCoupon(params, couponInfo, code).sendRequest(new INetworkCallback<CouponExchangeInfo>() {
            @Override
            public void onErrorResponse(Exception e)
            {
                ToastUtil.showToastText(VipCouponListActivity.this, getString(R.string.p_network_error));
            }

            @Override
            public void onResponse(CouponExchangeInfo info)
            {
                defaultLoadingDialog.dismiss();
                if (info != null)
                {
                    // A non-empty code (a null code also counts, given String.equals) is treated
                    // as a failed exchange. The server message is shown, or a generic error when
                    // there is none, and code refresh in the dialog is re-enabled so the user can
                    // try again.
                    if (!"".equals(info.getCode()) && !"".equals(info.getCode()))
                    {
                        if (!StringUtils2.isEmpty(info.getMsg()))
                        {
                            ToastUtil.showToastText(VipCouponListActivity.this, info.getMsg());
                        }
                        else
                        {
                            ToastUtil.showToastText(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                        }
                        if (exchangeDialog != null)
                        {
                            exchangeDialog.setCodeRefreshEnabled(true);
                        }
                    }
                    else
                    {
                        // An empty code means success, so the exchange dialog and the keyboard are
                        // closed before the success dialog appears.
                        if (exchangeDialog != null)
                        {
                            exchangeDialog.hide();
                        }
                        StringUtils2.hideSoftInput(getWindow().getDecorView());
                        showExchangeSuccess(info);
                    }
                }
                else
                {
                    ToastUtil.showToastText(VipCouponListActivity.this, getString(R.string.p_coupon_change_error));
                    if (exchangeDialog != null)
                    {
                        exchangeDialog.setCodeRefreshEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Puts the success dialog into the defaultLoadingDialog field, so the button's dismiss and the
     * back-key dismiss both act on it. Every way of dismissing it leads to handleExchangeResult.
     */
    private void showExchangeSuccess(final CouponExchangeInfo info)
    {
        View contentView = View.inflate(VipCouponListActivity.this, R.layout.p_vipcoupon_add_coupon_success, null);
        if (contentView != null)
        {
            defaultLoadingDialog = LoadingDialogFactory.create(this, contentView);
            defaultLoadingDialog.getWindow().setBackgroundDrawableResource(com.iqiyi.basepay.R.color.transparent);
            defaultLoadingDialog.show();
            TextView successMessageTv = (TextView)contentView.findViewById(R.id.p_vipcoupon_success_message);
            TextView successBtn = (TextView)contentView.findViewById(R.id.p_vipcoupon_success_btn);
            if (!StringUtils2.isEmpty(info.getMsg())) {
                successMessageTv.setText(info.getMsg());
            }
            successBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the dismiss listener handles the result
                    defaultLoadingDialog.dismiss();
                }
            });
            defaultLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handleExchangeResult(info);
                }
            });
        }
    }

    /**
     * Shows the exchange message again and reloads the coupon list only when the reply carries a
     * coupon with a non-empty key.
     */
    private void handleExchangeResult(Object object)
    {
        CouponExchangeInfo couponExchange = (CouponExchangeInfo) object;
        ToastUtil.showToastText(VipCouponListActivity.this, couponExchange.getMsg());
        if (!StringUtils2.isEmpty(couponExchange.getVipCouponInfo().key))
        {
            requestCouponList();
        }
    }

    /**
     *I、设置topTitle
     * **/
    public void setTopTitle(String title)
    {
        TextView titleTv = (TextView) findViewById(R.id.phoneTitle);
        if (titleTv != null)
        {
            titleTv.setText(title);
        }
    }

    /**
     * Shows the shared retry view with a message that depends on network state. Tapping it hides
     * the view and repeats the coupon query.
     */
    public void showEmptyView()
    {
        // The cached view is looked up again unless it exists and its id is -1.
        if (emptyLayout == null || emptyLayout.getId() != -1)
        {
            emptyLayout = findViewById(R.id.tk_empty_layout);
        }
        if (emptyLayout != null)
        {
            emptyLayout.setBackgroundColor(CashierThemeConfig.colorLightRed);
            TextView textTipView = (TextView) emptyLayout.findViewById(R.id.phoneEmptyText);
            boolean network = StringUtils2.isNetworkAvailable(this);
            if (!network) {
                textTipView.setText(getString(R.string.p_loading_data_not_network));
            } else {
                textTipView.setText(getString(R.string.p_load_page_fail));
            }
            textTipView.setTextColor(0xff666666);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (emptyLayout != null)
                        emptyLayout.setVisibility(View.GONE);
                    requestCouponList();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * 展示优惠券兑换弹窗
     */
    public void showExchangeDialog()
    {
        // The same guard as requestCouponList: an exchange request needs the product id and
        // amount.
        if (StringUtils2.isEmpty(productId) || StringUtils2.isEmpty(amount))
        {
            return;
        }

        // The dialog is a view in this activity's layout. It is looked up and given a new callback
        // each time it opens, and the field is what onKeyDown checks for visibility.
        exchangeDialog = (ExchangeCouponDialog) findViewById(R.id.exchangedialog);
        exchangeDialog.show();
        exchangeDialog.setExchangeCallback(new ExchangeCouponDialog.ExchangeCallback() {
            @Override
            public void onSubmit(String cardNumber, String cardSecret)
            {
                exchangeCoupon(cardNumber, cardSecret);
            }

            @Override
            public void onCodeFieldFocused() {
                StringUtils2.showSoftInput(VipCouponListActivity.this);
            }
        });

    }

    /**
     * 展示优惠券解锁弹窗
     */
    public void showUnlockPopup(String cardNumber) {
        // Ignores an empty card number and does not reopen the popup while it is showing. The
        // popup is created once and reused afterwards.
        if (StringUtils2.isEmpty(cardNumber)) {
            return;
        }
        if (unlockPopup != null && unlockPopup.isShowing()) {
            return;
        }
        if (unlockPopup == null) {
            unlockPopup = new PayCouponUnlockPopupWindow(this, unlockCallback);
        }
        unlockPopup.show(couponList, cardNumber);
    }

    /**
     * A successful unlock reloads the list from the server, so the unlocked coupon shows up with
     * its new state.
     */
    private PayCouponUnlockPopupWindow.ICouponUnlockStateCallback unlockCallback = new PayCouponUnlockPopupWindow.SimpleCallback() {
        @Override
        public void onSuccess(String key) {
            // refresh coupon list on ui
            requestCouponList();
        }
    };

    /**
     * 带参数结束当前界面
     */
    private void finishWithResult(String couponKey, int unUseCoupon) {
        // The result is always RESULT_OK. The caller tells confirming (100) from backing out (-1)
        // by the "unUseCoupon" extra and gets back the amount and auto-renew value it sent.
        Intent intent = new Intent();
        intent.putExtra("couponKey", couponKey);
        intent.putExtra("unUseCoupon", unUseCoupon);
        intent.putExtra("amount", amount);
        intent.putExtra("vippayautorenew", payAutoRenew);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
