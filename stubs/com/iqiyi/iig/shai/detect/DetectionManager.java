/*
 * Stand-in for the face/body detection SDK (a native inference library with its models, not
 * rebuilt): it keeps the settings it is given, but no model can be loaded, so Detect finds
 * nothing, answers false and calls no callback.
 */
package com.iqiyi.iig.shai.detect;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetectionManager {
    private final List<IDetectionCallBack> callbacks = new CopyOnWriteArrayList<>();
    private final Set<DetectionFeature> features = new HashSet<>();
    private DetectionMode mode = DetectionMode.VIDEO;
    private String modelDir;
    private boolean enabled;
    private boolean open;
    private int logLevel;

    /** Loads the SDK's native libraries; there are none here. */
    public boolean initLibrary(String libraryJson) {
        return false;
    }

    public boolean Open(Context context) {
        open = true;
        return true;
    }

    public void Close() {
        open = false;
        enabled = false;
    }

    public void setDetectionMode(DetectionMode mode) {
        this.mode = mode;
    }

    public void setModelDir(String modelDir) {
        this.modelDir = modelDir;
    }

    public boolean setDetectionFeatures(Set<DetectionFeature> features) {
        this.features.clear();
        if (features != null) this.features.addAll(features);
        return false;
    }

    /** The features plus the sticker's extra ones and settings; no model backs any of them. */
    public boolean setDetectionFeatures(Set<DetectionFeature> features, ArrayList<String> additionalFeatures, JSONObject settings) {
        return setDetectionFeatures(features);
    }

    public Set<DetectionFeature> getFeature() {
        return Collections.unmodifiableSet(features);
    }

    public void enable(boolean enable) {
        enabled = enable && open;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void registerCallback(IDetectionCallBack callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(IDetectionCallBack callback) {
        callbacks.remove(callback);
    }

    /** Runs detection on one frame (metadata as JSON); without a model nothing is found. */
    public boolean Detect(byte[] frame, String metadata) {
        return false;
    }
}
