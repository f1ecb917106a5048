/*
 * Turns a shared item into a feed share content bean, using the bean's type code to choose which
 * embedded detail object to read. Types 13, 17 and 12 go to the book, video and comic converters.
 * Each converter copies the title and cover, builds a promotional sentence from the title, sets a
 * feed content type, and attaches a click event whose code and parameters identify the item. An
 * unknown type, a null input or a null detail object yields null.
 */
package com.iqiyi.share.share;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsUtils;

public class CommonShareBeanUtils {

    public static FeedShareContentBean transToFeedShareContentBean(CommonShareBean shareBean) {
        if(shareBean == null){
            return null;
        }

        // Each case reads only the detail object that matches the type, so a bean whose type and
        // filled object disagree converts to null.
        switch (shareBean.getType()){
            case 13:{
                return transBookDetailBeanToFeedShareContentBean(shareBean.getBookDetailBean());
            }
            case 17:{
                return transVideoDetailBeanToFeedShareContentBean(shareBean.getVideoDetailBean());
            }
            case 12:{
                return transComicModelToFeedShareContentBean(shareBean.getComicModel());
            }
        }

        // Reached for any type code other than 13, 17 or 12.
        return null;
    }

    private static FeedShareContentBean transComicModelToFeedShareContentBean(ComicModel comicModel) {
        if(comicModel == null){
            return null;
        }

        // The content is null when the title is null or empty, so the bean then has a title but no
        // message; a title X is placed inside the sentence's book-title marks.
        String content = TextUtils.isEmpty(comicModel.mTitle) ? null : String.format("我正在叭哒看《%s》，快来一起免费看！！", comicModel.mTitle);
        FeedShareContentBean contentBean = new FeedShareContentBean();
        contentBean.setTitle(comicModel.mTitle);
        contentBean.setContent(content);
        contentBean.setIcon(comicModel.mCover);
        // Feed type 20 goes with click event code 102 and the comic id; the book converter uses 30
        // and 103, and the video converter uses 10 and 101.
        contentBean.setType(20);
        ClickEventBean.EventParamBean paramBean = new ClickEventBean.EventParamBean();
        paramBean.comicId = comicModel.mComicId;
        ClickEventBean eventBean = new ClickEventBean("102", paramBean);
        contentBean.setClickEvent(eventBean);
        return contentBean;
    }

    private static FeedShareContentBean transBookDetailBeanToFeedShareContentBean(BookDetailBean bookDetailBean) {
        if(bookDetailBean == null){
            return null;
        }
        String content = TextUtils.isEmpty(bookDetailBean.name) ? null : String.format("《%s》超好看，快随我入坑！", bookDetailBean.name);
        FeedShareContentBean contentBean = new FeedShareContentBean();
        contentBean.setTitle(bookDetailBean.name);
        contentBean.setContent(content);
        contentBean.setIcon(bookDetailBean.cover);
        contentBean.setType(30);
        ClickEventBean.EventParamBean paramBean = new ClickEventBean.EventParamBean();
        // Appending an empty string stores the book id as text in the event parameters; for
        // example, 42 becomes "42".
        paramBean.bookId = bookDetailBean.bookId + "";
        ClickEventBean eventBean = new ClickEventBean("103", paramBean);
        contentBean.setClickEvent(eventBean);
        return contentBean;
    }

    private static FeedShareContentBean transVideoDetailBeanToFeedShareContentBean(VideoDetailBean videoDetailBean) {
        if(videoDetailBean == null){
            return null;
        }
        String content = TextUtils.isEmpty(videoDetailBean.getTitle()) ? null : String.format("我正在叭哒看《%s》，快来一起免费看！！", videoDetailBean.getTitle());
        FeedShareContentBean contentBean = new FeedShareContentBean();
        contentBean.setTitle(videoDetailBean.getTitle());
        contentBean.setContent(content);
        contentBean.setIcon(videoDetailBean.getImage_url());
        contentBean.setType(10);
        ClickEventBean.EventParamBean paramBean = new ClickEventBean.EventParamBean();
        paramBean.animeId = videoDetailBean.getAnimeId();
        // The episode id comes from ShareParamsUtils and is set only when it is non-empty,
        // otherwise the parameter stays unset; animeId is always copied.
        String episodeId = ShareParamsUtils.getEntityId(videoDetailBean);
        if(!TextUtils.isEmpty(episodeId)){
            paramBean.episodeId = episodeId;
        }
        ClickEventBean eventBean = new ClickEventBean("101", paramBean);
        contentBean.setClickEvent(eventBean);
        return contentBean;
    }
}
