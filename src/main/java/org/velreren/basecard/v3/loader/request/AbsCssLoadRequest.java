/*
 * Holds the name, version and URL of a style resource plus loading options, and exposes them
 * through the ILoadRequest getters. The setters return this so a request can be configured in one
 * chained expression before it is handed off, and each getter returns its stored field as is.
 */
package org.velreren.basecard.v3.loader.request;

import org.velreren.basecard.v3.data.style.BaseCssData;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.loader.ILoadRequest;

public abstract class AbsCssLoadRequest<T extends BaseCssData> implements ILoadRequest<String, T> {


    protected boolean mVersionSense;

    protected String mName;

    protected String mUrl;

    protected String mVersion;

    protected ILoadRequestCallback<T> mCallback;

    /**
     * Default load flag, kept whenever setLoadFlag is passed 0.
     */
    protected int mLoadFlag = 7;


    public AbsCssLoadRequest(String name, String version, String url) {
        mName = name;
        mVersion = version;
        mUrl = url;
    }

    /**
     * A null updatable leaves name, version and URL null.
     */
    public AbsCssLoadRequest(Updatable updatable) {
        if (updatable != null) {
            mName =  updatable.name;
            mVersion = updatable.version;
            mUrl =  updatable.url;
        }
    }

    public AbsCssLoadRequest setLoadCallback(ILoadRequestCallback<T> callback) {
        mCallback = callback;
        return this;
    }

    public AbsCssLoadRequest setVersionSense(boolean versionSense) {
        mVersionSense = versionSense;
        return this;
    }

    public AbsCssLoadRequest setLoadFlag(int loadFlag) {
        // Zero is ignored rather than stored, so passing 0 keeps the current flag, which is 7
        // unless it was changed earlier.
        if (loadFlag != 0) {
            mLoadFlag = loadFlag;
        }
        return this;
    }

    @Override public String getName() {
        return mName;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override public String getTargetVersion() {
        return mVersion;
    }

    @Override public boolean versionSense() {
        return mVersionSense;
    }

    @Override
    public ILoadRequestCallback<T> getCallback() {
        return mCallback;
    }


    @Override
    public int loadFromFlag() {
        return mLoadFlag;
    }
}
