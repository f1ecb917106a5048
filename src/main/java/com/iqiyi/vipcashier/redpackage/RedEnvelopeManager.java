/*
 * Shows a red-packet popup over the cashier and passes the user's responses back to a
 * RedPackageListener. show stores the config and listener and closes any open dialog. It then
 * picks a view: sortIndex 1 builds the tear view and hands off to TearViewRunnable, and otherwise,
 * when showInvoice is set, defaultCount 1, 2 or 3 picks one of the send views. Each view is
 * wrapped in a LoadingDialogFactory dialog and shown 400 ms later through anchorView.postDelayed.
 * TearViewRunnable and TearViewCallback read the package-private fields directly, and
 * requestRedPackets reports the server's answer to the same listener.
 */
package com.iqiyi.vipcashier.redpackage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.iqiyi.basepay.dialog.LoadingDialogFactory;
import com.iqiyi.vipact.views.VipSendOnePackageView;
import com.iqiyi.vipact.views.VipSendThreePackageView;
import com.iqiyi.vipact.views.VipSendTwoPackageView;
import com.iqiyi.vipact.views.VipTearRedPackageView;
import com.iqiyi.vipcashier.model.CashierConfig;
import com.iqiyi.vipcashier.model.CashierPayModel;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.request.VipStoreRequests;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedEnvelopeManager {
    /**
     * Package-private, like redPacketInfo, dialog, listener, context and tearView, so that
     * TearViewRunnable and TearViewCallback can read it directly; every delayed task checks that
     * it is not finishing before it touches a dialog.
     */
    Activity activity;
    /**
     * Only used to post the 400 ms delayed tasks; show does nothing when it is null.
     */
    private View anchorView;
    /**
     * Replaced on every show call and read again when delayed tasks and view callbacks run, so a
     * later show changes what an earlier pending task sees.
     */
    CashierConfig redPacketInfo;
    /**
     * The single tracked popup; dismissDialog clears it, and the delayed tasks rebuild it around
     * the current view if it is null when they run.
     */
    LoadingDialogFactory dialog;
    /**
     * Receives onResult(0) from a send view's onPayStart, onResult(2) from a tear close,
     * onResult(3) when the red-packet request fails, onRetry, and onRedPacketsLoaded.
     */
    RedPackageListener listener;

    Context context;
    VipTearRedPackageView tearView;

    /**
     * One view per defaultCount style; each show call in that style replaces it with a fresh
     * instance.
     */
    private VipSendOnePackageView sendOneView;
    private VipSendTwoPackageView sendTwoView;
    private VipSendThreePackageView sendThreeView;


    /**
     * Only stores the references; show returns at once if any of the three is null.
     */
    public RedEnvelopeManager(final Activity activity, final Context context, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.context = context;
    }

    /**
     * Clearing the field lets the delayed tasks build a new dialog. Exceptions from dismiss are
     * swallowed, and when dismiss throws, the field keeps its old value because the null
     * assignment is skipped.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * sendType 1 sends the send-view pingbacks through PingbackReporter's login-result events; any
     * other value sends RedPackagePingback float events instead.
     */
    public void show(final CashierPayModel payModel, final CashierConfig redPacketInfo,
                     final int sendType, final RedPackageListener listener) {
        if (activity == null || context == null || anchorView == null) {
            return;
        }
        // These are stored before the showCoupon check, so even a call that shows nothing replaces
        // the listener that a pending request will report to.
        this.redPacketInfo = redPacketInfo;
        this.listener = listener;

        // A null config or a false showCoupon returns before dismissDialog, so a popup that is
        // already open stays up.
        if (redPacketInfo == null || !redPacketInfo.showCoupon) {
            return;
        }
        dismissDialog();
        // sortIndex 1 selects the tear flow; any other value goes to the send flow below.
        if (this.redPacketInfo.sortIndex == 1) {
            if (tearView != null) {
                tearView = null;
            }
            tearView = new VipTearRedPackageView(context);
            this.dialog = LoadingDialogFactory.create(context, tearView);
            // The dialog is built now but shown only when TearViewRunnable runs, after 400 ms.
            anchorView.postDelayed(new TearViewRunnable(this, payModel), 400);

            // Exposure is reported when the tear popup is scheduled, not when it actually appears.
            RedPackagePingback.sendBlockExpose(payModel.pingbackExt, redPacketInfo);

        } else {
            // With showInvoice false nothing is shown, although the earlier popup has already been
            // dismissed.
            if (redPacketInfo.showInvoice) {
                // Shared by whichever send view is created below; each callback reads
                // redPacketInfo through the manager at call time rather than the show argument.
                VipSendOnePackageView.PackageSendListener packageSendListener = new VipSendOnePackageView.PackageSendListener() {
                    @Override
                    public void onPrepare() {
                        if (sendType == 1 && RedEnvelopeManager.this.redPacketInfo != null) {
                            PingbackReporter.sendLoginResultGoClick(sendType, RedEnvelopeManager.this.redPacketInfo.hintText,
                                    RedEnvelopeManager.this.redPacketInfo.errorText,
                                    RedEnvelopeManager.this.redPacketInfo.successText, payModel.pingbackExt);
                        } else {
                            RedPackagePingback.sendFloatClick(payModel.blockType, payModel.blockIndex, payModel.blockTag,
                                    payModel.pingbackExt, RedEnvelopeManager.this.redPacketInfo);
                        }
                    }

                    @Override
                    public void onPayStart() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dismissDialog();
                        CashierConfig info = RedEnvelopeManager.this.redPacketInfo;
                        // Result 0 needs showAgreement true and the current millisecond clock at
                        // or past lastUpdateTime. For example, with lastUpdateTime 1000 and a
                        // clock of 999 the listener gets onRetry instead.
                        if (info != null && info.showAgreement
                                && System.currentTimeMillis() >= info.lastUpdateTime) {
                            if (RedEnvelopeManager.this.listener != null) {
                                RedEnvelopeManager.this.listener.onResult(0);
                            }
                        } else {
                            if (RedEnvelopeManager.this.listener != null) {
                                RedEnvelopeManager.this.listener.onRetry();
                            }
                        }
                    }

                    @Override
                    public void onPaySuccess() {
                        // Runs after the send view reports success and only sends a pingback; the
                        // listener is not told.
                        if (sendType == 1) {
                            PingbackReporter.sendLoginResultShow(sendType, RedEnvelopeManager.this.redPacketInfo.hintText,
                                    RedEnvelopeManager.this.redPacketInfo.errorText,
                                    RedEnvelopeManager.this.redPacketInfo.successText, payModel.pingbackExt);
                        } else {
                            RedPackagePingback.sendFloatExpose(payModel.blockType, payModel.blockIndex, payModel.blockTag,
                                    payModel.pingbackExt, RedEnvelopeManager.this.redPacketInfo);
                        }
                    }

                    @Override
                    public void onReset() {
                        // Close pingbacks are skipped when payModel is null; the other callbacks
                        // use payModel without this check.
                        if (payModel != null) {
                            if (sendType == 1) {
                                PingbackReporter.sendLoginResultCloseClick(sendType, RedEnvelopeManager.this.redPacketInfo.hintText,
                                        RedEnvelopeManager.this.redPacketInfo.errorText,
                                        RedEnvelopeManager.this.redPacketInfo.successText, payModel.pingbackExt);
                            } else {
                                RedPackagePingback.sendFloatClose(payModel.blockType, payModel.blockIndex, payModel.blockTag,
                                        payModel.pingbackExt, RedEnvelopeManager.this.redPacketInfo);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Closes the popup without notifying the listener.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        dismissDialog();
                    }
                };

                // Only 1, 2 and 3 show a view; any other value shows nothing.
                int sendStyle = redPacketInfo.defaultCount;
                if (sendStyle == 1) {
                    if (sendOneView != null) {
                        sendOneView = null;
                    }
                    sendOneView = new VipSendOnePackageView(context);
                    this.dialog = LoadingDialogFactory.create(context, sendOneView);
                    anchorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            CashierConfig info = RedEnvelopeManager.this.redPacketInfo;
                            if (info == null) {
                                return;
                            }
                            // If dismissDialog cleared the field during the 400 ms wait, a new
                            // dialog is built around the same view.
                            if (dialog == null) {
                                dialog = LoadingDialogFactory.create(context, sendOneView);
                            }
                            dialog.show();
                            dialog.setFullScreen();
                            // Style 1 passes the fewest config fields; style 2 adds helpUrl,
                            // currencyCode and maxCount, and style 3 adds payTypeName and
                            // displayOrder as well.
                            sendOneView.sendPackage(activity, true, info.serviceTip,
                                    info.bannerUrl, info.merchantId, info.retryCount,
                                    info.showAgreement, info.lastUpdateTime, packageSendListener);
                        }
                    }, 400);

                } else if (sendStyle == 2) {
                    if (sendTwoView != null) {
                        sendTwoView = null;
                    }
                    sendTwoView = new VipSendTwoPackageView(context);
                    this.dialog = LoadingDialogFactory.create(context, sendTwoView);
                    anchorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            CashierConfig info = RedEnvelopeManager.this.redPacketInfo;
                            if (info == null) {
                                return;
                            }
                            // Same rebuild as in style 1, this time around sendTwoView.
                            if (dialog == null) {
                                dialog = LoadingDialogFactory.create(context, sendTwoView);
                            }
                            dialog.show();
                            dialog.setFullScreen();
                            sendTwoView.sendPackage(activity, true,
                                    info.serviceTip, info.bannerUrl, info.merchantId, info.retryCount,
                                    info.helpUrl, info.currencyCode, info.maxCount,
                                    info.showAgreement, info.lastUpdateTime, packageSendListener);
                        }
                    }, 400);

                } else if (sendStyle == 3) {
                    if (sendThreeView != null) {
                        sendThreeView = null;
                    }
                    sendThreeView = new VipSendThreePackageView(context);
                    this.dialog = LoadingDialogFactory.create(context, sendThreeView);
                    anchorView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            CashierConfig info = RedEnvelopeManager.this.redPacketInfo;
                            if (info == null) {
                                return;
                            }
                            // Same rebuild as in style 1, this time around sendThreeView.
                            if (dialog == null) {
                                dialog = LoadingDialogFactory.create(context, sendThreeView);
                            }
                            dialog.show();
                            dialog.setFullScreen();
                            sendThreeView.sendPackage(activity, true,
                                    info.serviceTip, info.bannerUrl, info.merchantId, info.retryCount,
                                    info.helpUrl, info.currencyCode, info.maxCount,
                                    info.payTypeName, info.displayOrder,
                                    info.showAgreement, info.lastUpdateTime, packageSendListener);
                        }
                    }, 400);

                }
            }
        }

    }

    /**
     * Called by TearViewCallback.onConfirm with comma-joined codes and action 1. A network error,
     * or any response other than one whose data object has status 1, ends in onResult(3). Status 1
     * ends in onRedPacketsLoaded.
     */
    final void requestRedPackets(final String blockType, final String codes, final int action) {
        VipStoreRequests.buildBatchActivateRedPacketRequest(blockType, codes, action).sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                if (listener != null) {
                    listener.onResult(3);
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null) {
                        int status = obj.optInt("status");
                        if (status == 1) {
                            // Keyed by redPacketCode; when a code repeats, the later entry's
                            // validTime wins, and a missing validTime becomes 0. The map may be
                            // empty when the list is absent or empty.
                            Map<String, Long> redPackets = new HashMap<>();
                            JSONArray packets = obj.optJSONArray("redPacketCodeAndValidTimeList");
                            if (packets != null && packets.length() > 0) {
                                int len = packets.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject item = packets.optJSONObject(i);
                                    if (item != null) {
                                        redPackets.put(item.optString("redPacketCode"), item.optLong("validTime"));
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onRedPacketsLoaded(redPackets);
                            }
                            // Returning here keeps a successful load from also reaching the
                            // failure report below.
                            return;
                        }
                    }
                }
                // Reached for a null body, a missing data object, or a status other than 1.
                if (listener != null) {
                    listener.onResult(3);
                }
            }
        });
    }

    /**
     * Implemented by the caller of show; all four classes here call it only through the manager's
     * listener field.
     */
    public interface RedPackageListener {
        void onRetry();

        void onResult(int result);

        void onRedPacketsLoaded(Map<String, Long> redPackets);
    }
}
