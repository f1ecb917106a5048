package org.velreren.video.nativelib.model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.core.LibraryManager;
import org.velreren.video.nativelib.state.IStateObserver;

/**
 * A source whose libraries need the libraries of other packages ("rely" in the list): it is
 * installed only once they are, and it installs as soon as the last of them is.
 */
public class RelySoSource extends SoSource implements IStateObserver {
    public final List<String> relyPkgs = new ArrayList<>();

    public RelySoSource(JSONObject json) {
        super(json);
        JSONArray rely = json.optJSONArray("rely");
        for (int i = 0; rely != null && i < rely.length(); i++) {
            relyPkgs.add(rely.optString(i));
        }
    }

    protected RelySoSource(Parcel in) {
        super(in);
        in.readStringList(relyPkgs);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("rely", new JSONArray(relyPkgs));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeStringList(relyPkgs);
    }

    /** Whether every package this source needs is installed. */
    public boolean isRelyReady() {
        for (String relyPkg : relyPkgs) {
            if (!LibraryManager.getInstance().isLibraryInstalled(relyPkg)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean careAbout(SoSource source) {
        return source != this && relyPkgs.contains(source.pkg);
    }

    @Override
    public void onStateChanged(SoSource source) {
        if (source.getState().isInstalled() && getState().canInstall("rely installed") && isRelyReady()) {
            LibraryManager.getInstance().downloadOrInstall(this, "rely installed");
        }
    }

    @Override
    public boolean backToRegisterThread() {
        return false;
    }
}
