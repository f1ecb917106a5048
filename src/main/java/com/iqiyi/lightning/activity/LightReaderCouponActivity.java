/*
 * Shows the user's coupons in a vertical list, lets one be picked, and returns the pick to the
 * caller. onCreate reads the preselected coupon code from the intent and binds the views. It then
 * builds the list with that code before starting the load, so the adapter knows which row to mark.
 * loadCoupons subscribes to the presenter's coupon stream: success hands the list to the adapter,
 * and failure shows a retry state that reloads. The confirm button puts the adapter's selection
 * into result extras, and onDestroy releases the adapter and presenter.
 */
package com.iqiyi.lightning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.componentmodel.lightreader.CouponBean;
import com.iqiyi.acg.componentmodel.lightreader.CouponListBean;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.widget.adapter.CouponRvAdapter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LightReaderCouponActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    private ImageView cancelView;
    private Button confirmButton;
    private RecyclerView couponList;
    private LoadingView loadingView;
    private CouponRvAdapter couponAdapter;
    /**
     * Holds the selected_coupon_code extra and may be null when the extra is absent. It is used
     * only when initCouponList hands it to the adapter.
     */
    private String selectedCouponCode;
    /**
     * Set to null in onDestroy, after which any later loadCoupons call, such as a retry tap, does
     * nothing.
     */
    private CouponPresenter presenter;

    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before loadCoupons runs, because loadCoupons skips the request when the
        // presenter is null.
        presenter = new CouponPresenter(this);
        setContentView(R.layout.activity_light_reader_coupon);
        // Must run before initCouponList so the preselected code reaches the adapter. bindView
        // must run before any method that touches the views.
        readIntentData();
        bindView();
        initView();
        initLoadingView();
        initCouponList();
        loadCoupons();
    }

    private void initView(){
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Load type 0 is also the state the retry listeners set before each new request.
     */
    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setCartoonErrorTextNotice(getString(R.string.cartoon_load_error));
        loadingView.setLoadType(0);
    }

    /**
     * Picks the error state by network availability: type 3 with the cartoon error listener when a
     * network exists, and type 2 with the net error listener otherwise. Either retry resets to
     * type 0 and repeats the whole request.
     */
    private void showLoadError() {
        if(NetUtils.isNetworkAvailable(this)){
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(v -> {
                loadingView.setLoadType(0);
                loadCoupons();
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(v -> {
                loadingView.setLoadType(0);
                loadCoupons();
            });
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void readIntentData() {
        mContext = this;
        if(getIntent()!= null){
            selectedCouponCode = getIntent().getStringExtra("selected_coupon_code");
        }
    }

    private void loadCoupons() {
        if (presenter != null) {
            // The loading view is shown before the request, and handleCoupons calls loadSuccess on
            // it once data arrives.
            loadingView.setVisibility(View.VISIBLE);
            presenter.requestCouponList(this)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to CouponListBean before it reaches the
                        // adapter.
                        handleCoupons((CouponListBean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Skipped while the activity is finishing, so no error state is drawn on a
                        // closing screen.
                        if (!isFinishing())
                            showLoadError();
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleCoupons(final CouponListBean couponListBeanCouponListBean) {
                        // Same finishing guard as onError, so the adapter is not filled for a
                        // screen that is going away.
                        if (!isFinishing()){
                            loadingView.loadSuccess();
                            couponAdapter.setCoupons(couponListBeanCouponListBean.getCouponListBeans());
                        }
                    }
                });
        }
    }

    private void initCouponList() {
        couponList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds a 16 dp gap between rows, converted to pixels for the device density.
        couponList.addItemDecoration(new SpaceItemDecoration(LinearLayout.VERTICAL, DensityUtils.dip2px(this, 16f)));
        couponAdapter = new CouponRvAdapter();
        couponList.setAdapter(couponAdapter);
        // Applied after the adapter exists; readIntentData has already filled selectedCouponCode.
        couponAdapter.setSelectedCouponCode(selectedCouponCode);
    }

    private void bindView() {
        cancelView = (ImageView) findViewById(R.id.iv_cancel);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        couponList = (RecyclerView) findViewById(R.id.rv_coupons);
        loadingView = (LoadingView) findViewById(R.id.coupon_list_loading_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            // Closing with the cancel icon sets no result.
            finish();
        } else if (id == R.id.btn_sure) {
            // Null when nothing is selected. In that case the result intent carries no extras, yet
            // result code 200 is still returned.
            CouponBean selectedCoupon = couponAdapter.getSelectedCoupon();
            Intent intent = new Intent();
            if (selectedCoupon != null) {
                intent.putExtra("coupon_code", selectedCoupon.getCouponCode());
                intent.putExtra("coupon_title", selectedCoupon.getTitle());
                intent.putExtra("coupon_qiamout", selectedCoupon.getQiAmount());
            }
            // The caller always receives result code 200. The coupon_code, coupon_title and
            // coupon_qiamout extras are present only when a coupon was selected.
            setResult(200, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is released unconditionally; the presenter is released once and then
        // dropped.
        couponAdapter.releaseData();
        if (presenter != null) {
            presenter.onRelease();
            presenter = null;
        }
    }
}
