package com.iqiyi.acg.videocomponent.widget.detail;

/**
 * Has no methods; implementing it adds no behaviour.
 */
public interface EpisodeSelectListener {
}
