/*
 * Declares an empty interface with no methods.
 */
package com.iqiyi.video.download.connection.placeholder;

public abstract interface PlaceholderApi {}
