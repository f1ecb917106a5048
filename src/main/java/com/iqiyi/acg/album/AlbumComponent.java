/*
 * Routes March component calls to the album screens: method "album" opens AlbumActivity for an
 * album id, and method "more" opens MoreActivity with a title and a card id. When the class loads,
 * the static block registers both activities' simple class names with the default rpage in
 * PingbackParams.
 */
package com.iqiyi.acg.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.album.more.MoreActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

public class AlbumComponent implements IMarchComponent {

    static {
        PingbackParams.appendRPageEntry(AlbumActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
        PingbackParams.appendRPageEntry(MoreActivity.class.getSimpleName(), PingbackParams.DEFAULT_RPAGE);
    }

    /**
     * Returns false for calls that carry no Context, because both branches below need one to start
     * an activity.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String method, Bundle params) {
        // Any other method name starts nothing, but it still reaches the success result below and
        // returns true.
        if(TextUtils.equals(method, "album")) {
            String albumId = params.getString("album_id");
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.putExtra("album_id", albumId);
            context.startActivity(intent);
        } else if(TextUtils.equals(method, "more")) {
            Intent intent = new Intent(context, MoreActivity.class);
            // Unlike the album branch, these values come from the request's own params, not from
            // the params Bundle argument.
            intent.putExtra("title", marchRequest.getParams().getString("title"));
            intent.putExtra("more_card_id", marchRequest.getParams().getString("more_card_id"));
            context.startActivity(intent);
        }

        March.sendMarchResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public String getName() {
        return "AlbumComponent";
    }
}
