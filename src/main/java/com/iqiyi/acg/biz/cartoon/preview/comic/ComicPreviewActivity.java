/*
 * Comic preview screen. It shows a collapsing header built from the intent's title,
 * comma-separated tags and brief, and a RecyclerView of preview pages fed by
 * ComicPreviewPresenter. onCreate reads the extras, binds the views, then creates the presenter,
 * which asks for read history and collect state. When episode ids arrive, the activity picks the
 * episode and page and requests the preview. onPreviewLoaded stores the data, fills in the titles,
 * asks for the next episode and hands the data to the image adapter. Footer buttons open the
 * reader, detail actions open the comic detail page, and close, back or a pull-down on the
 * expanded header exit with a slide-out animation. onPause saves read history with the current
 * page.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.router.CartoonRouter;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.preview.comic.presenter.ComicPreviewPresenter;
import com.iqiyi.acg.biz.cartoon.preview.comic.model.PreviewDataBean;
import com.iqiyi.acg.biz.cartoon.preview.comic.widget.ComicPreviewTagView;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;

import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.Router;

/**
 * comic preview activity
 *
 */
@RouterMap("iqiyi://router/comic/comic_preview")
public class ComicPreviewActivity extends AcgBaseCompatActivity
                                    implements AppBarLayout.OnOffsetChangedListener,
                                    View.OnClickListener,
                                    View.OnTouchListener,
                                    ComicPreviewImageAdapter.PreviewActionListener,
                                    ComicPreviewView {

    /**
     * Each clickable view carries one of these values as its tag, so a single onClick can dispatch
     * on the enum instead of on view ids.
     */
    private enum VIEW_TAG {
        ACTION_BACK, ACTION_FAVORITES, ACTION_DETAIL, HEADER_CLOSE, HEADER_FAVORITES, HEADER_DETAIL_TXT, HEADER_DETAIL_ARROW
    }

    private String mComicId;

    private String comicTitle;
    private String comicTagList;
    private String comicBrief;

    private int mActionBarHeight;
    private int headerHeight;

    private ComicPreviewPresenter presenter;

    private CoordinatorLayout container;
    private AppBarLayout appBar;
    private View briefHeader;
    private RelativeLayout actionBar;
    private ImageView actionBack;
    private TextView titleTxt;
    private ImageView favoritesAction;
    private ImageView detailAction;
    private LinearLayout headerClose;
    private TextView headerTitle;
    private ImageView headerFavorites;
    private TextView headerDetailTxt;
    private ImageView headerDetailArrow;
    private LinearLayout tagsContainer;
    private TextView contentBrief;
    private TextView contentTitle;
    private RecyclerView recyclerView;

    private String episodeId;
    private String nextEpisodeId;
    private String latestChapterId; // for collect purpose

    /**
     * Page position in the preview. It is seeded from read history in onEpisodeIdsLoaded, updated
     * by onPageChanged, and saved in onPause.
     */
    private volatile int currentPage;

    private ComicPreviewImageAdapter imageAdapter;

    private PreviewDataBean previewData;

    private boolean collected;
    private boolean pullDownStarted;

    private float touchDownY;
    private float lastY;
    private float currentY;

    /**
     * Set by setLoading. While it is true the action bar stays hidden, the adapter holds no data
     * and read history is not saved.
     */
    private volatile boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_preview);

        // Order matters: extras must be read before refreshTexts uses them, and initView must bind
        // recyclerView and contentTitle before initConfig and setLoading use them.
        readIntentExtras();
        initView();
        initConfig();
        refreshTexts();

        setLoading(false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        mComicId = intent.getStringExtra("comicId");
        comicTitle = intent.getStringExtra("comicTitle"); // may be empty
        comicTagList = intent.getStringExtra("comicTagList"); // may be empty
        comicBrief = intent.getStringExtra("comicBrief"); // may be empty
    }

    private void initConfig() {
        // set action bar height
        mActionBarHeight = DensityUtils.dip2px(this, 44.5f);
        headerHeight = DensityUtils.dip2px(this, 89f);

        // Presenter
        presenter = new ComicPreviewPresenter(this);
        // With no comic id, neither query is sent, so the episode-id and collect-state callbacks
        // that drive loading are not requested from here.
        if (!TextUtils.isEmpty(mComicId)) {
            presenter.queryReadHistory(mComicId);
            presenter.queryCollectState(mComicId);
        }

        // Adapter
        imageAdapter = new ComicPreviewImageAdapter(this);
        imageAdapter.setActionListener(this);
        // The activity is also the page listener, which is how onPageChanged keeps currentPage in
        // step with scrolling.
        imageAdapter.setPageListener(this);

        // init recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(imageAdapter);
    }

    private void initView() {
        container = (CoordinatorLayout) findViewById(R.id.comic_preview_container);
        container.setOnTouchListener(this);

        appBar = (AppBarLayout) findViewById(R.id.comic_preview_app_bar);
        appBar.addOnOffsetChangedListener(this);

        briefHeader = findViewById(R.id.comic_preview_brief_header);

        actionBar = (RelativeLayout) findViewById(R.id.comic_preview_action_bar);

        actionBack = (ImageView) findViewById(R.id.comic_preview_action_back);
        actionBack.setOnClickListener(this);
        actionBack.setTag(VIEW_TAG.ACTION_BACK);

        titleTxt = (TextView) findViewById(R.id.comic_preview_action_title_txt);

        favoritesAction = (ImageView) findViewById(R.id.comic_preview_action_favorites);
        favoritesAction.setOnClickListener(this);
        favoritesAction.setTag(VIEW_TAG.ACTION_FAVORITES);

        detailAction = (ImageView) findViewById(R.id.comic_preview_action_detail);
        detailAction.setOnClickListener(this);
        detailAction.setTag(VIEW_TAG.ACTION_DETAIL);

        headerClose = (LinearLayout) findViewById(R.id.comic_preview_header_close);
        headerClose.setOnClickListener(this);
        headerClose.setTag(VIEW_TAG.HEADER_CLOSE);

        headerTitle = (TextView) findViewById(R.id.comic_preview_header_title);

        headerFavorites = (ImageView) findViewById(R.id.comic_preview_header_favorites);
        headerFavorites.setOnClickListener(this);
        headerFavorites.setTag(VIEW_TAG.HEADER_FAVORITES);

        headerDetailTxt = (TextView) findViewById(R.id.comic_preview_header_detail_txt);
        headerDetailTxt.setOnClickListener(this);
        headerDetailTxt.setTag(VIEW_TAG.HEADER_DETAIL_TXT);

        headerDetailArrow = (ImageView) findViewById(R.id.comic_preview_header_detail_arrow);
        headerDetailArrow.setOnClickListener(this);
        headerDetailArrow.setTag(VIEW_TAG.HEADER_DETAIL_ARROW);

        tagsContainer = (LinearLayout) findViewById(R.id.comic_preview_tags_container);

        contentBrief = (TextView) findViewById(R.id.comic_preview_content_brief);

        contentTitle = (TextView) findViewById(R.id.comic_preview_content_title);

        recyclerView = (RecyclerView) findViewById(R.id.comic_preview_recycler);
        recyclerView.setOnTouchListener(this);
    }

    private void refreshTexts() {
        // Both episode-title views start blank and are filled only when onPreviewLoaded delivers
        // an episode title.
        titleTxt.setText("");
        headerTitle.setText(TextUtils.isEmpty(comicTitle) ? "" : comicTitle);

        buildTags();

        contentBrief.setText(TextUtils.isEmpty(comicBrief) ? "" : comicBrief);
        contentTitle.setText("");
    }

    /**
     * Shows at most three non-empty tags from the comma-separated list. For "a,,b,c,d" it adds a,
     * b and c and skips the empty entry. A list without a comma splits into one element, so the
     * cleared container stays empty.
     */
    private void buildTags() {
        if (tagsContainer == null) {
            return;
        }
        if (TextUtils.isEmpty(comicTagList)) {
            return;
        }
        tagsContainer.removeAllViews();

        final String sep = ",";
        final int tagMax = 3;
        String[] tags = comicTagList.split(sep);
        if (tags == null || tags.length <= 1) {
            return;
        }

        ComicPreviewTagView tagView = null;
        int tagCount = 0;
        for (int i = 0; i < tags.length; i++) {
            if (tagCount >= tagMax) {
                break;
            }
            String tag = tags[i];
            if (TextUtils.isEmpty(tag)) { // skip empty tags
                continue;
            }
            tagView = new ComicPreviewTagView(this).setTagText(tag);
            if (tagView != null) {
                // The flag is true for the first two tags (tagCount 0 and 1) and false for the
                // third, the last one that can be added.
                tagsContainer.addView(tagView, tagView.buildTagLayoutParams(tagCount < tagMax - 1));
                ++tagCount;
            }
        }
    }

    private void setHeaderBackground(boolean expanded) {
        // The expanded header uses the drawable background; once collapsed it switches to plain
        // opaque white.
        if (expanded) {
            briefHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_comic_preview_header));
        } else {
            briefHeader.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        }
    }

    @Override // View.OnClickListener
    public void onClick(View clickedView) {
        if (clickedView == null) {
            return;
        }
        Object viewTag = clickedView.getTag();
        if (!(viewTag instanceof VIEW_TAG)) {
            return;
        }
        VIEW_TAG tag = (VIEW_TAG) viewTag;
        // Menu-bar and header buttons trigger the same actions, but they send different block
        // names ("cmprevmenu" or "cmprevinfo") so the two entry points can be told apart in
        // pingbacks.
        switch(tag) {
            case ACTION_BACK:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevmenu",
                        "cmprev_cls",
                        mComicId);
                exitPage();
                break;
            case HEADER_CLOSE:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevinfo",
                        "cmprev_cls",
                        mComicId);
                exitPage();
                break;
            case ACTION_DETAIL:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevmenu",
                        "cmprev_info",
                        mComicId);
                openDetail();
                break;
            case HEADER_DETAIL_TXT:
            case HEADER_DETAIL_ARROW:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevinfo",
                        "cmprev_info",
                        mComicId);
                openDetail();
                break;
            case ACTION_FAVORITES:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevmenu",
                        "cmprev_add",
                        mComicId);
                addToCollection();
                break;
            case HEADER_FAVORITES:
                PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                        PingbackConstants.RPAGE_COMIC_PREVIEW,
                        "cmprevinfo",
                        "cmprev_add",
                        mComicId);
                addToCollection();
                break;
        }
    }

    /**
     * A paid comic without a paid episode does nothing. A paid episode reopens the current
     * episodeId in the reader with a buy pingback. When neither is paid, the reader jumps to
     * nextEpisodeId with a next pingback.
     */
    @Override
    public void onFooterButtonClick(boolean isPayComic, boolean isPayEpisode) {
        if (TextUtils.isEmpty(mComicId)) {
            return;
        }
        if (isPayComic && !isPayEpisode) {
            return;
        }

        String nextEpisodeIdLocal = episodeId;
        int currentPageLocal = currentPage;

        if (isPayEpisode) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                    PingbackConstants.RPAGE_COMIC_PREVIEW,
                    "cmprevbody",
                    "cmprev_rdbuy",
                    mComicId);
        }

        // next episode
        if (!isPayEpisode && !isPayComic) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                    PingbackConstants.RPAGE_COMIC_PREVIEW,
                    "cmprevend",
                    "cmprev_next",
                    mComicId);
            nextEpisodeIdLocal = nextEpisodeId;
            currentPageLocal = 1;
        }
        // A page of 0, the default when history gave none, becomes 1, because reader pages start
        // at 1 here.
        currentPageLocal = currentPageLocal == 0 ? 1 : currentPageLocal;

        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putString("episodeId", nextEpisodeIdLocal);
        // The paid-episode path forces page 1, and the next-episode path already set
        // currentPageLocal to 1, so the reader opens at page 1 in both.
        bundle.putInt("pageOrder", isPayEpisode ? 1 : currentPageLocal);
        // finish() after navigating takes the preview out of the back stack, so back from the
        // reader does not return here.
        Router.navigate(this, "comic_reader", bundle);
        finish();
    }

    /**
     * offset is 0 when the app bar is fully expanded and grows more negative as it collapses, down
     * to -totalScrollRange.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (appBarLayout == null) { return; }
        if (actionBar == null) { return; }
        // The header counts as expanded until it has scrolled up by a full header height. With
        // headerHeight 267px, an offset of -100 is expanded and -300 is not.
        boolean expanded = offset > -headerHeight;
        setHeaderBackground(expanded);

        if (Math.abs(offset) < headerHeight && expanded && offset < 0) {
        }

        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // The action bar appears once the scroll range still left is no more than its own height.
        // With totalScrollRange 400 and mActionBarHeight 134, an offset of -270 leaves 130, so it
        // shows; -200 leaves 200, so it stays hidden.
        boolean appBarAtTop = (totalScrollRange + offset <= mActionBarHeight);
        boolean showActionBar = !loading && appBarAtTop;
        if (showActionBar) {
            // Visibility is changed only when it differs, because this callback fires on every
            // scroll frame.
            if (actionBar.getVisibility() != View.VISIBLE) {
                actionBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (actionBar.getVisibility() != View.GONE) {
                actionBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Example: {"e7","e6","5"} gives episodeId "e7" and page 5; {"e7",""} leaves episodeId "-1"
     * because the second id is empty. A null array keeps "-1" and page 0.
     */
    @Override
    public void onEpisodeIdsLoaded(String[] eids) {
        episodeId = "-1";
        currentPage = 0;
        if (eids != null) {
            if (eids.length > 1 && !TextUtils.isEmpty(eids[1]) && !TextUtils.isEmpty(eids[0])) {
                episodeId = eids[0];
            }
            if (eids.length > 2 && !TextUtils.isEmpty(eids[2])) {
                currentPage = Integer.parseInt(eids[2]);
            }
        }
        // Without a network the preview is not requested and the screen goes straight into the
        // state setLoading(true) sets.
        boolean netAvailable = NetUtils.isNetworkAvailable(this);
        if (netAvailable) {
            presenter.loadPreview(mComicId, episodeId);
        } else {
            setLoading(true);
        }
    }

    @Override
    public void setCollected(boolean isCollected) {
        collected = isCollected;
        updateFavoritesVisibility();
    }

    /**
     * Collected comics hide both favorite buttons, the one in the action bar and the one in the
     * header, so neither can be pressed again.
     */
    private void updateFavoritesVisibility() {
        int visibility = collected ? View.GONE : View.VISIBLE;
        favoritesAction.setVisibility(visibility);
        headerFavorites.setVisibility(visibility);
    }

    private void addToCollection() {
        // Adding is skipped when the comic is already collected, and it cannot start before the
        // preview data exists, because title, cover and episode count come from previewData.comic.
        if (collected || presenter == null) {
            return;
        }
        if (previewData == null || previewData.comic == null) {
            ToastUtils2.defaultToast(this, "收藏失败");
            return;
        }

        AcgCollectionItemData item = new AcgCollectionItemData();

        item.mId = mComicId;
        item.userId = UserUtils.getUserId();
        item.mTitle = previewData.comic.title;
        item.type = AcgBizType.COMIC;
        item.collectTime = System.currentTimeMillis();
        item.imageUrl = previewData.comic.pic;
        // latestChapterId comes from the preview's lastEpisode in onPreviewLoaded, so it is null
        // if the preview had none.
        item.latestChapterId = latestChapterId;
        item.totalCount = Integer.toString(previewData.comic.episodeCount);
        item.isFinished = previewData.comic.serializeStatus;

        // collect
        presenter.addCollection(this, item, true);

        // trigger task component
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicPreviewActivity.class.getSimpleName(),
                                                        "BEHAVIOR_COLLECT",
                                                        new AcgRouterUtils.TriggerCallback() {
                                                            @Override
                                                            public void onTriggerResult(String tag, String behavior, boolean result) {
                // The success toast shows here only when the trigger reports false for the collect
                // behavior.
                if (!result && "BEHAVIOR_COLLECT".equalsIgnoreCase(behavior)) {
                    ToastUtils2.defaultToast(ComicPreviewActivity.this, R.string.add_to_collect_success);
                }
            }
        });

        // The comic is marked collected locally right after the request is sent, without waiting
        // for a result, so repeat taps return early.
        collected = true;

        updateFavoritesVisibility();
    }

    private void openDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        CartoonRouter.navigate(this, "comic_detail", bundle);
        finish();
    }

    private void exitPage() {
        // finish() comes before overridePendingTransition so the exit uses the slide-out animation
        // with no enter animation.
        finish();
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    public void onNextEpisode(String episodeId) {
        // A missing next id becomes "", and that is what the next-episode footer path passes to
        // the reader.
        nextEpisodeId = TextUtils.isEmpty(episodeId) ? "" : episodeId;
    }

    @Override
    public void onPreviewLoaded(PreviewDataBean data) {
        if (data == null) {
            return;
        }
        previewData = data;
        if (data.episode != null) {
            // The server's episode id replaces the one from read history, and it is what
            // loadNextEpisode and the footer buttons use afterward.
            episodeId = data.episode.episodeId;
            String epTitle = TextUtils.isEmpty(data.episode.episodeTitle)
                            ? ""
                            : data.episode.episodeTitle;
            titleTxt.setText(epTitle);
            contentTitle.setText(epTitle);
        }
        if (data.lastEpisode != null) {
            latestChapterId = data.lastEpisode.episodeId;
        }
        // Must run after episodeId is updated above, because the next episode is looked up
        // relative to it.
        presenter.loadNextEpisode(mComicId, episodeId);

        if (imageAdapter != null) {
            imageAdapter.setData(data, false);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        LogUtils.e(throwable);

        setLoading(true);
    }

    /**
     * true hides the content title and resets the adapter with null data and the flag set. false
     * only shows the title again and leaves the adapter alone.
     */
    private void setLoading(boolean isLoading) {
        this.loading = isLoading;
        if (this.loading) {
            contentTitle.setVisibility(View.GONE);
            if (imageAdapter != null) {
                imageAdapter.setData(null, true);
            }
        } else {
            contentTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageChanged(int newPage) {
        // A lower page number sends a page-up pingback and a higher one sends page-down; the same
        // page sends nothing. The comparison must happen before currentPage is overwritten.
        if (currentPage > newPage) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                    PingbackConstants.RPAGE_COMIC_PREVIEW,
                    "cmprevbody",
                    "cmprev_pgup",
                    mComicId);
        } else if (currentPage < newPage) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK,
                    PingbackConstants.RPAGE_COMIC_PREVIEW,
                    "cmprevbody",
                    "cmprev_pgdn",
                    mComicId);
        }
        currentPage = newPage;
    }

    /**
     * Attached to both the container and the recycler. It always returns false, so scrolling and
     * clicks still reach the views; it only watches for a downward drag.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null || container == null || appBar == null) {
            return false;
        }

        float touchedY = motionEvent.getRawY();
        int action = motionEvent.getAction();
        int total = appBar.getTop();

        switch(action) {
            case MotionEvent.ACTION_DOWN:
                // getTop() of 0 means the app bar is not scrolled, so only a touch that starts
                // with the header fully shown can arm the pull-down exit.
                if (total == 0) { // header on top, ready to pull down
                    pullDownStarted = true;
                    touchDownY = touchedY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // currentY is 0 after a reset, so the first move measures from touchDownY and
                // later moves measure from the previous move.
                if (currentY != 0) {
                    lastY = currentY;
                } else {
                    lastY = touchDownY;
                }
                currentY = motionEvent.getRawY();
                int deltaY = (int) (currentY - lastY);
                if (pullDownStarted) {
                }
                break;
            case MotionEvent.ACTION_UP:
                currentY = motionEvent.getRawY();
                // Any finger release lower than where it went down, even by a pixel, exits the
                // page if the gesture was armed.
                if (pullDownStarted && currentY > touchDownY) {
                    exitPage();
                }
                resetTouchState();
                break;
        }
        return false;
    }

    private void resetTouchState() {
        pullDownStarted = false;
        // Zeroing currentY makes the next gesture's first move fall back to touchDownY.
        touchDownY = 0;
        lastY = 0;
        currentY = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // History is saved only once preview data exists and the loading flag is off, using the
        // page last reported by onPageChanged.
        if (presenter != null && previewData != null) {
            if (!loading) {
                presenter.saveReadHistory(this, previewData, currentPage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Releases the collect trigger registered in addToCollection, using the same simple-name
        // key.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicPreviewActivity.class.getSimpleName());

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the close buttons so it gets the same slide-out exit; super is not
        // called.
        exitPage();
    }
}
