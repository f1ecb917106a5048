package com.velreren.qyreact.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.qyreact.container.view.DownloadError;
import com.velreren.qyreact.container.view.ReactViewPresenter;
import com.velreren.qyreact.core.QYReactConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * The React bundles' patch server and archives. The server answers {"patches": [{"id", "download",
 * "sig", "version"}, ...]} for a business's bundle; its address is the "rn_patch_server" setting
 * (the app names none: with no address set every request fails and the bundles in the app stay in
 * use). A downloaded archive unpacks into the business's bundle directory (zip archives).
 */
public class PatchUtil {
    public static final String KEY_PATCH_SERVER = "rn_patch_server";

    public interface ReactPatchCallback<T> {
        void onSuccess(T result);

        void onFail(Object err);
    }

    public interface UnPackCallBack {
        void unPackFailed(String msg);

        void unPackSuccess();
    }

    /** The patch request for one bundle, with the md5 of the bundle the app holds. */
    public static Request<String> buildBundleRequest(Context context, String bundleId, String md5) {
        return requestBuilder(context, bundleId, md5).build(String.class);
    }

    private static Request.Builder<String> requestBuilder(Context context, String bundleId, String md5) {
        return new Request.Builder<String>()
                .url(SharedPreferencesFactory.get(context, KEY_PATCH_SERVER, ""))
                .addParam("id", bundleId)
                .addParam("md5", md5 == null ? "" : md5);
    }

    /**
     * Asks the patch server for the business's bundle; the answer is its patch, or a failure (a
     * ReactViewPresenter.DownloadResult, which the page's view shows).
     */
    public static void getBundleUrl(Context context, String qyid, String platformId, final String bizId,
            final ReactPatchCallback<PatchInfo> callback) {
        requestBuilder(context, bizId, "")
                .addParam("qyid", qyid == null ? "" : qyid)
                .addParam("platformId", platformId == null ? "" : platformId)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        PatchInfo info = null;
                        try {
                            info = findPatch(new JSONObject(response).getJSONArray("patches"), bizId);
                        } catch (JSONException e) {
                            QYReactLog.e("getBundleUrl: json failed: ", e.getMessage());
                        }
                        if (info != null) {
                            callback.onSuccess(info);
                        } else {
                            callback.onFail(new ReactViewPresenter.DownloadResult(false, DownloadError.download_url_fail,
                                    "no patch for " + bizId));
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        callback.onFail(new ReactViewPresenter.DownloadResult(false, DownloadError.download_url_fail,
                                String.valueOf(e.getMessage())));
                    }
                });
    }

    static PatchInfo findPatch(JSONArray patches, String bizId) throws JSONException {
        for (int i = 0; patches != null && i < patches.length(); i++) {
            JSONObject obj = patches.getJSONObject(i);
            if (TextUtils.equals(bizId, obj.optString("id"))) {
                PatchInfo info = new PatchInfo();
                info.id = obj.getString("id");
                info.download = obj.getString("download");
                info.sig = obj.optString("sig");
                info.version = String.valueOf(obj.optLong("version"));
                info.order = PatchInfo.getOrder(info.id);
                return info;
            }
        }
        return null;
    }

    /** The base bundle's path, put in place from the app's assets when it is missing. */
    public static void getBaseBundlePath(Context context, ReactPatchCallback<String> callback) {
        QYReactPatchManager manager = QYReactPatchManager.getInstance(context);
        String path = manager.getFilePath(QYReactConstants.KEY_BASE, context);
        if (new File(path).exists() || manager.prepareBaseBundle(context)) {
            callback.onSuccess(path);
        } else {
            callback.onFail("base bundle missing: " + path);
        }
    }

    /** Unpacks a downloaded bundle archive into dir (created when missing). */
    public static void unpackZipBundle(String archivePath, String dir, long version, UnPackCallBack callBack) {
        if (archivePath == null || !archivePath.endsWith(QYReactPatchManager.COMPRESS_ZIP)) {
            callBack.unPackFailed("unsupported archive: " + archivePath);
            return;
        }
        File destDir = new File(dir);
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            callBack.unPackFailed("cannot create " + dir);
            return;
        }
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(archivePath)) {
            String root = destDir.getCanonicalPath() + File.separator;
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    callBack.unPackFailed("entry outside the bundle dir: " + entry.getName());
                    return;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            callBack.unPackFailed("unpack " + archivePath + " version " + version + ": " + e.getMessage());
            return;
        }
        callBack.unPackSuccess();
    }
}
