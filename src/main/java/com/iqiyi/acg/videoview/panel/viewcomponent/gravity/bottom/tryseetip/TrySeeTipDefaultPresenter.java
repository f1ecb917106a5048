/*
 * Coordinates the bottom trial-watch tip. It maps the trial data and the user's login and
 * membership state to an integer content type, switches a TrySeeTipView between the tip UI and the
 * operation UI, and opens a BuyInfoDialog or ConsumeConfigDialog when buy info arrives; both
 * dialogs call back into it. Collaborators are injected through setters after construction.
 * showTrySee must store a tips bean before buy info is handled, because the content-type mapping
 * and both dialog helpers read it. Ticket use posts a UseCouponRequest and hides all trial UI when
 * the response code matches.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.bean.IPanelPieceBean;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tipholder.PlayerBaseTipsHolder;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip.request.UseCouponRequest;
import com.velreren.baselib.utils.app.ResourceFinder;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.mode.TrialWatchingData;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.RequestFacade;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class TrySeeTipDefaultPresenter implements TrySeeTipPresenter {
    private static final String TAG = "TrySeeTipDefaultPresent";

    private VideoDetailView view;
    private TrySeeTipView trySeeView;
    private Activity activity;
    /**
     * Each dialog is created on first need and reused for later shows.
     */
    private BuyInfoDialog buyInfoDialog;
    private ConsumeConfigDialog consumeDialog;
    private PlayerBaseTipsHolder.TipsEventHandler tipsHolder;
    /**
     * Replaced on every showTrySee call, including a hide; it supplies the trial data and the
     * video title.
     */
    private IPanelPieceBean.AbsBottomTipsTrySee tipsBean;

    public TrySeeTipDefaultPresenter(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * Without a video view this does nothing, not even the ping-back.
     */
    private void closeTrySeeView() {
        if (view != null) {
            view.onVipDismiss();

            sendTrySeePingBack("");
        }
    }

    // Maps the trial tip type and the user's login/VIP state to a tip content type; -1 means no tip.
    private int getTipContentType() {
        TrialWatchingData trialWatchingData;
        // tipsBean must already be set by showTrySee; it is read here without a null check.
        trialWatchingData = tipsBean.getTrialWatchingData();
        if (trialWatchingData == null) {
            return -1;
        }

        boolean isLogined = UserInfoModule.isLogin();
        boolean isVipOnline = UserInfoModule.hasMonthlyMember();
        // For example, a logged-in non-member gets 3, 4 or 16 for tip types 1, 2 and 3, and a
        // member gets -1, 5 or 6; any other tip type gives -1.
        if (trialWatchingData.getTipType() == 1) {
            if (!isLogined) {
                return 1;
            } else if (!isVipOnline) {
                return 3;
            } else {
                return -1;
            }
        } else if (trialWatchingData.getTipType() == 2) {
            if (!isLogined) {
                return 2;
            } else if (!isVipOnline) {
                return 4;
            } else {
                return 5;
            }
        } else if (trialWatchingData.getTipType() == 3) {
            if (!isLogined) {
                return 15;
            } else if (!isVipOnline) {
                return 16;
            } else {
                return 6;
            }
        }

        return -1;
    }


    private void dismissTipsHolder() {
        if (tipsHolder != null) {
            tipsHolder.onTipClose();
        }
    }

    /**
     * Falls back to portrait when the activity, its resources or its configuration are missing, so
     * the ping-back always has an orientation to choose from.
     */
    private int getOrientation() {
        if (activity != null && activity.getResources() != null && activity.getResources().getConfiguration() != null) {
            return activity.getResources().getConfiguration().orientation;
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onLoginClick() {
        if (view != null) {
            view.toLogin();
            sendTrySeePingBack("loading_try");
        }
    }

    @Override
    public void requestBuyInfo() {
        // tipsHolder must be set first. The result is cast to BuyInfo and routed by
        // onBuyInfoReceived, and on failure no dialog opens.
        tipsHolder.requestBuyInfo(new IPlayerRequestCallBack<AbsBuyInfo>() {
            @Override
            public void onSuccess(int i, AbsBuyInfo absBuyInfo) {
                BuyInfo buyInfo = (BuyInfo) absBuyInfo;
                onBuyInfoReceived(buyInfo);
            }

            @Override
            public void onFail(int i, Object o) {

            }
        });
    }

    @Override
    public void buyVip() {
        if (view != null) {
            view.onVipClick();
        }
    }

    @Override
    public void onTicketUse() {
        // Posts through RequestFacade with the global app context, while the callbacks use the
        // stored activity for toasts.
        RequestFacade.executeRequest(PlayerGlobals.appContext,
                new UseCouponRequest(),
                new IPlayerRequestCallBack<String>() {
                    @Override
                    public void onFail(int i, Object o) {
                        ToastHelper.showToast(activity, activity.getResources().getString(R.string.ticket_buy_error));
                    }

                    @Override
                    public void onSuccess(int i, String realResponse) {
                        // A null activity or a null response is dropped without a toast.
                        if (activity == null || null == realResponse) {
                            return;
                        }

                        try {
                            JSONObject job = new JSONObject(realResponse);
                            String code = job.optString("code");
                            // Only code decides the outcome: the matching value shows the success
                            // toast and hides both trial UIs, and any other value shows msg when
                            // it is non-empty.
                            String msg = job.optString("msg");

                            if ("".equals(code)) {
                                ToastHelper.showToastWithDuration(activity, activity.getString(ResourceFinder.getString("player_use_tiket_success_tip")), Toast.LENGTH_LONG);
                                hideAllTrySeeUI();
                            } else {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastHelper.showToastWithDuration(activity, msg, Toast.LENGTH_SHORT);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; no toast appears.
                            e.printStackTrace();
                        }
                    }
                }, new Object[0]);
    }

    /**
     * Does nothing until setTrySeeView has been called.
     */
    public void hideAllTrySeeUI() {
        if (trySeeView == null) {
            return;
        }
        trySeeView.hideTrySeeTipUI();
        trySeeView.hideOperationUI();
    }

    public void setView(VideoDetailView videoView) {
        this.view = videoView;
    }

    /**
     * True when any entry in mBuyDataList has type 2; a null info or a null list counts as false,
     * and the scan stops at the first match.
     */
    private boolean hasVipBuyData(BuyInfo buyInfo) {
        if (buyInfo != null && buyInfo.mBuyDataList != null) {
            int size = buyInfo.mBuyDataList.size();
            for (int i = 0; i < size; i++) {
                if (buyInfo.mBuyDataList.get(i).type == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setTipsHolder(PlayerBaseTipsHolder.TipsEventHandler gravityBottomTrySeeHandler) {
        this.tipsHolder = gravityBottomTrySeeHandler;
    }

    public void setTrySeeView(TrySeeTipView trySeeHolder) {
        this.trySeeView = trySeeHolder;
    }

    @Override
    public void showTrySee(boolean showOrHide, IPanelPieceBean.AbsBottomTipsTrySee tipsTrySee) {
        if (trySeeView == null) {
            return;
        }
        this.tipsBean = tipsTrySee;
        if (showOrHide) {
            int contentType = getTipContentType();
            DebugLog.i(TAG, "contentType: " + TipContentType.getTypeName(contentType));
            TrialWatchingData trialWatchingData = tipsBean.getTrialWatchingData();
            if (trialWatchingData == null || contentType == -1) {
                return;
            }

            if (trySeeView.hasShowOperationUI()) {
                trySeeView.hideTrySeeTipUI();
                trySeeView.showOperationUI();
            } else {
                trySeeView.showTrySeeTipUI(contentType, trialWatchingData.trysee_endtime);
                trySeeView.hideOperationUI();
            }
        } else {
            trySeeView.hideTrySeeTipUI();
            trySeeView.showOperationUI();
        }

    }

    /**
     * ConsumeConfigDialog.show itself ignores calls while the dialog is open.
     */
    private void showConsumeDialog(int contentType, BuyInfo data) {
        if (consumeDialog == null) {
            consumeDialog = new ConsumeConfigDialog(activity, this);
        }
        consumeDialog.show(contentType, tipsBean.getVideoTitle(), data);
    }

    @Override
    public void onBuyDataReceived(BuyData buyData) {
        if (buyData == null) {
            return;
        }
        dismissTipsHolder();
    }

    @Override
    public void onClose() {
        closeTrySeeView();
    }

    /**
     * Sends a ping-back for page player, with the block picked from the current orientation.
     */
    void sendTrySeePingBack(String rseat) {
        int orientation = getOrientation();
        sendClickPingBack("player", orientation == Configuration.ORIENTATION_PORTRAIT ? "" : "", rseat);
    }

    public void sendClickPingBack(String page, String block, String rseat) {
        if (view != null) {
            view.sendClickPingBack(page, block, rseat);
        }
    }

    /**
     * Info holding a type-2 BuyData opens no dialog. Otherwise a freshly computed content type
     * routes it: 2 and 4 go to the buy dialog, and 5 goes to the confirm dialog. 6, 15 and 16 go
     * to the confirm dialog when hasValidCoupon is set and to the buy dialog otherwise. 1, 3 and
     * -1 open nothing.
     */
    private void onBuyInfoReceived(BuyInfo buyInfo) {
        if (hasVipBuyData(buyInfo)) {
            return;
        }
        int contentType = getTipContentType();
        if (contentType == 2 || contentType == 4) {
            showBuyInfoDialog(contentType, buyInfo);
        } else if (contentType == 5) {
            showConsumeDialog(contentType, buyInfo);
        } else if (contentType == 6 || contentType == 16 || contentType == 15) {
            if (buyInfo.hasValidCoupon) {
                showConsumeDialog(contentType, buyInfo);
            } else {
                showBuyInfoDialog(contentType, buyInfo);
            }
        }
    }

    private void showBuyInfoDialog(int contentType, BuyInfo buyInfo) {
        if (buyInfoDialog == null) {
            buyInfoDialog = new BuyInfoDialog(activity, this);
        }
        buyInfoDialog.show(contentType, tipsBean.getVideoTitle(), buyInfo);
    }
}
