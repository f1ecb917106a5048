package org.velreren.video.nativelib.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.video.nativelib.debug.LibraryLogger;
import org.velreren.video.nativelib.download.DefaultDownloadStrategy;
import org.velreren.video.nativelib.download.DownloadConfig;
import org.velreren.video.nativelib.download.IDownloadStrategy;
import org.velreren.video.nativelib.download.LibraryDownloadObj;
import org.velreren.video.nativelib.model.SoSource;

import com.velreren.qytraffic.operator.NetworkUtil;

/**
 * Fetches the archives of library sources from their url into the data directory, one at a time,
 * when the download strategy allows it (package available, automatic download allowed, mobile
 * network allowed); a fetched source becomes downloaded and is handed to the manager to install.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private final Context mContext;
    private final DownloadConfig mConfig;
    private final IDownloadStrategy mStrategy;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public DownloadManager(Context context, DownloadConfig config) {
        mContext = context;
        mConfig = config != null ? config : new DownloadConfig.Builder().build();
        mStrategy = new DefaultDownloadStrategy(context);
    }

    public void download(List<SoSource> sources, String downloadHint) {
        for (SoSource source : sources) {
            download(source, downloadHint);
        }
    }

    public void download(final SoSource source, final String downloadHint) {
        if (source == null || !mStrategy.canDownload(source, downloadHint)) {
            return;
        }
        if (NetworkUtil.isMobileNetwork(mContext) && !mConfig.allowInMobile
                && !mStrategy.canDownloadUnderMobile(source, downloadHint)) {
            LibraryLogger.downloadLog(TAG, "%s not downloaded on a mobile network", source.getIdentity());
            return;
        }
        if (TextUtils.isEmpty(source.url)) {
            LibraryLogger.downloadLog(TAG, "%s has no url", source.getIdentity());
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                fetch(source, downloadHint);
            }
        });
    }

    /** pkg_version.zip, or pkg_version_abi_lib.zip: the names the manager's cleanup reads back. */
    static String getArchiveName(SoSource source) {
        return TextUtils.isEmpty(source.type) ? source.pkg + "_" + source.version + ".zip"
                : source.pkg + "_" + source.version + "_" + source.type + "_lib.zip";
    }

    private void fetch(SoSource source, String downloadHint) {
        File dataDir = LibraryManager.getInstance().getDataDir();
        File target = new File(dataDir, getArchiveName(source));
        for (int attempt = 0; attempt <= Math.max(0, mConfig.maxRetry); attempt++) {
            try {
                long size = fetchTo(source.url, target);
                LibraryDownloadObj downloadObj = new LibraryDownloadObj.Builder().instance(source)
                        .url(source.url).downloadUrl(source.url).downloadPath(target.getAbsolutePath())
                        .fileName(target.getName()).totalSize(size).downloadedSize(size)
                        .downloadConfig(mConfig).build();
                LibraryLogger.downloadLog(TAG, "%s downloaded: %s", source.getIdentity(), downloadObj);
                source.switchToDownloadedState(downloadHint, downloadObj);
                LibraryManager.getInstance().downloadOrInstall(source, downloadHint);
                return;
            } catch (IOException e) {
                LibraryLogger.downloadLog(TAG, "%s download failed: %s", source.getIdentity(), e.getMessage());
                target.delete();
            }
        }
    }

    private static long fetchTo(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long size = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    size += read;
                }
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }
}
