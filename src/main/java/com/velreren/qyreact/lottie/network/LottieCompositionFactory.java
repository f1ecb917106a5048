/*
 * Loads Lottie animations into ReactLottieComposition results, from a JSON stream, a zip file on
 * disk, a zip stream or a URL. The zip path walks every entry, parses the JSON entry through the
 * shared JSON routine and decodes PNG entries into bitmaps that are attached to the composition
 * afterwards. Parsed LottieComposition objects are stored in LottieCompositionCache under the
 * cache key, so a later load with the same key skips parsing. Failures come back as a LottieResult
 * holding the throwable rather than being thrown, and the stream-closing rules differ between the
 * JSON and zip paths.
 */
package com.velreren.qyreact.lottie.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.airbnb.lottie.LottieComposition;
import com.velreren.qyreact.utils.QYReactLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

public class LottieCompositionFactory {

    /**
     * Ignores null, and logs and swallows an IOException from close so cleanup never replaces the
     * result being returned.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
                QYReactLog.e("closeQuietly fail", e);
            }
        }
    }

    /**
     * Parses a composition from a JSON input stream and closes the stream.
     */
    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromJsonInputStreamSync(
            InputStream stream, @Nullable String cacheKey, Context ctx) {
        // Passes closeStream as true because a standalone JSON stream is owned entirely by this
        // call.
        return fromJsonInputStreamSync(stream, cacheKey, true, ctx);
    }

    /**
     * Creates a task that loads a zipped composition from a local file.
     */
    public static LottieTask<ReactLottieComposition> fromPath(final Context ctx, final String path) {
        // The work runs only when the LottieTask runs the callable; the file path doubles as the
        // cache key, and the stream opened here is closed by fromZipStreamSync.
        return new LottieTask<>(new Callable<LottieResult<ReactLottieComposition>>() {
            @Override public LottieResult<ReactLottieComposition> call() throws Exception {
                File file = new File(path);
                InputStream inputStream = new FileInputStream(file);
                return fromZipStreamSync(new ZipInputStream(inputStream), path, ctx);
            }
        });
    }

    /**
     * Network loading is handed entirely to NetworkFetcher; this class does none of the fetching
     * itself.
     */
    public static LottieTask<ReactLottieComposition> fromUrl(Context ctx, String url) {
        return NetworkFetcher.fetch(ctx, url);
    }

    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromUrlSync(Context ctx, String url) {
        return NetworkFetcher.fetchSync(ctx, url);
    }

    /**
     * Auto-closes the stream.
     */
    @WorkerThread
    public static LottieResult<ReactLottieComposition> fromZipStreamSync(ZipInputStream inputStream, @Nullable String cacheKey, Context ctx) {
        // The finally block closes the zip stream even when the internal parse returns early or
        // throws.
        try {
            return fromZipStreamSyncInternal(inputStream, cacheKey, ctx);
        } finally {
            closeQuietly(inputStream);
        }
    }

    @WorkerThread private static LottieResult<ReactLottieComposition> fromZipStreamSyncInternal(ZipInputStream inputStream, @Nullable String cacheKey, Context ctx) {
        // Stays null unless a JSON entry is found and parsed; images are gathered separately so
        // PNG entries may come before or after the JSON.
        ReactLottieComposition composition = null;
        Map<String, Bitmap> images = new HashMap<>();
        try {
            ZipEntry entry = inputStream.getNextEntry();
            while (entry != null) {
                // Names are matched by substring anywhere in the path, so macOS metadata folders
                // are skipped before the .json and .png checks can match files inside them.
                if (entry.getName().contains("__MACOSX")) {
                    inputStream.closeEntry();
                } else if (entry.getName().contains(".json")) {
                    // closeStream is false because closing here would close the whole zip stream
                    // and stop the loop; with several JSON entries the last one parsed wins.
                    composition = fromJsonInputStreamSync(inputStream, cacheKey, false, ctx).getValue();
                } else if (entry.getName().contains(".png")) {
                    // Keys each bitmap by file name alone, e.g. "images/img_0.png" becomes
                    // "img_0.png"; two PNGs with the same name in different folders leave only the
                    // later one.
                    String[] splits = entry.getName().split("/");
                    String name = splits[splits.length - 1];
                    images.put(name, BitmapFactory.decodeStream(inputStream));
                } else {
                    inputStream.closeEntry();
                }
                // getNextEntry skips any unread remainder of the current entry, so entries need
                // not be fully consumed.
                entry = inputStream.getNextEntry();
            }
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        }

        // Reached when the archive had no JSON entry or its parse yielded no value.
        if (composition == null) {
            return new LottieResult<>(new IllegalArgumentException("Unable to parse composition"));
        }

        // Images are attached only after the loop, once every entry has been seen.
        composition.setImages(images);

        return new LottieResult<>(composition);
    }

    /**
     * Return a ReactLottieComposition for the given InputStream to a JSON file.
     * @param closeStream If true, the stream will be closed after ReactLottieComposition has read the json (i.e. not for a zip file).
     */
    @WorkerThread
    private static LottieResult<ReactLottieComposition> fromJsonInputStreamSync(InputStream stream, @Nullable String cacheKey, boolean closeStream, Context ctx) {
        // The cache is checked before anything is read; on a hit the stream content is never
        // consumed.
        LottieComposition lottieComposition = LottieCompositionCache.getInstance().get(cacheKey);
        if (lottieComposition != null) {
            if (closeStream) {
                closeQuietly(stream);
            }
            ReactLottieComposition composition = new ReactLottieComposition();
            composition.setLottieComposition(lottieComposition);
            return new LottieResult<>(composition);
        }

        try {
            // Lines are joined without separators; JSON structure survives because newlines
            // outside strings are only whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            String cur;
            while ((cur = reader.readLine()) != null) {
                sb.append(cur);
            }
            JSONObject json = new JSONObject(sb.toString());
            lottieComposition = LottieComposition.Factory.fromJsonSync(ctx.getResources(), json);
            // Stores the fresh parse so later loads with the same key return at the cache check
            // above.
            LottieCompositionCache.getInstance().put(cacheKey, lottieComposition);
            ReactLottieComposition composition = new ReactLottieComposition();
            composition.setLottieComposition(lottieComposition);
            return new LottieResult<>(composition);
        } catch (Error e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return new LottieResult<>(e);
        } finally {
            // Runs on success and failure alike, so the caller never has to close a stream it
            // passed with closeStream true.
            if (closeStream) {
                closeQuietly(stream);
            }
        }
    }
}
