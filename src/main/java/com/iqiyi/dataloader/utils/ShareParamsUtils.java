/*
 * Builds share-library ShareParams from a CommonShareBean. transToShareParams picks a converter by
 * the bean's type code, and each converter takes title, description, link and cover from its
 * model. Two common builders then produce either a webpage share or an image share, filling in a
 * fallback title and cover where needed. Comic links get a query string with a timestamp, an MD5
 * sign, the logged-in user's id, name and icon, and the invite code held in a static field set
 * through setInviteCode. transSharePlatformToPingBack separately maps platform keys to tracking
 * names.
 */
package com.iqiyi.dataloader.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.ComicModel;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.velreren.share.bean.ShareParams;

public class ShareParamsUtils {
    /**
     * Static, so one value is shared by every caller and by both comic query builders. It is read
     * only when a comic URL is built, so it must be set before that. When null or empty, no
     * inviteCode parameter is appended.
     */
    private static String mInviteCode;

    public static void setInviteCode(String code) {
        mInviteCode = code;
    }

    /**
     * Returns null when the bean is null, when its type is outside 10 to 20, or when the chosen
     * converter returns null, for example because its model is null or the platform is empty. Type
     * 10 passes the whole bean so its own title, description, link and cover are used. Every other
     * type passes one model getter plus the bean's listener.
     */
    public static ShareParams transToShareParams(String platform, CommonShareBean shareBean) {
        if (shareBean == null) {
            return null;
        }
        switch (shareBean.getType()) {
            case 10:
                return transCommonShareBeanToShareParams(shareBean, platform);
            case 11:
                return transFeedModelToShareParams(shareBean.getFeedModel(), platform, shareBean.getOnShareResultListener());
            case 12:
                return transComicModelToShareParams(shareBean.getComicModel(), platform, shareBean.getOnShareResultListener());
            case 13:
                return transBookDetailBeanToShareParams(shareBean.getBookDetailBean(), platform, shareBean.getOnShareResultListener());
            case 14:
                return transNovelReaderBeanToShareParams(shareBean.getLightBook(), platform, shareBean.getOnShareResultListener());
            case 15:
                return transFeedAlbumBeanToShareParams(shareBean.getFeedAlbumBean(), platform, shareBean.getOnShareResultListener());
            case 16:
                return transTopicBeanToShareParams(shareBean.getTopicBean(), platform, shareBean.getOnShareResultListener());
            case 17:
                return transVideoDetailBeanToShareParams(shareBean.getVideoDetailBean(), platform, shareBean.getOnShareResultListener());
            case 18:
                return transComicPicToImageShareParams(platform, shareBean.getShareImageUrl(), shareBean.getOnShareResultListener());
            case 19:
                return transVideoPicToImageShareParams(platform, shareBean.getShareDesc(), shareBean.getShareImageUrl(), shareBean.getOnShareResultListener());
            case 20:
                return transFeedTagBeanToShareParams(shareBean.getFeedTagBean(), platform, shareBean.getOnShareResultListener());
            default:
                break;
        }
        return null;
    }

    @NonNull
    public static String transSharePlatformToPingBack(String platform){
        if(TextUtils.isEmpty(platform))
            return "";
        switch (platform){
            case "qq":
                return "share_qqfri";
            case "qqzone":
                return "share_qzone";
            case "wechat":
                return "share_wechat";
            case "wechat_pyq":
                return "share_moments";
            case "sina":
                return "share_weibo";
            case "copylink":
                return "share_copylink";
            case "report":
                return "report";
            case "delete":
                return "delete";
            case "community":
                return "community";
            default:
                return "";
        }
    }


    /**
     * Platform must be non-null here because equals is called on it directly. For "sina" the cover
     * uses the larger size suffix, and the description becomes the formatted sentence when the
     * title is set. For "qqzone" the description is the update strategy text. Every other platform
     * uses the plain description.
     */
    private static ShareParams transVideoDetailBeanToShareParams(VideoDetailBean videoDetailBean,
                                                                 String platform,
                                                                 CommonShareBean.OnShareResultListener onShareResultListener) {
        if (videoDetailBean == null)
            return null;
        String title = videoDetailBean.getTitle();
        //默认图片尺寸为320*180，在微博则替换为1080*608
        String imageUrl = ImageUtils.generateCoverUrl(videoDetailBean.getImage_url(), "_320_180");
        if (platform.equals("sina")) {
            imageUrl = ImageUtils.generateCoverUrl(videoDetailBean.getImage_url(), "_1080_608");
        }
        String shareDesc = videoDetailBean.getDescription();
        if (platform.equals("sina")) {
            if (!TextUtils.isEmpty(videoDetailBean.getTitle())) {
                shareDesc = String.format("我正在叭哒看%s，快来一起免费看！", videoDetailBean.getTitle());
            }
        } else if (platform.equals("qqzone")) {
            shareDesc = videoDetailBean.getUpdate_strategy();
        }
        String animeId = videoDetailBean.getAnimeId();
        String entityId = getEntityId(videoDetailBean);
        //优先带入正在播放集数的entityId，否则取第一个有效集数；均无时以animeId代替
        String shareUrl;
        if (TextUtils.isEmpty(entityId)) {
            shareUrl = "https://www.share-page.example/detail_anime/" + animeId + "_" + animeId;
        } else {
            shareUrl = "https://www.share-page.example/detail_anime/" + animeId + "_" + entityId;
        }
        return transToWEBPAGEShareParams(platform, title, shareDesc, shareUrl, imageUrl, onShareResultListener);
    }

    /**
     * Precondition: the bean is non-null, since it is dereferenced at once. The first pass returns
     * the id of the first episode flagged as playing. The second pass runs only when none is
     * playing and returns the id of the first non-null episode. A null list, an empty list or
     * all-null entries give "". The returned id itself may still be null or empty, which the
     * caller checks with TextUtils.isEmpty.
     */
    public static String getEntityId(VideoDetailBean videoDetailBean) {
        List<EpisodeModel> episodeModels = videoDetailBean.getEpisodes();
        if (episodeModels != null && episodeModels.size() > 0) {
            for (int i = 0; i < episodeModels.size(); i++) {
                EpisodeModel episodeModel = episodeModels.get(i);
                if (episodeModel != null && episodeModel.isPlay()) {
                    return episodeModel.getEntity_id();
                }
            }
            for (int i = 0; i < episodeModels.size(); i++) {
                EpisodeModel episodeModel = episodeModels.get(i);
                if (episodeModel != null) {
                    return episodeModel.getEntity_id();
                }
            }
        }
        return "";
    }

    private static ShareParams transTopicBeanToShareParams(TopicBean topicBean,
                                                           String platform,
                                                           CommonShareBean.OnShareResultListener onShareResultListener) {
        if (topicBean == null) {
            return null;
        }
        String id = String.valueOf(topicBean.topicId);
        String title = topicBean.title;
        // Wraps a non-empty title in hashes, so "Cats" becomes "#Cats#". An empty title is left as
        // it is so the webpage builder substitutes its default title.
        if (!TextUtils.isEmpty(title)) {
            title = "#" + title + "#";
        }
        String shareDesc = topicBean.brief;
        String shareUrl = "https://community.share-page.example/comic/community/topic?topicId=" + id;
        String shareImage = topicBean.smallPic;
        return transToWEBPAGEShareParams(platform, title, shareDesc, shareUrl, shareImage, onShareResultListener);
    }

    private static ShareParams transFeedTagBeanToShareParams(FeedTagBean feedTagBean,
                                                             String platform,
                                                             CommonShareBean.OnShareResultListener onShareResultListener) {
        if (feedTagBean == null) {
            return null;
        }
        // Only the title and the id in the link vary here. The description and the cover image are
        // fixed strings.
        String tagId = feedTagBean.getTagId();
        String shareTitle = feedTagBean.getTitle();
        String des = "玩转二次元社区";
        String shareUrl = "https://www.share-page.example/community/tag?tagId=" + tagId;
        String shareImage = "http://img.share-cdn.example/image/20190103/20/1d/an_513880004_an_601_l_250_250.jpg";
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, shareTitle, des, shareUrl, shareImage, onShareResultListener);
    }

    private static ShareParams transFeedAlbumBeanToShareParams(FeedAlbumBean feedAlbumBean,
                                                               String platform,
                                                               CommonShareBean.OnShareResultListener onShareResultListener) {
        if (feedAlbumBean == null) {
            return null;
        }
        // Title and description come from the album; the cover is the same fixed image the tag
        // share and the webpage builder's default use.
        String albumId = feedAlbumBean.getAlbumId();
        String albumTitle = feedAlbumBean.getAlbumTitle();
        String albumDesc = feedAlbumBean.getAlbumDesc();
        String shareUrl = "https://www.share-page.example/community/album_list?albumId=" + albumId;
        String shareImage = "http://img.share-cdn.example/image/20190103/20/1d/an_513880004_an_601_l_250_250.jpg";
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, albumTitle, albumDesc, shareUrl, shareImage, onShareResultListener);
    }

    /**
     * Type 10 values are used as given. Only an empty title or cover gets a default later; the
     * description and link are passed through unchanged, even when empty.
     */
    private static ShareParams transCommonShareBeanToShareParams(CommonShareBean commonShareBean, String platform) {
        if (commonShareBean == null) {
            return null;
        }
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, commonShareBean.getShareTitle(), commonShareBean.getShareDesc()
                , commonShareBean.getShareUrl(), commonShareBean.getShareCover(), commonShareBean.getOnShareResultListener());
    }

    private static ShareParams transNovelReaderBeanToShareParams(BookEventModel.BookStore.Book book,
                                                                 String platform,
                                                                 CommonShareBean.OnShareResultListener onShareResultListener) {
        if (book == null) {
            return null;
        }
        // This converter and the BookDetailBean one build the same title pattern and the same
        // novel link, and differ only in the model type they read. An empty name keeps the
        // default-title path open.
        String id = String.valueOf(book.bookId);
        String title = book.name;
        if (!TextUtils.isEmpty(title)) {
            title = String.format("《%s》超好看，快随我入坑！", title);
        }
        String shareDesc = book.brief;
        String shareUrl = "https://www.share-page.example/detail_novel/" + id;
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, title, shareDesc, shareUrl, book.cover, onShareResultListener);
    }

    private static ShareParams transBookDetailBeanToShareParams(BookDetailBean bookDetailBean,
                                                                String platform,
                                                                CommonShareBean.OnShareResultListener onShareResultListener) {
        if (bookDetailBean == null) {
            return null;
        }
        String id = String.valueOf(bookDetailBean.bookId);
        String title = bookDetailBean.name;
        if (!TextUtils.isEmpty(title)) {
            title = String.format("《%s》超好看，快随我入坑！", title);
        }
        String shareDesc = bookDetailBean.brief;
        String shareUrl = "https://www.share-page.example/detail_novel/" + id;
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, title, shareDesc, shareUrl, bookDetailBean.cover, onShareResultListener);
    }

    private static ShareParams transComicModelToShareParams(ComicModel comicModel, String platform,
                                                            CommonShareBean.OnShareResultListener onShareResultListener) {
        if (comicModel == null) {
            return null;
        }
        String comicId = comicModel.mComicId;
        String title = comicModel.mTitle;
        if (!TextUtils.isEmpty(title)) {
            title = String.format("安利一本超好看的漫画《%s》，报我的名字看漫画不花钱！๑乛◡乛๑", title);
        }
        String shareDesc = comicModel.mBrief;
        // Appends the query from getCDetailShareParams. Because that query carries the current
        // time and a sign computed from it, each call produces a different URL for the same comic.
        String shareUrl = "https://h5.share-page.example/manhua_h5/detail/" + comicId + getCDetailShareParams(comicId);
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, title, shareDesc, shareUrl, comicModel.mCover, onShareResultListener);
    }

    private static ShareParams transFeedModelToShareParams(FeedModel feedModel, String platform,
                                                           CommonShareBean.OnShareResultListener onShareResultListener) {
        if (feedModel == null) {
            return null;
        }
        // The nickname fallback is applied twice: once when no user is attached, and again when a
        // user is present but the nickname is null or empty.
        String from = "叭哒用户";
        if (feedModel.getUser() != null) {
            from = feedModel.getUser().getNickName();
        }
        if (TextUtils.isEmpty(from)) {
            from = "叭哒用户";
        }
        String desc = "来自 " + from + " 的动态";
        String url = "https://community.share-page.example/comic/community/trends?feedId=" + feedModel.feedId;
        // Content type 8 with video info adds the videoId to the feed link. Type 8 without video
        // info falls back to the plain feed link.
        if (feedModel.getContentType() == 8 && feedModel.getVideoInfo() != null) {
            url = "https://community.share-page.example/comic/community/trends?feedId=" + feedModel.feedId + "&videoId=" + feedModel.getVideoInfo().getVideoId();
        }
        //用于分享过程回调时进行相关操作
        return transToWEBPAGEShareParams(platform, getShareTitle(feedModel), desc, url, getShareCover(feedModel), onShareResultListener);
    }


    /**
     * An empty platform returns null, which is how every webpage converter reports a missing
     * platform. Title and cover are defaulted when empty, while the description and link are
     * passed on as given.
     */
    private static ShareParams transToWEBPAGEShareParams(String platform, String title, String des, String url, String cover,
                                                         CommonShareBean.OnShareResultListener onShareResultListener) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = "我在叭哒发现了巨有趣的东东(≧∀≦)";
        }
        if (TextUtils.isEmpty(cover)) {
            cover = "http://img.share-cdn.example/image/20190103/20/1d/an_513880004_an_601_l_250_250.jpg";
        }
        ShareParams shareParams = new ShareParams.Builder()
                .title(title)
                .description(des)
                .imgUrl(cover)
                .url(url)
                .shareType("webpage")
                .shareResultListener((result, platform1) -> {
                    if (onShareResultListener != null) {
                        switch (result) {
                            case "success":
                            case "cancel":
                            case "failed":
                                //成功、取消或失败时均通知监听方，复制链接除外
                                if (!TextUtils.isEmpty(platform1) && !platform1.equals("copylink")) {
                                    onShareResultListener.onShareSuccess(platform1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .platfrom(platform)
                .build();
        return shareParams;
    }


    private static ShareParams transComicPicToImageShareParams(String platform, String url,
                                                               CommonShareBean.OnShareResultListener onShareResultListener) {
        // A comic picture share has no description and always carries the fixed download link as
        // its url.
        return transToImageShareParams(platform, null, url, "https://www.share-page.example/download?from_type=budimg", onShareResultListener);
    }

    private static ShareParams transVideoPicToImageShareParams(String platform, String desc, String url,
                                                               CommonShareBean.OnShareResultListener onShareResultListener) {
        // A video picture share passes a description but no link url.
        return transToImageShareParams(platform, desc, url, null, onShareResultListener);
    }

    /**
     * Both the platform and the image url are required; if either is empty the result is null,
     * unlike the webpage builder, which defaults a missing cover.
     */
    private static ShareParams transToImageShareParams(String platfrom, String desc, String url, String singleShareUrl,
                                                       CommonShareBean.OnShareResultListener onShareResultListener) {
        if (TextUtils.isEmpty(platfrom)) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A description of 25 characters becomes its first 20 plus "...", which is 23 characters.
        // A description of 20 characters or fewer is kept unchanged.
        if (!TextUtils.isEmpty(desc) && desc.length() > 20) {
            desc = desc.substring(0, 20) + "...";
        }
        ShareParams shareParams = new ShareParams.Builder()
                .url(singleShareUrl)
                .imgUrl(url)
                .description(desc)
                .shareType("image")
                .shareResultListener((result, platform1) -> {
                    if (onShareResultListener != null) {
                        switch (result) {
                            case "success":
                            case "cancel":
                            case "failed":
                                //成功、取消或失败时均通知监听方，复制链接除外
                                if (!TextUtils.isEmpty(platform1) && !platform1.equals("copylink")) {
                                    onShareResultListener.onShareSuccess(platform1);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                })
                .platfrom(platfrom)
                .build();
        return shareParams;
    }

    /**
     * For content type 8 the video's image url wins over its first-frame cover whenever the image
     * url is non-empty. Otherwise the cover is the small image of the first content item of type 2
     * whose small url is non-empty. The result may be null, and the webpage builder then uses its
     * default cover.
     */
    private static String getShareCover(@NonNull FeedModel feedModel) {
        String cover = null;
        if (feedModel.getContentType() == 8) {
            VideoInfoBean videoInfoBean = feedModel.getVideoInfo();
            if (videoInfoBean != null) {
                cover = videoInfoBean.getFirstFrameCover();
                if (!TextUtils.isEmpty(videoInfoBean.getImageUrl())) {
                    cover = videoInfoBean.getImageUrl();
                }
            }
        } else {
            List<FeedContentsBean> feedContentBeans = feedModel.getContents();
            if (feedContentBeans != null && feedContentBeans.size() > 0) {
                for (int i = 0; i < feedContentBeans.size(); i++) {
                    FeedContentsBean feedContentsBean = feedContentBeans.get(i);
                    if (feedContentsBean != null && feedContentsBean.getItemType() == 2) {
                        if (!TextUtils.isEmpty(feedContentsBean.imageSmallUrl)) {
                            cover = feedContentsBean.imageSmallUrl;
                            break;
                        }
                    }
                }
            }
        }
        return cover;
    }

    /**
     * A missing title falls back to the description, and null becomes "". With topic "A", no title
     * and description "B", the result is "#A#\tB". The default sentence is used only when both the
     * topic and the text are empty, because "#A#\t" alone is already non-empty.
     */
    private static String getShareTitle(@NonNull FeedModel feedModel) {
        String topicTitle = feedModel.topicTitle;
        String title = feedModel.title;
        if (TextUtils.isEmpty(title)) {
            title = feedModel.description == null ? "" : feedModel.description;
        }
        StringBuilder shareTitle = new StringBuilder();
        if (!TextUtils.isEmpty(topicTitle)) {
            shareTitle.append("#");
            shareTitle.append(topicTitle);
            shareTitle.append("#");
            shareTitle.append("\t");//制表符
            shareTitle.append(title);
        } else {
            shareTitle.append(title);
        }
        if (TextUtils.isEmpty(shareTitle.toString())) {
            shareTitle.append("我在叭哒发现了巨有趣的东东(≧∀≦)");
        }
        return shareTitle.toString();
    }

    /**
     * Parameters come in this order: time, pageId, the optional user fields, the optional
     * inviteCode, and sign last. The same time string goes into both the parameter and the sign
     * input, so the sign can be recomputed from the URL. For time "1000", comic "c1" and chapter
     * 3, the sign input is "1000c13" followed by the fixed suffix.
     */
    private static String getCReaderShareParams(String comicId, int chapterOrder) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("?");
        String time = String.valueOf(System.currentTimeMillis());
        sb.append("time=" + time);
        sb.append("&pageId=" + chapterOrder);
        if (UserInfoModule.isLogin()) {
            sb.append("&userid=" + UserInfoModule.getUserId());
            String uname = "";
            try {
                uname = URLEncoder.encode(UserInfoModule.getUserName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                uname = URLEncoder.encode(UserInfoModule.getUserName());
                e.printStackTrace();
            }

            String uicon = "";
            try {
                uicon = URLEncoder.encode(UserInfoModule.getUserIcon(), "UTF-8");
                // The icon is checked after encoding. "https%3A%2F%2Fx" becomes "url%3A%2F%2Fx",
                // and the next check then no longer matches because the value starts with "url",
                // so only one prefix is ever replaced. An "http%3A..." value is caught by the
                // second check instead.
                if (!TextUtils.isEmpty(uicon) && uicon.startsWith("https")) {
                    uicon = uicon.replaceFirst("https", "url");
                }
                if (!TextUtils.isEmpty(uicon) && uicon.startsWith("http")) {
                    uicon = uicon.replaceFirst("http", "url");
                }
            } catch (UnsupportedEncodingException e) {
                uicon = URLEncoder.encode(UserInfoModule.getUserIcon());
                e.printStackTrace();
            }
            sb.append("&username=" + uname);
            sb.append("&ico=" + uicon);
        }

        // The sign is computed here but appended only after the invite code, so it stays the last
        // parameter.
        String sign = getMD5(time + comicId + chapterOrder + "SIGN_SALT_PLACEHOLDER");
        if (!TextUtils.isEmpty(mInviteCode)) {
            sb.append("&inviteCode=" + mInviteCode);
        }
        sb.append("&sign=" + sign);
        return sb.toString();
    }

    /**
     * Unlike the reader query, the sign comes right after time and its input has no chapter: time
     * plus comicId plus the fixed suffix. An empty user name or icon skips encoding, which leaves
     * empty values such as "&username=&ico=".
     */
    private static String getCDetailShareParams(String comicId) {
        StringBuilder sb;
        sb = new StringBuilder();
        sb.append("?");
        String time = String.valueOf(System.currentTimeMillis());
        sb.append("time=" + time);
        String sign = getMD5(time + comicId + "SIGN_SALT_PLACEHOLDER");
        sb.append("&sign=" + sign);
        if (UserInfoModule.isLogin()) {
            sb.append("&userid=" + UserInfoModule.getUserId());
            String uname = "";
            String userName = UserInfoModule.getUserName();
            if (!TextUtils.isEmpty(userName)) {
                try {
                    uname = URLEncoder.encode(userName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    uname = URLEncoder.encode(userName);
                    e.printStackTrace();
                }
            }
            String userIcon = UserInfoModule.getUserIcon();
            String uicon = "";
            if (!TextUtils.isEmpty(userIcon)) {
                try {
                    uicon = URLEncoder.encode(userIcon, "UTF-8");
                    if (!TextUtils.isEmpty(uicon) && uicon.startsWith("https")) {
                        uicon = uicon.replaceFirst("https", "url");
                    }
                    if (!TextUtils.isEmpty(uicon) && uicon.startsWith("http")) {
                        uicon = uicon.replaceFirst("http", "url");
                    }
                } catch (UnsupportedEncodingException e) {
                    uicon = URLEncoder.encode(userIcon);
                    e.printStackTrace();
                }
            }
            sb.append("&username=" + uname);
            sb.append("&ico=" + uicon);
        }
        if (!TextUtils.isEmpty(mInviteCode)) {
            sb.append("&inviteCode=" + mInviteCode);
        }
        return sb.toString();
    }

    /**
     * 计算字符串（UTF-8）的MD5摘要，返回小写十六进制串
     */
    private static String getMD5(String strSrc) {
        // Both checked exceptions are rethrown as RuntimeException, so callers never handle them.
        // A successful call returns 32 lowercase hex characters from the 16-byte digest.
        MessageDigest md5 = null;
        String strDes = null;

        try {
            byte[] bt = strSrc.getBytes("UTF-8");
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bt);
            strDes = bytes2Hex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        return strDes;
    }

    /**
     * Masking with 0xFF stops sign extension, so byte -1 becomes 255 and then "ff" rather than
     * "ffffffff". Single digits are zero-padded, so byte 10 becomes "a" and then "0a". An empty
     * array gives "".
     */
    private static String bytes2Hex(byte[] bts) {
        String des = "";
        String tmp = null;
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }


    public static String transComicReaderShareUrl(String eventId, String chapterId, int chapterOrder) {
        // The eventId is used both as the path segment and as the id inside the sign, and
        // chapterOrder fills both pageId and the sign input.
        String uri = "https://h5.share-page.example/manhua_h5/reader/" + eventId + "_" + chapterId + getCReaderShareParams(eventId, chapterOrder);
        return uri;
    }

}
