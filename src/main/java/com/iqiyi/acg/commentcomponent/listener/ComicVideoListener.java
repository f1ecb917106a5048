package com.iqiyi.acg.commentcomponent.listener;

/**
 * Implemented by the long feed detail screen (LongFeedDetailActivity); no caller asks it for a member.
 */
public interface ComicVideoListener {
}
