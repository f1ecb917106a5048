/*
 * Builds the flat row list for a comment in a floating view, choosing rows by whether the comment
 * is filled. A filled comment gets a type-1 subtitle, one row per topic and its reply rows; an
 * unfilled one gets a mode row when it has no sub-comments, otherwise a type-0 subtitle plus reply
 * rows. Reply rows come from handleReplyComment and subComment2ViewModel, which switch to simpler
 * row classes when the parent is filled, and setReplyRelation writes root and parent links into
 * the Comment objects.
 */
package com.iqiyi.danmaku.comment.viewmodel.manager

import com.iqiyi.danmaku.DanmakuInvokerWrapper
import com.iqiyi.danmaku.comment.viewmodel.BulletViewModel
import com.iqiyi.danmaku.comment.viewmodel.Comment
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel
import com.iqiyi.danmaku.comment.viewmodel.SimpleCommentViewModel
import com.iqiyi.danmaku.comment.viewmodel.SimpleTopicViewModel
import com.iqiyi.danmaku.comment.viewmodel.SubtitleViewModel
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel
import com.iqiyi.danmaku.comment.viewmodel.TopicViewModel
import com.velreren.baselib.utils.BaseCollectionUtils

class FloatViewModelManager : BaseViewModelManager() {

    /**
     * Only checked for null here; when set, mode rows carry the comment's isRhyme flag.
     */
    var mInvoker: DanmakuInvokerWrapper? = null

    private fun addDanmakuSubTitle(comment: Comment, viewModels: MutableList<CommentViewModel2>) {
        val subtitleViewModel = SubtitleViewModel()
        subtitleViewModel.type = 1
        subtitleViewModel.comment = comment
        viewModels.add(subtitleViewModel)
    }

    private fun addEmptyModel(comment: Comment, viewModels: MutableList<CommentViewModel2>) {
        val modeViewModel = ModeViewModel()
        modeViewModel.setMode1()
        modeViewModel.comment = comment
        // Without an invoker, setFlag is not called at all.
        if (mInvoker != null) {
            modeViewModel.setFlag(comment.isRhyme)
        }
        viewModels.add(modeViewModel)
    }

    private fun addSubTitle(comment: Comment, viewModels: MutableList<CommentViewModel2>) {
        // buildViewModel calls this only when sub-comments are present, so from there this return
        // is never taken.
        if (BaseCollectionUtils.isEmpty(comment.subComments)) return
        val subtitleViewModel = SubtitleViewModel()
        subtitleViewModel.type = 0
        subtitleViewModel.comment = comment
        viewModels.add(subtitleViewModel)
    }

    private fun addTopic(comment: Comment, viewModels: MutableList<CommentViewModel2>) {
        val topicInfoList = comment.getTopicInfoList()
        if (BaseCollectionUtils.isEmpty(topicInfoList)) return
        // Each topic becomes its own row, in list order.
        for (topicInfo in topicInfoList!!) {
            val t = TopicViewModel()
            t.topicInfo = topicInfo
            viewModels.add(t)
        }

    }

    /**
     * Adds nothing for a null or empty list, so a filled comment without replies ends after its
     * topic rows; EmptyComment is appended only after reply rows and only when isLoadFinished is
     * true.
     */
    private fun handleReplyComment(comment: Comment, viewModels: MutableList<CommentViewModel2>) {
        val subComments = comment.subComments
        if (subComments != null && subComments.size > 0) {
            for (subComment in comment.subComments) {
                if (subComment == null) {
                    continue
                }
                subComment.parentComment = comment
                subComment2ViewModel(viewModels, subComment, comment)
            }
            if (comment.isLoadFinished) {
                val emptyCommentViewModel = EmptyCommentViewModel()
                emptyCommentViewModel.comment = comment
                viewModels.add(emptyCommentViewModel)
            }
        }
    }

    /**
     * Example: an unfilled comment with no sub-comments gives Bullet then Mode; a filled one with
     * two topics and no sub-comments gives Bullet, Subtitle of type 1, Topic, Topic.
     */
    override fun buildViewModel(comment: Comment): List<CommentViewModel2>? {

        val result = ArrayList<CommentViewModel2>()

        val bulletViewModel = BulletViewModel()
        bulletViewModel.comment = comment
        result.add(bulletViewModel)

        if (comment.isFilledComment) {
            addDanmakuSubTitle(comment, result)
            addTopic(comment, result)
            handleReplyComment(comment,result)
        } else {
            if (BaseCollectionUtils.isEmpty(comment.subComments)) {
                addEmptyModel(comment, result)
            } else {
                addSubTitle(comment, result)
                handleReplyComment(comment,result)
            }
        }
        return result
    }

    /**
     * Must be called before buildViewModel for the isRhyme flag to reach mode rows.
     */
    fun setInvoker(invoker: DanmakuInvokerWrapper) {
        this.mInvoker = invoker
    }

    /**
     * Direct replies to the root point at it; deeper replies get a placeholder parent carrying
     * only the parent ID and user info.
     */
    override fun setReplyRelation(rootParent: Comment, replyComment: Comment) {
        replyComment.rootComment = rootParent
        if (replyComment.getParentCommentID() == rootParent.commentID) {
            replyComment.parentComment = rootParent
        } else {
            val c = Comment()
            c.commentID = replyComment.getParentCommentID()
            c.userInfo = replyComment.getParentUserInfo()
            replyComment.setParentComment(c)
        }
    }

    /**
     * Row classes follow the top-level parent's isFilledComment, not the sub-comment's: filled
     * gives SimpleTopic plus SimpleComment rows, otherwise DefaultExpandState plus ThreadComment
     * rows.
     */
    override fun subComment2ViewModel(mDummyViewModel: MutableList<CommentViewModel2>, subComment: Comment, parentComment: Comment) {

        val viewModel: CommentViewModel2

        viewModel = if (parentComment.isFilledComment)
            SimpleTopicViewModel()
        else
            DefaultExpandStateViewModel()

        subComment.parentComment = parentComment
        viewModel.comment = subComment
        mDummyViewModel.add(viewModel)

        // Every reply is linked, not only those that get rows.
        if (subComment.subComments != null) {
            for (reply in subComment.subComments) {
                setReplyRelation(subComment, reply)
            }
            // at most three replies are shown as a preview
            val subCount = Math.min(3, subComment.subComments.size)

            for (i in 0 until subCount) {
                val reply = subComment.subComments[i]

                val threadCommentViewModel: CommentViewModel2
                if (parentComment.isFilledComment) {
                    threadCommentViewModel = SimpleCommentViewModel()
                } else {
                    threadCommentViewModel = ThreadCommentViewModel()

                }
                threadCommentViewModel.comment = reply
                mDummyViewModel.add(threadCommentViewModel)

            }
            // The footer follows the reported total rather than the loaded list size, so a total
            // of five with two loaded still adds it after two reply rows.
            if (subComment.getTotalCommentsCount() > 3) {
                val likeStateViewModel = LikeStateViewModel()
                likeStateViewModel.comment = subComment
                likeStateViewModel.setState(3)
                likeStateViewModel.setNegative()
                mDummyViewModel.add(likeStateViewModel)
            }
        }
    }
}
