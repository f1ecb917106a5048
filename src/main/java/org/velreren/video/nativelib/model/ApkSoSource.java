package org.velreren.video.nativelib.model;

import android.os.Parcel;

import org.json.JSONObject;

/**
 * A source that the app itself ships (a library of its own, or an archive in its assets): it is
 * on the device from the start.
 */
public class ApkSoSource extends LocalSoSource {
    public ApkSoSource(JSONObject json) {
        super(json);
    }

    protected ApkSoSource(Parcel parcel) {
        super(parcel);
    }
}
