/*
 * Shows local image files in SimpleDraweeViews through Fresco, either directly or through a shared
 * static pipeline that paces heavy loads. display records the path last asked of each view in
 * latestPaths, fills in a thumbnail with ThumbnailMapper, and then loads the thumbnail, loads the
 * original, or queues a LoadRequest. The static pipeline buffers queued requests in recentQueue,
 * drains them as a batch once requests stop arriving, and releases them one at a time. Before
 * loading, it checks each released request against latestPaths, so only the newest path for a view
 * is ever shown.
 */
package com.iqiyi.acg.imagepicker.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.imagepicker.R;
import com.iqiyi.acg.runtime.baseutils.Listutils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class ImageLoaderUtil {

    //接收加载图片请求信息
    private static PublishSubject<LoadRequest> requestSubject;
    /**
     * Buffer shared by the map and drain stages, which can run on different io threads, so every
     * access locks on the queue itself.
     */
    private static Listutils.LimitQueue<LoadRequest> recentQueue;
    /**
     * Path most recently passed to display for each view, written by display and read by the
     * pipeline; the synchronized wrapper covers both threads, and weak keys let discarded views
     * drop out.
     */
    private static final Map<SimpleDraweeView, String> latestPaths = Collections.synchronizedMap(new WeakHashMap<>());

    static {
        requestSubject = PublishSubject.create();
        recentQueue = new Listutils.LimitQueue<>(80);
        // Debounce emits only after 800 ms with no new request, so a burst is drained in one
        // batch. Each drained request is then paired, one at a time, with a 400 ms timer tick, and
        // ImageLoadCombiner drops the tick.
        requestSubject.subscribeOn(Schedulers.io())
                .map(loadRequest -> {
                    synchronized (recentQueue) {
                        recentQueue.offer(loadRequest);
                    }

                    // The shared queue is emitted instead of the single request, so whatever
                    // debounce finally lets through holds the whole pending batch.
                    return recentQueue;
                })
                .debounce(800, TimeUnit.MILLISECONDS, Schedulers.io())
                .concatMapIterable(tLimitQueue -> {
                    ArrayList<LoadRequest> arrayList;
                    synchronized (recentQueue) {
                        // The batch is copied before clearing, so the iterable handed downstream
                        // survives the clear; requests offered after this point start a new batch.
                        arrayList = new ArrayList<>(tLimitQueue);
                        recentQueue.clear();
                    }
                    return arrayList;
                })
                .subscribeOn(Schedulers.io())
                .concatMap(loadRequest -> Observable.just(loadRequest)
                        .zipWith(Observable.timer(400, TimeUnit.MILLISECONDS), ImageLoadCombiner.INSTANCE))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<LoadRequest>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LoadRequest loadRequest) {
                        // Requests with no view, an empty path, or a view since rebound to another image are dropped silently.
                        if (loadRequest == null || loadRequest.view == null || TextUtils.isEmpty(loadRequest.path)) {
                            return;
                        }
                        // Stale check: if a view queued for large image A is rebound to B before
                        // its turn, latestPaths holds B and A's request is skipped.
                        if (!TextUtils.equals(latestPaths.get(loadRequest.view), loadRequest.path)) {
                            return;
                        }
                        // This runs under RxUtils.asyncTransformer, the same transformer display
                        // uses before touching views.
                        loadImage(loadRequest.view, loadRequest.path, loadRequest.width, loadRequest.height);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void loadImage(SimpleDraweeView imageView, String path, int width, int height) {
        Uri uri = Uri.parse("file:///" + path);

        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (hierarchy == null) {
            imageView.setHierarchy(new GenericDraweeHierarchyBuilder(imageView.getResources())
                    .setFadeDuration(300)
                    .setPlaceholderImage(R.drawable.pick_image_default, ScalingUtils.ScaleType.CENTER)
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .build());
        } else {
            hierarchy.setPlaceholderImage(R.drawable.pick_image_default, ScalingUtils.ScaleType.CENTER);
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(request)
                .build());
    }

    /**
     * Null view or item does nothing. Thumbnail lookup and the load decision run through
     * RxUtils.asyncTransformer, so the image appears later, not during this call.
     */
    public static void display(final Context context, final SimpleDraweeView simpleDraweeView, final ImageItem item, final int width, final int height) {
        if (simpleDraweeView == null || item == null) {
            return;
        }
        // Recorded before the asynchronous lookup, so a later display call on the same view
        // supersedes this one even while its request waits in the queue.
        latestPaths.put(simpleDraweeView, item.path);

        Observable.just(item)
                .map(new ThumbnailMapper(context))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<ImageItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ImageItem imageItem) {
                        if (imageItem == null) {
                            return;
                        }
                        if (!TextUtils.isEmpty(imageItem.thumbPath)) { //有缩略图

                            // A thumbnail is preferred whenever ThumbnailMapper found one,
                            // whatever the original's size.
                            loadImage(simpleDraweeView, imageItem.thumbPath, width, height);
                        } else if (imageItem.size >= 5 * 1024 * 1024L && !Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse("file:///" + imageItem.path))) {
                            //没有缩略图且不在内存缓存中的大图，交给限流队列加载
                            LoadRequest request = new LoadRequest(simpleDraweeView, imageItem.path, width, height);
                            requestSubject.onNext(request);
                        } else {
                            // Small files and cached large files load at once without pacing.
                            loadImage(simpleDraweeView, imageItem.path, width, height);
                        }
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
     * Carries the view, path and target size from display to the pipeline's onNext, which reads
     * the package-private fields directly.
     */
    static class LoadRequest {
        SimpleDraweeView view;
        String path;

        int width;
        int height;

        LoadRequest(SimpleDraweeView view, String path, int width, int height) {
            this.view = view;
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }
}
