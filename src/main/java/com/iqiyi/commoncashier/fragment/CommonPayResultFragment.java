/*
 * Shows a finished payment's amount, discount and success icon, then offers an optional
 * payment-password or fingerprint setup before handing the result back to the caller. The result
 * and URI come from the fragment arguments, and a presenter built from the URI is asked for
 * promotion entries on every resume. The answer comes back through showAdSpace, which either fills
 * a list or schedules an automatic return after two seconds. Every exit (back, complete, timeout,
 * finishWithResult) ends in returnPayResult with code 610001. The one shared Handler holds the
 * pending timeout and is cleared on pause.
 */
package com.iqiyi.commoncashier.fragment;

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

import com.iqiyi.acg.R;
import com.iqiyi.basepay.util.AmountUtil;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.ColorUtil;
import com.iqiyi.basepay.util.PayAnimations;
import com.iqiyi.basepay.util.ResourcesUtil;
import com.iqiyi.basepay.util.UriUtil;
import com.iqiyi.commoncashier.adapter.PayResultAdvertiseSpaceAdapter;
import com.iqiyi.commoncashier.config.ResultStyleProvider;
import com.iqiyi.commoncashier.contract.PayResultContract;
import com.iqiyi.commoncashier.model.CommonPayResultStyle;
import com.iqiyi.commoncashier.model.PayResultAdSpaceModel;
import com.iqiyi.commoncashier.pingback.CommonPayPingback;
import com.iqiyi.commoncashier.presenter.PayResultPresenter;
import com.iqiyi.payment.model.CashierPayResultInternal;
import com.velreren.financesdk.forpay.ForPayEntrance;
import com.velreren.financesdk.forpay.callback.PayPwdCallback;

public class CommonPayResultFragment extends CommonBaseFragment implements PayResultContract.IView {
    private CommonPayResultStyle styleConfig;
    private PayResultAdvertiseSpaceAdapter adSpaceAdapter;
    private CashierPayResultInternal payResult;
    private LinearLayout topTransparentLayout;
    private Uri uri;
    private PayResultContract.IPresenter presenter;
    /**
     * Holds only the delayed auto-return posted by showAdSpace; clearing all its callbacks in
     * onPause or before reposting keeps at most one timeout pending.
     */
    private final Handler returnHandler = new Handler();


    /**
     * The result is stored as a Parcelable and the URI as a raw string; onViewCreated reads both
     * back from these arguments.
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
        View view = inflater.inflate(R.layout.ny, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the arguments check, so styleConfig is set even when arguments are missing
        // and showPayInfo can still read it.
        initConfig();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        payResult = bundle.getParcelable("arg.common.pay.result");
        uri = UriUtil.getUri(bundle);
        // The presenter gets this fragment as its view, so its replies arrive through the
        // PayResultContract.IView methods such as showAdSpace.
        presenter = new PayResultPresenter(getActivity(), this, uri);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering simply slides in; only the exit path touches the top bar.
        if (enter) {
            return PayAnimations.enterAnimation();
        }
        // The bar belongs to the activity, not this fragment's view, so it is looked up lazily and
        // cached in the same field startTopFadeIn uses.
        if (topTransparentLayout == null) {
            topTransparentLayout = getActivity().findViewById(R.id.p_top_transparent_layout);
        }

        // Clears the grey set by startTopFadeIn so the bar does not stay tinted while this page
        // animates out.
        topTransparentLayout.setBackgroundColor(Color.TRANSPARENT);
        return PayAnimations.exitAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page asks for promotions again and can
        // reschedule the auto-return.
        presenter.requestAdSpace();
        startTopFadeIn();
        showPayInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a pending auto-return from firing while the page is not in the foreground.
        returnHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stayTime comes from CommonBaseFragment.
        CommonPayPingback.sendStayTimePingback(String.valueOf(stayTime), payResult.getPartner(), payResult.getPay_type());
    }

    /**
     * 进入页面置灰title bar
     */
    private void startTopFadeIn() {
        // The fade runs only the first time the bar is looked up; after that the cached field
        // skips it on later resumes.
        if (topTransparentLayout == null) {
            topTransparentLayout = getActivity().findViewById(R.id.p_top_transparent_layout);
            topTransparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 500 ms delay can outlive the fragment, so the run aborts if it is no
                    // longer active.
                    if (!isFragmentActive())
                        return;
                    topTransparentLayout.setBackgroundColor(getResources().getColor(R.color.l3));
                    // The bar turns grey 500 ms after entry and then fades from alpha 0 to 1 over
                    // another 500 ms, about one second in all.
                    AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
                    fadeInAnim.setDuration(500);
                    topTransparentLayout.startAnimation(fadeInAnim);
                }
            }, 500);
        }
    }

    private void initConfig() {
        styleConfig = ResultStyleProvider.getCommonStyle();
    }

    protected void showPayInfo() {
        if (payResult != null) {
            TextView payMoneyTv = findView(R.id.p_pay_money_tv);
            if (!BaseCoreUtil.isEmpty(payResult.getFee())) {
                // The fee is in hundredths, so a fee of "1990" is divided by 100 to 19.9 before
                // the unit string is appended.
                payMoneyTv.setText(AmountUtil.divide(payResult.getFee(), 100D) + getString(R.string.wq));
                payMoneyTv.setVisibility(View.VISIBLE);
            } else {
                payMoneyTv.setVisibility(View.GONE);
            }

            TextView offMoneyTv = findView(R.id.p_off_money_tv);
            String bonus = payResult.getBonus();
            // An empty bonus hides the discount line instead of showing zero.
            if (!BaseCoreUtil.isEmpty(bonus)) {
                offMoneyTv.setText(Html.fromHtml(getString(R.string.ut, AmountUtil.divide(bonus, 100D))));
                offMoneyTv.setVisibility(View.VISIBLE);
            } else {
                offMoneyTv.setVisibility(View.GONE);
            }
        }

        // The close pingback is skipped when no result was passed in, unlike finishWithResult.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackPress();
                if (payResult != null) {
                    CommonPayPingback.sendClosePingback(payResult.getPartner(), payResult.getPay_type());
                }
            }
        });


        TextView completeTv = findView(R.id.p_complete_tv);
        completeTv.setTextColor(ColorUtil.parseColor(styleConfig.completeTextColor));
        completeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever code the password or fingerprint flow reports, the callback still
                // returns the payment result.
                PayPwdCallback callback = new PayPwdCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        returnPayResult(payResult, 610001);
                    }
                };
                // A missing payment password is offered first; fingerprint is offered only once a
                // password exists; with both already set the result is returned at once.
                if (!payResult.is_pwd_set) {
                    ForPayEntrance.setPayPassword(getContext(), "", callback);
                } else if (!payResult.is_fp_open) {
                    ForPayEntrance.openFingerprintPay(getContext(), "", callback);
                } else {
                    returnPayResult(payResult, 610001);
                }
                // Sent straight after starting the chosen flow, not after it completes.
                CommonPayPingback.sendCompletePingback(payResult.getOrder_status(), payResult.getPartner(), payResult.getPay_type());
            }
        });

        ImageView imageView = getActivity().findViewById(R.id.success_icon);
        if (imageView != null) {
            int icon = ResourcesUtil.getDrawableId(styleConfig.successIconName);
            // A lookup that does not find the named drawable gives 0 or less, which falls back to
            // the built-in image.
            if (icon > 0) {
                imageView.setImageResource(icon);
            } else {
                imageView.setImageResource(R.drawable.p_loading_3);
            }
        }
    }


    /**
     * 设置精准营销接口返回的数据
     *
     * @param payResultAdSpaceModel 精准营销列表信息
     */
    @Override
    public void showAdSpace(PayResultAdSpaceModel payResultAdSpaceModel) {
        // A model with an empty markets list is treated the same as no model.
        boolean adVisible = payResultAdSpaceModel != null && !payResultAdSpaceModel.markets.isEmpty();
        if (adVisible) {
            RelativeLayout noticeRel = findView(R.id.notice_Rel);
            noticeRel.setVisibility(View.VISIBLE);
            setupAdSpace(payResultAdSpaceModel);
        } else {
            RelativeLayout midRel = findView(R.id.mid_rel);
            if (midRel != null) {
                // With no promotions, the middle block is re-centred in its parent to fill the
                // space the list would take.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(midRel.getLayoutParams());
                linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                midRel.setLayoutParams(linearParams);

                // Earlier timeouts are cleared first, so repeated resumes leave a single return
                // two seconds after the latest reply.
                returnHandler.removeCallbacksAndMessages(null);
                returnHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        returnPayResult(payResult, 610001);
                    }
                }, 2000);
            }
        }
        // Reports whether promotions were shown as activity=Y or activity=N.
        if (payResult != null) {
            CommonPayPingback.sendAdSpacePingback(payResult.getPartner(), adVisible ? "activity=Y" : "activity=N", payResult.getPay_type());
        }

    }


    @Override
    public String getOrderCode() {
        return payResult != null ? payResult.getOrder_code() : "";
    }

    /**
     * 设置presenter
     *
     * @param presenter 页面的 presenter，为空时忽略
     */
    @Override
    public void setPresenter(PayResultContract.IPresenter presenter) {
        // A null presenter is ignored, so the one built in onViewCreated stays in use.
        if (presenter != null) {
            this.presenter = presenter;
        }
    }


    @Override
    public boolean interceptsBack() {
        // Back is always taken over here so that finishWithResult can report the result.
        return true;
    }


    @Override
    public void finishWithResult() {
        CommonPayPingback.sendClosePingback(payResult.getPartner(), payResult.getPay_type());
        returnPayResult(payResult, 610001);
    }

    /**
     * 设置精准营销部分
     *
     * @param payResultAdSpaceList 精准营销列表信息
     */
    private void setupAdSpace(PayResultAdSpaceModel payResultAdSpaceList) {
        // A fresh layout manager is set on each call, while the adapter is created once and reused
        // with the new model.
        RecyclerView adSpaceRecyclerView = getActivity().findViewById(R.id.ad_space_rv);
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adSpaceRecyclerView.setLayoutManager(manager);
        if (adSpaceAdapter == null) {
            adSpaceAdapter = new PayResultAdvertiseSpaceAdapter(getActivity());
        }
        adSpaceAdapter.setAdSpaceModel(payResultAdSpaceList);
        // Common mode is set only here; the other result page leaves it unset.
        adSpaceAdapter.setCommonMode(true);
        adSpaceAdapter.setPayResult(payResult);
        adSpaceRecyclerView.setAdapter(adSpaceAdapter);
    }
}
