/*
 * Declares an empty interface with no methods, so implementing it adds no obligations.
 */
package com.iqiyi.video.download.engine.switcher;

public interface ISwitcher {
}
