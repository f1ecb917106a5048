package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import com.velreren.game.live.downloader.runnable.DownloadException;
import com.velreren.game.live.downloader.runnable.DownloadListener;
import com.velreren.game.live.downloader.runnable.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The room's file downloads, one after another on a background thread: each task's address is fetched
 * (OkHttp) into its file, written beside it first and moved in place when whole; its listener hears
 * onCompleted or onFailed on that thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void startDownload(final DownloadTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = task.getListener();
                try {
                    download(task);
                    if (listener != null) {
                        listener.onCompleted(task);
                    }
                } catch (DownloadException e) {
                    if (listener != null) {
                        listener.onFailed(task, e);
                    }
                }
            }
        });
    }

    private void download(DownloadTask task) throws DownloadException {
        File file = new File(task.filePath);
        File tmp = new File(task.filePath + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(task.url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new DownloadException("HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new DownloadException("cannot make " + dir);
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new DownloadException("cannot move to " + file);
            }
        } catch (IOException | IllegalArgumentException e) {
            tmp.delete();
            throw new DownloadException(e.getMessage(), e);
        }
    }
}
