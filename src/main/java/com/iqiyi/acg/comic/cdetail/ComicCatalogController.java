package com.iqiyi.acg.comic.cdetail;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.providers.comic.ComicNetworkProvider;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import retrofit2.Response;

/**
 * Pages a comic's catalog for the popup catalog (ComicDetailPopupCatalogView) through the paged
 * catalog API (views/comicCatalog): a page around an anchor episode, before it or after it. The
 * event handed back with each page is the direction asked for (0 around, 1 before, 2 after), or
 * the caller's own event for a reload.
 */
public class ComicCatalogController {
    private static final String TAG = "ComicCatalogController";
    /** Episodes asked for per page (the catalog provider's page size). */
    private static final int PAGE_SIZE = 29;

    private final String comicId;
    private final String pageSource;
    private final String page;
    private CatalogLoadCallback callback;
    private final ComicApi comicApi;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ComicCatalogController(String comicId, CatalogLoadCallback callback, String pageSource, String page) {
        this.comicId = comicId;
        this.callback = callback;
        this.pageSource = pageSource;
        this.page = page;
        this.comicApi = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Loads one page from the anchor (an episode id, or none to start from the index) in the given
     * direction. The anchor itself is left out of a page before or after it: it is shown already.
     */
    public void loadCatalog(String episodeId, int episodeIndex, int order) {
        request(episodeId, episodeIndex, PAGE_SIZE, order, order, order != 0);
    }

    /**
     * Loads the anchor and the size episodes after it again, handed back with the given event
     * (-1: the list is replaced).
     */
    public void reloadCatalog(String episodeId, int episodeIndex, int size, int event) {
        request(episodeId, episodeIndex, size, 2, event, false);
    }

    public void release() {
        callback = null;
        disposables.clear();
    }

    private void request(final String episodeId, final int episodeIndex, final int size, final int order,
                         final int event, final boolean dropAnchor) {
        disposables.add(Observable.fromCallable(() -> {
            Map<String, String> params = ComicNetworkProvider.pagedCatalogParams(comicId, episodeId, episodeIndex, size, order);
            Response<ComicServerBean<ComicPagedCatalogNBean>> response = comicApi.getComicCatalog(params).execute();
            ComicServerBean<ComicPagedCatalogNBean> body = response.body();
            if (!response.isSuccessful() || body == null || !"A00000".equals(body.code) || body.data == null
                    || body.data.allCatalog == null || body.data.allCatalog.comicEpisodes == null) {
                throw new IllegalStateException("catalog " + comicId + " " + episodeId + " " + order + ": no data");
            }
            if (dropAnchor && !CollectionUtils.isEmpty(body.data.allCatalog.comicEpisodes)
                    && TextUtils.equals(episodeId, body.data.allCatalog.comicEpisodes.get(0).episodeId)) {
                body.data.allCatalog.comicEpisodes.remove(0);
            }
            return DataTypeConverter.CatalogConverter.toComicCatalog(body.data, comicId);
        }).compose(RxUtils.asyncTransformer()).subscribe(catalog -> {
            if (callback != null) {
                callback.onCatalogLoaded(catalog, event);
            }
        }, error -> {
            AcgLog2.warn(TAG, pageSource + "/" + page + ": " + error.getMessage());
            if (callback != null) {
                callback.onCatalogLoadFailed(event);
            }
        }));
    }

    public interface CatalogLoadCallback {
        void onCatalogLoaded(ComicCatalog catalog, int event);

        void onCatalogLoadFailed(int event);
    }
}
