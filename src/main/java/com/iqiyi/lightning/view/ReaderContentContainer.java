/*
 * Builds the reader page for one chapter: a white vertical layout whose only direct child is a
 * ChapterView, with a comment panel, a product feed header, a comment block inside a divider
 * layout, a recommend view and one more inflated layout added to it as header views, in that
 * order. loadChapter stores the book, product and chapter ids, renders the chapter, refreshes the
 * feed header and comments, and shows or hides recommendations by comparing the chapter with the
 * id last passed to onChapterIdChanged. A scroll listener checks, whenever scrolling stops,
 * whether the comment divider or the recommend content is on screen, and reports a change from
 * hidden to shown as onReaderPaused or onReaderResumed. onContentScrolled turns scroll offsets
 * into a progress value that onReload passes back into loadChapter.
 */
package com.iqiyi.lightning.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.iqiyi.acg.componentmodel.community.CommunityFeedView;
import com.iqiyi.acg.march.March;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.ContentScrollListener;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.lightning.IReloadListener;
import com.iqiyi.lightning.kernel.BmReaderCore;
import com.iqiyi.lightning.recommend.ReaderRecommendView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReaderContentContainer extends LinearLayout implements ContentScrollListener, IReloadListener {
    private static final String LOG_TAG = ReaderContentContainer.class.getSimpleName();
    private IFlatCommentBlockView commentBlock;
    /**
     * -1 means no idle-scroll check has run since the last loadChapter; after each check it holds
     * 0 or 1. loadChapter resets it, so the first sighting of the comments after a new load fires
     * onReaderPaused again.
     */
    private int lastCommentVisible = -1;
    /**
     * Same meaning as lastCommentVisible, but for the recommend content; loadChapter does not
     * reset this one.
     */
    private int lastRecommendVisible = -1;
    private CommunityFeedView productFeedsHeaderView;
    private ChapterView chapterView;
    private ReaderCommentPanel contentPanel;
    private ReaderRecommendView recommendView;
    private ReaderWrapperView.ReaderEventListener readerEventListener;

    /**
     * chapterId is the chapter most recently loaded; lastChapterId is the value last given to
     * onChapterIdChanged. Recommendations are shown only while the two are equal.
     */
    private long chapterId;
    private long lastChapterId;
    private long productId;
    private String bookId;
    /**
     * Last progress computed by onContentScrolled, capped at 10000; onReload hands it back to
     * loadChapter so the reload reopens at the same spot.
     */
    private int scrollProgress;

    public ReaderContentContainer(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        // The chapter view fills the container; every other part of the page is added to it as a
        // header view.
        chapterView = new ChapterView(context);
        addView(chapterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentPanel = new ReaderCommentPanel(context);
        chapterView.addHeaderView(contentPanel.getView());

        if (productFeedsHeaderView == null) {
            // The feed header view comes from the community component through March.request, using
            // the application context, and is cast to CommunityFeedView.
            productFeedsHeaderView = (CommunityFeedView) March.request("COMMUNITY_COMPONENT",
                    AppContextHolder.appContext, "ACTION_GET_PRODUCT_FEEDS_HEADER_VIEW").build().getResult();
        }
        productFeedsHeaderView.setCallback(new CommunityFeedView.FeedViewCallback() {
            @Override
            public void onHeaderViewClick(long identiId) {
            }

            @Override
            public void notifyProductCircleViewRefresh(long circleId) {
            }

            @Override
            public void notifyProductTagViewRefresh(String title, String linkValue, int position) {
                // Only tag refreshes are forwarded: the tag's position and title go to the comment
                // block; the other two callbacks do nothing.
                if (commentBlock != null) {
                    commentBlock.setTagParams(position, 3, title);
                }
            }
        });
        productFeedsHeaderView.setRPage(PingbackConstants.READER_RPAGE);
        productFeedsHeaderView.setFeedFlags(2);
        // Inflated with chapterView as the parent for layout params but not attached to it; the
        // feed view is placed at index 0 inside this layout, which is then added as a header.
        LinearLayout productHeader = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.a__, chapterView, false);
        LayoutParams productLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        productFeedsHeaderView.attachFeedView(productHeader, 0, productLayoutParams);
        chapterView.addHeaderView(productHeader);

        if (commentBlock == null) {
            commentBlock = (IFlatCommentBlockView) March.request("COMIC_COMMENT_DETAIL",
                    context, "ACTION_GET_FLAT_COMMENT_VIEW").build().getResult();
        }
        commentBlock.setTitleStr("本章评论");
        commentBlock.setDividerVisible(false);
        commentBlock.setPingbackParams(PingbackConstants.READER_RPAGE, "hdrn0101");
        commentBlock.setInputHint(context.getString(R.string.gv));
        // This divider layout hosts the comment block at index 1, and it is the view the scroll
        // listener compares against to decide whether the comments are on screen.
        LinearLayout commentDividerView = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.a9u, chapterView, false);
        LayoutParams commentLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDividerView.findViewById(R.id.reader_comment_divider_block).setVisibility(View.VISIBLE);
        commentBlock.attach(commentDividerView, 1, commentLayoutParams);
        chapterView.addHeaderView(commentDividerView);

        chapterView.setContentScrollListener(this);
        chapterView.setScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Visibility is checked only once scrolling stops, so a fling that passes over the
                // comments or recommendations without stopping triggers neither event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (last == -1 || first == -1) {
                        return;
                    }

                    int visibleCommentCount = 0;
                    int visibleRecommendCount = 0;
                    // Each visible position is matched by view identity against the header views;
                    // at most one flag per kind is set, whatever the number of matches.
                    for (int i = first; i <= last; i++) {
                        View child = layoutManager.findViewByPosition(i);
                        if (child != null) {
                            if (child == commentDividerView) {
                                visibleCommentCount = 1;
                            } else if (child == recommendView && recommendView.isContentVisible()) {
                                visibleRecommendCount = 1;
                            }
                        }
                    }

                    // Fires only on a change from not visible (-1 or 0) to visible: if the last
                    // check saw 0 and this one sees 1, onReaderPaused runs; if both saw 1, nothing
                    // runs.
                    if (visibleCommentCount != 0 && lastCommentVisible < 1 && readerEventListener != null) {
                        readerEventListener.onReaderPaused();
                    }
                    lastCommentVisible = visibleCommentCount;

                    // Same transition rule as for the comments, reporting the recommend content
                    // coming into view as onReaderResumed.
                    if (visibleRecommendCount != 0 && lastRecommendVisible < 1 && readerEventListener != null) {
                        readerEventListener.onReaderResumed();
                    }
                    lastRecommendVisible = visibleRecommendCount;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Unlike the idle check, this runs on every scroll callback and asks the recommend
                // view to track exposure each time its visible content is on screen.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                if (last == -1 || first == -1) {
                    return;
                }

                for (int i = first; i <= last; i++) {
                    View child = layoutManager.findViewByPosition(i);
                    if (child != null && child == recommendView && recommendView.isContentVisible()) {
                        recommendView.trackExposure(false);
                    }
                }
            }
        });

        // The scroll listener reads this field each time it runs, not when it was registered.
        recommendView = new ReaderRecommendView(getContext());
        chapterView.addHeaderView(recommendView);

        // Inflated with no parent, so the root's layout attributes from the XML are not turned
        // into layout params.
        chapterView.addHeaderView(LayoutInflater.from(getContext()).inflate(R.layout.a_e,null));
    }

    public void setContentTapListener(OnClickListener listener) {
        chapterView.setTapListener(listener);
    }

    private ContentScrollListener readerScrollListener;
    public void setReaderScrollListener(ContentScrollListener listener) {
        this.readerScrollListener = listener;
    }

    public void loadChapter(@Nullable String bookId, long productId, long chapterId, int progress) {
        LogUtils.log(LOG_TAG, "loadChapeer");
        this.bookId = bookId;
        this.productId = productId;
        this.chapterId = chapterId;
        lastCommentVisible = -1;
        // Rendering and its callbacks are asynchronous; load errors are ignored, and no progress
        // is set in that case.
        chapterView.setDataAndRender(bookId, chapterId, new BmReaderCore.ILoadListener() {
            @Override
            public void onLoadFinished() {
                // The saved progress is applied only after the chapter has finished loading.
                chapterView.setProgress(progress);
            }

            @Override
            public void onLoadError(Throwable throwable) {

            }
        });

        // The comment block's parent id is set before refreshComments, so the request that follows
        // is for this chapter.
        commentBlock.setParentId(String.valueOf(chapterId));
        bindProductHeader();
        refreshComments();

        // For example, after onChapterIdChanged(42), loading chapter 42 loads recommendations and
        // loading chapter 43 hides them.
        if (chapterId == lastChapterId) {
            showRecommend();
        } else {
            hideRecommend();
        }
    }

    public void bindProductHeader() {
        if (productFeedsHeaderView != null) {
            // Uses the productId stored by loadChapter; before any load it is 0.
            productFeedsHeaderView.setProductId(String.valueOf(productId));
            productFeedsHeaderView.setSourcePage(5);
            productFeedsHeaderView.refresh();
        }
    }

    public void refreshComments() {
        if (commentBlock != null) {
            commentBlock.requestData(true);
        }
    }

    /**
     * Stores the id for later loadChapter calls. Recommendations load only when the current
     * chapter matches and their content is not yet visible; every other case calls hideRecommend.
     */
    public void onChapterIdChanged(long lastChapterId) {
        this.lastChapterId = lastChapterId;
        if (chapterId == this.lastChapterId && !recommendView.isContentVisible()) {
            showRecommend();
        } else {
            hideRecommend();
        }
    }

    public void showRecommend() {
        if (recommendView != null) {
            recommendView.loadRecommend(productId);
        }
    }

    public void hideRecommend() {
        if (recommendView != null) {
            recommendView.hideContent();
        }
    }

    public void setBookInfo(long productId, String productTitle) {
        // The product id becomes the comment block's source id, passed with the constant 5.
        commentBlock.setSourceId(String.valueOf(productId), 5);
        chapterView.setBookInfo(productId, productTitle);
    }

    public void setReaderEventListener(ReaderWrapperView.ReaderEventListener listener) {
        this.readerEventListener = listener;
    }

    public void updatePanelState(boolean isCollected) {
        if (contentPanel != null) {
            contentPanel.updateState(isCollected);
        }
    }

    /**
     * Uses the productId argument, not the field. The bookshelf lookup runs on the IO scheduler
     * and its result reaches updatePanelState on the main thread; errors are ignored and the
     * subscription is not kept.
     */
    public void queryPanelState(String productId) {
        if (contentPanel != null) {
            Observable.<Boolean>create(emitter -> {
                emitter.onNext(BookUtil.isBookInShelf(getContext(), productId));
                emitter.onComplete();
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean isCollected) {
                            updatePanelState(isCollected);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }
                    });
        }
    }

    public void updatePanelWithId(boolean animated, long feedId) {
        if (contentPanel != null) {
            contentPanel.updateState(animated, feedId);
        }
    }

    public void updatePanelFlags(boolean animated, boolean isCollected) {
        if (contentPanel != null) {
            contentPanel.updateState(animated, isCollected);
        }
    }

    public void setCollectListener(ReaderCommentPanel.CollectListener listener) {
        if (contentPanel != null) {
            contentPanel.setCollectListener(listener);
        }
    }

    public void setLikeListener(ReaderCommentPanel.LikeListener listener) {
        if (contentPanel != null) {
            contentPanel.setLikeListener(listener);
        }
    }

    public void setCommentCallback(IFlatCommentBlockView.IFlatCommentCallback callback) {
        // A null callback is ignored, leaving any earlier callback in place.
        if (callback != null && commentBlock != null) {
            commentBlock.setIFaceCallback(callback);
        }
    }

    public void jumpToCommentList() {
        if (commentBlock != null) {
            commentBlock.jump2CommentList();
        }
    }

    public void jumpToCommentInput() {
        if (commentBlock != null) {
            commentBlock.jump2CommentInput();
        }
    }

    public void onCommentSent(String feedId, String contentStr) {
        if (commentBlock != null) {
            commentBlock.sendCommentSuccess(feedId, contentStr);
        }
    }

    public void releaseViews() {
        // Exposure is tracked once more before the feed header, comment block and chapter view are
        // torn down.
        if (recommendView != null) {
            recommendView.trackExposure(false);
        }
        if (productFeedsHeaderView != null) {
            productFeedsHeaderView.release();
        }
        commentBlock.onDestroy();
        if (chapterView != null) {
            chapterView.onDestroy();
        }
    }

    @Override
    public void onReload() {
        // Reloads with the stored ids and the last scroll progress, so the reader returns to where
        // it was.
        loadChapter(bookId, productId, chapterId, scrollProgress);
    }

    /**
     * Screen height, fetched on the first onContentScrolled call; -1 means it has not been fetched
     * yet.
     */
    int progressScale = -1;
    @Override
    public void onContentScrolled(int offset, int extent) {
        // The raw offset and extent are forwarded before the progress is computed.
        if (readerScrollListener != null) {
            readerScrollListener.onContentScrolled(offset, extent);
        }
        if (progressScale < 0) {
            progressScale = DisplayUtils.getScreenHeight(getContext());
        }
        // progress in ten-thousandths, capped at 10000
        scrollProgress = offset * 10000 / extent;
        // Integer division: offset 1500 with extent 6000 gives 2500; offset 7000 with extent 6000
        // gives 11666, which is cut to 10000.
        scrollProgress = Math.min(scrollProgress, 10000);
        if (readerEventListener != null) {
            readerEventListener.onPageChanged(scrollProgress);
        }
    }
}
