/*
 * Declares a top-comment model subtype that adds no members of its own.
 */
package com.iqiyi.danmaku.comment.viewmodel

class SimpleCommentViewModel: TopCommentViewModel()
