/*
 * Routes cross-component navigation requests for the album module to activities, and registers
 * those screens with RPageRegistry when the class is loaded. The two-argument onCall handles
 * nothing. The four-argument onCall picks an activity by the action string, fills its intent
 * extras from the bundle or from the request params, and starts it. It then always reports success
 * to the caller through March.
 */
package com.iqiyi.acg.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.album.more.FunMoreActivity;
import com.iqiyi.acg.album.more.GridMoreActivity;
import com.iqiyi.acg.album.more.MoreActivity;
import com.iqiyi.acg.album.subscribe.my.MySubscribeActivity;
import com.iqiyi.acg.album.subscribe.my.online.MySubscribeOnlineFragment;
import com.iqiyi.acg.album.subscribe.my.wait.MySubscribeWaitFragment;
import com.iqiyi.acg.album.subscribe.work.WorkMoreActivity;
import com.iqiyi.acg.album.subscribe.work.online.WorkOnlineFragment;
import com.iqiyi.acg.album.subscribe.work.wait.WaitOnlineFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

public class AlbumMarchHandler implements ComponentHandler {

    static {
        //专辑 频道
        RPageRegistry.registerRPage(AlbumActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        // Activity screens get defaultRPage, while the four fragments below get ignoreRPage; the
        // static block runs once, when the class is first loaded.
        RPageRegistry.registerRPage(MoreActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(GridMoreActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(FunMoreActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(WorkMoreActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(MySubscribeActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(WorkOnlineFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(WaitOnlineFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(MySubscribeOnlineFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(MySubscribeWaitFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
    }

    @Override
    public String getName() {
        return "AlbumComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // Returning false means requests that arrive without a context and action are not handled
        // here.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle bundle) {
        if (TextUtils.equals(action, "album")) {
            // The album and online branches read from the bundle argument, while the more branch
            // reads from request.getParams(), so a caller must fill the matching one.
            String albumId = bundle.getString("album_id");
            Intent intent = new Intent(context, AlbumActivity.class);
            intent.putExtra("album_id", albumId);
            context.startActivity(intent);
        } else if (TextUtils.equals(action, "more")) {
            // A missing business value becomes -1, which falls to the default MoreActivity case.
            int type = request.getParams().getInt("business", -1);
            Class cls;
            // For example, business 5 or 8 opens GridMoreActivity, 100 or 101 opens
            // FunMoreActivity, and -1 or any other value opens MoreActivity.
            switch (type) {
                case 8:
                case 5:
                    cls = GridMoreActivity.class;
                    break;
                case 100:
                case 101:
                    cls = FunMoreActivity.class;
                    break;
                default:
                    cls = MoreActivity.class;
            }
            Intent intent = new Intent(context, cls);
            intent.putExtra("title", request.getParams().getString("title"));
            // Only positive types are forwarded, so a missing business (-1) or 0 leaves the extra
            // unset.
            if (type > 0) {
                intent.putExtra("business", type);
            }
            intent.putExtra("more_card_id", request.getParams().getString("more_card_id"));
            context.startActivity(intent);
        } else if (TextUtils.equals(action, "online")) {
            // The incoming more_card_id value is passed on under the key resource_id.
            String resourceId = bundle.getString("more_card_id");
            Intent intent = new Intent(context, WorkMoreActivity.class);
            intent.putExtra("resource_id", resourceId);
            context.startActivity(intent);
        } else if (TextUtils.equals(action, "my_subscribe")) {
            context.startActivity(new Intent(context, MySubscribeActivity.class));
        }
        // Success is delivered even when the action matched no branch, and the method returns true
        // in every case.
        March.deliverResult(request.getCallerId(), new MarchResult(null , MarchResult.ResultType.SUCCESS));
        return true;
    }
}
