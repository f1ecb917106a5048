package com.velreren.share.delegate;

/**
 * Where the share module runs its background work; the app may hand its own in through
 * ShareConfigure, else ShareDelegate gives ShareDefaultAsyncPost.
 */
public interface IShareAsyncPost {
}
