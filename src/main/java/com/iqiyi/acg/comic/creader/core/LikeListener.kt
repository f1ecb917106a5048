/*
 * Applies a like or unlike and returns a Boolean result.
 */
package com.iqiyi.acg.comic.creader.core

interface LikeListener {
    fun changeLike(like: Boolean): Boolean
}
