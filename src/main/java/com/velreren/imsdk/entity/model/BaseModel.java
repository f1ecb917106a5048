/*
 * Common parent of the message body models: each one is parcelable and reports a URL or null.
 */
package com.velreren.imsdk.entity.model;

import android.os.Parcelable;

/**
 * Model基类
 *
 */
public abstract class BaseModel implements Parcelable {

    public abstract String getUrl();

}
