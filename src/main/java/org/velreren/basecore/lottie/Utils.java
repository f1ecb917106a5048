/*
 * Loads Lottie animation JSON from a URL into a LottieAnimationView. It reads the JSON from a 4 MB
 * disk LRU cache under the app's files directory when an entry exists; otherwise it fetches the
 * JSON over HTTP and writes the raw response body into that cache. The gradient variants also
 * parse the JSON, swap the first "fl" item of each shape group for data built by QYLottieGFColor,
 * and give the rewritten string to the view. The static cache is opened lazily by getDiskLruCache
 * and dropped by clearDiskCache. The network callbacks write through the static field, which the
 * cache lookup earlier in the same call has opened. Cache keys are getFileNameForKey of the URL.
 */
package org.velreren.basecore.lottie;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Pair;

import com.airbnb.lottie.LottieAnimationView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.cache.QYBaseDiskLruCache;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class Utils {
    /**
     * Shared cache instance; null until the first getDiskLruCache call and again after
     * clearDiskCache.
     */
    private static QYBaseDiskLruCache diskLruCache;

    public static void clearDiskCache() {
        if (diskLruCache != null) {
            try {
                diskLruCache.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nulling the field makes the next getDiskLruCache call open a new cache in the same
            // directory.
            diskLruCache = null;
        }
    }

    public static String getCachePath(Context context) {
        return context.getFilesDir() + File.separator + "lottie-cache";
    }

    /**
     * Synchronized so that concurrent first callers open only one instance. If opening throws, the
     * field stays null, null is returned, and the next call tries again.
     */
    private static synchronized QYBaseDiskLruCache getDiskLruCache(Context context) {
        if (diskLruCache == null) {
            try {
                // Every entry is read and written at value index 0 only (see getString(0) and
                // newOutputStream(0)).
                diskLruCache = QYBaseDiskLruCache.open(new File(getCachePath(context)), 1, 1024 * 1024 * 4); // cache 4M
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return diskLruCache;
    }

    private static String getFileNameForKey(String key) {
        // Splits the key at length / 2 and joins the decimal String.hashCode of each half. For
        // "abcd", "ab" hashes to 97*31+98 = 3105 and "cd" to 99*31+100 = 3169, giving "31053169".
        // With an odd length the second half gets the extra character. An empty key gives "00",
        // and negative hashes bring '-' signs into the name.
        int half = key.length() / 2;

        return String.valueOf(key.substring(0, half).hashCode()) + String.valueOf(key.substring(half).hashCode());
    }

    /**
     * Returns null on a miss or a read failure; callers treat null or empty text as a miss through
     * TextUtils.isEmpty.
     */
    private static String getJsonFromDiskCache(Context context, final String key) {
        QYBaseDiskLruCache cache = getDiskLruCache(context);
        String model = null;
        try {
            QYBaseDiskLruCache.Snapshot snapshot = cache.get(key);
            if (null != snapshot) {
                model = snapshot.getString(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Rewrites json in place. In each layer that has "shapes", and in each shape that has an "it"
     * array, the first item whose "ty" is "fl" is removed and gradient data is appended at the end
     * of the array. Any exception (missing "layers", an item without "ty", a non-object entry)
     * ends the whole load in the catch below, so the view keeps its old animation, while edits
     * already made stay in json.
     */
    static void loadGFLottie(LottieAnimationView view, JSONObject json,
                             Point start, Point end, List<QYLottieGradientColor> colorStops) {
        if (view == null) {
            return;
        }

        try {
            JSONArray layers = json.getJSONArray("layers");
            for (int i = 0; i < layers.length(); i++) {
                JSONObject layer = layers.getJSONObject(i);
                JSONArray shapes = layer.optJSONArray("shapes");
                if (null == shapes) {
                    continue;
                }
                for (int j = 0; j < shapes.length(); j++) {
                    JSONObject shape = shapes.getJSONObject(j);
                    JSONArray its = shape.optJSONArray("it");
                    // A shape without an "it" array is skipped, and the scan goes on with the
                    // remaining shapes in this layer.
                    if ( null == its) {
                        continue;
                    }
                    int fillIdx = -1;
                    // Only the first matching item is replaced; later "fl" items in the same array
                    // stay as they are.
                    for (int k = 0; k < its.length(); k++) {
                        JSONObject it = its.getJSONObject(k);
                        if (it.getString("ty").equals("fl")) {
                            fillIdx = k;
                            break;
                        }
                    }

                    if (fillIdx < 0) {
                        continue;
                    }

                    // remove builds a new array, so it must be stored back into the shape with
                    // put("it", ...) below.
                    its = remove(its, fillIdx);

                    QYLottieGFColor gfColor = new QYLottieGFColor(start, end, colorStops, 1);
                    JSONObject gfData = gfColor.getJSONObject();
                    // When no gradient data is produced, the fill is still removed and nothing
                    // takes its place.
                    if (null != gfData) {
                        its.put(gfData);
                    }

                    shape.put("it", its);
                }
            }

            String jsonStr = json.toString();
            // The view's cache key comes from the rewritten text, so each set of points and colors
            // gets its own key.
            view.setAnimationFromJson(jsonStr, getFileNameForKey(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes start and end as fractions of the animation's "w" and "h", which transformPoints turns
     * into pixel points. If the cached text parses, the method returns even when transformPoints
     * gives null, so nothing is loaded and no request is made. Cached text that fails to parse
     * falls through to a network fetch.
     */
    public static void loadLXGFLottieFromUrl(final LottieAnimationView view, final String url,
                                             final double startX, final double startY, final double endX, final double endY, final List<QYLottieGradientColor> colorStops) {
        final String key = getFileNameForKey(url);
        String json = getJsonFromDiskCache(view.getContext(), key);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject oriJson = new JSONObject(json);
                Pair<Point, Point> p = transformPoints(oriJson, startX, startY, endX, endY);
                if (null != p) {
                    loadGFLottie(view, oriJson, p.first, p.second, colorStops);
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Network path, taken on a cache miss or unparsable cached text.
        Request<String> request = new Request.Builder<String>()
                .url(url)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject oriJson = null;
                try {
                    oriJson = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == oriJson) {
                    return;
                }

                // The response is cached below as the raw text s, not the rewritten JSON, so
                // colors are applied again on every load.
                Pair<Point, Point> p = transformPoints(oriJson, startX, startY, endX, endY);
                if (null != p) {
                    loadGFLottie(view, oriJson, p.first, p.second, colorStops);
                }

                try {
                    // The cache was opened by getJsonFromDiskCache at the start of this call.
                    QYBaseDiskLruCache.Editor editor = diskLruCache.edit(key);
                    if (null != editor) {
                        // The committed flag makes the finally block abort the edit whenever a
                        // write, close or commit throws before commit completes.
                        boolean committed = false;
                        try {
                            byte[] bytes = s.getBytes("UTF-8");
                            OutputStream out = editor.newOutputStream(0);
                            try {
                                out.write(bytes);
                            } finally {
                                out.close();
                            }
                            editor.commit();
                            committed = true;
                        } finally {
                            if (!committed) {
                                editor.abort();
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {

            }
        });
    }

    public static void loadLottieFromUrl(final LottieAnimationView view, final String url) {
        // Loads the JSON unmodified. The cache key is passed to the view as well, so cached and
        // fetched loads use the same key.
        final QYBaseDiskLruCache diskLruCache = getDiskLruCache(view.getContext());

        final String key = getFileNameForKey(url);

        try {
            QYBaseDiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (null != snapshot) {
                String model = snapshot.getString(0);
                if (null != model) {
                    view.setAnimationFromJson(model, key);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Request<String> request = new Request.Builder<String>()
                .url(url)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                // The view is updated before the write to the cache, so a cache failure does not
                // stop display. Here a failed write is not followed by abort.
                view.setAnimationFromJson(s, key);

                try {
                    QYBaseDiskLruCache.Editor editor = diskLruCache.edit(key);
                    if (null != editor) {
                        byte[] bytes = s.getBytes("UTF-8");
                        OutputStream out = editor.newOutputStream(0);
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                        editor.commit();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {

            }
        });
    }

    /**
     * Returns a new array without element idx, e.g. [a, b, c] with idx 1 gives [a, c]. A negative
     * idx or one past length gives an empty array. idx equal to length copies every element.
     * Entries that are not JSON objects are dropped with a printed stack trace.
     */
    static JSONArray remove(JSONArray arr, int idx) {
        JSONArray newArr = new JSONArray();
        if (idx < 0) {
            return newArr;
        }
        if (idx > arr.length()) {
            return newArr;
        }

        for (int i = 0; i < idx; i++) {
            try {
                newArr.put(arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = idx + 1; i < arr.length(); i++) {
            try {
                newArr.put(arr.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return newArr;
    }

    /**
     * Scales the fractions by "w" and "h" and truncates toward zero. With w = 400, h = 300, start
     * (0.5, 0) and end (0.5, 1), the points are (200, 0) and (200, 300). Returns null when "w" or
     * "h" is missing or is not an int.
     */
    static Pair<Point, Point> transformPoints(JSONObject json, double startX, double startY, double endX, double endY) {
        try {
            int width = json.getInt("w");
            int height = json.getInt("h");

            Point start = new Point((int) (width * startX), (int) (height * startY));
            Point end = new Point((int) (width * endX), (int) (height * endY));

            return new Pair<>(start, end);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same flow as the fractional overload, but the points are used as given with no scaling.
     * Unparsable cached text falls through to the network.
     */
    public static void loadLXGFLottieFromUrl(final LottieAnimationView view, final String url,
                                             final Point start, final Point end, final List<QYLottieGradientColor> colorStops) {
        final String key = getFileNameForKey(url);
        String json = getJsonFromDiskCache(view.getContext(), key);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject oriJson = new JSONObject(json);
                loadGFLottie(view, oriJson, start, end, colorStops);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Request<String> request = new Request.Builder<String>()
                .url(url)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject oriJson = null;
                try {
                    oriJson = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null == oriJson) {
                    return;
                }

                // Applies the gradient first, then caches the raw response so that later calls can
                // apply their own colors.
                loadGFLottie(view, oriJson, start, end, colorStops);

                try {
                    QYBaseDiskLruCache.Editor editor = diskLruCache.edit(key);
                    if (null != editor) {
                        boolean committed = false;
                        try {
                            byte[] bytes = s.getBytes("UTF-8");
                            OutputStream out = editor.newOutputStream(0);
                            try {
                                out.write(bytes);
                            } finally {
                                out.close();
                            }
                            editor.commit();
                            committed = true;
                        } finally {
                            if (!committed) {
                                editor.abort();
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {

            }
        });
    }
}
