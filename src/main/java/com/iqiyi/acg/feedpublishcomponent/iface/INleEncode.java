/*
 * Callbacks for the start of an encode, its integer progress, and its end with a success flag.
 */
package com.iqiyi.acg.feedpublishcomponent.iface;

public interface INleEncode {
    void encodeStart();
    void encodeProgress(int progress);
    void encodeEnd(boolean success);
}
