/*
 * Listener that receives the record string returned by a comic plugin query.
 */
package org.velreren.android.plugin.plugins.comic;

public interface ComicCallback {
	public void callbackFromComic(String comiRecord);
}
