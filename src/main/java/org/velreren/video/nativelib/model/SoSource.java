package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;
import org.velreren.video.nativelib.state.AbstractState;
import org.velreren.video.nativelib.state.DownloadedState;
import org.velreren.video.nativelib.state.IStateObservable;
import org.velreren.video.nativelib.state.IStateObserver;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.state.OfflineState;
import org.velreren.video.nativelib.state.OnlineState;

/**
 * One version of a package of native libraries for one ABI: where its archive is fetched from
 * (url), where the fetched archive lies (local_path), and its state. Observers hear each change
 * of state. The JSON form (the library list's and the local cache's) uses the field names as keys.
 */
public class SoSource implements Parcelable, Serializable, IStateObservable {
    public String pkg;
    public String version;
    public String gray_ver;
    /** The ABI the libraries are built for ("" for any). */
    public String type;
    public String url;
    public String local_path;
    /** 1: may be downloaded over a mobile network. */
    public int c_dl_mn;
    /** 1: may be downloaded without the user asking. */
    public int c_dl_at;

    private transient AbstractState mState;
    private transient List<IStateObserver> mObservers;

    public SoSource(JSONObject json) {
        pkg = json.optString("pkg");
        version = json.optString("version");
        gray_ver = json.optString("gray_ver");
        type = json.optString("type");
        url = json.optString("url");
        local_path = json.optString("local_path");
        c_dl_mn = json.optInt("c_dl_mn");
        c_dl_at = json.optInt("c_dl_at");
        switchToOriginalState("init state");
        // A cached source that was installed and whose archive is still on the device keeps going
        // from where it was: it is downloaded and installs again.
        if (isArchiveReady()) {
            switchToDownloadedState("init state", null);
        }
    }

    protected SoSource(Parcel in) {
        pkg = in.readString();
        version = in.readString();
        gray_ver = in.readString();
        type = in.readString();
        url = in.readString();
        local_path = in.readString();
        c_dl_mn = in.readInt();
        c_dl_at = in.readInt();
        switchToOriginalState("init state");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", pkg);
            json.put("version", version);
            json.put("gray_ver", gray_ver);
            json.put("type", type);
            json.put("url", url);
            json.put("local_path", local_path);
            json.put("c_dl_mn", c_dl_mn);
            json.put("c_dl_at", c_dl_at);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** pkg, version and ABI: what tells two sources apart. */
    public String getIdentity() {
        return pkg + "_" + version + (TextUtils.isEmpty(type) ? "" : "_" + type);
    }

    public boolean isSameAs(SoSource other) {
        return other != null && TextUtils.equals(pkg, other.pkg) && TextUtils.equals(version, other.version)
                && TextUtils.equals(type == null ? "" : type, other.type == null ? "" : other.type);
    }

    /** Takes the other's list values (address, switches); the state and the local archive stay. */
    public void update(SoSource other) {
        gray_ver = other.gray_ver;
        if (!TextUtils.isEmpty(other.url)) {
            url = other.url;
        }
        c_dl_mn = other.c_dl_mn;
        c_dl_at = other.c_dl_at;
    }

    /** Whether the fetched archive is on this device. */
    public boolean isArchiveReady() {
        return !TextUtils.isEmpty(local_path) && new File(local_path).isFile();
    }

    public AbstractState getState() {
        return mState;
    }

    public void switchToOriginalState(String reason) {
        switchToTargetState(new OnlineState(this, reason));
    }

    public void switchToDownloadedState(String reason, LibraryDownloadObj downloadObj) {
        if (downloadObj != null && !TextUtils.isEmpty(downloadObj.downloadPath)) {
            local_path = downloadObj.downloadPath;
        }
        switchToTargetState(new DownloadedState(this, reason));
    }

    public void switchToInstalledState(String reason) {
        switchToTargetState(new InstalledState(this, reason));
    }

    public void switchToInstallFailedState(String reason) {
        switchToTargetState(new InstallFailedState(this, reason));
    }

    public void switchToOfflineState(String reason) {
        switchToTargetState(new OfflineState(this, reason));
    }

    public void switchToTargetState(AbstractState state) {
        mState = state;
        if (mObservers == null) {
            return;
        }
        for (IStateObserver observer : mObservers) {
            if (observer.careAbout(this)) {
                observer.onStateChanged(this);
            }
        }
    }

    @Override
    public void registerObserver(IStateObserver observer) {
        if (mObservers == null) {
            mObservers = new CopyOnWriteArrayList<>();
        }
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public boolean unregisterObserver(IStateObserver observer) {
        return mObservers != null && mObservers.remove(observer);
    }

    @NonNull
    @Override
    public String toString() {
        return getIdentity() + " " + mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pkg);
        parcel.writeString(version);
        parcel.writeString(gray_ver);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeString(local_path);
        parcel.writeInt(c_dl_mn);
        parcel.writeInt(c_dl_at);
    }

    public static final Parcelable.Creator<SoSource> CREATOR = new Parcelable.Creator<SoSource>() {
        @Override
        public SoSource createFromParcel(Parcel parcel) {
            return new SoSource(parcel);
        }

        @Override
        public SoSource[] newArray(int size) {
            return new SoSource[size];
        }
    };
}
