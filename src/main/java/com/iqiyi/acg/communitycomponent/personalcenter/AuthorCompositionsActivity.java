/*
 * Lists an author's comics, or in detail mode the recommendations for one comic, in a grid with
 * load-more paging. onCreate reads the intent extras, sizes the grid and the adapter's footer
 * threshold from the screen height, then calls requestData. Every response goes through
 * updateComics, which shows an error or hides the loading state and sets the title on the first
 * page, then appends comics. pageIndex starts at -1 and drives both the next page number and
 * whether errors are shown. isLoading and the single disposable keep one request at a time, and
 * detail results are converted to ComicList so both modes share the adapter path.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.OnRcvScrollListener;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.DetailRecommendBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AuthorCompositionsActivity extends BaseActionBarActivity {

    private RecyclerView recyclerView;
    private Disposable disposable;
    private String userId;
    private String authorId;
    private String comicId;
    private AuthorCompositionsAdapter compositionsAdapter;
    private boolean isLoading = false;
    /**
     * -1 means no page loaded yet; author mode asks for page pageIndex + 1, so the first request
     * asks for page 0.
     */
    private int pageIndex = -1;
    private boolean isNewAuthorPage = false;
    // 机器推荐作品
    private boolean isDetail = true;

    private void loadMore() {
        // Skipped while a request is running; detail mode has a single page, so once pageIndex
        // reaches 0 nothing more is fetched.
        if (isLoading || (isDetail && pageIndex >= 0)) {
            return;
        }
        requestData();
    }

    private ComicList convertToComicList(List<DetailRecommendBean> list) {
        ComicList comicList = new ComicList();
        // Recommendations come as one batch, so the list is marked as ended; an empty or null
        // input still returns an empty comics list, which updateComics treats as a loaded page,
        // not an error.
        comicList.isEnd = true;
        comicList.authorName = "";
        comicList.comics = new ArrayList<>();
        if (CollectionUtils.isNullOrEmpty(list)) {
            return comicList;
        }

        for (DetailRecommendBean bean : list) {
            ComicList.Comic comic = new ComicList.Comic();
            comic.comicId = bean.id + "";
            comic.pic = bean.image_url;
            comic.comicTags = bean.categoryStr;
            comic.serializeStatus = bean.serialize_status;
            comic.episodeCount = bean.last_chapter_order;
            comic.title = bean.title;
            comic.badge = bean.badge;

            if (!CollectionUtils.isNullOrEmpty(bean.author)) {
                // Only the first listed author's name is kept.
                comic.authorsName = bean.author.get(0).name;
            }

            comicList.comics.add(comic);
        }
        return comicList;
    }

    private void requestData() {
        isLoading = true;
        // Any earlier subscription is cancelled, so a stale response cannot arrive after the new
        // one.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (isDetail) {
            disposable = mPresenter.getComicDetailRecommend(comicId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        updateComics(convertToComicList(list));
                        // pageIndex changes only after updateComics, so the first response still
                        // sees -1 and hides the loading view and sets the title.
                        pageIndex = 0;
                        isLoading = false;
                    }, throwable -> {
                        // A null list makes updateComics show the error view, but only when no
                        // page has loaded yet.
                        updateComics(null);
                        isLoading = false;
                    });
        } else {
            // Requests up to 100 comics per page, numbered from pageIndex + 1.
            disposable = mPresenter.getAuthorComicList(userId, authorId, 100, pageIndex + 1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ComicList>() {
                        @Override
                        public void accept(ComicList comicList) throws Exception {
                            updateComics(comicList);
                            // A response with null comics leaves pageIndex unchanged, so the next
                            // load asks for the same page again.
                            if (comicList.comics != null) {
                                pageIndex++;
                            }
                            isLoading = false;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            updateComics(null);
                            isLoading = false;
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        authorId = intent.getStringExtra("author_id");
        comicId = intent.getStringExtra("comic_id");
        // Without this extra the screen runs in author mode, whatever the field's initial value.
        isDetail = intent.getBooleanExtra("is_detail", false);
        isNewAuthorPage = intent.getBooleanExtra("is_new_author_page", false);
        String authorName = intent.getStringExtra("extra_title");
        // The author name is used as the title only on the new author page and only when it is
        // non-empty; otherwise the generic title is shown.
        if (!isNewAuthorPage || TextUtils.isEmpty(authorName)) {
            setTitle("作品");
        } else {
            setTitle(authorName);
        }

        setContentView(R.layout.activity_community_compositions);

        recyclerView = findViewById(R.id.compositions);

        int itemHeight = AuthorCompositionsAdapter.getItemHeight(this);
        int rowHeight = itemHeight + AuthorCompositionsAdapter.getVerticalSpacing(this);

        // Space below the action bar, used to estimate how many grid rows fit on one screen.
        int availableHeight = DisplayUtils.getScreenHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.base_action_bar_height);
        // number of items that fit on one screen (three per row)
        int threshold = 3 * (availableHeight / rowHeight);
        compositionsAdapter = new AuthorCompositionsAdapter(
                AuthorCompositionsAdapter.getItemWidth(this),
                (String rpage,String block,String rseat,String t,String category,String item_id) -> {
                    mPresenter.sendBehaviorPingback(rpage, block, rseat, t, category, item_id);
                }, isNewAuthorPage);
        compositionsAdapter.setFooterThreshold(threshold);
        recyclerView.setAdapter(compositionsAdapter);
        // The spacing decoration belongs only to the three-column layout; the new author page uses
        // full-width rows.
        if (!isNewAuthorPage) {
            FixedMarginItemOffsetDecoration decoration = new FixedMarginItemOffsetDecoration(3,
                    AuthorCompositionsAdapter.getHorizontalSpacing(this), AuthorCompositionsAdapter.getVerticalSpacing(this));
            recyclerView.addItemDecoration(decoration);
        }

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            protected void onLoadMore() {
                super.onLoadMore();
                loadMore();
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManagerWorkaround(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 2 always takes the whole row; on the new author page every item does
                // too, giving one item per row.
                if (compositionsAdapter.getItemViewType(position) == 2) {
                    return 3;
                } else {
                    if (isNewAuthorPage) {
                        return 3;
                    }else {
                        return 1;
                    }
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Shown before the first request; updateComics hides it when the first page arrives.
        showLoading();
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending request so its callbacks do not run after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void updateComics(ComicList comicList) {
        // Results that arrive while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        if (comicList == null) {
            // Failures surface only before the first page loads; a failed later page leaves the
            // list as it is.
            if (pageIndex < 0) {
                showLoadError(2);
            }
        } else {
            if (comicList.comics == null) {
                if (pageIndex < 0) {
                    showLoadError(2);
                }
                return;
            }
            if (pageIndex < 0) {
                if (isLoadingVisible()) {
                    hideLoading();
                }
                // The count in the title reflects only the first page, and only for the
                // three-column layout.
                if (!isNewAuthorPage) setTitle("作品(" + comicList.comics.size() + ")");
            }
            compositionsAdapter.appendComics(comicList.comics);
            // Detail mode always reaches this branch, because convertToComicList sets isEnd to
            // true.
            if (comicList.isEnd) {
                compositionsAdapter.setLoading(true);
            }
        }
    }
}
