package org.velreren.video.nativelib.repo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.core.LibraryManager;
import org.velreren.video.nativelib.model.ApkSoSource;
import org.velreren.video.nativelib.model.LibraryOwner;
import org.velreren.video.nativelib.model.LocalSoSource;
import org.velreren.video.nativelib.model.SoSource;
import org.velreren.video.nativelib.util.SourceUtil;

/**
 * The libraries the app ships. Type 4: the .so files of the app's own library directory, one
 * package each, at the app's version. Type 8: the archives in assets/native_lib, named
 * pkg_version.zip, copied into the data directory, where they install like fetched ones.
 */
public class ApkSoLoader {
    private final Context mContext;

    public ApkSoLoader(Context context) {
        mContext = context;
    }

    public void loadData(Callback<List<LibraryOwner>> callback, int type) {
        try {
            callback.onSuccess(type == SourceUtil.SOURCE_APK_LIBS ? loadAppLibs() : loadAssetArchives());
        } catch (IOException | JSONException e) {
            callback.onFail(e);
        }
    }

    private List<LibraryOwner> loadAppLibs() throws JSONException {
        List<LibraryOwner> owners = new ArrayList<>();
        String libDir = mContext.getApplicationInfo().nativeLibraryDir;
        File[] files = libDir == null ? null : new File(libDir).listFiles();
        String version = getAppVersion();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName();
            if (name.endsWith(LocalSoSource.SO_SUFFIX)) {
                owners.add(ownerOf(name, version, files[i].getAbsolutePath()));
            }
        }
        return owners;
    }

    private List<LibraryOwner> loadAssetArchives() throws IOException, JSONException {
        List<LibraryOwner> owners = new ArrayList<>();
        AssetManager assets = mContext.getAssets();
        String[] names = assets.list(LocalSoSource.ASSET_DIR);
        File dataDir = LibraryManager.getInstance().getDataDir();
        for (int i = 0; names != null && i < names.length; i++) {
            String[] parts = names[i].endsWith(".zip") ? names[i].substring(0, names[i].length() - 4).split("_") : null;
            if (parts == null || parts.length != 2) {
                continue;
            }
            File target = new File(dataDir, names[i]);
            if (!target.isFile()) {
                try (InputStream in = assets.open(LocalSoSource.ASSET_DIR + "/" + names[i]);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            owners.add(ownerOf(parts[0], parts[1], target.getAbsolutePath()));
        }
        return owners;
    }

    private static LibraryOwner ownerOf(String pkg, String version, String path) throws JSONException {
        JSONObject json = new JSONObject().put("pkg", pkg).put("version", version).put("local_path", path);
        SoSource source = new ApkSoSource(json);
        LibraryOwner owner = new LibraryOwner(pkg);
        List<SoSource> sources = new ArrayList<>();
        sources.add(source);
        owner.addAll(sources);
        return owner;
    }

    private String getAppVersion() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
