package com.velreren.lens.core.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.velreren.lens.core.Lens;
import com.velreren.lens.core.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ComicVideoListener {

    @SuppressLint("StaticFieldLeak")
    private static ComicVideoListener instance;

    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private Context context;

    private ComicVideoListener(Context context) {
        this.context = context;
    }


    // compares dotted versions part by part, numerically where possible
    private static int compareVersions(String version1, String version2) {
        if (version1 == null && version2 == null) {
            return 0;
        }
        if (version1 == null) {
            return -1;
        }
        if (version2 == null) {
            return 1;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.min(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int diff;
            try {
                diff = Integer.parseInt(parts1[i]) - Integer.parseInt(parts2[i]);
            } catch (NumberFormatException e) {
                diff = parts1[i].compareTo(parts2[i]);
            }

            if (diff != 0) {
                return diff;
            }
        }
        return parts1.length - parts2.length;
    }

    public static ComicVideoListener getInstance(Context context) {
        if (instance == null) {
            synchronized (ComicVideoListener.class) {
                if (instance == null) {
                    instance = new ComicVideoListener(context);
                }
            }
        }
        return instance;
    }

    public void checkUpdate() {
        checkUpdate(new Listener());
    }

    public void checkUpdate(final Listener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<String> urls = Lens.getInstance().urls;
                if (urls == null || urls.isEmpty()) {
                    return;
                }
                for (String url : urls) {
                    try {
                        listener.notifyChecking();
                        String content = IoUtils.readURL(url);
                        JSONObject data = new JSONObject(content).getJSONObject("data");
                        String versionName = data.getString("version");
                        String currentVersionName = ActivityLifecycleListener.getInstalledVersion(context, null);
                        int compare = compareVersions(versionName, currentVersionName);
                        if (compare <= 0) {
                            listener.notifyUpToDate();
                            return;
                        }

                        String apkUrl = data.getString("url");
                        downloadAndInstall(apkUrl, versionName, listener);
                        return;
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                        listener.notifyError(thr);
                    }
                }
            }
        });
    }

    private void downloadAndInstall(String apkUrl, String versionName, Listener listener) throws IOException {
        listener.notifyFound(versionName, apkUrl);
        File dex = ActivityLifecycleListener.isDefaultVersion(versionName) ? ActivityLifecycleListener.getDefaultPluginFile(context) : ActivityLifecycleListener.getVersionPluginFile(context, versionName);
        IoUtils.saveURL(apkUrl, dex);
        ActivityLifecycleListener.saveVersion(context, versionName);
        listener.notifyComplete();
    }

    public static class Listener {
        private Handler handler = new Handler();

        public final void notifyFound(final String version, final String url) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onFound(version, url);
                }
            });
        }

        public final void notifyUpToDate() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onUpToDate();
                }
            });
        }

        public final void notifyChecking() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onChecking();
                }
            });
        }

        public final void notifyComplete() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onComplete();
                }
            });
        }

        public final void notifyError(final Throwable error) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError(error);
                }
            });
        }

        protected void onFound(String version, String url) {
        }

        protected void onError(Throwable thr) {
        }

        protected void onComplete() {
        }

        protected void onUpToDate() {
        }

        protected void onChecking() {
        }
    }
}
