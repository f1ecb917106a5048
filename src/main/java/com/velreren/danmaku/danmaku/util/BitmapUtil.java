package com.velreren.danmaku.danmaku.util;

import com.velreren.lens.core.util.IoUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.LruCache;

import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import com.velreren.danmaku.R;
import com.velreren.danmaku.log.DanmakuFlags;
import com.velreren.danmaku.bullet.animation.WebpAnimation;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.velreren.context.QyContext;

/**
 * Loads and caches bitmaps and animated WebP images for danmaku drawing, and provides helpers that
 * scale, overlay, compose and crop bitmaps into circles. The load methods never block: on a cache
 * miss they start an AsyncTask and return null, and callers get the image by asking again after
 * the task has put it into one of two LRU caches of 20 entries each. A shared synchronized set of
 * in-flight keys, checked under a lock, stops the same URL or path from being fetched twice at
 * once. Each task removes its key when it finishes, whether or not decoding worked. Remote bitmaps
 * are scaled to avatarSize in height, so setAvatarSize should be called before loading.
 */
public class BitmapUtil {
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);
    private static LruCache<String, WebpAnimation> animationCache = new LruCache<>(20);
    /**
     * Shared by bitmap and WebP loads, so the same string cannot be in flight for both kinds at
     * once.
     */
    private static Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<>());
    /**
     * Makes the contains-then-add check on loadingUrls atomic across callers.
     */
    private static Object lock = new Object();
    /**
     * Holds the task started most recently; clearCache cancels only the task held here.
     */
    private static ImageLoadTask imageLoadTask = new ImageLoadTask(false, 0);
    private static WebpSequenceTask webpLoadTask = new WebpSequenceTask();

    /**
     * Requests a plain bitmap, not rounded and with no stroke; returns null until the bitmap is
     * cached.
     */
    public static Bitmap loadBitmap(String url) {
        return loadBitmapAsync(url, false, 0);
    }

    public static boolean isBitmapCached(String url) {
        // Only checks the cache; it never starts a load.
        return !TextUtils.isEmpty(url) && bitmapCache.get(url) != null;
    }

    public static Bitmap loadBitmapAsync(String url, boolean isRound, int strokeWidth) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The cache is read outside the lock; a miss is then checked against in-flight keys inside
        // the lock.
        Bitmap b = bitmapCache.get(url);
        if (b == null) {
            synchronized (lock) {
                // A load is already running for this key, so no second task is started.
                if (loadingUrls.contains(url)) {
                    return null;
                }
                loadingUrls.add(url);
                try {
                    // Rounding options are bound to this task, but the cache key is the URL alone.
                    // Whichever request starts the load decides the shape that every later caller
                    // gets.
                    imageLoadTask = new ImageLoadTask(isRound, strokeWidth);
                    imageLoadTask.execute(url);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // A miss returns null even when a task has just been started.
            return null;
        } else {
            return b;
        }
    }

    public static WebpAnimation getWebpFromFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        WebpAnimation a = animationCache.get(filePath);
        if (a == null) {
            synchronized (lock) {
                if (loadingUrls.contains(filePath)) {
                    return null;
                }
                loadingUrls.add(filePath);
                webpLoadTask = new WebpSequenceTask();
                // Type "1" makes WebpSequenceTask decode from a file. The path itself is the cache
                // key, sharing animationCache with URL keys.
                webpLoadTask.execute(filePath, "1");
            }
            return null;
        } else {
            return a;
        }
    }

    public static WebpAnimation getWebpFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebpAnimation a = animationCache.get(url);
        if (a == null) {
            synchronized (lock) {
                if (loadingUrls.contains(url)) {
                    return null;
                }
                loadingUrls.add(url);
                webpLoadTask = new WebpSequenceTask();
                // Type "0" makes WebpSequenceTask download from the URL.
                webpLoadTask.execute(url, "0");
            }
            return null;
        } else {
            return a;
        }
    }

    public static WebpAnimation decodeWebpFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        WebpAnimation webpAnimation;
        FileInputStream inputStream = null;
        try {
            File file = new File(path);
            // A missing file gives null without throwing.
            if (!file.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file);
            webpAnimation = WebpAnimation.fromStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success path and the failure path.
            IoUtils.closeQuietly(inputStream);
        }
        return webpAnimation;
    }

    public static WebpAnimation decodeWebpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        WebpAnimation webpAnimation;
        try {
            URL webUrl = new URL(url);
            connection = (HttpURLConnection) webUrl.openConnection();
            // Connect timeout of 1.3 s and read timeout of 2 s; exceeding either throws, which is
            // caught below and gives null.
            connection.setConnectTimeout(1300);
            connection.setReadTimeout(2000);
            inputStream = connection.getInputStream();
            webpAnimation = WebpAnimation.fromStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IoUtils.closeQuietly(inputStream);
        }
        return webpAnimation;
    }

    public static Bitmap decodeBitmapUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Skips the connection entirely when the app context reports the network as off.
        if (isNetworkOff(QyContext.getAppContext())){
            return null;
        }
        HttpURLConnection connection = null;
        InputStream input = null;
        Bitmap bitmap;
        try {
            URL bitmapUrl = new URL(url);
            connection = (HttpURLConnection) bitmapUrl.openConnection();
            connection.setConnectTimeout(1300);
            connection.setReadTimeout(2000);
            input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode; callers treat that the same as
            // a failure.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            IoUtils.closeQuietly(input);
        }
        return bitmap;
    }

    /**
     * Two passes: the first reads only the bounds, the second decodes the full image, which is
     * then scaled to the given height with the aspect ratio kept. Example: a 400x200 file with
     * height 50 gives rate 2.0 and width 100.
     */
    public static Bitmap decodeScaledFile(String path, int height) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        float rate = (float) options.outWidth / options.outHeight;
        int w = (int) (rate * height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, w, height, false);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        // A non-positive target size returns the input unchanged.
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        // ARGB_4444 uses half the memory of ARGB_8888 at lower color precision.
        Bitmap scaledBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(scaledBitmap);
        Rect rect = new Rect(0, 0, w, h);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // A null source rect draws the whole bitmap, stretched to fill w by h.
        canvas.drawBitmap(bitmap, null, rect, paint);
        return scaledBitmap;
    }

    public static Bitmap overlayBitmap(Bitmap back, Bitmap front) {
        // If either bitmap is null the back bitmap is returned as is, which may itself be null.
        if (back == null || front == null) {
            return back;
        }
        int bw = back.getWidth();
        int bh = back.getHeight();
        // The output takes the back bitmap's size, and the front is stretched to that same size.
        Bitmap newBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Rect rect1 = new Rect(0, 0, bw, bh);
        canvas.drawBitmap(back, null, rect1, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        Rect rect2 = new Rect(0, 0, bw, bh);
        canvas.drawBitmap(front, null, rect2, paint);
        return newBitmap;
    }

    public static Bitmap composeBitmaps(Bitmap background, Bitmap front, int w, int h,
                                        Rect backRect, Rect frontRect) {
        // Both rects are in output coordinates; anything outside w by h is clipped.
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(background, null, backRect, paint);
        // SRC_OVER is the normal alpha blending, so the front is drawn over the background.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(front, null, frontRect, paint);
        return newBitmap;
    }

    /**
     * Cached default avatar, already scaled to avatarSize; setAvatarSize resets it when the size
     * changes.
     */
    private static Bitmap defaultAvatar;
    /**
     * Target edge in pixels for avatars, with the border on both sides already subtracted.
     */
    private static int avatarSize;
    private static int borderWidth;

    /**
     * 在原区域居中裁剪成圆形, 可带渐变边框线
     */
    public static Bitmap toRoundBitmapWithStroke(Bitmap source, int borderWidth, int[] borderColors) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        try {
            int width = source.getWidth();
            int height = source.getHeight();
            // The square side is the shorter edge. Example: 300x200 gives 200, and because the
            // width is the longer edge the source rect is (50, 0, 250, 200), a centered crop.
            int size = width < height ? width : height;
            Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(target);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, size, size);
            // A round rect with radius size/2 is a filled circle. It acts as the mask that SRC_IN
            // then fills with source pixels only where the circle is opaque.
            canvas.drawRoundRect(rectF, size / 2, size / 2, paint);
            Rect rectR = size == width ? new Rect(0, (height - size) / 2, size, (height - size) / 2
                    + size) : new Rect((width - size) / 2, 0, (width - size) / 2 + size, size);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rectR, rectF, paint);
            //draw border
            if (borderWidth > 0 && borderColors != null && borderColors.length > 0) {
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setStyle(Paint.Style.STROKE);
                // A vertical gradient from top to bottom; null positions space the colors evenly.
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, size, borderColors, null, Shader.TileMode.CLAMP);
                borderPaint.setShader(linearGradient);
                borderPaint.setStrokeWidth(borderWidth);
                // Strokes are centered on the path, so a radius of size/2 - borderWidth/2 keeps
                // the border inside the bitmap. Example: size 100 and border 4 give radius 48,
                // with the stroke spanning 46 to 50.
                canvas.drawCircle(size / 2, size / 2, size / 2 - borderWidth / 2, borderPaint);
            }
            return target;
        } catch (Exception e) {
            DanmakuFlags.logError("BitmapUtil", "toRoundBitmap error:" + e.getMessage());
            // On failure the uncropped source is returned instead of null.
            return source;
        }
    }

    /**
     * 在原区域裁剪成圆形, 白色边框线
     */
    public static Bitmap toRoundBitmap(Bitmap source, int borderWidth) {
        return toRoundBitmapWithStroke(source, borderWidth, new int[]{Color.WHITE});
    }

    public static Bitmap getDefaultAvatar(Context context) {
        if (defaultAvatar == null) {
            // Decoded once and scaled to an avatarSize square, then reused until setAvatarSize
            // changes the size.
            defaultAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_avatar);
            if (defaultAvatar != null) {
                defaultAvatar = Bitmap.createScaledBitmap(defaultAvatar, avatarSize, avatarSize, true);
            }
        }
        return defaultAvatar;
    }

    /**
     * Cancels the held tasks, forgets in-flight keys so later requests can start fresh loads, and
     * empties both caches.
     */
    public static void clearCache() {
        imageLoadTask.cancel(true);
        webpLoadTask.cancel(true);
        loadingUrls.clear();
        bitmapCache.evictAll();
        animationCache.evictAll();
    }

    public static void setAvatarSize(int size) {
        // Subtracts the border from both sides. Example: size 40 with borderWidth 2 gives 36. The
        // border width is reloaded only when the resulting size changes.
        int newSize = size - borderWidth * 2;
        if (newSize != avatarSize) {
            defaultAvatar = null;
            // Reads from the static DanmakuContext.appContext, which must already be set.
            borderWidth = DanmakuContext.appContext.getResources().getInteger(R.integer.fake_border_width);
        }
        avatarSize = newSize;
    }

    /**
     * Downloads a bitmap, scales it to avatar height, optionally crops it round, and puts it into
     * bitmapCache under the URL.
     */
    private static class ImageLoadTask extends AsyncTask<String, Void, Void> {
        private boolean mIsRound = false;
        private int mStrokeWidth = 0;

        private ImageLoadTask(boolean isRound, int strokeWidth) {
            mIsRound = isRound;
            mStrokeWidth = strokeWidth;
        }

        @Override
        protected Void doInBackground(String... params) {
            Thread.currentThread().setName("dm_imgcache_task");
            if (params.length == 0) {
                return null;
            }
            String url = params[0];
            Bitmap bitmap = decodeBitmapUrl(url);
            if (bitmap != null) {
                // Scales to avatarSize in height and keeps the aspect ratio. Example: 120x80 with
                // avatarSize 40 gives scale 0.5 and a 60x40 bitmap.
                float scale = (float) avatarSize / bitmap.getHeight();
                bitmap = scaleBitmap(bitmap, (int) (bitmap.getWidth() * scale), avatarSize);
                if (mIsRound) {
                    bitmap = toRoundBitmap(bitmap, mStrokeWidth);
                }
                bitmapCache.put(url, bitmap);
            }
            // The key is always removed, even when the download failed, so a later call can retry.
            loadingUrls.remove(url);
            return null;
        }
    }

    private static class WebpSequenceTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            Thread.currentThread().setName("webp_imgcache_task");
            // Needs both the source and its type; with fewer parameters nothing is loaded.
            if (params.length < 2) {
                return null;
            }
            String url = params[0];
            String type = params[1];
            WebpAnimation animation = null;
            // An unrecognised type decodes nothing, and the key is still removed below.
            if ("0".equals(type)) {
                animation = decodeWebpUrl(url);
            } else if ("1".equals(type)) {
                animation = decodeWebpFile(url);
            }
            if (animation != null) {
                animationCache.put(url, animation);
            }
            loadingUrls.remove(url);
            return null;
        }
    }

    public static boolean isNetworkOff(Context context) {
        // Only the OFF status counts as offline.
        return NetworkTypeUtils.getNetworkStatus(context) == NetworkStatus.OFF;
    }
}
