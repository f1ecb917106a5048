/*
 * Runs the purchase flow for a set of selected comic episodes. It splits them into ones readable
 * without paying and ones that must be bought, then either reports success at once or takes the
 * user through login, an order query and payment. create builds a controller and starts it. Every
 * outcome goes through one OrderCallback, and each reported outcome is followed by disposal of the
 * pending catalog reload or payment. Order queries use Retrofit callbacks; payment runs on an
 * RxJava io thread that also writes the bought episodes into the catalog and database before
 * results return on the main thread.
 */
package com.iqiyi.acg.biz.cartoon.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.biz.cartoon.api.OrderApi;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.ComicCatalogPayBean;
import com.iqiyi.acg.biz.cartoon.model.EpisodeIds;
import com.iqiyi.acg.biz.cartoon.model.SelectedOrderBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.EpisodeUtils;
import com.iqiyi.dataloader.utils.DataTypeConverter.CatalogConverter;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.view.SelectEpisodeIdsDialogFragment;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.config.PlayerConfigHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderAndBuyController {
    /**
     * Handle of the catalog reload started in handlePaidEpisodes; its own observer or
     * disposeRequests disposes it.
     */
    private Disposable catalogDisposable;
    /**
     * Handle of the payment stream; while it is set and not disposed, requestPayment refuses to
     * start another payment.
     */
    private Disposable paymentDisposable;
    /**
     * Episodes the caller selected; refreshEpisodes swaps this for the matching entries of a newly
     * loaded catalog.
     */
    private List<EpisodeItem> episodes = null;
    private String mComicId = null;
    private FragmentActivity activity = null;
    private OrderCallback callback = null;
    /**
     * Used only for the order query; requestPayment builds its own OrderApi instance.
     */
    private OrderApi orderApi;
    /**
     * Catalog passed to create. Its isMonthlyMemberFreeRead decides which episodes need payment,
     * and its autoBuy allows a direct purchase. requestPayment overwrites its bought episode
     * entries in place.
     */
    private ComicCatalog catalog = null;
    /**
     * Semicolon-joined ids of the paid episodes, built in handlePaidEpisodes.
     */
    private String episodeIdsText = null;
    /**
     * This is the list handed to every success and failure callback; it stays null until
     * processEpisodes runs.
     */
    private List<EpisodeItem> freeEpisodes = null;// 无需付费的章节，付费成功后会加入已购买的章节
    private List<EpisodeItem> paidEpisodes = null;// 需要付费的章节
    private boolean hasRecharged = false; // 充值后置为true，再次下单时余额充足则直接购买
    /**
     * Starts true so the first pass goes straight to the order query; only a logged-out attempt
     * clears it.
     */
    private boolean catalogLoaded = true; // 章节加载情况（false表示章节未被重新加载过）
    /**
     * consumeLoginRequest reads this and resets it to -1.
     */
    private int pendingAction = -1; // 1：去登录，2：去充值
    private int mFrom; // 此次订阅的来源，用于发送pingback
    /**
     * At most one spinner exists at a time, because showLoading dismisses the previous one first.
     */
    private LoadingDialog loadingDialog;

    /**
     * Values of mFrom that pick the pingback page; any other source value sends no pingback.
     */
    public static int SOURCE_TYPE_ONE = 1;
    public static int SOURCE_TYPE_TWO = 2;

    /**
     * Only stores its arguments and builds the order API; nothing runs until start, which create
     * calls.
     */
    private OrderAndBuyController(FragmentActivity activity, String comicId, ComicCatalog comicCatalog,
                                  List<EpisodeItem> selectedEpisodeList, OrderCallback listener, int from) {
        episodes = selectedEpisodeList;
        mComicId = comicId;
        catalog = comicCatalog;
        this.activity = activity;
        callback = listener;
        this.mFrom = from;
        orderApi = AcgApiFactory.createApi(OrderApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Each outcome that reaches notifyCallback calls one of these. The episode list passed is
     * freeEpisodes, which after a payment also holds the bought episodes. isPaying is true and the
     * pay bean non-null only after a completed payment.
     */
    public interface OrderCallback {
        void onOrderSucceeded(boolean isPaying, List<EpisodeItem> freeEpisodes, ComicCatalogPayBean payEpisodes);

        void onOrderFailed(boolean cancelledByUser, Step step, List<EpisodeItem> freeEpisodes);
    }

    /**
     * Tells a failure callback where the flow stopped: the login prompt, the order query or its
     * dialog, or the payment request.
     */
    public enum Step {
        AskToLogin,
        PostOrder,
        ConfirmOrderAndPay
    }

    /**
     * Given to the order dialog. onCancel reports a user cancellation, onPay pays with batch flag
     * 0, onRecharge arms a direct purchase, and onBuyVip only opens the membership page.
     */
    public interface OrderActionListener {
        void onCancel();

        void onRecharge();

        void onPay();

        void onBuyVip();
    }

    /**
     * Returns true only when the pending action came from the login prompt's go-to-login button.
     * The pending action is cleared either way, including a pending recharge, so a second call
     * returns false.
     */
    public boolean consumeLoginRequest() {
        boolean needPost = (pendingAction == 1);

        pendingAction = -1;

        return needPost;
    }

    /**
     * Has an effect only while catalogLoaded is false, which a logged-out attempt sets. The
     * selection is matched by id and follows the new catalog's order, so ids absent from it drop
     * out; e.g. selected {a, c} against a catalog a, b, c gives [a, c]. The paid split afterwards
     * reads the catalog field, not this argument.
     */
    public void refreshEpisodes(ComicCatalog comicCatalog) {
        if (!catalogLoaded) {
            final Set<String> episodeIds = new HashSet<>();
            for (EpisodeItem episode : episodes) {
                episodeIds.add(episode.episodeId);
            }

            List<EpisodeItem> newEpisodes = new ArrayList<>();
            List<EpisodeItem> episodeItemList = comicCatalog.episodeItemList;
            for (EpisodeItem episode : episodeItemList) {
                if (episodeIds.contains(episode.episodeId)) {
                    newEpisodes.add(episode);
                }
            }

            episodes = newEpisodes;
            // Set before reprocessing, so handlePaidEpisodes posts the order instead of reloading
            // the catalog again.
            catalogLoaded = true; // 标记为已加载
            processEpisodes(episodes, isMonthlyMemberFree());
        }
    }

    /**
     * Does nothing when any required argument is null, so in that case no callback is ever sent.
     */
    private void start() {
        if (episodes != null && mComicId != null && activity != null && callback != null) {
            processEpisodes(episodes, isMonthlyMemberFree());
        }
    }

    /**
     * A null catalog counts as not free for monthly members.
     */
    private boolean isMonthlyMemberFree() {
        return catalog != null && catalog.isMonthlyMemberFreeRead == 1;
    }

    /**
     * An empty or null list ends the attempt quietly: requests are disposed and no callback fires.
     */
    private void processEpisodes(List<EpisodeItem> episodeItemList, boolean monthlyMemberFree) {
        if (CollectionUtils.isNullOrEmpty(episodeItemList)) {
            disposeRequests();
            return;
        }

        freeEpisodes = new ArrayList<>();
        paidEpisodes = new ArrayList<>();
        // An episode needs payment only when its authStatus is 3 and the catalog's
        // isMonthlyMemberFreeRead is 0; with isMonthlyMemberFreeRead 1, every episode goes into
        // freeEpisodes.
        for (EpisodeItem item : episodeItemList) {
            if (item.authStatus == 3 && catalog.isMonthlyMemberFreeRead == 0) {
                paidEpisodes.add(item);
            } else {
                freeEpisodes.add(item);
            }
        }
        if (paidEpisodes.size() > 0) {
            handlePaidEpisodes(monthlyMemberFree);
        } else {
            notifyCallback(true, false, false, Step.ConfirmOrderAndPay, freeEpisodes, null);    // 无付费章节，直接成功
        }
    }

    /**
     * Three paths: logged in with the catalog loaded posts the order, logged in with a stale
     * catalog reloads it first, and logged out shows the login prompt.
     */
    private void handlePaidEpisodes(boolean monthlyMemberFree) {
        if (UserUtils.isLoggedIn()) {
            if (catalogLoaded) {
                StringBuilder sbIds = new StringBuilder();
                for (EpisodeItem item : paidEpisodes) {
                    sbIds.append(item.episodeId).append(";");
                }
                // Drops the trailing separator; e.g. ids 12 and 15 build "12;15;", which is cut to
                // "12;15". paidEpisodes is non-empty here, so the cut length is never negative.
                episodeIdsText = sbIds.substring(0, sbIds.length() - 1);
                postOrder(episodeIdsText, mComicId, monthlyMemberFree);
            } else {
                if (catalog != null) {
                    boolean valid = !TextUtils.equals(catalog.userId, UserUtils.getUserId());
                    if (valid) {// 登录后用户id变更时更新
                        catalog.userId = UserUtils.getUserId();
                    }
                }

                // The spinner covers the reload. postOrder replaces it with its own, and a failed
                // reload removes it.
                showLoading(activity);

                // The reloaded catalog goes to refreshEpisodes, which reruns the split and
                // continues to postOrder if payment is still needed.
                new ComicProviderDelegate(activity, mComicId).getCatalogByComicId(mComicId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ComicCatalog>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                catalogDisposable = d;
                            }

                            @Override
                            public void onNext(ComicCatalog comicCatalog) {
                                refreshEpisodes(comicCatalog);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed reload sends no callback; it only removes the spinner
                                // and ends the subscription.
                                dismissLoading();
                                catalogDisposable.dispose();
                                catalogDisposable = null;
                            }

                            @Override
                            public void onComplete() {
                                catalogDisposable.dispose();
                                catalogDisposable = null;
                            }
                        });
            }
        } else {
            catalogLoaded = false;  // 标记为未加载目录
            showPurchaseDialog();
        }
    }

    /**
     * Cancelling the dialog clears the callback, so later results of this attempt reach nobody.
     * The Cancel button instead reports a user-cancelled failure at AskToLogin.
     */
    private void showPurchaseDialog() {
        final CartoonDialogDefault purchaseDialog = new CartoonDialogDefault(activity);

        purchaseDialog.setMessage("包含付费章节，请先购买(´-ω-`)");
        purchaseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback = null;
                disposeRequests();
            }
        });
        purchaseDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.dismiss();
                notifyFailure(true, Step.AskToLogin);
            }
        });
        purchaseDialog.setPositiveButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.dismiss();

                // Recorded so consumeLoginRequest can report that a login was started here.
                pendingAction = 1;
                UserUtils.userLogin(activity);

                // The pingback page depends on the source; other source values send none.
                if (mFrom == SOURCE_TYPE_ONE) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_ACTION, "", "", "", "tologin", null, null,
                            PingbackConstants.RPAGE_SOURCE_ONE);
                } else if (mFrom == SOURCE_TYPE_TWO) {
                    PingbackSender.sendCustomizedPingback(PingbackConstants.PINGBACK_ACTION, "", "", "", "tologin", null, null,
                            PingbackConstants.RPAGE_SOURCE_TWO);
                }
            }
        });
    }

    /**
     * Queries price and balance for the paid ids. A failed, empty or unreachable response reports
     * a PostOrder failure; otherwise it either pays directly or shows the order dialog.
     */
    private void postOrder(final String episodeIds, final String comicId, final boolean monthlyMemberFree) {
        showLoading(activity);

        String device_id = UserUtils.getDeviceId();
        String comic_type = "-1";
        String num = "1";
        EpisodeIds requestBody = new EpisodeIds(episodeIds);
        String uqid = AppInitializer.getExportKey();

        orderApi.selectOrder(device_id, comic_type, num, comicId, requestBody, uqid).enqueue(new Callback<SelectedOrderBean>() {
            @Override
            public void onResponse(Call<SelectedOrderBean> call, Response<SelectedOrderBean> response) {
                if (!response.isSuccessful() || response.body().data == null) {
                    notifyFailure(false, Step.PostOrder);
                } else {
                    SelectedOrderBean.DataBean data = response.body().data;
                    // Only the first account and the first pay strategy are used.
                    SelectedOrderBean.DataBean.AccountBean account = data.account.get(0);
                    SelectedOrderBean.DataBean.PayStrategyBean payStrategy = data.pay_strategy.get(0);

                    // E.g. remain 100 with price 80 is enough; remain 50 is not, and that leads to
                    // the dialog.
                    final boolean isEnough = account.remain >= payStrategy.price;

                    if ((hasRecharged || catalog.autoBuy == 1) &&
                            isEnough) {    // 已充值/自动购买，且余额充足
                        // Cleared so that one recharge allows only one direct purchase.
                        hasRecharged = false;
                        // The spinner stays up until payment ends, and the catalog's autoBuy
                        // becomes the batch flag.
                        requestPayment(episodeIds, comicId, catalog.autoBuy, payStrategy);
                    } else {
                        // The dialog path: the spinner goes, and the user's choice in the dialog
                        // decides the next step.
                        dismissLoading();
                        final SelectEpisodeIdsDialogFragment dialogFragment = new SelectEpisodeIdsDialogFragment();
                        dialogFragment.setOrderAndBuyListener(new OrderActionListener() {
                            @Override
                            public void onRecharge() {
                                // Arms hasRecharged so that, when postOrder runs again and the
                                // balance then covers the price, payment skips this dialog.
                                pendingAction = 2;
                                hasRecharged = true;
                                UserUtils.toRecharge(activity);

                                if (mFrom == SOURCE_TYPE_ONE) {
                                    PingbackSender.sendClickPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_ONE,
                                            "500104", "rdrecharge", null);
                                } else if (mFrom == SOURCE_TYPE_TWO) {
                                    PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_TWO,
                                            "800101", "drecharge", null);
                                }
                            }

                            @Override
                            public void onPay() {
                                // Paying from the dialog always sends batch flag 0, whatever the
                                // catalog's autoBuy is.
                                requestPayment(episodeIds, comicId, 0, payStrategy);

                                if (mFrom == SOURCE_TYPE_ONE) {
                                    PingbackSender.sendClickPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_ONE,
                                            "500104", "rdpay", null);
                                } else if (mFrom == SOURCE_TYPE_TWO) {
                                    PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_TWO,
                                            "800101", "dpay", null);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // Reports a user-cancelled failure at PostOrder, which also
                                // disposes pending requests.
                                dialogFragment.dismiss();
                                notifyFailure(true, Step.PostOrder);

                                if (mFrom == SOURCE_TYPE_ONE) {
                                    PingbackSender.sendClickPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_ONE,
                                            "500104", "rdcancel", null);
                                } else if (mFrom == SOURCE_TYPE_TWO) {
                                    PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_TWO,
                                            "800101", "dcancel", null);
                                }
                            }

                            @Override
                            public void onBuyVip() {
                                if (mFrom == SOURCE_TYPE_ONE) {
                                    PingbackSender.sendClickPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_ONE,
                                            "500104", "buyvip", null);
                                } else if (mFrom == SOURCE_TYPE_TWO) {
                                    PingbackSender.sendBehaviorPingback(PingbackConstants.PINGBACK_ACTION, PingbackConstants.RPAGE_SOURCE_TWO,
                                            "800101", "openvip2", null);
                                }

                                UserUtils.toBuyVip(activity);
                            }
                        });
                        // Price and balance details the dialog fragment reads under these keys.
                        Bundle bundle = new Bundle();
                        bundle.putInt("count", payStrategy.count);
                        bundle.putInt("remain", account.remain);
                        bundle.putInt("has_original_price", payStrategy.has_original_price);
                        bundle.putDouble("original_price", payStrategy.original_price);
                        bundle.putDouble("raw_price", payStrategy.raw_price);
                        bundle.putDouble("price", payStrategy.price);
                        bundle.putDouble("discount", payStrategy.discount);
                        bundle.putInt("coupon_count", payStrategy.couponCount);
                        bundle.putInt("coupon_type", payStrategy.coupon_type);
                        bundle.putInt("has_member_discount", payStrategy.has_member_discount);
                        // The member discount is scaled by 10 and truncated; e.g. 0.85 becomes
                        // about 8.5, then 8.
                        bundle.putInt("member_discount", (int) (payStrategy.member_discount * 10.0));
                        bundle.putInt("member_benefitType", catalog.monthlyMemberBenefitType);
                        bundle.putBoolean("showDownloadNotFreeNotify", monthlyMemberFree);
                        dialogFragment.setArguments(bundle);

                        // An exception from show is printed and swallowed; the spinner is already
                        // gone and no callback is sent.
                        try {
                            dialogFragment.show(activity.getSupportFragmentManager(), "SelectEpisodeIds");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SelectedOrderBean> call, Throwable t) {
                // Network failures report like a bad response, not as a user cancellation.
                notifyFailure(false, Step.PostOrder);
            }
        });
    }

    /**
     * Buys the paid ids. On success it merges the bought episodes into freeEpisodes, updates the
     * catalog and database, and then reports success on the main thread.
     */
    private void requestPayment(final String episodeIds, final String comicId, final int autoBuy, SelectedOrderBean.DataBean.PayStrategyBean payStrategy) {
        // Only one payment runs at a time; disposeRequests disposes the handle after each outcome,
        // which lets the next payment start.
        if (paymentDisposable != null && !paymentDisposable.isDisposed()) {
            return;
        }

        String devId = UserUtils.getDeviceId();
        String package_id = comicId;
        String businessType = "catalog";
        int couponId = -1;
        int couponType = payStrategy.coupon_type;
        EpisodeIds ids = new EpisodeIds(episodeIds);
        int batchBuyFlag = autoBuy;
        String uqid = AppInitializer.getExportKey();

        // A fresh OrderApi is built here. The call runs synchronously inside the Observable on the
        // io scheduler.
        final Call<CartoonServerBean<ComicCatalogPayBean>> call =
                AcgApiFactory.createApi(OrderApi.class, PlayerConfigHelper.getPlayerCoreId()).payEpisodes(devId, package_id, businessType, couponId, couponType, ids, batchBuyFlag, uqid);
        Observable.create(new ObservableOnSubscribe<ComicCatalogPayBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalogPayBean> e) throws Exception {
                Response<CartoonServerBean<ComicCatalogPayBean>> response = null;
                try {
                    // Any exception from execute is printed and leaves response null, which is
                    // reported as a payment failure.
                    response = call.execute();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (response != null && response.isSuccessful() && response.body().data != null) {
                    // This local list holds the server's bought episodes and shadows the field of
                    // the same name.
                    List<EpisodeItem> paidEpisodes = EpisodeUtils.toEpisodeItems(response.body().data.episodes, comicId);
                    // freeEpisodes is changed on the io thread, and the success callback later
                    // receives this same list.
                    freeEpisodes.addAll(paidEpisodes);
                    // E.g. free episodes with orders 1 and 3 plus bought order 2 end up as 1, 2,
                    // 3.
                    Collections.sort(freeEpisodes, new Comparator<EpisodeItem>() {
                        @Override
                        public int compare(EpisodeItem o1, EpisodeItem o2) {
                            return o1.episodeOrder - o2.episodeOrder;
                        }
                    });  // 按章节序号从小到大排序

                    // Indexed by id, so each catalog entry finds its bought counterpart with one
                    // lookup.
                    Map<String, EpisodeItem> index = new HashMap<>();
                    for (EpisodeItem item : paidEpisodes) {
                        index.put(item.episodeId, item);
                    }

                    // 更新目录
                    if (catalog != null && catalog.episodeItemList != null) {
                        // Only catalog entries that were just bought are overwritten in place.
                        // They are collected with their pictures for one database write.
                        List<ComicCatalogEpisodeDBean> episodeList = new ArrayList<>();
                        List<ComicCatalogPictureDBean> pictureItemList = new ArrayList<>();
                        for (EpisodeItem episodeItem : catalog.episodeItemList) {
                            EpisodeItem newEpisodeItem = index.get(episodeItem.episodeId);
                            if (newEpisodeItem != null) {
                                episodeItem.authStatus = newEpisodeItem.authStatus;
                                episodeItem.bossStatus = newEpisodeItem.bossStatus;
                                episodeItem.episodeId = newEpisodeItem.episodeId;
                                episodeItem.episodeOrder = newEpisodeItem.episodeOrder;
                                episodeItem.pictureItems = newEpisodeItem.pictureItems;
                                episodeItem.episodeTitle = newEpisodeItem.episodeTitle;
                                episodeItem.pageCount = newEpisodeItem.pageCount;

                                episodeList.add(CatalogConverter.episodeToDb(episodeItem));

                                for (PictureItem pictureItem : newEpisodeItem.pictureItems) {
                                    pictureItemList.add(CatalogConverter.pictureToDb(pictureItem, comicId, newEpisodeItem.episodeId));
                                }
                            }
                        }
                        // The timestamp is set even when no catalog entry matched.
                        catalog.timeStamp = System.currentTimeMillis();
                        // Runs on the same io thread, before success is emitted.
                        CartoonDatabaseManager.getInstance().getComicDao().insertEpisodes(episodeList, pictureItemList);
                    }

                    // Nothing is emitted once the subscription is disposed, but the catalog and
                    // database changes made above are kept.
                    if (!e.isDisposed()) {
                        e.onNext(response.body().data);
                        e.onComplete();
                    }
                } else {
                    // Failed, empty or thrown responses all end here with the same error.
                    e.onError(new Exception("pay failed"));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ComicCatalogPayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        paymentDisposable = d;
                    }

                    @Override
                    public void onNext(ComicCatalogPayBean data) {
                        dismissLoading();
                        // The third argument is read only on the failure path, so it has no effect
                        // here.
                        notifyCallback(true, true, true, Step.ConfirmOrderAndPay, freeEpisodes, data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed payment, freeEpisodes is the same as before the attempt,
                        // because it is extended only on success.
                        notifyFailure(false, Step.ConfirmOrderAndPay);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes the spinner before the callback, then notifyCallback disposes pending requests.
     */
    private void notifyFailure(boolean cancelledByUser, Step step) {
        dismissLoading();
        notifyCallback(false, false, cancelledByUser, step, freeEpisodes, null);
    }

    private void notifyCallback(boolean successful, boolean isPaying, boolean isCancelledByUser, Step step,
                                List<EpisodeItem> episodes, ComicCatalogPayBean payData) {
        // With no callback set the outcome is dropped, but requests below are still disposed.
        if (callback != null) {
            if (successful) {
                callback.onOrderSucceeded(isPaying, episodes, payData);
            } else {
                callback.onOrderFailed(isCancelledByUser, step, episodes);
            }
        }
        disposeRequests();
    }

    /**
     * Also removes the spinner. The handles are disposed but not cleared, so requestPayment's
     * guard sees a disposed handle and allows a new payment.
     */
    private void disposeRequests() {
        dismissLoading();
        if (catalogDisposable != null && !catalogDisposable.isDisposed()) {
            catalogDisposable.dispose();
        }

        if (paymentDisposable != null && !paymentDisposable.isDisposed()) {
            paymentDisposable.dispose();
        }
    }

    /**
     * The only way to get a controller. The flow starts before it returns, so the callback may
     * fire during this call when nothing needs payment.
     */
    public static OrderAndBuyController create(FragmentActivity activity, String comicId, ComicCatalog catalog,
                                               List<EpisodeItem> episodes, OrderCallback listener, int from) {
        OrderAndBuyController controller = new OrderAndBuyController(activity, comicId, catalog, episodes, listener, from);
        controller.start();
        return controller;
    }

    /**
     * Drops the reference even when the dialog was not showing, so the next showLoading starts
     * fresh.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * The spinner cannot be closed by the user, so only the flow's own dismissLoading removes it.
     */
    private void showLoading(Activity activity) {
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false); // 不支持返回键
        loadingDialog.setCanceledOnTouchOutside(false); // 不支持点外
        loadingDialog.show();
    }
}
