/*
 * Handles clicks on the VIP mask layer shown over the player. Each click is first reported to the
 * component listener, then routed by its event code to login, VIP purchase, single-video purchase
 * or coupon use. Coupon use shows a confirm dialog and sends the request through UseTicketRequest;
 * on a success code it restarts playback with play data rebuilt from the current player info.
 * Single-video purchase builds one dialog, keeps it in fields for reuse, fills in price and
 * validity from the model's buy info, and then opens a pay page or sends the user to login.
 * Validity times are shown as the current time plus the offered period, using a shared date
 * formatter.
 */
package com.iqiyi.acg.videoview.masklayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.videoview.player.IMaskLayerComponentListener;
import com.iqiyi.acg.videoview.player.IVideoPlayerModel;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerPayUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.VipInfoUtils;
import org.velreren.basecore.utils.ResourcesTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.teldetix.video.constants.SDKPingbackConstants;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.utils.PlayerResourcesTool;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.context.mode.ModeContext;

/**
 * Relies on the base listener for mContext, mActivity, mVideoPlayerModel,
 * mMaskLayerComponentClickListener and the default back handling.
 */
public class MaskLayerVipBuyClickEventListener extends MaskLayerBasicClickEventListener {
    /**
     * Views of the single-video purchase dialog. initDialog binds them and later showings reuse
     * them, so they stay null until initDialog has run with a non-null activity and context.
     */
    private TextView mTitle;
    private TextView mTip;
    private TextView mPrice_Ori;
    private TextView mValidTime;
    private TextView mConfirm;
    private TextView mCancel;
    /**
     * Purchase dialog shared by every showBuyDialog call. Once it is non-null, initDialog returns
     * at once, so the dialog and its views are created only once per listener.
     */
    private Dialog showDialog;
    /**
     * Minute-precision pattern used only by getValidTime. SimpleDateFormat keeps mutable state, so
     * this instance suits single-thread use.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MaskLayerVipBuyClickEventListener(Context context, IVideoPlayerModel videoModel, IMaskLayerComponentListener maskLayerClickListener) {
        super(context, videoModel, maskLayerClickListener);
    }

    @Override
    public void onClickEvent(int event) {

        // Every event, including codes the switch ignores, is reported to the outer listener
        // tagged with 102 before any local handling.
        if (mMaskLayerComponentClickListener != null) {
            mMaskLayerComponentClickListener.onComponentClickEvent(102, event);
        }

        switch (event) {
            case 1:     // 返回
                processBackClickEvent();
                break;
            case 19:    // 登录
                processLoginEvent();
                break;
            case 18:    // 购买VIP
                processBuyVIPEvent();
                break;
            case 25://触发投屏事件-vip视频登录才能时候的按钮
                processCastInVipMask();
                break;
            case 17:    // 退出投屏
                processExitDLANEvent();
                break;
            case 14:    //购买单集
                processBuyVideoEvent();
                break;
            case 22:  //购买全集
                processBuyPackage();
                break;
            case 20:   // 点击使用抵用券
                processUseTicket();
                break;
            default:
                break;
        }
    }

    /**
     * 使用抵用券弹窗.
     */
    private void processUseTicket() {
        // Without a context neither the layout nor the resource strings can be resolved.
        if (mContext == null) {
            return;
        }
        // Inflated with no parent; the dialog becomes its parent later through setContentView.
        View vDialogContent = LayoutInflater.from(mContext)
                .inflate(PlayerResourcesTool.getResourceIdForLayout("layer_tryseetip_consume_config_dialog"), null);

        final TextView tvBuyTitle = (TextView) vDialogContent.findViewById(getResourceId("buyinfo_title"));
        final TextView tvBuyValidTime = (TextView) vDialogContent.findViewById(getResourceId("buyinfo_validtime"));
        final TextView tvBuyConsume = (TextView) vDialogContent.findViewById(getResourceId("consume_info"));
        final TextView tvBuyCancel = (TextView) vDialogContent.findViewById(getResourceId("buyinfo_cancel"));
        final TextView tvBuyConfirm = (TextView) vDialogContent.findViewById(getResourceId("buyinfo_confirm"));
        BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        // The type 0 buy data supplies the period shown as the validity time.
        BuyData buyData = getBuyDataByType(0);

        PlayerInfo currentInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        // The title falls back to an empty string when there is no album info.
        String albumTitle = "";
        if (currentInfo != null && currentInfo.getAlbumInfo() != null) {
            albumTitle = currentInfo.getAlbumInfo().getTitle();
        }
        // 设置片名
        tvBuyTitle.setText(mContext.getString(
                PlayerResourcesTool.getResourceIdForString("player_buyinfo_dialog_watch_title"),
                albumTitle));
        // 设置有效期
        if (buyData != null) {
            // With no type 0 entry, the validity line keeps whatever the layout shows.
            tvBuyValidTime.setText(mContext.getString(
                    PlayerResourcesTool.getResourceIdForString("player_buyinfo_tip_valid"),
                    getValidTime(buyData.period, buyData.periodUnit)));
        }

        // 设置抵用券信息
        tvBuyConsume.setText(Html.fromHtml(mContext.getString(PlayerResourcesTool.getResourceIdForString("player_tryseetip_dialog_vip_consume_coupon"),
                buyInfo.leftCoupon)));
        // A Dialog needs an activity window, and the click handler casts mContext to Activity.
        // Other contexts stop here after the views are filled, and no dialog appears.
        if (!(mContext instanceof Activity)) {
            return;
        }
        // 显示弹窗
        final Dialog dialog = new Dialog(mContext, PlayerResourcesTool.getResourceIdForStyle(
                "common_dialog"));
        dialog.setContentView(vDialogContent);
        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                if (v.getId() == getResourceId("buyinfo_cancel")) {
                    // Dismissal is skipped once the activity is finishing, because its window may
                    // already be going away.
                    if (!((Activity)mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                // 确定
                } else if (v.getId() == getResourceId("buyinfo_confirm")) {
                    if (!((Activity)mContext).isFinishing()) {
                        dialog.dismiss();
                    }
                    // The album id is read at click time from the PlayerInfo captured when the
                    // dialog opened. An empty id makes doUseTicket do nothing.
                    String albumId = "";
                    if (currentInfo != null && currentInfo.getAlbumInfo() != null) {
                        albumId = currentInfo.getAlbumInfo().getId();
                    }
                    doUseTicket(albumId);
                }
            }
        };
        // Both buttons share one listener, which branches on the clicked view's id.
        tvBuyCancel.setOnClickListener(dialogClickListener);
        tvBuyConfirm.setOnClickListener(dialogClickListener);

        if (!((Activity)mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 用户使用抵用券.
     */
    private void doUseTicket(String albumId) {
        // Without an album id, no request is sent and no loading toast is shown.
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        // The loading toast appears before the request goes out. "1.0" becomes the request's
        // version query value.
        ToastUtils.defaultToast(mContext, PlayerResourcesTool.getResourceIdForID("ticket_buy_loading"), Toast.LENGTH_SHORT);
        new UseTicketRequest().sendRequest(albumId, "1.0", new UseTicketRequest.IUseTickCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // A callback that arrives after the context is gone, or with no body, is dropped
                // without any message.
                if (mContext == null || result == null) {
                    return;
                }
                String code = result.optString("code");
                String msg = result.optString("msg");
                // Any code other than A00000 counts as a failure. The server message is shown only
                // when present, and playback is not resumed.
                if (!"A00000".equals(code)) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.defaultToast(mContext, msg, Toast.LENGTH_SHORT);
                    }
                    return;
                }

                // The success text depends on the region mode; in both cases playback restarts
                // afterwards.
                if (VipInfoUtils.isTWmode()) {
                    ToastUtils.defaultToast(mContext, mContext.getString(ResourcesTool.getResourceIdForString("tw_player_use_ticket_success_tip")),
                            Toast.LENGTH_LONG);
                } else {
                    ToastUtils.defaultToast(mContext, mContext.getString(ResourcesTool.getResourceIdForString("player_use_tiket_success_tip")),
                            Toast.LENGTH_LONG);
                }
                continuePlay();
            }

            @Override
            public void onFailed(Object result) {
                // Network or parse errors reported by the request show a generic failure toast.
                ToastUtils.defaultToast(mContext, PlayerResourcesTool.getResourceIdForString("ticket_buy_error"), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 开始正常播放.
     */
    private void continuePlay() {
        boolean isBigCore = DLController.getInstance().checkIsBigCore();

        // A restart happens only for the big-core or simplified big-core player; with any other
        // core this method does nothing.
        if (isBigCore || DLController.getInstance().checkIsSimplifiedBigCore()) {
             PlayerInfo currentPlayerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
            if (currentPlayerInfo == null) {
                return;
            }

             PlayData.Builder builder = new PlayData.Builder();
             PlayerExtraInfo extraInfo = currentPlayerInfo.getExtraInfo();
             PlayerStatistics statistics = currentPlayerInfo.getStatistics();
             // Existing statistics are copied with fromType set to 71, so the new play is recorded
             // with that source. Without statistics, a fresh set carrying only that type is built.
             if (statistics != null) {
                 // change fromType because continue play
                 PlayerStatistics build = new PlayerStatistics.Builder()
                         .copyFrom(statistics)
                         .fromType(71)
                         .build();
                 statistics = build;
             } else {
                 // setup play statistics
                 statistics = new PlayerStatistics.Builder()
                         .fromType(71)
                         .build();
             }

             // The play data reuses the album id, tv id, content type and play address of the
             // current info. Missing extra info gives an empty address, address type 0 and source
             // 0, and segment videos add the cut_video=1 parameter.
             builder.albumId(PlayerInfoUtils.getAlbumId(currentPlayerInfo))
                     .tvId(PlayerInfoUtils.getTvId(currentPlayerInfo))
                     .ctype(currentPlayerInfo.getAlbumInfo().getCtype())
                     .playAddr(extraInfo == null ? "" : extraInfo.getPlayAddress())
                     .playAddressType(extraInfo == null ? 0 : extraInfo.getPlayAddressType())
                     .playerStatistics(statistics)
                     .playSource(extraInfo != null ? extraInfo.getCupidSource() : 0)
                     .extendParam(PlayerInfoUtils.isSegmentVideo(currentPlayerInfo) ? "cut_video=1" : "");

             QYPlayerControlConfig controlConfig = new QYPlayerControlConfig.Builder().build();
             new QYPlayerConfig.Builder().controlConfig(controlConfig);

            // doPlay starts a fresh play of the same content with the rebuilt statistics.
            mVideoPlayerModel.doPlay(builder.build());
        }
    }

    @Override
    protected void processBackClickEvent() {
        super.processBackClickEvent();

        PlayerInfo curPlayerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (curPlayerInfo != null) {
            PlayerInfoUtils.getCtype(curPlayerInfo);
        }
    }


    private void processExitDLANEvent() {
    }

    private void processLoginEvent() {
        // The page tag follows orientation: landscape reports the full-screen page, anything else
        // the half-screen page. The block and seat tags are fixed for this login button.
        String rpage = ScreenTool.isLandScape(mContext) ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
        String block = "ply_screen";
        String rSeat = "bfq-ysvipdl";
        doLogin(rpage, block, rSeat);
    }

    private void processBuyVIPEvent() {
        doBuyVip();
    }

    private void doBuyVip() {
        // The type 1 buy data supplies the product and service codes. When no type 1 entry exists,
        // fixed built-in codes are used.
        BuyData buyData = getBuyDataByType(1);

        String pid = null;
        String vipCode = null;

        if (buyData != null) {
            pid = buyData.pid;
            vipCode = buyData.serviceCode;

        } else {
            pid = "a0226bd958843452";
            vipCode = "lyksc7aq36aedndk";
        }

        // Without album info, no pay page is opened, even when codes were found.
        String aid = "";
        PlayerInfo currentPlayerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        if (currentPlayerInfo != null && currentPlayerInfo.getAlbumInfo() != null) {
            aid = currentPlayerInfo.getAlbumInfo().getId();
        } else {
            return;
        }

        PlayerPayUtils.toGoldVip(pid, vipCode, aid, "P-VIP-0001", "9342e1e7c5469e8b");
    }

    /**
     * Linear scan that returns the first entry with a matching type, so an earlier duplicate wins.
     * Returns null when the buy info, its list or any match is missing.
     */
    private BuyData getBuyDataByType(int type) {
        BuyInfo buyInfo = mVideoPlayerModel.getBuyInfo();
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            for (BuyData data : buyInfo.mBuyDataList) {
                if (type == data.type) {
                    return data;
                }
            }
        }
        return null;
    }

    private void processBuyVideoEvent() {
        // The page tag is chosen the same way as for login; the seat tag marks the single-video
        // buy button and is passed on to login if needed.
        String rpage = ScreenTool.isLandScape(mContext) ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
        String block = "ply_screen";
        String rSeat = "BFQ-5ygmbp";
        showBuyDialog(rpage, block, rSeat);
    }

    private void processBuyPackage() {
    }

    private void processCastInVipMask() {
    }

    /**
     * 显示单片购买弹窗
     */
    private void showBuyDialog(final String rpage, final String block, final String rSeat) {

        // A live activity is required because initDialog builds the dialog on it.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // The dialog and its views are built on the first call only; later calls reuse them.
        initDialog();
        BuyInfo mBuyInfo = mVideoPlayerModel.getBuyInfo();
        BuyData mBuyData = BuyInfoUtils.getBuyDataByType(0, mBuyInfo);
        // The dialog is shown only when both the buy info and a type 0 entry exist; otherwise the
        // click has no visible effect.
        if (mBuyInfo != null && mBuyData != null) {
            mValidTime.setText(mContext.getString(PlayerResourcesTool.getResourceIdForString("player_buyinfo_tip_valid"), getValidTime(mBuyData.period, mBuyData.periodUnit)));

            // The original-price view stays hidden in both branches below.
            mPrice_Ori.setVisibility(View.GONE);
            // 显示半价提示
            if (mBuyInfo.contentCategory == 1 && PlayerPassportUtils.isLogin() && mBuyData.price != mBuyData.originPrice) {
                String text = mContext.getString(PlayerResourcesTool.getResourceIdForString("player_tryseetip_dialog_vip_consume_info"),
                                BuyInfoUtils.fromatPrice(mBuyData.halfPrice),
                                BuyInfoUtils.fromatPrice(mBuyData.originPrice));
                SpannableString formatedString =
                        BuyInfoUtils.formatVipText(
                                mContext,
                                text,
                                PlayerResourcesTool.getResourceIdForStyle("player_buyinfo_discountPrice1"),
                                PlayerResourcesTool.getResourceIdForStyle("player_buyinfo_originalPrice"));

                mTip.setVisibility(View.VISIBLE);
                mTip.setText(formatedString, TextView.BufferType.SPANNABLE);
            } else {
                // Otherwise only the formatted regular price is shown, in a fixed text color.
                mTip.setVisibility(View.VISIBLE);
                mTip.setText(mContext.getString(PlayerResourcesTool.getResourceIdForString("player_buyinfo_tip_price"), BuyInfoUtils.fromatPrice(mBuyData.price)));
                mTip.setTextColor(Color.parseColor("#DDB685"));
            }

            // The confirm listener is replaced on each showing so it carries this call's page,
            // block and seat tags. It dismisses the dialog first, then buys or asks for login.
            mConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog.dismiss();
                    doBuyVideo(rpage, block, rSeat);
                }
            });

            showDialog.show();
        }

    }

    private void initDialog() {
        // Returns once the dialog exists, which makes the build a one-time step. A missing
        // activity or context leaves every dialog field null.
        if (mActivity == null || showDialog != null || mContext == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(PlayerResourcesTool.getResourceIdForLayout("player_video_view_buy_info_dialog_buy"), null);
        mConfirm = (TextView) view.findViewById(getResourceId("buyinfo_confirm"));
        mCancel = (TextView) view.findViewById(getResourceId("buyinfo_cancel"));
        mTitle = (TextView) view.findViewById(getResourceId("buyinfo_title"));
        mTip = (TextView) view.findViewById(getResourceId("buyinfo_price"));
        mPrice_Ori = (TextView) view.findViewById(getResourceId("buyinfo_price_ori"));
        mValidTime = (TextView) view.findViewById(getResourceId("buyinfo_validtime"));

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        String title = null;
        if (playerInfo != null && playerInfo.getAlbumInfo() != null) {
            title = playerInfo.getAlbumInfo().getTitle();
        }

        // The title is filled with the album title read when the dialog is built.
        mTitle.setText(mContext.getResources().getString(PlayerResourcesTool.getResourceIdForString("player_buyinfo_dialog_buy_title"), title));

        view.setOnClickListener(null);
        view.setOnTouchListener(null);

        showDialog = new Dialog(mActivity, PlayerResourcesTool.getResourceIdForStyle("common_dialog"));
        showDialog.setContentView(view);
        // A half-transparent black window background dims the player behind the dialog.
        showDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));

        // Cancel only dismisses, and skips that once the activity is finishing.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mActivity.isFinishing()) {
                    showDialog.dismiss();
                }
            }
        });
    }

    private int getResourceId(String name) {
        return PlayerResourcesTool.getResourceIdForID(name);
    }

    /**
     * Adds period to the current time in the unit coded by periodUnit: 1 for days, 2 for months, 3
     * for hours. Any other unit leaves the current time unchanged, and toInt's default of 0
     * applies to a non-numeric period. Example: period "30" with unit "1" gives now plus 30 days,
     * formatted to the minute.
     */
    private String getValidTime(String period, String periodUnit) {
        Calendar calendar = Calendar.getInstance();

        if (periodUnit.equals("1")) {
            calendar.add(Calendar.DATE, StringUtils.toInt(period, 0));
        } else if (periodUnit.equals("2")) {
            calendar.add(Calendar.MONTH, StringUtils.toInt(period, 0));
        } else if (periodUnit.equals("3")) {
            calendar.add(Calendar.HOUR_OF_DAY, StringUtils.toInt(period, 0));
        }

        String validTime = sf.format(calendar.getTime());
        return validTime;
    }

    private void doBuyVideo(String rpage, String block, String rSeat) {
        // Logged-out users are sent to login with the same tags instead of paying.
        boolean isLogin = PlayerPassportUtils.isLogin();
        if (isLogin) {
            final BuyInfo mBuyInfo = mVideoPlayerModel.getBuyInfo();
            final BuyData mBuyData = BuyInfoUtils.getBuyDataByType(0, mBuyInfo);
            // The vipCode passed to the pay page depends on Taiwan mode.
            String vipCode = ModeContext.isTaiwanMode() ? "898024411408fa73" : "P-VIP-0001";
            String bucket = mBuyInfo.getTestString();
            buyVideo(mBuyData, vipCode, bucket);
        } else {
            doLogin(rpage, block, rSeat);
        }
    }

    private void buyVideo(BuyData mBuyData, String vipCode, String bucket) {

        PlayerInfo playerInfo = mVideoPlayerModel.getCurrentPlayerInfo();
        // Player, album and video info are all required; if any is missing, the method stops
        // without feedback.
        if (playerInfo == null) {
            return;
        }
        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo curVideoInfo = playerInfo.getVideoInfo();
        if (albumInfo == null || curVideoInfo == null) {
            return;
        }

        String videoId = null;
        // PPC and UGC live types pay for the video's own id; every other type pays for the album
        // id.
        String liveType = curVideoInfo.getLiveType();
        // PPC
        if ("PPC_TYPE".equals(liveType) || "UGC_TYPE".equals(liveType)) {
            videoId = curVideoInfo.getId();
        } else {
            videoId = albumInfo.getId();
        }

        // Living content goes to the live pay flow and everything else to on-demand pay, both with
        // the same product and service codes.
        if (PlayerInfoUtils.isLiving(playerInfo)) {
            PlayerPayUtils.toLivePay(mBuyData.pid, mBuyData.serviceCode, videoId, vipCode, "9598a412ec1e16f9");
        } else {
            PlayerPayUtils.toDemandPay(mBuyData.pid, mBuyData.serviceCode, videoId, vipCode, "9598a412ec1e16f9");
        }
    }

    private void doLogin(String rpage, String block, String rSeat) {
        // The live flag of the current player info is passed to the login page together with the
        // page, block and seat tags.
        boolean isLive = PlayerInfoUtils.isLive(mVideoPlayerModel.getCurrentPlayerInfo());
        PlayerPassportUtils.toLoginActivity(mContext, rpage, block, rSeat, isLive);
    }

}
