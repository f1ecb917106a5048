/*
 * Shows a full-screen, portrait-only image viewer in which each ViewPager page is a
 * ConsecutivePhotoFragment holding one feed's pictures. It starts with the feed passed in the
 * intent and appends later feeds as the presenter delivers them. initData reads the intent and
 * makes the first consecutive-feed request. onGetConsecutiveFeedsSuccess stores accepted feeds in
 * mFeedModelDataMap by feed id and appends their fragments, and onPageSelected requests another
 * batch on reaching the last page while isFeedsEnd is false. Saving an image runs
 * showDownloadFragment, then checkPermission, then download, with downloadList marking URLs whose
 * save is in progress. Bottom-bar actions go through the presenter, whose results return through
 * the on…Success and on…Failed callbacks.
 */
package com.iqiyi.acg.comicphotobrowser.consecutive;

import android.content.pm.ActivityInfo;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.BottomMenuDialog;
import com.iqiyi.acg.comicphotobrowser.IFacePhotoBrowser;
import com.iqiyi.acg.comicphotobrowser.R;
import com.iqiyi.acg.comicphotobrowser.adapter.ConsecutiveFragmentStatePagerAdapter;
import com.iqiyi.acg.comicphotobrowser.presenter.BasePhotoPresenter;
import com.iqiyi.acg.comicphotobrowser.presenter.ConsecutivePhotoPresenter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.DurationItem;
import com.iqiyi.commonwidget.community.CommunityUserBottomBar;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.photoview.listener.PhotoBrowseListener;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
 * 图片浏览Activity
 */
public class ConsecutivePhotoBrowserActivity extends AcgBaseCompatMvpActivity<BasePhotoPresenter> implements PhotoBrowseListener, View.OnClickListener,
        IFacePhotoBrowser, CommunityUserBottomBar.ClickListener, ConsecutivePhotoFragment.ConsecutivePhotoListener, ViewPager.OnPageChangeListener,
        BounceBackMultiTouchViewPager.OnBounceBackListener {

    private final static String TAG = ConsecutivePhotoBrowserActivity.class.getSimpleName();

    /**
     * URLs whose save is in progress. In showDownloadFragment, add() returns false for a URL
     * already present, so a second request for the same image is dropped. Each URL is removed
     * again on permission denial, on save error or on completion, so the user can retry.
     */
    private final Set<String> downloadList = new ConcurrentSkipListSet<>();
    /**
     * Holds the subscription of every save started by download. It is disposed in onDestroy so
     * that pending saves stop emitting.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * HTTP client used for the blocking downloads of remote images inside download.
     */
    private final OkHttpClient mClient = AcgApiFactory.getDefaultClient();

    /**
     * Set in onResume and read in onPause. The difference is the visible time reported by the two
     * pingbacks.
     */
    private long startTime;
    private long endTime;

    /**
     * Inflated by hand so the enter and exit scale animations can run on the whole tree. It also
     * hosts the new-user guide view.
     */
    private ViewGroup mBrowserRootView;
    private ImageView iv_action;
    /**
     * One page per feed, not per image. Images within a feed are paged inside each
     * ConsecutivePhotoFragment.
     */
    private BounceBackMultiTouchViewPager mFragmentViewPager;
    private CommunityUserBottomBar mCommunityUserBottomBar;

    private View mHeaderView;
    private View mNewGuide;
    private TextView currentPageText;
    private TextView totalPageText;
    private ImageView previewBack;

    private ConsecutiveFragmentStatePagerAdapter mPagerAdapter;
    /**
     * Index of the selected feed page, not of the image inside it. It starts at 0, is updated only
     * in onPageSelected, and is used to fetch the current fragment from mPagerAdapter.
     */
    private int currentPagePosition;

    // 用来保存从Feed请求来的content列表信息 - (feedId, FeedModel)
    private LinkedHashMap<Long, FeedModel> mFeedModelDataMap;

    // 初次请求content的Feed的id，用来决定以后加载下一页Feed的标识
    private long initFeedId;
    // 初次请求content的index
    private int initImgPosition;
    // 标识是否已经到底
    private volatile boolean isFeedsEnd = true;
    // 标识是否需要User detail
    private boolean isNeedDetail;

    // 页面类型，请求连续Feed时使用
    private String requestType;
    // 请求连续Feed时附带的请求id
    private String extraRequestId;

    /**
     * The order matters. initData must run first because it fills mFeedModelDataMap and
     * initFeedId, which the first fragment and the bottom bar are built from.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBrowserRootView = (ViewGroup) View.inflate(this, R.layout.comic_consecutive_photo_browser, null);
        setContentView(mBrowserRootView);
        // Lays the content under a transparent status bar (colour 0). initHeaderView then pads the
        // top by the status bar height.
        ScreenUtils.StatusBarBuilder statusBarBuilder = new ScreenUtils.StatusBarBuilder(this);
        statusBarBuilder.setFullScreen(true);
        statusBarBuilder.setLightMode(0);
        statusBarBuilder.setStatusBarColor(0);
        statusBarBuilder.apply2();

        initData();
        initHeaderView();
        currentPageText = (TextView) findViewById(R.id.current_index);
        totalPageText = (TextView) findViewById(R.id.total_page);
        iv_action = (ImageView) findViewById(R.id.more);
        mFragmentViewPager = (BounceBackMultiTouchViewPager) findViewById(R.id.fragment_viewpager);
        mPagerAdapter = new ConsecutiveFragmentStatePagerAdapter(getSupportFragmentManager());

        mFragmentViewPager.addOnPageChangeListener(this);
        mFragmentViewPager.setOnBounceBackListener(this);

        // The pager starts with a single fragment for the initial feed, opened at initImgPosition.
        // Later feeds are appended by onGetConsecutiveFeedsSuccess.
        // generateConsecutivePhotoFragment returns null when the model is missing or its feedId is
        // 0.
        List<ConsecutivePhotoFragment> fragments = new ArrayList<>();

        // 获取当前FeedId对应的FeedModel，添加到页面数据源中
        FeedModel feedModel = mFeedModelDataMap.get(initFeedId);
        ConsecutivePhotoFragment photoFragment = generateConsecutivePhotoFragment(feedModel, initImgPosition);
        fragments.add(photoFragment);

        // Passes true for this initial list, while appended batches in
        // onGetConsecutiveFeedsSuccess pass false.
        mPagerAdapter.setFragments(fragments, true);

        // Keeps two feed pages on each side of the current one alive, so neighbouring feeds are
        // built before the user swipes to them.
        mFragmentViewPager.setOffscreenPageLimit(2);
        mFragmentViewPager.setAdapter(mPagerAdapter);
        // Applies the cube transition between feed pages, with reverse drawing order enabled.
        mFragmentViewPager.setPageTransformer(true, new CubeOutPageTransformer());
        mCommunityUserBottomBar = (CommunityUserBottomBar) findViewById(R.id.community_user_bottom_bar);
        mCommunityUserBottomBar.setBottomBarClickListener(this);

        // currentPagePosition is 0 here, so this selects the initial feed's page.
        switchToPage(currentPagePosition);

        iv_action.setOnClickListener(this);
        initAnim();

        // Shows or hides the user bottom bar for the initial feed, depending on the intent's
        // detail flag.
        updateLookDetailView(isNeedDetail, mFeedModelDataMap.get(initFeedId));

        previewBack = (ImageView) findViewById(R.id.preview_back);
        // The back arrow records its own pingback before taking the same animated exit as the
        // system back key.
        previewBack.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_back", null);
            }
            onBackPressed();
        });

        // Fills the title after a 100 ms delay on the main thread, not right after setAdapter.
        // getCurPos is zero-based, hence the +1; for example, image index 0 of 5 shows "1" and
        // "/5".
        Observable.just(true).delay(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        setTitle(photoFragment.getCurPos() + 1, photoFragment.getTotalCount());
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns a new ConsecutivePhotoPresenter bound to this activity each time it is called.
     */
    @Override
    public ConsecutivePhotoPresenter getPresenter() {
        return new ConsecutivePhotoPresenter(this);
    }

    /**
     * Restarts the visible-time clock on each resume and sends the page-view pingback for the
     * viewer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, "picviewer", "", "", null);
        }
    }

    /**
     * Reports the time since the last onResume in two forms. The customized pingback gets whole
     * seconds through integer division, so 4999 ms becomes "4". The timing pingback gets the raw
     * milliseconds together with the initial feed id.
     */
    @Override
    protected void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        sendCustomizedPingback(String.valueOf(duration/1000));
        if (mPresenter != null) {
            mPresenter.sendBabelTimePingback("picviewer", duration, "" + initFeedId);
        }
    }

    /**
     * Stops pending saves from reaching their callbacks by disposing mCompositeDisposable, then
     * clears the in-progress URL set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFragmentViewPager != null) {
            mFragmentViewPager.release();
        }

        mCompositeDisposable.dispose();
        downloadList.clear();
    }

    /**
     * Asks for storage permission and starts the save only once it is granted. On denial the URL
     * leaves downloadList, so a later attempt is not dropped as a duplicate.
     */
    private void checkPermission(final String url){
        PermissionRequest2 permissionRequest = AcgPermission.with(this);
        permissionRequest.requestStorage();
        permissionRequest.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                download(url);
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                downloadList.remove(url);
                ToastHelper.showToast(ConsecutivePhotoBrowserActivity.this, "请到设置-应用-权限中开启存储权限");
            }
        });
    }

    /**
     * Copies a local image into the app cache dir and returns the copy, or null. The name is the
     * absolute value of the source path's hashCode, and ".gif" is kept only for GIFs; "/x/a.gif"
     * becomes "<hash>.gif" while "/x/a.png" becomes "<hash>" with no extension. Null is returned
     * when the source is not a file, an older copy cannot be deleted, the new file cannot be
     * created or copy reports failure.
     */
    public File copyFile(String source){
        File sourceFile = new File(source);
        if(sourceFile.isFile() && sourceFile.exists()){
            String fileName = "";
            String fileExtensionName = "";
            fileName = "" + Math.abs(source.hashCode());

            if(source.endsWith(".gif")){
                fileExtensionName = fileName + ".gif";
            }else{
                fileExtensionName = fileName;
            }

            // The same source path always maps to the same cache name, so an earlier copy is
            // deleted and replaced rather than duplicated.
            File dex = new File(getCacheDir(), fileExtensionName);
            if (dex.exists()) {
                boolean delete = dex.delete();
                if (!delete) {
                    return null;
                }
            }
            boolean isCreate = false;
            try {
                isCreate = dex.createNewFile();
            } catch (IOException e) {
            }
            if (!isCreate)
                return null;
            boolean bs = false;
            try {
                bs = copy(sourceFile, dex);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (bs) {
                return dex;
            }
        }
        return null;
    }

    /**
     * Saves one image in two chained stages. The first stage obtains a local file, and the flatMap
     * stage publishes it to the gallery. Completion or error shows a toast and removes the URL
     * from downloadList. The subscription is kept in mCompositeDisposable so onDestroy can cancel
     * it.
     */
    private void download(final String localPath) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<File> emitter) throws Exception {
                boolean result = true;
                if (!TextUtils.isEmpty(localPath) && localPath.startsWith("file:///")) {
                    AcgLog2.verbose(TAG, "download file: " + localPath);
                    String qualifyPath = localPath.replaceFirst("file:///", "");
                    AcgLog2.verbose(TAG, "download original file: " + qualifyPath);
                    File file = copyFile(qualifyPath);
                    if (file != null && file.exists()) {
                        AcgLog2.verbose(TAG, "download file succeed: " + file.getAbsolutePath());
                        // Emits only while the subscriber is still attached, so nothing is pushed
                        // after onDestroy has disposed the subscription.
                        if (!emitter.isDisposed()) {
                            try {
                                emitter.onNext(file);
                            } catch (Exception e) {
                                AcgLog2.logThrowable(e);
                            }
                        }
                    } else {
                        AcgLog2.warn(TAG, "download file failed");
                        result = false;
                    }
                } else {
                    // execute() blocks the subscribing thread until the response headers arrive.
                    // The URL is also used as the request tag.
                    Request request = new Request.Builder().url(localPath).tag(localPath).build();
                    Response response = mClient.newCall(request).execute();
                    if (response != null && response.isSuccessful()) {
                        File file = writeToFile(response, localPath);
                        if (file != null && file.exists()) {
                            if (!emitter.isDisposed()) {
                                try {
                                    emitter.onNext(file);
                                } catch (Exception e) {
                                    AcgLog2.logThrowable(e);
                                }
                            }
                        } else {
                            result = false;
                        }
                    } else {
                        // A failed response is closed here. On success, writeToFile closes the
                        // response itself.
                        if (response != null) {
                            response.close();
                        }
                        result = false;
                    }
                }
                // Completes only when a file was produced. Otherwise a generic error reaches
                // onError, if still subscribed, which shows the failure toast.
                if (result) {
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
            }
        }).flatMap(new io.reactivex.functions.Function<File, io.reactivex.ObservableSource<Object>>() {
            // The first stage emits at most one file, so this inner observable runs at most once
            // per save.
            @Override
            public io.reactivex.ObservableSource<Object> apply(final File file) throws Exception {
                return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) throws Exception {
                        if (file.getAbsolutePath().endsWith(".gif")) {
                            // GIFs are copied byte for byte so they keep their animation. This
                            // requires mounted external storage and a non-null app external files
                            // dir; otherwise the save fails with an error.
                            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState()) &&
                                    getExternalFilesDir(null) != null) {
                                // The public name is "demoapp" followed by the local file name,
                                // for example "demoapp12345.gif" in the public Pictures directory.
                                File targetFile = new File(android.os.Environment.
                                        getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "demoapp" + file.getName());
                                if (!targetFile.getParentFile().exists()) {
                                    targetFile.getParentFile().mkdirs();
                                }

                                AcgLog2.verbose("PhotoBrowser", "save gif file to " + targetFile.getAbsolutePath());
                                // After a successful copy, the media scanner is told about the
                                // file with the image/gif MIME type so it shows up in the gallery.
                                if (copy(file, targetFile)) {
                                    MediaScannerConnection.scanFile(ConsecutivePhotoBrowserActivity.this,
                                            new String[]{targetFile.getAbsolutePath()}, new String[]{"image/gif"}, null);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new Exception("file copy error"));
                                }
                            } else {
                                emitter.onError(new Exception("sd card error"));
                            }
                        } else {
                            // Every non-GIF file is passed to BitmapFileSaver, and the stage then
                            // completes.
                            BitmapFileSaver.save(ConsecutivePhotoBrowserActivity.this, file);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).compose(RxUtils.<Object>asyncTransformer()).
                subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    // Failure at either stage ends here. The URL is freed so the user can try the
                    // same image again.
                    @Override
                    public void onError(Throwable e) {
                        ToastHelper.showToast(AppGlobals.appContext, "图片保存失败");
                        downloadList.remove(localPath);
                    }

                    @Override
                    public void onComplete() {
                        ToastHelper.showToast(AppGlobals.appContext, "已保存到相册");
                        downloadList.remove(localPath);
                    }
                });
    }

    /**
     * Streams a response body into the "demoapp" folder under external storage and returns that
     * file, or null when an older file cannot be deleted or the new one cannot be created. The
     * name is the absolute value of the URL's hashCode plus an extension, so the same URL always
     * overwrites the same file.
     */
    private File writeToFile(Response response, String url) {
        File baseFile = new File(Environment.getExternalStorageDirectory(), "demoapp");
        if (!baseFile.exists() || !baseFile.isDirectory()) {
            baseFile.mkdirs();
        }
        String fileName = "";
        String fileNamePrx = "" + Math.abs(url.hashCode());
        if (url.endsWith(".gif")) {
            fileName = fileNamePrx + ".gif";
        } else {
            try {
                String ext = url.substring(url.lastIndexOf("."));
                fileName = fileNamePrx + (ext.contains("/") ? ".jpg" : ext);
            } catch (Exception e1) {
                fileName = fileNamePrx + ".jpg";
            }
        }
        int len = 0;
        byte[] buf = new byte[2048];
        File temp = new File(baseFile, fileName);
        // An earlier file with the same name is removed first, because createNewFile below only
        // succeeds for a file that does not yet exist.
        if (temp.exists()) {
            if (!temp.delete()) {
                response.close();
                return null;
            }
        }

        boolean isCreate = false;
        try {
            isCreate = temp.createNewFile();
        } catch (IOException e) {
        }
        if (!isCreate) {
            response.close();
            return null;
        }

        if (response == null || response.body() == null) {
            return null;
        }

        FileOutputStream fos = null;
        InputStream is = null;
        // Copies the body in 2048-byte chunks until read() returns -1. On any exception the
        // partial file is deleted. The finally block flushes and closes both streams and the
        // response on every path.
        try {
            is = response.body().byteStream();

            fos = new FileOutputStream(temp);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
            temp.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    AcgLog2.logThrowable(e);
                }
            }
            response.close();
        }
        return temp;
    }

    // JUST copy the inputStream to the targetFile - the outputStream.
    public static boolean copy(File source, File target) throws IOException {
        // Copies source to target in 1024-byte chunks. Exceptions from opening, reading or writing
        // propagate to the caller. The returned flag turns false only if closing a stream throws,
        // and the output is closed before the input.
        InputStream input = null;
        OutputStream output = null;
        boolean result = true;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            byte[] buf = new byte[1024];
            int count;
            while ((count = input.read(buf)) > 0) {
                output.write(buf, 0, count);
            }
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }

        }

        return result;
    }

    /**
     * Works only on the image the current feed page is showing. A position that differs from the
     * fragment's current image, or is not a valid holder index, returns early. It then builds a
     * bottom menu whose single save item checks the network, reads the image URL and starts the
     * permission and save flow.
     */
    private void showDownloadFragment(final int pos) {
        final ConsecutivePhotoFragment photoFragment =
                (ConsecutivePhotoFragment) mPagerAdapter.getItem(currentPagePosition);
        if (photoFragment == null
                || pos != photoFragment.getCurPos()
                || !photoFragment.isValidViewHolderIndex(pos))
            return ;

        final BottomMenuDialog dialog = new BottomMenuDialog(this);
        dialog.addMenuItem("保存", v -> {
            if (mPresenter != null) {
                mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_save", null);
            }
            if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                ToastHelper.showToast(AppGlobals.appContext, "网络未连接");
                return;
            }
            final String localPath = photoFragment.getImageUrlByIndex(pos);
            // An empty URL, or one already being saved, only dismisses the menu. Otherwise the URL
            // is marked as in progress before the permission request starts.
            if (!TextUtils.isEmpty(localPath) && downloadList.add(localPath)) {
                checkPermission(localPath);
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        });
    }

    /**
     * Called when a swipe bounces back at either end of the pager. The "no more" toast appears on
     * the first page, or on the last page once the server has reported the end of the feeds. On
     * the last page while more feeds are pending, onPageSelected has already asked for the next
     * batch.
     */
    @Override
    public void onBounceBack() {
        if (mPagerAdapter == null)
            return ;

        if (currentPagePosition == 0 || ((mPagerAdapter.getCount() - 1 == currentPagePosition) && isFeedsEnd)) {
            ToastHelper.showToast(AppGlobals.appContext, "没有更多了哦~");
        }
    }

    /**
     * The "more" button opens the save menu for the image currently shown on the current feed
     * page.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more) {
            final ConsecutivePhotoFragment photoFragment =
                    (ConsecutivePhotoFragment) mPagerAdapter.getItem(currentPagePosition);
            if (photoFragment == null)
                return ;

            showDownloadFragment(photoFragment.getCurPos());
        }
    }

    /**
     * A fragment reports its image position here, and the value is shown unchanged.
     */
    @Override
    public void setFragmentTitle(int curPos, int totalCount) {
        setTitle(curPos, totalCount);
    }

    public void onDragDownFromTop() {

    }

    /**
     * A tap that quits the image sends its pingback, then leaves through the animated exit in
     * onBackPressed.
     */
    @Override
    public void onQuit() {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_click", null);
        }
        onBackPressed();
    }

    @Override
    public void onShowGif() {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.rpageValue, "picviewer", "2300101", "gif_view", null);
        }
    }

    /**
     * The following fragment callbacks only record behaviour pingbacks.
     */
    @Override
    public void onPicSlip() {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_slip", null);
        }
    }

    @Override
    public void onDoubleClick() {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_dclick", null);
        }
    }

    /**
     * A long press opens the same save menu as the "more" button. showDownloadFragment ignores it
     * unless the position is the current fragment's current image.
     */
    @Override
    public void onLongClick(int position) {
        showDownloadFragment(position);
    }

    @Override
    public void onDisableDownload(int position) {

    }

    /**
     * A fragment asks for the full image list of one feed. The result comes back through
     * showPhotos.
     */
    @Override
    public void requestMore(long feedId) {
        if (mPresenter != null) {
            mPresenter.requestPhotos(String.valueOf(feedId));
        }
    }

    /**
     * An id that fails to parse is looked up as 0. Ids not in mFeedModelDataMap are ignored.
     * Otherwise the stored model takes the new contents and the adapter refreshes that feed's
     * page.
     */
    @Override
    public void showPhotos(String feedId, List<FeedContentsBean> feedContentsBeans) {
        long feedIdLong = 0L;
        try {
            feedIdLong = Long.parseLong(feedId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        FeedModel feedModel = mFeedModelDataMap.get(feedIdLong);
        if(feedModel == null) return;
        feedModel.setContents(feedContentsBeans);
        mPagerAdapter.updateFeed(feedModel);
    }

    /**
     * The entry animation scales the whole viewer from 0 to full size around its centre over 300
     * ms. fillAfter keeps the final state.
     */
    private void initAnim() {
        Animation animation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        mBrowserRootView.startAnimation(animation);
    }

    /**
     * Every back press takes the animated exit instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        finishWithAnim(true);
    }

    /**
     * With animation, the viewer shrinks to its centre in 300 ms and finish() runs only when the
     * animation ends. Without animation it finishes at once, which is used when another page is
     * opened.
     */
    private void finishWithAnim(boolean withAnim) {
        if (withAnim) {
            Animation animation = new ScaleAnimation(1.0f, 0.0f,
                    1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ConsecutivePhotoBrowserActivity.this.finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mBrowserRootView.startAnimation(animation);
        } else {
            ConsecutivePhotoBrowserActivity.this.finish();
        }
    }

    /**
     * The content is full-screen, so the header spacer is given exactly the status bar height to
     * keep views below the status bar.
     */
    private void initHeaderView() {
        mHeaderView = findViewById(R.id.comic_photo_browser_header);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        layoutParams.height = statusBarHeight;
        mHeaderView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the launch extras. A missing FeedModel finishes the activity. The image position
     * defaults to 0 and the detail flag defaults to true. The first consecutive-feed request uses
     * the initial feed id, the page type and the request id.
     */
    private void initData() {
        if (mFeedModelDataMap == null)
            mFeedModelDataMap = new LinkedHashMap<>();

        FeedModel current = (FeedModel) getIntent().getSerializableExtra("COMIC_PHOTO_CONTENT_FEED_MODEL");
        if (current == null) {
            finish();
            return ;
        }

        initFeedId = current.feedId;
        mFeedModelDataMap.put(initFeedId, current);
        initImgPosition = getIntent().getIntExtra("COMIC_PHOTO_CONTENT_POSITION", 0);
        currentPagePosition = 0;
        isNeedDetail = getIntent().getBooleanExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);

        requestType = getIntent().getStringExtra("PAGE_TYPE");
        extraRequestId = getIntent().getStringExtra("EXTRA_REQUEST_ID");

        if (mPresenter != null) {
            mPresenter.requestConsecutiveFeeds(initFeedId, requestType, extraRequestId);
        }
    }

    private void switchToPage(int position) {
        mFragmentViewPager.setCurrentItem(position);
    }

    /**
     * Writes the two halves of the counter separately; cur 3 and all 10 show "3" and "/10".
     */
    public void setTitle(final int cur, final int all) {
        currentPageText.setText("" + cur);
        totalPageText.setText("/" + all);
    }

    /**
     * Broadcasts the liked feed id and its new like count on the default EventBus, wrapped in a
     * ValueHolder.
     */
    @Override
    public void onLikeSuccess(String feedId, long likeCount) {
        EventBus.getDefault().post(new ValueHolder(22, new DurationItem(feedId, likeCount)));
    }

    @Override
    public void onLikeFailed(Throwable e) {
    }

    /**
     * A successful unlike is broadcast the same way, under a different ValueHolder code.
     */
    @Override
    public void onDisLikeSuccess(String feedId, long likeCount) {
        EventBus.getDefault().post(new ValueHolder(23, new DurationItem(feedId, likeCount)));
    }

    @Override
    public void onDisLikeFailed(Throwable e) {
    }

    /**
     * Reverts the follow button to not-followed. The toast blames the service when the network is
     * up and the connection when it is not.
     */
    @Override
    public void onFollowFailed(String userId, Throwable e) {
        mCommunityUserBottomBar.setAttentionState(false, FeedTypeConstants.TYPE_NONE);
        if (NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(AppGlobals.appContext, "服务异常，请稍后重试");
        } else {
            ToastHelper.showToast(AppGlobals.appContext, "网络异常，请稍后重试");
        }
    }

    /**
     * Broadcasts the followed user id, confirms with a toast and marks the bar as followed.
     */
    @Override
    public void onFollowSuccess(String userId) {
        EventBus.getDefault().post(new ValueHolder(20, new NameHolder(userId)));
        ToastHelper.showToastRes(AppGlobals.appContext, R.string.community_feed_follow_success);
        mCommunityUserBottomBar.setAttentionState(true, FeedTypeConstants.TYPE_PICTEXT);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The direction pingback compares against the old currentPagePosition, so it must run before
     * the field is updated. Moving from page 1 to 2 sends "feed_next", and back to 1 sends
     * "feed_pre".
     */
    @Override
    public void onPageSelected(int position) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(
                    RPageRegistry.clickType, "picviewer", "2300101", (position > currentPagePosition ? "feed_next" : "feed_pre"), null);
        }
        currentPagePosition = position;
        switchToPage(position);

        // 到页面的底部了，但是后台数据还有下一页，拉取下一页的内容
        if (position == (mPagerAdapter.getCount() - 1) && !isFeedsEnd) {
            if (mPresenter != null)
                mPresenter.requestConsecutiveFeeds(initFeedId, requestType, extraRequestId);
        }

        final ConsecutivePhotoFragment photoFragment =
                (ConsecutivePhotoFragment) mPagerAdapter.getItem(currentPagePosition);
        if (photoFragment == null)
            return ;

        // The title and bottom bar switch to the feed shown on the newly selected page.
        long targetFeedId = photoFragment.getFeedId();
        setTitle(photoFragment.getCurPos() + 1, photoFragment.getTotalCount());
        updateLookDetailView(isNeedDetail, mFeedModelDataMap.get(targetFeedId));
    }

    /**
     * `like` is the feed's current state, so true sends an unlike and false sends a like. The
     * pingback is sent first. Guests are sent to login, and prohibited users only get a toast. A
     * new like also fires two behaviour-task triggers.
     */
    @Override
    public void onFeedLikeClick(@NonNull String feedId, @NonNull String userId, boolean like) {
        if (mPresenter == null)
            return ;

        mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", like ? "feeddetail_unlike" : "feeddetail_like", null);

        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(AppGlobals.appContext, R.string.prohibit_status_like_feed);
            return;
        }

        if (like) {
            mPresenter.disLikeFeed(feedId, userId);
        } else {
            mPresenter.likeFeed(feedId, userId);

            // 点赞时触发任务
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                    ConsecutivePhotoBrowserActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);

            // 点赞时触发任务
            March.newRequest("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                    .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS")
                    .build().execute(response -> {
                    });
        }
    }

    /**
     * Opens the feed detail scrolled to comments. A comment count of 0 also sets the auto-reply
     * flag.
     */
    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentCount) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "feeddetail_comment", null);
        }
        toFeedDetailPage(feedId, true, commentCount == 0);
    }

    @Override
    public void onFeedDetailClick(@NonNull String feedId) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_feeddetail", null);
        }
        toFeedDetailPage(feedId, false, false);
    }

    /**
     * Following requires login; guests are sent to the login flow instead.
     */
    @Override
    public void onUserFollowClick(@NonNull String userId) {
        if (mPresenter == null)
            return ;

        mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "feeddetail_follow", null);
        if (!mPresenter.isLogin()) {
            mPresenter.toLogin();
            return;
        }

        mPresenter.followAuthor(userId);
    }

    /**
     * Opens the user's personal centre with the id under "user_id", then closes the viewer without
     * animation.
     */
    @Override
    public void onUserClick(@NonNull String userId) {
        if (mPresenter != null) {
            mPresenter.sendBehaviorPingback(RPageRegistry.clickType, "picviewer", "2300101", "pic_user", null);
        }

        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        Router.route(this, "personal_center", bundle);
        finishWithAnim(false);
    }

    @Override
    public String getOriginRpage() {
        return "pictext_detail";
    }

    /**
     * Opens the feed detail page through a March request with the given flags, then closes the
     * viewer without animation.
     */
    public void toFeedDetailPage(String id, boolean showInputWindow, boolean showIntroduce) {
        March.newRequest("COMIC_COMMENT_DETAIL", this, "ACTION_FEED_DETAIL")
                .extra("FEED_ID", id)
                .extra("FEED_SCROLL_COMMENT", showInputWindow)
                .extra("AUTO_REPLY", showIntroduce)
                .build()
                .execute();

        finishWithAnim(false);
    }

    @Override
    public void onLoadEnd() {

    }

    /**
     * The guide is shown only while the stored counter is below 1. The counter is set to 1 before
     * the view is added, so it appears once per install. The view is inflated with the root's
     * layout params but attached only by addView.
     */
    @Override
    public void onShowNewGuide() {
        PluginSettings instance = PluginSettings.getInstance(AppGlobals.appContext);
        int count = instance.getIntOrDefault("ConsecutivePhotoShowCount", 0);
        if (count < 1) {
            instance.putInt2("ConsecutivePhotoShowCount", 1);
            if (mNewGuide == null) {
                mNewGuide = LayoutInflater.from(this).inflate(R.layout.photo_browser_consecutive_new_guide,
                        mBrowserRootView, false);
            }
            mBrowserRootView.addView(mNewGuide);
        }
    }

    /**
     * Removes the guide and drops the reference, so a later onShowNewGuide would inflate a fresh
     * view.
     */
    @Override
    public void onHideNewGuide() {
        if (mNewGuide != null && mBrowserRootView != null) {
            mBrowserRootView.removeView(mNewGuide);
        }
        mNewGuide = null;
    }

    /**
     * Sends the visible-time pingback with empty block and rseat fields. mtm carries the seconds
     * computed in onPause.
     */
    public void sendCustomizedPingback(String time) {
        if (mPresenter == null)
            return;
        Map<String, String> params = new HashMap<>();
        params.put("rpage","picviewer");
        params.put("block","");
        params.put("rseat","");
        params.put("zdy","communitytm");
        params.put("mtm",time);
        mPresenter.sendCustomizedPingback(params);
    }

    /**
     * Returns null for a missing model or a feedId of 0. Otherwise the model and the starting
     * image index go into the fragment arguments, and this activity becomes the fragment's
     * listener.
     */
    private ConsecutivePhotoFragment generateConsecutivePhotoFragment(FeedModel feedModel, int position) {
        if (feedModel == null || feedModel.feedId == 0L)
            return null;

        ConsecutivePhotoFragment consecutivePhotoFragment = new ConsecutivePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONSECUTIVE_FRAGMENT_FEED_MODEL", feedModel);
        bundle.putInt("CONSECUTIVE_FRAGMENT_INIT_POS", position);
        consecutivePhotoFragment.setArguments(bundle);
        consecutivePhotoFragment.setIConsecutiveFragment(this);
        return consecutivePhotoFragment;
    }

    /**
     * An empty or null batch is ignored and leaves isFeedsEnd as it was. Otherwise the end flag is
     * taken from the response. Only feeds with at least one image and contentType 1 or 9 are kept;
     * each is stored in mFeedModelDataMap, replacing any model with the same id, and gets a
     * fragment starting at image 0.
     */
    @Override
    public void onGetConsecutiveFeedsSuccess(List<FeedModel> feedModelList, boolean isFeedsEnd) {
        if (CollectionUtils.isEmpty(feedModelList))
            return;

        this.isFeedsEnd = isFeedsEnd;
        final List<ConsecutivePhotoFragment> feedFragments = new ArrayList<>();
        for (FeedModel feedModel : feedModelList) {
            if (feedModel.imgTotal == 0 ||
                    !(feedModel.contentType == 1 || feedModel.contentType == 9))
                continue;

            mFeedModelDataMap.put(feedModel.feedId, feedModel);
            feedFragments.add(generateConsecutivePhotoFragment(feedModel, 0));
        }

        // A batch in which every feed was filtered out leaves the pager unchanged.
        if (feedFragments.size() > 0) {
            mPagerAdapter.setFragments(feedFragments, false);
        }
    }

    /**
     * The failure toast blames the service when the network is up and the connection otherwise;
     * the pager is left as it was.
     */
    @Override
    public void onGetConsecutiveFeedsFailed(Throwable e) {
        if (NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(AppGlobals.appContext, "服务异常，请稍后重试");
        } else {
            ToastHelper.showToast(AppGlobals.appContext, "网络异常，请稍后重试");
        }
    }

    /**
     * The bottom bar is visible and filled only when detail is wanted and a model exists. A feed
     * missing from mFeedModelDataMap hides it.
     */
    private void updateLookDetailView(boolean isLook, FeedModel feedModel) {
        if (isLook) {
            if (feedModel == null) {
                mCommunityUserBottomBar.setVisibility(View.GONE);
            } else {
                mCommunityUserBottomBar.setVisibility(View.VISIBLE);
                mCommunityUserBottomBar.setData(feedModel);
            }
        } else {
            mCommunityUserBottomBar.setVisibility(View.GONE);
        }
    }

}
