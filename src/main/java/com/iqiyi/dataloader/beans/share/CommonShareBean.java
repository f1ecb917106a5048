/*
 * Bundles what a share flow needs for one shareable item: one payload bean, a type constant naming
 * which payload is set, a result listener and an item-click listener. Each public constructor
 * fills one payload field and sets type to its matching TYPE_ constant, so a reader can check
 * getType() before calling the matching getter; the other payload getters return null. The
 * getShare* helpers read across the custom, comic-reader-image and video-image payloads.
 * setPingBack, setDark and setAppendList add tracking, theme and extra panel entries after
 * construction. The nested beans and interfaces define the payload shapes and the callbacks for
 * share results and item clicks.
 */
package com.iqiyi.dataloader.beans.share;

import androidx.annotation.NonNull;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * classDesc:用于定义当前line中所有分享点使用的数据封装类
 */
public class CommonShareBean implements Serializable {
    /**
     * Payload slots: a constructed bean has at most one of these set, matching type, and the rest
     * stay null; there are no setters for them.
     */
    private ComicDetailNBean mComicDetailNBean;
    private FeedModel mFeedModel;
    private FeedAlbumBean mFeedAlbumBean;
    private TopicBean mTopicBean;
    private FeedTagBean mFeedTagBean;
    private BookDetailBean mBookDetailBean;
    private BookEventModel.BookStore.Book mLightBook;
    private VideoDetailBean mVideoDetailBean;
    private ShortVideoBean mShortVideoBean;
    /**
     * Every constructor stores both listeners as given, and either may be null; this class never
     * calls them itself.
     */
    private OnShareResultListener mOnShareResultListener;
    private OnShareItemClickListener mOnShareItemClickListener;
    private VideoImageBean mVideoImageBean;
    private ComicReaderBean mComicReaderBean;
    private ComicReaderImageBean mComicReaderImageBean;
    private CustomBean mCustomBean;
    private GifShareBean mGifShareBean;
    private ImageShareBean mImageShareBean;
    private AiShareBean mAiShareBean;
    private FeedImageBean mFeedImageBean;
    /**
     * 标记是否为暗黑模式
     */
    private boolean isDark = false;

    /**
     * Returns the live list, not a copy, so callers can add entries in place; it is null only
     * after setAppendList(null).
     */
    public List<ShareContentBean> getAppendList() {
        return mAppendList;
    }

    public void setAppendList(List<ShareContentBean> appendList) {
        mAppendList = appendList;
    }

    /**
     * Initialised at declaration, which runs before any constructor body, so every instance starts
     * with an empty mutable list even though the field sits below its accessors.
     */
    private List<ShareContentBean> mAppendList = new ArrayList<>();

    /**
     * Type codes for the payload chosen at construction. The values are not in declaration order
     * (TYPE_COMMUNITY_TAG is 20, TYPE_COMIC_IMAGE is 18), so compare by constant rather than by
     * numeric range.
     */
    public static final int TYPE_CUSTOM = 10;
    public static final int TYPE_FEED = 11;
    public static final int TYPE_COMIC = 12;
    public static final int TYPE_LIGHT_NOVEL = 13;
    public static final int TYPE_LIGHT_NOVEL_READER = 14;
    public static final int TYPE_COMMUNITY_ALBUM = 15;
    public static final int TYPE_COMMUNITY_TOPIC = 16;
    public static final int TYPE_COMMUNITY_TAG = 20;
    public static final int TYPE_ANIM = 17;
    public static final int TYPE_VIDEO_IMAGE = 19;
    public static final int TYPE_COMIC_IMAGE = 18;
    public static final int TYPE_COMIC_READER = 21;
    public static final int TYPE_GIF = 22;
    public static final int TYPE_IMAGE = 23;
    public static final int TYPE_AI_PAINT = 24;
    public static final int TYPE_FEED_IMAGE = 25;
    public static final int TYPE_SHORT_VIDEO = 26;
    /**
     * Set once by a constructor and never changed, since there is no setter.
     */
    private int type;

    public String getRpage() {
        return mRpage;
    }

    public String getBlock() {
        return mBlock;
    }

    /**
     * 用于弹框曝光中所使用的基础Rpage和Block数据
     */
    private String mRpage;
    private String mBlock;

    public ComicDetailNBean getComicDetailNBean() {
        return mComicDetailNBean;
    }

    public FeedImageBean getFeedImageBean() { return mFeedImageBean; }

    public ImageShareBean getImageShareBean() {
        return mImageShareBean;
    }

    public AiShareBean getAiShareShareBean() {
        return mAiShareBean;
    }

    public GifShareBean getGifShareBean() {
        return mGifShareBean;
    }

    public FeedModel getFeedModel() {
        return mFeedModel;
    }

    public FeedAlbumBean getFeedAlbumBean() {
        return mFeedAlbumBean;
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    public FeedTagBean getFeedTagBean() { return mFeedTagBean; }

    public BookDetailBean getBookDetailBean() {
        return mBookDetailBean;
    }

    public BookEventModel.BookStore.Book getLightBook() {
        return mLightBook;
    }

    public int getType() {
        return type;
    }

    public VideoDetailBean getVideoDetailBean() {
        return mVideoDetailBean;
    }

    public ShortVideoBean getShortVideoBean() {
        return mShortVideoBean;
    }

    public OnShareResultListener getOnShareResultListener() {
        return mOnShareResultListener;
    }

    public OnShareItemClickListener getOnShareItemClickListener() {
        return mOnShareItemClickListener;
    }

    public VideoImageBean getVideoImageBean() {
        return mVideoImageBean;
    }

    public ComicReaderBean getComicReaderBean() {
        return mComicReaderBean;
    }

    public ComicReaderImageBean getComicReaderImageBean() {
        return mComicReaderImageBean;
    }

    public CustomBean getCustomBean() {
        return mCustomBean;
    }

    /**
     * The comic of a comic share as a ComicModel; null without a comic.
     */
    public ComicModel getComicModel() {
        // Builds a new ComicModel on every call, so repeated calls give distinct objects and
        // changes to one are not seen by the next.
        return mComicDetailNBean == null ? null : new ComicModel(mComicDetailNBean);
    }

    /**
     * Reads only mCustomBean. ComicReaderBean, GifShareBean, ImageShareBean, AiShareBean and
     * FeedImageBean extend CustomBean but sit in their own fields, so for those types this returns
     * null and their title must be read through their own getter.
     */
    public String getShareTitle() {
        return mCustomBean == null ? null : mCustomBean.mShareTitle;
    }

    /**
     * The custom share's text, or the video picture's text for a video picture share.
     */
    public String getShareDesc() {
        // Each constructor fills one payload and none can be changed later, so the check order
        // never chooses between two values: TYPE_CUSTOM gives the custom text, TYPE_VIDEO_IMAGE
        // gives the frame's text, and every other type gives null.
        if (mCustomBean != null) {
            return mCustomBean.mShareDesc;
        }
        return mVideoImageBean == null ? null : mVideoImageBean.mShareDesc;
    }

    /**
     * Like getShareTitle, this is null for every type except TYPE_CUSTOM.
     */
    public String getShareUrl() {
        return mCustomBean == null ? null : mCustomBean.mShareUrl;
    }

    /**
     * Null outside TYPE_CUSTOM, for the same reason as getShareTitle.
     */
    public String getShareCover() {
        return mCustomBean == null ? null : mCustomBean.mShareCover;
    }

    /**
     * The picture of a comic reader picture share or of a video picture share.
     */
    public String getShareImageUrl() {
        // Gives the page path for TYPE_COMIC_IMAGE and the frame path for TYPE_VIDEO_IMAGE.
        // ImageShareBean, AiShareBean and FeedImageBean keep their own mShareImageUrl, which this
        // method does not read, so those types get null.
        if (mComicReaderImageBean != null) {
            return mComicReaderImageBean.mShareImageUrl;
        }
        return mVideoImageBean == null ? null : mVideoImageBean.mShareImageUrl;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    /**
     * @param pRpage rpage
     * @param pBlock block
     */
    public void setPingBack(String pRpage, String pBlock) {
        // No constructor sets these, so getRpage and getBlock return null until this is called.
        this.mRpage = pRpage;
        this.mBlock = pBlock;
    }

    /**
     * Comic share: TYPE_COMIC with the detail bean that getComicModel wraps. A new payload type
     * needs its own constructor, field, getter and TYPE_ constant following this same pattern.
     */
    public CommonShareBean(ComicDetailNBean comicDetailNBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMIC;
        this.mComicDetailNBean = comicDetailNBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(FeedModel feedModel, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_FEED;
        this.mFeedModel = feedModel;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * TYPE_LIGHT_NOVEL takes the book's detail bean, while TYPE_LIGHT_NOVEL_READER below takes a
     * bookstore Book entry; getBookDetailBean and getLightBook keep the two apart.
     */
    public CommonShareBean(BookDetailBean bookDetailBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_LIGHT_NOVEL;
        this.mBookDetailBean = bookDetailBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(BookEventModel.BookStore.Book book, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_LIGHT_NOVEL_READER;
        this.mLightBook = book;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(FeedAlbumBean feedAlbumBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMMUNITY_ALBUM;
        this.mFeedAlbumBean = feedAlbumBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(TopicBean topicBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMMUNITY_TOPIC;
        this.mTopicBean = topicBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(FeedTagBean feedTagBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMMUNITY_TAG;
        this.mFeedTagBean = feedTagBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }


    /**
     * A VideoDetailBean is tagged TYPE_ANIM rather than a video type; TYPE_SHORT_VIDEO comes only
     * from the separate ShortVideoBean constructor.
     */
    public CommonShareBean(VideoDetailBean videoDetailBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_ANIM;
        this.mVideoDetailBean = videoDetailBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * Wraps the four strings in a new CustomBean with hasHost false, the same as passing that bean
     * to the CustomBean constructor below.
     */
    public CommonShareBean(String shareTitle, String shareDesc, String shareUrl,
                           String shareCover,
                           OnShareResultListener onShareResultListener, OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_CUSTOM;
        this.mCustomBean = new CustomBean(shareTitle, shareDesc, shareUrl, shareCover);
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * Takes the bean as given, keeping its hasHost flag. Overloads are chosen by static type, so a
     * GifShareBean held in a CustomBean variable lands here as TYPE_CUSTOM, not TYPE_GIF.
     */
    public CommonShareBean(CustomBean customBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_CUSTOM;
        this.mCustomBean = customBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(ComicReaderImageBean comicReaderImageBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMIC_IMAGE;
        this.mComicReaderImageBean = comicReaderImageBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(VideoImageBean videoImageBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_VIDEO_IMAGE;
        this.mVideoImageBean = videoImageBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * A page of the comic reader saved as an image file: TYPE_COMIC_IMAGE with that path.
     */
    public CommonShareBean(String shareImageUrl, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        // Overloads are told apart by arity: one String plus listeners selects this comic-image
        // form, while two Strings select the video-image form below. Both delegate, so type and
        // payload are set in one place.
        this(new ComicReaderImageBean(shareImageUrl), onShareResultListener, onShareItemClickListener);
    }

    /**
     * A frame of the player saved as an image, with the video's description: TYPE_VIDEO_IMAGE.
     */
    public CommonShareBean(String shareImageUrl, String shareDesc, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this(new VideoImageBean(shareImageUrl, shareDesc), onShareResultListener, onShareItemClickListener);
    }

    /**
     * Stored apart from mCustomBean, under TYPE_COMIC_READER; its title, url and comic id come
     * from getComicReaderBean.
     */
    public CommonShareBean(ComicReaderBean comicReaderBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_COMIC_READER;
        this.mComicReaderBean = comicReaderBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(GifShareBean gifShareBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_GIF;
        this.mGifShareBean = gifShareBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(ImageShareBean imageShareBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_IMAGE;
        this.mImageShareBean = imageShareBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(AiShareBean aiShareBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_AI_PAINT;
        this.mAiShareBean = aiShareBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    public CommonShareBean(FeedImageBean feedImageBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_FEED_IMAGE;
        this.mFeedImageBean = feedImageBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * As with every constructor, a null payload is stored as is, so type can name a payload whose
     * getter returns null.
     */
    public CommonShareBean(ShortVideoBean shortVideoBean, OnShareResultListener onShareResultListener,
                           OnShareItemClickListener onShareItemClickListener) {
        this.type = TYPE_SHORT_VIDEO;
        this.mShortVideoBean = shortVideoBean;
        mOnShareResultListener = onShareResultListener;
        mOnShareItemClickListener = onShareItemClickListener;
    }

    /**
     * Plain title, description, link and cover for a share. It is also the base of the reader,
     * GIF, image, AI and feed-image beans, which add their own media fields.
     */
    public static class CustomBean implements Serializable {
        public String mShareTitle, mShareDesc, mShareUrl, mShareCover;
        // hasHost为true则不需要拼host url
        public boolean hasHost = false;

        public CustomBean(String shareTitle, String shareDesc, String shareUrl, String
                shareCover) {
            // The four-argument form always leaves hasHost false.
            this(shareTitle, shareDesc, shareUrl, shareCover, false);
        }

        public CustomBean(String shareTitle, String shareDesc, String shareUrl, String
                shareCover, boolean hasHost) {
            mShareTitle = shareTitle;
            mShareDesc = shareDesc;
            mShareUrl = shareUrl;
            mShareCover = shareCover;
            this.hasHost = hasHost;
        }
    }

    // 针对 不需要定义title,desc,url的分享定义的分享数据Bean
    public static class ComicReaderImageBean implements Serializable {
        /**
         * Path or address of the single image to share; nothing else is carried.
         */
        public String mShareImageUrl;

        public ComicReaderImageBean(String shareImageUrl) {
            mShareImageUrl = shareImageUrl;
        }
    }

    /**
     * Frame image plus the text that getShareDesc falls back to when no custom bean is set.
     */
    public static class VideoImageBean implements Serializable {
        public String mShareImageUrl;
        public String mShareDesc;

        public VideoImageBean(String shareImageUrl, String shareDesc) {
            mShareImageUrl = shareImageUrl;
            mShareDesc = shareDesc;
        }
    }

    /**
     * Adds the comic id to the custom fields; hasHost stays false because this calls the
     * four-argument super constructor.
     */
    public static class ComicReaderBean extends CustomBean implements Serializable {
        public String mComicId;

        public ComicReaderBean(String comicId, String shareTitle, String
                shareDesc, String shareUrl, String shareCover) {
            super(shareTitle, shareDesc, shareUrl, shareCover);
            mComicId = comicId;
        }
    }

    /**
     * Keeps the cover and the GIF address as separate values; hasHost is always false.
     */
    public static class GifShareBean extends CustomBean implements Serializable {
        public String mShareGifUrl;

        public GifShareBean(String shareTitle, String shareDesc, String shareUrl, String
                shareCover, String shareGifUrl) {
            super(shareTitle, shareDesc, shareUrl, shareCover);
            mShareGifUrl = shareGifUrl;
        }
    }

    // 注意：这个默认为移除状态，若要更改可见请使用带remove标记的构造函数
    public static class ImageShareBean extends CustomBean implements Serializable {
        /**
         * The constructor's canRemove argument is stored in mUnRemovable unchanged; the shorter
         * constructors pass false and empty topic and tag strings.
         */
        public String mShareImageUrl;
        public boolean mUnRemovable;

        // 话题相关
        public String topicId;
        public String topicTitle;

        // 标签相关
        public String tagId;
        public String tagTitle;


        public ImageShareBean(String shareTitle, String shareDesc, String
                shareUrl, String shareCover, String shareImageUrl) {
            this(shareTitle, shareDesc, shareUrl, shareCover, shareImageUrl, false);
        }

        public ImageShareBean(String shareTitle, String shareDesc, String
                shareUrl, String shareCover, String shareImageUrl, boolean canRemove) {
            this(shareTitle, shareDesc, shareUrl, shareCover, shareImageUrl, canRemove,
                    "", "", "", "");
        }

        public ImageShareBean(String shareTitle, String shareDesc, String
                shareUrl, String shareCover, String shareImageUrl, boolean canRemove,
                              String topicId, String topicTitle, String tagId, String tagTitle) {
            super(shareTitle, shareDesc, shareUrl, shareCover);
            mShareImageUrl = shareImageUrl;
            mUnRemovable = canRemove;

            this.topicId = topicId;
            this.topicTitle = topicTitle;
            this.tagId = tagId;
            this.tagTitle = tagTitle;
        }
    }

    /**
     * Same shape as ImageShareBean plus mCommunityDesc, but with a single constructor, so every
     * field, including the topic and tag ids, must be passed explicitly.
     */
    public static class AiShareBean extends CustomBean implements Serializable {
        public String mShareImageUrl;
        public boolean mUnRemovable;
        public String mCommunityDesc;

        // 话题相关
        public String topicId;
        public String topicTitle;

        // 标签相关
        public String tagId;
        public String tagTitle;


        public AiShareBean(String shareTitle, String shareDesc, String shareUrl, String shareCover,
                           String shareImageUrl, boolean canRemove, String topicId,
                           String topicTitle, String tagId, String tagTitle, String communityDesc) {
            super(shareTitle, shareDesc, shareUrl, shareCover);
            mShareImageUrl = shareImageUrl;
            mUnRemovable = canRemove;

            this.topicId = topicId;
            this.topicTitle = topicTitle;
            this.tagId = tagId;
            this.tagTitle = tagTitle;
            mCommunityDesc = communityDesc;
        }
    }

    /**
     * Image payload without topic or tag ids; the five-argument form passes false for
     * mUnRemovable.
     */
    public static class FeedImageBean extends CustomBean implements Serializable {
        public String mShareImageUrl;
        public boolean mUnRemovable;


        public FeedImageBean(String shareTitle, String shareDesc, String
                shareUrl, String shareCover, String shareImageUrl) {
            this(shareTitle, shareDesc, shareUrl, shareCover, shareImageUrl, false);
        }

        public FeedImageBean(String shareTitle, String shareDesc, String
                shareUrl, String shareCover, String shareImageUrl, boolean canRemove) {
            super(shareTitle, shareDesc, shareUrl, shareCover);
            mShareImageUrl = shareImageUrl;
            mUnRemovable = canRemove;

        }
    }


    /**
     * Callbacks for the delete and report entries and for a chosen share platform, which is
     * identified by the string argument.
     */
    public interface OnShareItemClickListener {
        void onDeleteClick();

        void onReportClick();

        void onSharePlatformClick(String platform);
    }

    /**
     * 具备反馈菜单的ShareItemListener
     */
    public interface OnShareItemClickListenerV2 extends OnShareItemClickListener {
        void onFeedbackClicked();
    }

    /**
     * 具备缓存图片选项的ShareItemListener
     */
    public interface OnShareItemClickListenerV3 extends OnShareItemClickListener {
        void onImageCacheClicked();
    }

    public interface OnShareResultListener {
        /**
         * Only onShareSuccess is current, and its message must not be null. The failure and cancel
         * callbacks are deprecated but still abstract, so every implementation has to supply them.
         */
        void onShareSuccess(@NonNull String message);

        @Deprecated
        void onShareFailed(String message);

        @Deprecated
        void onShareCancel(String message);
    }
}
