/*
 * Builds and sends pingback events for the vertical short-video player through PingbackManager
 * builders, and maps player values such as bit rate, speed and page type to icons or page names.
 * Bean-based senders prefix the bean's rpage with pt_verticalplayer_ and turn its 0-based local
 * position into a 1-based rank. extractRpage strips the prefix again so recommend pages can be
 * told apart and given the extension map from buildExtensionMap. sendRelatedPingbacks feeds
 * sendDetailPingbacks, which sends one event per detail control.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.pingback.PingbackManager;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoViewModel;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed.PlaybackSpeedItem;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;
import com.iqiyi.dataloader.beans.video.ShortVideoExt;

import org.teldetix.video.constants.PlayerConstants2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortVideoPingback {
    /**
     * Looks only at the trimmed address's last two characters: ending in 01 gives 0, ending in 00
     * gives 2, and null, blank or any other ending gives -1.
     */
    public static int getVideoType(String playAddress) {
        if (TextUtils.isEmpty(playAddress) || TextUtils.isEmpty(playAddress.trim())) {
            return -1;
        }
        if (playAddress.trim().endsWith(String.valueOf("01"))) {
            return 0;
        }
        if (playAddress.trim().endsWith(String.valueOf("00"))) {
            return 2;
        }
        return -1;
    }

    /**
     * 发送点击pingback
     */
    public static void sendClickPingback(String page, String rseat, String block, String itemId, String rpageExt) {
        // Fixed rank 0 and event type 20; page, block, rseat, itemId and rpageExt are passed
        // through unchanged.
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(page);
        builder.setRank(0);
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setItemId(itemId);
        builder.setRpageExt(rpageExt);
        builder.send("20");
    }

    /**
     * 发送展示pingback
     */
    public static void sendPlayPingback(String page, String rseat, String block, String itemId, String rpageExt) {
        // Same fields as sendClickPingback, but with rank 1 and event type 21.
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(page);
        builder.setRank(1);
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setItemId(itemId);
        builder.setRpageExt(rpageExt);
        builder.send("21");
    }

    public static void sendCardPingback(ShortVideoBean videoBean, String rseat, String rpageExt) {
        if (null == videoBean) return;
        // A bean rpage of recommend becomes pt_verticalplayer_recommend, which extractRpage turns
        // back into recommend for the check below.
        String rpage = "pt_verticalplayer_" + videoBean.getRpage();
        int rank = videoBean.getLocalPosition() + 1;    //默认从0开始, +1统一从1开始
        String itemid = videoBean.getId();
        // Only recommend pages add the extension map; both branches otherwise send the same
        // detail-block event with type 22.
        if (TextUtils.equals(extractRpage(rpage), "recommend")) {
            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setRpage(rpage);
            builder.setRank(rank);
            builder.setBlock("detail");
            builder.setRseat(rseat);
            builder.setItemId(itemid);
            builder.setExtras(buildExtensionMap(videoBean));
            builder.setRpageExt(rpageExt);
            builder.send("22");
        } else {
            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setRpage(rpage);
            builder.setRank(rank);
            builder.setBlock("detail");
            builder.setRseat(rseat);
            builder.setItemId(itemid);
            builder.setRpageExt(rpageExt);
            builder.send("22");
        }
    }


    /**
     * 统一发送点击数据上报，对recommend做区分，对于player内的recommend页面，需要带入特例的extension内容
     */
    public static void sendItemClickPingback(ShortVideoBean videoBean, String rseat, String block, String rpageExt) {
        if (null == videoBean) return;
        String rpage = "pt_verticalplayer_" + videoBean.getRpage();
        int rank = videoBean.getLocalPosition() + 1;    //默认从0开始, +1统一从1开始
        String itemid = videoBean.getId();
        // Recommend pages add the extension map; other pages send the same click with type 20 and
        // no extras.
        if (TextUtils.equals(extractRpage(rpage), "recommend")) {
            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setRpage(rpage);
            builder.setRank(rank);
            builder.setBlock(block);
            builder.setRseat(rseat);
            builder.setItemId(itemid);
            builder.setExtras(buildExtensionMap(videoBean));
            builder.setRpageExt(rpageExt);
            builder.send("20");
        } else {
            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setRpage(rpage);
            builder.setRank(rank);
            builder.setBlock(block);
            builder.setRseat(rseat);
            builder.setItemId(itemid);
            builder.setRpageExt(rpageExt);
            builder.send("20");
        }
    }


    /**
     * 发送detail区块的点击pingback
     */
    public static void sendDetailClickPingback(ShortVideoBean videoBean, String rseat, String rpageExt) {
        // Delegates with block fixed to detail, so recommend pages still get the extension map.
        sendItemClickPingback(videoBean, rseat, "detail", rpageExt);
    }

    /**
     * Returns the text after the pt_verticalplayer_ prefix, so pt_verticalplayer_recommend gives
     * recommend. A value without an underscore comes back unchanged. A value with an underscore
     * but without the prefix, such as a_b, splits into one piece, so index 1 throws and the result
     * is an empty string. Null or empty input also gives an empty string.
     */
    public static String extractRpage(String rpage) {
        if (TextUtils.isEmpty(rpage)) {
            return "";
        }
        try {
            return rpage.contains("_") ? rpage.split("pt_verticalplayer_")[1] : rpage;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 根据码率设置图标资源id
     */
    public static int getRateIcon(int rate) {
        int resId = R.drawable.video_ic_rate_240;
        // Checks run from highest down, and 128 is tested before the >= 16 branch, so 128 gets the
        // 240 icon while 256 gets the 720 icon; values below 4 keep the 240 default.
        if (rate >= 2048) {
            resId = R.drawable.video_ic_rate_4k;
        } else if (rate >= 512) {
            resId = R.drawable.video_ic_rate_1080;
        } else if (rate == 128) {
            resId = R.drawable.video_ic_rate_240;
        } else if (rate >= 16) {
            resId = R.drawable.video_ic_rate_720;
        } else if (rate >= 8) {
            resId = R.drawable.video_ic_rate_480;
        } else if (rate >= 4) {
            resId = R.drawable.video_ic_rate_360;
        }
        return resId;
    }

    public static int getSpeedIcon(int type) {
        int resId;
        // Only the exact values 200, 125, 75, 150 and 300 get their own icon; every other value,
        // including 100, falls back to the 100 icon.
        if (type == 200) {
            resId = R.drawable.video_ic_speed_200;
        } else if (type == 125) {
            resId = R.drawable.video_ic_speed_125;
        } else if (type == 75) {
            resId = R.drawable.video_ic_speed_75;
        } else if (type == 150) {
            resId = R.drawable.video_ic_speed_150;
        } else if (type == 300) {
            resId = R.drawable.video_ic_speed_300;
        } else {
            resId = R.drawable.video_ic_speed_100;
        }
        return resId;
    }

    /**
     * 根据pagetype更换pingback上报page
     */
    public static String getPageName(int type) {
        // Unlisted types, including negatives, report as detail.
        switch (type) {
            case 4:
            case 6:
            case 7:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
                return "community";
            case 16:
                return "recommend";
            case 9:
            case 12:
                return "anime";
            default:
                return "detail";
        }
    }

    public static void sendPlaySectionPingback(ShortVideoBean videoBean, String rseat, String block) {
        if (null == videoBean) {
            return;
        }
        String rpage = "pt_verticalplayer_" + videoBean.getRpage();
        int rank = videoBean.getLocalPosition() + 1;
        String itemid = videoBean.getId();
        // Unlike the other bean-based senders, rpageExt comes from the bean itself; the event type
        // is 21 and no extras are added.
        String rpageExt = videoBean.getRpageExt();
        PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
        builder.setRpage(rpage);
        builder.setRank(rank);
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setItemId(itemid);
        builder.setRpageExt(rpageExt);
        builder.send("21");
    }

    public static void sendRelatedPingbacks(ShortVideoViewModel viewModel, ShortVideoBean videoBean) {
        if (null == videoBean) {
            return;
        }
        String rpage = "pt_verticalplayer_" + videoBean.getRpage();

        String shortRpage = ShortVideoPingback.extractRpage(rpage);
        String itemid = videoBean.getId();
        String rpageExt = videoBean.getRpageExt();

        // Extras are built only for recommend pages; other pages pass null.
        HashMap<String, String> extra = TextUtils.equals(shortRpage, "recommend") ?
                ShortVideoPingback.buildExtensionMap(videoBean) : null;
        // Passes the raw 0-based position, since sendDetailPingbacks adds 1 itself. The relation
        // event goes out when either the view model or the bean reports the group work info as
        // shown, and the more and full events are both requested.
        sendDetailPingbacks(rpage, shortRpage, itemid, rpageExt, videoBean.getLocalPosition(),
                viewModel.isGroupWorkInfoShown() || videoBean.isGroupWorkInfoShow(),
                viewModel.isLiked(), true, true, extra);
    }

    /**
     * Sends one detail-block event per control, all with source 0 and business code 36: relation
     * when isRelationDetailShown, then nickname, avatar, like and share on every call, then more
     * when isShowMore and full when isFull, so four to seven events in that order.
     */
    public static void sendDetailPingbacks(String rpage, String shortRpage,
                                           String itemid, String rpageExt, int location,
                                           boolean isRelationDetailShown, boolean isLike,
                                           boolean isShowMore, boolean isFull, HashMap<String, String> extra) {
        // Recommend pages never send the more event, whatever the caller passed.
        if (TextUtils.equals(shortRpage, "recommend")) {
            isShowMore = false;
        }

        // location is 0-based; position 0 reports as rank 1.
        int rank = location + 1;
        if (isRelationDetailShown) {
            PingbackManager.Builder builder = PingbackManager.getInstance().newBuilder();
            builder.setSource("0");
            builder.setRpage(rpage);
            builder.setBlock("detail");
            builder.setRseat("relation");
            builder.setRank(rank);
            builder.setItemId(itemid);
            builder.setRpageExt(rpageExt);
            builder.setExtras(extra);
            builder.setBusinessCode("36");
            builder.send();
        }
        // The nickname, avatar, like and share events go out on every call.
        PingbackManager.Builder nicknameBuilder = PingbackManager.getInstance().newBuilder();
        nicknameBuilder.setSource("0");
        nicknameBuilder.setRpage(rpage);
        nicknameBuilder.setBlock("detail");
        nicknameBuilder.setRseat("nickname");
        nicknameBuilder.setRank(rank);
        nicknameBuilder.setItemId(itemid);
        nicknameBuilder.setRpageExt(rpageExt);
        nicknameBuilder.setExtras(extra);
        nicknameBuilder.setBusinessCode("36");
        nicknameBuilder.send();

        PingbackManager.Builder avatarBuilder = PingbackManager.getInstance().newBuilder();
        avatarBuilder.setSource("0");
        avatarBuilder.setRpage(rpage);
        avatarBuilder.setBlock("detail");
        avatarBuilder.setRseat("avatar");
        avatarBuilder.setRank(rank);
        avatarBuilder.setItemId(itemid);
        avatarBuilder.setRpageExt(rpageExt);
        avatarBuilder.setExtras(extra);
        avatarBuilder.setBusinessCode("36");
        avatarBuilder.send();

        PingbackManager.Builder likeBuilder = PingbackManager.getInstance().newBuilder();
        likeBuilder.setSource("0");
        likeBuilder.setRpage(rpage);
        likeBuilder.setBlock("detail");
        // The seat flips with isLike, so an already liked item is reported under unlike.
        likeBuilder.setRseat(isLike ? "unlike" : "like");
        likeBuilder.setRank(rank);
        likeBuilder.setItemId(itemid);
        likeBuilder.setRpageExt(rpageExt);
        likeBuilder.setExtras(extra);
        likeBuilder.setBusinessCode("36");
        likeBuilder.send();

        PingbackManager.Builder shareBuilder = PingbackManager.getInstance().newBuilder();
        shareBuilder.setSource("0");
        shareBuilder.setRpage(rpage);
        shareBuilder.setBlock("detail");
        shareBuilder.setRseat("share");
        shareBuilder.setRank(rank);
        shareBuilder.setItemId(itemid);
        shareBuilder.setRpageExt(rpageExt);
        shareBuilder.setExtras(extra);
        shareBuilder.setBusinessCode("36");
        shareBuilder.send();

        if (isShowMore) {
            PingbackManager.Builder moreBuilder = PingbackManager.getInstance().newBuilder();
            moreBuilder.setSource("0");
            moreBuilder.setRpage(rpage);
            moreBuilder.setBlock("detail");
            moreBuilder.setRseat("more");
            moreBuilder.setRank(rank);
            moreBuilder.setItemId(itemid);
            moreBuilder.setRpageExt(rpageExt);
            moreBuilder.setExtras(extra);
            moreBuilder.setBusinessCode("36");
            moreBuilder.send();
        }

        if (isFull) {
            PingbackManager.Builder fullBuilder = PingbackManager.getInstance().newBuilder();
            fullBuilder.setSource("0");
            fullBuilder.setRpage(rpage);
            fullBuilder.setBlock("detail");
            fullBuilder.setRseat("full");
            fullBuilder.setRank(rank);
            fullBuilder.setItemId(itemid);
            fullBuilder.setRpageExt(rpageExt);
            fullBuilder.setExtras(extra);
            fullBuilder.setBusinessCode("36");
            fullBuilder.send();
        }
    }

    /**
     * Never returns null: with a null bean or no extension the map is empty; otherwise it holds
     * the five extension fields r_area, e, bkt, r_ext and r_source.
     */
    public static HashMap<String, String> buildExtensionMap(ShortVideoBean videoBean) {
        HashMap<String, String> extra = new HashMap<>();
        if (videoBean != null && videoBean.getExtension() != null) {
            ShortVideoExt shortVideoExt = videoBean.getExtension();
            extra.put("r_area", shortVideoExt.r_area);
            extra.put("e", shortVideoExt.e);
            extra.put("bkt", shortVideoExt.bkt);
            extra.put("r_ext", shortVideoExt.r_ext);
            extra.put("r_source", shortVideoExt.r_source);
        }
        return extra;
    }

    /**
     * Builds one PlaybackSpeedItem per entry of PlayerConstants2.speedNames except the 300 key, in
     * that map's iteration order.
     */
    public static List<PlaybackSpeedItem> getSpeedList() {
        List<PlaybackSpeedItem> speedItems = new ArrayList<>();
        for (Map.Entry<Integer, String> speed : PlayerConstants2.speedNames.entrySet()) {
            if (speed.getKey() == 300) continue;
            speedItems.add(new PlaybackSpeedItem(speed.getKey(), speed.getValue()));
        }
        return speedItems;
    }
}
