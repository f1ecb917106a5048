/*
 * An empty interface with no methods. IBaseCore.getBitmapRawData takes it as its image callback
 * type.
 */
package com.iqiyi.passportsdk.callback;

public interface PsdkCallbackListener$ImageListener {}
