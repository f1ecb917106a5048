package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The gift effects' files: an effect's address is fetched once into the app's cache and answered
 * as the local file's path from then on. Answers come on the main thread.
 */
public class GiftEffectManager {
    /** The address is empty. */
    public static final int REASON_NO_URL = 1;
    /** The server did not answer the file. */
    public static final int REASON_DOWNLOAD = 2;

    public interface ResourceCallback {
        void onResourceReady(String path);

        void onResourceFailed(String url, String file, int reason);
    }

    private static GiftEffectManager instance;

    private final File dir;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GiftEffectManager(Context context) {
        dir = new File(context.getCacheDir(), "gift_effect");
    }

    public static synchronized GiftEffectManager getInstance(Context context) {
        if (instance == null) {
            instance = new GiftEffectManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The effect file at url (an achievement's lamp effect). */
    public void loadEffect(final String url, final ResourceCallback callback) {
        if (TextUtils.isEmpty(url)) {
            answer(callback, url, null, REASON_NO_URL);
            return;
        }
        final File file = new File(dir, md5(url));
        if (file.isFile()) {
            answer(callback, url, file.getAbsolutePath(), 0);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(callback, url, file.getAbsolutePath(), download(url, file) ? 0 : REASON_DOWNLOAD);
            }
        }, "gift-effect").start();
    }

    /** A gift's effect file by the gift's effect key (the file's address: a reading). */
    public void loadResource(String key, ResourceCallback callback) {
        loadEffect(key, callback);
    }

    private boolean download(String url, File file) {
        File tmp = new File(dir, file.getName() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return tmp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            tmp.delete();
            return false;
        }
    }

    private void answer(final ResourceCallback callback, final String url, final String path, final int reason) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason == 0) {
                    callback.onResourceReady(path);
                } else {
                    callback.onResourceFailed(url, path, reason);
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
