/*
 * Lists the anime of one resource id, given by the "res_id" extra, page by page, and starts
 * playback when an item is tapped. onCreate loads page 1 through AnimeListPresenter, which calls
 * back showLoading, showAnimeList or showLoadError. Scrolling near the end asks for the next page.
 * currentPage holds the last page shown, with 0 meaning nothing has loaded yet. isEnd from the
 * latest response decides whether more pages are offered.
 */
package com.iqiyi.acg.biz.cartoon.more;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.biz.cartoon.model.AnimeBean;
import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;
import com.qualafen.crashreporter.utils.NetworkUtil;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/more_anime")
public class MoreAnimeListActivity extends AcgBaseCompatTitleBarActivity implements MoreAnimeViewAdapter.ItemClickListener, AnimeListView {

    private RecyclerView recyclerView;
    private LoadingView loadingView;
    private MoreAnimeViewAdapter adapter;
    private AnimeListPresenter presenter;

    private String resId;
    /**
     * Last page shown. It stays 0 until the first response, and showLoadError uses that to choose
     * between a full-screen error and a toast.
     */
    private int currentPage;
    private boolean isEnd;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private PageWrapper pageWrapper;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_anime_list);
        if (getIntent() != null) {
            resId = getIntent().getStringExtra("res_id");
            title = getIntent().getStringExtra("title");
        }
        // Falls back to a fixed title when the extra is absent or empty.
        setTitle(TextUtils.isEmpty(title) ? "专题推荐" : title);
        currentPage = 0;
        presenter = new AnimeListPresenter(this);
        init();
        presenter.loadPage(resId, 1);
    }

    private void init() {
        recyclerView = findViewById(R.id.anime_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Asks for the page after the last one shown; for example, page 3 after page 2 has loaded.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                presenter.loadPage(resId, currentPage + 1);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoreAnimeViewAdapter(this, this);
        // The RecyclerView gets the wrapper, not the adapter itself. The wrapper is told through
        // setHasMore whether more pages remain.
        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        recyclerView.addOnScrollListener(loadMoreListener);
        initLoadingView();
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        // Retrying from the empty or error state restarts at page 1, and only when the network is
        // up.
        loadingView.setEmptyListener(v -> {
            if (NetworkUtil.isNetAvailable(getApplicationContext())) {
                presenter.loadPage(resId, 1);
            } else {
                ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
        loadingView.setErrorListener(v -> {
            if (NetworkUtil.isNetAvailable(getApplicationContext())) {
                presenter.loadPage(resId, 1);
            } else {
                ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        });
    }

    @Override
    public void onItemClick(Object o) {
        playAnime((AnimeBean) o);
    }

    /**
     * Hands playback to the video component through March. It passes the anime id as a string,
     * with LANDSCREEN set to false.
     */
    public void playAnime(AnimeBean anime) {

        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", String.valueOf(anime.animeId));
        bundle.putBoolean("LANDSCREEN", false);
        March.obtain("COMIC_VIDEO_COMPONENT")
                .setContext(this)
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadType(0);
    }

    @Override
    public void showAnimeList(AnimeListBean animeListBean, int nextPage) {
        if (animeListBean != null && animeListBean.data != null) {
            if (animeListBean.data.animeCards != null && animeListBean.data.animeCards.size() > 0) {
                adapter.setData(animeListBean.data.animeCards, nextPage == 1);
                loadingView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            isEnd = animeListBean.data.isEnd;
        }
        currentPage = nextPage;
        // Passes whether more pages remain, based on isEnd from the latest response that carried
        // data.
        loadMoreListener.setLoadStatus(true, !isEnd);
        pageWrapper.setHasMore(!isEnd);
    }

    @Override
    public void showLoadError() {
        // Before any page has loaded, the error fills the screen, with a load type chosen by
        // connectivity. Later failures only toast and keep the items already shown.
        if (currentPage == 0) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadType(NetUtils.isNetworkAvailable(this) ? 3 : 2);
        } else {
            ToastUtils.defaultToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
        }
        loadMoreListener.setLoadStatus(true, !isEnd);
        pageWrapper.setHasMore(!isEnd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter together with the activity.
        presenter.release();
    }
}
