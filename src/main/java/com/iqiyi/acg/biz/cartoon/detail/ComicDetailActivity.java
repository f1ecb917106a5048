/*
 * Shows one comic's detail screen: a collapsing header with cover, blurred background, rating and
 * tags; a three-page ViewPager; and buttons to read, collect, share, download and comment.
 * onCreate binds views and listeners, reads the comic id and target page from the intent, then
 * builds a ComicDetailPresenter. The presenter reports back through the ComicDetailView callbacks
 * (onComicLoaded, onReadStatus, onCollectStatus, onPriceLimitLoaded, onMarkLoaded and others),
 * which fill the UI. The loaded comic, price-limit result and recommendation list are pushed into
 * three subjects that callers reach through the observe methods. onResume refreshes per-user state
 * and calls reloadPage when the VIP broadcast fired or the user id differs from the one saved in
 * onPause; onDestroy undoes what onCreate registered.
 */
package com.iqiyi.acg.biz.cartoon.detail;

import static com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants.PLONG_BLOCK_DEFAULT;
import static com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants.PLONG_PAGE_DETAIL;
import static com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants.PLONG_PAGE_DETAIL_ENTRY;
import static com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants.PLONG_PAGE_LIKE;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MarkImageSpan;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.detail.adapter.ComicDetailFragmentAdapter;
import com.iqiyi.acg.biz.cartoon.detail.fragment.ComicDetailCommentFragment;
import com.iqiyi.acg.biz.cartoon.download.manage.ComicDownloadManageActivity;
import com.iqiyi.acg.biz.cartoon.fragment.ComicDoMarkDialogFragment;
import com.iqiyi.acg.biz.cartoon.fragment.ComicMarkedDialogFragment;
import com.iqiyi.acg.biz.cartoon.model.ComicMarkBean;
import com.iqiyi.acg.biz.cartoon.model.ComicModel;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.acg.biz.cartoon.model.GetComicMarkEvent;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData;
import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;
import com.iqiyi.commonwidget.feed.FrescoUtils.BlurPostprocessor;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.biz.cartoon.utils.ShareUtils;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDoubleMessage;
import com.iqiyi.acg.biz.cartoon.view.ComicDetailNewPagerIndicator;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoErrorListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoListener;
import com.iqiyi.acg.biz.cartoon.check.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.check.GateCallbacks;
import com.iqiyi.acg.biz.cartoon.router.CartoonRouter;
import com.iqiyi.acg.biz.cartoon.database.ComicDatabaseHelper;
import com.iqiyi.acg.runtime.user.UserInfoManager;
import com.iqiyi.acg.runtime.cache.RuntimeCache;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.acg.task.utils.TaskType;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.share.bean.ShareParams;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.Router;

@Deprecated
public class ComicDetailActivity extends AcgBaseCompatActivity implements ComicDetailCommentFragment.CommentCountListener, ComicDetailView, ComicDoMarkDialogFragment.OnMarkChangeListener, ShareParams.IOnShareResultListener {
    /**
     * Marker kept in readChapterId when there is no read history. startReading compares against it
     * to choose between opening the reader from the start and resuming at a saved chapter and
     * position.
     */
    private static String NO_PROGRESS = "-1";

    /**
     * Intent and bundle keys. Of these, this class reads only COMIC_ID itself, in
     * readIntentParams, and writes it into the comment page bundle. The whole intent is also
     * handed to the presenter in initData.
     */
    public static String COMIC_ID = "comicId";
    public static String BRIEF = "brief";
    public static String SERIALIZE_STATUS = "serialize_status";
    public static String LAST_UPDATE_TIME = "last_update_time";
    public static String CIRCLE_ID = "circleId";
    public static String TAGS = "tags";
    public static String AUTHOR_LIST = "author_list";
    public static String CP_LIST = "cp_list";
    public static String COMIC_MARK = "comic_mark";
    public static String COMIC_COVER = "comic_cover";
    public static String COMIC_TITLE = "comic_title";
    /**
     * Null until onComicLoaded stores it and again after reloadPage clears it. openDownloadManage,
     * shareComic, openAuthorWorks, openCommentPage, showRating and the mark dialog read its
     * fields.
     */
    private ComicModel comicModel;
    private ComicDetailPresenter presenter;
    /**
     * The user's rating record; null means not loaded yet. onResume requests it for a logged-in
     * user while it is null, and onComicMarkClick picks the dialog from its mark value, where 0
     * means not rated.
     */
    private ComicMarkBean comicMarkBean;
    private ComicDetailFragmentAdapter pagerAdapter;
    ImageView backButton;
    ImageView downloadButton;
    ImageView shareButton;
    View toolbar;
    TextView actionBarTitle;
    View actionBarBg;
    TextView collectButton;
    ImageView collectIcon;
    View writeCommentButton;
    /**
     * Records which icon set is on screen, so the offset listener swaps drawables once per
     * threshold crossing rather than on every scroll frame.
     */
    private boolean isLightIcons = true;
    SimpleDraweeView comicCover;
    SimpleDraweeView comicCoverBlurBg;

    /**
     * Set by onLoadError and cleared by onComicLoaded. A second error in a row therefore also
     * shows a toast.
     */
    private boolean hasLoadError = false;
    LoadingView loadingView;
    ViewPager viewPager;
    AppBarLayout appBarLayout;
    TextView readButton;
    TextView comicNameView;
    TextView tag1View;
    TextView tag2View;
    TextView tag3View;

    TextView authorsView;
    /**
     * Page index from the "targetPosition" extra, or -1 when the extra is absent. A positive value
     * selects that page once the pager is laid out. updateReadButton jumps to page 1 only while
     * this is negative, then sets it to 1 so the jump happens once; an explicit 0 keeps page 0
     * even when there is read progress.
     */
    private int targetPosition = 0;
    /**
     * Set when writeComment sends a logged-out user to log in. The next onResume consumes it and,
     * if the user is now logged in, continues to the comment gate.
     */
    private boolean pendingCommentLogin = false;

    LinearLayout bottomBar;
    ComicDetailNewPagerIndicator pagerIndicator;
    TextView leftPageTitle;
    View middlePageContainer;
    TextView rightPageTitle;
    TextView rightPageSubTitle;
    TextView memberBenefitView;
    private String mComicId;
    /**
     * Filled by updateReadButton from the presenter's read status; startReading passes them to the
     * reader.
     */
    private String readChapterId;
    private int readPosition;
    /**
     * Last value reported by onCollectStatus. toggleCollect decides direction from collectButton's
     * selected state, not from this field.
     */
    private boolean collected = false;
    /**
     * Set by vipStateReceiver, or after a comment-login trip that changed the user. onResume
     * clears it and does a full reloadPage.
     */
    private boolean vipStateChanged = false;

    View generalAuthLabel;
    TextView generalAuthText;
    /**
     * Registered in onCreate for the "vip_state_change" action and unregistered in onDestroy. It
     * only raises the flag; the reload waits for the next onResume.
     */
    private BroadcastReceiver vipStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vipStateChanged = true;
        }
    };
    /**
     * startTimeNanos marks the start of page-show timing; onResume reports the elapsed time once
     * and then sets it to -1 so later resumes skip the report. loadStartNanos marks the start of a
     * data load and is reported from onComicLoaded.
     */
    private long startTimeNanos = 0L, loadStartNanos = 0L;
    /**
     * User id saved by readIntentParams and onPause. onResume compares it with the current id to
     * detect login, logout or an account switch made while the page was in the background.
     */
    private String lastUserId = "";
    /**
     * Three subjects back observeComicModel, observePriceLimit and observeRecommend. Values arrive
     * from onComicLoaded, onPriceLimitLoaded and onRecommendLoaded, and onDestroy completes all
     * three.
     */
    private final io.reactivex.subjects.a<ComicModel> comicModelSubject = io.reactivex.subjects.a.create();
    private final io.reactivex.subjects.a<ComicPriceLimitTimeBean> priceLimitSubject = io.reactivex.subjects.a.create();
    private final io.reactivex.subjects.a<List<ReaderRecommendData.RecommendComicsBean>> recommendSubject = io.reactivex.subjects.a.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate, so the reported show time covers inflation, view binding
        // and the setup below.
        startTimeNanos = System.nanoTime();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_detail);

        actionBarBg = findViewById(R.id.comicDetailActionBarBg);
        viewPager = (ViewPager) findViewById(R.id.fragmentPager);
        appBarLayout = (AppBarLayout) findViewById(R.id.comicDetailAppBarLayout);
        writeCommentButton = findViewById(R.id.btnWriteComment);
        comicCover = (SimpleDraweeView) findViewById(R.id.comicCover);
        comicCoverBlurBg = (SimpleDraweeView) findViewById(R.id.comicCoverBlurBg);
        readButton = (TextView) findViewById(R.id.btnComicRead);
        collectButton = (TextView) findViewById(R.id.btnComicCollect);
        collectIcon = (ImageView) findViewById(R.id.btnComicCollectIcon);
        comicNameView = (TextView) findViewById(R.id.comicName);
        backButton = (ImageView) findViewById(R.id.actionBar_back_detail);
        downloadButton = (ImageView) findViewById(R.id.action_download);
        shareButton = (ImageView) findViewById(R.id.action_share);
        actionBarTitle = (TextView) findViewById(R.id.actionBar_title);
        toolbar = findViewById(R.id.toolbar);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        bottomBar = (LinearLayout) findViewById(R.id.comicDetailBottomBar);
        pagerIndicator = (ComicDetailNewPagerIndicator) findViewById(R.id.detailPagerIndicator);
        leftPageTitle = (TextView) findViewById(R.id.leftPageTitle);
        middlePageContainer = findViewById(R.id.middlePageContainer);
        rightPageTitle = (TextView) findViewById(R.id.rightPageTitle);
        rightPageSubTitle = (TextView) findViewById(R.id.rightPageSubTitle);
        memberBenefitView = (TextView) findViewById(R.id.comicMemberBenefit);
        generalAuthLabel = findViewById(R.id.generalAuthLabel);
        generalAuthText = (TextView) findViewById(R.id.generalAuthTv);

        tag1View = (TextView) findViewById(R.id.comicTag1);
        tag2View = (TextView) findViewById(R.id.comicTag2);
        tag3View = (TextView) findViewById(R.id.comicTag3);
        authorsView = (TextView) findViewById(R.id.comicAuthors);

        // Click listeners are attached before the intent is read; each handler reads mComicId and
        // comicModel at click time, not at registration.
        setupClickListeners();

        // readIntentParams must come before initViews, which uses targetPosition, and before
        // initData, which builds the presenter from mComicId.
        readIntentParams();
        initViews();

        registerReceiver(vipStateReceiver, new IntentFilter("vip_state_change"));
        initData();
        // The EventBus registration delivers GetComicMarkEvent to onRefreshAfterRecommendMark. The
        // UserInfoManager listener is keyed by the simple class name, and onDestroy unregisters
        // with that same key.
        EventBus.getDefault().register(this);
        UserInfoManager.registerListener(ComicDetailActivity.class.getSimpleName(), userInfoListener);
    }

    /**
     * Wires every tappable view to its handler. The three tab containers share onTabClick, which
     * tells them apart by view id.
     */
    private void setupClickListeners() {
        findViewById(R.id.leftPageContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        findViewById(R.id.middlePageContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        findViewById(R.id.rightPageContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(v);
            }
        });
        findViewById(R.id.btnComicCollectContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
        findViewById(R.id.btnComicReadContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startReading();
            }
        });
        findViewById(R.id.btnWriteComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeComment();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadManage();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareComic();
            }
        });
        bottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomBarClick();
            }
        });
        authorsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAuthorWorks();
            }
        });
    }

    /**
     * Called from onCreate and again from reloadPage, so an intent replaced in onNewIntent
     * supplies the new comic id and target page.
     */
    private void readIntentParams() {
        lastUserId = UserUtils.getUserId();
        mComicId = getIntent().getStringExtra(COMIC_ID);
        targetPosition = getIntent().getIntExtra("targetPosition", -1);
    }

    /**
     * Sends the entry pingback, then destroys any earlier presenter before creating one for the
     * current mComicId, so the activity holds a single presenter. The load timer restarts just
     * before the presenter is given the intent.
     */
    private void initData() {
        PingbackSender.sendBehaviorPingback(
                PLONG_PAGE_DETAIL_ENTRY, PLONG_BLOCK_DEFAULT, null, null, mComicId);
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = new ComicDetailPresenter(mComicId, this);
        loadStartNanos = System.nanoTime();
        presenter.loadFromIntent(getIntent());
    }

    /**
     * Handles a new intent delivered to the existing activity instance. Both timers restart.
     * setIntent must come before reloadPage so readIntentParams and loadFromIntent see the new
     * extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startTimeNanos = loadStartNanos = System.nanoTime();
        setIntent(intent);
        reloadPage();
    }

    /**
     * One-time view setup. It shows the loading view, adds the app-bar and pager listeners, and
     * installs the pager adapter. reloadPage repeats the loading-view and adapter parts but does
     * not add the listeners again.
     */
    private void initViews() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setCartoonErrorTextNotice(getString(R.string.cartoon_load_error));
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset i is 0 when the header is fully expanded and -getTotalScrollRange()
                // when it is collapsed, so offsetPercent runs from 0 to 1. Below 0.15 the title
                // and bar background stay transparent. Above it, alpha maps linearly:
                // offsetPercent 0.575 gives (0.575 - 0.15) / 0.85 = 0.5, and 1.0 gives 1.0.
                float offsetPercent = -(float) i / appBarLayout.getTotalScrollRange();
                if (offsetPercent > 0.15f) {
                    float percent = (offsetPercent - 0.15f) / 0.85f;
                    actionBarTitle.setAlpha(percent);
                    actionBarBg.setAlpha(percent);
                    // Switches to the dark icon set once when the threshold is crossed; the else
                    // branch restores the light set once on the way back.
                    if (isLightIcons) {
                        isLightIcons = false;
                        backButton.setImageResource(R.drawable.comic_detail_back_black);
                        downloadButton.setImageResource(R.drawable.comic_detail_download_black);
                        shareButton.setImageResource(R.drawable.comic_detail_share_black);
                    }
                } else {
                    if (!isLightIcons) {
                        isLightIcons = true;
                        backButton.setImageResource(R.drawable.comic_detail_new_back_icon);
                        downloadButton.setImageResource(R.drawable.comic_detail_new_download_icon);
                        shareButton.setImageResource(R.drawable.comic_detail_new_share_icon);
                    }
                    actionBarTitle.setAlpha(0f);
                    actionBarBg.setAlpha(0f);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the visible pair and positionOffset runs from 0 to
                // 1 toward the next page. On page 0 the bottom bar is opaque and the comment
                // button is hidden. Between pages 1 and 2 the bar fades out while the button
                // slides in from the lower right. At page 2 the button sits in place and the bar
                // is invisible.
                pagerIndicator.scroll(position, positionOffset);
                // If the button has not been measured yet, it is measured with unspecified
                // constraints so the translation below has a nonzero width.
                if (writeCommentButton.getMeasuredWidth() == 0) {
                    writeCommentButton.measure(0, 0);
                }
                if (position < 1) {
                    bottomBar.setAlpha(1f);
                    bottomBar.setVisibility(View.VISIBLE);
                    writeCommentButton.setVisibility(View.INVISIBLE);
                } else {
                    writeCommentButton.setVisibility(View.VISIBLE);
                    if (position == 1) {
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.setAlpha(1f - positionOffset);
                        // The offset is 1.3 times the button width, scaled by how far page 1
                        // remains. For a 100 px button at positionOffset 0.5, both translations
                        // are 65 px; they reach 0 at positionOffset 1.
                        writeCommentButton.setTranslationX(1.3f * writeCommentButton.getMeasuredWidth() * (1f - positionOffset));
                        writeCommentButton.setTranslationY(1.3f * writeCommentButton.getMeasuredWidth() * (1f - positionOffset));
                    } else {
                        writeCommentButton.setTranslationX(0);
                        writeCommentButton.setTranslationY(0);
                        bottomBar.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only the page-2 fragment's visibility hint is updated; it is true exactly when
                // page 2 is selected.
                pagerAdapter.getFragment(2).setUserVisibleHint(position == 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Old page views are dropped before a fresh adapter is installed. An offscreen limit of 2
        // keeps all three pages alive.
        viewPager.removeAllViews();
        pagerAdapter = new ComicDetailFragmentAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem is posted so it runs after the pager has been laid out with the new
        // adapter. For page 2 the comment button is shown at once instead of waiting for a scroll
        // callback.
        if (targetPosition > 0) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(targetPosition);
                }
            });
            if (targetPosition == 2) {
                writeCommentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Screen metrics are re-read each time the window regains focus.
            ScreenMetrics.init(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-show time is sent on the first resume after onCreate or onNewIntent, then
        // disabled by the -1 below.
        if (startTimeNanos > 0L) {
            long nanos = System.nanoTime() - startTimeNanos;
            PingbackSender.sendPageShowTime(nanos, "2");
        }
        startTimeNanos = -1L;
        // Comment-login return path. If the user is now logged in, the comment gate opens and the
        // method returns before the refreshes and reload checks below. A user who is still logged
        // out falls through to the normal path.
        if (pendingCommentLogin) {
            pendingCommentLogin = false;
            if (UserUtils.isLogin()) {
                // A user change is reloaded on the next resume, after the comment page closes.
                if (!TextUtils.equals(lastUserId, UserUtils.getUserId())) {
                    vipStateChanged = true;
                }
                CommentLoginGate.getInstance().check(this, new GateCallbacks.LoginCallback() {
                    @Override
                    public void onPassed() {
                        openCommentPage();
                    }
                });
                return;
            }
        }
        // Read progress, collect state and price limit are requested again on every resume. Here
        // the mark is requested only for a logged-in user who has none loaded.
        if (presenter != null) {
            presenter.refreshReadStatus();
            presenter.refreshCollectStatus();
            presenter.refreshPriceLimit();
            if (UserUtils.isLogin() && comicMarkBean == null) {
                presenter.loadComicMark();
            }
        }
        // The VIP flag is checked first and the user-id comparison second, so each resume triggers
        // at most one reload.
        if (vipStateChanged) {
            vipStateChanged = false;
            reloadPage();
        } else if (!TextUtils.equals(lastUserId, UserUtils.getUserId())) {
            reloadPage();
        }
    }

    /**
     * Clears per-comic state so values from the previous comic or user are not reused. It then
     * repeats the loading-view setup, readIntentParams, initData and adapter rebuild. The app-bar
     * and page-change listeners added in initViews stay attached.
     */
    private void reloadPage() {
        collected = false;
        comicMarkBean = null;
        pendingCommentLogin = false;
        comicModel = null;
        readPosition = 0;
        readChapterId = "";
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setCartoonErrorTextNotice(getString(R.string.cartoon_load_error));
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        readIntentParams();
        initData();
        viewPager.removeAllViews();
        pagerAdapter = new ComicDetailFragmentAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        if (targetPosition > 0) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(targetPosition);
                }
            });
            if (targetPosition == 2) {
                writeCommentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Snapshot compared in onResume to detect a user change made while this page was paused.
        lastUserId = UserUtils.getUserId();
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate and later calls registered: the receiver, EventBus, the
        // presenter, the pager adapter and loading-view listeners. Completing the subjects sends
        // onComplete to any remaining subscribers. The task-trigger disposable and user-info
        // listener are released under the same simple-class-name key used to register them.
        super.onDestroy();
        unregisterReceiver(vipStateReceiver);
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
        presenter = null;
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        pagerAdapter = null;
        if (loadingView != null) {
            loadingView.setCartoonErrorListener(null);
            loadingView.setNetErrorListener(null);
        }
        priceLimitSubject.onComplete();
        recommendSubject.onComplete();
        comicModelSubject.onComplete();
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ComicDetailActivity.class.getSimpleName());
        UserInfoManager.unregisterListener(ComicDetailActivity.class.getSimpleName());
        RuntimeCache.clearData();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    /**
     * Acts only when the tapped tab is not already the current page. It then moves the pager,
     * marks that tab alone as selected and sends a pingback naming the tab.
     */
    public void onTabClick(View v) {
        int position = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.leftPageContainer:
                if (position != 0) {
                    viewPager.setCurrentItem(0);
                    leftPageTitle.setSelected(true);
                    middlePageContainer.setSelected(false);
                    rightPageTitle.setSelected(false);
                    PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "iftab", mComicId);
                }
                break;
            case R.id.middlePageContainer:
                if (position != 1) {
                    viewPager.setCurrentItem(1);
                    leftPageTitle.setSelected(false);
                    middlePageContainer.setSelected(true);
                    rightPageTitle.setSelected(false);
                    PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "chaptertab", mComicId);
                }
                break;
            case R.id.rightPageContainer:
                if (position != 2) {
                    viewPager.setCurrentItem(2);
                    leftPageTitle.setSelected(false);
                    middlePageContainer.setSelected(false);
                    rightPageTitle.setSelected(true);
                    PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "commenttab", mComicId);
                }
                break;
            default:
                break;
        }
    }

    public void closePage() {
        finish();
    }

    /**
     * Reached through the clickable rating span built in showRating. A logged-out user is sent to
     * log in. If the mark has not arrived yet, the user gets a network-error toast when offline,
     * or otherwise a notice and a new request. With a mark loaded, 0 opens the rating dialog; any
     * other value opens the dialog showing like and dislike counts.
     */
    public void onComicMarkClick(View v) {
        if (!UserUtils.isLogin()) {
            UserUtils.userLogin(this);
            PingbackSender.sendCustomizedPingback(PLONG_PAGE_DETAIL, "", "", "", "tologin", null, null, PLONG_BLOCK_DEFAULT);
        } else if (comicMarkBean == null) {
            if (!NetUtils.isNetworkAvailable(this)) {
                ToastUtils2.defaultToast(this, R.string.network_error);
            } else {
                ToastUtils2.defaultToast(this, R.string.mark_detail_not_get_notify);
                presenter.loadComicMark();
            }
        } else {
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "grade", mComicId);
            if (comicMarkBean.mark == 0) {
                ComicDoMarkDialogFragment.show(getSupportFragmentManager(), comicModel.mTitle);
            } else {
                ComicMarkedDialogFragment.show(getSupportFragmentManager(), comicMarkBean.like, comicMarkBean.dislike, comicMarkBean.mark);
            }
        }
    }

    /**
     * Opens download management for this comic. General-auth access is passed as true only when
     * the comic's flag is 1 and the user also has general auth.
     */
    public void openDownloadManage() {
        Bundle bundle = new Bundle();
        bundle.putString("comicId", mComicId);
        bundle.putString("comicName", comicModel.mTitle);
        bundle.putString("coverUrl", comicModel.mCover);
        bundle.putBoolean("showAddMore", false);
        boolean hasGeneralAuth = comicModel.mHasGeneralAuth == 1 && UserUtils.hasGeneralAuth();
        bundle.putBoolean("hasGeneralAuth", hasGeneralAuth);
        ComicDownloadManageActivity.start(this, bundle);
        PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600100", "ifdown", mComicId);
    }

    public void shareComic() {
        // The share title comes from the share_title format with the comic title. The link is
        // SHARE_URL_BASE, then the comic id, then the query from buildShareQuery.
        String title = String.format(getResources().getString(R.string.share_title), comicModel.mTitle);

        // This listener, not the activity's onShareResult, is the one passed to the share call. It
        // triggers the share task only when the reported result equals "success".
        ShareParams.IOnShareResultListener listener = new ShareParams.IOnShareResultListener() {
            @Override
            public void onShareResult(String platform, String eventInfo) {
                if ("success".equals(platform)) {
                    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE_BOOK_OR_VIDEO", null);
                }
            }
        };
        ShareParams shareParams = ShareUtils.buildShareParams(title, comicModel.mBrief, ShareUtils.SHARE_URL_BASE + comicModel.mComicId + ShareUtils.buildShareQuery(comicModel.mComicId), comicModel.mCover, listener);
        ShareUtils.share(shareParams);

        PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600100", "ifshare", mComicId);
    }

    /**
     * Opens the author-works route with the comic's author string and the comic id.
     */
    public void openAuthorWorks() {
        PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "author", mComicId);
        Bundle bundle = new Bundle();
        bundle.putString("authorName", comicModel.mAuthors + "");
        bundle.putString("comicId", mComicId);
        CartoonRouter.navigate(this, "author_works", bundle);
    }

    /**
     * Works only on a complete model; otherwise it shows a failure toast and returns. A selected
     * button removes the collection through the presenter and the local database. An unselected
     * button builds a full collection item and adds it. The button state is flipped at the end
     * without waiting for the presenter's result.
     */
    public void toggleCollect() {
        boolean isValid = comicModel != null && comicModel.isCompleteModel();
        if (!isValid) {
            ToastUtils2.defaultToast(this, "收藏失败");
            return;
        }
        AcgCollectionItemData bean = new AcgCollectionItemData();
        bean.mId = mComicId;
        bean.userId = UserUtils.getUserId();
        if (collectButton.isSelected()) {
            presenter.updateCollect(this, bean, false);
            ComicDatabaseHelper.getInstance().removeCollection(this, mComicId);
            ToastUtils2.defaultToast(this, R.string.remove_from_collect);
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600106", "ifcol_02", mComicId);
        } else {
            bean.mTitle = comicModel.mTitle;
            bean.type = AcgBizType.COMIC;
            bean.collectTime = System.currentTimeMillis();
            bean.imageUrl = comicModel.mCover;
            bean.latestChapterId = comicModel.mLastUpdateEpisodeId;
            bean.totalCount = "" + comicModel.mEpisodeCount;
            bean.isFinished = comicModel.mSerializeStatus;
            presenter.updateCollect(this, bean, true);
            // The trigger callback decides the follow-up. Success sends a pingback. An
            // unsuccessful trigger whose sub-task is BEHAVIOR_COLLECT shows either the login-hint
            // dialog or a plain success toast, as chosen by shouldShowLoginHint.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicDetailActivity.class.getSimpleName(), "BEHAVIOR_COLLECT", new AcgRouterUtils.TriggerCallback() {
                @Override
                public void onTriggered(String taskId, String subTaskId, boolean success) {
                    if (success) {
                        PingbackSender.sendCustomizedPingback(PLONG_BLOCK_DEFAULT, "600101", "ifcol_01", mComicId, "favordone", null, null, null);
                    } else if ("BEHAVIOR_COLLECT".equalsIgnoreCase(subTaskId)) {
                        if (shouldShowLoginHint()) {
                            showCollectSuccessDialog();
                        } else {
                            ToastUtils2.defaultToast(ComicDetailActivity.this, R.string.add_to_collect_success);
                        }
                    }
                }
            });
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600106", "ifcol_01", mComicId);
        }
        updateCollectState(!collectButton.isSelected());
    }

    /**
     * Logged-in users get no hint. For a logged-out user, the first call stores the current time
     * and returns true. Later calls compare whole elapsed days, with integer division by
     * 86,400,000 ms, against that stored time, which is not updated afterward. For example, 30
     * hours gives 1 and no hint, while 50 hours gives 2 and a hint.
     */
    private boolean shouldShowLoginHint() {
        boolean shouldHint = true;
        if (UserUtils.isLogin()) {
            shouldHint = false;
        } else {
            SharedPreferencesHelper preferenceStore = SharedPreferencesHelper.getInstance(this);
            if (!preferenceStore.contains("UnloginUserLastCollect")) {
                preferenceStore.putLongValue("UnloginUserLastCollect", System.currentTimeMillis());
            } else {
                Long curTime = System.currentTimeMillis();
                Long lastCollectTime = preferenceStore.getLongValue("UnloginUserLastCollect");
                if ((int) ((curTime - lastCollectTime) / (1000 * 60 * 60 * 24)) <= 1)
                    shouldHint = false;
            }
        }
        return shouldHint;
    }

    /**
     * Builds the two-line collect-success dialog. Both buttons send a pingback and dismiss it, and
     * the positive button also starts login.
     */
    private void showCollectSuccessDialog() {
        PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL_ENTRY, "favorregister", null, "", mComicId);
        final CartoonDialogDoubleMessage dialog = new CartoonDialogDoubleMessage(this);
        dialog.setMessage1(R.string.title_collection_success);
        dialog.setMessage2(R.string.msg_collection_success_login_hint);

        dialog.setNegativeButton(R.string.cancel_btn_dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, "favorregister", null, "frcancel", mComicId);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.login_btn_dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, "favorregister", null, "frregister", mComicId);
                UserUtils.userLogin(ComicDetailActivity.this);
                dialog.dismiss();
            }
        });
    }

    /**
     * With no read history the reader opens from the start; otherwise it resumes at readChapterId
     * and readPosition. Each branch sends its own pingback.
     */
    public void startReading() {
        if (TextUtils.equals(readChapterId, NO_PROGRESS)) {
            CartoonUiUtils.startReader(this, mComicId, false);
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600106", "read_01", mComicId);
        } else {
            CartoonUiUtils.startReaderAt(this, mComicId, readChapterId, readPosition);
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600106", "read_02", mComicId);
        }
    }

    /**
     * A logged-in user passes through CommentLoginGate to the comment page. A logged-out user is
     * sent to log in with pendingCommentLogin set, so onResume can continue the flow afterward.
     */
    public void writeComment() {
        PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600103", "ifcomment", mComicId);

        if (UserUtils.isLogin()) {
            CommentLoginGate.getInstance().check(this, new GateCallbacks.LoginCallback() {
                @Override
                public void onPassed() {
                    openCommentPage();
                }
            });
        } else {
            pendingCommentLogin = true;
            UserUtils.userLogin(this);
            PingbackSender.sendCustomizedPingback(PLONG_PAGE_DETAIL, "", "", "", "tologin", null, null, PLONG_BLOCK_DEFAULT);
        }
    }

    /**
     * The comment page gets the comic id plus the circle id and circle id type from the loaded
     * comic, with destination 0.
     */
    private void openCommentPage() {
        Bundle bundle = new Bundle();
        bundle.putString(COMIC_ID, mComicId);
        bundle.putLong("circleId", comicModel.mCircleId);
        bundle.putInt("circleIdType", comicModel.mCircleIdType);
        bundle.putInt("theDestination", 0);
        CommentActivity.start(this, bundle);
    }

    public void onBottomBarClick() {
    }

    /**
     * Positive counts are formatted by CountFormatUtils; 0 or negative clears the comment tab
     * subtitle.
     */
    @Override
    public void onCommentCountChanged(int count) {
        if (count > 0) {
            rightPageSubTitle.setText(CountFormatUtils.format(count));
        } else {
            rightPageSubTitle.setText("");
        }
    }

    /**
     * Runs only while a presenter exists. The local like or dislike count is raised and mark is
     * set to 1 for like or 2 for dislike, the same code submitted to the presenter.
     * onMarkSubmitted later replaces the whole bean with the returned one.
     */
    @Override
    public void onLikeChecked(boolean islike) {
        if (presenter != null) {
            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL,
                    PLONG_PAGE_LIKE,
                    "1400103",
                    islike ? "good" : "bad",
                    mComicId);
            if (islike) {
                comicMarkBean.like += 1;
            } else {
                comicMarkBean.dislike += 1;
            }
            comicMarkBean.mark = islike ? 1 : 2;
            presenter.submitMark(islike ? 1 : 2);
        }
    }

    /**
     * The rating text is clamped: -1 becomes "0", 12.3 becomes "10", and 7.5 stays "7.5". A rating
     * above 5.0 uses the high badge drawable. The action bar shows the title plus a space, or the
     * default name when the title is empty.
     */
    private void showRating(double rate) {
        String rateText;
        if (rate <= 0.0) {
            rateText = "0";
        } else if (rate >= 10.0) {
            rateText = "10";
        } else {
            rateText = String.valueOf(rate);
        }

        String actionBarTitleStr = comicModel.mTitle + " ";
        if (TextUtils.isEmpty(comicModel.mTitle)) {
            actionBarTitleStr = getResources().getString(R.string.comic_detail_comic_name_default) + " ";
        }
        actionBarTitle.setText(actionBarTitleStr);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        MarkImageSpan markImageSpan = new MarkImageSpan(this, (rate > 5.0) ? R.drawable.comic_mark_high : R.drawable.comic_mark_low, rateText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onComicMarkClick(view);
            }
        };

        // Both spans cover just the rating text. For a title "Foo " (length 4) and rating "7.5",
        // they span [4, 7). The image span draws the badge, and the clickable span sends taps to
        // onComicMarkClick. LinkMovementMethod is what lets a TextView deliver taps to a
        // ClickableSpan.
        spannableStringBuilder.append(actionBarTitleStr).append(rateText);
        spannableStringBuilder.setSpan(clickableSpan, actionBarTitleStr.length(), actionBarTitleStr.length() + rateText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(markImageSpan, actionBarTitleStr.length(), actionBarTitleStr.length() + rateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        comicNameView.setMovementMethod(LinkMovementMethod.getInstance());
        comicNameView.setText(spannableStringBuilder);
    }

    private void showAuthors(String authors) {
        authorsView.setText(authors);
    }

    /**
     * Loads the sharp cover. The current controller is passed as the old controller so Fresco can
     * reuse it.
     */
    private void loadCover(String url) {
        AbstractDraweeController mLowImageController
                = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(false)
                .setOldController(comicCover.getController())
                .build();
        comicCover.setController(mLowImageController);
    }

    /**
     * Loads the same URL into the background view. The explicit image request with
     * BlurPostprocessor replaces the plain request set by setUri, so the background shows a
     * blurred copy.
     */
    private void loadBlurCover(String url) {
        AbstractDraweeController mLowImageController
                = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setTapToRetryEnabled(false)
                .setImageRequest(
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setPostprocessor(new BlurPostprocessor(this, false))
                                .build()
                )
                .setOldController(comicCoverBlurBg.getController())
                .build();
        comicCoverBlurBg.setController(mLowImageController);
    }

    /**
     * A null list, or a list of only empty strings, leaves all three tag views hidden. For ["",
     * "a", "b", "c", "d"], the views show a, b and c.
     */
    private void setTags(List<String> tags) {
        tag1View.setVisibility(View.GONE);
        tag2View.setVisibility(View.GONE);
        tag3View.setVisibility(View.GONE);
        if (tags != null) {
            boolean firstChecked = false;
            boolean secondChecked = false;
            boolean thirdChecked = false;
            if (tags.size() > 0) {
                for (String tag : tags) {
                    // Empty tags are skipped. At most three tags are shown, in list order, and
                    // extras are ignored. Views left over from a previous comic were hidden above.
                    if (!TextUtils.isEmpty(tag)) {
                        if (!firstChecked) {
                            tag1View.setText(tag);
                            tag1View.setVisibility(View.VISIBLE);
                            firstChecked = true;
                        } else if (!secondChecked) {
                            tag2View.setText(tag);
                            tag2View.setVisibility(View.VISIBLE);
                            secondChecked = true;
                        } else if (!thirdChecked) {
                            tag3View.setText(tag);
                            tag3View.setVisibility(View.VISIBLE);
                            thirdChecked = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onComicLoaded(ComicModel comicModel) {
        hasLoadError = false;
        // The model reaches subscribers before the UI is filled. The load time is reported
        // whenever loadStartNanos has been set.
        comicModelSubject.onNext(comicModel);
        if (loadStartNanos > 0L) {
            long nanos = System.nanoTime() - loadStartNanos;
            PingbackSender.sendDataLoadTime(nanos, "2");
        }
        loadingView.hideLoading();
        this.comicModel = comicModel;
        // Both cover views are loaded only when a cover URL is present; otherwise they keep what
        // they showed before.
        if (!TextUtils.isEmpty(this.comicModel.mCover)) {
            loadBlurCover(this.comicModel.mCover);
            loadCover(this.comicModel.mCover);
        }
        showRating(this.comicModel.mComicMark);
        showAuthors(this.comicModel.mAuthors);
        setTags(this.comicModel.mComicTags);
        if (this.comicModel != null) {
            updateGeneralAuthView();
        }
        // The collect button is enabled here for a complete model; this method does not disable
        // it.
        if (this.comicModel.isCompleteModel()) {
            collectButton.setEnabled(true);
        }
    }

    /**
     * Four cases. A comic flag of 0 hides the label and removes its click handler. For a
     * logged-out user, the label is shown with a login prompt only when the TASK_ALL_FREE_7 task
     * exists, and is left as is otherwise. A logged-in user with general auth sees the label, and
     * tapping it opens the auth page. Anyone else gets a hidden label. Each case that shows the
     * label also hides the member-benefit view.
     */
    private void updateGeneralAuthView() {
        if (comicModel.mHasGeneralAuth == 0) {
            generalAuthLabel.setVisibility(View.INVISIBLE);
            generalAuthLabel.setOnClickListener(null);
        } else if (!UserUtils.isLogin()) {
            if (TaskController.getInstance().getTask(TaskType.TASK_ALL_FREE_7) != null) {
                memberBenefitView.setVisibility(View.GONE);
                generalAuthText.setText("登录享受免费看权益");
                generalAuthLabel.setVisibility(View.VISIBLE);
                generalAuthLabel.setOnClickListener(v -> {
                    PingbackSender.sendBehaviorPingback(
                            PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "comicfree", null);
                    UserUtils.userLogin(this);
                });
            }
        } else if (UserUtils.hasGeneralAuth()) {
            memberBenefitView.setVisibility(View.GONE);
            generalAuthText.setText("正在享受免费看权益");
            generalAuthLabel.setVisibility(View.VISIBLE);
            generalAuthLabel.setOnClickListener(v -> {
                PingbackSender.sendBehaviorPingback(
                        PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", "comicfreenow", null);
                CartoonUiUtils.openGeneralAuthPage(this);
            });
        } else {
            generalAuthLabel.setVisibility(View.INVISIBLE);
            generalAuthLabel.setOnClickListener(null);
        }
    }

    /**
     * The toast appears only when the previous attempt also failed. With a network, load type 3 is
     * used with the cartoon-error listener; without one, type 2 with the net-error listener. Both
     * retries restart the load timer, reload the comic and refresh read status.
     */
    @Override
    public void onLoadError() {
        if (hasLoadError) {
            ToastUtils2.defaultToast(this, R.string.light_reader_buy_no_net);
        }

        if (NetUtils.isNetworkAvailable(this)) {
            loadingView.setLoadType(3);
            loadingView.setCartoonErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStartNanos = System.nanoTime();
                    presenter.reload();
                    presenter.refreshReadStatus();
                }
            });
        } else {
            loadingView.setLoadType(2);
            loadingView.setNetErrorListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadStartNanos = System.nanoTime();
                    presenter.reload();
                    presenter.refreshReadStatus();
                }
            });
        }
        hasLoadError = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReadStatus(String[] readStatus) {
        updateReadButton(readStatus);
    }

    @Override
    public void onCollectStatus(boolean collectStatus) {
        collected = collectStatus;
        updateCollectState(collected);
    }

    /**
     * Expected layout: [0] chapter id, [1] chapter text shown on the button, [2] an optional
     * position as a decimal string. For ["123", "Ep 3", "45"] the button shows the continue text
     * with "Ep 3", readChapterId becomes "123" and readPosition 45. A non-numeric [2] makes
     * Integer.parseInt throw NumberFormatException. A null array, fewer than two items or an empty
     * [1] resets to the start-reading state with NO_PROGRESS.
     */
    private void updateReadButton(String[] chapterInfo) {
        if (chapterInfo != null && chapterInfo.length > 1 && !TextUtils.isEmpty(chapterInfo[1])) {
            readButton.setText(getString(R.string.comic_detail_read_btn_continue_progress, chapterInfo[1]));
            readChapterId = chapterInfo[0];
            if (chapterInfo.length > 2 && chapterInfo[2] != null) {
                readPosition = Integer.parseInt(chapterInfo[2]);
            } else {
                readPosition = 0;
            }
            if (targetPosition < 0) {
                targetPosition = 1;
                viewPager.setCurrentItem(1);
            }
        } else {
            readButton.setText(R.string.detail_start_read);
            readChapterId = NO_PROGRESS;
            readPosition = 0;
        }
    }

    /**
     * Button and icon share one selected state, which toggleCollect reads to decide the next
     * direction.
     */
    private void updateCollectState(boolean curIsCollect) {
        collectButton.setSelected(curIsCollect);
        collectIcon.setSelected(curIsCollect);
        if (curIsCollect) {
            collectButton.setText(R.string.detail_collected);
        } else {
            collectButton.setText(R.string.detail_collect);
        }
    }

    /**
     * The member-benefit view is updated before the result is pushed to the price-limit
     * subscribers.
     */
    @Override
    public void onPriceLimitLoaded(ComicPriceLimitTimeBean result) {
        showMemberBenefit(result.montlyMemberBenefit);
        priceLimitSubject.onNext(result);
    }

    @Override
    public void onRecommendLoaded(List<ReaderRecommendData.RecommendComicsBean> list) {
        recommendSubject.onNext(list);
    }

    /**
     * A null benefit clears, hides and disables the view. Otherwise the user info is refreshed
     * first so the text reflects current membership; on error it binds with null user info, which
     * selects the non-member wording.
     */
    private void showMemberBenefit(final ComicPriceLimitTimeBean.MontlyMemberBenefit benefit) {
        if (benefit == null) {
            memberBenefitView.setText("");
            memberBenefitView.setVisibility(View.INVISIBLE);
            memberBenefitView.setOnClickListener(null);
        } else {
            UserInfoManager.updateUserInfo(new UserInfoErrorListener() {
                @Override
                public void onUserInfoChanged(boolean success, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                    bindMemberBenefit(benefit, newUserInfo);
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                    bindMemberBenefit(benefit, null);
                }
            });
        }
    }

    /**
     * Returns early when the comic has general auth and either the user has general auth, or the
     * user is logged out and the TASK_ALL_FREE_7 task exists. && binds tighter than ||, so those
     * are the two cases. They match the cases in which updateGeneralAuthView shows its label and
     * hides this view.
     */
    private void bindMemberBenefit(final ComicPriceLimitTimeBean.MontlyMemberBenefit benefit, AcgUserInfo userInfo) {
        if (memberBenefitView == null) {
            return;
        }

        if (comicModel != null && comicModel.mHasGeneralAuth == 1) {
            if (UserUtils.hasGeneralAuth()
                    || !UserUtils.isLogin()
                    && TaskController.getInstance().getTask(TaskType.TASK_ALL_FREE_7) != null) {
                return;
            }
        }

        boolean isMonthlyMember = userInfo != null && userInfo.isMonthlyMember == 1;
        String integratedText = "";
        String tag = "";
        String start = isMonthlyMember ? "正在享受" : "开通会员 ";

        // Type 0 hides the view. Types 1 to 3 choose the text and pingback tag by membership, and
        // type 2 uses its own non-member wording instead of the common prefix.
        switch (benefit.monthlyMemberBenefitType) {
            case 0:
                break;
            case 1:
                integratedText = start + (isMonthlyMember ? "免费阅读特权" : "免费阅读");
                tag = isMonthlyMember ? "comicvipnow1" : "comicvip1";
                break;
            case 2:
                integratedText = isMonthlyMember ? (start + "八折特权") : "章节付费 会员享八折";
                tag = isMonthlyMember ? "comicvipnow2" : "comicvip2";
                break;
            case 3:
                integratedText = start + (isMonthlyMember ? "会员抢先看特权" : "最新章节抢先看");
                tag = isMonthlyMember ? "comicvipnow3" : "comicvip3";
                break;
            default:
                break;
        }
        if (benefit.monthlyMemberBenefitType == 0) {
            memberBenefitView.setVisibility(View.INVISIBLE);
            memberBenefitView.setOnClickListener(null);
        } else {
            memberBenefitView.setText(integratedText);
            memberBenefitView.setBackgroundResource(R.drawable.l_detail_open_vip_notify_bg);
            memberBenefitView.setVisibility(View.VISIBLE);
            final String tagCopy = tag;
            // A logged-out user is sent to log in. A logged-in user for whom UserUtils.isFunVip()
            // is false gets the tag pingback and the charge flow. Otherwise the "comicvip_buy"
            // route opens.
            memberBenefitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUtils.isLogin()) {
                        UserUtils.userLogin(ComicDetailActivity.this);
                    } else {
                        if (!UserUtils.isFunVip()) {
                            PingbackSender.sendBehaviorPingback(PLONG_PAGE_DETAIL, PLONG_BLOCK_DEFAULT, "600101", tagCopy, mComicId);
                            UserUtils.chargeByFun(ComicDetailActivity.this);
                        } else {
                            Router.navigate(ComicDetailActivity.this, "comicvip_buy", null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onMarkLoaded(ComicMarkBean comicMarkBean) {
        // Storing null keeps the not-loaded state, so the next resume or mark tap requests the
        // mark again.
        this.comicMarkBean = comicMarkBean;
    }

    @Override
    public void onMarkSubmitted(ComicMarkBean markBean) {
        comicMarkBean = markBean;
        ToastUtils2.defaultToast(this, R.string.do_mark_success);
    }

    /**
     * Delivered on the main thread. The event's id is turned into a string for comparison, and
     * events for other comics are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterRecommendMark(GetComicMarkEvent event) {
        if (TextUtils.equals(mComicId, "" + event.comicId)) {
            comicMarkBean = event.mBean;
        }
    }

    /**
     * Each observe method returns the subscription's Disposable, which the caller has to dispose.
     * The subjects complete in onDestroy.
     */
    public io.reactivex.disposables.Disposable observeComicModel(Consumer<ComicModel> observer) {
        return comicModelSubject.aSX().subscribe(observer);
    }

    public io.reactivex.disposables.Disposable observePriceLimit(Consumer<ComicPriceLimitTimeBean> observer) {
        return priceLimitSubject.subscribe(observer);
    }

    public io.reactivex.disposables.Disposable observeRecommend(Consumer<List<ReaderRecommendData.RecommendComicsBean>> observer) {
        return recommendSubject.subscribe(observer);
    }

    /**
     * Opens this screen with the given extras copied into the intent; null extras start it with
     * none.
     */
    public static void start2(Context context, Bundle extras) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * Activity-level share callback. Only "success" acts, triggering the same share task behavior
     * as the listener built in shareComic.
     */
    @Override
    public void onShareResult(String shareResult, String eventInfo) {
        switch (shareResult) {
            case "success":
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(ComicDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE_BOOK_OR_VIDEO", null);
                break;
            case "failed":
                break;
            case "cancel":
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the general-auth label when user info changes, and only once a comic has been
     * loaded, since updateGeneralAuthView reads comicModel.
     */
    private UserInfoListener userInfoListener = new UserInfoListener() {
        @Override
        public void onUserInfoChanged(boolean success, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
            if (comicModel != null) {
                updateGeneralAuthView();
            }
        }
    };
}
