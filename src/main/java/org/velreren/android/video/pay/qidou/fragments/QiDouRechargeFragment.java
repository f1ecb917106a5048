/*
 * A fragment that runs a recharge screen: a login prompt for signed-out users, or a pay layout
 * with a product grid, a list of pay methods, the balance, tips and an optional phone-pay entry.
 * onViewCreated reads the RechargeInfo and uri from the arguments, builds the views, and asks
 * QiDouRechargePresenter to load data for the uri; results come back through the IView methods
 * here, mainly updateRechargeView. Two pieces of state drive submission: mSelectedQiDouProduct,
 * set from the adapter callback, and uPayType, copied from the tag on the submit button. doSubmit
 * checks both, the wallet balance and the amount bounds before calling doPayTask. Private helpers
 * send tracking events through PayPingbackHelper at show, choice, pay and close.
 */
package org.velreren.android.video.pay.qidou.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import org.velreren.android.video.basepay.pingback.PayPingbackHelper;
import org.velreren.android.video.basepay.toast.PayToast;
import org.velreren.android.video.basepay.user.UserInfoTools;
import org.velreren.android.video.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.common.fragments.CommonPayBaseFragment;
import org.velreren.android.video.pay.paytype.models.PayType;
import org.velreren.android.video.pay.qidou.adapter.QiDouOrderAdapter;
import org.velreren.android.video.pay.qidou.contracts.IQiDouRechargeContract;
import org.velreren.android.video.pay.qidou.models.QiDouProduct;
import org.velreren.android.video.pay.qidou.models.RechargeInfo;
import org.velreren.android.video.pay.qidou.presenters.QiDouRechargePresenter;
import org.velreren.android.video.pay.qidouphone.fragments.QiDouTelPayFragment;
import org.velreren.android.video.pay.tools.QiDouPriceTools;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Also acts as the click listener for the login, submit, balance and phone-pay views.
 */
public class QiDouRechargeFragment extends CommonPayBaseFragment implements View.OnClickListener, IQiDouRechargeContract.IView {

    /**
     * newInstance stores the uri under this key as a string, and initParas reads it back through
     * getUriData.
     */
    private static final String ARG_URI = "urldata";

    /**
     * Only the two-argument newInstance sets this key, so initParas gets a null RechargeInfo when
     * the one-argument factory was used.
     */
    private static final String ARG_RECHARGE_INFO = "arg_recharge_info";

    /**
     * 登录界面布局
     */
    private RelativeLayout loginLayout = null;
    /**
     * 支付界面布局
     */
    private RelativeLayout payLayout = null;
    /**
     * 爱奇豆订单列表
     **/
    private GridView mQyNoneScorllGridView = null;
    /**
     * 爱奇豆订单列表Adapter
     **/
    private QiDouOrderAdapter mQiDouOrderApdater = null;
    /**
     * 充值所需的信息
     **/
    protected RechargeInfo mRechargeInfo = null;
    /**
     * Shows the formatted price of the selected product, set through updatePriceText.
     */
    private TextView qd_pay_txt = null;
    /**
     * Shows rest_balance. It is registered with onClick, but no branch there matches its id.
     */
    private TextView qd_count = null;
    private Uri mUri = null;
    /**
     * The chosen pay method, copied from the submit button's tag by setUserPaytype. It stays null
     * until a row is recommended or clicked, and it survives rebuilds of the method list.
     */
    protected PayType uPayType = null;
    /**
     * One check image per pay-method row, each tagged with its PayType. The list is cleared and
     * refilled on each rebuild, and upDateSelectedPayMethod walks it to move the check mark.
     */
    private ArrayList<ImageView> payMethodItems = new ArrayList<ImageView>();
    /**
     * Auto-renew layouts, filled in step with payMethodItems and tagged the same way.
     */
    private ArrayList<LinearLayout> payMethodAN = new ArrayList<LinearLayout>();
    private TextView submitBtn = null;
    //钱包余额
    private String walletBalance = "";
    /**
     * Limits in the units shown to the user: rechargeLimit divided by 100 by getLimitMax and
     * getLimitMin. They are passed to the adapter and read back by MyHandler.
     */
    private int mLimitMax;
    private int mLimitMin;
    /**
     * Built during field initialisation through the overridable generateHandler, so it exists
     * before any lifecycle method runs.
     */
    private MyHandler handler = generateHandler();

    protected View qd_phone_pay_tv;

    /**
     * 已选择的爱奇豆商品
     */
    private QiDouProduct mSelectedQiDouProduct;
    /**
     * Created only when null, so one presenter is reused if the view is created again for the same
     * fragment instance.
     */
    private QiDouRechargePresenter mPresenter;

    /**
     * uri must be non-null, because toString is called on it. No RechargeInfo is stored, so limits
     * fall back to defaults until the presenter answers.
     */
    public static QiDouRechargeFragment newInstance(Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri.toString());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also passes a RechargeInfo, so the limits are known from the arguments before the first load
     * finishes.
     */
    public static QiDouRechargeFragment newInstance(RechargeInfo rechargeInfo, Uri uri) {
        QiDouRechargeFragment fragment = new QiDouRechargeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URI, uri.toString());
        args.putSerializable(ARG_RECHARGE_INFO, rechargeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.qd_pay_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParas must set mUri and the limits, and initView must build the views, before the
        // presenter call: the results are written into those views.
        initParas();
        initView(view);
        setTopTitle(getString(R.string.p_qd_title));
        if (mPresenter == null) {
            mPresenter = new QiDouRechargePresenter(this);
        }
        // Loading is started on every view creation. The outcome arrives through
        // updateRechargeView or showReLoadView.
        mPresenter.updateRechargeInfo(mUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With a null RechargeInfo argument, the limits become 1 and 1000000.
     */
    private void initParas() {
        if (getArguments() != null) {
            mRechargeInfo = (RechargeInfo) getArguments().getSerializable(ARG_RECHARGE_INFO);
            mLimitMin = getLimitMin(mRechargeInfo);
            mLimitMax = getLimitMax(mRechargeInfo);
            mUri = getUriData(getArguments());
            // Only for uris whose scheme equals this literal are the four inherited tracking
            // fields overwritten from query parameters; absent parameters give null.
            if (mUri != null && !TextUtils.isEmpty(mUri.getScheme()) && "iqiyi".equals(mUri.getScheme())) {
                partner = mUri.getQueryParameter("partner");
                rpage = mUri.getQueryParameter("rpage");
                block = mUri.getQueryParameter("block");
                rseat = mUri.getQueryParameter("rseat");
            }
        }
    }

    private void initView(View rootView) {
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.qdloginlayoutview);
        payLayout = (RelativeLayout) rootView.findViewById(R.id.qdpayview);
        mQyNoneScorllGridView = (GridView) rootView.findViewById(R.id.qd_orders);
        // The font is loaded from assets on each view creation and applied to the price and the
        // balance.
        Typeface mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/p_impact_custom.ttf");
        qd_pay_txt = ((TextView) rootView.findViewById(R.id.price1));
        qd_pay_txt.setTypeface(mTypeface);
        // INVISIBLE rather than GONE, so these views keep their layout space.
        rootView.findViewById(R.id.devmsg).setVisibility(View.INVISIBLE);
        TextView p2 = (TextView) rootView.findViewById(R.id.price2);
        p2.setVisibility(View.INVISIBLE);
        qd_count = (TextView) rootView.findViewById(R.id.qd_count);
        qd_count.setTypeface(mTypeface);
        qd_count.setOnClickListener(this);
        TextView loginBtn = (TextView) rootView.findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        submitBtn = (TextView) rootView.findViewById(R.id.txt_submit);
        submitBtn.setOnClickListener(this);
        qd_phone_pay_tv = rootView.findViewById(R.id.qd_phone_pay_tv);
        qd_phone_pay_tv.setOnClickListener(this);
        //订单列表配置
        mQiDouOrderApdater = new QiDouOrderAdapter(mActivity);
        mQiDouOrderApdater.setAdapterType("qidou");
        mQiDouOrderApdater.setOnQiDouSelectedCallback(new QiDouOrderAdapter.IOnQiDouSelectedCallback() {
            @Override
            public void onQiDouOrderSelected(QiDouProduct qiDouProduct) {
                mSelectedQiDouProduct = qiDouProduct;
                DebugLog.i("paydev", "onQiDouOrderSelected");
                upDataPayCount(mSelectedQiDouProduct);
            }

            @Override
            public void onOverLimitMax() {
                PayToast.showPayToast(mActivity,
                        mActivity.getString(R.string.p_qd_limit_toast, String.valueOf(mLimitMin), String.valueOf(mLimitMax)));
            }
        });
        mQyNoneScorllGridView.setAdapter(mQiDouOrderApdater);
    }

    @Override
    public void updateRechargeView(RechargeInfo rechargeInfo) {
        mRechargeInfo = rechargeInfo;
        mLimitMax = getLimitMax(mRechargeInfo);
        mLimitMin = getLimitMin(mRechargeInfo);
        if (isUISafe()) {
            if (!UserInfoTools.getUserIsLogin()) {
                showLoginView();
            } else if (rechargeInfo != null && rechargeInfo.amount_list != null && !rechargeInfo.amount_list.isEmpty()) {
                showPayView();
                // Must run before upDataPayCount, because initSelectedOrder chooses the default
                // product inside it; without it the price would show "0".
                updateQiDouOrders(rechargeInfo.amount_list);
                updateQDPayMethodsView(rechargeInfo, true);
                qd_count.setText(mRechargeInfo.rest_balance);
                DebugLog.i("paydev", "updateRechargeView");
                upDataPayCount(mSelectedQiDouProduct);
                updateTipsView(rechargeInfo);
                setPhonePayEntry();
                // Reports the recommended method from channel_list, not uPayType.
                sendShowPingback(getDefaultPayType());
            } else {
                showReLoadView();
            }
        }
    }

    /**
     * 展示爱奇豆，默认方式
     *
     * @param data List<QiDouProduct>
     */
    protected void updateQiDouOrders(ArrayList<QiDouProduct> data) {
        // Limits go in first, then the default selection is picked, then the data is pushed, so
        // setSelectedOrder has a product to highlight.
        mQiDouOrderApdater.setLimit(mLimitMin, mLimitMax);
        initSelectedOrder();
        mQiDouOrderApdater.updateData(data);
        mQiDouOrderApdater.setSelectedOrder(mSelectedQiDouProduct);
    }

    /**
     * 默认选中列表
     **/
    private void initSelectedOrder() {
        // Picks only when nothing is selected, so an earlier choice survives a reload. For
        // example, with [A checked "0", B checked "1"] B is picked; if no product is "1", the
        // first one is picked.
        if (mSelectedQiDouProduct == null && mRechargeInfo != null && mRechargeInfo.amount_list != null && !mRechargeInfo.amount_list.isEmpty()) {
            for (QiDouProduct qdProd : mRechargeInfo.amount_list) {
                if ("1".equals(qdProd.checked)) {
                    mSelectedQiDouProduct = qdProd;
                    break;
                }
            }
            if (mSelectedQiDouProduct == null) {
                mSelectedQiDouProduct = mRechargeInfo.amount_list.get(0);
            }
        }
    }

    /**
     * Hides the pay layout and clears any load-error view, which showReLoadView may have left.
     */
    protected void showLoginView() {
        if (isUISafe()) {
            loginLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            dismissLoadDataExcepitonView();
        }
    }

    protected void showPayView() {
        if (isUISafe()) {
            loginLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
            dismissLoadDataExcepitonView();
        }
    }

    @Override
    public void showReLoadView() {
        // A retry click refetches and hides the error view only when the network is up and mUri is
        // set; otherwise the view stays and the click does nothing.
        showLoadDataExceptionView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseCoreUtil.isNetAvailable(getActivity()) && mUri != null) {
                    mPresenter.updateRechargeInfo(mUri);
                    dismissLoadDataExcepitonView();
                }
            }
        });
    }

    protected void setPhonePayEntry() {
        // Only the value 1 shows the entry. mRechargeInfo is dereferenced, so callers must have
        // loaded it first, as updateRechargeView does.
        qd_phone_pay_tv.setVisibility(mRechargeInfo.show_mobile_recharge == 1 ? View.VISIBLE : View.GONE);
    }

    private void updateTipsView(RechargeInfo rechargeInfo) {
        // The container is found through the activity, not this fragment's root, and cleared
        // first, so repeated updates do not add duplicate tips.
        LinearLayout LinearLayout_tips = (LinearLayout) getActivity().findViewById(R.id.pay_tips_content);
        TextView tips;
        LinearLayout_tips.removeAllViews();
        if (rechargeInfo != null && rechargeInfo.product_description != null) {
            List<String> tipsList = rechargeInfo.product_description;
            for (String tipsStr : tipsList) {
                // Empty strings are skipped and not counted by getChildCount, so the first
                // non-empty tip gets 17dp of top padding and each later one gets 8dp.
                if (!TextUtils.isEmpty(tipsStr)) {
                    tips = (TextView) View.inflate(getActivity(), R.layout.qd_pay_tip_item, null);
                    if (LinearLayout_tips.getChildCount() < 1) {
                        tips.setPadding(0, BaseCoreUtil.dip2px(17), 0, 0);
                    } else {
                        tips.setPadding(0, BaseCoreUtil.dip2px(8), 0, 0);
                    }
                    tips.setText(tipsStr);
                    LinearLayout_tips.addView(tips);
                }
            }
        }
    }

    /**
     * 更新爱奇豆SDK订单支付
     *
     * @param rechargeInfo RechargeInfo 订单信息
     */
    private void updateQDPayMethodsView(RechargeInfo rechargeInfo, boolean isFirst) {
        // Rebuilds the whole method list on each call: a title row, with the banner when
        // non-empty, then one row per PayType in the order returned by PayBaseModel.sort.
        LinearLayout LinearLayout_payth = (LinearLayout) getActivity().findViewById(R.id.page_linear_p2);
        LinearLayout_payth.removeAllViews();
        RelativeLayout titleLayout = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_title_commonpay, null);
        TextView txt2 = (TextView) titleLayout.findViewById(R.id.txt_p1);
        txt2.setText(getActivity().getString(R.string.pay_vip_selectpm));
        if (!TextUtils.isEmpty(rechargeInfo.banner)) {
            TextView txt3 = (TextView) titleLayout.findViewById(R.id.txt_p2);
            txt3.setText(rechargeInfo.banner);
            titleLayout.findViewById(R.id.txt_p2).setVisibility(View.VISIBLE);
        } else {
            titleLayout.findViewById(R.id.txt_p2).setVisibility(View.GONE);
        }
        LinearLayout_payth.addView(titleLayout);
        // Ends up as the last row's divider and is hidden after the loop, so no line shows under
        // the final row.
        View dv1 = null;
        List<PayType> payThList = PayBaseModel.sort(rechargeInfo.channel_list);
        payMethodItems.clear();
        payMethodAN.clear();
        for (int i = 0; i < payThList.size(); i++) {
            PayType payTh = payThList.get(i);
            RelativeLayout paythItem = (RelativeLayout) View.inflate(getActivity(), R.layout.p_vip_pmethod_info_item, null);
            LinearLayout autoLayout = (LinearLayout) paythItem.findViewById(R.id.layout_auto_renew);
            dv1 = paythItem.findViewById(R.id.dv1);
            paythItem.setTag(payTh);
            ImageView titleImg = (ImageView) paythItem.findViewById(R.id.img_1);
            // A card method with an icon url gets its image from the url, set as the view tag for
            // ImageLoader; every other method uses a local image from setPayTypeImg.
            if ("CARDPAY".equals(payTh.payType) && !TextUtils.isEmpty(payTh.iconUrl)) {
                titleImg.setTag(payTh.iconUrl);
                ImageLoader.loadImage(titleImg);
            } else {
                setPayTypeImg(payTh.payType, titleImg);
            }
            TextView txt1 = (TextView) paythItem.findViewById(R.id.txt_p1);
            txt1.setText(payTh.name);
            LinearLayout LinearLayout_txt_p_other = (LinearLayout) paythItem.findViewById(R.id.txt_p_other_layout);
            TextView txt_p_other = (TextView) paythItem.findViewById(R.id.txt_p_other);
            // A wallet balance takes priority over the card promotion text. It is formatted with
            // priceFormat and a factor of 100.
            if (!BaseCoreUtil.isEmpty(payTh.wallet_balance)) {
                walletBalance = payTh.wallet_balance;
                txt_p_other.setText(" " + QiDouPriceTools.priceFormat(Double.parseDouble(payTh.wallet_balance), 100));
                LinearLayout_txt_p_other.setVisibility(View.VISIBLE);
            } else if ("CARDPAY".equals(payTh.payType) && TextUtils.isEmpty(payTh.cardId)) {
                paythItem.findViewById(R.id.txt_p_other_pre).setVisibility(View.GONE);
                paythItem.findViewById(R.id.txt_p_other_suf).setVisibility(View.GONE);
                txt_p_other.setBackgroundColor(Color.WHITE);
                txt_p_other.setPadding(0, 0, 0, 0);
                txt_p_other.setTextColor(getResources().getColor(R.color.p_color_999999));
                txt_p_other.setText(getString(R.string.p_w_default_promotion));
                LinearLayout_txt_p_other.setVisibility(View.VISIBLE);
            } else {
                LinearLayout_txt_p_other.setVisibility(View.GONE);
            }
            ImageView check = (ImageView) paythItem.findViewById(R.id.txt_p3);
            check.setTag(payTh);
            payMethodItems.add(check);
            autoLayout.setTag(payTh);
            payMethodAN.add(autoLayout);
            // A method chosen earlier is re-checked by matching both payType and cardId. With no
            // earlier choice, each row recommended as "1" is checked and stored in turn, so if
            // several are recommended, the last one becomes uPayType.
            if (uPayType != null) {
                if (uPayType.payType.equals(payTh.payType) && uPayType.cardId.equals(payTh.cardId)) {
                    setCheckImage(true, check);
                    setCurSelectedPayType(payTh);
                } else {
                    setCheckImage(false, check);
                }
            } else {
                if ("1".equals(payTh.recommend)) {
                    setCheckImage(true, check);
                    setCurSelectedPayType(payTh);
                } else {
                    setCheckImage(false, check);
                }
            }
            paythItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's tag is its PayType. The pingback gets the 1-based row position
                    // from upDateSelectedPayMethod.
                    if (v.getTag() != null && v.getTag() instanceof PayType) {
                        PayToast.showDebugToast(getActivity(), " " + ((PayType) v.getTag()).payType);
                        int index = upDateSelectedPayMethod((PayType) v.getTag());
                        setCurSelectedPayType((PayType) v.getTag());
                        sendChoosePaytypePingback(getClickePayType((PayType) v.getTag()), String.valueOf(index));
                    }
                }
            });
            LinearLayout_payth.addView(paythItem);
        }
        if (dv1 != null) {
            dv1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The submit button's tag is where the selection is kept; with no button, nothing is stored
     * and uPayType keeps its old value.
     */
    private void setCurSelectedPayType(PayType payType) {
        if (submitBtn != null) {
            submitBtn.setTag(payType);
            setUserPaytype();
        }
    }

    /**
     * Any exception while reading the tag resets uPayType to null, so doSubmit then shows the
     * pick-a-method toast.
     */
    private void setUserPaytype() {
        try {
            if (submitBtn != null) {
                if (submitBtn.getTag() != null && submitBtn.getTag() instanceof PayType) {
                    uPayType = (PayType) submitBtn.getTag();
                }
            }
        } catch (Exception ex) {
            uPayType = null;
        }
    }

    /**
     * 单选处理函数
     *
     * @param payType PayType 当前点击的支付方式
     * @return 当前点击方式的 index 为找不到为 0
     */
    private int upDateSelectedPayMethod(PayType payType) {
        // Returns the 1-based position of the matching row, or 0 if none matches. For example,
        // clicking the third row returns 3 and unchecks all others.
        int pos = 0;
        if (payMethodItems != null && payType != null) {
            for (int i = 0; i < payMethodItems.size(); i++) {
                ImageView check = payMethodItems.get(i);
                PayType paytype2 = (PayType) check.getTag();
                if (payType.payType.equals(paytype2.payType) && payType.cardId.equals(paytype2.cardId)) {
                    setCheckImage(true, check);
                    pos = i + 1;
                } else {
                    setCheckImage(false, check);
                }
            }
        }
        return pos;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        } else if (v.getId() == R.id.loginBtn) {
            if (getActivity() != null) {
                // Starts login with this fragment as the result receiver; onActivityResult then
                // hides the loading view.
                UserLoginTools.loginWithReqCodeByActionID(this, getActivity().getPackageName(), 1, "", "", "wd_money", "216", -1);
            }
        } else if (v.getId() == R.id.txt_submit) {
            doSubmit();
        } else if (v.getId() == R.id.qd_phone_pay_tv) {
            toQiDouPhonePayFragment();
            sendGoTelPingback();
        }
    }

    private void toQiDouPhonePayFragment() {
        // Opens the phone-pay fragment for the same uri in place of this one.
        replaceContainerFragmemt(QiDouTelPayFragment.newInstance(mUri), true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The checks run in order: pay method and product (each with a toast), then the recharge info,
     * then the amount parse (-1 on failure), then the wallet balance, and finally the bounds.
     */
    private void doSubmit() {
        if (isPayTypeInvalid()) return;
        if (mSelectedQiDouProduct == null) {
            return;
        }
        if (mRechargeInfo == null) {
            return;
        }

        int iMoney = -1;
        try {
            iMoney = Integer.parseInt(mSelectedQiDouProduct.amount);
        } catch (Exception localException) {
            iMoney = -1;
        }
        if (isBalanceEnough(iMoney)) {
            return;
        }
        // The bounds are the raw rechargeLimit values, while the toast shows the handler's limits
        // divided by 100. With the default bounds of 100 to 100000000, an amount of "500" is paid,
        // while "50" or an unparseable amount (-1) shows the toast.
        if (iMoney >= getLowerBounds() && iMoney <= getUpperBounds() && uPayType != null) {
            doPayTask(uPayType.payType, mSelectedQiDouProduct.amount, uPayType.cardId);
            sendClickPayPingback(getClickePayType(uPayType));
        } else {
            PayToast.showPayToast(getActivity(), getString(R.string.p_qd_inputerror1) + handler.getLimitMin()
                    + getString(R.string.p_qd_inputerror2) + handler.getLimitMax() + getString(R.string.p_qd_inputerror3));
        }
    }

    /**
     * Returns true to stop the submit when the wallet method is chosen and the balance is below
     * the amount. For example, a balance of "300" against 500 shows the insufficient-balance
     * toast; an unparseable balance counts as -1 and blocks any non-negative amount.
     */
    private boolean isBalanceEnough(int iMoney) {
        //校验钱包余额是否足够
        if (uPayType != null && uPayType.payType.equals("IQIYIWALLET")) {
            int qimo_remaining_money = -1;
            try {
                qimo_remaining_money = Integer.parseInt(walletBalance);
            } catch (Exception localException) {
                qimo_remaining_money = -1;
            }
            if (qimo_remaining_money < iMoney) {
                PayToast.showPayToast(getActivity(), getString(R.string.p_qd_wallet_insufficient_balance));
                return true;
            }
        }
        return false;
    }

    /**
     * The pay method is checked first, so a user with neither a method nor a product sees only the
     * pick-a-method toast.
     */
    private boolean isPayTypeInvalid() {
        boolean result = false;
        if (uPayType == null) {
            PayToast.showPayToast(getActivity(), getString(R.string.p_select_paymethod));
            result = true;
        } else if (mSelectedQiDouProduct == null) {
            //未选中订单
            toastNoOrder();
            result = true;
        }
        return result;
    }

    protected void toastNoOrder() {
        PayToast.showPayToast(getActivity(), getString(R.string.pay_vip_input_amount));
    }

    /**
     * A non-positive or missing maxLimit falls back to 100000000.
     */
    protected int getUpperBounds() {
        if (mRechargeInfo != null && mRechargeInfo.rechargeLimit != null && mRechargeInfo.rechargeLimit.maxLimit > 0) {
            return mRechargeInfo.rechargeLimit.maxLimit;
        }
        return 100000000;
    }

    /**
     * A non-positive or missing minLimit falls back to 100.
     */
    protected int getLowerBounds() {
        if (mRechargeInfo != null && mRechargeInfo.rechargeLimit != null && mRechargeInfo.rechargeLimit.minLimit > 0) {
            return mRechargeInfo.rechargeLimit.minLimit;
        }
        return 100;
    }

    @Override
    public void showLoading() {
        // Uses the inherited default loading view; onActivityResult is the only place here that
        // dismisses it.
        showDefaultLoading();
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Called from a field initialiser, so an override runs before the overriding subclass's own
     * fields are initialised.
     */
    protected MyHandler generateHandler() {
        return new MyHandler(this);
    }

    /**
     * A non-null product with an empty amount is stored, but the price text is left unchanged. An
     * amount that formats to empty clears the selection and shows a grey "0". Every call resets
     * the button text and sends the product pingback, including the call from updateRechargeView.
     */
    private void upDataPayCount(QiDouProduct qiDou) {

        if (qiDou != null) {
            mSelectedQiDouProduct = qiDou;
            if (!TextUtils.isEmpty(mSelectedQiDouProduct.amount)) {
                String priceStr = getPayText(mSelectedQiDouProduct.amount);
                if (!TextUtils.isEmpty(priceStr)) {
                    qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_FF7E00));
                    updatePriceText(qd_pay_txt, priceStr);
                } else {
                    mSelectedQiDouProduct = null;
                    qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
                    updatePriceText(qd_pay_txt, "0");
                }
            }
        } else {
            mSelectedQiDouProduct = null;
            qd_pay_txt.setTextColor(getResources().getColor(R.color.p_color_C8C8C8));
            updatePriceText(qd_pay_txt, "0");
        }
        if (submitBtn != null) {
            submitBtn.setText(getActivity().getString(R.string.pay_vip_paynow_nor));
        }
        sendChooseProductPingback();
    }

    /**
     * Uses integer division: a maxLimit of 50000 gives 500, while 50 gives 0 and falls back to
     * 1000000.
     */
    public int getLimitMax(RechargeInfo qdInfo) {
        if (qdInfo != null && qdInfo.rechargeLimit != null) {
            int value = qdInfo.rechargeLimit.maxLimit / 100;
            return value > 0 ? value : 1000000;
        } else {
            return 1000000;
        }
    }

    /**
     * A minLimit of 250 gives 2, and 99 gives 0, which falls back to 1.
     */
    public int getLimitMin(RechargeInfo qdInfo) {
        if (qdInfo != null && qdInfo.rechargeLimit != null) {
            int value = qdInfo.rechargeLimit.minLimit / 100;
            return value > 0 ? value : 1;
        } else {
            return 1;
        }
    }

    /**
     * The unit string is appended, and only the final character gets the 12dp size and the 333333
     * colour. For "5" this styles the last character of the unit, not the digit.
     */
    private void updatePriceText(TextView textView, String text) {
        DebugLog.i("qi dou paydev", text);
        text += getString(R.string.p_qd_unit_yuan);
        char[] chars = text.toCharArray();
        Spannable spannableString = new SpannableString(text);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(BaseCoreUtil.dip2px(12));
        spannableString.setSpan(sizeSpan, chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.p_color_333333));
        spannableString.setSpan(colorSpan, chars.length - 1, chars.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    /**
     * An empty result here makes upDataPayCount drop the selection.
     */
    protected String getPayText(String text) {
        return QiDouPriceTools.qdFormat(text);
    }

    /**
     * A static nested class, so it reaches the fragment only through ref(). When ref() returns
     * null, it uses the same defaults as getLimitMax and getLimitMin.
     */
    public static class MyHandler extends PayHandler<QiDouRechargeFragment> {

        MyHandler(QiDouRechargeFragment reference) {
            super(reference);
        }

        @Override
        public int getLimitMax() {
            QiDouRechargeFragment sucPayFrag = ref();
            if (sucPayFrag == null) {
                return 1000000;
            } else {
                return sucPayFrag.mLimitMax;
            }
        }

        @Override
        public int getLimitMin() {
            QiDouRechargeFragment sucPayFrag = ref();
            if (sucPayFrag == null) {
                return 1;
            } else {
                return sucPayFrag.mLimitMin;
            }
        }

        public void modifyUI(TextView aPayText, TextView bPayText) {
        }

        /**
         * Returns the amount unchanged.
         */
        public String getAmount(String amount) {
            return amount;
        }
    }

    /**
     * The argument is ignored; the presenter is created in onViewCreated instead.
     */
    @Override
    public void setPresenter(IQiDouRechargeContract.IPresenter presenter) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the loading view after any result, including the return from login.
        dismissLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The adapter is created in initView, so this is guarded so that onPause still
            // completes if the adapter call throws.
            mQiDouOrderApdater.setShowDefaultValue(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected MyHandler getHandler() {
        // Returns the same instance that generateHandler built during construction.
        return handler;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sent on every stop, including when the app only goes to the background, not only when
        // the cashier closes.
        sendCashierClosePingback();
    }

    private void sendShowPingback(String pay_type) {
        // Each helper chains key-value pairs and ends with send(). The bzid and s2 to s4 values
        // come from initParas and are null when the uri lacked them.
        PayPingbackHelper.add("t", "22").add("rpage", "qidou_cashier")
                .add("bzid", partner).add("pay_type", pay_type)
                .add("rtime", Long.toString(rtime)).add("s2", rpage)
                .add("s3", block).add("s4", rseat).send();
    }

    private void sendClickPayPingback(String pay_type) {
        PayPingbackHelper.add("t", "20").add("rpage", "qidou_cashier")
                .add("block", "go_pay").add("rseat", "go_pay")
                .add("bzid", partner).add("pay_type", pay_type)
                .add("s2", rpage).add("s3", block).add("s4", rseat).send();
    }

    private void sendChoosePaytypePingback(String pay_type, String index) {
        PayPingbackHelper.add("t", "20").add("rpage", "qidou_cashier")
                .add("block", "pay_type").add("rseat", pay_type).add("mcnt", index).send();
    }


    private void sendGoTelPingback() {
        PayPingbackHelper.add("t", "21").add("rpage", "qidou_cashier")
                .add("block", "pay_type").add("rseat", "MOBILEFEE").send();
    }

    private void sendChooseProductPingback() {
        PayPingbackHelper.add("t", "20").add("rpage", "qidou_cashier")
                .add("block", "product_display").send();
    }

    private void sendCashierClosePingback() {
        PayPingbackHelper.add("t", "22").add("rpage", "qidou_cashier_out")
                .add("rtime", Long.toString(rtime)).send();
    }

    /**
     * Returns the first recommended method. A card method maps to "new_cardpay" or
     * "binded_cardpay" depending on whether it has a cardId, and "" is returned when nothing is
     * recommended.
     */
    private String getDefaultPayType() {
        if (mRechargeInfo != null && mRechargeInfo.channel_list != null
                && mRechargeInfo.channel_list.size() > 0) {
            for (PayType payType : mRechargeInfo.channel_list) {
                if ("1".equals(payType.recommend)) {
                    if ("CARDPAY".equals(payType.payType)) {
                        return TextUtils.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                    }
                    return payType.payType;
                }
            }
        }
        return "";
    }

    /**
     * Matches by payType only and takes the first match, but the clicked type's own cardId decides
     * the card label. For example, clicking a card method with a cardId gives "binded_cardpay"
     * even if an earlier card entry has none.
     */
    private String getClickePayType(PayType payType) {
        if (mRechargeInfo != null && mRechargeInfo.channel_list != null
                && mRechargeInfo.channel_list.size() > 0) {
            for (PayType payType2 : mRechargeInfo.channel_list) {
                if (payType2.payType.equals(payType.payType)) {
                    if ("CARDPAY".equals(payType2.payType)) {
                        return TextUtils.isEmpty(payType.cardId) ? "new_cardpay" : "binded_cardpay";
                    }
                    return payType2.payType;
                }
            }
        }
        return "";
    }
}
