/*
 * Builds and sends player-side pingbacks. Most preload methods fill a QOS map with biztype 110 and
 * numbered keys (key1 biz, key2 session, key3 an event name, then ids, format and resolution) and
 * send it guaranteed under plycomm through PingbackMaker.qos. The Dolby report goes through the
 * adapter held by PingbackController, and the aid report goes through PingbackMaker.player.
 */
package org.teldetix.video.statistics;

import com.velreren.baselib.utils.BaseCollectionUtils;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.constants.PlayTypeConstants;
import org.teldetix.video.feedprecache.PlayParamsCache;
import org.teldetix.video.feedprecache.PlayParamsCache.ParamDiff;
import org.velreren.android.pingback.biz.PingbackMaker;

public class PlayerPingbackSender {

    /**
     * <p>杜比音效开关上报</p>
     */
    public static void sendDolbyBlock() {
        // Takes the LONGYUAN route, where t=20 passes replaceSiteId unchanged since only -1 and -2
        // are rewritten. rpage reads the shared PlayTypeConstants.playType value at call time.
        HashMap<String, String> p2 = new HashMap();
        p2.put("t", "20");
        p2.put("rpage", PlayTypeConstants.playType);
        p2.put("block", "dolby_block");
        p2.put("rseat", "Dolby_on_auto");
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, p2);
    }

    public static void sendPreloadPlay(int biz, int session, String tvQid, String albumQid, String format, String res, int bitrate, int preloadFormat) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        p2.put("key1", String.valueOf(biz));
        p2.put("key2", String.valueOf(session));
        p2.put("key3", "qyplayer_preload_manager_play");
        p2.put("key4", tvQid);
        p2.put("key5", albumQid);
        p2.put("key6", format);
        p2.put("key7", res);
        // key8 holds the bitrate and key10 the preload format. key9 is left out here; only the
        // push-failed report uses it.
        p2.put("key8", bitrate + "");
        p2.put("key10", preloadFormat + "");
        // key11, the send time in millis, is set only by the play and add reports.
        p2.put("key11", String.valueOf(System.currentTimeMillis()));
        PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
    }

    public static void sendPreloadStart(int biz, int session, String tvQid, String albumQid, String format, String res, int bitrate, int preloadFormat) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        p2.put("key1", String.valueOf(biz));
        p2.put("key2", String.valueOf(session));
        p2.put("key3", "qyplayer_preload_manager_start");
        p2.put("key4", tvQid);
        p2.put("key5", albumQid);
        p2.put("key6", format);
        p2.put("key7", res);
        p2.put("key8", bitrate + "");
        p2.put("key10", preloadFormat + "");
        PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
    }

    public static void sendPreloadHit(int biz, int session, String tvQid, String albumQid, String format, String res, int bitrate, int preloadFormat) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        p2.put("key1", String.valueOf(biz));
        p2.put("key2", String.valueOf(session));
        p2.put("key3", "qyplayer_preload_manager_hit");
        p2.put("key4", tvQid);
        p2.put("key5", albumQid);
        p2.put("key6", format);
        p2.put("key7", res);
        p2.put("key8", bitrate + "");
        p2.put("key10", preloadFormat + "");
        PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
    }

    public static void sendPreloadNoHit(String noHitReason, String preloadRequestQid, String albumQid, int biz) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        // Here key1 is the literal label noHitReason instead of biz, which moves to key5.
        p2.put("key1", "noHitReason");
        p2.put("key2", noHitReason);
        p2.put("key3", preloadRequestQid);
        p2.put("key4", albumQid);
        p2.put("key5", biz + "");
        // The diff list comes from PlayParamsCache for this reason, and the report is sent only
        // when the list is non-empty.
        List<ParamDiff> paramDiffList = PlayParamsCache.getInstance().diffParams(noHitReason);
        if (BaseCollectionUtils.isNotEmpty(paramDiffList)) {
            // At most three diffs are reported, each taking three keys starting at key11. With two
            // diffs, key11-key13 and key14-key16 are filled; with five, only the first three are
            // used, filling key11-key19.
            int size = Math.min(paramDiffList.size(), 3);
            int count = 0;
            int startIdx = 11;
            while (count < size) {
                ParamDiff paramDif = paramDiffList.get(count);
                // startIdx is post-incremented on each put, so every diff writes its type, old
                // value and new value in that order.
                p2.put("key" + startIdx++, paramDif.type + "");
                p2.put("key" + startIdx++, paramDif.oldValue + "");
                p2.put("key" + startIdx++, paramDif.newValue + "");
                count++;
            }
            PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
        }
    }

    public static void sendPreloadAdd(int biz, int session, String tvQid, String albumQid, String format, String res, int preloadFormat) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        p2.put("key1", String.valueOf(biz));
        p2.put("key2", String.valueOf(session));
        p2.put("key3", "qyplayer_preload_manager_add");
        p2.put("key4", tvQid);
        p2.put("key5", albumQid);
        p2.put("key6", format);
        p2.put("key7", res);
        p2.put("key10", String.valueOf(preloadFormat));
        p2.put("key11", String.valueOf(System.currentTimeMillis()));
        PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
    }

    public static void sendPreloadPushFailed(int biz, int session, String tvQid, String albumQid, int validLength,
                                             String format, String res, int preloadFormat) {
        HashMap<String, String> p2 = new HashMap<>();
        p2.put("biztype", "110");
        p2.put("key1", String.valueOf(biz));
        p2.put("key2", String.valueOf(session));
        p2.put("key3", "qyplayer_preload_manager_push_failed");
        p2.put("key4", tvQid);
        p2.put("key5", albumQid);
        p2.put("key6", format);
        p2.put("key7", res);
        // key9 carries the valid length; this is the only report that sets it.
        p2.put("key9", String.valueOf(validLength));
        p2.put("key10", String.valueOf(preloadFormat));
        PingbackMaker.qos("plycomm", p2, 3000).setGuaranteed(true).send();
    }

    /**
     * Sends a player pingback with id 12, which matches the t value in the map, along with fa=17
     * and the given aid.
     */
    public static void sendAidPingback(String aid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("t", "12");
        map.put("fa", "17");
        map.put("aid", aid);
        PingbackMaker.player("12", map).send();
    }

}
