/*
 * Polls the server for the result of a bank card binding and moves the page on once the result is
 * known. startSign clears earlier ticks and queries and resets the counter. onSignResult then
 * starts a Handler loop that sends one query per tick, at most five, one second apart. Every
 * response overwrites lastResult. A bound card, which for bindType 2 also needs order_status "1",
 * ends the loop at once. Otherwise, on the sixth tick, finishFlow decides the outcome from
 * lastResult, bindType and hasNetError.
 */
package com.velreren.financesdk.forpay.bankcard.presenters;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.iqiyi.finance.fingerprintpay.utils.CommonUtils2;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickSignContract$IView;
import com.velreren.financesdk.forpay.bankcard.contracts.IBankQuickSignPresenter;
import com.velreren.financesdk.forpay.bankcard.models.WLoopSignResultModel;
import com.velreren.financesdk.forpay.bankcard.requests.WBankCardRequestBuilder;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * desc  绑卡结果轮询Presenter
 */
public class WBankQuickSignPresenter implements IBankQuickSignPresenter {

    private IBankQuickSignContract$IView view;
    /**
     * Holds the query in flight. querySignResult empties the list before adding, so the list has
     * at most one entry.
     */
    private List<HttpRequest> requests = new ArrayList<>();
    private Handler handler;
    /**
     * A value of 2 sends results back through callBackPayResult or closes the page. Any other
     * value always ends on the wallet card list.
     */
    private int bindType;
    /**
     * Counts the ticks that have run. A value of 0 means no poll has started, which gives a zero
     * first delay and lets onSignResult start the loop.
     */
    private int pollCount;
    /**
     * Keeps the latest response whatever its code, so finishFlow can report the last state seen
     * when polling runs out.
     */
    private FinanceBaseResponse<WLoopSignResultModel> lastResult;
    /**
     * Set by any failed query. finishFlow checks it only when no response arrived at all.
     */
    private boolean hasNetError;
    private String token;


    public WBankQuickSignPresenter(Activity activity, IBankQuickSignContract$IView view) {
        this.view = view;
        if (handler == null) {
            // Tied to the looper of the constructing thread, so every tick, query start and
            // finishFlow runs on that thread.
            handler = new Handler(Looper.myLooper());
        }
    }


    /**
     * Stops a pending poll tick and any in-flight query and resets the poll count; polling itself
     * is started by onSignResult.
     */
    @Override
    public void startSign() {
        cancelCallbacks();
        cancelRequests();
        pollCount = 0;
    }

    private void cancelRequests() {
        if (requests != null && requests.size() > 0) {
            for (HttpRequest request : requests) {
                if (request != null) {
                    request.cancel();
                }
            }

            requests.clear();
        }
    }

    private void cancelCallbacks() {
        if (handler != null) {
            // A null token removes every pending tick this handler holds, which stops the loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs after the sixth tick without an early stop. If no response ever arrived and a query
     * failed, it shows the network error. If the last response has a card_id and bindType is 2, it
     * returns that JSON to the caller. In every other case, bindType 2 closes the page and any
     * other bindType opens the wallet card list.
     */
    private void finishFlow() {
        cancelCallbacks();
        cancelRequests();
        if (lastResult == null && hasNetError) {
            view.netError();
            return;
        }
        if (lastResult != null && lastResult.data != null) {
            if (CommonUtils2.isEmptyOrNull(lastResult.data.card_id)) {
                if (bindType == 2) {
                    view.closeCurrentPage();
                } else {
                    view.jumpWalletCardList();
                }
            } else {
                if (bindType == 2) {
                    view.callBackPayResult(new Gson().toJson(lastResult));
                } else {
                    view.jumpWalletCardList();
                }
            }
        } else {
            if (bindType == 2) {
                view.closeCurrentPage();
            } else {
                view.jumpWalletCardList();
            }
        }
    }

    private void schedulePoll() {
        // Only one tick stays queued at a time. Timeline: ticks at 0s, 1s, 2s, 3s and 4s take
        // pollCount from 1 to 5 and each sends a query. The tick at 5s takes pollCount to 6 and
        // calls finishFlow.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pollCount++;
                if (pollCount > 5) {
                    finishFlow();
                } else {
                    querySignResult();
                    // The next tick is queued without waiting for this query's response, so a slow
                    // reply can arrive after a newer query has replaced it.
                    schedulePoll();
                }
            }
        }, pollCount == 0 ? 0 : 1000);
    }

    private void querySignResult() {
        // Drops the previous query before sending a new one, so only the newest token request is
        // tracked.
        cancelRequests();
        HttpRequest<FinanceBaseResponse<WLoopSignResultModel>> req = WBankCardRequestBuilder.getLoopSignResultRequest(token);
        requests.add(req);
        req.sendRequest(new INetworkCallback<FinanceBaseResponse<WLoopSignResultModel>>() {
            @Override
            public void onResponse(FinanceBaseResponse<WLoopSignResultModel> response) {
                //记录上一次结果，用于在最后轮询失败时，作为回调数据返回给业务方
                lastResult = response;
                // Any code other than success, and success without data, only updates lastResult
                // and waits for the next tick.
                if ("A00000".equals(response.code)) {
                    if (response.data != null) {
                        if (CommonUtils2.isEmptyOrNull(response.data.card_id)) {
                            //绑卡未完成，等待重试
                            return;
                        }
                        if (bindType == 2) {
                            // For bindType 2 a bound card is not enough: the order must also
                            // report status "1", or polling goes on.
                            if (response.data.order_status.equals("1")) {
                                //满足支付状态要求
                            } else {
                                return;
                            }
                            //取消进行中的请求
                            cancelRequests();
                            //停止轮询
                            cancelCallbacks();
                            //通知业务方
                            view.callBackPayResult(new Gson().toJson(response));
                        } else {
                            //取消进行中的请求
                            cancelRequests();
                            //停止轮询
                            cancelCallbacks();
                            //通知业务方
                            view.jumpWalletCardList();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                //依然得轮询，不能结束
                hasNetError = true;
            }
        });
    }


    @Override
    public void onSignResult(int bindType, String token) {
        //新一次绑卡签约
        this.bindType = bindType;
        // A repeat call only updates bindType and token; an active poll picks up the new token on
        // its next query. pollCount is reset only by startSign, so polling runs at most once per
        // startSign.
        this.token = token;
        if (pollCount > 0) {
            return;
        }
        schedulePoll();
    }
}
