/*
 * Shows a feed's images as a horizontal pager that moves one page at a time, starting at the index
 * given in the intent. Items come from intent extras. When fewer than the total are present, the
 * list is padded with placeholder beans whose URLs are empty, and the presenter is asked for the
 * full list, which later replaces it in onContentsLoaded. currentPosition is the shared record of
 * the visible page. Both the fling snap and the idle-scroll listener update it, refresh the index
 * text and post the position on EventBus. Saving runs through a permission request and then a
 * two-stage Rx pipeline that writes a cache file and publishes it. Optional shared-element
 * transitions drive a separate drawee view on entry and on exit.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.api.AcgHttpClient;
import com.iqiyi.acg.componentmodel.event.PhotoPositionEvent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.RxPermissionHelper;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.config.PingbackType;
import com.iqiyi.acg.runtime.event.MessageEvent;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.community.CommunityUserBottomBar;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.event.FollowEvent;
import com.iqiyi.commonwidget.event.LikeEvent;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowserInteractionListener;
import com.iqiyi.commonwidget.photoview.util.MediaScannerHelper;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, the bottom bar's click listener and the adapter's per-photo
 * listener, so callbacks from all three arrive on this one activity.
 */
public class PhotoBrowserActivity extends AcgBaseCompatMvpActivity
        implements View.OnClickListener,
        PhotoBrowserView,
        CommunityUserBottomBar.BottomBarClickListener,
        PhotoBrowserInteractionListener {
    private static final String TAG = "PhotoBrowserActivity";
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private PagerSnapHelper snapHelper;
    private View rootView;
    private CommunityUserBottomBar bottomBar;
    private TransitionPhotoDraweeView transitionImageView;
    private TextView tv_title;
    private ImageView moreButton;
    private Disposable loadDisposable;
    /**
     * Holds URLs whose save is in progress. A URL is added when downloadAndSave starts and removed
     * when it completes or fails. The save menu checks this set so the same image is not saved
     * twice at once.
     */
    private final Set<String> savingUrls = new ConcurrentSkipListSet<>();
    /**
     * Collects the subscriptions of running save pipelines so that onDestroy can cancel them all
     * together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final OkHttpClient mClient = AcgHttpClient.getClient();
    /**
     * Starts at -1. The first call to shrinkTransitionImage only raises it to 0, and every later
     * call shrinks the transition view. The enter-transition end and the photo-loaded callback can
     * therefore arrive in either order, and shrinking happens on the second one.
     */
    private volatile int animationState = -1;

    /**
     * Both are zero-based. scrollPosition is the start index from the intent and is used once for
     * the deferred initial scroll. currentPosition then follows the page the user is on.
     */
    private int currentPosition, scrollPosition;
    /**
     * needDetail decides whether the bottom bar may show. transitionAnimEnabled chooses between
     * the shared-element transition and the plain scale animation.
     */
    private boolean needDetail, transitionAnimEnabled;
    /**
     * The source thumbnail's size from the intent, defaulting to the screen size.
     * prepareTransition uses only its ratio.
     */
    private int transitionImageWidth;
    private int transitionImageHeight;
    private TextView currentIndexView;
    private TextView totalPageView;
    private ImageView previewBackView;

    /**
     * Can contain trailing placeholder beans with empty URLs until onContentsLoaded swaps in the
     * loaded list.
     */
    private List<FeedContentsBean> contentList;

    /**
     * 0 means no total was passed. initData then replaces it with the list size when a list
     * exists.
     */
    int totalCount;
    private long endTime;
    private String feedId;
    private View mHeaderView;
    private FeedModel mFeedModel;

    /**
     * The count of real items that came with the intent, taken before any placeholder padding.
     */
    int loadedCount = 0;
    /**
     * Set in onResume and read in onPause to compute the stay duration.
     */
    private long startTime;

    /**
     * Each call builds a new PhotoBrowserPresenter through createPresenter.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    /**
     * The order here matters. initData must run first, because the snap helper, adapter and page
     * index all read contentList and currentPosition. Transition preparation happens before the
     * adapter gets its data, and the initial scroll is deferred until after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = View.inflate(this, R.layout.comic_photo_browser_activity, null);
        setContentView(rootView);
        ScreenUtils.setStatusBarStyle(this, 0, true, 0);
        // Fills contentList, the positions and the flags that every step below depends on.
        initData();
        initHeader();

        transitionImageView = (TransitionPhotoDraweeView) findViewById(R.id.comic_photo_browser_trans_img);
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        transitionImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        tv_title = (TextView) findViewById(R.id.title);
        currentIndexView = (TextView) findViewById(R.id.current_index);
        totalPageView = (TextView) findViewById(R.id.total_page);
        moreButton = (ImageView) findViewById(R.id.more);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManagerWorkaround layoutManager = new LinearLayoutManagerWorkaround(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // findTargetSnapPosition runs on a fling. This override returns the page the fling lands
        // on and, as a side effect, makes it the current page. It updates the index text, posts
        // the position and sends the slide pingback, plus a gif pingback when the target is a gif.
        snapHelper = new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                // No list means no pages, so the fling snaps to 0.
                if (contentList == null) {
                    return 0;
                }
                final int centerPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // Two cases are left unchanged: flinging back from page 0 onto page 0, and a
                // target one past the end. For example, with 5 items on page 4, a target of 5
                // equals the list size and is returned without touching currentPosition or posting
                // anything.
                if ((currentPosition == 0 && currentPosition == centerPosition) || (currentPosition + 1 == centerPosition && centerPosition == contentList.size())) {
                    return centerPosition;
                }
                currentPosition = centerPosition;

                // The index text is one-based, so page 0 of 10 shows "1" and "/10".
                updatePageIndex(centerPosition + 1, contentList.size());
                if (mPresenter != null) {
                    ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_slip", null);
                }
                // Broadcasts the new page together with the transition flag on the default
                // EventBus, so other screens can follow the position.
                EventBus.getDefault().post(new MessageEvent(16, new PhotoPositionEvent(transitionAnimEnabled, currentPosition)));
                // The bounds check keeps get() within the list before reading isGif().
                if (centerPosition >= 0 && centerPosition < contentList.size() && contentList.get(centerPosition).isGif()) {
                    if (mPresenter != null) {
                        ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.SHOW, "picviewer", "2300101", "gif_view", null);
                    }
                }
                return centerPosition;
            }
        };

        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // A slow drag settles without a fling, so the page shown at rest is read here.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || contentList == null || rv.getLayoutManager() == null) {
                    return;
                }
                View snapView = snapHelper.findSnapView(rv.getLayoutManager());
                if (snapView == null) {
                    return;
                }
                int position = rv.getLayoutManager().getPosition(snapView);
                // After a fling, findTargetSnapPosition has already set currentPosition, so this
                // listener sees the same position and returns. It only acts on slow drags, and it
                // sends no pingback.
                if (position == RecyclerView.NO_POSITION || position == currentPosition || position >= contentList.size()) {
                    return;
                }
                currentPosition = position;
                updatePageIndex(position + 1, contentList.size());
                EventBus.getDefault().post(new MessageEvent(16, new PhotoPositionEvent(transitionAnimEnabled, currentPosition)));
            }
        });
        adapter = new RecyclerAdapter();
        // The adapter receives the start position before it gets any data.
        adapter.setCurrentPosition(currentPosition);
        adapter.setBrowserListener(this);
        recyclerView.setAdapter(adapter);
        bottomBar = (CommunityUserBottomBar) findViewById(R.id.community_user_bottom_bar);
        bottomBar.setBottomBarClickListener(this);

        //Update position
        updatePageIndex(currentPosition + 1, contentList == null ? 1 : contentList.size());
        moreButton.setOnClickListener(this);
        // The shared-element setup needs the intent flag, the global config flag and API 21 or
        // later. onBackPressed and prepareTransition check the same three conditions.
        if (transitionAnimEnabled && com.iqiyi.acg.runtime.config.AcgConfig.TRANSITION_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transitionImageView.setTransitionName(getResources().getString(R.string.share_elements_photo_browser_item_pic));
            // Whatever names the framework proposes, the mapping is replaced by a single entry
            // that points to transitionImageView. The incoming shared element therefore always
            // lands on that view, whichever page is current.
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    names.clear();
                    sharedElements.clear();
                    names.add(transitionImageView.getTransitionName());
                    sharedElements.put(transitionImageView.getTransitionName(), transitionImageView);
                }
            });
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // This is one of the two calls shrinkTransitionImage needs before it shrinks
                    // the view.
                    shrinkTransitionImage();
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

        // 在页面开启的时候，设置图片显示的位置。
        if (transitionAnimEnabled) {
            // On entry the transition view keeps its layout size and only loads the current image.
            // No exit follows.
            prepareTransition(false);
        } else {
            // Without a transition, the whole page scales in from its center.
            initAnim();
        }
        // Data is applied after the transition view is prepared.
        adapter.setData(contentList);

        // 数据生效后再滚动到初始位置
        Observable.just(true).delay(10, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs on the main thread 10 ms later, after the adapter has had time to
                        // apply its data, so that the jump to the start page lands on a laid-out
                        // item.
                        recyclerView.scrollToPosition(scrollPosition);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Must run after initData, because it reads mFeedModel and needDetail.
        updateBottomBar();

        previewBackView = (ImageView) findViewById(R.id.preview_back);
        previewBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_back", null);
                }
                // Goes through this class's onBackPressed, so the exit transition or the scale-out
                // still plays.
                onBackPressed();
            }
        });
    }

    /**
     * Sizes the header strip to the status bar's height. The header's layout params must be
     * LinearLayout params, or the cast fails.
     */
    private void initHeader() {
        mHeaderView = findViewById(R.id.comic_photo_browser_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(this);
        mHeaderView.setLayoutParams(params);
    }

    /**
     * The bar appears only when needDetail is set, which defaults to true, and a FeedModel came
     * with the intent. Otherwise it is gone.
     */
    private void updateBottomBar() {
        if (needDetail) {
            if (mFeedModel == null) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
                bottomBar.setData(mFeedModel);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }

    }

    /**
     * Example: with a list of 3 and a total of 10, loadedCount is 3, seven placeholders are
     * appended and a load is requested. With a list of 3 and no total, nothing is padded or
     * loaded, and totalCount becomes 3. With no list, a load is requested and totalCount stays as
     * passed.
     */
    private void initData() {
        mFeedModel = (FeedModel) getIntent().getSerializableExtra("COMIC_PHOTO_CONTENT_FEED_MODEL");
        contentList = (List<FeedContentsBean>) getIntent().getParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST");
        totalCount = getIntent().getIntExtra("CONTENT_TOTAL", 0);
        // Both positions start at the same intent index. Only currentPosition changes afterwards.
        currentPosition = scrollPosition = getIntent().getIntExtra("COMIC_PHOTO_CONTENT_POSITION", 0);
        feedId = getIntent().getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID");
        needDetail = getIntent().getBooleanExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        transitionAnimEnabled = getIntent().getBooleanExtra("KEY_TRANSITION_ANIM_ENABLE", false);
        // Without size extras, the thumbnail ratio defaults to the screen's ratio.
        transitionImageWidth = getIntent().getIntExtra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", ScreenUtils.getScreenWidth());
        transitionImageHeight = getIntent().getIntExtra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", ScreenUtils.getScreenHeight());
        if (contentList == null) {
            loadedCount = 0;
        } else {
            loadedCount = contentList.size();
        }

        //填充假数据
        if (contentList != null && contentList.size() < totalCount) {
            for (int i = 0; i < totalCount - loadedCount; i++) {
                FeedContentsBean feedContentsBean = new FeedContentsBean();
                feedContentsBean.imageSmallUrl = "";
                feedContentsBean.imageMiddleUrl = "";
                feedContentsBean.imageBigUrl = "";
                feedContentsBean.imageUrl = "";
                contentList.add(feedContentsBean);
            }
        }

        // The request uses the presenter's result callback, onContentsLoaded.
        if (contentList == null || loadedCount < totalCount) {
            ((PhotoBrowserPresenter) mPresenter).loadFeedContents(feedId);
        }

        // This runs after padding, so it only applies when no total was given.
        if (totalCount == 0 && contentList != null) {
            totalCount = contentList.size();
        }
    }

    /**
     * 自定义转场的动画
     */
    private void initAnim() {
        // Scales from 0 to full size around the page center over 300 ms. fillAfter keeps the final
        // scale. exitActivity plays the reverse.
        Animation myAn = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        myAn.setDuration(300);
        myAn.setFillAfter(true);
        rootView.startAnimation(myAn);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the timer on every resume, so each pause reports only the latest visible
        // stretch.
        startTime = System.currentTimeMillis();
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.SHOW, "picviewer", "", "", null);
        }
    }

    /**
     * position is one-based. For example, (3, 10) shows "3" and "/10".
     */
    public void updatePageIndex(int position, int total) {
        currentIndexView.setText("" + position);
        totalPageView.setText("/" + total);
    }



    @Override
    protected void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        // Integer division floors the value to whole seconds, so 4500 ms is reported as "4".
        sendStayDuration(String.valueOf((endTime - startTime) / 1000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels running save pipelines, forgets their URLs and ends any pending permission
        // subscription.
        compositeDisposable.dispose();
        savingUrls.clear();
        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(loadDisposable);
    }

    /**
     * Builds the fixed key set with mtm carrying the seconds string. Nothing is sent when there is
     * no presenter.
     */
    public void sendStayDuration(String mtm) {
        if (mPresenter == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        String rpage = "picviewer";
        String block = "";
        String rseat = "";
        String zdy = "picviewer";

        map.put("rpage", rpage);
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("zdy", zdy);
        map.put("mtm", mtm);

        ((PhotoBrowserPresenter) mPresenter).sendCustomizedPingback(map);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            // The "more" button always targets the current page, so the position check in
            // showSaveDialog passes.
            showSaveDialog(currentPosition);
        }
    }

    /**
     * Routes to the feed detail through March with the feed id and the scroll and reply flags. It
     * then finishes this screen at once, with no exit animation.
     */
    public void openCommentDetail(String feedId, boolean gotoComment, boolean autoReply) {
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", feedId);
        bundle.putBoolean("FEED_SCROLL_COMMENT", gotoComment);
        bundle.putBoolean("AUTO_REPLY", autoReply);
        March
                .obtain("COMIC_COMMENT_DETAIL", this, "ACTION_FEED_DETAIL")
                .extra(bundle)
                .build()
                .run();
        exitActivity(false);
    }

    /**
     * Acts only on the current page, and only when its holder is a PhotoViewHolder whose loaded
     * flag is set. The single menu item re-checks the network, skips empty URLs and URLs already
     * being saved, and then starts saveImage.
     */
    private void showSaveDialog(final int position) {
        if (position != currentPosition) {
            return;
        }

        // findViewHolderForLayoutPosition returns null for a position that is not laid out, and
        // the instanceof check then fails.
        if (recyclerView != null && recyclerView.findViewHolderForLayoutPosition(position) instanceof RecyclerAdapter.PhotoViewHolder) {
            RecyclerAdapter.PhotoViewHolder holder = (RecyclerAdapter.PhotoViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (holder.loaded) {

                final com.iqiyi.acg.basewidget.BottomMenuDialog dialog = new com.iqiyi.acg.basewidget.BottomMenuDialog(PhotoBrowserActivity.this);
                dialog.addItem("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPresenter != null) {
                            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_save", null);
                        }
                        if (!NetUtils.isNetworkAvailable(v.getContext())) {
                            ToastUtils.defaultToast(v.getContext(), "网络未连接");
                            return;
                        }
                        // position was fixed when the menu was built. Placeholder beans have an
                        // empty imageUrl, and those taps only dismiss the menu.
                        String imageUrl = contentList.get(position).imageUrl;
                        if (TextUtils.isEmpty(imageUrl) || savingUrls.contains(imageUrl)) {
                            dialog.dismiss();
                            return;
                        }
                        saveImage(imageUrl);
                        dialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * While the previous permission subscription is still reported as running, a new request is
     * ignored. This keeps repeated taps from stacking permission prompts.
     */
    private void saveImage(final String url) {
        if (com.iqiyi.acg.runtime.baseutils.rx.RxUtils.isRunning(loadDisposable)) return;
        new RxPermissionHelper(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(loadDisposable);
                    }

                    @Override
                    public void onComplete() {
                        com.iqiyi.acg.runtime.baseutils.rx.RxUtils.dispose(loadDisposable);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so the running check above and onDestroy can see and dispose it.
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // Only a granted result starts the download. A denial shows a toast that
                        // points to the app's permission settings.
                        if (granted) {
                            downloadAndSave(url);
                        } else {
                            ToastUtils.defaultToast(PhotoBrowserActivity.this, "请到设置-应用-权限中开启存储权限");
                        }
                    }
                });
    }

    private void downloadAndSave(final String url) {
        // Marked before the pipeline starts, so a second menu tap sees it at once.
        savingUrls.add(url);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                boolean isSuccess = false;
                if (!TextUtils.isEmpty(url) && url.startsWith("file:///")){
                    LogUtils.d(TAG, "download file: " + url, new Object[0]);
                    String originalFile = url.replaceFirst("file:///", "");
                    LogUtils.d(TAG, "download original file: " + originalFile, new Object[0]);

                    File file = copyToCache(originalFile);
                    if (file != null && file.exists()) {
                        LogUtils.d(TAG, "download file succeed: " + file.getAbsolutePath(), new Object[0]);
                        isSuccess = true;
                        // Emits only while someone is still subscribed. Exceptions thrown
                        // downstream by onNext are logged, not rethrown.
                        if (!emitter.isDisposed()) {
                            try {
                                emitter.onNext(file);
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "download file failed", new Object[0]);
                    }
                } else {
                    // execute() blocks the IO thread until the response headers arrive.
                    Response response = mClient.newCall(
                            new Request.Builder().url(url)
                                    .tag(url)
                                    .build()).execute();

                    if (response != null && response.isSuccessful()) {
                        // saveResponseToCache closes the response once it has read the body. A
                        // non-successful response is closed in the branch below.
                        File file = saveResponseToCache(response, url);
                        if (file != null && file.exists()) {
                            isSuccess = true;
                            if (!emitter.isDisposed()) {
                                try {
                                    emitter.onNext(file);
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                }
                            }
                        }
                    } else if (response != null) {
                        response.close();
                    }
                }

                // isSuccess is set only when a cache file exists. Otherwise the error is
                // signalled, unless the subscriber is already gone.
                if (isSuccess) {
                    emitter.onComplete();
                } else {
                    if (!emitter.isDisposed()) {
                        try {
                            emitter.onError(new Exception("fail"));
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }
            }
        })
                .flatMap(new Function<File, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(final File file) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                boolean succ = false;
                                // Gif files are copied into the app's external "gif" directory and
                                // scanned as image/gif. Every other file goes through
                                // MediaStore.insertImage.
                                if (file.getAbsolutePath().endsWith(".gif")) {
                                    // gif 复制到应用的外部目录
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                                            && getExternalFilesDir(null) != null) {
                                        // Keeps the hash-based cache name, so saving the same URL
                                        // again overwrites the same target file.
                                        File gifPath = new File(getExternalFilesDir("gif"), file.getName());
                                        LogUtils.d("PhotoBrowser", "save gif file to " + gifPath.getAbsolutePath(), new Object[0]);
                                        if (copyFile(file, gifPath)) {
                                            MediaScannerConnection.scanFile(PhotoBrowserActivity.this, new String[]{gifPath.getAbsolutePath()}, new String[]{"image/gif"}, null);
                                            emitter.onComplete();
                                            return;
                                        } else {
                                            emitter.onError(new Exception("file copy error"));
                                            return;
                                        }
                                    } else {
                                        emitter.onError(new Exception("sd card error"));
                                        return;
                                    }
                                } else {
                                    String imageUrl = null;
                                    try {
                                        // The title is the URL's hash code. insertImage returns a
                                        // content URI string, and success requires it to be
                                        // non-empty.
                                        imageUrl = MediaStore.Images.Media.insertImage(getContentResolver(),
                                                file.getAbsolutePath(), "" + url.hashCode(), null);
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        intent.setData(Uri.fromFile(file));
                                        sendBroadcast(intent);

                                        succ = !TextUtils.isEmpty(imageUrl);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    if (succ) {
                                        {
                                            // Queries the DATA column of the inserted row to get
                                            // its file path. That path is then scanned with the
                                            // MIME type taken from the URL's extension.
                                            Uri result = Uri.parse(imageUrl);
                                            String[] proj = {MediaStore.Images.Media.DATA};
                                            Cursor cursor = getContentResolver()
                                                    .query(result, proj, null, null, null);

                                            if (cursor != null) {
                                                try {
                                                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                                    cursor.moveToFirst();
                                                    String res = cursor.getString(column_index);
                                                    File imageSaved = new File(res);
                                                    new MediaScannerHelper(PhotoBrowserActivity.this).scanFile(
                                                            imageSaved.getAbsolutePath(), getMimeType(url));
                                                } finally {
                                                    cursor.close();
                                                }
                                            }

                                        }
                                    }

                                }

                                // Only the non-gif branch reaches this line. The gif branch
                                // returns earlier, so its cache copy stays.
                                file.delete();

                                if (succ) {
                                    emitter.onComplete();
                                } else {
                                    if (!emitter.isDisposed()) {
                                        try {
                                            emitter.onError(new Exception("fail"));
                                        } catch (Exception e) {
                                            LogUtils.e(e);
                                        }
                                    }
                                }
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy stop an unfinished save.
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.defaultToast(PhotoBrowserActivity.this, "图片保存失败");
                        // The URL is released on failure too, so the user can retry.
                        savingUrls.remove(url);
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.defaultToast(PhotoBrowserActivity.this, "已保存到相册");
                        savingUrls.remove(url);
                    }
                });
    }

    /**
     * Takes the text after the last dot. For example, ".../a.png" gives "png" and then
     * "image/png". With no dot, lastIndexOf is -1 and the whole string is looked up.
     */
    private String getMimeType(String uriString) {
        String mimeType = null;
        String extension = uriString.substring(uriString.lastIndexOf(".") + 1, uriString.length());
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType;
    }

    /**
     * Copies in 1 KB chunks. It returns false only when closing a stream fails. A missing source
     * or a read or write error throws IOException to the caller.
     */
    public static boolean copyFile(File src, File dest) throws IOException {
        boolean error = false;
        InputStream is = new FileInputStream(src);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            } finally {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = true;
                }
            }

        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
        }
        return !error;
    }

    /**
     * Returns null when the path is not an existing file or when deleting, creating or copying the
     * cache file fails. Otherwise it returns the copy in the cache directory.
     */
    public File copyToCache(String url) {
        File src = new File(url);
        if (src.isFile() && src.exists()) {
            // The same naming as saveResponseToCache maps a URL to one cache file. For
            // Integer.MIN_VALUE, Math.abs stays negative, so the name begins with "-".
            String name = "" + Math.abs(url.hashCode());
            if (url.endsWith(".gif")) {
                name += ".gif";
            }
            File gifPath = new File(getCacheDir(), name);
            if (gifPath.exists()) {
                if (!gifPath.delete()) {
                    return null;
                }
            }

            boolean fileCreated = false;
            try {
                fileCreated = gifPath.createNewFile();
            } catch (IOException e) {
            }

            if (!fileCreated) {
                return null;
            }

            boolean copyFileInCache = false;
            try {
                copyFileInCache = copyFile(src, gifPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return copyFileInCache ? gifPath : null;
        }

        return null;
    }

    /**
     * Streams the body in 2 KB chunks into a hash-named cache file. On a read error the partial
     * file is deleted but the File object is still returned. downloadAndSave checks exists(), so
     * that case counts as a failure.
     */
    private File saveResponseToCache(Response response, String url) {
        String baseUrl = "" + Math.abs(url.hashCode());
        String destFile = baseUrl;
        if (url.endsWith(".gif")) {
            destFile += ".gif";
        }

        FileOutputStream fos = null;
        InputStream in = null;

        byte[] buffer = new byte[2048];

        int len = 0;

        File gifFile = new File(getCacheDir(), destFile);
        // A previous file with the same name is deleted first. If the delete fails, the method
        // gives up and returns null.
        if (gifFile.exists()) {
            if (!gifFile.delete()) {
                return null;
            }
        }

        boolean fileCreated = false;
        try {
            fileCreated = gifFile.createNewFile();
        } catch (IOException e) {
        }

        if (!fileCreated) {
            return null;
        }

        // This check happens after the empty file has been created.
        if (response == null || response.body() == null) {
            return null;
        }

        try {
            in = response.body().byteStream();
            fos = new FileOutputStream(gifFile);

            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            // 下载失败，把空文件删除，下次可以重新下载
            gifFile.delete();
        } finally {
            //关闭IO流
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
            // The response is always closed here, whether or not the copy succeeded.
            response.close();
        }
        return gifFile;
    }

    @Override
    public void onPhotoClick() {
        // A single tap on a photo sends its pingback and then leaves the viewer by the same route
        // as the back key.
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_click", null);
        }
        onBackPressed();
    }

    @Override
    public void onPhotoDoubleClick() {
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_dclick", null);
        }
    }

    @Override
    public void onBackPressed() {
        // With the transition active, the exit is deferred. prepareTransition(true) sizes the view
        // and loads the image, and the activity closes when that load finishes.
        if (transitionAnimEnabled && com.iqiyi.acg.runtime.config.AcgConfig.TRANSITION_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            prepareTransition(true);
        } else {
            exitActivity(true);
        }
    }

    /**
     * With isAnim false the activity finishes at once. That path is used when another screen has
     * just been opened.
     */
    private void exitActivity(boolean isAnim) {
        if (isAnim) {
            Animation myAn = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            myAn.setDuration(300);
            myAn.setFillAfter(true);
            myAn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The activity finishes only after the 300 ms scale-out ends.
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootView.startAnimation(myAn);
        } else {
            finish();
        }
    }

    @Override
    public void onPhotoLongClick(final int position) {
        showSaveDialog(position);
    }

    @Override
    public void onSwitchNext(int next) {
    }

    @Override
    public void onPhotoLoaded() {
        // This is the other call shrinkTransitionImage needs, next to the enter-transition end.
        shrinkTransitionImage();
    }

    /**
     * synchronized together with the volatile counter keeps the count-then-shrink decision
     * consistent when the two callbacks race.
     */
    private synchronized void shrinkTransitionImage() {
        if (animationState < 0) {
            // 第一次回调只计数
            animationState++;
        } else {
            // 之后把过渡图缩到最小
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transitionImageView.getLayoutParams();
            // Once animationState reaches 0 it no longer changes, so every later call applies the
            // 1×1 size again. The view stays in the layout at that size and is not hidden.
            layoutParams.height = 1;
            layoutParams.width = 1;
            transitionImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Example for the exit, with a 1080 px screen, a 300×200 thumbnail and a 2000×1000 bean:
     * height = 1000·1080/2000 = 540 and width = 300·540/200 = 810. For a 1000×2000 bean the else
     * branch gives width 1080 and height 200·1080/300 = 720.
     */
    private void prepareTransition(final boolean haveBackAnim) {
        // 仅在 API 21 及以上使用
        boolean usePreAnim = transitionAnimEnabled && com.iqiyi.acg.runtime.config.AcgConfig.TRANSITION_ENABLED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (usePreAnim) {
            transitionImageView.setVisibility(View.VISIBLE);
            // Requires a non-null list and a current position inside it.
            final FeedContentsBean feedContentsBean = contentList.get(currentPosition);
            if (haveBackAnim) {
                transitionImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                int width, height;
                // width > height > 0 guarantees that the divisor width is not zero.
                if (feedContentsBean.height > 0 && feedContentsBean.width > feedContentsBean.height) {
                    //根据比例计算出当前处于屏幕中央的大图的实际高度
                    height = (int) (feedContentsBean.height * ScreenUtils.getScreenWidth() * 1.0f / feedContentsBean.width);
                    //再根据缩略图的宽高比和传入的目标图片的宽高计算出缩略图的宽度
                    width = (int) (transitionImageWidth * height * 1.0f / transitionImageHeight);
                } else {
                    width = ScreenUtils.getScreenWidth();
                    height = (int) (transitionImageHeight * width * 1.0f / transitionImageWidth);
                }

                FrameLayout.LayoutParams transitionLayoutParams = (FrameLayout.LayoutParams) transitionImageView.getLayoutParams();
                transitionLayoutParams.width = width;
                transitionLayoutParams.height = height;
                transitionImageView.setLayoutParams(transitionLayoutParams);
            }
            // The URI is set only when the view already has a controller.
            if (transitionImageView.getController() != null) {
                transitionImageView.setImageURI(Uri.parse(feedContentsBean.imageBigUrl));
            }
            if (haveBackAnim) {
                // After a 50 ms delay, the load that ends the activity starts. Only the exit path
                // is delayed.
                transitionImageView.postDelayed(() -> {
                    loadFinalImage(feedContentsBean);
                }, 50);
            } else {
                loadTransitionImage(feedContentsBean, false);
            }
        } else {
            transitionImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 返回时加载当前图片，加载结束后退出页面
     */
    private void loadFinalImage(final FeedContentsBean feedContentsBean) {
        loadTransitionImage(feedContentsBean, true);  //不管成功和不成功，加载结束后都退出
    }

    /**
     * 加载对应预览图位置的图片
     *
     * @param feedContentsBean
     * @param recoverSourceView 为 true 时图片加载结束（成功或失败）后退出页面
     */
    private void loadTransitionImage(final FeedContentsBean feedContentsBean, final boolean recoverSourceView) {
        // For a null bean or an empty big URL no load starts, so neither listener callback runs;
        // a requested exit is triggered directly here instead.
        if (feedContentsBean == null || TextUtils.isEmpty(feedContentsBean.imageBigUrl)) {
            if (recoverSourceView && !isFinishing()) {
                PhotoBrowserActivity.super.onBackPressed();
            }
            return;
        }
        // Reuses the old controller and builds the request from the bean's width, height and big
        // URL.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(PhotoImageUtils.buildImageRequest(feedContentsBean.width, feedContentsBean.height, feedContentsBean.imageBigUrl))
                .setOldController(transitionImageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        final int imageHeight = imageInfo.getHeight(); //实际图片的高度
                        final int imageWidth = imageInfo.getWidth(); //实际图片的宽度
                        // Resizes the view to the decoded image's height and width.
                        PhotoImageUtils.resizeView(transitionImageView, imageHeight, imageWidth);  //加载大图成功后也改变成新的宽高
                        if (recoverSourceView && !isFinishing()) {
                            // super.onBackPressed bypasses this class's override, so
                            // prepareTransition is not entered again. This is the real exit that
                            // plays the return transition. The isFinishing check prevents
                            // repeating it once finishing has begun.
                            PhotoBrowserActivity.super.onBackPressed();
                        }
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        if (recoverSourceView && !isFinishing()) {
                            PhotoBrowserActivity.super.onBackPressed();
                        }
                    }
                })
                .build();
        transitionImageView.setController(controller);
    }

    @Override
    public void onContentsLoaded(List<FeedContentsBean> data) {
        if (data != null && data.size() > 0 && adapter != null) {
            // A result shorter than the current list is ignored; the current list may already be
            // padded to totalCount. When no list came with the intent, the result is used as is.
            if (contentList != null && contentList.size() > data.size()) {
                return;
            }
            // An equal or longer result replaces the list, padded or not. For example, loaded data
            // of size 10 replaces a padded list of 10.
            this.contentList = data;
            adapter.setData(contentList);
            if (recyclerView != null) {
                if (currentPosition >= 0 && contentList != null && currentPosition < contentList.size()) {
                    // Returns to the page the user was on once the new data is set, if it is still
                    // in range.
                    recyclerView.scrollToPosition(currentPosition);
                }
            }
        }
    }

    @Override
    public void onCancelLikeSuccess(long id) {
        // Broadcasts a LikeEvent for this feed and the given id, then shows the bar as unliked.
        EventBus.getDefault().post(new MessageEvent(23, new LikeEvent(feedId, id)));
        bottomBar.setLikeState(false, id);
    }

    @Override
    public void onLikeSuccess(long id) {
        // The liked counterpart: broadcasts the LikeEvent and shows the bar as liked.
        EventBus.getDefault().post(new MessageEvent(22, new LikeEvent(feedId, id)));
        bottomBar.setLikeState(true, id);
    }

    @Override
    public void onFollowSuccess(String uid) {
        EventBus.getDefault().post(new MessageEvent(20, new FollowEvent(uid)));
        // Reports the follow behavior to the task component. Its callback decides whether the
        // follow toast appears.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this.getClass().getSimpleName(), "BEHAVIOR_FOLLOW_USER",
                (currentTaskType, currentBehavior, isCompleted, succeed) -> showFollowResult(currentTaskType, currentBehavior, isCompleted, succeed));
        bottomBar.setAttention(true, true);
    }

    private void showFollowResult(String currentTaskType, String currentBehavior, boolean isCompleted, boolean succeed) {
        // The toast appears only for the follow behavior when the task is neither completed nor
        // succeeded. Any other combination stays silent.
        if ("BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(currentBehavior) && !isCompleted && !succeed) {
            ToastUtils.defaultToast(this, R.string.community_feed_follow_success);
        }
    }

    @Override
    public void onFollowFailed(String error, Throwable throwable) {
        // Reverts the bar to not-followed. The toast text depends on whether a network connection
        // exists.
        bottomBar.setAttention(false, true);
        if (NetUtils.isNetworkConnected()) {
            ToastUtils.defaultToast(this, "服务异常，请稍后重试");
        } else {
            ToastUtils.defaultToast(this, "网络异常，请稍后重试");
        }
    }

    public PhotoBrowserPresenter createPresenter() {
        return new PhotoBrowserPresenter(this);
    }

    @Override
    public void onUserClick(@NonNull String user_id) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        // Opens personal_center with the user id, then finishes without animation.
        com.iqiyi.acg.runtime.ActivityRouter.open(this, "personal_center", bundle);
        exitActivity(false);
    }

    @Override
    public void onFollowClick(@NonNull String id) {
        // Without a presenter the tap does nothing. A user who is not logged in is sent to log in,
        // and no follow is sent.
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "feeddetail_follow", null);
            if (!((PhotoBrowserPresenter) mPresenter).isLogin()) {
                ((PhotoBrowserPresenter) mPresenter).toLogin();
                return;
            }
            ((PhotoBrowserPresenter) mPresenter).follow(id);
        }
    }

    @Override
    public void onFeedClick(@NonNull String id) {
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "pic_feeddetail", null);
        }
        openCommentDetail(id, false, false);
    }

    @Override
    public void onCommentClick(@NonNull String id, long voteId) {
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", "feeddetail_comment", null);
        }
        // A reply is opened automatically only when voteId is 0.
        openCommentDetail(id, true, voteId == 0);
    }

    @Override
    public void onLikeClick(@NonNull String id, @NonNull String uid, boolean hasExpressed, long voteId) {
        // The pingback name depends on the current state. The login gate comes before any state
        // change.
        if (mPresenter != null) {
            ((PhotoBrowserPresenter) mPresenter).sendBehaviorPingback(PingbackType.CLICK, "picviewer", "2300101", hasExpressed ? "feeddetail_unlike" : "feeddetail_like", null);
            if (!((PhotoBrowserPresenter) mPresenter).isLogin()) {
                ((PhotoBrowserPresenter) mPresenter).toLogin();
                return;
            }

            // The bar is updated before the request is sent. The success callbacks set it again
            // with the id they receive.
            updateLikeState(hasExpressed, voteId);
            if (hasExpressed) {
                ((PhotoBrowserPresenter) mPresenter).cancelLike(id, uid);
            } else {
                ((PhotoBrowserPresenter) mPresenter).like(id, uid);
                // Reports two like-related behaviors. The March callback ignores its response.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this.getClass().getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
                bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
                March.builder("ACG_TASK_COMPONENT")
                        .context(this)
                        .extra(bundle)
                        .build()
                        .execute(new com.iqiyi.acg.march.MarchCallback() {
                            @Override
                            public void onGetResponse(com.iqiyi.acg.march.bean.MarchResponse response) {
                            }
                        });
            }
        }
    }

    /**
     * Flips the like state and shifts the count by one. For example, (false, 7) shows liked with
     * 8, and (true, 7) shows unliked with 6.
     */
    private void updateLikeState(boolean hasExpressed, long voteId) {
        bottomBar.setLikeState(!hasExpressed, voteId + (hasExpressed ? -1 : 1));
    }
}
