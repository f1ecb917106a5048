/*
 * Shows a feed's pictures as a full-screen, portrait, horizontally paged viewer, using the picture
 * list, start index, total count and feed model taken from the intent. onCreate reads the extras
 * and pads the list with empty placeholder beans up to the total. It then wires a RecyclerView to
 * a PagerSnapHelper whose snap callback tracks currentPosition, updates the bottom bar's index and
 * sends pingbacks and an EventBus progress event. The presenter can return a fuller list through
 * showPhotos, which replaces the adapter data. Saving goes share dialog → downloadImg →
 * checkPermission → download, an Rx chain that fills a cache file, copies it to the public
 * Pictures folder and registers it with MediaStore; downloadList holds the URLs being saved.
 */
package com.iqiyi.acg.comicphotobrowser.singlegallery;

import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comicphotobrowser.IFacePhotoBrowser;
import com.iqiyi.acg.comicphotobrowser.R;
import com.iqiyi.acg.comicphotobrowser.adapter.PhotoBrowserAdapter;
import com.iqiyi.acg.comicphotobrowser.presenter.BasePhotoPresenter;
import com.iqiyi.acg.comicphotobrowser.presenter.PhotoPresenter;
import com.iqiyi.acg.componentmodel.event.Progress;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.community.CommunityPhotoBottomBar;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowseListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PhotoBrowserActivity extends AcgBaseCompatMvpActivity<BasePhotoPresenter>
        implements PhotoBrowseListener,IFacePhotoBrowser, CommunityPhotoBottomBar.BottomBarClickListener {

    private RecyclerView mRecycler;
    private PhotoBrowserAdapter mRecyclerAdapter;
    private PagerSnapHelper mSnapHelper;


    /**
     * Pictures the adapter shows. After initData the list may end in placeholder beans whose URLs
     * are all empty. showPhotos may swap in the presenter's list.
     */
    private List<FeedContentsBean> beanList;
    /**
     * Page the snap helper last settled on, starting at the intent's index. Share, save and the
     * page pingbacks all read it.
     */
    private int currentPosition;
    private String feedId;
    /**
     * Image URLs being saved right now. downloadImg adds a URL, and it is removed on success, on
     * failure or on permission denial, so a second tap on the same picture is ignored until then.
     * ConcurrentSkipListSet makes add, remove and contains thread-safe.
     */
    private final Set<String> downloadList = new ConcurrentSkipListSet<>();

    private CommunityPhotoBottomBar mCommunityPhotoBottomBar;

    /**
     * onResume sets startTime and onPause sets endTime. Their difference, in whole seconds, is the
     * stay time sent by sendCustomizedPingback.
     */
    private long startTime,endTime;

    /**
     * From the intent, default true. When false, the bottom bar stays hidden even if a feed model
     * is present.
     */
    private boolean isNeedDetail;

    /**
     * Passed on as IS_BACK_TO_DETAIL, and only when the comment page is opened with
     * scroll-to-comment.
     */
    private boolean mIsOriginFromFeedDetail;

    /**
     * Collects the subscriptions of the save chains so onDestroy can dispose any still running.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final OkHttpClient mClient = AcgApiFactory.getDefaultClient();

    private View mHeaderView;
    private View mBrowserRootView;
    /**
     * The intent's start index, kept apart from currentPosition, so the delayed first scroll in
     * onCreate always targets the page the viewer was opened on.
     */
    private int initPosition;
    /**
     * Expected number of pictures from the intent. If it is zero, initData falls back to the size
     * of the delivered list.
     */
    int totalCount;
    /**
     * Size of the intent's list before padding. Comparing it with totalCount decides whether the
     * presenter must fetch the rest.
     */
    int initSize=0;
    private FeedModel mFeedModel;
    /**
     * From the intent. Sent as the first value of the Progress event on every page change.
     */
    private boolean mEnableTransAnim;

    private static final String TAG = PhotoBrowserActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBrowserRootView = View.inflate(this,R.layout.comic_photo_browser_activity,null);
        setContentView(mBrowserRootView);

        ScreenUtils.StatusBarBuilder refreshBuilder = new ScreenUtils.StatusBarBuilder(this);
        //设置全屏
        refreshBuilder.setFullScreen(true);
        //设置状态栏颜色
        refreshBuilder.setStatusBarColor(0);
        //设置状态栏字体颜色模式
        refreshBuilder.setLightMode(0);
        refreshBuilder.apply2();

        // initData must run before the snap helper and adapter are set up, because both, and
        // setImageIndex below, read beanList and currentPosition.
        initData();
        initHeaderView();
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManagerWorkaround(this, RecyclerView.HORIZONTAL, false));
        // The snap-target lookup doubles as the page-change hook. super picks the page, and this
        // override records it, updates the index and sends the pingbacks. With no list it always
        // snaps to 0.
        mSnapHelper = new PagerSnapHelper(){
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                if (beanList == null){
                    return 0;
                }
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

                // 停留在首页或越过末页时不更新位置
                if(currentPosition == 0 && currentPosition == position){
                    return position;
                }
                if(currentPosition + 1 == position && position == beanList.size()){
                    return position;
                }
                currentPosition = position;
                // The bar shows a 1-based index. For example, currentPosition 2 in a list of 5
                // shows 3 of 5.
                setImageIndex(currentPosition+1,beanList.size());

                PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
                builder.setContext(PhotoBrowserActivity.this);
                builder.setRpage(getOriginRpage());
                builder.setSourceRpage(getOriginRpage());
                builder.setRseat("0");
                builder.setPosition(currentPosition);
                builder.setFeedId(feedId);
                builder.sendWithType("36");

                // Posts a ValueHolder with code 16 that carries mEnableTransAnim and the new page
                // index.
                EventBus.getDefault().post(new ValueHolder(16,
                        new Progress(mEnableTransAnim?true:false,currentPosition)));
                boolean isGif = false;
                // Bounds check, since the snap result can fall outside the list.
                if (position >= 0 && position < beanList.size()) {
                    FeedContentsBean contentsBean = beanList.get(position);
                    isGif = contentsBean.isGif();
                }

                // GIF pages get an extra behavior pingback on top of the page pingback.
                if (isGif && mPresenter != null){
                    mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, "picviewer", "2300101", "gif_view", null);
                }
                return position;
            }
        };
        mSnapHelper.attachToRecyclerView(mRecycler);
        mRecyclerAdapter = new PhotoBrowserAdapter();
        // The adapter gets the start index before its data arrives.
        mRecyclerAdapter.setInitPosition(currentPosition);
        mRecyclerAdapter.setPhotoListener(this);
        mRecycler.setAdapter(mRecyclerAdapter);
        mCommunityPhotoBottomBar = findViewById(R.id.community_user_bottom_bar);
        mCommunityPhotoBottomBar.setBottomBarClickListener(this);
        // With no list from the intent, the total shown is 1.
        setImageIndex(currentPosition+1,beanList!=null?beanList.size():1);
        mRecyclerAdapter.setData(beanList);
        // The first scroll is deferred 10 ms, so it runs after onCreate returns and the adapter
        // already holds the data.
        MainThreadHandler.getInstance().postDelayed(() -> mRecycler.scrollToPosition(initPosition),10);
        // Plays the opening zoom on the root view; initLookDetailView then decides whether the
        // bottom bar shows.
        initAnim();
        initLookDetailView();

        sendShowPingback();
    }

    /**
     * Reads every intent extra. beanList may come back null when the list extra is absent.
     */
    private void initData() {
        mFeedModel = (FeedModel)getIntent().getSerializableExtra("COMIC_PHOTO_CONTENT_FEED_MODEL");
        beanList = getIntent().getParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST");
        totalCount = getIntent().getIntExtra("CONTENT_TOTAL",0);
        currentPosition = getIntent().getIntExtra("COMIC_PHOTO_CONTENT_POSITION",0);
        initPosition = currentPosition;
        feedId = getIntent().getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID");
        isNeedDetail = getIntent().getBooleanExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL",true);
        mIsOriginFromFeedDetail = getIntent().getBooleanExtra("KEY_IS_ORIGIN_FROM_DETAIL", false);
        mEnableTransAnim = getIntent().getBooleanExtra("KEY_TRANSITION_ANIM_ENABLE", false);
        initSize = beanList==null?0:beanList.size();
        // Padding example: if 3 pictures arrive and totalCount is 9, six placeholder beans with
        // all URLs empty are appended. The pager then has 9 pages, and the index shows 9 as the
        // total from the start.
        if (beanList != null && beanList.size()<totalCount){
            for (int i = 0;i < totalCount - initSize; i++){
                FeedContentsBean bean = new FeedContentsBean();
                bean.imageSmallUrl = "";
                bean.imageMiddleUrl = "";
                bean.imageBigUrl = "";
                bean.imageUrl = "";
                beanList.add(bean);
            }
        }
        // Requests the feed's pictures from the presenter when no list came or fewer came than
        // totalCount. The reply arrives in showPhotos.
        if(mPresenter != null && beanList == null || initSize < totalCount) {
            mPresenter.requestPhotos(feedId);
        }

        // No total given: the delivered list defines it.
        if (totalCount == 0 && beanList != null){
            totalCount = beanList.size();
        }
    }

    /**
     * Makes the header exactly as tall as the status bar, so content in the full-screen layout
     * begins below it.
     */
    private void initHeaderView(){
        mHeaderView = findViewById(R.id.comic_photo_browser_header);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(this);
        mHeaderView.setLayoutParams(params);
    }

    /**
     * The bottom bar shows only when isNeedDetail is set and a feed model exists. It receives that
     * model for its like, comment and share controls.
     */
    private void initLookDetailView(){
        if(isNeedDetail){
            if (mFeedModel == null){
                mCommunityPhotoBottomBar.setVisibility(View.GONE);
            }else{
                mCommunityPhotoBottomBar.setVisibility(View.VISIBLE);
                mCommunityPhotoBottomBar.setData(mFeedModel);
            }
        }else{
            mCommunityPhotoBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the whole root view from 0 to full size about its centre over 300 ms. fillAfter keeps
     * the final size once it ends.
     */
    private void initAnim(){
        ScaleAnimation mTranslateAnimation = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF , 0.5f,Animation.RELATIVE_TO_SELF ,
                0.5f);
        mTranslateAnimation.setDuration(300);
        mTranslateAnimation.setFillAfter(true);
        mBrowserRootView.startAnimation(mTranslateAnimation);
    }

    /**
     * Shared exit path. With isAnim and a recycler, it shrinks the recycler to its centre over 300
     * ms and calls finish when the animation ends. Otherwise it finishes at once. Back uses the
     * animated form, and leaving for the feed detail page uses the plain one.
     */
    private void finishWithAnim(boolean isAnim){
        if (isAnim && mRecycler != null){
            ScaleAnimation mTranslateAnimation = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF , 0.5f,Animation.RELATIVE_TO_SELF ,0.5f);
            mTranslateAnimation.setDuration(300);
            mTranslateAnimation.setFillAfter(true);
            mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRecycler.startAnimation(mTranslateAnimation);
        }else{
            finish();
        }
    }

    /**
     * Page-show pingback sent once from onCreate. It uses the same type as the snap hook, but with
     * position 0 rather than the current page.
     */
    public void sendShowPingback() {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage(getOriginRpage());
        builder.setSourceRpage(getOriginRpage());
        builder.setRseat("0");
        builder.setPosition(0);
        builder.setFeedId(feedId);
        builder.sendWithType("36");
    }

    /**
     * Click pingback for the given rseat and feed. Unlike the page pingbacks, it sets no context.
     */
    private void clickPingBack(String rseat,String feedID){
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage(getOriginRpage());
        builder.setSourceRpage(getOriginRpage());
        builder.setRseat(rseat);
        builder.setFeedId(feedID);
        builder.sendWithType("20");
    }

    /**
     * A single tap sends its behavior pingback, then closes through onBackPressed, so the exit is
     * animated.
     */
    @Override
    public void onQuit() {
        if (mPresenter != null){
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_click", null);
        }
        onBackPressed();
    }

    @Override
    public void onDoubleClick() {
        if (mPresenter != null){
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_dclick", null);
        }
    }

    @Override
    public void onDisableDownload(int position) {

    }

    /**
     * A long press opens the share dialog, which also holds the save-to-album item.
     */
    @Override
    public void onLongClick(int position) {
        onShareClick();
    }

    /**
     * Dragging down from the top closes the viewer the same way back does.
     */
    public void onDragDownFromTop() {
        onBackPressed();
    }

    /**
     * Expects a 1-based current index and the total page count.
     */
    public void setImageIndex(int current,int total) {
        mCommunityPhotoBottomBar.setImageIndex(current,total);
    }

    @Override
    public void onLoadEnd() {

    }

    /**
     * Takes the presenter's list only if it is non-empty and not shorter than the current list.
     * For example, with the list padded to 9, a reply of 9 replaces the placeholders, while a
     * reply of 5 is ignored and the placeholders stay.
     */
    @Override
    public void showPhotos(String feedId, List<FeedContentsBean> contentsBeans) {
        if (contentsBeans != null && contentsBeans.size() > 0 && mRecyclerAdapter != null) {
            if (beanList != null && beanList.size() > contentsBeans.size()) {
                return;
            }
            beanList = contentsBeans;
            mRecyclerAdapter.setData(contentsBeans);
            // After the data swap, scrolls back to currentPosition so the visible page stays the
            // same, if that index exists in the new list.
            if (mRecycler != null && currentPosition >= 0 && beanList != null && currentPosition < beanList.size()) {
                mRecycler.scrollToPosition(currentPosition);
            }
        }
    }

    /**
     * Opens the feed detail page scrolled to comments, with auto reply on when the feed has no
     * comments yet. toFeedDetailPage then finishes this viewer without animation.
     */
    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentNum) {
        clickPingBack("comment", feedId);
        toFeedDetailPage(feedId, true, commentNum == 0);
    }

    @Override
    public void onFollowSuccess(String userId) {

    }

    @Override
    public void onFollowFailed(String userId, Throwable t) {

    }

    @Override
    public void onGetConsecutiveFeedsSuccess(List<FeedModel> feedModels, boolean hasMore) {

    }

    @Override
    public void onGetConsecutiveFeedsFailed(Throwable t) {

    }

    public void onUserClick(@NonNull String userId) {

    }

    /**
     * Order matters. The behavior pingback is sent even for guests. Then login is enforced, then
     * the prohibited check shows a toast and stops. Only after both does the click pingback and
     * the like or unlike request go out.
     */
    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String feedUserId, boolean isUnlike) {
        if (mPresenter == null) {
            return;
        }
        mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", isUnlike ? "feeddetail_unlike" : "feeddetail_like", null);
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_like_feed);
            return;
        }
        clickPingBack(isUnlike ? "unlike" : "like", feedId);
        if (isUnlike) {
            mPresenter.disLikeFeed(feedId, feedUserId);
        } else {
            mPresenter.likeFeed(feedId, feedUserId);

            // 推动任务进度
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this, PhotoBrowserActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            // The same like is also reported to the task component through March with a behavior
            // key. The response is ignored.
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
            March.getRequestBuilder("ACG_TASK_COMPONENT")
                    .setContext(this)
                    .setParams(bundle)
                    .build()
                    .execute(response -> {
                    });
        }
    }

    /* 下载并保存图片到sd卡 */
    private void download(String imageUrl){
        Observable.create(emitter -> {
            boolean isSuccess = true;
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("file:///")) {
                AcgLog2.verbose(TAG, "download file: " + imageUrl);
                String originalPath = imageUrl.replaceFirst("file:///", "");
                AcgLog2.verbose(TAG, "download original file: " + originalPath);
                File copyFile = copyFile(originalPath);
                if (null == copyFile || !copyFile.exists()) {
                    AcgLog2.warn(TAG, "download file failed");
                    isSuccess = false;
                } else {
                    AcgLog2.verbose(TAG, "download file succeed: " + copyFile.getAbsolutePath());
                    if (!emitter.isDisposed()) {
                        try {
                            emitter.onNext(copyFile);
                        } catch (Exception e) {
                            AcgLog2.logThrowable(e);
                        }
                    }

                }

            } else {
                // The request is tagged with its own URL.
                Request request = new Request.Builder().url(imageUrl).tag(imageUrl).build();
                Response response = mClient.newCall(request).execute();
                if (null != response && response.isSuccessful()) {
                    File photoFile = writeToFile(response, imageUrl);
                    // Closes the response once the body is written to the cache file.
                    response.close();
                    if (photoFile == null || !photoFile.exists()) {
                        isSuccess = false;
                    } else {
                        if (!emitter.isDisposed()) {
                            try {
                                emitter.onNext(photoFile);
                            } catch (Exception e) {
                                AcgLog2.logThrowable(e);
                            }
                        }
                    }
                } else {
                    if (null != response) {
                        response.close();
                    }
                    isSuccess = false;
                }
            }
            // onNext has already run on the success path, so only the terminal signal is chosen
            // here.
            if (isSuccess) {
                emitter.onComplete();
            } else {
                if (!emitter.isDisposed()) {
                    try {
                        emitter.onError(new Exception("fail"));
                    } catch (Exception e) {
                        AcgLog2.logThrowable(e);
                    }
                }
            }
        }).flatMap(o -> Observable.create(emitter -> {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state) || PhotoBrowserActivity.this.getExternalFilesDir(null) ==
                    null) {
                emitter.onError(new Exception("sd card error"));
                return;
            }
            File cacheFile = (File) o;
            // The target is the public Pictures folder, with "PicBox" prefixed to the cache name.
            // For example, cache file 12345.gif becomes Pictures/PicBox12345.gif.
            File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "PicBox" + cacheFile.getName());
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            AcgLog2.verbose("PhotoBrowser", "save gif file to " + saveFile.getAbsolutePath());
            boolean isCopySuccess = PhotoBrowserActivity.copy(cacheFile, saveFile);
            if (isCopySuccess) {
                long dateTaken = System.currentTimeMillis();
                // Gallery row. Times are stored in seconds (milliseconds / 1000). The MIME type is
                // image/gif when the cache name ends in .gif, and image/jpeg otherwise, so
                // copyFile's extension-less names count as JPEG.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, saveFile.getName());
                values.put(MediaStore.Images.Media.DATA, saveFile.getAbsolutePath());
                values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
                values.put(MediaStore.Images.Media.DATE_MODIFIED, dateTaken / 1000);
                values.put(MediaStore.Images.Media.SIZE, saveFile.length());
                String mimetype = "image/jpeg";
                if (cacheFile.getAbsolutePath().endsWith(".gif")) {
                    mimetype = "image/gif";
                }
                values.put(MediaStore.Images.Media.MIME_TYPE, mimetype);

                // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
                // If the file cannot be decoded, BitmapFactory leaves both at -1.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(saveFile.getAbsolutePath(), opts);
                values.put(MediaStore.Images.Media.WIDTH, opts.outWidth);
                values.put(MediaStore.Images.Media.HEIGHT, opts.outHeight);

                getApplicationContext().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // GIFs are handed to MediaScannerConnection with the gif MIME type, and other
                // images go to BitmapFileSaver.notifyGallery. Both then complete.
                if (cacheFile.getAbsolutePath().endsWith(".gif")) {
                    MediaScannerConnection.scanFile(PhotoBrowserActivity.this, new String[]{saveFile.getAbsolutePath
                            ()}, new
                            String[]{"image/gif"}, null);
                    emitter.onComplete();
                } else {
                    BitmapFileSaver.notifyGallery(PhotoBrowserActivity.this, saveFile);
                    emitter.onComplete();
                }
            } else {
                emitter.onError(new Exception("file copy error"));
            }
        })).compose(RxUtils.applySchedulers()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showToast(PhotoBrowserActivity.this, "图片保存失败");
                PhotoBrowserActivity.this.downloadList.remove(imageUrl);
            }

            @Override
            public void onComplete() {
                ToastHelper.showToast(PhotoBrowserActivity.this, "已保存到相册");
                PhotoBrowserActivity.this.downloadList.remove(imageUrl);
            }
        });
    }

    /**
     * Streams srcFile into destFile in 1 KB chunks. Failures to open, read or write propagate as
     * IOException. Only an exception while closing a stream turns the result false.
     */
    public static boolean copy(File srcFile, File destFile) throws IOException {
        boolean result = false;
        InputStream in = new FileInputStream(srcFile);
        try {
            result = true;
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    result = false;
                    e.printStackTrace();
                }
            }
        } finally {
            try {
                in.close();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Copies a local file into the cache dir, naming it after the absolute hash of the path, plus
     * .gif only for GIF paths. An older file with that name is deleted first. It returns null if
     * the source is not a file, or if the delete, the create or the copy fails.
     */
    public File copyFile(String src) {
        File source = new File(src);
        if (!source.isFile() || !source.exists()) {
            return null;
        }
        String fileName = "" + Math.abs(src.hashCode());
        if (src.endsWith(".gif")) {
            fileName += ".gif";
        }
        File cacheFile = new File(getCacheDir(), fileName);
        if (cacheFile.exists()) {
            boolean delete = cacheFile.delete();
            if (!delete) {
                return null;
            }
        }
        boolean isCreateCacheSuccess = false;//是否创建缓存文件成功
        try {
            isCreateCacheSuccess = cacheFile.createNewFile();
        } catch (IOException e) {
        }
        if (!isCreateCacheSuccess) {
            return null;
        }
        boolean isCopySuccess = false;
        try {
            isCopySuccess = PhotoBrowserActivity.copy(source, cacheFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCopySuccess ? cacheFile : null;
    }

    /**
     * Writes an HTTP body into the cache dir, named after the absolute hash of the URL plus its
     * extension. For example, a URL ending in b.png gets .png. A URL with no dot makes lastIndexOf
     * return -1, substring throws, and .jpg is used.
     */
    private File writeToFile(Response response, String imageUrl) {
        File file = new File(Environment.getExternalStorageDirectory(), "picbox");
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        String fileName = "" + Math.abs(imageUrl.hashCode());
        if (imageUrl.endsWith(".gif")) {
            fileName += ".gif";
        } else {
            try {
                fileName += imageUrl.substring(imageUrl.lastIndexOf("."));
            } catch (Exception e) {
                fileName += ".jpg";
            }
        }
        InputStream input = null;
        FileOutputStream fileOutputStream = null;
        byte[] buffer = new byte[2048];
        // As in copyFile, a stale file with the same name must be deleted before createNewFile, or
        // the method returns null.
        File cacheFile = new File(getCacheDir(), fileName);
        if (cacheFile.exists()) {
            boolean delete = cacheFile.delete();
            if (!delete) {
                return null;
            }
        }
        boolean isCreateCacheSuccess = false;//是否创建缓存文件成功
        try {
            isCreateCacheSuccess = cacheFile.createNewFile();
        } catch (IOException e) {
        }
        if (!isCreateCacheSuccess) {
            return null;
        }
        if (null == response || null == response.body()) {
            return null;
        }
        // Copies the body in 2 KB chunks. An exception deletes the partial file. The finally block
        // flushes and closes the output, then closes the input and the response on every path.
        try {
            input = response.body().byteStream();
            fileOutputStream = new FileOutputStream(cacheFile);
            int read;
            while ((read = input.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            return cacheFile;
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            cacheFile.delete();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            response.close();
        }
        return cacheFile;
    }

    /**
     * Downloads at once when picture permission is held. Otherwise it asks first and downloads on
     * grant. On denial it removes the URL from downloadList so a later tap can retry, and a toast
     * points to the app's permission settings.
     */
    private void checkPermission(String imageUrl){
        if (AcgPermission.hasPicturePermission(this)){
            download(imageUrl);
        }else{
            PermissionRequest2 request = AcgPermission.with(this);
            request.requestPicture();
            request.request(new PermissionCallback() {
                @Override
                public void onGranted() {
                    download(imageUrl);
                }

                @Override
                public void onDenied(@NonNull List<String> deniedList) {
                    downloadList.remove(imageUrl);
                    ToastHelper.showToast(PhotoBrowserActivity.this, "请到设置-应用-权限中开启存储权限");
                }
            });
        }
    }

    /**
     * Saves only the current page, and only when its holder is the adapter's ItemViewHolder with
     * imageLoaded set. Other pages, and pictures not yet loaded, are skipped silently. The URL
     * goes into downloadList before the permission prompt, so repeat taps while it is open do
     * nothing.
     */
    private void downloadImg(int index){
        if(index == currentPosition && mRecycler != null
                && mRecycler.findViewHolderForLayoutPosition(index) instanceof PhotoBrowserAdapter.ItemViewHolder
                && ((PhotoBrowserAdapter.ItemViewHolder)mRecycler.findViewHolderForLayoutPosition(index)).imageLoaded){
            if (mPresenter != null){
                mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_save", null);
            }
            if (NetUtils.isNetworkAvailable(this)) {
                String imageUrl = beanList.get(index).imageUrl;
                if(TextUtils.isEmpty(imageUrl) || downloadList.contains(imageUrl)) {
                    return;
                }
                downloadList.add(imageUrl);
                checkPermission(imageUrl);
            }else{
                ToastHelper.showToast(this, "网络未连接");
            }
        }
    }

    /**
     * Posts code 23 with this feed's id and the new count. Like success below posts code 22 the
     * same way.
     */
    @Override
    public void onDisLikeSuccess(String userId, long count) {
        EventBus.getDefault().post(
                new ValueHolder(23,
                        new DurationItem(feedId,count)));
    }

    @Override
    public void onDisLikeFailed(Throwable e) {

    }

    @Override
    public void onLikeSuccess(String userId, long count) {
        EventBus.getDefault().post(
                new ValueHolder(22,
                        new DurationItem(feedId,count)));
    }

    @Override
    public void onLikeFailed(Throwable e) {

    }

    /**
     * Needs a valid current page. The shared image is the current picture's imageUrl, and the
     * bean's other fields are left empty.
     */
    @Override
    public void onShareClick() {
        if (CollectionUtils.isEmpty(beanList) || currentPosition < 0 || currentPosition >= beanList.size()) {
            return;
        }
        CommonShareBean commonShareBean = new CommonShareBean(new CommonShareBean.FeedImageBean("", "", "", "",
                beanList.get(currentPosition).imageUrl),
                new CommonShareBean.OnShareResultListener() {
                    @Override
                    public void onShareSuccess(@NonNull String platform) {
                        //分享成功触发任务中心进度
                        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                                PhotoBrowserActivity.this,
                                PhotoBrowserActivity.this.getClass().getSimpleName(),
                                "BEHAVIOR_SHARE",
                                null);
                        // A successful share reports task progress twice: once through the router
                        // and once through March with a channel code.
                        March.newRequest("ACG_TASK_COMPONENT", PhotoBrowserActivity.this, "complete_task")
                                .extra("channel_code", "CM_kjz3a")
                                .build()
                                .execute();
                    }

                    @Override
                    public void onShareCancel(String platform) {

                    }

                    @Override
                    public void onShareFailed(String error) {

                    }
                },
                new CommonShareBean.OnShareItemClickListenerV3() {
                    @Override
                    public void onSharePlatformClick(String platform) {
                        clickPingBack(ShareParamsFactory.getShareActionName(platform), feedId);
                    }

                    @Override
                    public void onImageCacheClicked() {
                        // The dialog's save item reuses downloadImg, so its current-page and
                        // loaded-image checks apply.
                        downloadImg(currentPosition);
                    }

                    @Override
                    public void onDeleteClick() {

                    }

                    @Override
                    public void onReportClick() {

                    }
                }
        );
        // The default title and the platform list depend on mFeedModel.showSharePlatforms(), which
        // counts as false when there is no feed model.
        March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", commonShareBean)
                .extra("EXTRA_SHOW_DEFAULT_TITLE", mFeedModel != null && mFeedModel.showSharePlatforms())
                .extra("EXTRA_SHARE_ITEM_LIST", (Serializable) ShareParamsFactory.getFullShareChannels(false, false, false,
                        false, mFeedModel != null && mFeedModel.showSharePlatforms(), true))
                .build()
                .execute();
    }

    @Override
    public PhotoPresenter getPresenter() {
        // The base activity calls this to create the presenter; mPresenter is checked for null
        // before every use here.
        return new PhotoPresenter(this);
    }

    @Override
    public String getOriginRpage() {
        // The rpage used by every pingback here, and the key released in onDestroy.
        return "picture_detail";
    }

    /**
     * Opens the feed detail page with the given scroll and reply flags, then closes this viewer
     * without animation.
     */
    public void toFeedDetailPage(String feedId, boolean isScrollToComment, boolean isAutoReply) {
        March.newRequest("COMIC_COMMENT_DETAIL", this, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", feedId)
                .extra("FEED_SCROLL_COMMENT", isScrollToComment)
                .extra("AUTO_REPLY", isAutoReply)
                .extra("IS_BACK_TO_DETAIL", isScrollToComment && mIsOriginFromFeedDetail)
                .build()
                .execute();
        finishWithAnim(false);
    }

    @Override
    public void onBackPressed() {
        // Every close through back, tap or drag-down uses the animated exit.
        finishWithAnim(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the stay timer and sends the page behavior pingback on each return to the viewer.
        startTime = System.currentTimeMillis();
        if (mPresenter != null){
            mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, "picviewer", "", "", null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        // Reports the stay in whole seconds with integer division, so a 4.9 s visit is sent as
        // "4".
        sendCustomizedPingback(String.valueOf((endTime-startTime)/1000));
    }

    public void sendCustomizedPingback(String time) {
        if (mPresenter == null) {
            return;
        }
        // Custom stay-time pingback. The mtm field carries the seconds computed in onPause.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "picviewer");
        params.put("block", "");
        params.put("rseat", "");
        params.put("zdy", "communitytm");
        params.put("mtm",time);
        mPresenter.sendCustomizedPingback(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any save chain still running, clears pending URLs and releases the pingback
        // state kept for this rpage.
        mCompositeDisposable.dispose();
        downloadList.clear();
        PingbackManager2.getInstance().release(getOriginRpage());

    }
}
