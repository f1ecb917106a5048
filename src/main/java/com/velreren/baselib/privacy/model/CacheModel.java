package com.velreren.baselib.privacy.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One cached privacy value: the value last read from the system (or one per key, for values read
 * per package or per interface), when it was read, and its default.
 */
public abstract class CacheModel<T> implements ICacheCommon {
    private final String mName;
    private final String mPermission;
    private final boolean mReadWithPermission;
    private final int mIntervalLevel;
    private final T mDefaultValue;
    private volatile T mValue;
    private volatile long mTimeStamp;
    private final ConcurrentHashMap<String, T> mKeyedValues = new ConcurrentHashMap<>();

    protected CacheModel(String name, String permission, boolean readWithPermission, int intervalLevel, T defaultValue) {
        mName = name;
        mPermission = permission == null ? "" : permission;
        mReadWithPermission = readWithPermission;
        mIntervalLevel = intervalLevel;
        mDefaultValue = defaultValue;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getPermission() {
        return mPermission;
    }

    @Override
    public boolean readWithPermission() {
        return mReadWithPermission;
    }

    @Override
    public int getIntervalLevel() {
        return mIntervalLevel;
    }

    @Override
    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public boolean shouldRequestExtras(String path) {
        return path != null && !mKeyedValues.containsKey(path);
    }

    public T getDefaultValue() {
        return mDefaultValue;
    }

    /** The cached value, or the default when none was read yet. */
    public T getValue() {
        T value = mValue;
        return value != null ? value : mDefaultValue;
    }

    public T getValue(String key) {
        T value = key == null ? null : mKeyedValues.get(key);
        return value != null ? value : mDefaultValue;
    }

    /** Stores a value read from the system and stamps the time. */
    public void setValue(T value) {
        mValue = value;
        mTimeStamp = System.currentTimeMillis();
    }

    public void setValue(String key, T value) {
        if (key == null) {
            setValue(value);
            return;
        }
        if (value == null) {
            mKeyedValues.remove(key);
        } else {
            mKeyedValues.put(key, value);
        }
        mTimeStamp = System.currentTimeMillis();
    }
}
