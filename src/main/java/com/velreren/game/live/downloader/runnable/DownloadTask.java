package com.velreren.game.live.downloader.runnable;

/** One file to fetch: its address, the path it is saved at and who hears how it ends. */
public class DownloadTask {
    public final String url;
    public final String filePath;
    private DownloadListener listener;
    private final java.util.Map<String, Object> extras = new java.util.HashMap<>();

    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /** A value the caller keeps with the task (e.g. its id), read back when the task ends. */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
