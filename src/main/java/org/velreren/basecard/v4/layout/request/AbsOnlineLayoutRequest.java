/*
 * Holds what one online layout load needs: URL, name, target version, load flag, version
 * sensitivity and callback. Each setter returns the same object, so setters can be chained before
 * the request goes to a loader, which reads the values back through the ILoadRequest getters.
 */
package org.velreren.basecard.v4.layout.request;

import org.velreren.basecard.v3.loader.ILoadRequest;
import org.velreren.basecard.v4.layout.OnlineLayoutData;

public abstract class AbsOnlineLayoutRequest<T extends OnlineLayoutData> implements ILoadRequest<String, T> {
    protected static final String DEFAULT_NAME = "Online_Layout_request";
    protected static final String DEFAULT_VERSION = "1.0";
    protected String mUrl;
    protected String mName;
    protected String mVersion;

    protected int mLoadFlag;
    protected boolean mVersionSence;
    protected ILoadRequestCallback mCallback;

    /**
     * Every URL-only request shares DEFAULT_NAME, so a loader that uses the name as its file name,
     * as OnlineLayoutLoader does, maps all such requests to one file.
     */
    public AbsOnlineLayoutRequest(String url) {
        this(DEFAULT_NAME, DEFAULT_VERSION, url);
    }

    public AbsOnlineLayoutRequest(String name, String version, String url) {
        // The load flag starts at 7 until setLoadFlag replaces it, and version sensitivity stays
        // false until setVersionSense is called.
        mLoadFlag = 7;
        this.mName = name;
        this.mVersion = version;
        this.mUrl = url;
    }

    public AbsOnlineLayoutRequest setLoadCallback(ILoadRequestCallback<T> callback) {
        this.mCallback = callback;
        return this;
    }

    public AbsOnlineLayoutRequest setLoadFlag(int loadFlag) {
        this.mLoadFlag = loadFlag;
        return this;
    }

    public AbsOnlineLayoutRequest setVersionSense(boolean versionSense) {
        this.mVersionSence = versionSense;
        return this;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getTargetVersion() {
        return mVersion;
    }

    @Override
    public int loadFromFlag() {
        return mLoadFlag;
    }

    @Override
    public boolean versionSense() {
        return mVersionSence;
    }

    @Override
    public ILoadRequestCallback<T> getCallback() {
        return mCallback;
    }
}
