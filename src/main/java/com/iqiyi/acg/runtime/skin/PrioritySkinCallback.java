/*
 * Receives the result of an asynchronous skin load, success or failure.
 */
package com.iqiyi.acg.runtime.skin;

import com.iqiyi.acg.runtime.skin.base.PrioritySkin;

public interface PrioritySkinCallback {

	void onSkinLoaded(PrioritySkin skin);
	void onError(Exception e);
}
