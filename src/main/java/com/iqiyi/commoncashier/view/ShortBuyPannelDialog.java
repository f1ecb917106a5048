/*
 * Shows a bottom sheet that lets the user pick a suite from a grid and a payment method from a
 * list, then hands a filled ShortPayOrder to the host through BuyPannelCallback. setProgramData
 * must be called first: it stores the program data and order, then bindData fills both lists,
 * selectSuite applies the chosen suite to the title, description, button, corner badge and top
 * banner, and startCountDown runs the marketing timer. User taps feed back into selectSuite and
 * setSelectedPayTypeMethod, which both flip selection flags on the shared bean lists. Closing goes
 * through a retain dialog before the host's onClose runs, and the countdown's end asks the host to
 * refresh.
 */
package com.iqiyi.commoncashier.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.pingback.PayStatistics;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.adapter.ShortPayGridItemAdapter;
import com.iqiyi.commoncashier.adapter.ShortPayTypeItemAdapter;
import com.iqiyi.commoncashier.model.ShortProgramData;
import com.iqiyi.commoncashier.model.ShortRetainPeriod;
import com.iqiyi.payment.model.ShortPayOrder;

import com.iqiyi.commoncashier.request.CashierRequests;

import com.iqiyi.commoncashier.utils.BackgroundUtil;
import com.iqiyi.commoncashier.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.VipInfoUtils;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;

import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;

import com.iqiyi.commoncashier.dialog.RetainDialogUtils;

import com.iqiyi.commoncashier.contract.CloseCallback;

import com.velreren.net.adapter.INetworkCallback;

/**
 * Every constructor inflates the same layout, so views built from code or XML get the same tree;
 * the content area stays hidden until showPanel runs.
 */
public class ShortBuyPannelDialog extends RelativeLayout {
    /**
     * Used only as the context for starting login when a logged-out user taps pay, so
     * setBuyActivity must be called before that can happen.
     */
    private Activity buyActivity;
    private RelativeLayout contentLayout;
    //顶图和标题
    private RelativeLayout topLayout;
    private ImageView topImage;
    private TextView topTitle;
    //根布局
    private View rootView;
    //集合标题
    private TextView titleView;
    //集合说明
    private TextView descView;
    //网格列表
    private GridLayoutManager gridLayoutManager;
    private ShortPayGridItemAdapter gridAdapter;
    //支付类型
    private ShortPayTypeItemAdapter typeAdapter;
    //支付按钮
    private TextView payButton;
    //角标
    private TextView popView;
    //支付所需数据
    private ShortPayOrder payParams;
    /**
     * Set together with payParams in setProgramData; the binding and selection methods read
     * programData.data without null checks, so they rely on that call having run.
     */
    private ShortProgramData programData;
    /**
     * Filled asynchronously by fetchRetainPeriod; close passes whatever is held at that moment,
     * which is null until the first response arrives.
     */
    private ShortRetainPeriod retainPeriod;
    /**
     * Recomputed by selectSuite; the pay button and the corner text do nothing while it is null.
     */
    private ShortProgramData.SuiteInfoBean selectedSuite;
    /**
     * At most one timer is live, because startCountDown cancels the previous one before creating
     * another.
     */
    private CountDownTimer countDownTimer;
    private BuyPannelCallback buyPannelCallback;
    //支付操作
    //1 --微信   2--支付宝
    private int payType = 1;
    private Context hostContext;
    /**
     * Initialised to true in initView; setProgramData only slides the panel in and fetches the
     * retain policy while it is true.
     */
    public boolean shouldShow;
    /**
     * Holds the user's last grid tap so a later bindData keeps that choice; -1 means "use the
     * server's default", and the countdown's onFinish resets it to -1.
     */
    public int selectedIndex = -1;//默认选中项

    /**
     * hostContext is stored before initView because initView uses it for dp conversion and for the
     * layout managers.
     */
    public ShortBuyPannelDialog(Context context) {
        super(context);
        this.hostContext = context;
        initView();
    }

    public ShortBuyPannelDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        initView();
    }

    public ShortBuyPannelDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.hostContext = context;
        initView();
    }

    /**
     * Host hooks. onPay gets the filled ShortPayOrder, onSuiteChanged fires on every selection
     * including the initial one, onClose fires after the retain dialog, and onRefresh fires when
     * the marketing countdown ends.
     */
    public interface BuyPannelCallback {
        void onPay(ShortPayOrder params);

        void onSuiteChanged(ShortPayOrder params);

        void onClose();

        void onRefresh();
    }

    /**
     * Returns the first bean whose isSelected flag is set, or null when there is no adapter, no
     * list, or no flagged item.
     */
    private ShortProgramData.SuiteInfoBean getSelectedItem() {
        if (gridAdapter == null) {
            return null;
        }
        List<ShortProgramData.SuiteInfoBean> list = gridAdapter.getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ShortProgramData.SuiteInfoBean infoBean : list) {
            if (infoBean.isSelected) {
                return infoBean;
            }
        }
        return null;
    }

    private void submitPayInfo(ShortProgramData.SuiteInfoBean infoBean) {
        // Any value other than 2 maps to WECHAT_PAY, so a server-supplied payType outside 1 and 2
        // is sent as WeChat.
        payParams.payType = payType == 2 ? "ALIPAY" : "WECHAT_PAY";
        payParams.amount = String.valueOf(infoBean.price);
        payParams.quota = infoBean.quota;
        payParams.suiteType = infoBean.suiteType;
        // Copies the suite's quota, type and unlock count onto the shared order object, which the
        // host receives by reference in onPay.
        payParams.unlockVideoCount = infoBean.unlockVideoCnt;
        List<ShortProgramData.StartUnlockVideoInfoBean> list = infoBean.unlockVideoInfos;
        if (list != null && !list.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ShortProgramData.StartUnlockVideoInfoBean videoInfo : list) {
                stringBuilder.append(videoInfo.videoQipuId).append(",");
            }
            // Drops the trailing comma, so ids a and b become "a,b". If the suite has no videos,
            // unlockVideoIds is cleared to an empty string.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            payParams.unlockVideoIds = stringBuilder.toString();
        } else {
            payParams.unlockVideoIds = "";
        }
        // The order is passed to onPay only after every field above has been written.
        if (buyPannelCallback != null) {
            buyPannelCallback.onPay(payParams);
        }
    }

    private void initView() {
        shouldShow = true;

        // Passing this as the root attaches the inflated layout directly under this view, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_short_buy_pannel_dialog, this);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_rl);
        // Hidden until showPanel, which also sets the start offset for the slide-in.
        contentLayout.setVisibility(View.GONE);
        ImageView closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        BackgroundUtil.clipToRound(closeView, BaseCoreUtil.dip2px(hostContext, 16));
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);

        //顶图和标题
        //设置指定高度
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_rl);
        RelativeLayout.LayoutParams topRL = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        // The banner height follows the screen width, e.g. a 1080 px wide screen gives (int)(1080
        // * 0.315) = 340 px; the image below uses the same height so it fills the banner.
        int height = (int) (BaseCoreUtil.getScreenWidth(getContext()) * 0.315);
        topRL.height = height;
        topLayout.setLayoutParams(topRL);

        topImage = (ImageView) rootView.findViewById(R.id.top_img);
        RelativeLayout.LayoutParams topImageRL = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        topImageRL.height = height;
        topImage.setLayoutParams(topImageRL);
        topTitle = (TextView) rootView.findViewById(R.id.top_title);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_grid);
        // Starts with two columns; bindData switches to one column when only one suite is
        // returned.
        gridLayoutManager = new GridLayoutManager(hostContext, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Total horizontal gap between neighbouring columns and vertical gap between rows, in
        // pixels.
        final int itemSpacing = BaseCoreUtil.dip2px(hostContext, 8);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (gridLayoutManager == null) {
                    return;
                }
                //列数
                int adapterItemCount = gridLayoutManager.getSpanCount();
                if (adapterItemCount == 1) {
                    //单列　跳过　由默认样式处理
                    return;
                }
                //RecyclerView里面适配器的position
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                //所在列
                int column = childAdapterPosition % adapterItemCount;
                //左边距离
                outRect.left = column * itemSpacing / adapterItemCount;
                //右边距离
                outRect.right = itemSpacing - (column + 1) * itemSpacing / adapterItemCount;
                // Positions below the span count are in the first row and get no top gap, so only
                // the gaps between rows are added.
                if (childAdapterPosition >= adapterItemCount) {
                    //非首行　上间距
                    outRect.top = itemSpacing;
                }

            }
        });
        ShortPayGridItemAdapter.ShortPayGridItemClickListener listener = new ShortPayGridItemAdapter.ShortPayGridItemClickListener() {
            @Override
            public void onSuiteClick(int position) {
                // The index is stored before selecting, so a later rebind from setProgramData
                // reapplies the same tap.
                selectedIndex = position;
                selectSuite(position, true);
            }
        };
        gridAdapter = new ShortPayGridItemAdapter(listener);
        recyclerView.setAdapter(gridAdapter);
        //支付方式列表
        RecyclerView payTypeRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        payTypeRecyclerView.setLayoutManager(layoutManager);
        //支付方式的点击监听
        ShortPayTypeItemAdapter.ShortPayTypeItemClickListener itemClickListener = new ShortPayTypeItemAdapter.ShortPayTypeItemClickListener() {
            @Override
            public void onPayTypeClick(int position) {
                //更新选中的方式
                setSelectedPayTypeMethod(position);
            }
        };
        // Tapping a row calls setSelectedPayTypeMethod with that row's index, which reassigns
        // payType and redraws the list.
        typeAdapter = new ShortPayTypeItemAdapter(itemClickListener);
        payTypeRecyclerView.setAdapter(typeAdapter);

        //底部
        payButton = (TextView) rootView.findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens before setProgramData has run or while no suite is selected.
                if (payParams == null || selectedSuite == null) {
                    return;
                }
                if (gridAdapter != null) {
                    // The click statistic is sent before the login check, so it is recorded even
                    // when the tap leads to login instead of payment.
                    PayStatistics.sendPayClick(gridAdapter.isExpanded(), payParams.statSource, payParams.statPage, payParams.statBlock, payParams.statSeat, payParams.statPosition, payParams.statTag, payParams.statExtra, payParams.albumId, payParams.statEntry,
                            selectedSuite.activityInfoBean != null ? selectedSuite.activityInfoBean.activityId : "", selectedSuite.activityInfoBean != null ? selectedSuite.activityInfoBean.activityType : "");
                }
                // When logged in, the order is filled and sent to onPay; otherwise login starts
                // from buyActivity and no order is sent.
                if (AccountState.isLoggedIn()) {
                    submitPayInfo(selectedSuite);
                } else {
                    VipInfoUtils.startLoginWithSource(buyActivity, "Mobile_Casher");
                }
            }
        });

        popView = (TextView) rootView.findViewById(R.id.btn_pop);
        TextView protocolView = (TextView) rootView.findViewById(R.id.tv_protocol);
        protocolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed agreement page in the in-app web view.
                QYPayWebviewBean bean = new QYPayWebviewBean.Builder()
                        .setUrl("https://mp.example/h5/miniPlay/agreement")
                        .build();
                PayBaseInfoUtils.toWebview(hostContext, bean);
            }
        });
    }

    private void updateCornerText() {
        // Does nothing until a suite is selected and the badge view exists.
        if (selectedSuite == null || popView == null) {
            return;
        }
        // A static corner text takes priority; the countdown form is used only when it is empty
        // and a prefix or suffix is present, and otherwise the badge is hidden.
        if (!BaseCoreUtil.isEmpty(selectedSuite.payCornerText)) {
            popView.setVisibility(View.VISIBLE);
            popView.setText(selectedSuite.payCornerText);
        } else {
            if (BaseCoreUtil.isEmpty(selectedSuite.payCornerText) && (!BaseCoreUtil.isEmpty(selectedSuite.payCornerCountDownSecondPrefix) || !BaseCoreUtil.isEmpty(selectedSuite.payCornerCountDownSecondSuffix))) {
                // Without marketing info both times are 0, which the next branch uses to decide
                // whether the badge is hidden.
                ShortProgramData.MarketingInfoBean marketingInfoBean = programData.data.marketingInfoBean;
                long endTime = marketingInfoBean != null ? marketingInfoBean.endTime : 0L;
                long systemTime = marketingInfoBean != null ? marketingInfoBean.systemTime : 0L;
                long elapsedTime = TimeUtils.getRemainingTime(endTime, systemTime);
                // An expired or missing deadline hides the badge; otherwise it shows prefix +
                // formatted time + suffix, e.g. 3723000 ms gives "01:02:03" between them.
                if (elapsedTime <= 0) {
                    popView.setVisibility(GONE);
                } else {
                    popView.setVisibility(VISIBLE);
                    popView.setText(selectedSuite.payCornerCountDownSecondPrefix + (formatCountdown(elapsedTime)) + selectedSuite.payCornerCountDownSecondSuffix);
                }
            } else {
                popView.setVisibility(GONE);
            }
        }
    }

    /**
     * Picks the payment method and stores its code in payType; a negative index means "use the
     * server's default", and any other index is a user tap on that row.
     */
    private void setSelectedPayTypeMethod(int index) {
        if (typeAdapter == null) {
            return;
        }
        List<ShortProgramData.PayTypeInfoBean> payTypeLis = programData.data.payTypeInfoBeans;
        if (payTypeLis == null || payTypeLis.isEmpty()) {
            return;
        }
        //只有一项
        if (programData.data.payTypeInfoBeans.size() == 1) {
            // With a single method its code is taken directly, and the selection flags and adapter
            // are left unchanged.
            payType = programData.data.payTypeInfoBeans.get(0).payType;
            return;
        }
        //选中项默认优先服务端返回
        if (index < 0) {
            //判定选中项
            boolean hasSelected = false;
            // Every flagged item assigns payType in turn, so when several are flagged the last one
            // decides.
            for (int i = 0; i < programData.data.payTypeInfoBeans.size(); i++) {
                ShortProgramData.PayTypeInfoBean infoBean = programData.data.payTypeInfoBeans.get(i);
                if (infoBean.isSelect) {
                    hasSelected = true;
                    payType = infoBean.payType;
                }
            }
            // If the server flagged none, the first method is marked selected so the list and
            // payType agree.
            if (!hasSelected && programData.data.payTypeInfoBeans.size() > 0) {
                //默认第一个
                ShortProgramData.PayTypeInfoBean itemSelected = programData.data.payTypeInfoBeans.get(0);
                itemSelected.isSelect = true;
                payType = itemSelected.payType;
            }

        } else {
            // An index outside the list clears every flag, and payType keeps its previous value.
            for (int i = 0; i < programData.data.payTypeInfoBeans.size(); i++) {
                ShortProgramData.PayTypeInfoBean infoBean = programData.data.payTypeInfoBeans.get(i);
                if (i == index) {
                    infoBean.isSelect = true;
                    payType = infoBean.payType;
                } else {
                    infoBean.isSelect = false;
                }
            }
        }
        List<ShortProgramData.PayTypeInfoBean> list = programData.data.payTypeInfoBeans;
        // Gives the adapter the same list whose flags were changed above, then redraws it.
        typeAdapter.setList(list);
        typeAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the chosen suite to every dependent view and to the order; a negative index uses the
     * server's selected flag, and fromUser decides whether a tap statistic is sent.
     */
    @SuppressLint("NotifyDataSetChanged")
    //切换选中项
    private void selectSuite(int index, boolean fromUser) {
        if (gridAdapter == null) {
            return;
        }
        List<ShortProgramData.SuiteInfoBean> list = gridAdapter.getList();
        // Cleared first, so an empty list leaves no suite selected and the later steps are
        // skipped.
        selectedSuite = null;
        if (list == null || list.isEmpty()) {
            return;
        }
        //选中项默认优先服务端返回
        if (index < 0) {
            // Mirrors the server's selected flag into isSelected, which the adapter and
            // getSelectedItem read.
            for (int i = 0; i < list.size(); i++) {
                ShortProgramData.SuiteInfoBean suiteInfoBean = list.get(i);
                if (suiteInfoBean.selected) {
                    selectedSuite = suiteInfoBean;
                    suiteInfoBean.isSelected = true;
                } else {
                    suiteInfoBean.isSelected = false;
                }
            }
        } else {
            // An index outside the list matches nothing, so the fallback below picks the first
            // suite.
            for (int i = 0; i < list.size(); i++) {
                ShortProgramData.SuiteInfoBean suiteInfoBean = list.get(i);
                if (i == index) {
                    selectedSuite = suiteInfoBean;
                    suiteInfoBean.isSelected = true;
                } else {
                    suiteInfoBean.isSelected = false;
                }
            }
        }

        //如果服务端未返回默认选中项 选中第一项
        if (selectedSuite == null) {
            // Fallback for both paths: when nothing matched, the first suite becomes the
            // selection.
            selectedSuite = list.get(0);
            selectedSuite.isSelected = true;
        }
        // Redraws the grid so the changed isSelected flags show.
        gridAdapter.notifyDataSetChanged();
        //状态切换
        if (selectedSuite != null) {
            if (titleView != null) {
                titleView.setText(selectedSuite.title);
            }
            if (descView != null) {
                String text = selectedSuite.unlockVideoText;
                ShortProgramData.RichTextRange textRange = selectedSuite.textRange;
                // Highlighting needs a non-empty text with the range inside it; e.g. text of
                // length 10 with location 2 and length 3 passes, while location 8 and length 3
                // ends at 11 > 10 and falls back to plain text.
                if (BaseCoreUtil.isEmpty(text) || textRange == null || text.length() <= textRange.location || text.length() < textRange.length || text.length() < textRange.location + textRange.length) {
                    descView.setText(text);
                } else {
                    // Three adjacent spans cover the whole text; for the example above they are
                    // [0,2), [2,5) and [5,10), with the middle one in the highlight colour.
                    Spannable spannable = new SpannableString(text);
                    //灰色调深 范围之外
                    spannable.setSpan(new ForegroundColorSpan(0x80000000), 0, textRange.location, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //橙色 高亮范围
                    spannable.setSpan(new ForegroundColorSpan(0x80FF8000), textRange.location, textRange.location + textRange.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannable.setSpan(new ForegroundColorSpan(0x80000000), textRange.location + textRange.length, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    descView.setText(spannable);
                }
            }
            if (payButton != null) {
                // The button label is a fixed prefix followed by the price string that the grid
                // adapter builds for the same suite.
                payButton.setText("确认协议并支付" + (ShortPayGridItemAdapter.formatPrice(selectedSuite)));
            }
            //更新样式 圆角
            BackgroundUtil.setGradientBackground(payButton, selectedSuite.styleBean.startBtnColor, selectedSuite.styleBean.endBtnColor, 21, 21, 21, 21);
            //更新字体颜色
            payButton.setTextColor(selectedSuite.styleBean.btnColor);

            // Called after selectedSuite is assigned because the corner text depends on the new
            // suite's texts.
            updateCornerText();
            //更新顶图
            if (selectedSuite.headResourceBean != null && !BaseCoreUtil.isEmpty(selectedSuite.headResourceBean.title)) {
                // The banner is shown only when the suite has head resources with a non-empty
                // title; otherwise it collapses.
                topLayout.setVisibility(View.VISIBLE);
                topImage.setTag(selectedSuite.headResourceBean.image);
                ImageLoader2.loadImage(topImage);
                topTitle.setText(selectedSuite.headResourceBean.title);
            } else {
                topLayout.setVisibility(View.GONE);
            }
            //通知活动字段
            if (selectedSuite.activityInfoBean != null) {
                // Written onto the order before onSuiteChanged, so the host and the statistic
                // below both see the new suite's activity, or empty strings when it has none.
                payParams.activityId = selectedSuite.activityInfoBean.activityId;
                payParams.activityType = selectedSuite.activityInfoBean.activityType;
            } else {
                payParams.activityId = "";
                payParams.activityType = "";
            }
            //选中通知
            if (buyPannelCallback != null) {
                buyPannelCallback.onSuiteChanged(payParams);
            }
            // Only taps send the suite statistic, so bindData's selection with fromUser false does
            // not count as a click.
            if (fromUser && payParams != null) {
                boolean expanded = gridAdapter.isExpanded();
                PayStatistics.sendSuiteClick(expanded, index, payParams.statSource, payParams.statPage, payParams.statBlock, payParams.statSeat, payParams.statPosition, payParams.statTag, payParams.statExtra, payParams.albumId, payParams.statEntry, payParams.activityId, payParams.activityType);
            }
        }

    }

    /**
     * Despite the parameter name the value is treated as milliseconds, e.g. 90061000 gives sec
     * 90061, d 1, h 25 % 24 = 1, m 1501 % 60 = 1, s 1, giving "01天 01:01:01"; zero or less gives
     * an empty string.
     */
    private String formatCountdown(long seconds) {
        String sDuration = "";
        // 如果为 0 就没必要显示计时器了
        if (seconds > 0) {
            long sec = seconds / 1000;
            // 剩余天
            long d = sec / 86400;
            //　剩余时
            long h = sec / 3600 % 24;
            //　剩余分
            long m = sec / 60 % 60;
            //剩余秒
            long s = sec % 60;
            DecimalFormat df = new DecimalFormat("00");
            // The day part appears only when at least one full day remains; hours, minutes and
            // seconds are always two digits.
            if (d > 0)
                sDuration += df.format(d) + "天 ";
            sDuration += df.format(h) + ":";
            sDuration += df.format(m) + ":";
            sDuration += df.format(s);
        }
        return sDuration;
    }

    /**
     * Slides the content up from one screen height below to its resting place over 260 ms, after
     * making the container and content visible.
     */
    private void showPanel() {
        if (contentLayout != null) {
            setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            int screenHeight = BaseCoreUtil.getHeight(getContext());
            contentLayout.setTranslationY(screenHeight);
            contentLayout.animate().translationY(0).setDuration(260);
        }
    }

    //启动倒计时
    private void startCountDown(long endTime, long systemTime) {
        // Any previous timer is stopped first, so rebinding data never leaves two timers updating
        // the badge.
        cancelCountDown();
        if (endTime > 0) {
            long duration = TimeUtils.getRemainingTime(endTime, systemTime);
            if (duration > 0) {
                // The timer runs one second longer than the remaining time and onTick subtracts
                // that second back, e.g. 5000 ms left gives a 6000 ms timer whose first tick shows
                // 00:00:05.
                countDownTimer = new CountDownTimer(duration + 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        //单选某一项
                        if (selectedSuite == null) {
                            return;
                        }

                        //当且仅当标题为空　并且副标题有文字时启动

                        if (BaseCoreUtil.isEmpty(selectedSuite.payCornerText) && (!BaseCoreUtil.isEmpty(selectedSuite.payCornerCountDownSecondPrefix) || !BaseCoreUtil.isEmpty(selectedSuite.payCornerCountDownSecondSuffix))) {
                            // Only the countdown form of the badge is rewritten each tick; a
                            // static corner text is left as set by updateCornerText.
                            popView.setText(selectedSuite.payCornerCountDownSecondPrefix + (formatCountdown(millisUntilFinished - 1000)) + selectedSuite.payCornerCountDownSecondSuffix);
                        }


                    }

                    @Override
                    public void onFinish() {
                        // After the timer ends, the selection index is reset so the refreshed data
                        // falls back to the server default, and then the host is asked to reload.
                        cancelCountDown();
                        selectedIndex = -1;
                        if (buyPannelCallback != null) {
                            buyPannelCallback.onRefresh();
                        }
                    }
                };
                countDownTimer.start();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindData(ShortProgramData.DataBean data) {
        //套餐列表
        if (gridAdapter != null) {
            // Binding order matters: the grid list is set before selectSuite reads it, selection
            // happens before the countdown so onTick sees a suite, and the pay type list is set
            // before its default is chosen.
            List<ShortProgramData.SuiteInfoBean> list = data.suiteInfos;
            if (list != null && !list.isEmpty()) {
                // A single suite is shown in one expanded column, which the item decoration skips;
                // anything more uses two columns.
                boolean isExpanded = data.suiteInfos.size() == 1;
                if (gridLayoutManager != null) {
                    gridLayoutManager.setSpanCount(isExpanded ? 1 : 2);
                }
                gridAdapter.setExpanded(isExpanded);
                gridAdapter.setList(data.suiteInfos);
                gridAdapter.notifyDataSetChanged();
                //展示上报
                if (payParams != null) {
                    String statSource = payParams.statSource;
                    String statPage = payParams.statPage;
                    String statBlock = payParams.statBlock;
                    String statSeat = payParams.statSeat;
                    String statPosition = payParams.statPosition;
                    String statTag = payParams.statTag;
                    String statExtra = payParams.statExtra;
                    String albumId = payParams.albumId;
                    String statEntry = payParams.statEntry;
                    // Empty strings replace missing or blank marketing list ids in the panel-show
                    // statistic.
                    String activityListId = programData.data.marketingInfoBean != null && !BaseCoreUtil.isEmpty(programData.data.marketingInfoBean.activityListId) ? programData.data.marketingInfoBean.activityListId : "";
                    String activityListType = programData.data.marketingInfoBean != null && !BaseCoreUtil.isEmpty(programData.data.marketingInfoBean.activityListType) ? programData.data.marketingInfoBean.activityListType : "";
                    PayStatistics.sendPanelShow(isExpanded, statSource, statPage, statBlock, statSeat, statPosition, statTag, statExtra, albumId, statEntry, activityListId, activityListType);
                }
            }
        }
        //选中
        selectSuite(selectedIndex, false);
        //营销活动倒计时
        long endTime = data.marketingInfoBean != null ? data.marketingInfoBean.endTime : 0;
        // Missing marketing info gives an end time of 0, and startCountDown then starts no timer.
        long systemTime = data.marketingInfoBean != null ? data.marketingInfoBean.systemTime : 0;
        startCountDown(endTime, systemTime);

        // Without a type adapter the default pay type is never chosen, so payType keeps its
        // initial value.
        if (typeAdapter == null) {
            return;
        }
        List<ShortProgramData.PayTypeInfoBean> payTypeLis = data.payTypeInfoBeans;
        if (payTypeLis != null && !payTypeLis.isEmpty()) {
            typeAdapter.setList(data.payTypeInfoBeans);
            typeAdapter.notifyDataSetChanged();
        }
        // Called even when the new list is empty; in that case setSelectedPayTypeMethod returns
        // early and payType keeps its previous value.
        setSelectedPayTypeMethod(-1);
    }

    /**
     * Forwards to the host's onClose; close calls it only from the retain dialog's result
     * callback.
     */
    public void notifyClose() {
        if (buyPannelCallback != null) {
            buyPannelCallback.onClose();
        }
    }

    /**
     * After stopping the timer, the badge is recomputed from the current remaining time instead of
     * the last tick's text.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            //更新一下文字为默认情况 没有倒计时末尾数
            updateCornerText();
        }
    }

    /**
     * Sends the close statistic, stops the timer, then shows the retain dialog with the cached
     * policy; the host hears onClose only when that dialog reports a result.
     */
    public void close() {
        if (gridAdapter != null && payParams != null) {
            boolean expanded = gridAdapter.isExpanded();
            PayStatistics.sendCloseClick(expanded, payParams.statSource, payParams.statPage, payParams.statBlock, payParams.statSeat, payParams.statPosition, payParams.statTag, payParams.statExtra, payParams.albumId, payParams.statEntry);
        }
        cancelCountDown();
        RetainDialogUtils.show(hostContext, retainPeriod, new CloseCallback() {

            @Override
            public void onResult(Object object) {
                notifyClose();
            }
        });
    }

    public void setBuyActivity(Activity buyActivity) {
        this.buyActivity = buyActivity;
    }

    public void setBuyPannelCallback(BuyPannelCallback buyPannelCallback) {
        this.buyPannelCallback = buyPannelCallback;
    }

    /**
     * On success the cached policy is replaced; an error leaves the previous value in place.
     */
    public void fetchRetainPeriod() {
        CashierRequests.getShortRetainPeriodReq().sendRequest(new INetworkCallback<ShortRetainPeriod>() {
            @Override
            public void onResponse(ShortRetainPeriod shortRetainPeriod) {
                retainPeriod = shortRetainPeriod;
            }

            @Override
            public void onErrorResponse(Exception e) {

            }
        });
    }

    /**
     * Null data or order is ignored, leaving any previous binding in place; otherwise both are
     * stored before anything reads them.
     */
    public void setProgramData(ShortProgramData programData, ShortPayOrder payParams) {
        if (programData == null || payParams == null) {
            return;
        }
        this.programData = programData;
        this.payParams = payParams;

        // A non-empty album id from the series info is copied onto the order, so the statistics
        // sent during bindData already carry it.
        ShortProgramData.MicroSeriesInfoBean seriesInfoBean = programData.data.microSeriesInfo;

        if (seriesInfoBean != null) {
            String albumId = seriesInfoBean.albumQipuId;
            if (!BaseCoreUtil.isEmpty(albumId) && this.payParams != null) {
                this.payParams.albumId = String.valueOf(albumId);
            }
        }
        bindData(programData.data);
        // The panel is bound even when shouldShow is false, but it is only shown and the retain
        // policy only fetched when it is true.
        if (shouldShow) {
            showPanel();
            //获取最新的策略信息
            fetchRetainPeriod();
        }
    }
}
