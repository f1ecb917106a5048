/*
 * Shows a grid of related recommendations for a book. They are fetched asynchronously from
 * RecommendRepo and laid out as two-column cards in a FlexboxLayout, and each card's exposure is
 * tracked. The order is loadRecommend, then renderCards on the main thread, which rebuilds the
 * cards and resets their timers through trackExposure(true). After that, each trackExposure(false)
 * call credits elapsed time to every card whose middle lies within screen height, and reports a
 * card once it has stayed there for more than 200 ms in a row. Card clicks dispatch to a video,
 * comic detail or reader detail screen through March, depending on the business code, and are
 * recorded through RecommendRepo with a one-based position.
 */
package com.iqiyi.lightning.recommend;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.R;
import com.iqiyi.acg.march.March;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.track.RecommendClickRecord;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关推荐视图
 */
public class ReaderRecommendView extends FrameLayout {
    private static final String TAG = "ReaderRecommendView";

    /**
     * Hidden from creation until a non-empty result arrives, and hidden again on an empty result
     * or an error.
     */
    private ViewGroup contentContainer;

    private FlexboxLayout flexbox;
    /**
     * Holds the cards created by the latest renderCards call; they are removed from the flexbox
     * and replaced on the next render.
     */
    private List<RecommendItem> items = new ArrayList<>();
    private List<RelatedRecommendBean> recommendBeans = new ArrayList<>();

    /**
     * SystemClock.elapsedRealtime of the previous trackExposure call, used as the baseline for the
     * next time delta.
     */
    private long lastScrollTime = 0;

    private RecommendRepo recommendSource;
    private Disposable subscription;

    private long bookId;

    public ReaderRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ReaderRecommendView(Context context) {
        this(context, null);
    }

    public ReaderRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        recommendSource = new RecommendRepo(getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.a_c, this, true);

        contentContainer = findViewById(R.id.reader_recommend_content_container);
        contentContainer.setVisibility(GONE);

        flexbox = findViewById(R.id.recommend_flexbox);
    }

    /**
     * Fetches on Schedulers.io() and delivers on the main thread, because the results touch views.
     * The Disposable is kept in subscription, but nothing here disposes it.
     */
    public void loadRecommend(long bookid) {
        this.bookId = bookid;

        recommendSource.fetchRecommends(getContext(), bookid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> list) {
                        handleResult(list);
                    }

                    public void handleResult(List<RelatedRecommendBean> list) {
                        // A null or empty list hides the grid instead of keeping earlier cards
                        // visible.
                        if (list != null && list.size() > 0) {
                            renderCards(list);
                            contentContainer.setVisibility(VISIBLE);
                        } else {
                            LogUtils.warn(TAG, "recommend empty");
                            contentContainer.setVisibility(GONE);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn(TAG, "recommend error");
                        e.printStackTrace();
                        contentContainer.setVisibility(GONE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Cards fill rows of two, so an odd-sized list loses its last element. This mutates the
     * caller's list. The count is then capped at 20: for 25 items, one is removed to give 24, and
     * min(24, 20) = 20 cards are shown.
     */
    private void renderCards(List<RelatedRecommendBean> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        if (list.size() % 2 != 0) {
            list.remove(list.size() - 1);
        }
        // The usable width is the screen width minus two side margins (vf) and one column gap
        // (ve), so two cards of half that width fit side by side.
        int width = DensityUtils.getScreenWidth(getContext())
                - getResources().getDimensionPixelSize(R.dimen.vf) * 2
                - getResources().getDimensionPixelSize(R.dimen.ve);
        int cardWidth = width / 2;
        int maxCardSize = 20;
        int displaySize = Math.min(list.size() / 2 * 2, maxCardSize);

        // Only the cards added by the previous render are removed, so any other children of the
        // flexbox are left in place.
        for (RecommendItem oldItem : items) {
            flexbox.removeView(oldItem.view);
        }
        items.clear();
        recommendBeans.clear();
        for (int i = 0; i < displaySize; i++) {
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(cardWidth, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.vd);
            // Even indices are the left column; only they get a right margin, equal to the gap
            // already subtracted from the width.
            if (i % 2 == 0) {
                layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.ve);
            }
            final RelatedRecommendBean bean = list.get(i);
            RecommendCardItemView cardItemView = new RecommendCardItemView(getContext(), R.layout.ak0);
            cardItemView.setOrientation(LinearLayout.VERTICAL);
            cardItemView.setCoverMode(true);
            cardItemView.setData(bean);
            cardItemView.setClickable(true);
            // Zero-based index captured for the click lambda; openRecommend reports it as position
            // + 1.
            final int position = i;
            cardItemView.setOnClickListener((View v) -> onCardClick(bean, position, v));
            flexbox.addView(cardItemView, layoutParams);

            items.add(new RecommendItem(i, bean, cardItemView));
        }

        // 重置曝光计时
        this.trackExposure(true);
    }

    private void onCardClick(RelatedRecommendBean bean, int position, View v) {
        openRecommend(bean, position);
    }

    /**
     * Business 1 plays a video, 2 opens comic detail and 3 opens reader detail. Any other code
     * opens nothing, but the click is still recorded below.
     */
    public void openRecommend(RelatedRecommendBean recommend, int position) {
        if (recommend.business == 1) {
            playVideo(recommend.id, recommend.ext.videoVertical);
        } else if (recommend.business == 2) {
            openDetail(recommend.id);
        } else if (recommend.business == 3) {
            openReaderDetail(recommend.id);
        }

        // 记录upack cpack
        if (recommendSource != null) {
            // These are static fields, so each click overwrites the ids and packs from the
            // previous one.
            RecommendClickRecord.recommendId = recommend.id;
            RecommendClickRecord.cpack = recommend.cpack;
            RecommendClickRecord.upack = recommend.upack;
            recommendSource.recordClick(position + 1, recommend);
        }
    }

    public boolean isContentVisible() {
        return contentContainer.getVisibility() == VISIBLE;
    }

    public void hideContent() {
        contentContainer.setVisibility(GONE);
    }

    /**
     * 曝光埋点
     */
    public void trackExposure(boolean isResetTimer) {
        // Before the first render there are no items, so calls from scrolling do nothing.
        if (items == null || items.size() < 1) {
            return;
        }
        // 更新items的可见性
        long now = SystemClock.elapsedRealtime();
        // A reset zeroes every item's accumulated time and moves the baseline to now, so time
        // spent before the render is never counted.
        if (isResetTimer) {
            lastScrollTime = now;
            for (RecommendItem item : items) {
                item.resetTimer();
            }
            return;
        }
        // Milliseconds since the previous call, credited to every item currently on screen.
        long deltaMillis = now - lastScrollTime;

        // The base offset is this view's top plus the flexbox's top; each item adds its own top
        // within the flexbox to locate its middle.
        int recommendTop = getTop();
        int flexTop = flexbox.getTop();
        for (RecommendItem item : items) {
            item.updateVisibility(recommendTop + flexTop, deltaMillis);
        }
        // 曝光未埋点 且可见的item，埋点
        for (RecommendItem item : items) {
            // tryMarkExposed returns true only once per item, so each card is reported at most
            // once per render.
            if (item.tryMarkExposed() && !recommendBeans.contains(item.getBean())) {
                reportExposure(item.getPosition(), item.getBean());
            }
        }

        // 更新scrollTime
        lastScrollTime = now;
    }

    private void reportExposure(int position, RelatedRecommendBean bean) {
        if (recommendSource != null) {
            recommendSource.recordExposure(position + 1, bean);
        }
    }

    /**
     * 打开漫画详情页
     */
    public void openDetail(String albumId) {
        March.obtain("Acg_Comic_Component", getContext(), "ACTION_START_DETAIL")
                .setParams((Bundle) null)
                .extra("EXTRA_COMIC_ID", albumId)
                .build()
                .run();
    }

    /**
     * 打开阅读器详情页
     */
    public void openReaderDetail(String bookId) {
        March.obtain("COMIC_READER_COMPONENT", getContext(), "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", bookId)
                .build()
                .run();
    }

    /**
     * Always opens in portrait; VIDEO_TYPE is 1 for a vertical video and 0 otherwise.
     */
    public void playVideo(String qipuId, boolean isVerticalVideo) {
        March.obtain("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_PLAY")
                .extra("QIPU_ID", qipuId)
                .extra("LANDSCREEN", false)
                .extra("VIDEO_TYPE", isVerticalVideo ? 1 : 0)
                .build()
                .run();
    }


    /**
     * Per-card exposure state: a cached layout position, the continuous on-screen time, and
     * whether the card has already been reported.
     */
    private static class RecommendItem {
        private int position;
        private int top;
        private int bottom;
        private int height;

        private RelatedRecommendBean bean;
        private View view;

        private boolean exposed = false;
        private long visibleDuration = 0;
        private boolean visibleEnough = false;

        public RecommendItem(int position, RelatedRecommendBean bean, View view) {
            this.position = position;
            this.bean = bean;
            this.view = view;
        }

        public void resetTimer() {
            visibleDuration = 0;
        }

        /**
         * Worked example: with a cached top of 300, a base of 1500 and a height of 400, the middle
         * is at 2000. On a 1920-pixel-tall screen that is off screen and the timer drops to 0.
         * When on screen, deltas of 150 and then 100 sum to 250, which exceeds 200 and sets
         * visibleEnough. Once exposed, the item is no longer updated.
         */
        public void updateVisibility(int top, long delta) {
            if (exposed) {
                return;
            }
            // A top of 0 is treated as not yet measured, so a card at the very top of the flexbox
            // re-reads its bounds on every call.
            if (this.top == 0) {
                this.top = view.getTop();
                this.bottom = view.getBottom();
                this.height = this.bottom - this.top;
            }
            int current = this.top + top + height / 2;
            if (current > 0 && current < ScreenUtils.getScreenHeight()) {
                // 在屏幕内
                this.visibleDuration += delta;
            } else {
                this.visibleDuration = 0;
            }
            this.visibleEnough = this.visibleDuration > 200;
        }

        /**
         * Flips exposed on the first call made while visibleEnough is set; every call after that
         * returns false.
         */
        public boolean tryMarkExposed() {
            if (exposed) {
                return false;
            }
            if (this.visibleEnough) {
                this.exposed = true;
                return true;
            }
            return false;
        }

        public int getPosition() {
            return position;
        }

        public RelatedRecommendBean getBean() {
            return bean;
        }
    }
}
