/*
 * Opens a downloaded video through the player module, choosing the request by whether the file
 * exists. It also builds a small JSON string describing a source type and subtype. playVideo only
 * forwards to playDownloadedVideo.
 */
package com.iqiyi.acg.videocomponent.download.module;

import android.content.Context;

import com.iqiyi.psdk.base.utils.ExceptionLogger;
import org.velreren.basecore.utils.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class PlayerHelper {
    public static void playVideo(Context context, String rpage, DownloadObject dObj, boolean videoIsExist){
        playDownloadedVideo(context, rpage, dObj, videoIsExist);
    }

    public static void playDownloadedVideo(Context context, String rpage, DownloadObject dObj,
                                           boolean videoIsExist) {

        ICommunication player = ModuleManager.getInstance().getPlayerModule();

        // When the file exists, a bean with code 105 copies the id and episode fields out of dObj
        // and turns isCheckRC off. Otherwise a bean with code 102 carries the whole DownloadObject
        // reference. Only the first branch reads dObj's fields, so only that branch needs dObj to
        // be non-null.
        if (videoIsExist) {
            PlayerExBean playerExBean = PlayerExBean.obtain(105,
                    context, rpage);
            playerExBean.aid = dObj.albumId;
            playerExBean.tvid = dObj.tvId;
            playerExBean._cid = dObj.cid;
            playerExBean.plist_id = dObj.plistId;
            playerExBean._pc = dObj._pc;
            // ctype is turned into text by string concatenation, so 3 becomes "3".
            playerExBean.ctype = dObj.ctype + "";
            playerExBean.plt_episode = dObj.episode;

            playerExBean.isCheckRC = false;
            player.sendDataToModule(playerExBean);
        } else {
            PlayerExBean playerExBean = PlayerExBean.obtain(102,
                    context, rpage);
            playerExBean.dObj = dObj;
            player.sendDataToModule(playerExBean);
        }
    }

    public static String buildFromTypeJson(int fromType,String downloadKey,String seatID){
        JSONObject js=new JSONObject();
        try {
            js.put("fromType",fromType);
            // A null downloadKey falls back to seatID, and the chosen key is then converted with
            // StringUtils.toInt using 0 as the default. For example, (2, null, "7") yields
            // {"fromType":2,"fromSubType":7}.
            if(downloadKey==null){
                downloadKey=seatID;
            }
            js.put("fromSubType", StringUtils.toInt(downloadKey, 0));
        } catch (JSONException e) {
            // A JSON error is logged, and the partly filled object is still serialized and
            // returned.
            ExceptionLogger.log(e);
        }
        return  js.toString();
    }
}
