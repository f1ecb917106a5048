/*
 * Turns one CommonShareBean into a ShareParams object for a chosen share channel, and supplies the
 * channel lists and action names that share menus use. buildShareParams reads the bean's type code
 * and calls one type-specific builder. Each builder picks a title, description, cover and link,
 * then hands them to one of three shared builders for webpage, image or gif shares. Relative paths
 * get the configured host in front, and some paths get a timestamp, an MD5 sign, login details and
 * the static invite code set through setInviteCode.
 */
package com.iqiyi.dataloader.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.config.Environment2;
import com.iqiyi.acg.runtime.basemodel.config.AcgConfigManager2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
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
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.velreren.share.bean.ShareParams;

/**
 * Holds only static members, so every caller shares the same invite code and host lookup.
 */
public class ShareParamsFactory {

    /**
     * Process-wide invite code set by setInviteCode. buildQuery and buildPageQuery append it
     * without encoding, and only when it is non-empty.
     */
    private static String inviteCode;

    /**
     * Returns null for a null bean, for an unknown type code, or when the chosen builder finds its
     * bean missing or the channel empty. Callers must handle a null result.
     */
    public static ShareParams buildShareParams(String callbackChannel,
                                               CommonShareBean commonShareBean) {
        if (commonShareBean == null) {
            return null;
        }

        ShareParams params = null;
        // Type 10 gets the whole bean because the custom builder needs both the listener and the
        // hasHost flag. Every other type gets only its own sub-bean plus the listener.
        switch (commonShareBean.getType()) {
            case 10:
                params = buildCustomShareParams(commonShareBean, callbackChannel);
                break;
            case 11:
                params = buildFeedShareParams(commonShareBean.getFeedModel(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 12:
                params = buildComicDetailShareParams(commonShareBean.getComicDetailNBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 13:
                params = buildBookDetailShareParams(commonShareBean.getBookDetailBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 14:
                params = buildBookShareParams(commonShareBean.getLightBook(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 15:
                params = buildFeedAlbumShareParams(commonShareBean.getFeedAlbumBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 16:
                params = buildTopicShareParams(commonShareBean.getTopicBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 17:
                params = buildVideoDetailShareParams(commonShareBean.getVideoDetailBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 18:
                params = buildComicReaderImageShareParams(callbackChannel, commonShareBean.getComicReaderImageBean(), commonShareBean.getOnShareResultListener());
                break;
            case 19:
                params = buildVideoImageShareParams(callbackChannel, commonShareBean.getVideoImageBean(), commonShareBean.getOnShareResultListener());
                break;
            case 20:
                params = buildFeedTagShareParams(commonShareBean.getFeedTagBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 21:
                params = buildComicReaderShareParams(commonShareBean.getComicReaderBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 22:
                params = buildGifShareParams(commonShareBean.getGifShareBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 23:
                params = buildImageShareParams(callbackChannel, commonShareBean.getImageShareBean(), commonShareBean.getOnShareResultListener());
                break;
            case 24:
                params = buildAiShareParams(commonShareBean.getAiShareShareBean(), callbackChannel, commonShareBean.getOnShareResultListener());
                break;
            case 25:
                params = buildFeedImageShareParams(callbackChannel, commonShareBean.getFeedImageBean(), commonShareBean.getOnShareResultListener());
                break;
            case 26:
                params = buildShortVideoShareParams(callbackChannel, commonShareBean.getShortVideoBean(), commonShareBean.getOnShareResultListener());
                break;
            default:
                break;
        }

        return params;
    }

    /**
     * Reads the host on each call, so a host change in AcgConfigManager2 affects shares built
     * afterwards.
     */
    private static String getBaseUrl() {
        return AcgConfigManager2.getInstance().getHost();
    }

    /**
     * Affects only links built after the call, because buildQuery and buildPageQuery read the
     * field when they run.
     */
    public static void setInviteCode(String inviteCode) {
        ShareParamsFactory.inviteCode = inviteCode;
    }

    /**
     * Never returns null. An empty or unmatched channel gives the empty string.
     */
    @NonNull
    public static String getShareActionName(String callbackChannel) {
        return mapChannelToAction(callbackChannel, null);
    }

    /**
     * Builds "#topic#", a tab, then the title; with no topic it uses the title alone. Example:
     * topic "Cats", empty title, description "hi" gives "#Cats#\thi".
     */
    private static String buildFeedShareTitle(@NonNull FeedModel feedModel) {
        StringBuilder builder = new StringBuilder();

        String topicTitle = feedModel.topicTitle;
        // An empty title falls back to the description, and a null description becomes "", so
        // append never adds the text "null".
        String tempTitle = TextUtils.isEmpty(feedModel.title) ? (feedModel.description == null ? "" : feedModel.description) : feedModel.title;
        if (!TextUtils.isEmpty(topicTitle)) {
            builder.append("#").append(topicTitle).append("#").append("\t").append(tempTitle);
        } else {
            builder.append(tempTitle);
        }

        // Reached only when there is no topic and both title and description are empty, because a
        // topic always adds at least the two # signs.
        if (TextUtils.isEmpty(builder.toString())) {
            builder.append("我在示例漫画发现了巨有趣的东东(≧∀≦)");
        }

        return builder.toString();
    }

    /**
     * Builds an absolute link, so it passes isUrl true and the base host is not prefixed. A
     * missing uploader name falls back to a generic user label in the description.
     */
    private static ShareParams buildShortVideoShareParams(String channel, ShortVideoBean shortVideoBean, CommonShareBean.OnShareResultListener listener) {
        if (shortVideoBean == null) {
            return null;
        }

        String name = shortVideoBean.getUploaderName();
        if (TextUtils.isEmpty(name)) {
            name = "示例漫画用户";
        }
        String description = "来自 " + name + " 的视频";

        // Any exception while encoding leaves the title query parameter empty, and the share still
        // goes ahead.
        String encodedTitle = "";
        try {
            encodedTitle = URLEncoder.encode(shortVideoBean.getTitle(), "UTF-8");
        } catch (Exception e) {
        }

        // A vertical video gives videoMode "0" and any other video gives "1".
        String videoMode = shortVideoBean.getVideoVertical() ? "0" : "1";
        StringBuilder builder = new StringBuilder();
        // The host is chosen from the Environment2 release flag, not from AcgConfigManager2.
        if (Environment2.INSTANCE.getUseReleaseUrls()) {
            //线上环境
            builder.append("https://comic.example");
        } else {
            //测试环境
            builder.append("https://comic-test.example");
        }
        // Example: id 7, title "a b", not vertical gives
        // "/comic/shortvideo?qipuId=7&title=a+b&videoMode=1" after the host.
        String path = String.valueOf(builder
                .append("/comic/shortvideo")
                .append("?").append("qipuId=").append(shortVideoBean.getId())
                .append("&").append("title=").append(encodedTitle)
                .append("&").append("videoMode=").append(videoMode));
        // The raw title, not the encoded one, is shared as the title. The first-frame cover is
        // used as the image.
        return buildWebpageShareParams(channel, shortVideoBean.getTitle(), description, path, shortVideoBean.getFirstFrameCover(), listener, true);
    }

    /**
     * Trend items are off because includeTrend is false, so the list holds only the optional
     * forward channels and the owner or non-owner actions.
     */
    public static ArrayList<String> getBasicShareChannels(boolean isOwner, boolean includeForward) {
        return getShareChannels(isOwner, false, false, false,
                includeForward);
    }

    /**
     * Passes includeTrend false, so no trend or cancel_trend entry is added. Recall and forward
     * are passed through, and download is off.
     */
    public static ArrayList<String> getTrendShareChannels(boolean isOwner, boolean includeRecall,
                                                          boolean includeForward) {
        return getFullShareChannels(isOwner, false, false,
                includeRecall, includeForward, false);
    }

    /**
     * Same as getFullShareChannels with includeDownload false.
     */
    public static ArrayList<String> getShareChannels(boolean isOwner, boolean includeTrend,
                                                     boolean isTrended, boolean includeRecall,
                                                     boolean includeForward) {
        return getFullShareChannels(isOwner, includeTrend, isTrended, includeRecall,
                includeForward, false);
    }

    /**
     * The order of adds sets the menu order: social channels, trend toggle, forward and copylink,
     * then owner or viewer actions. Example: owner, trend on, not trended, recall on, forward on,
     * no download gives qq, qqzone, wechat, wechat_pyq, sina, trend, forward, copylink, delete,
     * link_album.
     */
    public static ArrayList<String> getFullShareChannels(boolean isOwner,
                                                         boolean includeTrend, boolean isTrended,
                                                         boolean includeRecall, boolean includeForward,
                                                         boolean includeDownload) {
        ArrayList<String> channels = new ArrayList<>();

        if (includeForward) {
            channels.add("qq");
            channels.add("qqzone");
            channels.add("wechat");
            channels.add("wechat_pyq");
            channels.add("sina");
        }

        // Trend entries need both ownership and includeTrend. isTrended picks between the cancel
        // and set actions.
        if (isOwner) {
            if (includeTrend) {
                if (isTrended) {
                    channels.add("cancel_trend");
                } else {
                    channels.add("trend");
                }
            }
        }

        // forward and copylink come after the trend entry but before delete or report.
        if (includeForward) {
            channels.add("forward");
            channels.add("copylink");
        }

        // Owners get delete, plus link_album when recall is included. Everyone else gets report
        // and shield instead.
        if (isOwner) {
            channels.add("delete");

            if (includeRecall) {
                channels.add("link_album");
            }
        } else {
            channels.add("report");
            channels.add("shield");
        }

        // Download mode throws away everything built above and rebuilds the list as the optional
        // social channels followed by img_download. Owner, trend and recall flags then have no
        // effect.
        if (includeDownload) {
            if (!CollectionUtils.isEmpty(channels)) {
                channels.clear();
            }

            if (includeForward) {
                channels.add("qq");
                channels.add("qqzone");
                channels.add("wechat");
                channels.add("wechat_pyq");
                channels.add("sina");
            }

            channels.add("img_download");
        }

        return channels;
    }

    /**
     * Unlike the share lists, always starts with forward and never holds social channels. Owners
     * then get delete (plus link_album), others report and shield.
     */
    public static ArrayList<String> getFeedMenuChannels(boolean isOwner, boolean includeRecall) {
        ArrayList<String> channels = new ArrayList<>();
        channels.add("forward");

        if (isOwner) {
            channels.add("delete");

            if (includeRecall) {
                channels.add("link_album");
            }
        } else {
            channels.add("report");
            channels.add("shield");
        }

        return channels;
    }

    /**
     * A fixed list without qqzone. A new list is made on each call, so callers may change it
     * freely.
     */
    public static ArrayList<String> getDefaultShareChannels() {
        ArrayList<String> channels = new ArrayList<>();
        channels.add("qq");
        channels.add("wechat");
        channels.add("wechat_pyq");
        channels.add("sina");
        return channels;
    }

    /**
     * Matching is exact and case-sensitive, so "ADMIN_WEIGHT_DEL" matches only in upper case. Null
     * or empty input, and any channel not listed, gives "".
     */
    public static String mapChannelToAction(String callbackChannel, FeedModel feedModel) {
        if (TextUtils.isEmpty(callbackChannel)) {
            return "";
        }

        // Some pairs share an action. "delete" and "ADMIN_WEIGHT_DEL" both give "delete", and
        // "community" and "forward" both give "forward".
        switch (callbackChannel) {
            case "qq":
                return "share_qq";
            case "qqzone":
                return "share_qzone";
            case "wechat":
                return "share_wchat";
            case "wechat_pyq":
                return "share_wfd";
            case "sina":
                return "share_wb";
            case "copylink":
                return "share_copylink";
            case "feecback":
                return "share_feedback";
            case "report":
                return "report";
            case "delete":
                return "delete";
            case "community":
                return "forward";
            case "shield":
                return "shield";
            case "link_album":
                return "relate_alb";
            case "comic_download":
                return "mgdown";
            case "forward":
                return "forward";
            case "trend":
                return "top_feed";
            case "cancel_trend":
                return "top_feed_cl";
            case "img_download":
                return "download";
            case "admin_weight_up":
                return "increase";
            case "admin_weight_up_cancel":
                return "unincrease";
            case "admin_weight_down":
                return "reduce";
            case "admin_weight_down_cancel":
                return "unreduce";
            case "admin_weight_hide":
                return "hide";
            case "admin_weight_hide_cancel":
                return "unhide";
            case "ADMIN_WEIGHT_DEL":
                return "delete";
            case "admin_feed_top_3":
                return "top_3";
            case "admin_feed_top_14":
                return "top_14";
            case "admin_feed_top_30":
                return "top_30";
            case "admin_feed_top_forever":
                return "top_always";
            case "admin_feed_top_cancel":
                return "top_cancel";
            // These two channels are listed but land in the default, so they also map to "".
            case "comic_detail":
            case "light_detail":
            default:
                break;
        }

        return "";
    }

    /**
     * The gif URL serves as both link and image. A null bean, an empty channel or an empty gif URL
     * gives null.
     */
    private static ShareParams buildGifShareParams(CommonShareBean.GifShareBean gifShareBean,
                                                   String callbackChannel,
                                                   CommonShareBean.OnShareResultListener listener) {
        if (gifShareBean == null) {
            return null;
        }

        ShareParams shareParams = buildGifUrlShareParams(callbackChannel,
                gifShareBean.mShareDesc, gifShareBean.mShareGifUrl,
                listener);
        return shareParams;
    }

    /**
     * The cover, description and episode in the path all depend on the channel and on the episode
     * list. The path is relative, so the base host is prefixed.
     */
    private static ShareParams buildVideoDetailShareParams(VideoDetailBean videoDetailBean,
                                                           String callbackChannel,
                                                           CommonShareBean.OnShareResultListener listener) {
        if (videoDetailBean == null) {
            return null;
        }

        // Most channels get the _320_180 size. Only sina gets the larger _1080_608 image.
        String shareImgSquare = ImageUtils.getSizedImageUrl(videoDetailBean.getImage_url(), "_320_180");
        String shareImg = shareImgSquare;
        if ("sina".equals(callbackChannel)) {
            shareImg = ImageUtils.getSizedImageUrl(videoDetailBean.getImage_url(), "_1080_608");
        }

        String title = videoDetailBean.getTitle();
        String description = videoDetailBean.getDescription();
        // For sina a non-empty title is wrapped in a fixed invitation sentence, and an empty title
        // keeps the bean's own description. For qqzone the update strategy text replaces the
        // description.
        if ("sina".equals(callbackChannel)) {
            String videoName = videoDetailBean.getTitle();
            if (!TextUtils.isEmpty(videoName)) {
                description = String.format("我正在示例漫画看%s，快来一起看吧！！ ",
                        videoName);
            }
        } else if ("qqzone".equals(callbackChannel)) {
            description = videoDetailBean.getUpdate_strategy();
        }

        // With no episode id the album id fills both halves. Example: album "100" and no episodes
        // gives "/detail_anime/100_100", and episode "205" gives "/detail_anime/100_205".
        String albumId = videoDetailBean.getAnimeId();
        String episodeId = getFirstEpisodeId(videoDetailBean);
        String path = "";
        if (TextUtils.isEmpty(episodeId)) {
            path = "/detail_anime/" + albumId + "_" + albumId;
        } else {
            path = "/detail_anime/" + albumId + "_" + episodeId;
        }

        ShareParams shareParams = buildWebpageShareParams(callbackChannel, title, description, path,
                shareImg, listener);

        return shareParams;
    }

    /**
     * The bean must be non-null, as buildVideoDetailShareParams checks first. Returns the first
     * episode marked as playing, otherwise the first non-null episode, otherwise "".
     */
    public static String getFirstEpisodeId(VideoDetailBean videoDetailBean) {
        List<EpisodeModel> episodeList = videoDetailBean.getEpisodes();
        if (episodeList != null && episodeList.size() > 0) {
            for (int i = 0; i < episodeList.size(); ++i) {
                EpisodeModel item = episodeList.get(i);
                if (item != null && item.isPlay()) {
                    return item.getEntity_id();
                }
            }

            // Second pass, run only when no episode is marked playing. Null entries are skipped.
            for (int i = 0; i < episodeList.size(); ++i) {
                EpisodeModel item = episodeList.get(i);
                if (item != null) {
                    return item.getEntity_id();
                }
            }
        }

        // Also reached for a null or empty list, or one that holds only nulls.
        return "";
    }

    /**
     * An empty topic title becomes null, so buildWebpageShareParams puts its default title in
     * place. The brief is used as the description.
     */
    private static ShareParams buildTopicShareParams(TopicBean topicBean, String callbackChannel,
                                                     CommonShareBean.OnShareResultListener listener) {
        if (topicBean == null) {
            return null;
        }

        String title = !TextUtils.isEmpty(topicBean.title) ? "#" + topicBean.title + "#" : null;
        String path = "/community/topic?topicId=" + topicBean.topicId;
        return buildWebpageShareParams(callbackChannel, title, topicBean.brief, path, topicBean.smallPic, listener);
    }

    /**
     * Always uses the same fixed community tagline as the description, whatever the tag is.
     */
    private static ShareParams buildFeedTagShareParams(FeedTagBean feedTagBean, String callbackChannel, CommonShareBean.OnShareResultListener listener) {
        if (feedTagBean == null) {
            return null;
        }

        String path = "/community/tag?tagId=" + feedTagBean.getTagId();
        return buildWebpageShareParams(callbackChannel, feedTagBean.getTitle(), "玩转二次元社区", path, feedTagBean.getSmallPic(), listener);
    }

    /**
     * Links to the album list by album id, with the album title, description and icon.
     */
    private static ShareParams buildFeedAlbumShareParams(FeedAlbumBean albumBean, String callbackChannel, CommonShareBean.OnShareResultListener listener) {
        if (albumBean == null) {
            return null;
        }

        String path = "/community/album_list?albumId=" + albumBean.getAlbumId();
        return buildWebpageShareParams(callbackChannel, albumBean.getAlbumTitle(), albumBean.getAlbumDesc(), path, albumBean.getIcon(), listener);
    }

    /**
     * hasHost decides whether mShareUrl is used as it stands or joined to the base host. A missing
     * custom bean gives null, as a missing share bean does.
     */
    private static ShareParams buildCustomShareParams(CommonShareBean commonShareBean,
                                                      String callbackChannel) {
        if (commonShareBean == null) {
            return null;
        }

        CommonShareBean.CustomBean customBean = commonShareBean.getCustomBean();
        if (customBean == null) {
            return null;
        }

        ShareParams params = buildWebpageShareParams(callbackChannel, customBean.mShareTitle,
                customBean.mShareDesc, customBean.mShareUrl, customBean.mShareCover,
                commonShareBean.getOnShareResultListener(), customBean.hasHost);
        return params;
    }

    /**
     * An empty book name leaves the title "", so the default title is used. Its path matches
     * buildBookDetailShareParams, and only the source bean differs.
     */
    private static ShareParams buildBookShareParams(BookEventModel.BookStore.Book book,
                                                    String callbackChannel,
                                                    CommonShareBean.OnShareResultListener listener) {
        if (book == null) {
            return null;
        }

        String title = "";
        if (!TextUtils.isEmpty(book.name)) {
            title = String.format("《%s》超好看，快随我入坑！", book.name);
        }
        String path = "/detail_novel/" + book.bookId;
        return buildWebpageShareParams(callbackChannel, title, book.brief, path, book.cover, listener);
    }

    /**
     * Same title wording and /detail_novel/ path as buildBookShareParams, built from a
     * BookDetailBean.
     */
    private static ShareParams buildBookDetailShareParams(BookDetailBean bookDetailBean, String callbackChannel,
                                                          CommonShareBean.OnShareResultListener listener) {
        if (bookDetailBean == null) {
            return null;
        }

        String title = "";
        if (!TextUtils.isEmpty(bookDetailBean.name)) {
            title = String.format("《%s》超好看，快随我入坑！", bookDetailBean.name);
        }
        String path = "/detail_novel/" + bookDetailBean.bookId;
        return buildWebpageShareParams(callbackChannel, title, bookDetailBean.brief, path, bookDetailBean.cover, listener);
    }

    /**
     * The share URL is passed with isUrl false, so the base host is always put in front of
     * mShareUrl.
     */
    private static ShareParams buildComicReaderShareParams(CommonShareBean.ComicReaderBean comicReaderBean, String callbackChannel, CommonShareBean.OnShareResultListener listener) {
        if (comicReaderBean == null) {
            return null;
        }

        ShareParams params = buildWebpageShareParams(callbackChannel, comicReaderBean.mShareTitle, comicReaderBean.mShareDesc, comicReaderBean.mShareUrl, comicReaderBean.mShareCover, listener);
        return params;
    }

    /**
     * A non-empty comic title is placed in a fixed recommendation sentence. An empty one leaves ""
     * and so gets the default title.
     */
    private static ShareParams buildComicDetailShareParams(ComicDetailNBean comicDetailNBean, String callbackChannel,
                                                           CommonShareBean.OnShareResultListener listener) {
        if (comicDetailNBean == null) {
            return null;
        }

        String title = "";
        if (!TextUtils.isEmpty(comicDetailNBean.title)) {
            title = String.format("安利一本超好看的漫画《%s》，一起追漫收获快乐！๑乛◡乛๑", comicDetailNBean.title);
        }
        // The comic id goes into buildQuery, so the sign covers the time and this id. Example: id
        // "42" gives "/manhua_h5/detail/42?time=...&sign=..." plus any login and invite
        // parameters.
        String path = "/manhua_h5/detail/" + comicDetailNBean.comicId + buildQuery(comicDetailNBean.comicId);

        return buildWebpageShareParams(callbackChannel, title, comicDetailNBean.brief, path, comicDetailNBean.pic, listener);
    }

    /**
     * Uses the author's nickname in the description and builds the title with buildFeedShareTitle.
     * The cover comes from getFeedCoverUrl and may be null, in which case the default cover is
     * used.
     */
    private static ShareParams buildFeedShareParams(FeedModel feedModel, String callbackChannel,
                                                    CommonShareBean.OnShareResultListener listener) {
        if (feedModel == null) {
            return null;
        }

        // A missing user or an empty nickname both end with the generic user label.
        String name = "";
        if (feedModel.getUser() != null) {
            name = feedModel.getUser().getNickName();
        }

        if (TextUtils.isEmpty(name)) {
            name = "示例漫画用户";
        }

        String description = "来自 " + name + " 的动态";
        String path = "/community/trends?feedId=";
        // Content type 8 also adds the video id, so the shared page can open that video. Without
        // video info it is shared like any other feed.
        if (feedModel.getContentType() == 8 && feedModel.getVideoInfo() != null) {
            path = path + feedModel.feedId + "&videoId=" + feedModel.getVideoInfo().getVideoId();
        } else {
            //type feed
            path = path + feedModel.feedId;
        }

        // The path is relative, so the base host is prefixed, for example host +
        // "/community/trends?feedId=9&videoId=3".
        return buildWebpageShareParams(callbackChannel, buildFeedShareTitle(feedModel), description, path, getFeedCoverUrl(feedModel), listener);
    }

    /**
     * mShareUrl is taken as a full URL, so no host is added.
     */
    private static ShareParams buildAiShareParams(CommonShareBean.AiShareBean aiShareBean, String callbackChannel, CommonShareBean.OnShareResultListener listener) {
        if (aiShareBean == null) {
            return null;
        }

        ShareParams params = buildWebpageShareParams(callbackChannel, aiShareBean.mShareTitle, aiShareBean.mShareDesc, aiShareBean.mShareUrl, aiShareBean.mShareCover, listener, true);
        return params;
    }

    /**
     * Short form for relative paths, which always adds the base host before the path.
     */
    private static ShareParams buildWebpageShareParams(String callbackChannel, String title,
                                                       String description, String path, String shareCover,
                                                       CommonShareBean.OnShareResultListener listener) {


        return buildWebpageShareParams(callbackChannel, title, description, path, shareCover, listener, false);

    }

    /**
     * Returns null when the channel is empty, before any defaulting. An empty title or cover is
     * replaced by a fixed default, while the description is passed on even when null.
     */
    private static ShareParams buildWebpageShareParams(String callbackChannel, String title,
                                                       String description, String pathOrUrl, String shareCover,
                                                       CommonShareBean.OnShareResultListener listener,
                                                       boolean isUrl) {
        if (TextUtils.isEmpty(callbackChannel)) {
            return null;
        }

        title = TextUtils.isEmpty(title) ? "我在示例漫画发现了巨有趣的东东(≧∀≦)" : title;
        shareCover = TextUtils.isEmpty(shareCover) ?
                "http://pic.example/lequ/20220802/4697006249584858a2a5122494788f88.png" : shareCover;
        // With isUrl false the path is simply appended to the host, so it must start with "/" for
        // the URL to be well formed.
        String url = isUrl ? pathOrUrl : getBaseUrl() + pathOrUrl;
        return new ShareParams.Builder()
                .title(title)
                .description(description)
                .imgUrl(shareCover)
                .url(url)
                .shareType("webpage")
                .shareResultListener((status, channel) -> {
                    // The listener is captured now and checked for null only when the result
                    // arrives.
                    if (listener != null) {

                        // Each of success, cancel and failed ends in onShareSuccess with the
                        // channel. Any other status is ignored.
                        switch (status) {
                            case "success":
                            case "cancel":
                            case "failed":
                                // Skips copylink results and results without a channel name.
                                if (!TextUtils.isEmpty(channel) && !channel.equals("copylink")) {
                                    listener.onShareSuccess(channel);
                                }
                        }

                    }
                })
                .platfrom(callbackChannel)
                .build();
    }

    /**
     * Shares the image itself. The fixed download path is passed as the URL without the base host,
     * and there is no description.
     */
    private static ShareParams buildImageShareParams(String callbackChannel,
                                                     CommonShareBean.ImageShareBean imageShareBean,
                                                     CommonShareBean.OnShareResultListener listener) {
        if (imageShareBean == null) {
            return null;
        }

        ShareParams params = buildImageUrlShareParams(callbackChannel, null, imageShareBean.mShareImageUrl,
                "/download?from_type=budimg", listener);
        return params;
    }

    /**
     * Uses the image URL as both the picture and the link.
     */
    private static ShareParams buildFeedImageShareParams(String callbackChannel,
                                                         CommonShareBean.FeedImageBean feedImageBean,
                                                         CommonShareBean.OnShareResultListener listener) {
        if (feedImageBean == null) {
            return null;
        }

        ShareParams params = buildImageUrlShareParams(callbackChannel, null, feedImageBean.mShareImageUrl,
                feedImageBean.mShareImageUrl, listener);
        return params;
    }

    /**
     * Builds the same download link and empty description as buildImageShareParams.
     */
    private static ShareParams buildComicReaderImageShareParams(String callbackChannel,
                                                                CommonShareBean.ComicReaderImageBean readerImageBean,
                                                                CommonShareBean.OnShareResultListener listener) {
        if (readerImageBean == null) {
            return null;
        }

        ShareParams params = buildImageUrlShareParams(callbackChannel, null, readerImageBean.mShareImageUrl,
                "/download?from_type=budimg", listener);
        return params;
    }

    /**
     * Passes a null link and keeps the description, which buildImageUrlShareParams may shorten.
     */
    private static ShareParams buildVideoImageShareParams(String callbackChannel,
                                                          CommonShareBean.VideoImageBean videoImageBean,
                                                          CommonShareBean.OnShareResultListener listener) {
        if (videoImageBean == null) {
            return null;
        }

        ShareParams params = buildImageUrlShareParams(callbackChannel, videoImageBean.mShareDesc, videoImageBean.mShareImageUrl,
                null, listener);
        return params;
    }

    /**
     * Needs both a channel and an image URL, and returns null if either is empty. The link passes
     * through unchanged, with no host added.
     */
    private static ShareParams buildImageUrlShareParams(String callbackChannel, String shareDesc, String imageUrl,
                                                        String pathOrUrl,
                                                        CommonShareBean.OnShareResultListener listener) {
        if (TextUtils.isEmpty(callbackChannel)) {
            return null;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        // Descriptions longer than 20 characters are cut to 20 and get "...". Example: a
        // 25-character text becomes 23 characters, and one of exactly 20 stays whole.
        if (!TextUtils.isEmpty(shareDesc) && shareDesc.length() > 20) {
            shareDesc = shareDesc.substring(0, 20) + "...";
        }


        // Builds an "image" share. The result listener filters the same way as the webpage
        // builder.
        return new ShareParams.Builder()
                .url(pathOrUrl)
                .imgUrl(imageUrl)
                .description(shareDesc)
                .shareType("image")
                .shareResultListener((status, channel) -> {
                    if (listener != null) {

                        switch (status) {
                            case "success":
                            case "cancel":
                            case "failed":
                                if (!TextUtils.isEmpty(channel) && !channel.equals("copylink")) {
                                    listener.onShareSuccess(channel);
                                }
                        }

                    }
                })
                .platfrom(callbackChannel)
                .build();
    }

    /**
     * Needs a channel and a gif URL, and returns null if either is empty. The description is
     * passed on without shortening.
     */
    private static ShareParams buildGifUrlShareParams(String callbackChannel, String desc,
                                                      String gifUrl,
                                                      CommonShareBean.OnShareResultListener listener) {
        if (TextUtils.isEmpty(callbackChannel)) {
            return null;
        }

        if (TextUtils.isEmpty(gifUrl)) {
            return null;
        }

        // The same gif URL is set as link and image, with share type "gif".
        return new ShareParams.Builder()
                .url(gifUrl)
                .imgUrl(gifUrl)
                .description(desc)
                .shareType("gif")
                .shareResultListener((status, channel) -> {
                    if (listener != null) {

                        switch (status) {
                            case "success":
                            case "cancel":
                            case "failed":
                                if (!TextUtils.isEmpty(channel) && !channel.equals("copylink")) {
                                    listener.onShareSuccess(channel);
                                }
                        }

                    }
                })
                .platfrom(callbackChannel)
                .build();
    }

    /**
     * Returns null when nothing matches, so callers get the default cover through
     * buildWebpageShareParams.
     */
    private static String getFeedCoverUrl(@NonNull FeedModel feedModel) {
        String shareCover = null;
        // For video feeds (type 8) a non-empty cover path wins over the first-frame cover. Other
        // feeds never look at video info.
        if (feedModel.getContentType() == 8) {
            VideoInfoBean videoInfo = feedModel.getVideoInfo();
            if (videoInfo != null) {
                shareCover = videoInfo.getFirstFrameCover();
                if (!TextUtils.isEmpty(videoInfo.getCoverPath())) {
                    shareCover = videoInfo.getCoverPath();
                }
            }

        } else {
            List<FeedContentsBean> feedContentsBeanList = feedModel.getContents();
            if (feedContentsBeanList != null && feedContentsBeanList.size() > 0) {
                for (int i = 0; i < feedContentsBeanList.size(); i++) {
                    FeedContentsBean feedContentsBean = feedContentsBeanList.get(i);
                    // Takes the first content item of type 2 with a non-empty small image URL.
                    // Later items are ignored.
                    if (feedContentsBean != null && feedContentsBean.getItemType() == 2 && !TextUtils.isEmpty(feedContentsBean.imageSmallUrl)) {
                        shareCover = feedContentsBean.imageSmallUrl;
                        break;
                    }
                }
            }
        }
        return shareCover;
    }

    /**
     * Builds the reader page query. Unlike buildQuery, the sign comes last and covers the time,
     * comic id and page position.
     */
    private static String buildPageQuery(String comicId, int position) {
        StringBuilder stringBuilder = new StringBuilder("?");
        // The same timestamp goes into both the time parameter and the sign input, so the two stay
        // consistent.
        String time = String.valueOf(System.currentTimeMillis());
        stringBuilder.append("time=" + time);
        stringBuilder.append("&pageId=" + position);

        // Login adds the user id, the encoded name and an encoded icon with its scheme rewritten.
        if (UserInfoModule.isLogin()) {
            stringBuilder.append("&userid=" + UserInfoModule.getUserId());
            String name = "";
            try {
                name = URLEncoder.encode(UserInfoModule.getUserName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                name = URLEncoder.encode(UserInfoModule.getUserName());
                e.printStackTrace();
            }

            String icon = "";
            try {
                icon = URLEncoder.encode(UserInfoModule.getUserIcon(), "UTF-8");
                // After encoding, "https%3A..." becomes "url%3A...". The next check then fails
                // because the text now starts with "url". A plain "http%3A..." icon is rewritten
                // by that next check instead.
                if (!TextUtils.isEmpty(icon) && icon.startsWith("https")) {
                    icon = icon.replaceFirst("https", "url");
                }
                if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                    icon = icon.replaceFirst("http", "url");
                }
            } catch (UnsupportedEncodingException e) {
                icon = URLEncoder.encode(UserInfoModule.getUserIcon());
                e.printStackTrace();
            }

            stringBuilder.append("&username=" + name);
            stringBuilder.append("&ico=" + icon);
        }

        // The invite code is appended as it is, without URL encoding.
        if (!TextUtils.isEmpty(inviteCode)) {
            stringBuilder.append("&inviteCode=" + inviteCode);
        }


        // The sign input joins time, comic id, position and a fixed suffix with no separators.
        // Example: time "1000", id "42", position 3 gives "1000423" followed by the suffix.
        stringBuilder.append("&sign=" + md5Hex(time + comicId + position + "SIGN_SALT_PLACEHOLDER"));
        return stringBuilder.toString();
    }

    /**
     * The argument is the text that gets signed. buildComicDetailShareParams passes a comic id.
     * The sign comes right after time and before any user parameters.
     */
    public static String buildQuery(String path) {
        StringBuilder builder = new StringBuilder("?");
        String time = String.valueOf(System.currentTimeMillis());
        builder.append("time=" + time);
        // The sign covers only the time, the given text and the fixed suffix. User and invite
        // parameters added later are outside it.
        builder.append("&sign=" + md5Hex(time + path + "SIGN_SALT_PLACEHOLDER"));

        if (UserInfoModule.isLogin()) {
            builder.append("&userid=" + UserInfoModule.getUserId());
            String name = UserInfoModule.getUserName();
            name = TextUtils.isEmpty(name) ? "" : name;
            String icon = UserInfoModule.getUserIcon();
            icon = TextUtils.isEmpty(icon) ? "" : icon;

            // Empty names and icons stay "" and skip encoding, so the username and ico parameters
            // are still present but empty.
            if (!TextUtils.isEmpty(name)) {
                try {
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    name = URLEncoder.encode(name);
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(icon)) {
                try {
                    icon = URLEncoder.encode(icon, "UTF-8");
                    if (!TextUtils.isEmpty(icon) && icon.startsWith("https")) {
                        icon = icon.replaceFirst("https", "url");
                    }
                    if (!TextUtils.isEmpty(icon) && icon.startsWith("http")) {
                        icon = icon.replaceFirst("http", "url");
                    }
                } catch (UnsupportedEncodingException e) {
                    icon = URLEncoder.encode(icon);
                    e.printStackTrace();
                }
            }

            builder.append("&username=" + name);
            builder.append("&ico=" + icon);

        }

        // Appended last and not encoded, as in buildPageQuery.
        if (!TextUtils.isEmpty(inviteCode)) {
            builder.append("&inviteCode=" + inviteCode);
        }

        return builder.toString();
    }

    /**
     * Returns lowercase hex of the UTF-8 MD5 digest. The 16-byte digest always gives 32
     * characters. A missing algorithm or charset is thrown again as a RuntimeException.
     */
    private static String md5Hex(String message) {
        byte[] hash = new byte[0];
        try {
            hash = MessageDigest.getInstance("MD5").digest(
                    message.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero. Example: byte 0x0A gives "0a" rather than
            // "a", which keeps every byte at two characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Returns a relative reader path with its signed query. Example: comic "42", chapter "7",
     * position 3 gives "/manhua_h5/reader/42_7?time=...&pageId=3...&sign=...".
     */
    public static String getReaderPagePath(String comicId, String chapterId, int position) {
        String path = "/manhua_h5/reader/".concat(comicId + "_" + chapterId).concat(buildPageQuery(comicId, position));
        return path;
    }

}
