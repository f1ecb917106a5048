/*
 * Shows the VIP coupons available for one product and amount, lets the user pick one, and hands
 * the choice back to the calling screen. onCreate reads the intent extras, builds the views and
 * requests the list. The response is split into usable and unusable groups, each sorted and led by
 * a header entry, then passed to the adapter. Back, "use" and "don't use" all end in
 * onCouponSelected, which sets the result and finishes. Unlocking a frozen coupon or returning
 * from the exchange screen with a coupon triggers a fresh request.
 */
package org.velreren.android.video.pay.coupon.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.basepay.util.ContextUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseActivity;
import org.velreren.android.video.pay.coupon.adapters.VipCouponListAdapter;
import org.velreren.android.video.pay.coupon.models.CouponInfoList;
import org.velreren.android.video.pay.coupon.models.VipCouponInfo;
import org.velreren.android.video.pay.coupon.request.CouponRequestBuilder;
import org.velreren.android.video.pay.coupon.views.PayCouponUnlockPopupWindow;
import org.velreren.android.video.pay.views.webview.PayWebConfiguration;
import org.velreren.android.video.pay.views.webview.PayWebViewUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class VipCouponListActivity extends PayBaseActivity {
    /**
     * Lets onActivityResult tell a return from the exchange screen apart from other results.
     */
    private static final int REQUEST_CODE_ADD_COUPON = 1000;
    private ViewGroup mEmptyLayout = null;
    private ViewGroup mCouponLayout = null;

    private VipCouponListAdapter mPayCouponListAdapter = null;
    /**
     * Merged display list built by prepareData; null when the last response had no coupons.
     */
    private List<VipCouponInfo> mTempCouponListData = null;
    /**
     * Coupon returned on back or "use"; before the list loads it may be a placeholder holding only
     * the key passed in by the caller.
     */
    private VipCouponInfo mSelectedCoupon = null;

    /**
     * These defaults are overwritten in initParams by getStringExtra, which can yield null, so
     * getCouponList and addCoupon check each value with TextUtils.isEmpty.
     */
    private String mPid = "";
    private String mAmount = "";
    private String mPayAutoRenw = "";

    private PayCouponUnlockPopupWindow mUnfreezePopup;

    private String protocolUrl;
    private boolean isTwMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_vipcoupon_list);

        // Read before initView, which uses the flag to pick texts, the guide URL and the adapter
        // mode.
        isTwMode = ContextUtil.isTWMode();

        // initParams must run before getCouponList, which needs pid and amount; initView must run
        // before it too, since the response handlers use the layouts and the adapter.
        initParams();
        initSelectCoupon();
        initView();
        getCouponList();
    }

    private void initSelectCoupon() {
        String selectKey = getIntent().getStringExtra("INTENT_DATA_VIP_COUPON_KEY");
        if (!TextUtils.isEmpty(selectKey)) {
            // If this placeholder is not selectable, notifyCouponListView replaces it with the
            // first selectable coupon in the loaded list.
            mSelectedCoupon = new VipCouponInfo();
            mSelectedCoupon.setKey(selectKey);
        }
    }

    private void initParams() {
        mPid = getIntent().getStringExtra("INTENT_DATA_VIP_PID");
        mAmount = getIntent().getStringExtra("INTENT_DATA_VIP_AMOUNT");
        mPayAutoRenw = getIntent().getStringExtra("INTENT_DATA_VIP_PAYAUTORENEW");
    }

    @Override
    public void onResume() {
        super.onResume();

        PayPingbackHelper
        .add("t", "22")
        .add("rpage", "select_coupon")
        .send();

        // The top back button returns the current selection with flag -1, as the hardware back key
        // does in onKeyDown; the listener is set again on every resume.
        View backView = findViewById(R.id.phoneTopBack);
        if (null != backView) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCouponSelected(mSelectedCoupon, -1);
                }
            });
        }

        // Resume only checks connectivity; the reload view it shows retries the request when
        // clicked.
        if (!BaseCoreUtil.isNetAvailable(this)) {
            showReLoadView();
        }
    }

    private void showReLoadView() {
        mCouponLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        // The retry hides the error view first, then requests the list again, and that request
        // shows its own loading state.
        showLoadDataExceptionView(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissLoadDataExcepitonView();
                getCouponList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back presses that reach this method do nothing; the back key is handled in onKeyDown,
        // which returns the selection and finishes.
        return;
    }

    /**
     * 返回列表中第一个可选择的优惠券
     * */
    private VipCouponInfo findFirstSelectableItem(List<VipCouponInfo> list) {
        // Linear scan in list order; returns null for a null or empty list or when no entry is
        // selectable.
        if (null != list && !list.isEmpty()) {
            Iterator<VipCouponInfo> iterable = list.iterator();
            while (iterable.hasNext()) {
                VipCouponInfo info = iterable.next();
                if(info.isSelectable()){
                    return  info;
                }
            }
        }
        return null;
    }

    private void initView() {
        setTitleRightText(R.string.p_vipcoupon_user_guide, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // protocolUrl is assigned at the end of initView, before any click on this title
                // button can happen.
                PayWebConfiguration config = new PayWebConfiguration.Builder()
                        .setTitleStr(getString(R.string.p_vipcoupon_user_guide))
                        .setUrlStr(protocolUrl).build();
                PayWebViewUtils.toWebView(VipCouponListActivity.this, config);

                PayPingbackHelper
                .add("t", "22")
                .add("rpage", "coupon_guide")
                .send();
            }
        });

        TextView useCouponView = (TextView) findViewById(R.id.use_coupon);
        useCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selection the user only gets a toast and the screen stays open.
                if(null != mSelectedCoupon){
                    onCouponSelected(mSelectedCoupon, -1);
                }else{
                    PayToast.showPayToast(VipCouponListActivity.this, isTwMode ? R.string.p_vipcoupon_selectcoupon_tw
                            : R.string.p_vipcoupon_selectcoupon);
                }
            }
        });

        TextView unuseCouponView = (TextView) findViewById(R.id.unuse_coupon);
        unuseCouponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a null coupon with flag 100, unlike the -1 used by the other exits, so
                // the caller can tell "no coupon" from a normal return.
                onCouponSelected(null, 100);
            }
        });

        mEmptyLayout = (ViewGroup) findViewById(R.id.list_empty_layout);
        mCouponLayout = (ViewGroup) findViewById(R.id.couponlistlayout);

        RecyclerView couponListView = (RecyclerView) findViewById(R.id.couponlist);
        couponListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mPayCouponListAdapter = new VipCouponListAdapter(this);
        mPayCouponListAdapter.setTwMode(isTwMode);
        couponListView.setAdapter(mPayCouponListAdapter);

        // TW mode swaps in its own title, button labels, empty-state text and guide URL.
        if(isTwMode){
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title_tw));
            ((TextView)findViewById(R.id.exchange_coupon_tv)).setText(getString(R.string.p_vipcoupon_addcoupon_tw));

            ((TextView)findViewById(R.id.txt_ept_p2)).setText(getString(R.string.p_vipcoupon_nocoupon_tw));
            unuseCouponView.setText(getString(R.string.p_vipcoupon_unusecoupon_tw));

            useCouponView.setText(R.string.p_vipcoupon_usecoupon_tw);

            protocolUrl = "http://vip.tw.video.example/coupon-use-guide.html";
        }else{
            setTopTitle(getString(R.string.p_vip_pay_couponlist_title));

            protocolUrl = "https://vip.video.example/coupon-use-guide.html";
        }
    }

    /**
     * The frozen check comes first: TW mode only shows a notice, and otherwise the unlock popup
     * opens. Selectable coupons become the selection and the adapter highlights them by key. Any
     * other click is ignored.
     */
    public void onCouponItemClicked(VipCouponInfo info) {
        if (info.isFrozen()) {
            if(isTwMode){
                PayToast.showPayToast(this,R.string.p_vipcoupon_unfreeze_notice_tw);
            }else{
                toUnfreeze(info.getKey());
            }
            return;
        }

        if (info.isSelectable()) {
            mSelectedCoupon = info;

            mPayCouponListAdapter.updateSelectedData(mSelectedCoupon.getKey());
        }
    }

    private void toUnfreeze(String couponkey) {
        if (TextUtils.isEmpty(couponkey)) {
            return;
        }

        // The popup is created once and reused, and it is not shown again while already visible,
        // so repeated taps do not stack popups.
        if (null == mUnfreezePopup || !mUnfreezePopup.isShowing()) {
            if (null == mUnfreezePopup) {
                mUnfreezePopup = new PayCouponUnlockPopupWindow(this,mUnfreezePopupCallback);
            }
            mUnfreezePopup.show(mCouponLayout,couponkey);
        }
    }

    private void getCouponList() {
        // Without pid or amount the screen closes without calling setResult, so the caller
        // receives Android's default RESULT_CANCELED.
        if (TextUtils.isEmpty(mPid) || TextUtils.isEmpty(mAmount)) {
            finish();
            return;
        }
        showDefaultLoading();
        CouponRequestBuilder
                .getVipCouponListInfoReq(this, "0", mPid, mAmount, mPayAutoRenw)
                .sendRequest(new IHttpCallback<CouponInfoList>() {

                    @Override
                    public void onResponse(CouponInfoList response) {
                        // A null response is handled like a network error. A non-null response
                        // with no coupons clears the cache so the empty layout is shown.
                        if (null != response) {
                            if(null != response.mArrayList && !response.mArrayList.isEmpty()){
                                prepareData(response.mArrayList);
                            } else {
                                releaseCacheData();
                            }

                            // The list or the empty state is shown before the loading indicator is
                            // dismissed.
                            notifyCouponListView();

                            dismissLoading();
                        } else {
                            dismissLoading();
                            showReLoadView();
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        dismissLoading();
                        showReLoadView();
                    }
                });
    }

    /**
     * For example, usable A with fee 10, unusable B and usable C with fee 20 become [usable
     * header, C, A, unusable header, B]. A header is added only when its group is non-empty.
     */
    private void prepareData(List<VipCouponInfo> datas) {
        releaseCacheData();

        if (null == datas || datas.isEmpty()) {
            return;
        }

        List<VipCouponInfo> usableList = new ArrayList<VipCouponInfo>();
        List<VipCouponInfo> unusableList = new ArrayList<VipCouponInfo>();

        for (VipCouponInfo vipCouponInfo : datas) {
            if (vipCouponInfo.isUsable()) {
                usableList.add(vipCouponInfo);
            } else {
                unusableList.add(vipCouponInfo);
            }
        }

        if (!usableList.isEmpty()) {
            // sortData sorts in place and returns the same list, so mTempCouponListData is
            // usableList itself, and the header can be inserted into it.
            mTempCouponListData = sortData(usableList);
            // 添加可使用优惠券标题
            VipCouponInfo usableInfo = new VipCouponInfo();
            usableInfo.setUsable("1");

            mTempCouponListData.add(0, usableInfo);
        }

        if (!unusableList.isEmpty()) {
            VipCouponInfo unusableInfo = new VipCouponInfo();
            unusableInfo.setUsable("0");
            // The null case means there were no usable coupons, so the list starts with the
            // unusable header.
            if (null != mTempCouponListData) {
                mTempCouponListData.add(unusableInfo);
                mTempCouponListData.addAll(sortData(unusableList));
            }else{
                mTempCouponListData = sortData(unusableList);
                mTempCouponListData.add(0, unusableInfo);
            }
        }
    }

    /**
     * clear() empties the list object itself before the field is dropped, not just the reference.
     */
    private void releaseCacheData() {
        if (null != mTempCouponListData) {
            mTempCouponListData.clear();
            mTempCouponListData = null;
        }
    }

    private void notifyCouponListView() {
        if (null != mTempCouponListData && !mTempCouponListData.isEmpty()) {
            mCouponLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);

            //当前没有可选中项时，默认选中列表中第一个可选择的优惠券
            if(null == mSelectedCoupon || !mSelectedCoupon.isSelectable()){
                mSelectedCoupon = findFirstSelectableItem(mTempCouponListData);
            }

            // The selection can still be null here if no entry in the list is selectable.
            mPayCouponListAdapter.setData(mTempCouponListData, mSelectedCoupon);
            mPayCouponListAdapter.notifyDataSetChanged();
        } else {
            mCouponLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            // The add button on the empty layout opens the exchange screen; its listener is set
            // each time the empty state is shown.
            View addView = findViewById(R.id.add);
            if(null != addView){
                addView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addCoupon();
                    }
                });
            }
        }
    }

    /**
     * A null input gives a new empty list and a single entry is returned as is; otherwise the list
     * is sorted in place. For fees 5, 10 and 10 with deadlines 300 and 200 on the two tens, the
     * order is 10(200), 10(300), 5.
     */
    private List<VipCouponInfo> sortData(List<VipCouponInfo> datas) {
        if (datas == null) {
            datas = new ArrayList<VipCouponInfo>();
        }else if(datas.size() == 1){
            return datas;
        } else {
            Collections.sort(datas, new Comparator<VipCouponInfo>() {
                // 从大到小排列
                @Override
                public int compare(VipCouponInfo lhs, VipCouponInfo rhs) {
                    int result = Double.compare(rhs.getFeeValue(), lhs.getFeeValue());
                    if(result == 0){
                        // 优惠券过期时间越早，优惠券越靠前
                        long deadlineDiff = lhs.getDeadlineTime() - rhs.getDeadlineTime();
                        if(deadlineDiff == 0){
                            result = 0;
                        }else{
                            // Reducing the long difference to -1 or 1 keeps the int result
                            // correct; casting it would truncate large gaps.
                            result = deadlineDiff > 0 ? 1 : -1;
                        }
                    }
                    return result;
                }

            });
        }

        return datas;
    }

    /**
     * Every exit through here reports RESULT_OK, even with a null coupon, and the flag tells the
     * caller which path was taken.
     */
    private void onCouponSelected(VipCouponInfo data, int unUseCoupon) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_DATA_VIP_COUPON", data);
        intent.putExtra("unUseCoupon", unUseCoupon);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is consumed: loading is dismissed, then the current selection is returned
        // the same way as the top back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissLoading();
            onCouponSelected(mSelectedCoupon, -1);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    public void addCoupon() {
        // Forwards the same pid, amount and auto-renew extras so the exchange screen can make its
        // own requests; without pid or amount nothing happens.
        if (!TextUtils.isEmpty(mPid) && !TextUtils.isEmpty(mAmount)) {
            Intent intent = new Intent();
            intent.setClass(VipCouponListActivity.this, VipCouponExchangeActivity.class);
            intent.putExtra("INTENT_DATA_VIP_PID", mPid);
            intent.putExtra("INTENT_DATA_VIP_AMOUNT", mAmount);
            intent.putExtra("INTENT_DATA_VIP_PAYAUTORENEW", mPayAutoRenw);

            startActivityForResult(intent, REQUEST_CODE_ADD_COUPON);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(REQUEST_CODE_ADD_COUPON == requestCode){
            // The list is reloaded only when the exchange screen returns a coupon with a non-empty
            // key; resultCode is not checked.
            if(null != data && null != data.getExtras()){
                VipCouponInfo selectCoupon = (VipCouponInfo) data.getSerializableExtra("INTENT_DATA_VIP_COUPON");
                if (null != selectCoupon && !TextUtils.isEmpty(selectCoupon.getKey())) {
                    getCouponList();
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A successful unlock reloads the list so the coupon's new state is shown.
     */
    private PayCouponUnlockPopupWindow.ICouponUnlockStateCallback mUnfreezePopupCallback = new PayCouponUnlockPopupWindow.SimpleCallback(){
        @Override
        public void onSuccess(String toast) {
            getCouponList();
        }
    };
}
