/*
 * Requests navigation to an episode's comment list or comment input.
 */
package com.iqiyi.acg.comic.creader.core

interface JumpListener {
    fun onJump2CommentList(episodeId: String?)
    fun onJump2CommentInput(episodeId: String?)
}
