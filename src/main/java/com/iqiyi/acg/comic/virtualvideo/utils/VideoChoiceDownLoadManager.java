/*
 * Downloads a video into app storage and turns local video files into ImageItem records.
 * downloadVideo names the file by the MD5 of its URL. It reuses an existing file or queues a
 * download whose completion reaches the callback through DownloadCallback. loadVideoInfo reads
 * width, height, duration and MIME type with MediaMetadataRetriever, and loadVideoCovers extracts
 * a first-frame cover for each item in an Rx chain. Results and failures both go through one
 * VideoLoadCallback, whose public fields are filled before each of its methods is called.
 */
package com.iqiyi.acg.comic.virtualvideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public class VideoChoiceDownLoadManager {

    /**
     * Failure path shared by every method here: it reports onError with a null message and does
     * nothing when no callback was supplied.
     */
    private static void notifyFailure(VideoLoadCallback callback){
        if (callback != null) {
            callback.onError(null);
        }
    }

    /**
     * 下载视频，仅包含视频播放信息，视频缩略图需要使用另外的接口
     * */
    public static void downloadVideo(final Context context, String url,final VideoLoadCallback callback){
        // Needs external storage mounted and more than 10 MiB usable; otherwise a toast is shown
        // and the callback fails before any file work.
        if(!hasEnoughStorage()){
            ToastUtils.show(context, "\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u6e05\u7406\u4e00\u4e0b\u518d\u8bd5\u5427~");
            notifyFailure(callback);
            return;
        }
        // Null when the directory can neither be created nor found, which is reported as a
        // failure.
        String storagePath = getVideoDirectory(context);
        if (storagePath == null) {
            notifyFailure(callback);
            return;
        }

        // Hashing the URL gives one stable name per URL, so a repeated call for the same URL finds
        // the earlier file on disk.
        final String fileName = Md5Utils.md5(url) + ".mp4";
        final String path = storagePath + File.separator + fileName;
        File videoFile = new File(path);
        // An existing file counts as done: the callback gets its fields and run() at once, on the
        // caller's thread, with no download.
        if(videoFile.exists()) {
            if (callback != null) {
                callback.fileName = fileName;
                callback.dirPath = storagePath;
                callback.run();
            }
            return;
        }

        // The download target is the same path checked above, so a finished download is found by
        // that exists() check next time.
        FileDownloadObject fdo = new FileDownloadObject(url, fileName, path);
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.type = 16;
        config.isForceDownload = true;
        config.allowedInMobile = true;
        fdo.mDownloadConfig = config;
        // The task is also kept in a list so DownloadCallback.onError can delete it by id.
        final List<FileDownloadObject> list = new ArrayList<>();
        list.add(fdo);

        final String finalStorage = storagePath;
        // Completion is asynchronous; run() fires later on the UI thread through DownloadCallback,
        // not before this returns.
        FileDownloadManager.addDownloadTask(context, fdo, new DownloadCallback(context,callback,fileName,finalStorage,list));
    }

    private static boolean hasEnoughStorage(){
        // Usable space on the external root is measured in whole MiB, truncated: 10.9 MiB gives 10
        // and fails the > 10 test, while 11 MiB passes. With storage unmounted the check
        // short-circuits to false.
        return isStorageMounted() && Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024) > 10;
    }

    public static String getVideoDirectory(Context context) {
        return getStorageDirectory(context, "video_model");
    }

    /**
     * Builds <external root>/<package name>/<sub> when a context is given and external storage is
     * mounted, otherwise <data directory>/<sub>. The returned absolute path always ends with a
     * separator.
     */
    public static String getStorageDirectory(Context context, String sub) {
        File root;
        if (context != null && isStorageMounted()) {
            root = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        } else {
            root = Environment.getDataDirectory();
        }

        if (root == null) {
            return null;
        }

        File file = new File(root, sub);
        // mkdirs() returns false when the directory already exists, so isDirectory() separates an
        // existing directory from a real creation failure.
        if (file.mkdirs() == false && file.isDirectory() == false) {
            return null;
        }
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Release errors are logged and swallowed, so cleanup never turns a result into a failure.
     */
    private static void releaseRetriever(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 返回外存目录是否可用 */
    private static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Runs synchronously on the caller's thread. The item is built from the file's path and length
     * plus the extracted metadata, and it reaches the caller only through callback.imageItem and
     * onVideoReady.
     */
    public static void loadVideoInfo(Context context, String dir, String name, VideoLoadCallback callback){
        File videoFile = new File(dir + File.separator + name);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            // A missing or unreadable file throws here; the retriever is released before the
            // failure is reported so it is not left open.
            retr.setDataSource(videoFile.getAbsolutePath());
        } catch (RuntimeException e) {
            releaseRetriever(retr);
            notifyFailure(callback);
            return;
        }
        // extractMetadata returns strings, which can be null when a key is absent; they are parsed
        // in the block below.
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String mimeType = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        try {
            retr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ImageItem videoItem = new ImageItem();

        // Any parse failure, such as a null or non-numeric width, height or duration, fails the
        // whole load instead of producing a partial item.
        try {
            videoItem.name = name;
            videoItem.path = videoFile.getAbsolutePath();
            videoItem.size = videoFile.length();
            videoItem.width = Integer.parseInt(width);
            videoItem.height = Integer.parseInt(height);
            videoItem.mimeType = mimeType;
            videoItem.duration = Long.parseLong(duration);
            videoItem.sourceType = 1;
            videoItem.addTime = System.currentTimeMillis();
        }catch(Exception e){
            notifyFailure(callback);
            return;
        }
        // imageItem is set before onVideoReady so the callback can read it from that field.
        if (callback != null) {
            callback.imageItem = videoItem;
            callback.onVideoReady();
        }
    }

    /**
     * The chain filters, maps, collects into a list and applies RxUtils.singleAsyncTransformer
     * before subscribing; results arrive in onSuccess.
     */
    public static void loadVideoCovers(final Context context, final List<ImageItem> videoItems,final VideoLoadCallback callback){
        // A null or empty list only shows a toast and returns without calling the callback.
        if(CollectionUtils.isEmpty((Collection<?>) videoItems)){
            ToastUtils.show(context, "\u89c6\u9891\u6587\u4ef6\u65e0\u6548");
            return;
        }
        // One retriever is reused for every item in the stream and released once, after the stream
        // terminates.
        final MediaMetadataRetriever retr = new MediaMetadataRetriever();
        Observable.fromIterable(videoItems)
                .filter(new Predicate<ImageItem>() {
                    @Override
                    public boolean test(@NonNull ImageItem imageItem) throws Exception {
                        // Items are kept only if they have a non-empty path that exists on disk.
                        // Each rejected item calls notifyFailure, so onError can fire several
                        // times while valid items still go on to onVideosReady.
                        if(imageItem != null && !TextUtils.isEmpty(imageItem.path)){
                            return new File(imageItem.path).exists();
                        }
                        notifyFailure(callback);
                        return false;
                    }
                })
                .map(new Function<ImageItem, ImageItem>() {
                    @Override
                    public ImageItem apply(@NonNull ImageItem videoItem) throws Exception {
                        // 没有封面时取首帧存为 png 作为封面，失败则保持原样
                        if (TextUtils.isEmpty(videoItem.cover)) {
                            try {
                                // Only items without a cover get a first frame. Any exception in
                                // this block leaves the cover empty and the item is still passed
                                // on.
                                retr.setDataSource(videoItem.path);
                                Bitmap firstFrame = retr.getFrameAtTime();
                                // The cover is saved in the cache directory as the video name
                                // minus its last extension plus .png, e.g. clip.v2.mp4 becomes
                                // clip.v2.png. A name with no dot makes substring throw, and the
                                // catch leaves the cover unset.
                                File save = BitmapFileSaver.saveBitmap(context, context.getCacheDir().getPath(),
                                        videoItem.name.substring(0, videoItem.name.lastIndexOf(".")) + ".png", firstFrame);
                                if (save != null) {
                                    videoItem.cover = save.getPath();
                                }
                            } catch (Exception e) {
                            }
                        }
                        // readImageSize changes only items whose isImage() is true, so video items
                        // keep the dimensions they came with.
                        readImageSize(videoItem);
                        return videoItem;
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs after completion or error, so the shared retriever is released only
                        // once every item has been mapped.
                        releaseRetriever(retr);
                    }
                })
                .toList()
                .compose(RxUtils.<List<ImageItem>>singleAsyncTransformer())
                .subscribe(new SingleObserver<List<ImageItem>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull List<ImageItem> imageItems2) {
                        // An empty result means every item was filtered out; a toast is shown and
                        // failure is reported once more, on top of the per-item reports.
                        if(CollectionUtils.isEmpty((Collection<?>) imageItems2)){
                            ToastUtils.show(context, "\u89c6\u9891\u6587\u4ef6\u65e0\u6548");
                            notifyFailure(callback);
                            return;
                        }
                        callback.onVideosReady(imageItems2);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Decodes bounds only, so no pixels are loaded. Width and height are swapped for 90 and 270
     * degree EXIF rotation, e.g. a 4000x3000 photo tagged ROTATE_90 is stored as width 3000 and
     * height 4000.
     */
    private static void readImageSize(ImageItem imageItem) {
        if (imageItem == null) {
            return;
        }

        if (imageItem.isImage()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageItem.path, options);
            imageItem.degree = readExifRotation(imageItem.path);
            if (imageItem.degree == 90 || imageItem.degree == 270) {
                imageItem.width = options.outHeight;
                imageItem.height = options.outWidth;
            } else {
                imageItem.width = options.outWidth;
                imageItem.height = options.outHeight;
            }
        }
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270. Any other tag value, including the mirrored
     * ones, gives 0, and so does a read failure.
     */
    private static int readExifRotation(String imagePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Results travel in public fields: dirPath and fileName are set before run(), imageItem before
     * onVideoReady.
     */
    public static abstract class VideoLoadCallback implements Runnable{
        //视频文件所在文件夹路径名
        public String dirPath;
        //视频文件名称
        public String fileName;
        public ImageItem imageItem;//代表视频信息的对象
        public boolean done = false;

        /**
         * 当{@linkplain #imageItem}读取到并合法时，回调此方法
         * */
        public abstract void onVideoReady();

        /**
         * Every failure path in this class calls this with a null message.
         */
        public abstract void onError(String err);

        /**
         * Receives the list from loadVideoCovers, which can be shorter than the input after
         * filtering.
         */
        public abstract void onVideosReady(List<ImageItem> videoList);
    }

}
