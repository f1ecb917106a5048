/*
 * Shows a swipeable gallery of pictures handed in through the launching Intent and saves a chosen
 * picture into the device's image store. start packs the picture list and a starting index into
 * the Intent, and onCreate reads them back, connects the pager to a PhotoBrowserAdapter and keeps
 * an "n/total" title in step with the selected page. A save request from the more button or a long
 * press goes through showSaveDialog, whose save button checks the network and skips URLs in
 * savingUrls before calling savePicture. savePicture downloads on an I/O thread, inserts the file
 * into MediaStore and reports the result with a toast on the main thread. Its subscriptions are
 * collected in disposables and disposed in onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.photobrowser;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.activity.BaseFragmentActivity;
import com.iqiyi.acg.biz.cartoon.model.PicturesBean;
import com.iqiyi.acg.biz.cartoon.statistics.Analytics;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.video.download.filedownload.agent.ErrorReporter;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogSingleButton;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.iqiyi.acg.runtime.baseutils.NetUtils;

public class ComicPhotoBrowserActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        PhotoBrowserCallback {
    private ViewPager viewPager;

    /**
     * Position i in the pager is index i in this list, and the adapter is built over the same
     * list.
     */
    private List<PicturesBean> pictures;
    private PhotoBrowserAdapter adapter;

    private TextView subtitleView;

    /**
     * URLs whose save is still running. The dialog adds a URL on the main thread, and onComplete
     * or onError removes it, so a picture can be saved again only after its previous attempt has
     * finished.
     */
    private final Set<String> savingUrls = new ConcurrentSkipListSet<>();

    /**
     * Holds every savePicture subscription so that onDestroy can cancel downloads that are still
     * running.
     */
    private final CompositeDisposable disposables =
            new CompositeDisposable();
    /**
     * Used only with blocking execute() calls inside savePicture, which run on the io scheduler.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comic_photo_browser);
        setBackEnabled(false);

        titleView = (TextView) findViewById(R.id.title);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        moreButton = (ImageButton) findViewById(R.id.more);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pictures = getPictures();
        adapter = new PhotoBrowserAdapter(this, pictures);
        adapter.setCallback(this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // Titles are 1-based: index 0 with 5 pictures shows "1/5".
        int newIndex = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(newIndex);
        // Keeps only the pages next to the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        setTitles((newIndex + 1) + "/" + pictures.size());

        moreButton.setOnClickListener(this);
    }

    @Override
    public void setTitles(String title) {
        titleView.setText(title);
        subtitleView.setText(title);
    }

    private List<PicturesBean> getPictures() {
        return getIntent().getParcelableArrayListExtra("pictures");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops pending emissions so the toast callbacks no longer reach this destroyed
        // activity.
        disposables.dispose();
        savingUrls.clear();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTitles((position + 1) + "/" + pictures.size());

        for (int i = 0; i < pictures.size(); i++) {
            if (i != position) {
                adapter.resetItem(i);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more) {
            showSaveDialog(viewPager.getCurrentItem());
        } else {
            super.onClick(v);
        }
    }

    private void showSaveDialog(final int position) {
        // A long press on a page other than the current one, or on an image that has not loaded
        // yet, returns silently, so only the visible, loaded picture can be saved.
        if (position != viewPager.getCurrentItem() || !adapter.isImageLoaded(position)) {
            return;
        }

        final CartoonDialogSingleButton dialog = new CartoonDialogSingleButton(this);
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.send(AnalyticsKeys.CLICK, "bigpic", "2200101", "pic_save", null);
                // With no connection the dialog stays open and only a toast is shown.
                if (!NetUtils.isConnected(v.getContext())) {
                    ToastUtils.show(v.getContext(), "网络未连接");
                    return;
                }

                // The URL comes from the position captured when the dialog was built.
                String url = pictures.get(position).url;
                // The set is the only thing that stops two downloads of the same URL from running
                // at once. A repeat tap just closes the dialog.
                if (savingUrls.contains(url)) {
                    dialog.dismiss();
                } else {
                    savingUrls.add(url);
                    savePicture(viewPager.getCurrentItem(), url);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs as a two-stage chain. The first stage does a blocking GET, copies the body into a cache
     * file and emits that file, or signals an error when the status is not successful or the copy
     * fails. An IOException thrown by execute() is also turned into onError by Observable.create.
     * The second stage, reached through flatMap, puts the file into MediaStore and deletes the
     * cache copy. Both stages run on Schedulers.io() and the result is observed on the main
     * thread. Either terminal event removes the URL from savingUrls.
     */
    private void savePicture(final int position, final String url) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                final Response response = httpClient.newCall(new Request.Builder()
                        .url(url).tag(url).build()).execute();

                boolean fileDowned = false;
                // A failed response is closed here. A successful one is closed by downloadToCache,
                // on every path except an empty body.
                if (response != null && response.isSuccessful()) {
                    File file = downloadToCache(response, url);
                    if (file != null && file.exists()) {
                        fileDowned = true;
                        // The isDisposed checks skip emitting after onDestroy has disposed the
                        // subscription.
                        if (!emitter.isDisposed()) {
                            try {
                                emitter.onNext(file);
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                            }
                        }
                    }
                } else if (response != null) {
                    response.close();
                }

                // fileDowned is true only when the cache file still exists after the copy.
                // downloadToCache deletes the file when the copy fails.
                if (fileDowned) {
                    emitter.onComplete();
                } else {
                    if (!emitter.isDisposed()) {
                        try {
                            emitter.onError(new Exception("fail"));
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                }
            }
        }).flatMap(new Function<File, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(final File file)
                    throws Exception {

                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        String string = null;
                        boolean completed = true;

                        try {
                            // insertImage copies the file into the image store and returns a
                            // content URI string. The title is the URL's hash code in decimal and
                            // may be negative, for example "-1234".
                            string = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), file.getAbsolutePath(),
                                    url.hashCode() + "", null);
                            // Turning a null result into an exception sends it down the same catch
                            // path as any other failure.
                            if (string == null) {
                                throw new IOException("insertImage returned null");
                            }
                            Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScan.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScan);
                        } catch (Throwable e) {
                            completed = false;
                        }

                        if (completed) {
                            // Looks up the stored file's path through the DATA column of the
                            // returned content URI, then asks MediaScannerHelper to scan that path
                            // with a MIME type guessed from the URL.
                            Uri uri = Uri.parse(string);
                            String[] proj = {MediaStore.Images.Media.DATA};
                            Cursor cursor = managedQuery(uri, proj, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(
                                    MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            String imgPath = cursor.getString(column_index);
                            final File newFile = new File(imgPath);

                            new MediaScannerHelper(ComicPhotoBrowserActivity.this)
                                    .scanFile(newFile.getAbsolutePath(), getMimeType(url));
                        }

                        // The cache copy is deleted whether or not the insert succeeded. After a
                        // successful insert the image store holds its own copy.
                        file.delete();

                        if (completed) {
                            emitter.onComplete();
                        } else {
                            if (!emitter.isDisposed()) {
                                try {
                                    emitter.onError(new Exception("fail"));
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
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
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(ComicPhotoBrowserActivity.this, "图片保存失败");
                        savingUrls.remove(url);
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.show(ComicPhotoBrowserActivity.this, "已保存到相册");
                        savingUrls.remove(url);
                    }
                });
    }

    private String getMimeType(String url) {
        String type;
        String substring = url.substring(url.lastIndexOf(".") + 1,
                url.length());//获取url的字符串后缀（即文件名后缀）

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(substring);
        return type;
    }

    /**
     * Names the cache file after the absolute value of the URL's hash code, so a download of the
     * same URL replaces the old file. Math.abs(Integer.MIN_VALUE) stays negative, which gives the
     * name "-2147483648". Returns null, after closing the response, when an old file cannot be
     * deleted or a new one cannot be created. The body is then copied in 2 KB chunks.
     */
    private File downloadToCache(Response response, String url) {
        byte[] buffer = new byte[2048];

        File file = new File(getCacheDir(), Math.abs(url.hashCode()) + "");
        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                if (response != null) {
                    response.close();
                }
                return null;
            }
        }
        boolean created;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            created = false;
        }

        if (!created) {
            if (response != null) {
                response.close();
            }
            return null;
        }

        if (response == null || response.body() == null) {
            return null;
        }

        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            file.delete();
        } finally {
            // Flush and each close are tried on their own so that one failure does not skip the
            // others. The response is closed at the end.
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
                try {
                    out.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorReporter.report(e);
                }
            }
            response.close();
        }
        // On a failed copy the file has been deleted, so callers check exists()
        return file;
    }

    /**
     * The list is copied into an ArrayList because putParcelableArrayListExtra accepts only that
     * type. The index is passed on without a range check.
     */
    public static void start(Context context, List<PicturesBean> pictures, int index) {
        Intent intent = new Intent(context, ComicPhotoBrowserActivity.class);
        intent.putExtra("index", index);
        intent.putParcelableArrayListExtra("pictures", new ArrayList<>(pictures));
        context.startActivity(intent);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemLongClick(int position) {
        // A long press goes through the same position and load checks as the more button.
        showSaveDialog(position);
    }
}
