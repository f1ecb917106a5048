/*
 * Extends the comment panel for a reply thread by placing new replies into the flat viewModels
 * list. addReply finds the topic row that owns the replied-to row and inserts the reply into that
 * topic's nested run through findSubCommentEnd and insertNestedReply from CommentView.
 * insertNewComment settles the header rows first. It then puts the comment at index 2 of
 * viewModels and at the head of currentComment's sub-comments, refreshes the adapter and scrolls.
 */
package com.iqiyi.danmaku.comment;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.DefaultExpandStateViewModel;
import com.iqiyi.danmaku.comment.viewmodel.EmptyCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel;
import com.iqiyi.danmaku.comment.viewmodel.SimpleCommentViewModel;
import com.iqiyi.danmaku.comment.viewmodel.SimpleTopicViewModel;
import com.iqiyi.danmaku.comment.viewmodel.SubtitleViewModel;

import java.util.ArrayList;
import java.util.List;

class CommentSubReplyView extends CommentView {
    public CommentSubReplyView(RelativeLayout container, Activity activity, CommentPresenter presenter, DanmakuComponentProvider provider) {
        super(container, activity, presenter, provider);
    }

    @Override
    public void addReply(Comment comment, CommentViewModel2 originModel, int position) {
        super.addReply(comment, originModel, position);
        //回复的是主贴
        if (originModel instanceof SimpleTopicViewModel) {
            Comment originComment = originModel.getComment();
            SimpleCommentViewModel modeviewModel = new SimpleCommentViewModel();
            boolean hasSubComment = originComment.getSubComments() != null && originComment.getSubComments().size() != 0;
            if (hasSubComment) {
                comment.setParentComment(originComment);
                int startSubPosition = findSubCommentEnd(position);
                insertNestedReply(startSubPosition, position, comment, originComment, modeviewModel);
            } else {
                insertFirstReply(comment, position, originComment, modeviewModel);
            }
        }

        //回复的是子贴
        if (originModel instanceof SimpleCommentViewModel) {
            SimpleCommentViewModel modeviewModel = new SimpleCommentViewModel();
            Comment originComment = originModel.getComment();
            Comment rootComment = originModel.getComment().getRootComment();
            comment.setParentComment(originComment);
            // Walks up from the replied row to the nearest SimpleTopicViewModel, falling back to
            // index 0 if none is found. Example: with rows topic at 3 and subs at 4 and 5,
            // replying at 5 stops at 3.
            int topicIndex = position;
            while (true) {
                if (topicIndex < 0) {
                    topicIndex = 0;
                    break;
                }
                if (viewModels.get(topicIndex) instanceof SimpleTopicViewModel) {
                    break;
                }
                topicIndex--;
            }
            int startSubPosition = findSubCommentEnd(topicIndex);
            // The nested run belongs to the topic, so the insert uses the root comment, while
            // setParentComment above keeps the link to the sub-comment being answered.
            insertNestedReply(startSubPosition, topicIndex, comment, rootComment, modeviewModel);
        }
    }

    @Override
    protected void insertNewComment(Comment comment) {
        // The order matters: the header rows are settled before addSubComment inserts at index 2,
        // which expects the subtitle row at index 1.
        refreshHeaderState();
        collapseHeaderHint();
        addSubComment(comment);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        // Scrolls to position 1, where the subtitle row sits.
        smoothScrollTo(1);
    }

    private void addSubComment(Comment comment) {
        CommentViewModel2 commentViewModel = new DefaultExpandStateViewModel();
        commentViewModel.setComment(comment);
        // Index 2 is the first slot after rows 0 and 1, so the list must already hold at least two
        // rows.
        this.viewModels.add(2, commentViewModel);
        List<Comment> subCommentList = currentComment.getSubComments();
        if (subCommentList == null) {
            subCommentList = new ArrayList<>();
            currentComment.setSubComments(subCommentList);
        }
        // The newest comment goes first in currentComment's sub-comment list, which is created if
        // it was null.
        subCommentList.add(0, comment);
    }

    private void collapseHeaderHint() {
        if (viewModels.size() < 1) {
            return;
        }
        // If index 1 already holds a comment-count subtitle, the total grows by one. Otherwise the
        // total is set to 1 and a type-0 subtitle for currentComment is inserted at index 1.
        // Example: a total of 4 with the subtitle present becomes 5.
        if (viewModels.size() > 1 && viewModels.get(1) instanceof SubtitleViewModel && ((SubtitleViewModel)viewModels.get(1)).isCommentCountType()) {
            currentComment.setTotalCommentsCount(currentComment.getTotalCommentsCount() + 1);
        } else {
            currentComment.setTotalCommentsCount(1);
            SubtitleViewModel subtitleViewModel = new SubtitleViewModel();
            subtitleViewModel.setType(0);
            subtitleViewModel.setComment(currentComment);
            viewModels.add(1, subtitleViewModel);
        }
    }

    public void refreshHeaderState() {
        // Acts only when index 1 holds a ModeViewModel; it then replaces the list's last row with
        // an EmptyCommentViewModel for currentComment.
        if (this.viewModels.size() <= 1 || !(this.viewModels.get(1) instanceof ModeViewModel)) {
            return;
        }
        this.viewModels.remove(this.viewModels.size() - 1);
        this.adapter.notifyItemRemoved(1);
        EmptyCommentViewModel emptyCommentViewModel = new EmptyCommentViewModel();
        emptyCommentViewModel.setComment(this.currentComment);
        this.viewModels.add(emptyCommentViewModel);
    }
}
