/*
 * Drives the trial-viewing tip bar and the purchase flow behind it for a player screen. The host
 * wires it with setTrySeeView and setTipsHolder. updateTrySeeTip then stores the try-see bean that
 * getContentType and both dialog helpers read, so it must run before loadBuyInfo. loadBuyInfo asks
 * the tips holder for purchase options, and handleBuyResult picks a buy or coupon dialog from the
 * content type. onBuySuccess with non-null data destroys the video player through the tips holder.
 * Host actions such as closing the tip, showing loading, reading play mode and sending pingbacks
 * happen only when the activity implements ControlPanelHost.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.ControlPanelHost;
import com.iqiyi.acg.videoview.bottomtip.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.bottomtip.tipholder.PlayerBaseTipsHolder;
import com.iqiyi.acg.videoview.bottomtip.tryseetip.request.TicketBuyRequest;
import com.velreren.baselib.utils.app.ResourceHelper;

import com.iqiyi.passportsdk.model.AppContextHolder;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.net.request.PlayerRequestSender;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class TrySeeTipDefaultPresenter implements TrySeePresenter {

    private TrySeeTipView tipView;
    private BuyInfoDialog buyDialog;
    private CouponDialog couponDialog;
    private Activity activity;
    private PlayerBaseTipsHolder.TipsEventListener tipsHolder;

    private IPanelPieceBean.AbsBottomTipsTrySee trySeeBean;

    public TrySeeTipDefaultPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes the trial on the host and then reports it; with a null or non-host activity nothing
     * happens, and nothing is reported either.
     */
    private void dismissTrySee() {
        if(activity != null && activity instanceof ControlPanelHost) {
            ((ControlPanelHost) activity).closeTrySee();
            reportAction("");
        }
    }

    // Content type from login state, fun-vip state and tip type; -1 if none applies.
    private int getContentType() {
        // Worked mapping: logged out, tip types 1, 2 and 3 give 1, 2 and 15; logged in without
        // fun-vip they give 3, 4 and 16; with fun-vip, type 2 gives 5 and type 3 gives 6, while
        // type 1 falls through to -1. trySeeBean is read without a null check, so updateTrySeeTip
        // must have stored a bean first.
        TrialWatchingData trialWatchingData = trySeeBean.getTrialWatchingData();
        if(trialWatchingData == null) {
            return -1;
        }

        if(!UserInfoModule.isLogin()) {
            if(trialWatchingData.getTipType() == 1) {
                return 1;
            }

            if(trialWatchingData.getTipType() == 2) {
                return 2;
            }

            if(trialWatchingData.getTipType() == 3) {
                return 15;
            }
        } else if(!isFunVipUser()) {
            if(trialWatchingData.getTipType() == 1) {
                return 3;
            }

            if(trialWatchingData.getTipType() == 2) {
                return 4;

            }

            if(trialWatchingData.getTipType() == 3) {
                return 16;
            }
        } else {
            if(trialWatchingData.getTipType() == 2) {
                return 5;
            }

            if(trialWatchingData.getTipType() == 3) {
                return 6;
            }
        }

        return -1;
    }

    /**
     * Acts only once setTipsHolder has supplied a listener.
     */
    private void destroyPlayer() {
        if(tipsHolder != null) {
            tipsHolder.destroyVideoPlayer();
        }
    }

    /**
     * Without a host activity the user counts as non fun-vip, which sends a logged-in user into
     * the 3/4/16 branch of getContentType.
     */
    private boolean isFunVipUser() {
        if(activity != null && activity instanceof ControlPanelHost) {
            return ((ControlPanelHost) activity).isFunVip();
        }

        return false;
    }

    @Override
    public void showLoading() {
        if(activity != null && activity instanceof ControlPanelHost) {
            ((ControlPanelHost) activity).showTrySeeLoading();
            reportAction("loading_try");
        }
    }

    @Override
    public void loadBuyInfo() {
        // tipsHolder is used unchecked, so setTipsHolder must come first. A failed request is
        // ignored: no dialog and no message.
        tipsHolder.requestContentBuy(new IPlayerRequestCallBack<BuyInfo>() {
            @Override
            public void onSuccess(int i, BuyInfo buyInfo) {
                handleBuyResult(buyInfo);
            }

            @Override
            public void onFail(int i, Object o) {
            }
        });
    }

    @Override
    public void buyWithTicket() {

        TicketBuyRequest ticketCommonRequest = new TicketBuyRequest();
        // The response arrives as a JSON string. A response carrying a code is reported through
        // its msg, if there is one, and stops there. One without a code counts as success: a long
        // toast is shown, then both tip areas are hidden. JSON that cannot be parsed is only
        // printed.
        IPlayerRequestCallBack mTicketCallBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int id, Object obj) {
                if (activity == null || obj == null) {
                    return;
                }
                JSONObject result = null;
                try {
                    result = new JSONObject((String) obj);
                    String code = result.optString("code");
                    String msg = result.optString("msg");
                    if (!"".equals(code)) {
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(activity, msg, Toast.LENGTH_SHORT);
                        }
                        return;
                    }

                    String tip = activity.getString(ResourceHelper.getStringId("player_use_tiket_success_tip"));
                    ToastUtils.show(activity, tip, Toast.LENGTH_LONG);

                    hideAllTipsUi();
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(int id, Object obj) {
                // On a request failure a fixed error string is shown rather than any server
                // message.
                ToastUtils.show(activity, activity.getResources().getString(R.string.ticket_buy_error));
            }
        };

        // Sent with the application context and an empty argument array; the outcome arrives only
        // through the callback above.
        PlayerRequestSender.send(AppContextHolder.context, ticketCommonRequest, mTicketCallBack, new Object[0]);
    }

    /**
     * Defaults to mode 1 when the activity is not a host.
     */
    public int getPlayMode() {
        if(activity != null && activity instanceof ControlPanelHost) {
            return ((ControlPanelHost) activity).getPlayMode();
        }

        return 1;
    }

    /**
     * Does nothing until setTrySeeView has supplied a view.
     */
    public void hideAllTipsUi() {
        if(tipView == null) {
            return;
        }

        tipView.hideTrySeeTipUI();
        tipView.hideOperationUI();
    }

    @Override
    public void setTipsHolder(PlayerBaseTipsHolder.TipsEventListener tipsHolder) {
        this.tipsHolder = tipsHolder;
    }

    /**
     * Returns true as soon as any buy entry has type 2, and false for a null info or list.
     * handleBuyResult stops when this is true, so no dialog appears.
     */
    private boolean hasVipBuyData(BuyInfo buyInfo) {
        if(buyInfo != null && buyInfo.mBuyDataList != null) {
            int size = buyInfo.mBuyDataList.size();
            for(int i = 0; i < size; i++) {
                if(buyInfo.mBuyDataList.get(i).type == 2) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void setTrySeeView(TrySeeTipView tipView) {
        this.tipView = tipView;
    }

    /**
     * With no view attached the call returns before storing the bean, so a later loadBuyInfo still
     * sees the previous bean.
     */
    @Override
    public void updateTrySeeTip(boolean canTrySee, IPanelPieceBean.AbsBottomTipsTrySee trySeeBean) {
        if(tipView == null) {
            return;
        }

        this.trySeeBean = trySeeBean;
        // When trial is allowed, an operation area already on screen wins over the tip; otherwise
        // the tip shows with the trial end time and the operation area is hidden. When trial is
        // not allowed, the tip is hidden and the operation area is shown.
        if(canTrySee) {
            int contentType = getContentType();
            DebugLog.i("TrySeeTipDefaultPresent", "contentType: " + TipContentType.nameOf(contentType));

            TrialWatchingData trialWatchingData = this.trySeeBean.getTrialWatchingData();
            // With no trial data or a content type of -1, nothing on screen changes, so whatever
            // was visible stays.
            if(trialWatchingData == null || contentType == -1) {
                return;
            }

            if(tipView.hasShowOperationUI()) {
                tipView.hideTrySeeTipUI();
                tipView.showOperationUI();
            } else {
                tipView.showTrySeeTipUI(contentType, trialWatchingData.trysee_endtime);
                tipView.hideOperationUI();
            }
        } else {
            tipView.hideTrySeeTipUI();
            tipView.showOperationUI();
        }
    }

    private void showBuyDialog(int contentType, BuyInfo buyInfo) {
        // Each dialog is created once, on first use, and reused afterwards; it is given this
        // presenter.
        if(buyDialog == null) {
            buyDialog = new BuyInfoDialog(activity, this);
        }

        String title = trySeeBean.getVideoTitle();
        buyDialog.show(contentType, title, buyInfo);

    }

    private void showCouponDialog(int contentType, BuyInfo buyInfo) {
        if(couponDialog == null) {
            couponDialog = new CouponDialog(activity, this);
        }

        String title = trySeeBean.getVideoTitle();
        couponDialog.show(contentType, title, buyInfo);

    }

    /**
     * Content types 2 and 4 get the buy dialog and 5 gets the coupon dialog. Types 15, 16 and 6
     * get the coupon dialog when hasValidCoupon is set and the buy dialog otherwise. Types 1, 3
     * and -1 show nothing. Example: a logged-in non-fun-vip user with tip type 3 gives 16, so a
     * valid coupon opens the coupon dialog.
     */
    private void handleBuyResult(BuyInfo buyInfo) {
        if(hasVipBuyData(buyInfo)) {
            return;
        }

        int contentType = getContentType();
        if(contentType == 2 || contentType == 4) {
            showBuyDialog(contentType, buyInfo);
        } else if(contentType == 15 || contentType == 16) {
            if(buyInfo.hasValidCoupon) {
                showCouponDialog(contentType, buyInfo);
            } else {
                showBuyDialog(contentType, buyInfo);
            }
        } else if(contentType == 5) {
            showCouponDialog(contentType, buyInfo);
        } else if(contentType == 6) {
            if(buyInfo.hasValidCoupon) {
                showCouponDialog(contentType, buyInfo);
            } else {
                showBuyDialog(contentType, buyInfo);
            }
        }

    }

    @Override
    public void onBuySuccess(BuyData buyData) {
        // A null purchase result leaves the player running.
        if(buyData == null) {
            return;
        }
        destroyPlayer();
    }

    @Override
    public void onTrySeeClose() {
        dismissTrySee();
    }

    /**
     * Every report uses "player" as the value and passes the given action on as the last pingback
     * argument.
     */
    void reportAction(String action) {
        int mode = getPlayMode();
        reportEvent("player", mode == 1 ? "" : "", action);
    }

    /**
     * The event is dropped silently when the activity is not a host.
     */
    public void reportEvent(String value, String action, String rseat) {
        if(activity != null && activity instanceof ControlPanelHost) {
            ((ControlPanelHost) activity).sendPingback(value, action, rseat);
        }
    }

}
