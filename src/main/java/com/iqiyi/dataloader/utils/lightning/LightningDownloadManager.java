package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads light novel chapter files. A chapter asked for again while it downloads gets the same
 * download; every callback hears its end once, on the main thread. The file is written beside its
 * place and moved there only when complete, so a chapter file on disk is always whole.
 */
public class LightningDownloadManager {

    public interface IDownloadCallback {
        void onFinish();

        void onFail(Throwable e);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Running downloads by target path, with the callbacks waiting for them. */
    private static final Map<String, List<IDownloadCallback>> RUNNING = new HashMap<>();

    /**
     * Whether the chapter's file is on disk for this user.
     */
    public static boolean checkDownloadState(Context context, String userId, long bookId, long chapterId) {
        String path = LightningFiles.getEpubPath(context, userId, String.valueOf(bookId), String.valueOf(chapterId));
        return new File(path).exists();
    }

    /**
     * Downloads url into filePath and tells callback how it ended. owner and the two ids name the
     * chapter for the log only.
     */
    public static void download(Context context, String owner, long bookOrVolumeId, long chapterId,
                                String url, final String filePath, IDownloadCallback callback) {
        synchronized (RUNNING) {
            List<IDownloadCallback> waiting = RUNNING.get(filePath);
            if (waiting != null) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            waiting = new ArrayList<>();
            if (callback != null) {
                waiting.add(callback);
            }
            RUNNING.put(filePath, waiting);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            finish(filePath, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(filePath, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("chapter download answered " + response.code());
                    }
                    save(body.byteStream(), filePath);
                    finish(filePath, null);
                } catch (IOException e) {
                    finish(filePath, e);
                }
            }
        });
    }

    /**
     * The callbacks are no longer told about their downloads; the downloads go on.
     */
    public static void detach(List<IDownloadCallback> callbacks) {
        if (callbacks == null) {
            return;
        }
        synchronized (RUNNING) {
            for (List<IDownloadCallback> waiting : RUNNING.values()) {
                waiting.removeAll(callbacks);
            }
        }
    }

    private static void save(InputStream in, String filePath) throws IOException {
        File target = new File(filePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot make " + parent);
        }
        File part = new File(filePath + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot move the download to " + filePath);
        }
    }

    private static void finish(String filePath, final Throwable error) {
        final List<IDownloadCallback> waiting;
        synchronized (RUNNING) {
            waiting = RUNNING.remove(filePath);
        }
        if (waiting == null || waiting.isEmpty()) {
            return;
        }
        MAIN.post(() -> {
            for (IDownloadCallback callback : waiting) {
                if (error == null) {
                    callback.onFinish();
                } else {
                    callback.onFail(error);
                }
            }
        });
    }
}
