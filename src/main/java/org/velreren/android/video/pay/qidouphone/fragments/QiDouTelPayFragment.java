/*
 * Runs the screen where a user picks a qidou product, enters a phone number, requests an SMS
 * verification code and confirms payment. On view creation it reads the launch URI from the
 * arguments, builds a 60-second ClockTimer and wires the widgets. It then creates a
 * QDTelPayPresenter on itself and asks it to load products for that URI. The IView methods are the
 * presenter-facing side: updateQiDouView fills the grid and price, restartTimer starts the
 * countdown, and toPayResultView opens the result page or finishes the activity. Button
 * clickability is recomputed from the text fields: send-code needs a non-empty number and no
 * running countdown, and pay needs a non-empty code.
 */
package org.velreren.android.video.pay.qidouphone.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.timer.ClockTimer;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.base.PayBaseFragment;
import org.velreren.android.video.pay.qidou.adapter.QiDouOrderAdapter;
import org.velreren.android.video.pay.qidou.fragments.QiDouRechargeResultFragment;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidouphone.contracts.IQDTelPayConstract;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;
import org.velreren.android.video.pay.qidouphone.models.QiDouInfo;
import org.velreren.android.video.pay.qidouphone.presenters.QDTelPayPresenter;
import org.velreren.android.video.pay.tools.QiDouPriceTools;

/**
 * 七豆充值的手机和验证码界面
 */

public class QiDouTelPayFragment extends PayBaseFragment implements IQDTelPayConstract.IView {

    /**
     * Countdown length in milliseconds (60 000), given to the ClockTimer built in initData.
     */
    private static final long DEFAULT_TIME = 60 * 1000;//倒计时默认时间为1分钟
    //充值七豆时默认的七豆充值比例 百分之多少
    private static double DEFAULT_PRECENT = 50;
    protected String mBlock;
    // 标识这个从哪里点击的手机充值
    protected String mPartner;
    protected String mRpage;
    protected String mRseat;
    private Uri mUri;
    /**
     * Purchase limits handed to the adapter via setLimit, derived by getLimitMin and getLimitMax
     * from the info's limits divided by 100.
     */
    private int mLimitMin;
    private int mLimitMax;
    /**
     * Percentage passed to QiDouPriceTools.qdFormat and to the adapter. updatePrecent replaces it
     * on each info update.
     */
    private double mPrecent = DEFAULT_PRECENT;

    /**
     * Left empty, because the presenter is created in onViewCreated instead, so a call here never
     * changes mPresenter.
     */
    @Override
    public void setPresenter(IQDTelPayConstract.IPresenter presenter) {
    }

    private ImageView mTelDelView;//X号删除
    private ScrollView mScrollView;
    private GridView mOrderView;//可用的七豆商品列表
    private QiDouOrderAdapter mQiDouOrderApdater;
    private EditText mTelEt;//电话号码
    private EditText mMsgCodeEt;//验证码
    private TextView mMsgSendTv;//获取验证码按钮
    private TextView mSubmitTv;//确认支付按钮
    private QiDouInfo mQiDouInfo;//当前充值信息
    private ClockTimer mClockTimer;//验证码倒计时
    /**
     * Product whose price is shown on the pay button and which is passed to sendVerifyCode and
     * doPay. It survives reloads, because initSelectedOrder only fills it when null.
     */
    private QiDouProduct mSelectedQiDouProduct;
    private IQDTelPayConstract.IPresenter mPresenter;

    /**
     * 创建一个实例
     *
     * @param blockUriData
     */
    public static QiDouTelPayFragment newInstance(Uri blockUriData) {
        QiDouTelPayFragment qidouPayFragment = new QiDouTelPayFragment();
        Bundle bundle = new Bundle();
        // The URI is kept as a string under "urldata". blockUriData must not be null, since
        // toString() is called on it.
        bundle.putString("urldata", blockUriData.toString());
        qidouPayFragment.setArguments(bundle);
        return qidouPayFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //布局填入容器
        return inflater.inflate(R.layout.qd_phone_tele_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must run before initView, because the phone field's text watcher calls
        // mClockTimer.isOnTiming and initData creates that timer.
        initData();

        initView(view);

        mPresenter = new QDTelPayPresenter(this);//初始化presenter

        // Starts loading products for the launch URI. The retry view from showReLoadView repeats
        // this same call.
        mPresenter.updateQiDouOrderInfo(mUri);
    }

    @Override
    public void onResume() {
        super.onResume();
        PayPingbackHelper.add("t", "22").add("rpage", "qidou_cashier_telephone")
                .add("bzid", mPartner)
                .add("rtime", Long.toString(rtime))
                .send();
        setTopTitle(getString(R.string.p_qd_title));
    }

    /**
     * 初始化页面需要展示的数据，控件等
     */
    private void initData() {
        Bundle bundle = getArguments();

        if (null != bundle) {
            mUri = getUriData(bundle);

            // Tracking parameters are read only for URIs with the expected scheme. Otherwise
            // mPartner, mRpage, mBlock and mRseat stay null when the pingbacks use them.
            if ((null != mUri) && ("iqiyi".equals(mUri.getScheme()))) {
                mPartner = mUri.getQueryParameter("partner");
                mRpage = mUri.getQueryParameter("rpage");
                mBlock = mUri.getQueryParameter("block");
                mRseat = mUri.getQueryParameter("rseat");
            }
        }

        mClockTimer = new ClockTimer(DEFAULT_TIME);
        // Each tick redraws the send-code button with the remaining seconds and disables it.
        // Timeout restores the get-code label, clickable only if a number is entered.
        mClockTimer.setClockListener(new ClockTimer.IClockListener() {
            @Override
            public void onTime(long time) {
                showVerifyCodeTime(time);
            }

            @Override
            public void onTimeOut() {
                showSendVerifyCodeBtn();
            }
        });
    }

    /**
     * 初始化控件，设置监听等
     */
    private void initView(View view) {
        mScrollView = (ScrollView) view.findViewById(R.id.sview);
        mOrderView = (GridView) view.findViewById(R.id.qd_phone_orders);
        mTelEt = (EditText) view.findViewById(R.id.qd_phone_pay_tel_et);
        mTelDelView = (ImageView) view.findViewById(R.id.qd_phone_pay_tel_X);
        mMsgCodeEt = (EditText) view.findViewById(R.id.qd_phone_pay_code_et);
        mMsgSendTv = (TextView) view.findViewById(R.id.qd_phone_pay_code_sub);
        mSubmitTv = (TextView) view.findViewById(R.id.txt_phone_submit);

        mTelDelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires the phone watcher, which hides this X and refreshes the
                // send-code button. updateSubmitTv("") then only recomputes pay clickability and
                // keeps the label.
                updateTelEditText("");

                updateSubmitTv("");
            }
        });

        mMsgSendTv.setOnClickListener(new View.OnClickListener() {//获取验证码
            @Override
            public void onClick(View v) {
                //发送验证码
                mPresenter.sendVerifyCode(mQiDouInfo, mSelectedQiDouProduct, mTelEt.getText().toString());
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {//确认支付按钮点击
            @Override
            public void onClick(View v) {
                //充值
                mPresenter.doPay(mSelectedQiDouProduct, mMsgCodeEt.getText().toString());
                // The pingback is sent after doPay regardless of whether the presenter accepted
                // the input.
                sendClickPayPingback();
            }
        });

        //手机号编辑框文本变化监听
        mTelEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(mTelEt.getText().toString())) {
                    mTelDelView.setVisibility(View.VISIBLE);
                } else {
                    mTelDelView.setVisibility(View.GONE);
                }

                // During a countdown the button stays disabled. Otherwise its clickability follows
                // whether the number is empty.
                if (!mClockTimer.isOnTiming()) {
                    showSendVerifyCodeBtn();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码编辑框文本变化监听
        mMsgCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text means only the pay button's clickability is recomputed from the code
                // field, leaving the price label as it is.
                updateSubmitTv("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTelEt.setOnFocusChangeListener(mTextFocusChangeListener);
        mMsgCodeEt.setOnFocusChangeListener(mTextFocusChangeListener);


        mQiDouOrderApdater = new QiDouOrderAdapter(mActivity);

        mQiDouOrderApdater.setAdapterType("qidou");

        mQiDouOrderApdater.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onOverLimitMax() {
            }

            @Override
            public void onQiDouOrderSelected(QiDouProduct selectProduct) {
                QiDouTelPayFragment.this.onQiDouOrderSelected(selectProduct);
                sendChooseProductPingback();
            }
        });

        mOrderView.setAdapter(mQiDouOrderApdater);

        // Content stays hidden and both buttons inert until product data arrives.
        // showSendVerifyCodeBtn then re-derives send-code clickability, which is false while the
        // number is empty.
        mScrollView.setVisibility(View.GONE);

        mSubmitTv.setClickable(false);

        mMsgSendTv.setClickable(false);

        showSendVerifyCodeBtn();//刷新发送验证码的ui

        // Shows the plain pay label, without a price, before any product is selected.
        updateSubmitTv(getString(R.string.p_vip_pay));//刷新确认支付ui

    }

    /**
     * 显示当前商品信息
     *
     * @param info
     */
    @Override
    public void updateQiDouView(QiDouInfo info) {
        // Fields are stored before the isUISafe check, so the limits and percentage are current
        // even when the view cannot be redrawn now.
        mQiDouInfo = info;
        mLimitMin = getLimitMin(info);
        mLimitMax = getLimitMax(info);
        updatePrecent(info);

        if (!isUISafe()) {
            return;
        }

        // A null info, null list or empty list shows the retry view instead of the grid.
        if (null == mQiDouInfo || null == mQiDouInfo.qidous || mQiDouInfo.qidous.isEmpty()) {

            showReLoadView();

        } else {

            showCurrentView(true);

            updateQiDouOrders(info.qidous);

            // Re-applies the selection picked in updateQiDouOrders so the pay button shows its
            // price.
            onQiDouOrderSelected(mSelectedQiDouProduct);//更新支付信息
        }
    }

    private void updatePrecent(QiDouInfo info) {
        try {
            if (null == info || null == info.qdPayTypes || info.qdPayTypes.isEmpty()) {
                mPrecent = DEFAULT_PRECENT;
            } else {
                // Without pay types the default 50 is used. Otherwise the first ratio is scaled to
                // a percentage, e.g. 0.8 gives 80. An exception leaves the previous value in
                // place.
                mPrecent = info.qdPayTypes.get(0).exchargeRatio * 100;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入支付结果页或者返回
     */
    @Override
    public void toPayResultView(QDTelPayConfirmResult cashierResult) {

        if (null != cashierResult) {

            // A result opens the recharge result fragment with the launch URI string. A null
            // result finishes the activity with RESULT_OK and a PAY_RESULT_STATE extra instead.
            replaceContainerFragmemt(QiDouRechargeResultFragment.newInstance(cashierResult.generateCashierResult(), mUri.toString()), true);

        } else if (mActivity != null) {

            Intent intent = new Intent();

            intent.putExtra("PAY_RESULT_STATE", 620002);

            mActivity.setResult(Activity.RESULT_OK, intent);

            mActivity.finish();

        }

    }

    /**
     * 所选商品信息改变
     */
    private void onQiDouOrderSelected(QiDouProduct selectProduct) {

        mSelectedQiDouProduct = selectProduct;

        // A null selection shows the bare label. Otherwise qdFormat turns the product amount and
        // current percentage into a price, which is appended after the label and followed by the
        // currency string.
        if (null == selectProduct) {

            updateSubmitTv(getString(R.string.p_vip_pay));

        } else {

            String curPrice = QiDouPriceTools.qdFormat(selectProduct.amount, mPrecent);

            String txt = getString(R.string.p_vip_pay) + ": " + curPrice + getString(R.string.p_rmb_yuan);

            updateSubmitTv(txt);
        }
    }

    /**
     * 开启定时器刷新验证码发送的时间
     */
    @Override
    public void restartTimer() {
        mClockTimer.restartTimer();
    }

    private void updateTelEditText(String tel) {
        // Null and empty input both clear the field.
        String newTel = "";

        if (!TextUtils.isEmpty(tel)) {
            newTel = tel;
        }

        mTelEt.setText(newTel);
    }

    private void showSendVerifyCodeBtn() {

        if (!isUISafe()) {
            return;
        }

        //电话号码非空时验证码发送文本可点击
        mMsgSendTv.setClickable(!TextUtils.isEmpty(mTelEt.getText().toString()));
        //改变文本的颜色和内容
        mMsgSendTv.setSelected(true);
        mMsgSendTv.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
        mMsgSendTv.setText(getString(R.string.p_pay_sms_getcode));
    }

    private void showVerifyCodeTime(long time) {

        if (!isUISafe()) {
            return;
        }

        //倒计时展示时，验证码发送文本处于不可点击状态
        mMsgSendTv.setClickable(false);
        //改变文本的颜色和内容
        mMsgSendTv.setSelected(false);
        mMsgSendTv.setTextColor(getResources().getColor(R.color.p_color_999999));
        // Milliseconds are truncated to whole seconds, so a tick of 45 900 ms shows 45.
        mMsgSendTv.setText(getString(R.string.p_pay_sms_dec_time, String.valueOf(time / 1000)));
    }

    public void updateSubmitTv(String txt) {
        //验证码非空时确认支付可点击
        Boolean clickAble = !TextUtils.isEmpty(mMsgCodeEt.getText().toString());
        mSubmitTv.setClickable(clickAble);
        if (!TextUtils.isEmpty(txt)) {
            mSubmitTv.setText(txt);
        }
    }

    private View.OnFocusChangeListener mTextFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Runs 500 ms after a field gains focus. scrollToBottom rechecks isUISafe, since
                // the view may be gone by then.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 500);
            }
        }
    };

    public void scrollToBottom() {
        if (null != mScrollView && isUISafe()) {
            // ScrollView clamps the target to its scroll range, so any height from
            // BaseCoreUtil.getHeight at or beyond the content's end lands at the bottom.
            mScrollView.scrollTo(0, BaseCoreUtil.getHeight(mActivity));
        }
    }

    @Override
    public void showLoading() {
        showDefaultLoading(getString(R.string.loading_data));
    }

    @Override
    public void showReLoadView() {
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重试按钮被点击，再次请求数据
                mPresenter.updateQiDouOrderInfo(mUri);
            }
        });
    }

    @Override
    public void close() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Fires on every stop, so the leave event can be sent more than once if the fragment is
        // stopped and resumed.
        sendCashierClosePingback();
    }

    @Override
    public void onDestroyView() {
        // The countdown belongs to this view: it stops here, and a tick already queued finds no
        // listener.
        if (null != mClockTimer) {
            mClockTimer.stopTimer();
            mClockTimer.setClockListener(null);
        }
        super.onDestroyView();
    }

    public int getLimitMax(QiDouInfo info) {
        //默认最大值是100W
        int limitMax = 1000000;
        if (null != info) {
            // Integer division truncates, and a result of 0 or less keeps the default. E.g.
            // maxLimit 50 000 gives 500, while maxLimit 99 gives 0, so 1 000 000 stays.
            int max = info.maxLimit / 100;
            if (max > 0) {
                limitMax = max;
            }
        }
        return limitMax;
    }

    public int getLimitMin(QiDouInfo info) {
        //默认最小值是1
        int limitMin = 1;
        if (null != info) {
            // Same rule as getLimitMax: minLimit 250 gives 2, while minLimit 50 gives 0, so the
            // default 1 stays.
            int min = info.minLimit / 100;
            if (min > 0) {
                limitMin = min;
            }
        }
        return limitMin;
    }

    protected void updateQiDouOrders(ArrayList<QiDouProduct> qidous) {

        mQiDouOrderApdater.setLimit(mLimitMin, mLimitMax);

        // Runs before setSelectedOrder, so on first load the adapter is handed the default pick
        // rather than null.
        initSelectedOrder();

        mQiDouOrderApdater.setPrecent(mPrecent);

        mQiDouOrderApdater.updateData(qidous);

        mQiDouOrderApdater.setSelectedOrder(mSelectedQiDouProduct);
    }

    private void initSelectedOrder() {
        // Keeps an existing selection across reloads. Otherwise it takes the first product whose
        // checked is "1", falling back to the first in the list. It is reached only after
        // updateQiDouView found the list non-empty.
        if (null == mSelectedQiDouProduct) {

            for (QiDouProduct qidou : mQiDouInfo.qidous) {
                if ("1".equals(qidou.checked)) {
                    mSelectedQiDouProduct = qidou;
                    break;
                }
            }

            if (null == mSelectedQiDouProduct && null != mQiDouInfo.qidous && !mQiDouInfo.qidous.isEmpty()) {
                mSelectedQiDouProduct = mQiDouInfo.qidous.get(0);
            }
        }
    }


    private void sendChooseProductPingback() {
        // Sends the product-choice event on every grid selection, without the tracking values that
        // initData parsed.
        PayPingbackHelper.add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("block", "product_display")
                .send();
    }

    private void sendClickPayPingback() {
        // Sends the pay-click event with the tracking values from initData, which are null when
        // the launch URI had another scheme.
        PayPingbackHelper.add("t", "20").add("rpage", "qidou_cashier_telephone")
                .add("block", "go_pay")
                .add("rseat", "go_pay")
                .add("bzid", mPartner)
                .add("s2", mRpage)
                .add("s3", mBlock)
                .add("s4", mRseat)
                .send();
    }

    private void sendCashierClosePingback() {
        // Sends the leave event with the inherited rtime value.
        PayPingbackHelper.add("t", "22").add("rpage", "qidou_cashier_telephone_out")
                .add("rtime", Long.toString(rtime))//rpage页面停留时长
                .send();
    }
}
