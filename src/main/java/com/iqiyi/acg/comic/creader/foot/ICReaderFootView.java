/*
 * Contract for a footer view that is attached to and detached from a parent ViewGroup, is fed the
 * current episode and its like status, and can open comment input or the comment list or report a
 * sent comment. Its nested callback passes comment loading, like toggling and comment visibility
 * requests back out to the host.
 */
package com.iqiyi.acg.comic.creader.foot;

import android.view.ViewGroup;

import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public interface ICReaderFootView {

    void setFootViewCallback(ICReaderFootViewCallback callback);

    void attach(ViewGroup parent);
    void detach(ViewGroup parent);

    void onDestroy();

    void setEpisode(EpisodeItem episodeItem);

    void setLikeStatus(ComicReaderEpisodeLikeItem result);

    void jump2CommentInput();
    void jump2CommentList();
    void sendCommentSuccess(String commentContent, String lastCommentItemId);


    interface ICReaderFootViewCallback {
        /**
         * 加载最新评论
         * @param episodeID 当前章节id
         * @param limit 条数
         */
        void onUpdateComments(String episodeID, long limit);

        /**
         * 点赞状态改变
         * @param comicId 漫画id
         * @param like 点赞或取消点赞
         * @return 是否立马改变点赞状态
         */
        boolean onChangeEpisodeLikeStatus(String comicId, boolean like);

        void onSetCommentVisible(boolean visible);
    }
}
