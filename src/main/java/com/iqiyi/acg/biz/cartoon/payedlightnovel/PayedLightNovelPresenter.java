package com.iqiyi.acg.biz.cartoon.payedlightnovel;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.PayedLightNovelBean;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.model.ILightningServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The purchased light novels: the list of the user's bought books, and a tap on a book switches
 * its auto purchase of new chapters (the light novel server's append / remove). Answers reach the
 * view on the main thread; nothing reaches it after {@link #release()}.
 */
public class PayedLightNovelPresenter {

    interface Service {
        @GET("order/purchasedBooks")
        Call<ComicServerBean<List<PayedLightNovelBean>>> getPurchasedBooks(@QueryMap Map<String, String> params);
    }

    private final Context context;
    private PayedNovelListView view;
    private Disposable loadDisposable;
    private Disposable switchDisposable;

    public PayedLightNovelPresenter(Context context, PayedNovelListView view) {
        this.context = context;
        this.view = view;
    }

    /** A new load drops the one still under way. */
    public void loadData() {
        RxUtils.dispose(loadDisposable);
        loadDisposable = AcgHttpUtil.callForData(service().getPurchasedBooks(BookUtil.getCommonRequestParam()))
                .compose(RxUtils.<List<PayedLightNovelBean>>applySchedulers())
                .subscribe(list -> {
                    if (view != null) {
                        view.onLoadSuccess(list);
                    }
                }, e -> {
                    if (view != null) {
                        view.showLoadError();
                    }
                });
    }

    /** Switches the book's auto purchase; a refused switch leaves the book as it was. */
    public void handleItemClick(final PayedLightNovelBean item) {
        if (RxUtils.isNotDisposed(switchDisposable)) {
            return;
        }
        final boolean autoPurchase = !item.isAutoPurchase();
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", item.getBookId());
        ILightningServer server = AcgApiFactory.getServerApi(ILightningServer.class, URLConstants.URL_LIGHTNING());
        switchDisposable = AcgHttpUtil.callForData(autoPurchase
                ? server.appendAutoBuy(BookUtil.getCommonRequestParam(), params)
                : server.removeAutoBuy(BookUtil.getCommonRequestParam(), params))
                .compose(RxUtils.<Boolean>applySchedulers())
                .subscribe(done -> {
                    if (Boolean.TRUE.equals(done)) {
                        item.setAutoPurchase(autoPurchase);
                        if (view != null) {
                            view.onAutoPurchaseResult(item);
                        }
                    }
                }, e -> { });
    }

    public void release() {
        view = null;
        RxUtils.dispose(loadDisposable);
        RxUtils.dispose(switchDisposable);
    }

    private static Service service() {
        return AcgApiFactory.getServerApi(Service.class, URLConstants.URL_LIGHTNING());
    }
}
