package com.velreren.share.delegate.impl;

import com.velreren.share.delegate.IShareAsyncPost;

/**
 * The share module's background work place when the app hands none in.
 */
public class ShareDefaultAsyncPost implements IShareAsyncPost {
}
