/*
 * Base for bundled native library sources: restoring from a Parcel and resetting to the original
 * state both switch to the downloaded state, passing null as the second argument.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;

import org.json.JSONObject;

public abstract class LocalSoSource extends SoSource {

    public static final String SO_SUFFIX = ".so";

    public static final String ASSET_DIR = "native_lib";


    public LocalSoSource(JSONObject jSONObject) {
        super(jSONObject);
    }

    protected LocalSoSource(Parcel parcel) {
        super(parcel);
        switchToDownloadedState("init state", null);
    }

    @Override
    public void switchToOriginalState(String reason) {
        switchToDownloadedState(reason, null);
    }

}
