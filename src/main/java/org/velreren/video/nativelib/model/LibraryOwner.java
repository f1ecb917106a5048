package org.velreren.video.nativelib.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.state.OfflineState;
import org.velreren.video.nativelib.util.CpuAbiUtil;
import org.velreren.video.nativelib.util.VersionUtil;

/**
 * One package of native libraries with all its known sources (versions and ABIs) and the version
 * range this app supports. The source in use is the newest installed one; the one to fetch or
 * install is the newest that is online and fits this device.
 */
public class LibraryOwner {
    private final String mPkg;
    private String mMinSupportVer;
    private String mMaxSupportVer;
    private final List<SoSource> mSoSources = new CopyOnWriteArrayList<>();

    public LibraryOwner(String pkg) {
        mPkg = pkg;
    }

    /** {"pkg", "min_ver", "max_ver", "sources": [source, ...]}; a source with "rely" needs other packages. */
    public LibraryOwner(JSONObject json) {
        mPkg = json.optString("pkg");
        mMinSupportVer = json.optString("min_ver");
        mMaxSupportVer = json.optString("max_ver");
        JSONArray sources = json.optJSONArray("sources");
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject item = sources.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (TextUtils.isEmpty(item.optString("pkg"))) {
                try {
                    item.put("pkg", mPkg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mSoSources.add(item.has("rely") ? new RelySoSource(item) : new SoSource(item));
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", mPkg);
            json.put("min_ver", mMinSupportVer);
            json.put("max_ver", mMaxSupportVer);
            JSONArray sources = new JSONArray();
            for (SoSource source : mSoSources) {
                sources.put(source.toJson());
            }
            json.put("sources", sources);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getPkg() {
        return mPkg;
    }

    public String getMinSupportVer() {
        return mMinSupportVer;
    }

    public String getMaxSupportVer() {
        return mMaxSupportVer;
    }

    public List<SoSource> getSoSources() {
        return new ArrayList<>(mSoSources);
    }

    public void addAll(List<SoSource> sources) {
        mSoSources.addAll(sources);
    }

    public void removeAll() {
        mSoSources.clear();
    }

    public void switchToOfflineState(String reason) {
        for (SoSource source : mSoSources) {
            source.switchToOfflineState(reason);
        }
    }

    /** The newest installed source, else the newest that may be fetched or installed. */
    public SoSource getDisplaySource() {
        SoSource installed = null;
        for (SoSource source : mSoSources) {
            if (source.getState().isInstalled() && isNewer(source, installed)) {
                installed = source;
            }
        }
        return installed != null ? installed : getNewestUsableSource();
    }

    public SoSource getNeedToInstallSource() {
        SoSource source = getNewestUsableSource();
        return source != null && source.getState().canInstall("auto install") ? source : null;
    }

    public SoSource getNeedToDownloadSource() {
        SoSource source = getNewestUsableSource();
        return source != null && source.getState().canDownload("auto download") ? source : null;
    }

    public SoSource getCorrespondingSource(String version) {
        for (SoSource source : mSoSources) {
            if (TextUtils.equals(source.version, version)) {
                return source;
            }
        }
        return null;
    }

    public SoSource getCorrespondingSource(String version, String abi) {
        for (SoSource source : mSoSources) {
            if (TextUtils.equals(source.version, version)
                    && TextUtils.equals(source.type == null ? "" : source.type, abi == null ? "" : abi)) {
                return source;
            }
        }
        return null;
    }

    private SoSource getNewestUsableSource() {
        SoSource newest = null;
        for (SoSource source : mSoSources) {
            if (!(source.getState() instanceof OfflineState) && CpuAbiUtil.isAbiSupported(source.type)
                    && isNewer(source, newest)) {
                newest = source;
            }
        }
        return newest;
    }

    private static boolean isNewer(SoSource source, SoSource than) {
        return than == null || VersionUtil.compare(source.version, than.version) > 0;
    }

    @NonNull
    @Override
    public String toString() {
        return mPkg + " [" + mMinSupportVer + ", " + mMaxSupportVer + "] " + mSoSources;
    }
}
