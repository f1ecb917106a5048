/*
 * A full-screen photo viewer that pages through a list of feed images passed in the launching
 * Intent, showing a "current/total" title and an optional link to the feed's detail page. Page
 * changes, double taps, clicks and time on screen are reported through PingbackSender with a fresh
 * parameter map from buildPingbackParams. Saving an image runs in a chain: a storage permission
 * request, a blocking OkHttp download into a cache file on the io scheduler, an insert into
 * MediaStore, a media scan, and a toast on the main thread. A shared set of URLs being saved stops
 * duplicate saves and is emptied on each end path and on destroy.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogSingleButton;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.ComicUtilsModule;
import com.iqiyi.acg.runtime.basemodules.QYContextModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.RxPermissions;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.photoview.callback.PhotoBrowserListener;
import com.iqiyi.commonwidget.photoview.util.MediaScanner;
import com.iqiyi.commonwidget.photoview.widget.HorizontalReadAdapter;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;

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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts as its own page-change, click and photo-gesture listener, so the adapter's callbacks and
 * the header buttons all lead into the methods below.
 */
public class ComicPhotoBrowserActivity extends AcgBaseCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, PhotoBrowserListener {
    private View browserView;
    private View mHeaderView;
    private TextView tv_title;
    private ViewPager viewPager;
    private TextView detailView;
    private ImageView moreView;

    /**
     * Extras read once in initData; needDetail defaults to true and startPosition to 0 when
     * absent.
     */
    private String feedId;
    private List<FeedContentsBean> contentList;
    private HorizontalReadAdapter adapter;
    private boolean needDetail;
    private int startPosition;

    /**
     * Set in onResume and onPause; their difference gives the stay time reported on each pause.
     */
    private long startTime;
    private long endTime;
    private PingbackSender pingbackSender;

    /**
     * Holds the download subscriptions so onDestroy can cancel any save still in progress.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One client, reused for every image download in this activity.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // portrait is locked on every API level except 26 and 27
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        browserView = View.inflate(this, R.layout.comic_photo_browser_activity, null);
        setContentView(browserView);
        ScreenUtils.setStatusBarStyle(this, 0, true, 0);

        // Must run before the views are set up, because updateDetailVisibility reads needDetail,
        // the adapter takes contentList, and the title and page count use startPosition and
        // contentList.size(). The Intent must therefore carry the list.
        initData();

        adjustHeaderForStatusBar();// header height follows the status bar height

        tv_title = (TextView) findViewById(R.id.title);
        moreView = (ImageView) findViewById(R.id.more);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        detailView = (TextView) findViewById(R.id.tv_look_detail);

        updateDetailVisibility();
        adapter = new HorizontalReadAdapter(this, contentList);
        adapter.setListener(this);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // setCurrentItem is called after the adapter is attached, so the pager opens on the
        // requested page. onPageSelected may not fire for this first page, which is why the title
        // is also set by hand below.
        viewPager.setCurrentItem(startPosition);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // For example, startPosition 2 with 10 images gives "3/10".
        setTitle((startPosition + 1) + "/" + contentList.size());

        moreView.setOnClickListener(this);
        detailView.setOnClickListener(this);

        pingbackSender = new PingbackSender();

        startEntranceAnimation();
    }

    /**
     * Sets the header's height to exactly the status bar height, so page content starts below the
     * system bar. This relies on the header sitting inside a LinearLayout, given the cast of its
     * layout params.
     */
    private void adjustHeaderForStatusBar() {
        mHeaderView = findViewById(R.id.comic_photo_browser_header);
        LinearLayout.LayoutParams newLp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
        newLp.height = ScreenUtils.getStatusBarHeight(this);
        mHeaderView.setLayoutParams(newLp);
    }

    private void updateDetailVisibility() {
        if (needDetail) {
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
        detailView.setOnClickListener(this);
    }

    /**
     * Reads every launch parameter from the Intent. The keys must match the ones used by whoever
     * starts this activity.
     */
    private void initData() {
        contentList = getIntent().getParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST");
        startPosition = getIntent().getIntExtra("COMIC_PHOTO_CONTENT_POSITION", 0);
        feedId = getIntent().getStringExtra("COMIC_PHOTO_CONTENT_FEED_ID");
        needDetail = getIntent().getBooleanExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);

    }

    /**
     * Grows the whole browser from 0 to full size around its centre over 300 ms. setFillAfter
     * keeps the final, full-size state once the animation ends.
     */
    private void startEntranceAnimation() {
        ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setDuration(300);
        scaleIn.setFillAfter(true);
        browserView.startAnimation(scaleIn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the stay timer each time the page becomes visible, so every resume and pause
        // pair measures one visit.
        startTime = System.currentTimeMillis();

        if (pingbackSender != null) {
            pingbackSender.sendPingback(buildPingbackParams(this), PingbackParams.PAGE_ACTION, "picviewer", "", "", null);
        }
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Integer division drops the fraction. For example, 2500 ms on screen is sent as "2" and
        // 900 ms as "0".
        endTime = System.currentTimeMillis();
        sendStayTime(String.valueOf((endTime - startTime) / 1000));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
        savingUrls.clear();
        if (saveDisposable != null && !saveDisposable.isDisposed()) {
            saveDisposable.dispose();
        }
    }

    /**
     * Sends a custom pingback whose "mtm" field is the stay time in seconds. The other fields are
     * added on top of the common map, which works because buildPingbackParams returns a new map on
     * each call.
     */
    public void sendStayTime(String stayTime) {
        if (pingbackSender != null) {
            Map<String, String> params = buildPingbackParams(this);
            params.put("rpage", "picviewer");
            params.put("block", "");
            params.put("rseat", "");
            params.put("zdy", "picviewer");
            params.put("mtm", stayTime);
            pingbackSender.sendCustomizedPingback(params);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The title shows the 1-based position against the list size, matching the format used in
        // onCreate.
        setTitle((position + 1) + "/" + contentList.size());
        //切换到其他页的时候，所有非显示的图片把缩放状态还原
        for (int i = 0; i < contentList.size(); i++) {
            if (i != position) {
                adapter.resetScale(i);
            }
        }
        if (pingbackSender != null) {
            pingbackSender.sendPingback(buildPingbackParams(this), PingbackParams.CLICK_ACTION, "picviewer", "2300101", "pic_slip", null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The "more" button and a long press both lead to the same save flow for the page now
        // shown.
        if (v.getId() == R.id.more) {
            showSaveDialog(viewPager.getCurrentItem());
        } else if (v.getId() == R.id.tv_look_detail) {
            // Creates the sender if it is missing, so this click is always reported. The detail
            // page opens only when a feed id was passed.
            if (pingbackSender == null) {
                pingbackSender = new PingbackSender();
            }
            pingbackSender.sendPingback(buildPingbackParams(this), PingbackParams.CLICK_ACTION, "picviewer", "2300101", "pic_feeddetail", null);
            if (!TextUtils.isEmpty(feedId)) {
                openFeedDetail(feedId);
            }
        }
    }

    /**
     * Asks March to run the COMIC_COMMENT_DETAIL component with a Bundle telling it to open this
     * feed's detail. Both scrolling to comments and auto reply are turned off.
     */
    private void openFeedDetail(@NonNull String feedId) {
        Bundle params = new Bundle();
        params.putString("ACTION", "ACTION_FEED_DETAIL");
        params.putString("FEED_ID", feedId);
        params.putBoolean("FEED_SCROLL_COMMENT", false);
        params.putBoolean("AUTO_REPLY", false);

        March.obtain("COMIC_COMMENT_DETAIL")
                .setContext(this)
                .setParams(params)
                .build()
                .run();
    }

    private void showSaveDialog(final int index) {
        // Goes ahead only when index is still the current page and the adapter reports that image
        // as loaded. A long press on a page that has since scrolled away, or on an image still
        // loading, does nothing.
        if (index == viewPager.getCurrentItem() && adapter.isLoaded(index)) {
            final CartoonDialogSingleButton dialog = new CartoonDialogSingleButton(this);
            dialog.setPositiveButton("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pingbackSender == null) {
                        pingbackSender = new PingbackSender();
                    }
                    pingbackSender.sendPingback(buildPingbackParams(ComicPhotoBrowserActivity.this), PingbackParams.CLICK_ACTION, "picviewer", "2300101", "pic_save", null);
                    // With no network, a toast is shown and nothing is started, so the URL never
                    // enters savingUrls.
                    if (!NetUtils.isNetworkAvailable(v.getContext())) {
                        ToastUtils2.defaultToast(v.getContext(), "网络未连接");
                    } else {
                        String url = contentList.get(index).imageUrl;
                        // savingUrls.add returns false when the URL is already being saved. A
                        // second tap during a save, or an empty URL, just closes the dialog
                        // without starting another download.
                        if (TextUtils.isEmpty(url) || !savingUrls.add(url)) {
                            dialog.dismiss();
                            return;
                        }
                        saveImage(url);
                        dialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * URLs with a save in progress. A concurrent set is used because entries are removed from the
     * main-thread callbacks while the dialog's click handler adds them.
     */
    private final Set<String> savingUrls = new ConcurrentSkipListSet<>();

    private Disposable saveDisposable;

    /**
     * Requests read and write storage permission through RxPermissions. The resulting Boolean
     * decides between downloading and removing the URL with a hint toast. Every end path except a
     * successful start takes the URL back out of savingUrls, and the download chain removes it
     * itself when it finishes.
     */
    private void saveImage(final String url) {
        (new RxPermissions(this)).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so onDestroy can cancel a permission request that is still pending.
                saveDisposable = d;
            }

            @Override
            public void onNext(Object objects) {
                handlePermissionResult((Boolean) objects);
            }

            @Override
            public void onError(Throwable e) {
                savingUrls.remove(url);
                saveDisposable.dispose();
                saveDisposable = null;
            }

            @Override
            public void onComplete() {
                saveDisposable.dispose();
                saveDisposable = null;
            }

            private void handlePermissionResult(Boolean result) {
                if (result) {
                    downloadAndSaveImage(url);
                } else {
                    savingUrls.remove(url);
                    ToastUtils2.defaultToast(ComicPhotoBrowserActivity.this, "请到设置-应用-权限中开启存储权限");
                }
            }
        });
    }

    private void downloadAndSaveImage(final String url) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // execute() blocks, which is acceptable only because the chain below runs on
                // Schedulers.io(). An exception thrown here is routed to onError by
                // Observable.create.
                final Response response = mClient.newCall(new Request.Builder()
                        .url(url)
                        .tag(url)
                        .build()
                ).execute(); //Execute sync request, then operations below will be done following this request passed.
                boolean result = false;
                // downloadResponseToFile closes the response itself, so only the failed-status
                // case closes it here.
                if (response != null && response.isSuccessful()) {
                    File imageFile = downloadResponseToFile(response, url);

                    // exists() also filters out a file that downloadResponseToFile deleted after a
                    // failed copy but still returned.
                    if (imageFile != null && imageFile.exists()) {
                        result = true;
                        if (!e.isDisposed()) {
                            try {
                                e.onNext(imageFile);
                            } catch (Exception ignore) {
                                LogUtils.e(ignore);
                            }
                        }
                    }
                } else if (response != null) {
                    response.close();
                }

                // A successful download emits the file once and then completes. Any failure ends
                // the stream with an error, which the subscriber below turns into a failure toast.
                if (result) {
                    e.onComplete();
                } else {
                    if (!e.isDisposed()) {
                        try {
                            e.onError(new Exception("fail"));
                        } catch (Exception ignore) {
                            LogUtils.e(ignore);
                        }
                    }
                }
            }
        }
        ).flatMap(new Function<File, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(final File file) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        boolean result = false;
                        String s = null;
                        //insert into media store
                        try {
                            // The title passed to insertImage is the URL's hash code. A null
                            // result is thrown as an IOException so that it takes the same failure
                            // path as any other error from the insert.
                            s = MediaStore.Images.Media.insertImage(getContentResolver(),
                                    file.getAbsolutePath(), "" + url.hashCode(), null);
                            if (s == null) {
                                throw new IOException("insertImage returned null");
                            }

                            // 最后通知图库更新
                            ComicPhotoBrowserActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                            result = true;
                        } catch (Throwable ignore) {
                        }
                        // Looks up the real file path of the new MediaStore row from its DATA
                        // column and scans it with the MIME type taken from the URL's extension,
                        // so the gallery shows it.
                        if (result) {
                            //extract file path from Uri
                            Uri uri = Uri.parse(s);
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor actualImageCursor = getContentResolver().query(uri, proj, null, null, null);
                            if (actualImageCursor != null) {
                                try {
                                    int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                    actualImageCursor.moveToFirst();
                                    String img_path = actualImageCursor.getString(actual_image_column_index);
                                    File newFile = new File(img_path);

                                    MediaScanner mediaScanner = new MediaScanner(ComicPhotoBrowserActivity.this);
                                    mediaScanner.scanFile(newFile.getAbsolutePath(), getMimeType(url));
                                } finally {
                                    actualImageCursor.close();
                                }
                            }
                        }
                        // The temporary cache copy is deleted whether or not the insert worked,
                        // since MediaStore now holds its own copy.
                        file.delete();

                        if (result) {
                            e.onComplete();
                        } else {
                            if (!e.isDisposed()) {
                                try {
                                    e.onError(new Exception("fail"));
                                } catch (Exception ignore) {
                                    LogUtils.e(ignore);
                                }
                            }
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure or success the URL is removed from savingUrls, so the same
                        // image can be saved again later.
                        ToastUtils2.defaultToast(ComicPhotoBrowserActivity.this, "图片保存失败");
                        savingUrls.remove(url);
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils2.defaultToast(ComicPhotoBrowserActivity.this, "已保存到相册");
                        savingUrls.remove(url);
                    }
                });
    }

    /**
     * Takes everything after the last dot as the extension. For example, "a/b.jpg" gives "jpg" and
     * so "image/jpeg". A URL with no dot gives the whole URL, and an unknown extension, such as
     * "png?w=1", makes MimeTypeMap return null.
     */
    private String getMimeType(String url) {
        String suffix = url.substring(url.lastIndexOf(".") + 1, url.length());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        return mimeType;
    }

    /**
     * Writes the response body to a cache file named after the absolute URL hash, replacing any
     * earlier file of that name. Returns null, after closing the response, when the old file can't
     * be deleted, the new one can't be created or there is no body. If copying fails partway, the
     * file is deleted but still returned, and the caller's exists() check catches that.
     */
    private File downloadResponseToFile(Response response, String url) {
        byte[] buffer = new byte[2048];
        File imageFile = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean res;
        imageFile = new File(getCacheDir(), "" + Math.abs(url.hashCode()));
        if (imageFile.exists()) {
            res = imageFile.delete();
            if (!res) {
                if (response != null) {
                    response.close();
                }
                return null;
            }
        }
        try {
            res = imageFile.createNewFile();
        } catch (IOException e) {
            res = false;
        }
        if (res && response != null && response.body() != null) {
            try {
                inputStream = response.body().byteStream();
                fileOutputStream = new FileOutputStream(imageFile);
                int read;
                // Copies in 2048-byte chunks until read returns -1 at end of stream.
                while ((read = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, read);
                }
            } catch (Exception e) {
                LogUtils.e(e);
                imageFile.delete();

            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LogUtils.e(e);
                    }
                }
                // The response is closed on every path through the copy, because the finally block
                // runs after both success and exception.
                response.close();
            }
            return imageFile;
        }
        if (response != null) {
            response.close();
        }
        return null;
    }

    @Override
    public void onExit() {
        // A drag-to-exit from the photo view leaves the same way as the back key.
        onBackPressed();
    }

    @Override
    public void onDragStateChanged(int viewDragState) {

    }

    @Override
    public void onDoubleTap() {
        if (pingbackSender != null) {
            pingbackSender.sendPingback(buildPingbackParams(this), PingbackParams.CLICK_ACTION, "picviewer", "2300101", "pic_dclick", null);
        }
    }

    @Override
    public void onLongPress(int index) {
        showSaveDialog(index);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition(0, 0) after finish turns off the exit animation, so the viewer
        // closes at once.
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Builds a new map of common pingback fields on each call. pu is added only for a logged-in
     * user. Several values go under two keys (net_work and net, ua_model and ua, v and mhv, ss and
     * mkey). rn is a random integer from 0 to 999, and stime is the current time in milliseconds.
     */
    protected final Map<String, String> buildPingbackParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("p1", "2_24_250");
        params.put("u", QYContextModule.getQiyiId(context));
        params.put("qyidv2", QYContextModule.getQiyiIdV2(context));
        if (UserInfoModule.isLogin()) {
            params.put("pu", UserInfoModule.getUserId());
        }
        params.put("cvip", UserInfoModule.getCVip());
        params.put("v", ComicUtilsModule.getAppVersion());
        params.put("rn", (int) (Math.random() * 1000) + "");
        params.put("net_work", NetUtils.getNetworkType(context));
        params.put("net", NetUtils.getNetworkType(context));
        params.put("ua_model", Build.MODEL);
        params.put("ua", Build.MODEL);
        params.put("mhv", ComicUtilsModule.getAppVersion());
        params.put("stime", Long.toString(System.currentTimeMillis()));
        params.put("ss", AppInitializer.getExportKey());
        params.put("mkey", AppInitializer.getExportKey());
        params.put("os", Build.VERSION.RELEASE);
        params.put("brand", Build.BRAND);
        return params;
    }

}
