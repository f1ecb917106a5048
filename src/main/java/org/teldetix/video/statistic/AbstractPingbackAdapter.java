/*
 * Turns old-style pingback calls into a key-value map that a subclass sends through send, tagged
 * with a URL type. The three deprecated entry points differ only in the type they pass and in how
 * they prepare rpage. The rpage is passed through emptyIfNull, or through adjustPlayType for live
 * play. All of them funnel into sendPingback, which builds the map.
 */
package org.teldetix.video.statistic;

import java.util.HashMap;

import org.velreren.basecore.utils.StringUtils;

public abstract class AbstractPingbackAdapter {
    
    public enum PingbackUrlType {
        LONGYUAN,//  Longyuan PB
        PAOPAO,
        OUTSITE,
        RECOMMEND,
        LONGYUAN_ALT,
        CAST,
        PLAY_ERROR

    }


    public abstract void send(PingbackUrlType type, HashMap<String, String> baseLine);

    /*
     * 以下为 老的接口，已经不建议使用
     */
    @Deprecated
    public final void sendLongyuan(int t, String pingbackPosition,
                                   String rpage, String block, String rseat ,int mPlayTp) {

        PingbackUrlType type = PingbackUrlType.LONGYUAN;
        // The mPlayTp argument is ignored here; rpage is used as given.
        final String playType = emptyIfNull(rpage);
        sendPingback(type, t, pingbackPosition, playType, block, rseat);
    }

    @Deprecated
    public final void sendLongyuanLive(int t, String pingbackPosition,
                                   String rpage, String block, String rseat, int mPlayTp) {

        PingbackUrlType type = PingbackUrlType.LONGYUAN;
        // Only this entry point uses mPlayTp to rename the page for live play.
        final String playType = adjustPlayType(rpage, mPlayTp);
        sendPingback(type, t, pingbackPosition, playType, block, rseat);
    }



    @Deprecated
    public final void sendLongyuanAlt(int t, String pingbackPosition,
                                      String rpage, String block, String rseat, int mPlayTp) {
        // Same as sendLongyuan but tagged LONGYUAN_ALT.
        final PingbackUrlType type = PingbackUrlType.LONGYUAN_ALT;
        final String playType = emptyIfNull(rpage);
        sendPingback(type, t, pingbackPosition, playType, block, rseat);
    }

    /*
     * 以下为内部使用的方法
     */
    private final void sendPingback(PingbackUrlType type, int t,
                                    String pingbackPosition, String rpage, String block, String rseat) {

        HashMap<String, String> baseLine = new HashMap<String, String>();
        // Adds the send time in milliseconds to every record.
        baseLine.put("stime", "" + System.currentTimeMillis());
        if(pingbackPosition != null)
            baseLine.put("position", pingbackPosition);
        // rpage is left out when it is empty, while position and block are left out only when
        // null.
        if(!StringUtils.isEmpty(rpage))
        baseLine.put("rpage", rpage);
        if(block != null)
            baseLine.put("block", block);
        // rseat is always put, even when null.
        baseLine.put("rseat", rseat);
        baseLine.put("t", "" + t);

        send(type, baseLine);
    }

    /**
     * Returns "" for an empty rpage. For play type 3, "half_ply" becomes "live_half_ply" and
     * "full_ply" becomes "live_full_ply". Any other rpage, or any other play type, is returned
     * unchanged.
     */
    public String adjustPlayType(final String rpage, final int playtp) {
        String playType = "";
        if(StringUtils.isEmpty(rpage))
        {
            playType = "";
        }else {
            if(playtp == 3) //直播
            {
                if("half_ply".equals(rpage))
                    playType = "live_half_ply";
                else if("full_ply".equals(rpage))
                    playType = "live_full_ply";
                else
                    playType = rpage;
            }else{
                playType = rpage;
            }
        }
        return playType;
    }
    /**
     * Anything that StringUtils.isEmpty reports as empty becomes "", so callers never pass null
     * onward.
     */
    public String emptyIfNull(String s) {
        return StringUtils.isEmpty(s) ? "" : s;
    }
}
