/*
 * Mutable slot for the episode view that the episode observers notify.
 */
package com.iqiyi.acg.comic.creader.core;

import com.iqiyi.acg.comic.creader.EpisodeListListener;

public class ReaderEpisodeHolder {
    EpisodeListListener view;
}
