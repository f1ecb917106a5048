package org.velreren.video.nativelib.repo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.video.nativelib.core.LibraryInstaller;
import org.velreren.video.nativelib.debug.LibraryLogger;
import org.velreren.video.nativelib.model.LibraryOwner;
import org.velreren.video.nativelib.model.SoSource;

/**
 * The library list as last merged, kept in data/config/libs.json (the "config" directory the
 * manager's cleanup keeps). A cached source whose install directory holds its libraries is
 * installed again at start.
 */
public class LocalCacheLoader {
    private static final String TAG = "LocalCacheLoader";
    private final File mCacheFile;
    private final LibraryInstaller mInstaller;
    private final List<LibraryOwner> mOwners = new ArrayList<>();

    public LocalCacheLoader(Context context, File dataDir, LibraryInstaller installer) {
        mCacheFile = new File(new File(dataDir, "config"), "libs.json");
        mInstaller = installer;
    }

    public void loadData(Callback<List<LibraryOwner>> callback) {
        List<LibraryOwner> owners = new ArrayList<>();
        if (mCacheFile.isFile()) {
            try (InputStream in = new FileInputStream(mCacheFile)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                JSONArray array = new JSONArray(bytes.toString("UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    LibraryOwner owner = new LibraryOwner(array.getJSONObject(i));
                    for (SoSource source : owner.getSoSources()) {
                        if (mInstaller.isInstalled(source)) {
                            source.switchToInstalledState("installed before");
                        }
                    }
                    owners.add(owner);
                }
            } catch (IOException | JSONException e) {
                callback.onFail(e);
                return;
            }
        }
        synchronized (mOwners) {
            mOwners.clear();
            mOwners.addAll(owners);
        }
        callback.onSuccess(owners);
    }

    /** Keeps the merged list. */
    public void updateLibInfos(Collection<LibraryOwner> owners) {
        synchronized (mOwners) {
            mOwners.clear();
            mOwners.addAll(owners);
        }
        save();
    }

    /** A source changed (its archive path or state): the list is written again. */
    public void updateSoSource(SoSource source) {
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        synchronized (mOwners) {
            for (LibraryOwner owner : mOwners) {
                array.put(owner.toJson());
            }
        }
        mCacheFile.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(mCacheFile)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LibraryLogger.runtimeLog(TAG, "save failed: " + e.getMessage());
        }
    }
}
