/*
 * Callbacks for a seek gesture: begin, each position change, then end.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

public interface ISeekBarSeekListener {
    void OnMediaSeekBegin();

    void OnMediaSeek(int pos);

    void OnMediaSeekEnd();
}
