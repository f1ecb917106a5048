/*
 * Maps a CommonShareBean onto a FeedShareContentBean used to prefill a community post. It picks a
 * builder by the bean's type number and reads the matching nested bean. Each builder returns null
 * for a missing nested bean, and unmapped types also give null, so callers must handle null.
 * Builders copy title, text, cover and media URLs and set a content type number. The comic, book,
 * video and AI builders also attach a ClickEventBean whose code and parameters identify the source
 * item.
 */
package com.iqiyi.share.share;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import javax.annotation.Nullable;

public class ShareContentConverter {

    /**
     * Returns null for a null bean or a type outside the seven cases. For example, type 12 reads
     * getComicDetailNBean, while type 24 reads getAiShareShareBean.
     */
    @Nullable
    public static FeedShareContentBean toFeedShareContent(CommonShareBean commonShareBean) {
        if (commonShareBean == null)
            return null;
        switch (commonShareBean.getType()) {
            case 12:
                return comicToFeedContent(commonShareBean.getComicDetailNBean());
            case 13:
                return bookToFeedContent(commonShareBean.getBookDetailBean());
            case 17:
                return videoToFeedContent(commonShareBean.getVideoDetailBean());
            case 23:
                return imageToFeedContent(commonShareBean.getImageShareBean());
            case 22:
                return gifToFeedContent(commonShareBean.getGifShareBean());
            case 19:
                return videoImageToFeedContent(commonShareBean.getVideoImageBean());
            case 24:
                return aiToFeedContent(commonShareBean.getAiShareShareBean());
        }
        return null;
    }


    /**
     * Only type 998 and the image URL are set; title, content and icon keep the bean's defaults.
     */
    private static FeedShareContentBean videoImageToFeedContent(CommonShareBean.VideoImageBean videoImageBean) {
        if (videoImageBean == null) {
            return null;
        }
        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setType(998);
        feedShareContentBean.setImgUrl(videoImageBean.mShareImageUrl);
        return feedShareContentBean;
    }

    private static FeedShareContentBean gifToFeedContent(CommonShareBean.GifShareBean gifShareBean){
        if (gifShareBean == null) {
            return null;
        }
        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setTitle(gifShareBean.mShareTitle);
        feedShareContentBean.setContent(gifShareBean.mShareDesc);
        feedShareContentBean.setIcon(gifShareBean.mShareCover);
        // Gifs get their own type 999 and a gif URL rather than an image URL.
        feedShareContentBean.setType(999);
        feedShareContentBean.setGifUrl(gifShareBean.mShareGifUrl);
        return feedShareContentBean;
    }

    private static FeedShareContentBean imageToFeedContent(CommonShareBean.ImageShareBean imageShareBean) {
        if (imageShareBean == null) {
            return null;
        }
        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setTitle(imageShareBean.mShareTitle);
        feedShareContentBean.setContent(imageShareBean.mShareDesc);
        feedShareContentBean.setIcon(imageShareBean.mShareCover);
        // Same type 998 as video images, but this path also copies text, cover, the unremovable
        // flag and the topic and tag pairs. openPublishPage forwards each pair only when both id
        // and title are non-empty.
        feedShareContentBean.setType(998);
        feedShareContentBean.setImgUrl(imageShareBean.mShareImageUrl);
        feedShareContentBean.setImgUnRemovable(imageShareBean.mUnRemovable);
        feedShareContentBean.setTopicId(imageShareBean.topicId);
        feedShareContentBean.setTopicTitle(imageShareBean.topicTitle);
        feedShareContentBean.setTagId(imageShareBean.tagId);
        feedShareContentBean.setTagTitle(imageShareBean.tagTitle);
        return feedShareContentBean;
    }


    private static FeedShareContentBean comicToFeedContent(ComicDetailNBean comicDetailBean) {
        if (comicDetailBean == null)
            return null;
        String title = comicDetailBean.title;
        // Content stays null when the title is empty. With title X, it is the fixed sentence with
        // X placed inside 《》.
        String shareContent = null;
        if (!TextUtils.isEmpty(title)) {
            shareContent = String.format("我正在漫趣看《%s》，快来一起看吧！！", title);
        }

        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setType(20);
        feedShareContentBean.setTitle(comicDetailBean.title);
        feedShareContentBean.setContent(shareContent);
        feedShareContentBean.setIcon(comicDetailBean.pic);
        ClickEventBean.EventParamBean eventParamBean = new ClickEventBean.EventParamBean();
        eventParamBean.comicId = comicDetailBean.comicId;
        // The click event carries only the comic id, under code 102.
        feedShareContentBean.setClickEvent(new ClickEventBean("102", eventParamBean));
        return feedShareContentBean;
    }

    private static FeedShareContentBean bookToFeedContent(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null) {
            return null;
        }
        String name = bookDetailBean.name;
        String shareContent = null;
        if (!TextUtils.isEmpty(name)) {
            shareContent = String.format("《%s》超好看，快随我入坑！", name);
        }

        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setType(30);
        feedShareContentBean.setTitle(bookDetailBean.name);
        feedShareContentBean.setContent(shareContent);
        feedShareContentBean.setIcon(bookDetailBean.cover);
        ClickEventBean.EventParamBean eventParamBean = new ClickEventBean.EventParamBean();
        // bookId is concatenated with an empty string to fit the string field in the event params.
        eventParamBean.bookId = bookDetailBean.bookId + "";
        feedShareContentBean.setClickEvent(new ClickEventBean("103", eventParamBean));
        return feedShareContentBean;
    }

    private static FeedShareContentBean videoToFeedContent(VideoDetailBean videoDetailBean) {
        if (videoDetailBean == null)
            return null;
        String shareContent = null;
        String videoTitle = videoDetailBean.getTitle();
        if (!TextUtils.isEmpty(videoTitle)) {
            shareContent = String.format("我正在漫趣看《%s》，快来一起看吧！！", videoTitle);
        }
        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setType(10);
        feedShareContentBean.setTitle(videoDetailBean.getTitle());
        feedShareContentBean.setContent(shareContent);
        feedShareContentBean.setIcon(videoDetailBean.getImage_url());
        ClickEventBean.EventParamBean eventParamBean = new ClickEventBean.EventParamBean();
        eventParamBean.animeId = videoDetailBean.getAnimeId();
        // The episode id is set only when the factory finds a non-empty first episode; otherwise
        // the event carries the anime id alone.
        String episodeId = ShareParamsFactory.getFirstEpisodeId(videoDetailBean);
        if (!TextUtils.isEmpty(episodeId)) {
            eventParamBean.episodeId = episodeId;
        }
        feedShareContentBean.setClickEvent(new ClickEventBean("101", eventParamBean));
        return feedShareContentBean;
    }

    private static FeedShareContentBean aiToFeedContent(CommonShareBean.AiShareBean aiDanmuShareBean) {
        if (aiDanmuShareBean == null) {
            return null;
        }
        FeedShareContentBean feedShareContentBean = new FeedShareContentBean();
        feedShareContentBean.setTitle(aiDanmuShareBean.mShareTitle);
        // Post text comes from mCommunityDesc, not mShareDesc as in the image and gif builders.
        feedShareContentBean.setContent(aiDanmuShareBean.mCommunityDesc);
        feedShareContentBean.setIcon(aiDanmuShareBean.mShareCover);
        feedShareContentBean.setType(40);
        feedShareContentBean.setImgUrl(aiDanmuShareBean.mShareImageUrl);
        feedShareContentBean.setImgUnRemovable(aiDanmuShareBean.mUnRemovable);
        feedShareContentBean.setTopicId(aiDanmuShareBean.topicId);
        feedShareContentBean.setTopicTitle(aiDanmuShareBean.topicTitle);
        feedShareContentBean.setTagId(aiDanmuShareBean.tagId);
        feedShareContentBean.setTagTitle(aiDanmuShareBean.tagTitle);
        ClickEventBean.EventParamBean eventParamBean = new ClickEventBean.EventParamBean();
        // The AI event, under code 992, carries an empty parameter bean.
        feedShareContentBean.setClickEvent(new ClickEventBean("992", eventParamBean));
        return feedShareContentBean;
    }

}
