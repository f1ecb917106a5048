/*
 * Declares an empty VideoModule class with no fields or methods.
 */
package com.iqiyi.dataloader.providers.video;

public class VideoModule {
}
