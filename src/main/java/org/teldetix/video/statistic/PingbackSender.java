package org.teldetix.video.statistic;

import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * The player feed cards' show pingbacks (t=21), each with its page, sent through the
 * player's pingback adapter.
 */
public final class PingbackSender {

    private PingbackSender() {
    }

    /** The feed's star list was shown on a page ("half_ply" or "paopao_tab"). */
    public static void sendStarShowPingback(String rseat, String aid, String picIndex, String rpage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("aid", aid);
        params.put("pos", picIndex);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /** The feed's fan wall card was shown on a page: the page's id and its item (r). */
    public static void sendShowPingback(String id, String rseat, String r, String rpage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("id", id);
        params.put("r", r);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /** Makes the player's pingback adapter ready before a card first sends through it. */
    public static void ensurePingbackInit() {
        PingbackController.getAdapter();
    }

    /** The feed's topic card was shown on the half-screen play page: its page, block and seat. */
    public static void sendHalfPlayPingback(String rpage, String block, String rseat, String page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        params.put("s2", page);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /** The play page's comment list was shown for a video: its album, video and channel. */
    public static void sendCommentShowPingback(String albumId, String tvId, String c1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", "half_ply");
        params.put("block", "comment");
        params.put("aid", albumId);
        params.put("r", tvId);
        params.put("c1", c1);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /** The feed's subject card was shown: the card, on the page of the player it shows with. */
    public static void sendSubjectShowPingback(String cardId, int hashCode) {
        sendCardShowPingback(cardId, hashCode);
    }

    /** The feed's shared-video card was shown: the card, on the page of the player it shows with. */
    public static void sendCardShow(String cardId, int hashCode) {
        sendCardShowPingback(cardId, hashCode);
    }

    /** The feed's circle list was shown on the play page: its source (s1), page, block and card. */
    public static void sendCircleShowPingback(String s1, String rpage, String block, String cardId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("s1", s1);
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("c_id", cardId);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    private static void sendCardShowPingback(String cardId, int hashCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", PlayerDataHelper.getInstance(hashCode).getPageTag());
        params.put("block", cardId);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
}
