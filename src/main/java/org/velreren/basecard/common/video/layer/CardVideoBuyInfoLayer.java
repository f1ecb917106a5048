/*
 * Shows a purchase panel over the card video player when the player posts event 76111 carrying a
 * CardVideoBuyInfo, and hides it on events 7611 or 769. Binding happens inside setViewVisibility.
 * It writes an area-restriction tip, or else picks the Taiwan or default layout, and then branches
 * on login and vip state to fill the tip, price buttons, coupon text and login row from the type-0
 * buy data. Clicks either open a confirmation dialog, for buying the video or spending a coupon,
 * or start an action directly. Each of the four actions becomes a CardVideoEventData with a
 * numeric code and an rseat parameter, which is handed to the video view's event listener. The
 * stored buy info is the shared state read by binding, dialogs and actions, and binding does
 * nothing until that info is set.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.core.app.ActivityCompat;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.CardVideoBuyData;
import org.velreren.basecard.common.video.CardVideoBuyInfo;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecore.utils.StringUtils;

/**
 * Player layer whose only model state is mCardVideoBuyInfo; every view it touches is filled from
 * that object, or from login, vip and region flags read from CardContext at bind time.
 */
public class CardVideoBuyInfoLayer extends AbsVideoLayerView {
    /**
     * Null after init, so the binders and dialogs that read it through getBuyinfo find nothing to
     * show until a 76111 event stores a new value.
     */
    private CardVideoBuyInfo mCardVideoBuyInfo;

    /**
     * Source tags written into CardVideoBuyData.fr just before a purchase event is sent; the three
     * hex-like ones are chosen only in Taiwan mode, by doBuyVip and doBuyVideo.
     */
    public static final String FR_COUPON_BUUVIP = "866294755ac4171a";
    public static final String FR_BUYVIDEO_AFTER_TRYSEE = "898024411408fa73";
    /**
     * Default tag for both vip and video purchases whenever Taiwan mode is off.
     */
    public static final String PAY_FR_PLAYER_PANEL_BUY_INFO = "P-VIP-0001";
    public static final String FR_DIANBO_BUYVIP = "a846eca57bf8b971";

    /**
     * Used only by getValidTime, with minute precision; SimpleDateFormat keeps mutable state, so
     * this per-instance formatter is not meant for concurrent use.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Buy-video dialog, built once by initDialog and reused; its confirm listener is set again on
     * every showBuyDialog call.
     */
    private Dialog showDialog;
    /**
     * Views inside showDialog; they stay null until initDialog first runs, so showBuyDialog must
     * call initDialog before touching them.
     */
    private TextView mTitle, mTip, mPrice_Ori, mValidTime, mConfirm, mCancel;
    /**
     * Panel views found in initViews; the preform* binders write text and visibility into them,
     * and the click listeners read nothing from them.
     */
    private Button mPlayVipButton, mPlayBuyVideoButton;
    private TextView mCouponInfo, mVipLoginTip;
    private TextView mPlayBuyTicketInfo, mPlayerMsgLayerBuyInfoTip, mBottomVipBuyTip;
    private LinearLayout mLoginLinerlayout, mBottomVipBuyTipLayout;
    private RelativeLayout mPlayVipButtonLayout;
    private ImageView mLoginVipTipIcon;


    /**
     * Layer of the given type; its content comes from the layout id returned by getLayoutId.
     */
    public CardVideoBuyInfoLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public CardVideoBuyInfoLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        // The panel layout; initViews looks up its children by resource name, so the names used
        // there must exist in it.
        return R.layout.card_video_layer_buy_info;
    }

    @Override
    public void init() {
        // The info is dropped before the hide so no later visibility change can bind stale data
        // until a new 76111 event supplies some.
        mCardVideoBuyInfo = null;
        setViewVisibility(View.GONE);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction event) {
        // Event 76111 with a CardVideoBuyInfo payload stores it and shows the panel; a 76111 with
        // any other payload is ignored and leaves both the old info and the current visibility.
        // Events 7611 and 769 hide the panel but keep the stored info, so a later VISIBLE call
        // rebinds from it.
        if(event.what == 76111){
            if(event.obj instanceof CardVideoBuyInfo){
                // Stored before the visibility change because setViewVisibility reads this field
                // to decide what to bind.
                mCardVideoBuyInfo = (CardVideoBuyInfo) event.obj;
                setViewVisibility(View.VISIBLE);
            }
        }
        else if(event.what == 7611 || event.what == 769){
            setViewVisibility(View.GONE);
        }

    }

    /**
     * Looks up views by resource name and wires the clicks. The buy-video button and the bottom
     * tip row both open the buy dialog. The vip button either spends a coupon or buys vip. The
     * login row sends a login event.
     */
    @Override
    protected void initViews(View root) {

        mPlayerMsgLayerBuyInfoTip = (TextView) findViewById("player_msg_layer_buy_info_tip");
        mPlayBuyTicketInfo = (TextView) findViewById("play_buy_ticket_info");
        mPlayBuyVideoButton = (Button) findViewById("play_buy_video_button");
        mPlayBuyVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });

        mPlayVipButton = (Button) findViewById("play_vip_button");
        // Only the vip button is null-checked; the buy button, login row and bottom tip row are
        // used right away, so the layout must define them.
        if (mPlayVipButton != null) {
            mPlayVipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decided at click time from the current buy info rather than from the label
                    // bound earlier. If hasValidCoupon is true, the coupon confirmation opens.
                    // Otherwise, including when there is no buy info, a vip purchase event is
                    // sent.
                    CardVideoBuyInfo buyinfo = getBuyinfo();
                    if (buyinfo != null && buyinfo.hasValidCoupon) {
                        showTicktDialog(v);
                    } else {
                        doBuyVip(v);
                    }
                }
            });
        }
        // Holds the vip button; several binders show it together with the button.
        mPlayVipButtonLayout = (RelativeLayout) findViewById("play_buy_button_layout");
        mCouponInfo = (TextView) findViewById("coupon_info");
        mVipLoginTip = (TextView) findViewById("vip_login_tip");
        mLoginVipTipIcon = (ImageView) findViewById("login_vip_tip_icon");
        mLoginLinerlayout = (LinearLayout) findViewById("login_linerlayout");
        mLoginLinerlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin(v);
            }
        });

        mBottomVipBuyTip = (TextView) findViewById("play_buy_video_tv");
        mBottomVipBuyTipLayout = (LinearLayout) findViewById("play_buy_video_tv_parent");
        // The bottom tip row shows the same buy text as the main button and leads to the same
        // dialog.
        mBottomVipBuyTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });

    }

    /**
     * Lazily builds the buy dialog once per layer. The title is filled only on this first build
     * with the video title of that moment, and it is not refreshed on later calls.
     */
    private void initDialog() {
        if (showDialog == null) {
            View dialogview = LayoutInflater.from(getContext()).inflate(mResourcesTool.getResourceIdForLayout("player_video_buy_info_dialog_buy"), null);
            mConfirm = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_confirm");
            mCancel = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_cancel");
            mTitle = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_title");
            mTip = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_price");
            mPrice_Ori = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_price_ori");
            mValidTime = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_validtime");
            // The video title is the format argument of the title string; it is empty when no
            // video view is attached.
            mTitle.setText(getString("player_buyinfo_dialog_buy_title", getVideoTitle()));
            //用来拦截点击事件不然弹出来后能操作dialog后面的内容
            dialogview.setOnClickListener(null);
            dialogview.setOnTouchListener(null);
            // The dialog takes the common_dialog style, looked up by name like every other
            // resource here.
            showDialog = new Dialog(getContext(), mResourcesTool.getResourceIdForStyle("common_dialog"));
            showDialog.setContentView(dialogview);
            // Cancel only dismisses; it sends no event.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                }
            });

        }
    }

    /**
     * Resolves the string id by name through mResourcesTool, then reads the text from the
     * context's resources.
     */
    String getString(String resName) {
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(resName));
    }

    /**
     * Formatting variant: the arguments fill the format specifiers of the looked-up string.
     */
    String getString(String resName, Object... objects) {
        return getContext().getResources().getString(mResourcesTool.getResourceIdForString(resName), objects);
    }

    /**
     * Drawable resolved by name and loaded through ActivityCompat with the layer's context.
     */
    Drawable getDrawable(String resName) {
        return ActivityCompat.getDrawable(getContext(), mResourcesTool.getResourceIdForDrawable(resName));
    }

    /**
     * Empty when no video view is attached; otherwise the title held in the view's video data.
     */
    String getVideoTitle() {
        return mVideoView != null ? mVideoView.getVideoData().getVideoTitle() : "";
    }

    /**
     * Returns the current time plus the period, formatted by sf. Unit "1" adds days, "2" adds
     * months and "3" adds hours, while any other unit adds nothing and yields the current time.
     * The period is parsed with 0 as the fallback argument to StringUtils.toInt. For example,
     * period "5" with unit "3" prints the time five hours from now, rolling into the next day if
     * needed. Calendar.add clamps the day of month, so adding one month to the 31st lands on the
     * last day of a shorter month.
     */
    private String getValidTime(String period, String periodUnit) {
        Calendar cal = Calendar.getInstance();
        if (periodUnit.equals("1")) {
            cal.add(Calendar.DAY_OF_MONTH, StringUtils.toInt(period, 0));
        } else if (periodUnit.equals("2")) {
            cal.add(Calendar.MONTH, StringUtils.toInt(period, 0));
        } else if (periodUnit.equals("3")) {
            cal.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(period, 0));
        }
        return sf.format(cal.getTime());
    }

    CardVideoBuyInfo getBuyinfo() {
        return mCardVideoBuyInfo;
    }

    /**
     * Opens the buy-video confirmation for the type-0 buy data. It returns early unless the
     * context is an Activity that is not finishing, because a Dialog needs a live activity window.
     * When buy info or type-0 data is missing, initDialog has still built the dialog, but it is
     * not shown.
     */
    private void showBuyDialog() {
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
            return;
        }
        initDialog();
        final CardVideoBuyInfo buyinfo = getBuyinfo();
        final CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyinfo);
        if (buyinfo != null && null != buyData) {
            // Expiry line computed from the type-0 period and unit as of the moment the dialog
            // opens.
            mValidTime.setText(getString("player_buyinfo_tip_valid", getValidTime(buyData.period, buyData.periodUnit)));
            // The separate original-price view stays hidden; when an original price is shown, it
            // appears inside the tip text instead.
            mPrice_Ori.setVisibility(View.GONE);
            // contentCategory 1 is the vip case here. A logged-in vip viewer with price different
            // from originPrice sees halfPrice set against originPrice, styled by formatVipText;
            // everyone else sees price alone. Example: price 150 and originPrice 300 take the
            // styled branch, while price 300 and originPrice 300 take the plain one.
            boolean isVip = buyinfo.contentCategory == 1;
            if (isVip && CardContext.isLogin() && buyData.price != buyData.originPrice) {
                String buyinfo_tip = getString("player_tryseetip_dialog_vip_consume_info", CardVideoBuyInfo.fromatPrice(buyData.halfPrice),
                        CardVideoBuyInfo.fromatPrice(buyData.originPrice));
                SpannableString ss = CardVideoBuyInfo.formatVipText(getContext(), buyinfo_tip, mResourcesTool.getResourceIdForStyle("player_buyinfo_discountPrice1"), mResourcesTool.getResourceIdForStyle("player_buyinfo_originalPrice"));
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(ss, TextView.BufferType.SPANNABLE);
            } else {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(getString("player_buyinfo_tip_price", CardVideoBuyInfo.fromatPrice(buyData.price)));
                // The colour is set only in this branch, and the dialog is reused, so a styled tip
                // shown after a plain one keeps this colour.
                mTip.setTextColor(Color.parseColor("#DDB685"));
            }

            // Reset on every call; doBuyVideo reads the buy info again itself instead of using the
            // values captured here.
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first so the dialog is gone before the purchase or login event is
                    // handled.
                    showDialog.dismiss();
                    doBuyVideo(v);
                }
            });
            showDialog.show();
        }

    }

    /**
     * Builds a new coupon confirmation dialog on every call, unlike the cached buy dialog. Cancel
     * dismisses it. Confirm dismisses it and sends the use-ticket event, with v, the clicked vip
     * button, as the source view.
     */
    private void showTicktDialog(final View v) {

        //初始化dialog
        View dialogview = LayoutInflater.from(getContext()).inflate(mResourcesTool.getResourceIdForLayout("player_tryseetip_consume_config_dialog"), null);
        TextView title_msg = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_title");
        TextView valid_time = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_validtime");
        TextView consume_info = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"consume_info");
        final TextView cancel = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool,"buyinfo_cancel");
        TextView confirm = (TextView) ViewUtils.findViewById(dialogview, mResourcesTool, "buyinfo_confirm");
        final Dialog dialog = new Dialog(getContext(), mResourcesTool.getResourceIdForStyle("common_dialog"));
        dialog.setContentView(dialogview);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons by comparing the clicked view's id with the ids
                // resolved by name.
                if (view.getId() == mResourcesTool.getResourceIdForID("buyinfo_cancel")) {
                    dialog.dismiss();
                } else if (view.getId() == mResourcesTool.getResourceIdForID("buyinfo_confirm")) {
                    dialog.dismiss();
                    doUseTicket(v);
                }
            }
        };
        cancel.setOnClickListener(listener);
        confirm.setOnClickListener(listener);

        //初始化Ticket的数据
        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
        title_msg.setText(getString("player_buyinfo_dialog_watch_title", getVideoTitle()));
        // Without type-0 data the valid-time view keeps the text from the layout.
        if (buyData != null) {
            valid_time.setText(getString("player_buyinfo_tip_valid", getValidTime(buyData.period, buyData.periodUnit)));
        }
        // leftCoupon fills the format argument and the result is parsed as HTML, so markup in the
        // resource is rendered. The only caller reaches this after checking that buy info is
        // non-null.
        consume_info.setText(Html.fromHtml(getString("player_tryseetip_dialog_vip_consume_coupon", getBuyinfo().leftCoupon)));

        dialog.show();
    }

    /**
     * Adds binding to the base visibility change. On VISIBLE with buy info present, a failed
     * checkAreaMode writes only the area tip; otherwise Taiwan mode uses the TW binders and
     * everything else the default ones. Each binder sets only the views it touches, and untouched
     * views keep the text and visibility an earlier binding gave them. Any value other than
     * VISIBLE, INVISIBLE included, goes to hiddenAllBuyLayout.
     */
    @Override
    public void setViewVisibility(int visibility) {
        super.setViewVisibility(visibility);
        if (visibility == View.VISIBLE) {
            CardVideoBuyInfo buyInfo = getBuyinfo();
            // Logs the bound info, null included, under a fixed tag.
            CardLog.v("PanelMsgLayerImplBuyInfo", "buyInfo:", buyInfo);
            if (buyInfo != null) {
                if(!CardVideoBuyInfo.checkAreaMode(buyInfo)){
                    initAreaTip(mPlayerMsgLayerBuyInfoTip, buyInfo);
                }
                else if (CardContext.isTaiwan()) {
                    bindViewDataForTW(buyInfo);
                } else {
                    bindViewData(buyInfo);
                }
            }
        } else {
            hiddenAllBuyLayout();
        }
    }

    private void hiddenAllBuyLayout() {

    }

    /**
     * Default-region dispatch. Login is tested before vip status, so the vip flag is never read
     * for a logged-out user.
     */
    private void bindViewData(CardVideoBuyInfo buyInfo) {
        //以下进行不同状态的处理
        //未登录
        if (!CardContext.isLogin()) {
            preformUnLogin(buyInfo);
        }
        //已登录
        else {
            //vip
            if (CardContext.isVip()) {
                preformVipLogin(buyInfo);
            }
            //普通用户
            else preformCommonLogin(buyInfo);
        }
    }

    /**
     * Logged-in vip viewer. In both coupon branches the buy text comes from the type-0 price
     * comparison, and the other views change only when type-0 data exists. With a valid coupon,
     * the vip button is relabelled to use a coupon and shows the remaining count. Without one, it
     * offers continuing vip and a promo line about coupons.
     */
    private void preformVipLogin(CardVideoBuyInfo buyInfo) {
        if (buyInfo != null) {
            //拥有有效点播卷
            if ((buyInfo.hasValidCoupon)) {
                // Both branches set the same tip line before checking for buy data.
                mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = "";
                    // Example: price 150 with originPrice 300 gives the discount text with both
                    // prices, and 300 with 300 gives the plain text. A price above originPrice,
                    // such as 400 with 300, matches neither branch and leaves the label empty.
                    if (buyData.price < buyData.originPrice) {
                        buyText = getString("player_buyinfo_vip_discout_buy_video"
                                , CardVideoBuyInfo.fromatPriceNew(buyData.price)
                                , CardVideoBuyInfo.fromatPrice(buyData.originPrice));

                    } else if (buyData.price == buyData.originPrice) {
                        buyText = getString("player_normal_buy_video", CardVideoBuyInfo.fromatPriceNew(buyData.price));
                    }
                    // The main button and the bottom tip row always carry the same text.
                    mPlayBuyVideoButton.setText(buyText);
                    mBottomVipBuyTip.setText(buyText);
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    Drawable drawable = ActivityCompat.getDrawable(CardContext.getContext(), mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_btn_usecoupon_left"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_use_coupon_watch"));
                    mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
                    // leftCoupon fills the ticket-count string.
                    mPlayBuyTicketInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), buyInfo.leftCoupon));
                    // Hidden because the viewer is already logged in.
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
            //没有有效点播券
            else {
                mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = "";
                    if (buyData.price < buyData.originPrice) {
                        buyText = getString("player_buyinfo_vip_discout_buy_video",
                                CardVideoBuyInfo.fromatPriceNew(buyData.price)
                                , CardVideoBuyInfo.fromatPrice(buyData.originPrice));

                    } else if (buyData.price == buyData.originPrice) {
                        buyText = getString("player_normal_buy_video", CardVideoBuyInfo.fromatPriceNew(buyData.price));
                    }
                    mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                    mPlayBuyVideoButton.setText(buyText);
                    mBottomVipBuyTip.setText(buyText);
                    mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
                    // Shown in place of the ticket count when no valid coupon exists.
                    mPlayBuyTicketInfo.setText(mResourcesTool.getResourceIdForString("player_buyinfo_no_ticket"));
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    // With no valid coupon, a click on this button goes to doBuyVip, matching this
                    // label.
                    mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_continue_buy_vip"));
                    // vodCouponCount is a string: exactly "0" picks the text without a count, and
                    // any other value is passed as the format argument.
                    if (buyInfo.vodCouponCount.equals("0")) {
                        mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
                    } else {
                        mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
                    }
                    mCouponInfo.setVisibility(View.VISIBLE);
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Logged-in non-vip viewer. Unlike the vip path, the label always shows the plain price from
     * fromatPrice with no discount comparison, and the button layout is made visible explicitly.
     */
    private void preformCommonLogin(CardVideoBuyInfo buyInfo) {
        if (buyInfo != null) {
            //拥有有效点播卷
            if ((buyInfo.hasValidCoupon)) {
                mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
                mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
                mPlayBuyTicketInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_ticket_count"), buyInfo.leftCoupon));

                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_normal_buy_video"), CardVideoBuyInfo.fromatPrice(buyData.price));
                    mPlayBuyVideoButton.setText(buyText);
                    mBottomVipBuyTip.setText(buyText);
                    mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                    mPlayVipButtonLayout.setVisibility(View.VISIBLE);
                    // The label matches the click path: a valid coupon sends the vip button to the
                    // coupon dialog.
                    mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_use_coupon_watch"));
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    Drawable drawable = ActivityCompat.getDrawable(CardContext.getContext(), mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_btn_usecoupon_left"));
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
            //没有有效点播券
            else {
                mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("player_buyinfo_tip_use_coupon"));
                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_normal_buy_video"),CardVideoBuyInfo.fromatPrice(buyData.price));
                    mPlayBuyVideoButton.setText(buyText);
                    mBottomVipBuyTip.setText(buyText);
                    mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                    mPlayBuyTicketInfo.setVisibility(View.VISIBLE);
                    mPlayBuyTicketInfo.setText(mResourcesTool.getResourceIdForString("player_buyinfo_no_ticket"));
                    // Without a coupon, the click on this button goes to doBuyVip.
                    mPlayVipButton.setText(mResourcesTool.getResourceIdForString("player_buy_vip"));
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    mPlayVipButtonLayout.setVisibility(View.VISIBLE);
                    // Same rule as the vip path: "0" selects the text without a count.
                    if (buyInfo.vodCouponCount.equals("0")) {
                        mCouponInfo.setText(getString("player_buyinfo_tip_present_coupons_novodcouponCount"));
                    } else {
                        mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
                    }
                    mCouponInfo.setVisibility(View.VISIBLE);
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Logged-out viewer. It shows the price, a buy-vip label, the coupon promo and the login row
     * with an HTML-rendered tip and icon. The buy button is made visible even without type-0 data,
     * but its text is then left as before. Confirming a purchase here ends in a login request,
     * because doBuyVideo checks login first.
     */
    private void preformUnLogin(CardVideoBuyInfo buyInfo) {
        if (buyInfo != null) {
            mPlayerMsgLayerBuyInfoTip.setText(getString("player_buyinfo_tip_use_coupon"));
            mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if (null != buyData) {
                String buyText = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_normal_buy_video"), CardVideoBuyInfo.fromatPrice(buyData.price));
                mPlayBuyVideoButton.setText(buyText);
                mBottomVipBuyTip.setText(buyText);
                mPlayVipButton.setText(getString("player_buy_vip"));
                mPlayVipButtonLayout.setVisibility(View.VISIBLE);
                mPlayVipButton.setVisibility(View.VISIBLE);
                if (buyInfo.vodCouponCount.equals("0")) {
                    mCouponInfo.setText(getString("player_buyinfo_tip_present_coupons_novodcouponCount"));
                } else {
                    mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
                }
                mCouponInfo.setVisibility(View.VISIBLE);
                // The login row is the only place in the default layout where it is shown; its
                // click sends the login event.
                mLoginLinerlayout.setVisibility(View.VISIBLE);
                mVipLoginTip.setVisibility(View.VISIBLE);
                // The tip resource is parsed as HTML, so markup in it is rendered.
                mVipLoginTip.setText(Html.fromHtml(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buy_panel_use_coupon_login_vip_tip"))));
                mLoginVipTipIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Taiwan dispatch with the same login-then-vip order as bindViewData, using the tw_ strings.
     */
    private void bindViewDataForTW(CardVideoBuyInfo buyInfo) {
        //以下进行不同状态的处理
        //未登录
        if (!CardContext.isLogin()) {
            preformUnLoginTW(buyInfo);
        }
        //已登录
        else {
            //vip
            if (CardContext.isVip()) {
                preformVipLoginTW(buyInfo);
            }
            //普通用户
            else preformCommonLoginTW(buyInfo);
        }
    }

    /**
     * Logged-in non-vip viewer in Taiwan mode. With a valid coupon, the tip gains a second line
     * with the remaining count, and the vip button offers using a coupon. Without one, it offers
     * buying vip and shows the coupon promo.
     */
    private void preformCommonLoginTW(CardVideoBuyInfo buyInfo) {
        if (buyInfo != null) {
            //拥有有效点播卷
            if ((buyInfo.hasValidCoupon)) {
                String strPoint = getString("tw_player_buyinfo_tip_coupon_use_left", buyInfo.leftCoupon);
                // Two resource strings joined by a newline; the second one carries leftCoupon.
                mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + strPoint);
                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = getString("tw_palyer_tryseetip_buy_video_dialog", CardVideoBuyInfo.fromatPrice(buyData.price));
                    mPlayBuyVideoButton.setText(buyText);
                    mBottomVipBuyTip.setText(buyText);
                    mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                    mPlayVipButton.setText(getString("tw_player_use_coupon"));
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    mPlayVipButtonLayout.setVisibility(View.VISIBLE);
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
            //没有有效点播券
            else {
                mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
                CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
                if (null != buyData) {
                    String buyText = getString("tw_palyer_tryseetip_buy_video_dialog",
                            CardVideoBuyInfo.fromatPrice(buyData.price));
                    mPlayBuyVideoButton.setText(buyText);
                    mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                    mBottomVipBuyTip.setText(buyText);
                    // This setText overload takes a string resource id rather than text.
                    mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_buy_vip"));
                    mPlayVipButton.setVisibility(View.VISIBLE);
                    mPlayVipButtonLayout.setVisibility(View.VISIBLE);
                    // Exactly "0" selects the text without a count, as in the default binders.
                    if (buyInfo.vodCouponCount.equals("0")) {
                        mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
                    } else {
                        mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
                    }
                    mCouponInfo.setVisibility(View.VISIBLE);
                    mLoginLinerlayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Vip viewer in Taiwan mode. buyInfo is used without a null check, which works because this is
     * reached only through setViewVisibility after its null test. The coupon branch sets the vip
     * button and layout even without type-0 data. The other branch restyles the buy button as the
     * only action and hides the vip layout.
     */
    private void preformVipLoginTW(CardVideoBuyInfo buyInfo) {

        if ((buyInfo.hasValidCoupon)) {
            String pointName = getString("tw_player_buyinfo_tip_coupon_use_left", buyInfo.leftCoupon);
            // Tip line plus a second line with the remaining count.
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + pointName);

            CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if (buyData != null) {
                // The label shows both price and originPrice, with no comparison between them.
                String buyText = getString("tw_player_treseetip_vip_buy_coupon_price_dialog",
                        CardVideoBuyInfo.fromatPrice(buyData.price), CardVideoBuyInfo.fromatPrice(buyData.originPrice));
                mPlayBuyVideoButton.setText(buyText);
                mBottomVipBuyTip.setText(buyText);
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);
            }
            mPlayVipButtonLayout.setVisibility(View.VISIBLE);
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_use_coupon"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            mLoginLinerlayout.setVisibility(View.GONE);
        } else {
            String pointName = getString("tw_player_buyinfo_tip_coupon_use_over");
            mPlayerMsgLayerBuyInfoTip.setText(getString("tw_player_buyinfo_tip_vipvideo_or_buyvideo") + "\n" + pointName);
            CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
            if (buyData != null) {
                String buyText = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("tw_player_treseetip_vip_buy_coupon_price_dialog"),
                        CardVideoBuyInfo.fromatPrice(buyData.price), CardVideoBuyInfo.fromatPrice(buyData.originPrice));
                mPlayBuyVideoButton.setText(buyText);
                mBottomVipBuyTip.setText(buyText);
                // The background and text colour set here are not reset by any other binder, so
                // they stay on the button after a later rebinding.
                mPlayBuyVideoButton.setBackgroundResource(mResourcesTool.getResourceIdForDrawable("qiyi_sdk_player_video_buyinfo_button_bg"));
                mPlayBuyVideoButton.setTextColor(Color.parseColor("#5F2a00"));
                mPlayBuyVideoButton.setVisibility(View.VISIBLE);
                mPlayVipButtonLayout.setVisibility(View.GONE);
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                mCouponInfo.setVisibility(View.INVISIBLE);
                mLoginLinerlayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logged-out viewer in Taiwan mode; like preformVipLoginTW, it relies on the caller's null
     * check. Unlike preformUnLogin, it never makes the vip button layout visible, so the button
     * shows only if that layout is already visible.
     */
    private void preformUnLoginTW(CardVideoBuyInfo buyInfo) {
        mPlayerMsgLayerBuyInfoTip.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_vipvideo_or_buyvideo"));
        mPlayBuyVideoButton.setVisibility(View.VISIBLE);
        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(0, buyInfo);
        if (null != buyData) {
            String buyText = CardContext.getContext().getString(mResourcesTool.getResourceIdForString("tw_palyer_tryseetip_buy_video_dialog"),
                    CardVideoBuyInfo.fromatPrice(buyData.price));
            mPlayBuyVideoButton.setText(buyText);
            mBottomVipBuyTip.setText(buyText);
            mPlayVipButton.setText(mResourcesTool.getResourceIdForString("tw_player_buyinfo_tip_buy_vip"));
            mPlayVipButton.setVisibility(View.VISIBLE);
            if (buyInfo.vodCouponCount.equals("0")) {
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons_novodcouponCount")));
            } else {
                mCouponInfo.setText(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buyinfo_tip_present_coupons"), buyInfo.vodCouponCount));
            }
            mCouponInfo.setVisibility(View.VISIBLE);
            // The login row and its HTML tip use the same resources as the default logged-out
            // path.
            mLoginLinerlayout.setVisibility(View.VISIBLE);
            mVipLoginTip.setVisibility(View.VISIBLE);
            mVipLoginTip.setText(Html.fromHtml(CardContext.getContext().getString(mResourcesTool.getResourceIdForString("player_buy_panel_use_coupon_login_vip_tip"))));
            mLoginVipTipIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards an event to the listener of the attached video view, passing both that view and the
     * clicked view. The event is dropped with no error when either the video view or its listener
     * is missing.
     */
    private void onVideoEvent(View view, CardVideoEventData data) {
        if (mVideoView != null) {
            ICardVideoEventListener listener = mVideoView.getVideoEventListener();
            if (listener != null) {
                listener.onVideoEvent(mVideoView, view, data);
            }
        }
    }

    /**
     * Sends event 11730 with the type-1 buy data and its fr tag. Outside Taiwan mode the tag is
     * always PAY_FR_PLAYER_PANEL_BUY_INFO. In Taiwan mode, contentCategory 1 or 2 gives
     * FR_DIANBO_BUYVIP and any other value gives FR_COUPON_BUUVIP. Nothing is sent when there is
     * no type-1 data or createBaseEventData returns null.
     */
    private void doBuyVip(final View v) {
        String fr = PAY_FR_PLAYER_PANEL_BUY_INFO;
        if (CardContext.isTaiwan()) {
            CardVideoBuyInfo buyinfo = getBuyinfo();
            fr = (buyinfo.contentCategory == 2 || buyinfo.contentCategory == 1) ? FR_DIANBO_BUYVIP : FR_COUPON_BUUVIP;
        }

        CardVideoBuyData buyData = CardVideoBuyInfo.getBuyDataByType(1, getBuyinfo());
        if (buyData != null) {
            buyData.fr = fr;
            CardVideoEventData eventData = createBaseEventData(11730);
            if (eventData != null) {
                // Each action sends its own fixed rseat value next to its event code.
                eventData.addParams("rseat", "BFQ-kthjhy");
                eventData.obj = buyData;
                onVideoEvent(v, eventData);
            }
        }
    }

    /**
     * Logged-in viewers get event 11731 carrying the type-0 data, tagged with the Taiwan or
     * default fr value. Logged-out viewers are sent to doLogin, so for them the buy dialog's
     * confirm works as a login prompt.
     */
    private void doBuyVideo(final View v) {
        if (CardContext.isLogin()) {

            CardVideoBuyData data = CardVideoBuyInfo.getBuyDataByType(0, getBuyinfo());
            data.fr = CardContext.isTaiwan() ? FR_BUYVIDEO_AFTER_TRYSEE : PAY_FR_PLAYER_PANEL_BUY_INFO;

            CardVideoEventData eventData = createBaseEventData(11731);
            if (eventData != null) {
                eventData.addParams("rseat", "BFQ-5ygmbp");
                eventData.obj = data;
                onVideoEvent(v, eventData);
            }
        } else {
            doLogin(v);
        }
    }

    /**
     * Event 11732 without a payload; it is reached from the login row and from doBuyVideo for
     * logged-out viewers.
     */
    private void doLogin(final View view) {
        CardVideoEventData eventData = createBaseEventData(11732);
        if (eventData != null) {
            eventData.addParams("rseat", "bfq-ysvipdl");
            onVideoEvent(view, eventData);
        }
    }

    /**
     * Event 11733 with no buy data attached; the view is the vip button passed in through
     * showTicktDialog.
     */
    private void doUseTicket(final View view) {
        CardVideoEventData eventData = createBaseEventData(11733);
        if (eventData != null) {
            eventData.addParams("rseat", "dianboquan_usenow");
            onVideoEvent(view, eventData);
        }
    }

    /**
     * Runs when checkAreaMode rejects the buy info. It replaces the tip with a centred message
     * built from the area and region strings and clears the top and bottom padding while keeping
     * left and right. Only the tip changes; buttons keep their earlier state.
     */
    protected void initAreaTip(TextView textView, CardVideoBuyInfo buyInfo) {
        if (textView != null && buyInfo != null) {
            String areas = buyInfo.getAreasStr();
            textView.setPadding(textView.getPaddingLeft(), 0, textView.getPaddingRight(), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setText(textView.getContext().getString(
                    mResourcesTool.getResourceIdForString("player_buy_area_tip"),
                    areas, buyInfo.getRegionStr()));
        }
    }

    boolean isLive() {
        ICardVideoPlayer player = getVideoPlayer();
        // False when no player is attached.
        return player != null ? player.isLiveVideo() : false;
    }
}
