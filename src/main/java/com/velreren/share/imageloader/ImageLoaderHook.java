/*
 * Empty interface declaring no methods; implementing it adds no behaviour.
 */
package com.velreren.share.imageloader;

public interface ImageLoaderHook {
}
