package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.base.FetchCallback;
import com.iqiyi.acg.comic.creader.core.recyclerview.PageRecyclerCallback;
import com.iqiyi.acg.comic.creader.loader.fetcher.impl.CReaderFetcher;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.ReaderItemData;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.strategy.ComicRequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import org.velreren.basecore.utils.IntentUtils;

/**
 * The older reader's presenter, on the reader's context (CReaderContext: the comic's detail,
 * catalog and episodes, each episode fetched by its CReaderFetcher). It loads the comic's detail
 * and catalog from the content server, opens the episode the Intent names (else the catalog's
 * first) and hands each loaded episode to the screen with the pages the core view asks for.
 */
public class ReadPresenter implements PageRecyclerCallback {
    private static final String TAG = "Reader/ReadPresenter";
    /** The same extras the app's reader Intent carries (Acg_Comic_Component's ACTION_START_READER). */
    public static final String KEY_COMIC_ID = "EXTRA_COMIC_ID";
    public static final String KEY_EPISODE_ID = "EXTRA_EPISODE_ID";

    private final Activity activity;
    private final String comicId;
    private final String initEpisodeId;
    private final ComicProviderDelegate provider;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Map<String, EpisodeItem> loadedEpisodes = new HashMap<>();
    private final Map<String, ComicReaderEpisodeLikeItem> likeItems = new HashMap<>();
    private CReaderContext readerContext;
    private ReaderEvents.Callback view;
    private ComicDetailNBean detail;
    private String episodeId;
    private int pageIndex;

    public ReadPresenter(Activity activity, Intent intent) {
        this.activity = activity;
        this.comicId = IntentUtils.getStringExtra(intent, KEY_COMIC_ID);
        this.initEpisodeId = IntentUtils.getStringExtra(intent, KEY_EPISODE_ID);
        this.provider = new ComicProviderDelegate(activity.getApplicationContext(), comicId);
        this.readerContext = new CReaderContext(comicId);
    }

    public void setView(ReaderEvents.Callback view) {
        this.view = view;
    }

    public CReaderContext getReaderContext() {
        return readerContext;
    }

    public void onCreate() {
        load();
    }

    /** Loads the detail and the catalog again; the episode on screen (or the first one) follows. */
    public void reload(boolean userChanged) {
        loadedEpisodes.clear();
        load();
    }

    private void load() {
        disposables.add(Observable.zip(
                provider.getComicDetail(ComicRequestBuilder.create().setType(ComicRequestBuilder.TYPE_NETWORK_ONLY).build()),
                provider.getCatalogByComicId(comicId),
                (d, c) -> new Object[]{d, c})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onComicLoaded((ComicDetailNBean) result[0], (ComicCatalog) result[1]),
                        e -> {
                            LogUtils.e(TAG, "load failed: " + e);
                            if (view != null) {
                                view.onEpisodeLoaded(null, null, null, null, 0, this);
                            }
                        }));
    }

    private void onComicLoaded(ComicDetailNBean detail, ComicCatalog catalog) {
        this.detail = detail;
        readerContext.setInitDetail(detail);
        if (catalog == null || catalog.episodeItemList == null || catalog.episodeItemList.isEmpty()) {
            if (view != null) {
                view.onEpisodeLoaded(null, catalog, null, null, 0, this);
            }
            return;
        }
        readerContext.setUpdateCatalog(catalog);
        String first = episodeId != null ? episodeId : initEpisodeId;
        if (TextUtils.isEmpty(first) || findEpisode(first) == null) {
            first = catalog.episodeItemList.get(0).episodeId;
        }
        loadPages(first, TextUtils.equals(first, episodeId) ? pageIndex : 0);
    }

    private EpisodeItem findEpisode(String id) {
        List<EpisodeItem> episodes = readerContext.getCompleteEpisodes();
        if (episodes != null) {
            for (EpisodeItem item : episodes) {
                if (TextUtils.equals(item.episodeId, id)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public List<ReaderItemData> getPages(String sign) {
        EpisodeItem episode = loadedEpisodes.get(sign);
        if (episode == null) {
            return null;
        }
        List<ReaderItemData> pages = new ArrayList<>();
        if (episode.isNeedPay() || episode.pictureItems == null || episode.pictureItems.isEmpty()) {
            pages.add(toItem(episode, 0, null));
        } else {
            for (int i = 0; i < episode.pictureItems.size(); i++) {
                pages.add(toItem(episode, i, episode.pictureItems.get(i)));
            }
        }
        return pages;
    }

    /** Fetches the episode (the context's fetcher: the kept copy or the server's) and shows it. */
    @Override
    public void loadPages(final String sign, final int index) {
        final CReaderFetcher fetcher = readerContext.getOrMakeFetcher(sign);
        if (fetcher == null) {
            return;
        }
        fetcher.setCallback(new FetchCallback() {
            @Override
            public void onLoaded(EpisodeItem episodeItem) {
            }

            @Override
            public void onFailed(int code, String msg) {
                if (view == null) {
                    return;
                }
                if (episodeId == null) {
                    view.onEpisodeLoaded(null, readerContext.getComicCatalog(), null, sign, 0, ReadPresenter.this);
                } else {
                    view.onShowToastRes(R.string.read_reload_network_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(EpisodeItem episodeItem) {
                onEpisodeFetched(episodeItem, index);
            }
        });
        fetcher.fetch();
    }

    private void onEpisodeFetched(EpisodeItem episode, int index) {
        loadedEpisodes.put(episode.episodeId, episode);
        if (episode.pictureItems != null && !episode.pictureItems.isEmpty()) {
            index = Math.max(0, Math.min(index, episode.pictureItems.size() - 1));
        } else {
            index = 0;
        }
        episodeId = episode.episodeId;
        pageIndex = index;
        readerContext.seekEpisodeTo(episode.episodeId, index);
        loadLike(episode.episodeId);
        if (view != null) {
            view.onEpisodeLoaded(detail, readerContext.getComicCatalog(), toItem(episode, index, episode.getPictureItemWithIndex(index)),
                    episode.episodeId, 0, this);
        }
    }

    private ReaderItemData toItem(EpisodeItem episode, int index, PictureItem picture) {
        ReaderItemData item;
        if (picture != null) {
            item = ReaderItemData.getData(episode.episodeId, String.valueOf(episode.episodeOrder), episode.episodeTitle,
                    episode.pageCount, episode.authStatus, false, episode.memberBenefitType, false, null, index, picture);
        } else {
            item = ReaderItemData.getDiyData(episode.episodeId, String.valueOf(episode.episodeOrder), episode.episodeTitle,
                    episode.pageCount, episode.authStatus, false, episode.memberBenefitType, false, null, index,
                    index + 1, 0, 0, 0, null, null, null, 0);
        }
        item.isPayBg = episode.isNeedPay();
        return item;
    }

    private void loadLike(final String id) {
        disposables.add(provider.getEpisodeLike(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    ComicReaderEpisodeLikeItem item = new ComicReaderEpisodeLikeItem();
                    item.episodeId = id;
                    item.id = bean.id;
                    item.likes = bean.likes;
                    item.isLike = bean.isLike();
                    item.fake = false;
                    likeItems.put(id, item);
                }, e -> LogUtils.e(TAG, "like of " + id + ": " + e)));
    }

    public ComicReaderEpisodeLikeItem getEpisodeLikeItem(String id) {
        return likeItems.get(id);
    }

    public void like(final boolean shouldLike) {
        final String id = episodeId;
        if (id == null) {
            return;
        }
        disposables.add(provider.getUserEpisodeLike(comicId, id, shouldLike ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    ComicReaderEpisodeLikeItem item = likeItems.get(id);
                    if (item == null) {
                        item = new ComicReaderEpisodeLikeItem();
                        item.episodeId = id;
                        likeItems.put(id, item);
                    }
                    item.likes = bean.total;
                    item.isLike = shouldLike;
                    item.fake = false;
                }, e -> LogUtils.e(TAG, "like " + id + ": " + e)));
    }

    public ReaderItemData getCurrentItem() {
        EpisodeItem episode = episodeId != null ? loadedEpisodes.get(episodeId) : null;
        if (episode == null) {
            return null;
        }
        return toItem(episode, pageIndex, episode.getPictureItemWithIndex(pageIndex));
    }

    /** The episode's first page as the catalog knows it (its page count and rights). */
    public ReaderItemData getItem(String id) {
        EpisodeItem episode = loadedEpisodes.get(id);
        if (episode == null) {
            episode = findEpisode(id);
        }
        return episode == null ? null : toItem(episode, 0, null);
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public ComicDetailNBean getComicInfo() {
        return detail;
    }

    public int getAuthStatus() {
        ReaderItemData item = getCurrentItem();
        return item == null ? ReaderItemData.AUTH_STATUS_FREE : item.authStatus;
    }

    public ComicCatalog getCatalog() {
        return readerContext.getComicCatalog();
    }

    public int getMonthlyMemberBenefitType() {
        ComicCatalog catalog = readerContext.getComicCatalog();
        return catalog == null ? 0 : catalog.monthlyMemberBenefitType;
    }

    /** The episode before the given one in the catalog; the same id when it is the first. */
    public String getPreviousEpisodeId(String id) {
        return neighbour(id, -1);
    }

    /** The episode after the given one in the catalog; the same id when it is the last. */
    public String getNextEpisodeId(String id) {
        return neighbour(id, 1);
    }

    private String neighbour(String id, int step) {
        List<EpisodeItem> episodes = readerContext.getCompleteEpisodes();
        if (episodes != null) {
            for (int i = 0; i < episodes.size(); i++) {
                if (TextUtils.equals(episodes.get(i).episodeId, id)) {
                    int next = i + step;
                    return next >= 0 && next < episodes.size() ? episodes.get(next).episodeId : id;
                }
            }
        }
        return id;
    }

    public void updatePage(String sign, int index) {
        if (!TextUtils.equals(sign, episodeId)) {
            episodeId = sign;
            readerContext.seekEpisodeTo(sign, index);
        }
        pageIndex = index;
        readerContext.setCurrentPageIndex(index);
    }

    public void updateChapter(String id, int pageCount) {
        if (!TextUtils.equals(id, episodeId)) {
            episodeId = id;
            pageIndex = 0;
            readerContext.seekEpisodeTo(id, 0);
        }
    }

    public boolean isAutoBuy() {
        return readerContext.getAutoBuy() == 1;
    }

    public void setAutoBuy(boolean autoBuy) {
        readerContext.setAutoBuy(autoBuy);
    }

    /** Fetches the episode on screen again. */
    public void refresh() {
        if (episodeId != null) {
            loadedEpisodes.remove(episodeId);
            loadPages(episodeId, pageIndex);
        } else {
            load();
        }
    }

    /** Signed in: the catalog is asked again, for the rights the user now has. */
    public void onLogin() {
        readerContext.loadCatalog();
    }

    public void onResume() {
        if (view != null) {
            view.onReaderResumed();
        }
    }

    /** Leaving the screen keeps the reading place in the history (as the built reader saves it). */
    public void onPause(Activity activity) {
        AcgHistoryItemData history = readerContext.makeHistoryItem(true);
        if (history != null) {
            March.newRequest("AcgHistoryComponent", activity, "ACTION_ADD_HISTORY")
                    .extra("extra", history)
                    .build()
                    .execute();
        }
    }

    /** Back from the sign-in or pay pages: the catalog is asked again for the user's rights. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            readerContext.loadCatalog();
        }
    }

    /** Night mode dims the reader's window; leaving it hands the brightness back to the system. */
    public void enableNightMode() {
        setWindowBrightness(activity, 0.1f);
    }

    public void disableNightMode(Activity activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    /** The comic's download page (as the detail's download button opens it). */
    public void startDownload(Activity activity) {
        March.newRequest("Acg_Comic_Component", activity, "ACTION_SELECT_DOWNLOAD")
                .extra("EXTRA_COMIC_ID", comicId)
                .build().execute();
    }

    /** Paid: the catalog brings the episodes' new rights, and the episode on screen is fetched again. */
    public void onPayFinished(Object result) {
        readerContext.loadCatalog();
        refresh();
    }

    public void onPayFinishedFromCache(Object result) {
        onPayFinished(result);
    }

    public void onDestroy() {
        disposables.clear();
        readerContext.release();
        view = null;
    }
}
