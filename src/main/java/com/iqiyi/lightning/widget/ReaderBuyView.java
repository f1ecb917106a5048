/*
 * Builds a chapter or whole-book purchase panel, fetches its price and lets the user pay, log in,
 * recharge or open membership from it. The constructor inflates the layout, binds views, sets
 * defaults, lays out panels by login and membership, then loads a content preview followed by
 * price info. Price info fills balance, discount and coupon and picks a button state. Every change
 * of the button goes through stateSubject as an integer (1 login, 2 recharge, 3 confirm pay, 4
 * paying, 5 price failed, 6 fetching), which updateBuyButton turns into text, enabled flag and
 * click handler. Purchase results go to PurchaseListener or back into stateSubject.
 */
package com.iqiyi.lightning.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import androidx.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.componentmodel.lightreader.AutoBuyServerBean;
import com.iqiyi.acg.componentmodel.lightreader.CouponBean;
import com.iqiyi.acg.componentmodel.lightreader.PriceInfoBean;
import com.iqiyi.acg.componentmodel.lightreader.PriceInfoVoBean;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.http.exception.ApiException;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.reader.ReaderService;
import com.iqiyi.lightning.state.StateSubject;
import com.iqiyi.lightning.rx.SchedulerUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * @description: 自定义支付View
 */
@SuppressLint("ViewConstructor")
public class ReaderBuyView extends LinearLayout implements View.OnClickListener {

    private StateSubject<Integer> stateSubject = new StateSubject<>(); // 需要被观察,若有更新需直接设置state
    private Context mContext;
    private Chapter chapter;
    private int buyType = 2; // 购买类型,1:整本购买,2:单章购买

    private TextView chapterTitleView; // 标题
    private TextView chapterContentView; // 章节内容
    private TextView originalPriceView; // 原价
    private TextView discountTypeView; // 折扣外显(限时折扣等)
    private TextView volumeTitleView; // 特权 购书券标题
    private TextView volumeContentView; // 特权 购书券内容
    private PriceTextView discountPriceView; // 折后金额
    private PriceTextView finalPriceView; // 最后价格
    private PriceTextView balanceView; // 用户余额

    private ImageView volumeMoreView; // 更多券
    private ImageView volumeSelectView; // 是否使用券
    private ImageView autoBuySelectView; // 是否自动购买
    private ImageView autoBuyQuestionView; // 自动购买问号

    private Button openFunTipButton; // 立刻开通会员按钮
    private Button buyButton; // 支付按钮

    private LinearLayout autoBuyLayout; // 自动购买面板
    private RelativeLayout couponLayout; // 优惠券面板

    private int balance; // 用户余额
    private int discountPrice; // 折后价格
    /**
     * Amount taken from the current coupon's getQiAmount; getFinalPrice subtracts it only while
     * couponChecked is true, so a stale value after a coupon is dropped is harmless.
     */
    private int couponAmount;
    /**
     * Boxed flags stay null until initData runs in the constructor; any read before that would
     * fail on unboxing.
     */
    private Boolean autoBuyChecked;
    private Boolean couponChecked;
    /**
     * Placeholder text shown in both price views until real prices arrive from the network.
     */
    private String notPriceText;
    private CouponBean coupon; // 优惠券
    private PurchaseListener purchaseListener; // 支付成功后回调
    private CouponListener couponListener;
    /**
     * Holds only the Disposable of the stateSubject observer set up in initView, not the network
     * requests, so disposing it on detach stops button updates but not a pending purchase.
     */
    private Disposable subscription; // 操作状态

    private ReaderService readerService;

    public ReaderBuyView(@NonNull Context context, ReaderService service, Chapter chapter, int buyType, CouponListener couponListener) {
        super(context);
        this.readerService = service;
        this.mContext = context;
        this.chapter = chapter;
        this.buyType = buyType;
        this.couponListener = couponListener;
        // The order is required: views must be bound before initView uses them, initData must give
        // the flags and placeholder text values before initView reads them, and the price request
        // runs last so its results land on a fully prepared view.
        inflate(mContext, R.layout.reader_buy, this);
        bindView(); // 声明view
        initData();
        initView(); // 初始化view
        getNetDate(); // 获取网络价格
    }

    /**
     * Casts every child the later methods touch; a layout missing any of these ids leaves a null
     * field that fails on first use.
     */
    private void bindView() {
        chapterTitleView = (TextView) findViewById(R.id.tv_chapter_title); // 标题
        chapterContentView = (TextView) findViewById(R.id.tv_chapter_content); // 章节内容
        originalPriceView = (TextView) findViewById(R.id.tv_original_price); // 原价
        discountTypeView = (TextView) findViewById(R.id.tv_discount_type); // 折扣外显(限时折扣等)
        volumeTitleView = (TextView) findViewById(R.id.tv_volume_title); // 特权 购书券标题
        volumeContentView = (TextView) findViewById(R.id.tv_volume_content); // 特权 购书券内容
        discountPriceView = (PriceTextView) findViewById(R.id.priceTv_discount_price); // 折后金额
        finalPriceView = (PriceTextView) findViewById(R.id.priceTv_final_price); // 最后价格
        balanceView = (PriceTextView) findViewById(R.id.priceTv_balance); // 用户余额

        volumeMoreView = (ImageView) findViewById(R.id.iv_volume_more); // 更多券
        volumeSelectView = (ImageView) findViewById(R.id.iv_volume_select); // 是否使用券
        autoBuySelectView = (ImageView) findViewById(R.id.iv_auto_buy_select); // 是否自动购买
        autoBuyQuestionView = (ImageView) findViewById(R.id.iv_auto_buy_question); // 自动购买问号

        openFunTipButton = (Button) findViewById(R.id.btn_open_fun_tip); // 立刻开通会员按钮
        buyButton = (Button) findViewById(R.id.btn_buy); // 支付按钮

        autoBuyLayout = (LinearLayout) findViewById(R.id.layout_auto_buy); // 自动购买面板
        couponLayout = (RelativeLayout) findViewById(R.id.layout_coupon); // 优惠券面板
    }

    /**
     * 初始化参数
     */
    private void initData() {
        autoBuyChecked = false;
        couponChecked = false;
        notPriceText = mContext.getString(R.string.light_reader_buy_not_price);
    }

    /**
     * 初始化view
     */
    private void initView() {
        volumeSelectView.setOnClickListener(this);
        autoBuyLayout.setOnClickListener(this);
        openFunTipButton.setOnClickListener(this);
        volumeContentView.setOnClickListener(this);
        volumeMoreView.setOnClickListener(this);
        // Strike-through plus anti-aliasing makes the original price read as crossed out next to
        // the discounted one.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        hide(originalPriceView);
        hide(discountTypeView);
        hide(balanceView);
        hide(autoBuyLayout);
        // Until bindPriceInfo runs, both prices show the placeholder and the discount extras stay
        // hidden.
        discountPriceView.setPriceText(notPriceText);
        finalPriceView.setPriceText(notPriceText);
        chapterTitleView.setText(TextUtils.isEmpty(chapter.chapterName) ? "" : chapter.chapterName);
        // Whole-book purchases (buyType 1) never offer auto-buy; single-chapter ones do. The
        // coupon panel starts hidden in both branches and only applyCoupon shows it.
        if (UserManager.isLogin()) { // 已经登录
            setAutoBuyChecked(false);
            if (buyType == 1) {
                hide(autoBuyLayout);
            } else {
                show(autoBuyLayout);
            }
            show(balanceView);
            hide(couponLayout);
            show(finalPriceView);
        } else { // 未登录
            hide(couponLayout);
            hide(balanceView);
            hide(autoBuyLayout);
            hide(finalPriceView);
            // State 1 is set here before the observer below is attached; getNetDate then sets 6,
            // and bindPriceInfo sets 1 again for a logged-out user.
            stateSubject.setState(1); // 需要登录
        }
        if (UserManager.isFunVip()) { // 已开通会员
            hide(openFunTipButton);
        } else {
            show(openFunTipButton);
        }
        // Each emitted state is routed to updateBuyButton; errors and completion are ignored, so
        // the button simply keeps its last state.
        stateSubject.observe().a(SchedulerUtils.applySchedulers()).b(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDetachedFromWindow can stop these button updates.
                subscription = d;
            }

            @Override
            public void onNext(Integer integer) {
                updateBuyButton(integer);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @SuppressLint("CheckResult")
    private void setAutoBuy(String albumId, boolean autoBuy) {
        if (readerService != null) {
            readerService.setAutoBuy(getContext(), albumId, autoBuy).a(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
    }

    /**
     * 网络获取价格
     */
    private void getNetDate() {
        // The button is disabled with a loading label while the request runs; every failure path
        // below moves it to state 5, whose click retries this method.
        stateSubject.setState(6); // 正在获取价格
        if (readerService == null) {
            ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_get_price_failed); // 获取价格失败
            stateSubject.setState(5);
            return;
        }
        // Without a network the request is not attempted at all; the user gets a toast and a retry
        // button.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_no_net); // 无网络
            stateSubject.setState(5);
            return;
        }

        // The content preview is loaded first and the price request is chained from it, so a
        // failure of either one ends in onError and the retry state.
        readerService.getChapterContent(String.valueOf(chapter.chapterId))
            .d(new Function<String, Observable<PriceInfoBean>>() {
                @Override
                public Observable<PriceInfoBean> apply(String chapterContent)
                        throws Exception {
                    // The preview is treated as HTML and followed by an ellipsis to mark it as cut
                    // off.
                    chapterContentView.setText(Html.fromHtml(chapterContent + "..."));
                    return readerService
                            .getPriceInfo(getContext(), String.valueOf(chapter.bookId),
                                    String.valueOf(chapter.chapterId), buyType);
                }
            })
            .b(new Observer<PriceInfoBean>() {

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(PriceInfoBean priceInfoBean) {
                    bindPriceInfo(priceInfoBean);
                }

                @Override
                public void onError(Throwable e) {
                    // Same toast and state 5 as the early exits above, so every price failure
                    // offers the same retry.
                    ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_get_price_failed); // 获取价格失败
                    stateSubject.setState(5);
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * 获取最终价格
     */
    private int getFinalPrice() {
        // Example: discountPrice 30, couponAmount 50 with the coupon checked gives -20, clamped to
        // 0; with the coupon unchecked the result is 30.
        int price = couponChecked ? discountPrice - couponAmount : discountPrice;
        if (price < 0) {
            price = 0;
        }
        return price;
    }

    /**
     * 更新按钮状态
     */
    private void updateBuyButton(Integer state) {
        // Each enabled state replaces the button's click handler with the action for that state;
        // states 4 and 6 only disable the button and keep the previous handler, and unknown values
        // change nothing.
        switch (state) {
            case 1: // 需要登录
                buyButton.setEnabled(true);
                buyButton.setText(R.string.light_reader_buy_state_need_login);
                buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readerService
                                .sendClickPingback(mContext, "nov_rdlogin", String.valueOf(chapter.bookId));
                        UserUtils.goLogin(mContext);
                    }
                });
                break;

            case 2: // 需要充值
                buyButton.setEnabled(true);
                buyButton.setText(R.string.light_reader_buy_state_need_recharge);
                buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readerService
                                .sendClickPingback(mContext, "nov_readchongzhi", String.valueOf(chapter.bookId));
                        UserUtils.goRecharge(mContext);
                    }
                });
                break;

            case 3: // 确认支付
                buyButton.setEnabled(true);
                buyButton.setText(R.string.light_reader_buy_state_need_confirm_pay);
                buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readerService
                                .sendClickPingback(mContext, "nov_readgoumai", String.valueOf(chapter.bookId));
                        // Switching to state 4 first disables the button so a second tap cannot
                        // start another purchase while this one runs.
                        stateSubject.setState(4);
                        String utic = "";
                        String othTic;
                        String autoBuy;
                        othTic = "nov_noutic";
                        autoBuy = "nov_cancelauto";
                        // A coupon code is sent only when the box is checked and a coupon exists;
                        // otherwise an empty code goes out with the no-coupon pingback.
                        if (couponChecked && coupon != null) {
                            othTic = "nov_utic";
                            utic = coupon.getCouponCode();
                        }
                        // Auto-buy is reported and sent with whatever the checkbox holds at tap
                        // time.
                        if (autoBuyChecked) {
                            autoBuy = "nov_autobuy";
                        }
                        readerService
                                .sendClickPingback(mContext, othTic, String.valueOf(chapter.bookId));
                        readerService
                                .sendClickPingback(mContext, autoBuy, String.valueOf(chapter.bookId));
                        // The view's own buyType and current auto-buy flag travel with the ids to
                        // purchase.
                        purchase(String.valueOf(chapter.bookId), // 购买
                                String.valueOf(chapter.chapterId),
                                utic, buyType, autoBuyChecked);
                    }
                });
                break;

            case 5: // 获取价格失败
                buyButton.setEnabled(true);
                buyButton.setText(R.string.light_reader_buy_state_need_get_price);
                buyButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getNetDate();
                    }
                });
                break;

            case 6: // 正在获取价格
                // Disabled while the price request runs; bindPriceInfo or a failure path replaces
                // this state.
                buyButton.setEnabled(false);
                buyButton.setText(R.string.light_reader_buy_state_need_getting_price);
                break;

            // Stays in this state after a successful purchase, since the success path sets no new
            // state and leaves the outcome to the listener.
            case 4: // 正在支付
                buyButton.setEnabled(false);
                buyButton.setText(R.string.light_reader_buy_state_need_paying);
                break;

            default:
                break;
        }
    }

    /**
     * 购买
     */
    @SuppressLint("CheckResult")
    private void purchase(String bookId, String chapterId, String couponCode, int buyType, boolean autoBuy) {
        // A missing service is reported with the same no-network toast; either way the button
        // returns to confirm-pay so the user can try again.
        if (readerService == null || !NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_no_net);
            stateSubject.setState(3); // 确认支付
            return;
        }
        // The auto-buy setting is sent separately before the purchase request and is not awaited.
        setAutoBuy(bookId, autoBuy);
        readerService.purchase(getContext(), bookId, chapterId, couponCode, buyType, autoBuy)
            .a(new Consumer<AutoBuyServerBean>() {
                @Override
                public void accept(AutoBuyServerBean autoBuyServerBean) throws Exception {
                    ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_payed_successful);
                    // 支付成功
                    if (purchaseListener != null) {
                        // Uses the field rather than the parameter of the same name; a
                        // single-chapter purchase reports its chapter id, any other type reports a
                        // plain success.
                        if (ReaderBuyView.this.buyType == 2) {
                            purchaseListener.onChapterBought(String.valueOf(chapter.chapterId));
                        } else {
                            purchaseListener.onBuySuccess();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable instanceof ApiException) {
                        ApiException e = (ApiException) throwable;
                        switch (e.getErrorCode()) {
                            // This error code is handled exactly like a successful purchase: same
                            // toast and same listener callback.
                            case "B00005":
                                ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_payed_successful);
                                // 支付成功
                                if (purchaseListener != null) {
                                    if (ReaderBuyView.this.buyType == 2) {
                                        purchaseListener.onChapterBought(String.valueOf(chapter.chapterId));
                                    } else {
                                        purchaseListener.onBuySuccess();
                                    }
                                }
                                break;
                            case "B00006":
                                // The balance comes from the error's extra JSON under qiBalance,
                                // falling back to 0 when the JSON or key is missing, so the shown
                                // balance can drop to 0.
                                int balance_ = 0;
                                if (e.getExtraJsonData() != null) {
                                    balance_ = JsonUtils
                                            .getInt(e.getExtraJsonData(), "qiBalance", 0);
                                }
                                setBalance(balance_);
                                ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_payed_need_recharge); // 余额不足
                                // Moves the button to recharge; returning to confirm-pay needs a
                                // fresh price load.
                                stateSubject.setState(2); // 充值
                                break;
                            // Any other API error, and any non-API error below, puts the button
                            // back to confirm-pay.
                            default:
                                ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_payed_failed);
                                stateSubject.setState(3); // 确认支付
                                break;
                        }
                    } else {
                        ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_payed_failed);
                        stateSubject.setState(3); // 确认支付
                    }
                }
            });
    }

    /**
     * Called from bindPriceInfo with the coupon from the price data, and public so a coupon can be
     * supplied from outside. Each branch refreshes the final price.
     */
    public void applyCoupon(CouponBean couponBean) {
        if (couponBean == null) { // 没有可用优惠券
            if (coupon == null) { // 本身就没有优惠券
                hide(couponLayout);
                finalPriceView.setPriceText(String.valueOf(getFinalPrice()));
            } else { // 有优惠券,但不可用
                show(couponLayout);
                setCouponChecked(false);
                volumeContentView.setText(coupon.getTitle());
                finalPriceView.setPriceText(String.valueOf(getFinalPrice()));
            }
        } else { // 有可用优惠券
            // A usable coupon replaces the field, sets its amount and is checked by default, so
            // the final price drops by its amount right away.
            coupon = couponBean;
            couponAmount = coupon.getQiAmount();
            show(couponLayout);
            setCouponChecked(true);
            volumeContentView.setText(coupon.getTitle());
            finalPriceView.setPriceText(String.valueOf(getFinalPrice()));
        }

    }

    @SuppressLint("StringFormatMatches")
    private void bindPriceInfo(PriceInfoBean priceInfoBean) {
        // The local coupon shadows the field; it only reaches the field through applyCoupon.
        PriceInfoVoBean priceInfoVo = priceInfoBean.getPriceInfoVo();
        CouponBean coupon = priceInfoBean.getCoupon();

        // Balance and auto-buy are set before the null check below, so they are shown even when
        // the price itself is missing.
        setBalance(priceInfoBean.getQiBalance());
        // Login is checked through readerService here, while initView uses UserManager; auto-buy
        // is offered only to logged-in users buying a single chapter.
        if (readerService.isLogin() && buyType == 2) { // 显示自动购买
            setAutoBuyChecked(priceInfoBean.isAutoPurchase());
            show(autoBuyLayout);
        } else {
            setAutoBuyChecked(false);
            hide(autoBuyLayout);
        }
        // A response without price details is handled like a failed request.
        if (priceInfoVo == null) { // 获取价格失败
            stateSubject.setState(5);
            ToastUtils2.defaultToast(mContext, R.string.light_reader_buy_get_price_failed);
            return;
        }

        // discountPrice must be set before applyCoupon and getFinalPrice use it below.
        discountPrice = priceInfoVo.qiDiscountPrice; // 折扣后价格
        if (readerService.isLogin()) {
            applyCoupon(coupon);
            // The balance is compared with the price after the coupon. Example: balance 20,
            // discount price 30 and a checked 15 coupon give a final price of 15, so the state is
            // 3; without the coupon it would be 2.
            if (balance < getFinalPrice()) { // 余额不足
                stateSubject.setState(2);
            }else { // 已登录,允许支付
                stateSubject.setState(3);
            }
        } else {
            stateSubject.setState(1);
        }

        // A discount of -1 means no discount display at all: only the discount price field is
        // shown, holding the plain price.
        if (priceInfoVo.discount == -1) { // 原价购买
            showDefaultPrice();
        } else if (priceInfoVo.hasMemberRights) { // 是会员
            // Members get a styled label only for discountType 1; any other type falls back to the
            // plain price.
            switch (priceInfoVo.discountType) {

                case 1: // 会员优惠
                    show(discountPriceView);
                    show(originalPriceView);
                    discountPriceView.setPriceText("" + priceInfoVo.qiDiscountPrice);
                    originalPriceView.setText(mContext.getResources()
                            .getString(R.string.light_reader_buy_ori,
                                    priceInfoVo.qiTotalPrice));
                    show(discountTypeView);
                    discountTypeView.setText(mContext.getResources()
                            .getString(R.string.light_reader_buy_discount_type_fun,
                                    priceInfoVo.discount + ""));
                    discountTypeView.setBackgroundResource(R.drawable.discount_tip_fun);
                    break;

                default:
                    showDefaultPrice();
                    break;

            }
        } else { // 非会员
            // Non-members have two labelled types: type 1 shows the discount value, type 2 a fixed
            // text; others fall back to the plain price.
            switch (priceInfoVo.discountType) {

                case 1: // 限时优惠
                    show(discountPriceView);
                    show(originalPriceView);
                    discountPriceView.setPriceText("" + priceInfoVo.qiDiscountPrice);
                    originalPriceView.setText(mContext.getResources()
                            .getString(R.string.light_reader_buy_ori,
                                    priceInfoVo.qiTotalPrice));
                    show(discountTypeView);
                    discountTypeView.setText(mContext.getResources()
                            .getString(R.string.light_reader_buy_discount_type_time_limit,
                                    priceInfoVo.discount + ""));
                    discountTypeView.setBackgroundResource(R.drawable.discount_tip_normal);
                    break;

                case 2: // 限时特惠
                    show(discountPriceView);
                    show(originalPriceView);
                    discountPriceView.setPriceText("" + priceInfoVo.qiDiscountPrice);
                    originalPriceView.setText(mContext.getResources()
                            .getString(R.string.light_reader_buy_ori,
                                    priceInfoVo.qiTotalPrice));
                    show(discountTypeView);
                    discountTypeView.setText(R.string.light_reader_buy_limit_time_offer);
                    discountTypeView.setBackgroundResource(R.drawable.discount_tip_normal);
                    break;

                default:
                    showDefaultPrice();
                    break;
            }
        }
    }

    /**
     * 默认价格
     */
    private void showDefaultPrice() {
        // Hides the crossed-out original price and the label, so only discountPrice is shown.
        hide(originalPriceView);
        hide(discountTypeView);
        show(discountPriceView);
        discountPriceView.setPriceText(String.valueOf(discountPrice));
    }

    private void setBalance(int balance) {
        // The stored value is what bindPriceInfo compares with the final price; the
        // insufficient-balance error path also refreshes it.
        this.balance = balance;
        balanceView.setPriceText(String.valueOf(this.balance));
    }

    private void setAutoBuyChecked(boolean autoBuyChecked) {
        // Keeps the flag and its checkbox image in step; every change to autoBuyChecked should go
        // through here.
        this.autoBuyChecked = autoBuyChecked;
        if (this.autoBuyChecked) {
            autoBuySelectView.setImageResource(R.drawable.reader_buy_check_selected);
        } else {
            autoBuySelectView.setImageResource(R.drawable.reader_buy_check_unselected);
        }
    }

    private void setCouponChecked(boolean couponChecked) {
        this.couponChecked = couponChecked;
        if (this.couponChecked) {
            volumeSelectView.setImageResource(R.drawable.reader_buy_check_selected);
        } else {
            volumeSelectView.setImageResource(R.drawable.reader_buy_check_unselected);
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden parts take no space in the layout.
     */
    private void hide(View view) {
        view.setVisibility(View.GONE);
    }

    private void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sends a show pingback each time the view is attached, tagged with the book id.
        readerService.sendPingback(mContext, PingbackParams.SHOW_ACTION, "reader_nov", "3700201", "", String.valueOf(chapter.bookId)); // 展示pingback
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops button updates once the view leaves the window; a purchase still in flight can
        // finish, but its state changes no longer reach the button.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose(); // 反注册
        }
        if (purchaseListener != null) {
            // Dropping the listeners means a purchase finishing after detach reports success only
            // by toast.
            purchaseListener = null; // 注销
        }
        if (couponListener != null) {
            couponListener = null;
        }
    }

    /**
     * 设置监听
     */
    public void setListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the auto-buy panel, the coupon checkbox, the membership button and
        // both coupon entry points; the buy button has its own handlers set per state.
        int i = v.getId();
        if (i == R.id.layout_auto_buy) {
            // Only the local flag changes here; the choice is sent when the user confirms payment.
            setAutoBuyChecked(!autoBuyChecked);

        } else if (i == R.id.iv_volume_select) {
            // The final price is refreshed on toggle, but the button state is not recomputed
            // against the balance.
            setCouponChecked(!couponChecked);
            finalPriceView.setPriceText(String.valueOf(getFinalPrice()));

        } else if (i == R.id.btn_open_fun_tip) {
            readerService.sendClickPingback(mContext, "nov_readervip", String.valueOf(chapter.bookId));
            UserUtils.goOpenFunVip(mContext);

        } else if (i == R.id.tv_volume_content || i == R.id.iv_volume_more) {
            // The listener is called only when a coupon with a non-empty code exists, and receives
            // that current code.
            if (couponListener != null && coupon != null && !TextUtils
                    .isEmpty(coupon.getCouponCode())) {
                readerService
                        .sendClickPingback(mContext, "nov_othtic", String.valueOf(chapter.bookId));
                couponListener.onCouponSelected(coupon.getCouponCode());
            }
        }
    }

    /**
     * 购买成功回调
     */
    public interface PurchaseListener {

        /**
         * Called after a successful purchase whose buyType is not 2.
         */
        void onBuySuccess();

        void onChapterBought(String chapterId);
    }

    /**
     * 优惠券
     */
    public interface CouponListener {

        /**
         * Receives the code of the coupon currently held by the view when the user taps the coupon
         * text or the more icon.
         */
        void onCouponSelected(String couponCode);
    }
}
