/*
 * Shows a touch-blocking overlay on an episode that must be paid for or is for members only, and
 * lets the user pick a purchase option and pay. show() picks the mode: member-only text, a login
 * prompt, or a loading state while PayController is asked for the episode's strategy, which
 * onStrategyLoaded stores on itemData before setData draws the option tiles. Each tile carries its
 * PayStrategyBean as a view tag, and selecting one calls updatePayInfo with that order_type, which
 * finds the bean again with findPayStrategy and rewires the pay buttons. A purchase goes through
 * PayController and calls setDisable, and the controls stay locked until setEnable runs, which
 * initView does. comicId and itemData are set by show() and read by almost every other method.
 */
package com.iqiyi.acg.biz.cartoon.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.basewidget.DarkLoadingView;
import com.iqiyi.acg.biz.cartoon.controller.PayController;
import com.iqiyi.acg.biz.cartoon.model.ComicEpisodeStrategyBean;
import com.iqiyi.acg.biz.cartoon.model.ReaderItemData;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.reader.core.ReadControl;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogSingleButtonWithTitle;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.List;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class ReaderPayView extends RelativeLayout {

    /**
     * Log tag, used only by setAutoBuy.
     */
    private static final String TAG = "Reader/" + ReaderPayView.class.getSimpleName();
    private Context context;
    /**
     * Set only through setMemberBenefitType and read by updatePayInfo to decide whether
     * memberFreeContainer shows and which notify text it carries.
     */
    private int memberBenefitType = 0; //0:没有会员权益；1：有VIP免费权益；2：有漫画免费权益
    /**
     * Tracks the setDisable/setEnable state so that setEnable touches the views only when they
     * were locked; getEnable exposes it.
     */
    private boolean enable = true; //多按钮是否可以点击
    /**
     * Preference supplied from outside via setAutoBuy; when true, onStrategyLoaded buys the
     * current episode at once, and syncAutoBuyState compares it with the checkbox.
     */
    private boolean autoBuy = true; //自动购买
    /**
     * The auto-pay checkbox as the user leaves it; starts checked and is stored through
     * PayController only at purchase time, and only when it differs from autoBuy.
     */
    private boolean autoPaySelected = true; //自动购买开关
    private String comicId;
    /**
     * Replaced on every show(); onStrategyLoaded writes mStrategy into it. getAccountData,
     * findStrategyIndex, getComicMemberDiscount and getEpisodeId read it directly, so show() must
     * run before them.
     */
    private ReaderItemData itemData;
    /**
     * Must be set through setReadControlListener before show(), which calls stopScroll and
     * setLoadType on it.
     */
    private ReadControl.ReadControlListener readControl;
    /**
     * Shared by both error states of the loading view; it checks the network again on each tap, so
     * a retry while still offline only shows the network error again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetUtils.isNetworkAvailable(ComicsApplication.applicationContext)) {
                showNetError();
            } else {
                // Requests the strategy for the current itemData again (requestEpisodeStrategy
                // does nothing before show()) and then shows the spinner; onStrategyLoaded hides
                // it when the result arrives.
                requestEpisodeStrategy();
                showLoading();
            }
        }
    };

    private TextView episodeNumView;
    private Button loginButton;
    private LinearLayout payLayout;
    private LinearLayout secondLineLayout;
    private RelativeLayout currentEpisodeLayout;
    private RelativeLayout next10EpisodeLayout;
    private RelativeLayout next50EpisodeLayout;
    private RelativeLayout remainEpisodeLayout;
    private ImageView currentEpisodeCheck;
    private ImageView next10EpisodeCheck;
    private ImageView next50EpisodeCheck;
    private ImageView remainEpisodeCheck;
    private TextView next10EpisodeText;
    private TextView next50EpisodeText;
    private TextView remainEpisodeText;
    private TextView next10DiscountText;
    private TextView next50DiscountText;
    private ImageView next10DiscountIcon;
    private ImageView next50DiscountIcon;
    private LinearLayout shouldPayLayout;
    private LinearLayout balanceLayout;
    private TextView originalPriceText;
    private TextView shouldPayCountText;
    private TextView specialOfferText;
    private TextView balanceText;
    private TextView memberDiscountText;
    private TextView couponOfferText;
    private TextView offset_card_reduction_tv;
    private TextView reader_pay_member_free_notify;
    private View memberFreeContainer;
    private ImageView autoPayCheck;
    private TextView autoPayText;
    private ImageView autoPayQuestionIcon;
    private Button payButton;
    private Button payNotEnoughButton;
    private TextView backText;
    private TextView payTitleText;
    private LinearLayout episodeCountLayout;
    private LinearLayout autoPayLayout;
    private TextView memberOnlyHintText;
    private DarkLoadingView loadingView;

    /**
     * All three constructors end in init, so the inflated layout and listeners exist whether the
     * view is built in code or from XML.
     */
    public ReaderPayView(Context context) {
        super(context);
        init(context);
    }

    public ReaderPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaderPayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setReadControlListener(ReadControl.ReadControlListener l) {
        this.readControl = l;
    }

    private void init(Context context) {
        this.context = context;
        initContentView();

        // Returning true consumes every touch that reaches the overlay itself, so taps on its
        // blank areas are not passed on to the reader behind it; child views with click listeners
        // still get their clicks first.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initContentView() {
        // Inflates reader_pay straight into this layout (attachToRoot true), so the findViewById
        // calls below search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.reader_pay, this, true);
        episodeNumView = (TextView) findViewById(R.id.reader_pay_tv_episodeNum);
        loginButton = (Button) findViewById(R.id.reader_pay_btn_login);
        payLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_pay);

        secondLineLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_second_line);
        currentEpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_current_episode);
        next10EpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_next_10_episode);
        next50EpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_next_50_episode);
        remainEpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_remain_episode);
        currentEpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_current_episode);
        next10EpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_next_10_episode);
        next50EpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_next_50_episode);
        remainEpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_remain_episode);
        next10EpisodeText = (TextView) findViewById(R.id.reader_pay_tv_next_10_episode);
        next50EpisodeText = (TextView) findViewById(R.id.reader_pay_tv_next_50_episode);
        remainEpisodeText = (TextView) findViewById(R.id.reader_pay_tv_remain_episode);
        next10DiscountText = (TextView) findViewById(R.id.reader_pay_tv_next_10_episode_discount);
        next50DiscountText = (TextView) findViewById(R.id.reader_pay_tv_next_50_episode_discount);
        next10DiscountIcon = (ImageView) findViewById(R.id.reader_pay_iv_next_10_episode_discount);
        next50DiscountIcon = (ImageView) findViewById(R.id.reader_pay_iv_next_50_episode_discount);
        shouldPayLayout = (LinearLayout) findViewById(R.id.read_pay_ll_should_pay);
        balanceLayout = (LinearLayout) findViewById(R.id.read_pay_ll_balance);
        originalPriceText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
        shouldPayCountText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count);
        specialOfferText = (TextView) findViewById(R.id.reader_pay_tv_show_special_offer);
        couponOfferText = (TextView) findViewById(R.id.coupon_offer);
        balanceText = (TextView) findViewById(R.id.reader_pay_tv_balance);
        memberDiscountText = (TextView) findViewById(R.id.reader_pay_tv_show_member_discount);
        offset_card_reduction_tv = (TextView) findViewById(R.id.offset_card_reduction_tv);
        reader_pay_member_free_notify = (TextView) findViewById(R.id.reader_pay_member_free_notify);
        memberFreeContainer = findViewById(R.id.reader_pay_member_free_container);
        autoPayCheck = (ImageView) findViewById(R.id.reader_pay_iv_auto_pay);
        autoPayText = (TextView) findViewById(R.id.reader_pay_tv_auto_pay);
        autoPayQuestionIcon = (ImageView) findViewById(R.id.reader_pay_iv_auto_pay_question);
        payButton = (Button) findViewById(R.id.reader_pay_btn_pay);
        payNotEnoughButton = (Button) findViewById(R.id.reader_pay_btn_pay_not_enough);
        backText = (TextView) findViewById(R.id.reader_pay_tv_back);
        payTitleText = (TextView) findViewById(R.id.reader_pay_tv_shouldPay);
        episodeCountLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_episode_count);
        autoPayLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_auto_pay);
        memberOnlyHintText = (TextView) findViewById(R.id.tv_member_only_hint);
        loadingView = (DarkLoadingView) findViewById(R.id.reader_pay_loadingView);

        // Runs last because setListener dereferences the view fields just looked up.
        setListener();
    }

    /**
     * Looks up again any cached view field that is null; if at least one was missing, setListener
     * runs again so the newly found views get listeners. Calling setOnClickListener again replaces
     * the earlier listener on each view rather than adding a second one. loadingView is not part
     * of this check.
     */
    private void ensureViews() {
        boolean notFound = false;
        if (episodeNumView == null) {
            episodeNumView = (TextView) findViewById(R.id.reader_pay_tv_episodeNum);
            notFound = true;
        }
        if (loginButton == null) {
            loginButton = (Button) findViewById(R.id.reader_pay_btn_login);
            notFound = true;
        }
        if (payLayout == null) {
            payLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_pay);
            notFound = true;
        }
        if (secondLineLayout == null) {
            secondLineLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_second_line);
            notFound = true;
        }
        if (currentEpisodeLayout == null) {
            currentEpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_current_episode);
            notFound = true;
        }
        if (next10EpisodeLayout == null) {
            next10EpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_next_10_episode);
            notFound = true;
        }
        if (next50EpisodeLayout == null) {
            next50EpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_next_50_episode);
            notFound = true;
        }
        if (remainEpisodeLayout == null) {
            remainEpisodeLayout = (RelativeLayout) findViewById(R.id.reader_pay_ll_remain_episode);
            notFound = true;
        }
        if (currentEpisodeCheck == null) {
            currentEpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_current_episode);
            notFound = true;
        }
        if (next10EpisodeCheck == null) {
            next10EpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_next_10_episode);
            notFound = true;
        }
        if (next50EpisodeCheck == null) {
            next50EpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_next_50_episode);
            notFound = true;
        }
        if (remainEpisodeCheck == null) {
            remainEpisodeCheck = (ImageView) findViewById(R.id.reader_pay_iv_check_remain_episode);
            notFound = true;
        }
        if (next10EpisodeText == null) {
            next10EpisodeText = (TextView) findViewById(R.id.reader_pay_tv_next_10_episode);
            notFound = true;
        }
        if (next50EpisodeText == null) {
            next50EpisodeText = (TextView) findViewById(R.id.reader_pay_tv_next_50_episode);
            notFound = true;
        }
        if (remainEpisodeText == null) {
            remainEpisodeText = (TextView) findViewById(R.id.reader_pay_tv_remain_episode);
            notFound = true;
        }
        if (next10DiscountText == null) {
            next10DiscountText = (TextView) findViewById(R.id.reader_pay_tv_next_10_episode_discount);
            notFound = true;
        }
        if (next50DiscountText == null) {
            next50DiscountText = (TextView) findViewById(R.id.reader_pay_tv_next_50_episode_discount);
            notFound = true;
        }
        if (next10DiscountIcon == null) {
            next10DiscountIcon = (ImageView) findViewById(R.id.reader_pay_iv_next_10_episode_discount);
            notFound = true;
        }
        if (next50DiscountIcon == null) {
            next50DiscountIcon = (ImageView) findViewById(R.id.reader_pay_iv_next_50_episode_discount);
            notFound = true;
        }
        if (shouldPayLayout == null) {
            shouldPayLayout = (LinearLayout) findViewById(R.id.read_pay_ll_should_pay);
            notFound = true;
        }
        if (balanceLayout == null) {
            balanceLayout = (LinearLayout) findViewById(R.id.read_pay_ll_balance);
            notFound = true;
        }
        if (originalPriceText == null) {
            originalPriceText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count_before_discount);
            notFound = true;
        }
        if (shouldPayCountText == null) {
            shouldPayCountText = (TextView) findViewById(R.id.reader_pay_tv_should_pay_count);
            notFound = true;
        }
        if (specialOfferText == null) {
            specialOfferText = (TextView) findViewById(R.id.reader_pay_tv_show_special_offer);
            notFound = true;
        }
        if (couponOfferText == null) {
            couponOfferText = (TextView) findViewById(R.id.coupon_offer);
            notFound = true;
        }
        if (balanceText == null) {
            balanceText = (TextView) findViewById(R.id.reader_pay_tv_balance);
            notFound = true;
        }
        if (memberDiscountText == null) {
            memberDiscountText = (TextView) findViewById(R.id.reader_pay_tv_show_member_discount);
            notFound = true;
        }
        if (offset_card_reduction_tv == null) {
            offset_card_reduction_tv = (TextView) findViewById(R.id.offset_card_reduction_tv);
            notFound = true;
        }

        if (reader_pay_member_free_notify == null) {
            reader_pay_member_free_notify = (TextView) findViewById(R.id.reader_pay_member_free_notify);
            notFound = true;
        }
        if (memberFreeContainer == null) {
            memberFreeContainer = findViewById(R.id.reader_pay_member_free_container);
            notFound = true;
        }
        if (autoPayCheck == null) {
            autoPayCheck = (ImageView) findViewById(R.id.reader_pay_iv_auto_pay);
            notFound = true;
        }
        if (autoPayText == null) {
            autoPayText = (TextView) findViewById(R.id.reader_pay_tv_auto_pay);
            notFound = true;
        }
        if (autoPayQuestionIcon == null) {
            autoPayQuestionIcon = (ImageView) findViewById(R.id.reader_pay_iv_auto_pay_question);
            notFound = true;
        }
        if (payButton == null) {
            payButton = (Button) findViewById(R.id.reader_pay_btn_pay);
            notFound = true;
        }
        if (payNotEnoughButton == null) {
            payNotEnoughButton = (Button) findViewById(R.id.reader_pay_btn_pay_not_enough);
            notFound = true;
        }
        if (backText == null) {
            backText = (TextView) findViewById(R.id.reader_pay_tv_back);
            notFound = true;
        }
        if (payTitleText == null) {
            payTitleText = (TextView) findViewById(R.id.reader_pay_tv_shouldPay);
            notFound = true;
        }
        if (episodeCountLayout == null) {
            episodeCountLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_episode_count);
            notFound = true;
        }
        if (autoPayLayout == null) {
            autoPayLayout = (LinearLayout) findViewById(R.id.reader_pay_ll_auto_pay);
            notFound = true;
        }
        if (memberOnlyHintText == null) {
            memberOnlyHintText = (TextView) findViewById(R.id.tv_member_only_hint);
            notFound = true;
        }
        // notFound is set on the first null field, so one missing view is enough to rewire every
        // listener.
        if (notFound) {
            setListener();
        }
    }

    /**
     * Connects the four option tiles, the auto-pay toggle, its help icon, the back controls and
     * the loading view's retry callbacks. Each tile handler selects its tile and then sends a
     * pingback for that choice.
     */
    private void setListener() {
        currentEpisodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCurrentEpisode();
                PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buy1", comicId);
            }
        });
        next10EpisodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNext10Episode();
                // setData can put an order_type 4 bean on the next-10 tile, so the tag decides the
                // label: a bean of type 4 reports "buyall", any other type reports "buy10". The
                // cast assumes setData has already tagged this tile.
                if (((ComicEpisodeStrategyBean.PayStrategyBean) next10EpisodeLayout.getTag()).order_type == 4) {
                    PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buyall", comicId);
                } else {
                    PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buy10", comicId);
                }
            }
        });
        next50EpisodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNext50Episode();
                // Same choice as the next-10 tile: the next-50 tile holds either an order_type 3
                // bean or, when index 2 of the list is type 4, the buy-all bean.
                if (((ComicEpisodeStrategyBean.PayStrategyBean) next50EpisodeLayout.getTag()).order_type == 4) {
                    PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buyall", comicId);
                } else {
                    PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buy50", comicId);
                }
            }
        });
        remainEpisodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectRemainEpisode();
                PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "buyall", comicId);
            }
        });
        // The checkbox image and its label (next listener) both toggle the same flag.
        autoPayCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAutoPaySelected(!autoPaySelected);
            }
        });
        autoPayText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setAutoPaySelected(!autoPaySelected);
            }
        });
        autoPayQuestionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog has a title, a message and one button, and that button only dismisses
                // it.
                final CartoonDialogSingleButtonWithTitle dialog = new CartoonDialogSingleButtonWithTitle(context);
                dialog.setTitle(R.string.read_pay_auto_pay_question_title);
                dialog.setMessage(R.string.read_pay_auto_pay_question_content);
                dialog.setPositiveButton(R.string.read_pay_auto_pay_question_know, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // Casts the context to Activity, so this view must be inflated with an Activity context;
        // back is routed through the Activity's own back handling.
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        loadingView.setBtnBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        // Both error states retry through the same listener; showNetError attaches it again each
        // time it switches state.
        loadingView.setCartoonErrorListener(retryClickListener);
        loadingView.setNetErrorListener(retryClickListener);
    }

    /**
     * Only swaps the checkbox drawable and stores the flag; nothing is sent until a purchase calls
     * syncAutoBuyState.
     */
    private void setAutoPaySelected(boolean autoPaySelected) {
        this.autoPaySelected = autoPaySelected;
        if (autoPaySelected) {
            autoPayCheck.setImageResource(R.drawable.reader_pay_auto_pay_select);
        } else {
            autoPayCheck.setImageResource(R.drawable.reader_pay_auto_pay_unselect);
        }
    }

    /**
     * Unlike the other three select methods, this one checks the tag first, because setOtherData
     * calls it every time, even when the first strategy entry was null and setData left this tile
     * without a tag.
     */
    private void selectCurrentEpisode() {
        if (currentEpisodeLayout.getTag() != null) {
            currentEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_checked);
            currentEpisodeCheck.setVisibility(VISIBLE);
            next10EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
            next50EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
            remainEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
            next10EpisodeCheck.setVisibility(GONE);
            next50EpisodeCheck.setVisibility(GONE);
            remainEpisodeCheck.setVisibility(GONE);
            // updatePayInfo is given only the order_type and finds the bean again in itemData, so
            // the tag and the list must come from the same strategy.
            updatePayInfo(((ComicEpisodeStrategyBean.PayStrategyBean) currentEpisodeLayout.getTag()).order_type);
        }
    }

    /**
     * Highlights this tile, clears the other three, and refreshes the price for its tagged
     * order_type; it is reached by a tile click or by setOtherData's pending-order mapping.
     */
    private void selectNext10Episode() {
        next10EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_checked);
        next10EpisodeCheck.setVisibility(VISIBLE);
        currentEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        next50EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        remainEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        currentEpisodeCheck.setVisibility(GONE);
        next50EpisodeCheck.setVisibility(GONE);
        remainEpisodeCheck.setVisibility(GONE);
        updatePayInfo(((ComicEpisodeStrategyBean.PayStrategyBean) next10EpisodeLayout.getTag()).order_type);
    }

    /**
     * Same pattern as selectNext10Episode for the second-row tile, whose tag may hold an
     * order_type 3 or 4 bean.
     */
    private void selectNext50Episode() {
        next50EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_checked);
        next50EpisodeCheck.setVisibility(VISIBLE);
        next10EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        currentEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        remainEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        next10EpisodeCheck.setVisibility(GONE);
        remainEpisodeCheck.setVisibility(GONE);
        currentEpisodeCheck.setVisibility(GONE);
        updatePayInfo(((ComicEpisodeStrategyBean.PayStrategyBean) next50EpisodeLayout.getTag()).order_type);
    }

    /**
     * Same pattern for the remain tile, which setData tags only when index 3 of the list has
     * order_type 4.
     */
    private void selectRemainEpisode(){
        remainEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_checked);
        remainEpisodeCheck.setVisibility(VISIBLE);
        next10EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        next50EpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        currentEpisodeLayout.setBackgroundResource(R.drawable.reader_pay_count_unchecked);
        next10EpisodeCheck.setVisibility(GONE);
        next50EpisodeCheck.setVisibility(GONE);
        currentEpisodeCheck.setVisibility(GONE);
        updatePayInfo(((ComicEpisodeStrategyBean.PayStrategyBean) remainEpisodeLayout.getTag()).order_type);
    }

    /**
     * Shows the login button or the pay area depending on login state. It ends by calling
     * setEnable, so redrawing through setData unlocks controls that an earlier purchase disabled.
     */
    public void initView() {
        if (UserUtils.isLogin()) {
            loginButton.setVisibility(GONE);
            payLayout.setVisibility(VISIBLE);
        } else {
            loginButton.setVisibility(VISIBLE);
            loginButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts login, then sends two pingbacks for the same tap.
                    UserUtils.userLogin(getContext());
                    PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_READER,
                            "", "", "", "tologin", null, null, PingbackConstants.BLOCK_ID_PAY);
                    PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500105", "mgregister", comicId);
                }
            });
            payLayout.setVisibility(GONE);
        }
        // This is the only path inside the class that re-enables the controls, apart from outside
        // calls to setEnable.
        setEnable();
    }

    /**
     * Chooses among three outcomes: member-only content, which shows the VIP prompt; content that
     * needs payment, which shows this view and either loads the strategy or shows the login
     * prompt; and anything else, which hides the view and its spinner. comicId is stored before
     * ensureViews so that listeners wired there use the new comic.
     */
    public void show(String comicId, ReaderItemData itemData) {
        this.comicId = comicId;

        // Runs before any view is touched, so a field that was null is looked up again and wired
        // first.
        ensureViews();
        this.itemData = itemData;
        if (itemData.memberOnly) {
            // Scrolling is stopped only while danmu is not showing; with danmu on, the reader
            // keeps its scroll state.
            if(!DanmuSettings.isDanmuShowing()){
                readControl.stopScroll();
            }
            setMemberOnlyData(itemData);
            this.setVisibility(VISIBLE);
            PingbackSender.sendPingback(PingbackConstants.PAGE_READER_PAY, PingbackConstants.BLOCK_ID_PAY, "500109", "", null);
        } else {
            if (itemData.isNeedPay()) {
                if(!DanmuSettings.isDanmuShowing()){
                    readControl.stopScroll();
                }
                if (UserUtils.isLogin()) {
                    // When logged in and a strategy is already cached on itemData, nothing is
                    // reloaded or redrawn here; the view is only made visible below.
                    if (this.itemData.mStrategy == null) {
                        // Puts the reader in its loading state; onStrategyLoaded sets it back with
                        // -1 once setData has run.
                        readControl.setLoadType(0);
                        showLoading();
                        // false marks a user-visible request; autoBuyEpisode sends the same
                        // request with true.
                        PayController.getInstance().requestPay(comicId, itemData.episodeId, false);

                        String rseatCode = "";
                        // The seat code comes from itemData.memberBenefitType, not the field of
                        // the same name: 1 gives "500112", 2 gives "500113", and any other value
                        // sends an empty code.
                        if (itemData.memberBenefitType == 1) {
                            rseatCode = "500112";
                        } else if (itemData.memberBenefitType == 2) {
                            rseatCode = "500113";
                        }
                        PingbackSender.sendPingback(PingbackConstants.PAGE_READER_PAY, PingbackConstants.BLOCK_ID_PAY, rseatCode, "", null);
                    }
                } else {
                    // Logged-out users get setData even with no strategy; setData then draws only
                    // the login state through initView and skips the option tiles, because
                    // mStrategy is null.
                    setData(itemData);
                    readControl.setLoadType(-1);
                }
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
                hideLoading();
            }
        }
    }

    /**
     * Stores the loaded strategy on the current itemData, which must already be set by show(). The
     * options are redrawn only if the episode still needs payment after the strategy is attached,
     * and the spinner is hidden either way.
     */
    public void onStrategyLoaded(ComicEpisodeStrategyBean strategyBean) {
        /**
         *
         * 设置数据
         */

        itemData.mStrategy = strategyBean;
        if (itemData.isNeedPay()) {
            setData(itemData);
            readControl.setLoadType(-1);
            // Auto-buy is attempted right after drawing; autoBuyEpisode does nothing unless the
            // balance covers the single-episode price.
            if (autoBuy) {
                autoBuyEpisode();
            }
        }
        hideLoading();
    }

    /**
     * Fills the member-only mode. The pay button is rewired to open VIP, so a later setData must
     * set its listener again, which updatePayInfo does. INVISIBLE rather than GONE keeps those
     * areas' space in the layout; setData reverses each of these changes.
     */
    private void setMemberOnlyData(final ReaderItemData itemData) {
        // Reads this.itemData, which show() has set to the same object as the parameter before
        // calling here.
        episodeNumView.setText(this.itemData.episodeOrder);
        payTitleText.setText(R.string.title_member_only);
        payButton.setText(R.string.open_vip);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500109", "readervip3", comicId);
                UserUtils.openVip(context);
            }
        });
        if (episodeCountLayout != null) {
            episodeCountLayout.setVisibility(INVISIBLE);
        }
        shouldPayLayout.setVisibility(GONE);
        balanceLayout.setVisibility(GONE);
        autoPayLayout.setVisibility(INVISIBLE);
        memberFreeContainer.setVisibility(INVISIBLE);
        memberOnlyHintText.setVisibility(VISIBLE);
        memberOnlyHintText.setText(itemData.memberOnlyToast);
        hideLoading();
    }

    /**
     * Undoes the member-only layout, then lays out the tiles by position in pay_strategy: index 0
     * goes to the current tile; index 1 is either order_type 2 (next-10 tile) or 4 (buy-all shown
     * on the next-10 tile); after a 2, index 2 is either 3 (next-50 tile, with index 3 of type 4
     * on the remain tile) or 4 (buy-all on the next-50 tile). Entries are read with get(i), so the
     * list must hold each index the branch reaches.
     */
    private void setData(ReaderItemData itemData) {
        episodeNumView.setText(itemData.episodeOrder);
        payTitleText.setText(R.string.read_pay_shouldPay);
        memberOnlyHintText.setVisibility(GONE);

        if (episodeCountLayout != null) {
            episodeCountLayout.setVisibility(VISIBLE);
        }
        balanceLayout.setVisibility(VISIBLE);
        shouldPayLayout.setVisibility(VISIBLE);
        autoPayLayout.setVisibility(VISIBLE);

        // initView runs before the strategy check, so the login/pay toggle and setEnable apply
        // even when no strategy is loaded.
        initView();
        if (itemData.mStrategy != null) {
            hideLoading();
            List<ComicEpisodeStrategyBean.PayStrategyBean> payStrategy = itemData.mStrategy.pay_strategy;

            if (payStrategy.get(0) != null) {
                currentEpisodeLayout.setVisibility(VISIBLE);
                currentEpisodeLayout.setTag(payStrategy.get(0));
            } else {
                currentEpisodeLayout.setVisibility(INVISIBLE);
            }

            // For example, the types [1, 2, 4, 5] give the current tile, the next-10 tile, a
            // second row whose next-50 tile shows the buy-all label, and a hidden remain tile.
            if (payStrategy.get(1) != null && payStrategy.get(1).order_type == 2) {
                next10EpisodeLayout.setVisibility(VISIBLE);
                next10EpisodeLayout.setTag(payStrategy.get(1));
                next10EpisodeText.setText(R.string.read_pay_next_10_episode);
                // discountToText returns an empty string for every discount other than its two
                // known values, and an empty string hides both the badge text and its icon.
                if (!TextUtils.isEmpty(discountToText(payStrategy.get(1).discount))) {
                    next10DiscountText.setText(discountToText(payStrategy.get(1).discount));
                    next10DiscountText.setVisibility(VISIBLE);
                    next10DiscountIcon.setVisibility(VISIBLE);
                } else {
                    next10DiscountText.setVisibility(INVISIBLE);
                    next10DiscountIcon.setVisibility(INVISIBLE);
                }

                // Only an order_type 3 at index 2 fills the next-50 tile with its own label; a
                // type 4 there is handled in the else branch below.
                if (payStrategy.get(2) != null && payStrategy.get(2).order_type == 3) {
                    if (secondLineLayout != null) {
                        secondLineLayout.setVisibility(VISIBLE);
                    }
                    next50EpisodeLayout.setVisibility(VISIBLE);
                    next50EpisodeLayout.setTag(payStrategy.get(2));
                    next50EpisodeText.setText(R.string.read_pay_next_50_episode);
                    if (!TextUtils.isEmpty(discountToText(payStrategy.get(2).discount))) {
                        next50DiscountText.setText(discountToText(payStrategy.get(2).discount));
                    } else {
                        next50DiscountText.setVisibility(INVISIBLE);
                        next50DiscountIcon.setVisibility(INVISIBLE);
                    }
                    if (payStrategy.get(3) != null && payStrategy.get(3).order_type == 4) {  //4:全部章节
                        remainEpisodeLayout.setVisibility(VISIBLE);
                        remainEpisodeLayout.setTag(payStrategy.get(3));
                        // The label is built from the remain-prefix string, the bean's count and
                        // the episode suffix, so a count of 37 shows 37 between the two resource
                        // strings.
                        remainEpisodeText.setText(context.getResources().getString(R.string.read_pay_episode_remain) +
                                payStrategy.get(3).count + context.getResources().getString(R.string.read_pay_episode));

                        if (!TextUtils.isEmpty(discountToText(payStrategy.get(3).discount))) {
                            // This branch writes the discount into next50DiscountText.
                            next50DiscountText.setText(discountToText(payStrategy.get(3).discount));
                        } else {
                            next50DiscountText.setVisibility(INVISIBLE);
                            next50DiscountIcon.setVisibility(INVISIBLE);
                        }
                        setOtherData(payStrategy);
                    } else {
                        remainEpisodeLayout.setVisibility(INVISIBLE);
                        setOtherData(payStrategy);
                    }
                } else {
                    // Index 2 holds the buy-all bean, so the next-50 tile shows it with the remain
                    // label and the separate remain tile stays hidden.
                    if (payStrategy.get(2) != null && payStrategy.get(2).order_type == 4) {  //4:全部章节
                        if (secondLineLayout != null) {
                            secondLineLayout.setVisibility(VISIBLE);
                        }
                        next50EpisodeLayout.setVisibility(VISIBLE);
                        next50EpisodeLayout.setTag(payStrategy.get(2));
                        next50EpisodeText.setText(getResources().getString(R.string.read_pay_episode_remain) +
                                payStrategy.get(2).count + getResources().getString(R.string.read_pay_episode));
                        if (!TextUtils.isEmpty(discountToText(payStrategy.get(2).discount))) {
                            next50DiscountText.setText(discountToText(payStrategy.get(2).discount));
                        } else {
                            next50DiscountText.setVisibility(INVISIBLE);
                            next50DiscountIcon.setVisibility(INVISIBLE);
                        }

                        remainEpisodeLayout.setVisibility(INVISIBLE);
                        setOtherData(payStrategy);
                    } else {
                        // Neither 3 nor 4 at index 2: the whole second row is removed with GONE.
                        next50EpisodeLayout.setVisibility(INVISIBLE);
                        if (secondLineLayout != null) {
                            secondLineLayout.setVisibility(GONE);
                        }
                        remainEpisodeLayout.setVisibility(INVISIBLE);
                        setOtherData(payStrategy);
                    }
                }
            } else if (payStrategy.get(1) != null && payStrategy.get(1).order_type == 4) {
                // Index 1 is the buy-all bean, so it takes the next-10 tile with the remain label
                // and the second row is removed.
                next10EpisodeLayout.setVisibility(VISIBLE);
                next10EpisodeLayout.setTag(payStrategy.get(1));
                next10EpisodeText.setText(getResources().getString(R.string.read_pay_episode_remain) +
                        payStrategy.get(1).count + getResources().getString(R.string.read_pay_episode));
                if (!TextUtils.isEmpty(discountToText(payStrategy.get(1).discount))) {
                    next10DiscountText.setText(discountToText(payStrategy.get(1).discount));
                } else {
                    next10DiscountText.setVisibility(INVISIBLE);
                    next10DiscountIcon.setVisibility(INVISIBLE);
                }

                if (secondLineLayout != null) {
                    secondLineLayout.setVisibility(GONE);
                }
                next50EpisodeLayout.setVisibility(INVISIBLE);
                remainEpisodeLayout.setVisibility(INVISIBLE);
                setOtherData(payStrategy);
            } else {
                // Index 1 is neither type 2 nor type 4: all tiles are hidden, but setOtherData
                // still fills the balance and price.
                currentEpisodeLayout.setVisibility(INVISIBLE);
                next10EpisodeLayout.setVisibility(INVISIBLE);
                if (secondLineLayout != null) {
                    secondLineLayout.setVisibility(GONE);
                }
                next50EpisodeLayout.setVisibility(INVISIBLE);
                remainEpisodeLayout.setVisibility(INVISIBLE);
                setOtherData(payStrategy);
            }
        }
    }

    /**
     * Finishes the layout: labels the not-enough button from an order_type 5 bean, shows the
     * balance, then selects a tile. If PayController reports a pending order for this episode,
     * that order's tile is selected again and the panel is locked in its paying state; otherwise
     * the single-episode price (order_type 1) is shown.
     */
    private void setOtherData(List<ComicEpisodeStrategyBean.PayStrategyBean> payStrategy) {

        // Only the last entry is checked for order_type 5; a type 5 bean elsewhere in the list is
        // not used here, though findPayStrategy(5) in updatePayInfo finds it anywhere.
        ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean = payStrategy.get(payStrategy.size() - 1);
        if (payStrategyBean != null && payStrategyBean.order_type == 5) {
            payNotEnoughButton.setText(context.getResources().getString(R.string.read_pay_pay_not_enough) + payStrategyBean.count + context.getResources().getString(R.string.read_pay_episode));
            payNotEnoughButton.setTag(payStrategyBean);

        }

        ComicEpisodeStrategyBean.AccountBean account = getAccountData();
        if (account != null) {
            String companyUnit = getResources().getString(R.string.read_pay_qidou);
            // The balance uses the first account entry and the same unit string as the prices, for
            // example a remain of 120.0 shows as 120 followed by the unit.
            balanceText.setText(formatPrice(account.remain) + companyUnit);

        }
        // Selecting the current tile by default also runs updatePayInfo for its order_type before
        // either branch below replaces it.
        selectCurrentEpisode();

        if (PayController.getInstance().getEpisodeIndex(comicId, itemData.episodeId) > -1) {
            int orderType = PayController.getInstance().getPayIndex(comicId, itemData.episodeId);
            if (orderType > -1) {
                int index = findStrategyIndex(orderType);
                // Maps the pending order's position in the list to the tile setData placed it on:
                // 0 current, 1 next-10, 2 next-50, 3 remain, 4 back to current. A position of -1
                // or above 4 matches no case and leaves the default selection.
                switch (index) {
                    case 0:
                        selectCurrentEpisode();
                        break;
                    case 1:
                        selectNext10Episode();
                        break;
                    case 2:
                        selectNext50Episode();
                        break;
                    case 3:
                        selectRemainEpisode();
                        break;
                    case 4:
                        selectCurrentEpisode();
                        break;
                }
                // Runs with the pending order_type itself, so the price shown matches the order in
                // progress even when the position did not map to a tile.
                updatePayInfo(orderType);
                // Set after updatePayInfo, which writes its own pay-button label, so the paying
                // text is the one that stays.
                payButton.setText(getResources().getString(R.string.read_pay_paying));
                setDisable();
            }
        } else {
            // Shows order_type 1 after the default tile selection; if no bean of type 1 exists,
            // updatePayInfo switches to the error view.
            updatePayInfo(1);
        }
    }

    /**
     * Returns the position of the first bean with this order_type, or -1; the position is taken
     * with indexOf, which finds the first bean equal to the matched one.
     */
    private int findStrategyIndex(int orderType) {
        for (ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean : itemData.mStrategy.pay_strategy) {
            if (payStrategyBean.order_type == orderType) {
                return itemData.mStrategy.pay_strategy.indexOf(payStrategyBean);
            }
        }
        return -1;
    }


    /**
     * Redraws the price area for one order_type; a missing bean switches to the error view. It
     * fills, in order: the price and special-offer flag, then either the member discount or the
     * member-free banner, then the coupon labels, the struck original price, and finally the pay
     * buttons chosen by whether the balance covers the price. Each call attaches new button
     * listeners that use this bean.
     */
    private void updatePayInfo(int orderType) {
        String companyUnit = getResources().getString(R.string.read_pay_qidou);
        final ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean = findPayStrategy(orderType);
        if (payStrategyBean == null) {
            showNetError();
        } else {
            hideLoading();
            shouldPayCountText.setText(formatPrice(payStrategyBean.price) + companyUnit);
            if (payStrategyBean.has_original_price == 1) {
                specialOfferText.setVisibility(VISIBLE);
            } else {
                specialOfferText.setVisibility(GONE);
            }
            if (payStrategyBean.has_member_discount == 1) {
                // The discount is scaled to tenths and truncated, so a member_discount of 0.85
                // gives 8 in the formatted string.
                memberDiscountText.setText(getContext().getResources().getString(R.string.read_pay_member_discount, (int) (payStrategyBean.member_discount * 10)));
                memberDiscountText.setVisibility(VISIBLE);
            } else {
                memberDiscountText.setVisibility(GONE);
                // The member-free banner is hidden for users already identified as this type of
                // VIP and when there is no benefit (type 0); benefit types 1 and 2 show it.
                if (UserUtils.isFunVip()) {
                    memberFreeContainer.setVisibility(GONE);
                } else if (memberBenefitType == 0) {
                    memberFreeContainer.setVisibility(GONE);
                } else {
                    // Type 1 keeps the notify text already on the view; only other non-zero types
                    // get a text built from the comic's monthly discount.
                    if (memberBenefitType != 1) {
                        String reader_pay_member_free_notify_Text;
                        int comicMemberDiscount = getComicMemberDiscount();
                        // A monthly_member_discount of 0.5 gives 5, which discountIntToStr turns
                        // into the five numeral; 0, which also covers out-of-range values, falls
                        // back to the default text.
                        if (comicMemberDiscount > 0) {
                            reader_pay_member_free_notify_Text = getResources().getString(R.string.read_pay_member_discount_notify, discountIntToStr(comicMemberDiscount));
                        } else {
                            reader_pay_member_free_notify_Text = getResources().getString(R.string.read_pay_member_default_discount_notify);
                        }
                        reader_pay_member_free_notify.setText(reader_pay_member_free_notify_Text);
                    }

                    memberFreeContainer.setVisibility(VISIBLE);
                    memberFreeContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The label is picked when the tap happens, so it uses
                            // memberBenefitType as it is at that moment.
                            String rseatCode = memberBenefitType == 1 ? "readervip1" : "readervip2";
                            PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", rseatCode, comicId);

                            UserUtils.openVip(context);
                        }
                    });
                }
            }
            // With coupons, coupon_type 1 shows the coupon label and 2 shows the card-reduction
            // label; any other type shows neither.
            if (payStrategyBean.coupon_count > 0) {
                couponOfferText.setVisibility(payStrategyBean.coupon_type == 1 ? VISIBLE : GONE);
                offset_card_reduction_tv.setVisibility(payStrategyBean.coupon_type == 2 ? VISIBLE : GONE);
            } else {
                offset_card_reduction_tv.setVisibility(GONE);
                couponOfferText.setVisibility(GONE);
            }

            // The strike-through text appears only when the two prices differ: a price of 30 with
            // an original price of 50 shows "50" plus the unit struck through, while equal prices
            // give an empty string.
            String originalPriceOld = payStrategyBean.original_price != payStrategyBean.price ? formatPrice(payStrategyBean.original_price) + companyUnit : "";
            // OR-ing the flag into the current paint flags keeps the other flags and has no
            // further effect on repeated calls.
            originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceText.setText(originalPriceOld);

            ComicEpisodeStrategyBean.AccountBean account = getAccountData();
            if (account != null) {

                // When no account is present, the pay buttons keep their previous label and
                // listener.
                if (account.remain >= payStrategyBean.price) {
                    payButton.setText(context.getResources().getString(R.string.read_pay_pay) +
                            ":" + formatPrice(payStrategyBean.price) + " " + companyUnit);
                    // Affordable: the not-enough button is hidden and the pay button buys this
                    // bean, checking the network again at tap time.
                    payNotEnoughButton.setVisibility(GONE);
                    payButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetUtils.isNetworkAvailable(context)) {
                                buyEpisode(payStrategyBean);
                            } else {
                                ToastUtils2.defaultToast(context, R.string.read_error_network, 1000);
                            }
                        }
                    });
                } else {
                    // Balance too low: the pay button turns into a recharge shortcut.
                    payButton.setText(context.getResources().getString(R.string.read_pay_not_enough_balance));
                    payButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetUtils.isNetworkAvailable(context)) {
                                UserUtils.openRecharge(context);
                                PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "recharge", comicId);
                            } else {
                                ToastUtils2.defaultToast(context, R.string.read_error_network, 1000);
                            }
                        }
                    });
                    // The partial-purchase button shows only when an order_type 5 bean exists with
                    // a non-zero count; its label is that count between two resource strings.
                    if (findPayStrategy(5) != null && findPayStrategy(5).count != 0) {
                        payNotEnoughButton.setVisibility(VISIBLE);
                        if (findPayStrategy(5) != null) {
                            payNotEnoughButton.setText(context.getResources().getString(R.string.read_pay_pay_not_enough) + findPayStrategy(5).count + context.getResources().getString(R.string.read_pay_episode));
                            payNotEnoughButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (NetUtils.isNetworkAvailable(context)) {
                                        // Passes the bean selected at the time, but buyAllEpisodes
                                        // uses only its coupon_type and always orders type 5.
                                        buyAllEpisodes(payStrategyBean);
                                    } else {
                                        ToastUtils2.defaultToast(context, R.string.read_error_network, 1000);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Buys the current episode without a tap, only when an account exists, an order_type 1 bean
     * exists, and the balance covers its price; otherwise the panel is left for a manual choice.
     * The request is flagged true (automatic), the reader is put back into loading, and the
     * controls are locked.
     */
    public void autoBuyEpisode() {
        hideLoading();
        ComicEpisodeStrategyBean.AccountBean account = getAccountData();
        if (account != null) {
            ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean = findPayStrategy(1);
            if (payStrategyBean != null && account.remain >= payStrategyBean.price) {
                payButton.setText(getResources().getString(R.string.read_pay_paying));
                readControl.setLoadType(0);
                ToastUtils2.show(getContext(), "正在自动购买本章节，请稍后!", 2000);
                PayController.getInstance().requestPay(comicId, itemData.episodeId, true);
                setDisable();
            }
        }
    }

    /**
     * Sends the purchase with the selected bean's order_type and coupon data, stores any change to
     * the auto-pay checkbox, locks the controls until setEnable, then sends pingbacks. The
     * auto-buy pingback reports the autoBuy field, not the checkbox.
     */
    private void buyEpisode(ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean) {
        payButton.setText(getResources().getString(R.string.read_pay_paying));
        PayController.getInstance().buy(comicId, itemData.episodeId, payStrategyBean.order_type, payStrategyBean.coupon_count, payStrategyBean.coupon_type);
        syncAutoBuyState();
        setDisable();
        if (autoBuy) {
            PingbackSender.sendPingback(PingbackConstants.PAGE_READER, "readermg", "500101", "autobuy", comicId);
        } else {
            PingbackSender.sendPingback(PingbackConstants.PAGE_READER, "readermg", "500101", "cancelauto", comicId);
        }
        PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "pay", comicId);
    }

    /**
     * Buys what the balance allows: order type 5 is fixed and the coupon count is passed as -1,
     * with only coupon_type taken from the bean. The paying label goes on the not-enough button,
     * because that is the button tapped.
     */
    private void buyAllEpisodes(ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean) {
        payNotEnoughButton.setText(getResources().getString(R.string.read_pay_paying));
        PayController.getInstance().buy(comicId, itemData.episodeId, 5, -1, payStrategyBean.coupon_type);
        syncAutoBuyState();
        setDisable();
        if (autoBuy) {
            PingbackSender.sendPingback(PingbackConstants.PAGE_READER, "readermg", "500101", "autobuy", comicId);
        } else {
            PingbackSender.sendPingback(PingbackConstants.PAGE_READER, "readermg", "500101", "cancelauto", comicId);
        }
        PingbackSender.sendPingback(PingbackConstants.PAGE_READER, PingbackConstants.BLOCK_ID_PAY, "500101", "payall", comicId);
    }

    /**
     * Writes 1 or 0 only when the checkbox differs from autoBuy, for example autoBuy true with the
     * box unchecked saves 0; autoBuy itself is not changed here.
     */
    private void syncAutoBuyState() {
        if (autoPaySelected != autoBuy) {
            int v = autoPaySelected ? 1 : 0;
            PayController.getInstance().saveAutoBuy(comicId, v);
        }
    }

    /**
     * Returns the first account entry, or null when no strategy is loaded or its account list is
     * null or empty; callers then skip the balance-dependent parts.
     */
    private ComicEpisodeStrategyBean.AccountBean getAccountData() {
        if (itemData.mStrategy != null && !CollectionUtils.isNullOrEmpty(itemData.mStrategy.account)) {
            return itemData.mStrategy.account.get(0);
        }
        return null;
    }

    /**
     * Returns the first bean whose order_type matches, or null when nothing matches or the data is
     * missing; updatePayInfo treats null as an error and autoBuyEpisode as "do not buy".
     */
    private ComicEpisodeStrategyBean.PayStrategyBean findPayStrategy(int orderType) {
        if (itemData != null && itemData.mStrategy != null && itemData.mStrategy.pay_strategy != null) {
            for (ComicEpisodeStrategyBean.PayStrategyBean payStrategyBean : itemData.mStrategy.pay_strategy) {
                if (payStrategyBean.order_type == orderType) {
                    return payStrategyBean;
                }
            }
        }
        return null;
    }

    /**
     * Converts the monthly discount to truncated tenths and forces anything outside 0 to 9 to 0,
     * for example 1.0 gives 10, which becomes 0, and updatePayInfo then uses the default notify
     * text.
     */
    private int getComicMemberDiscount() {
        int discount = 0;
        if (itemData.mStrategy != null) {
            discount = (int) (itemData.mStrategy.monthly_member_discount * 10);
        }
        if (discount < 0 || discount >= 10) {
            discount = 0;
        }
        return discount;
    }

    /**
     * Maps 1 to 9 to a single Chinese numeral character and anything else to the zero numeral;
     * updatePayInfo calls it only with values from 1 to 9.
     */
    private String discountIntToStr(int discountInt) {
        String discountStr = "";
        switch (discountInt) {
            case 1:
                discountStr = "一";
                break;
            case 2:
                discountStr = "二";
                break;
            case 3:
                discountStr = "三";
                break;
            case 4:
                discountStr = "四";
                break;
            case 5:
                discountStr = "五";
                break;
            case 6:
                discountStr = "六";
                break;
            case 7:
                discountStr = "七";
                break;
            case 8:
                discountStr = "八";
                break;
            case 9:
                discountStr = "九";
                break;
            default:
                discountStr = "零";
                break;
        }
        return discountStr;
    }

    /**
     * Compares the double exactly with two literal values and returns the matching resource
     * string; every other discount returns an empty string, which setData uses to hide the badge.
     */
    private String discountToText(double discount) {

        String discountText = "";
        if (discount == 0.95) {
            discountText = context.getResources().getString(R.string.read_pay_discount_95);
        } else if (discount == 0.9) {
            discountText = context.getResources().getString(R.string.read_pay_discount_90);
        }

        return discountText;
    }

    /**
     * Drops the decimal part only for whole numbers: 30.0 becomes "30" and 12.5 stays "12.5".
     */
    private String formatPrice(double price) {
        return price == (int) price ? String.valueOf((int) price) : String.valueOf(price);
    }

    /**
     * Re-enables the option tiles, both pay buttons and the auto-pay controls, but only if
     * setDisable ran since the last enable.
     */
    public void setEnable() {
        if (!enable) {
            payButton.setEnabled(true);
            payNotEnoughButton.setEnabled(true);
            currentEpisodeLayout.setEnabled(true);
            next10EpisodeLayout.setEnabled(true);
            next50EpisodeLayout.setEnabled(true);
            remainEpisodeLayout.setEnabled(true);
            autoPayCheck.setEnabled(true);
            autoPayText.setEnabled(true);
            autoPayQuestionIcon.setEnabled(true);
            enable = true;
        }
    }

    /**
     * Locks the same controls during a purchase; it has no guard, so it can run any number of
     * times. The login button and the back controls stay usable.
     */
    public void setDisable() {
        payButton.setEnabled(false);
        payNotEnoughButton.setEnabled(false);
        currentEpisodeLayout.setEnabled(false);
        next10EpisodeLayout.setEnabled(false);
        next50EpisodeLayout.setEnabled(false);
        remainEpisodeLayout.setEnabled(false);
        autoPayCheck.setEnabled(false);
        autoPayText.setEnabled(false);
        autoPayQuestionIcon.setEnabled(false);
        enable = false;
    }

    /**
     * Reads itemData directly, so it is valid only after show().
     */
    public String getEpisodeId() {
        return itemData.episodeId;
    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * Affects the next onStrategyLoaded and the pingbacks in the buy methods; the checkbox
     * drawable is left as it is.
     */
    public void setAutoBuy(boolean autoBuy) {
        LogUtils.debug(TAG, "setAutoBuy(" + autoBuy + ")");
        this.autoBuy = autoBuy;
    }

    public void setMemberBenefitType(int memberBenefitType) {
        this.memberBenefitType = memberBenefitType;
    }

    /**
     * The loading view takes the same -1/0 values that show() and onStrategyLoaded pass to
     * readControl.setLoadType.
     */
    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setLoadType(-1);
        }
    }

    private void showLoading() {
        if (loadingView != null) {
            loadingView.setLoadType(0);
        }
    }

    /**
     * Picks the loading view state from the network at call time: 2 while offline, 3 otherwise,
     * and attaches the retry listener for the state shown.
     */
    private void showNetError() {
        if (loadingView != null) {
            if (!NetUtils.isNetworkAvailable(ComicsApplication.applicationContext)) {
                loadingView.setLoadType(2);
                loadingView.setNetErrorListener(retryClickListener);
            } else {
                loadingView.setLoadType(3);
                loadingView.setCartoonErrorListener(retryClickListener);
            }
        }
    }

    /**
     * Sends the same non-automatic request as show(), and does nothing until show() has set
     * itemData.
     */
    private void requestEpisodeStrategy() {
        if (itemData != null) {
            PayController.getInstance().requestPay(comicId, itemData.episodeId, false);
        }
    }

}
