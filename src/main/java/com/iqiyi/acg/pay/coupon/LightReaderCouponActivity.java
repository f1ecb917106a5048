/*
 * Shows the coupons a reader can apply and returns the one picked. onCreate reads a preselected
 * coupon code from the intent, then wires the views. It builds the list adapter and loads coupons
 * through LightReaderCouponPresenter. The presenter's observable feeds onCouponsLoaded, while
 * errors switch the loading view to a failure state with a retry tap. The confirm button returns
 * the chosen coupon's code, title and amount as result extras. The close icon simply finishes.
 */
package com.iqiyi.acg.pay.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.componentmodel.coupon.CouponItem;
import com.iqiyi.acg.componentmodel.coupon.CouponListResponse;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LightReaderCouponActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    private ImageView closeIcon;
    private Button sureButton;
    private RecyclerView recyclerView;
    private String selectedCouponCode;
    private LightReaderCouponPresenter presenter;
    private Context mContext;
    private CouponRvAdapter adapter;
    private LoadingView loadingView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before loadCoupons runs at the end of onCreate; otherwise that
        // method does nothing.
        presenter = new LightReaderCouponPresenter(this);
        setContentView(R.layout.activity_light_reader_coupon);
        // Order matters here. readIntent fills selectedCouponCode before setupRecycler hands it to
        // the adapter. The adapter must exist before loadCoupons can deliver results into it.
        readIntent();
        bindView();
        initView();
        setupLoadingView();
        setupRecycler();
        loadCoupons();
    }

    private void initView(){
        sureButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        // Load type 0 is the state used while loading; the retry handlers reset to it before
        // calling loadCoupons again.
        loadingView.setLoadType(0);
    }

    private void showLoadFailure() {
        // The failure state depends on connectivity: with a network it uses type 3 and the empty
        // listener, and without one it uses type 2 and the error listener.
        if(NetUtils.isNetworkAvailable(LightReaderCouponActivity.this)){
            loadingView.setLoadType(3);
            loadingView.setEmptyListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry reloads only if the network is reachable now; otherwise it shows a
                    // toast and stays in the failure state.
                    if (com.qualafen.crashreporter.utils.NetworkUtils2.isNetAvailable(getApplicationContext())) {
                        loadingView.setLoadType(0);
                        loadCoupons();
                    } else
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            });
        }else{
            loadingView.setLoadType(2);
            loadingView.setErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (com.qualafen.crashreporter.utils.NetworkUtils2.isNetAvailable(getApplicationContext())) {
                        loadingView.setLoadType(0);
                        loadCoupons();
                    } else
                        ToastUtils2.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                }
            });
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void readIntent(){
        mContext = this;
        if(getIntent()!=null){
            // May be null when the extra is absent, and the adapter stores null or empty as an
            // empty code.
            selectedCouponCode = getIntent().getStringExtra("selected_coupon_code");
        }
    }

    private void loadCoupons() {
        if (presenter != null) {

            loadingView.setVisibility(View.VISIBLE);
            // The observable returned by attach delivers a CouponListResponse through onNext; an
            // error routes to the failure view instead.
            presenter.attach(this).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object model) {
                    onCouponsLoaded(((CouponListResponse) model));
                }

                @Override
                public void onError(Throwable e) {
                    // The failure view is skipped once the activity is finishing, since the result
                    // would never be seen.
                    if(!isFinishing()){
                        showLoadFailure();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void setupRecycler(){
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Rows are spaced 16dp apart, converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dip2px(this,16.0F)));
        adapter = new CouponRvAdapter();
        recyclerView.setAdapter(adapter);
        // Set before any coupons are loaded, so setCoupons can mark the matching item as selected
        // when the list arrives.
        adapter.setSelectedCouponCode(selectedCouponCode);
    }

    private void bindView(){
        closeIcon = findViewById(R.id.iv_cancel);
        sureButton = findViewById(R.id.btn_sure);
        recyclerView = findViewById(R.id.rv_coupons);
        loadingView = findViewById(R.id.coupon_list_loading_view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cancel) {
            // Finishing without setResult leaves the activity's default cancelled result.
            finish();
        } else if (id == R.id.btn_sure) {
            // When nothing is chosen, the result is still RESULT_OK, but with no coupon extras, so
            // the caller can tell no coupon was applied from their absence.
            CouponItem coupon = adapter.getSelectedCoupon();
            Intent intent = new Intent();
            if (coupon != null) {
                intent.putExtra("coupon_code", coupon.getCouponCode());
                intent.putExtra("coupon_title", coupon.getTitle());
                intent.putExtra("coupon_qiamout", coupon.getQiaAmount());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }



    public void onCouponsLoaded(CouponListResponse response) {
        // Ignores a late response after the activity has started finishing.
        if(!isFinishing()){
            loadingView.showContent();
            adapter.setCoupons((response).getCoupons());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the adapter's list, then releases and nulls the presenter, so any later
        // loadCoupons call hits the null guard and does nothing.
        adapter.releaseData();
        if (presenter != null) {
            presenter.onRelease();
            presenter = null;
        }
    }
}
