/*
 * Shows the outcome of a payment from a parcelled result and a URI passed as arguments.
 * onViewCreated builds a presenter that must exist before onResume, which asks it for ad-space
 * data on every resume. The presenter's reply reaches updateAdSpaceView, which either lists
 * promotions in a RecyclerView or centres the main block and schedules an automatic return. Fee
 * and bonus are shown formatted, the activity's top overlay layout is darkened with a fade on
 * first resume and cleared when the fragment leaves, and pingbacks go out on show, on a tap of
 * complete and on destroy.
 */
package com.iqiyi.pay.common.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.util.AnimationUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ParseUtil;
import com.iqiyi.basepay.util.PayResourceUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.basepay.util.PriceFormatter;
import com.iqiyi.pay.common.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract$IPresenter;
import com.iqiyi.pay.common.constracts.ICommonPayResultContract$IView;
import com.iqiyi.pay.common.models.CommonTheme;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.pay.common.pingback.CommonResultPingbackHelper;
import com.iqiyi.pay.common.presenters.CommonPayResultPresenter;
import com.iqiyi.pay.common.util.PayThemeUtil;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.models.CashierPayResultInternal;

/**
 *  支付结果
 *  用于基础支付流派
 */
public class CommonPayResultFragment extends CommonBaseFragment implements ICommonPayResultContract$IView {

    private CashierPayResultInternal mCashierPayResult;
    private Uri mUri;
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;  //推广广告适配器
    private CommonTheme commonTheme;
    private ICommonPayResultContract$IPresenter mPresenter;
    private LinearLayout topTransparentLnl; //先设置背景透明，再做动画
    private final Handler mReturnHandler = new Handler();


    /**
     * The result is stored under "arg.common.pay.result", which onViewCreated reads back by the
     * same key; the URI string goes under "uri_data" and is read back through PayUriDataUtils.
     */
    public static CommonPayResultFragment newInstance(@NonNull CashierPayResultInternal payResult, String uri) {
        CommonPayResultFragment fragment = new CommonPayResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg.common.pay.result", payResult);
        bundle.putString("uri_data", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.p_common_result_fragment, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is read before the arguments check, so commonTheme is set even when the
        // fragment has no arguments.
        initTheme();
        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        mCashierPayResult = bundle.getParcelable("arg.common.pay.result");
        mUri = PayUriDataUtils.getUriData(bundle);
        // A new presenter is built on each onViewCreated; onResume calls it, so this step must run
        // first.
        mPresenter = new CommonPayResultPresenter(getActivity(), this, mUri);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On exit the overlay is cleared before the leave animation starts, so the dark background
        // does not stay behind while the page slides out; the lookup covers the case where
        // onResume has not cached the layout yet.
        if (enter) {
            return AnimationUtil.getEnterTranslate();
        }
        if (topTransparentLnl == null) {
            topTransparentLnl = ((LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout));
        }
        //设置背景透明
        topTransparentLnl.setBackgroundColor(Color.TRANSPARENT);
        return AnimationUtil.getLeaveTranslate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad data is requested again on every resume, so updateAdSpaceView can run several times
        // over the fragment's life.
        mPresenter.getAdSpaceData();
        // Only the first resume animates the overlay, because the layout is cached after that.
        initTopTransparentView();
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending automatic return so it cannot fire while paused; the next resume fetches
        // ads again and may post a new one.
        mReturnHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // rtime comes from the base class and is sent as a string.
        CommonResultPingbackHelper.sendLeavePingback(rtime + "", mCashierPayResult.getPartner(), mCashierPayResult.getPay_type());
    }

    private void initTheme() {
        commonTheme = PayThemeUtil.readCommonTheme();
    }

    protected void initView(){

        // Sent on every call to initView, which means once per resume.
        CommonResultPingbackHelper.sendPageShowPingback(mCashierPayResult.getPartner(),mCashierPayResult.getOrder_status(),mCashierPayResult.getPay_type());
        if (mCashierPayResult != null) {
            TextView mPayMoneyTv = (TextView) findViewByIdSafe(R.id.p_pay_money_tv);
            if(!BaseCoreUtil.isEmpty(mCashierPayResult.getFee())) {
                // The fee is formatted by PriceFormatter with divisor 100d and the currency string
                // is appended; an empty fee hides the view.
                mPayMoneyTv.setText(PriceFormatter.priceFormatD4(mCashierPayResult.getFee(), 100d) + getString(R.string.p_rmb_yuan));
                mPayMoneyTv.setVisibility(View.VISIBLE);
            }else {
                mPayMoneyTv.setVisibility(View.GONE);
            }

            TextView mPayOffMoneyTv = (TextView) findViewByIdSafe(R.id.p_off_money_tv);
            String price = mCashierPayResult.getBonus();
            if(!BaseCoreUtil.isEmpty(price)){
                // The formatted bonus is inserted into the p_pay_off_price string and rendered as
                // HTML, so markup in that resource takes effect.
                mPayOffMoneyTv.setText(Html.fromHtml(getString(R.string.p_pay_off_price, PriceFormatter.priceFormatD4(price, 100d))));
                mPayOffMoneyTv.setVisibility(View.VISIBLE);
            }else {
                mPayOffMoneyTv.setVisibility(View.GONE);
            }
        }

        TextView completeTv = (TextView) findViewByIdSafe(R.id.p_complete_tv);
        // The button text colour is parsed from the theme's main colour string.
        completeTv.setTextColor(ParseUtil.parseColor(commonTheme.commonMainColor));
        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonResultPingbackHelper.sendCompletePingback(mCashierPayResult.getOrder_status(),mCashierPayResult.getPartner(),mCashierPayResult.getPay_type());
                // Tapping complete returns the same code as the back key and the automatic return.
                setReturnData(mCashierPayResult, 610001);
            }
        });

        // The icon is looked up in the activity, not in this fragment's view, so it may be null; a
        // theme picture that resolves to no drawable id (zero or less) falls back to p_loading_3.
        ImageView imageView = (ImageView) getActivity().findViewById(R.id.success_icon);
        if(imageView != null){
            int resId=PayResourceUtil.getDrawableId(commonTheme.commonSuccessPicName);
            if(resId>0) {
                imageView.setImageResource(resId);
            }else{
                imageView.setImageResource(R.drawable.p_loading_3);
            }
        }

    }
    @Override
    public void updateAdSpaceView(PayResultAdSpaceModel adSpaceModel) {
        // Ads count only when the model is non-null and its markets list is non-empty; a null
        // model or an empty list takes the centring path.
        boolean isHaveAdSpace=(null!=adSpaceModel&&!adSpaceModel.markets.isEmpty());
        if(isHaveAdSpace){
            RelativeLayout  layout = (RelativeLayout)findViewByIdSafe(R.id.notice_Rel);  //有推广时显示
            layout.setVisibility(View.VISIBLE);
            initRecyclerView(adSpaceModel);
        }else {
            RelativeLayout  midRel = (RelativeLayout)findViewByIdSafe(R.id.mid_rel);  //没有广告，居中
            if(midRel!=null){
                // The new params copy the existing ones, so size and margins are kept and only
                // CENTER_IN_PARENT is added.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(midRel.getLayoutParams());
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                midRel.setLayoutParams(lp);
            }

            // With no ads, the page returns the result with code 610001 by itself after 2000 ms.
            // The runnable is posted on a Handler bound to the looper of the thread that created the fragment.
            mReturnHandler.removeCallbacksAndMessages(null);
            // Because earlier callbacks are removed first, repeated updates without ads leave at
            // most one return queued.
            Runnable runnable = new Runnable(){
                public void run() {
                    setReturnData(mCashierPayResult, 610001);
                }
            };
            mReturnHandler.postDelayed(runnable, 2000);
        }
    }

    /**
     * The presenter passed in is ignored; the fragment keeps the one it built in onViewCreated.
     */
    @Override
    public void setPresenter(ICommonPayResultContract$IPresenter presenter) {
    }

    @Override

    public String getOrderCode() {
       // Returns an empty string when no result was read from the arguments.
       return mCashierPayResult!=null?mCashierPayResult.getOrder_code():"";
    }

    @Override
    public boolean isSupportKeyBack() {
        // Returns true in every case; back presses end in onBackPressedInFragment, which returns
        // the result with code 610001.
        return true;
    }
    @Override
    public void onBackPressedInFragment() {
        setReturnData(mCashierPayResult, 610001);
    }

    private void initRecyclerView(PayResultAdSpaceModel adSpaceModel) {
        // The list is found in the activity; the layout manager is replaced on every call, while
        // the adapter is created once and reused, refed with the latest model and result each
        // time.
        RecyclerView adSpaceRecycler = (RecyclerView) getActivity().findViewById(R.id.ad_space_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adSpaceRecycler.setLayoutManager(mLayoutManager);
        if(adSpaceAdapter==null){
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(adSpaceModel);
        adSpaceAdapter.setCommonCashier(true);
        adSpaceAdapter.setmCashierPayResult(mCashierPayResult);
        adSpaceRecycler.setAdapter(adSpaceAdapter);
    }

    private void initTopTransparentView() {

        // Only the first call looks up and caches the overlay; 500 ms later, if the UI is still
        // usable, it sets the p_color_7F000000 background and fades it in from alpha 0 to 1 over
        // 500 ms.
        if(topTransparentLnl == null){
            topTransparentLnl = ((LinearLayout) getActivity().findViewById(R.id.p_top_transparent_layout));
            topTransparentLnl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isUISafe()) {
                        //设置背景不透明
                        topTransparentLnl.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        AlphaAnimation alphaAnimation
                                = new AlphaAnimation(0.0F, 1.0F);
                        alphaAnimation.setDuration(500);
                        topTransparentLnl.startAnimation(alphaAnimation);
                    }
                }
            },500);

        }
    }
}
