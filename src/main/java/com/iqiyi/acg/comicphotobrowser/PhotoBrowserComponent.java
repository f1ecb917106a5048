/*
 * A March component that opens the photo browser screens. A static block registers the simple
 * names of the three browser page classes under the "picviewer" page key. The four-argument onCall
 * matches two action names. For either one it starts an activity from the request's context and
 * params, then reports SUCCESS to the caller. It reports SUCCESS even when the start method
 * returned early without launching anything. The single-gallery path copies chosen extras one by
 * one with defaults. The consecutive path forwards the whole bundle.
 */
package com.iqiyi.acg.comicphotobrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.comicphotobrowser.consecutive.ConsecutivePhotoBrowserActivity;
import com.iqiyi.acg.comicphotobrowser.consecutive.ConsecutivePhotoFragment;
import com.iqiyi.acg.comicphotobrowser.singlegallery.PhotoBrowserActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoBrowserComponent implements ComponentHandler {

    static {
        RPageRegistry.registerRPage(PhotoBrowserActivity.class.getSimpleName(), "picviewer");
        RPageRegistry.registerRPage(ConsecutivePhotoBrowserActivity.class.getSimpleName(),"picviewer");
        RPageRegistry.registerRPage(ConsecutivePhotoFragment.class.getSimpleName(),"picviewer");
    }

    @Override
    public boolean onCall(MarchRequest req) {
        // This overload declines every request; dispatch happens only in the overload that
        // receives a module name.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest resp, Context context, String moduleName, Bundle moduleParams) {
        // The request's own context and params are used here, not the context and moduleParams
        // arguments.
        if (TextUtils.equals(moduleName, "ACTION_START_PHOTO_BROWSER")) {
            startPhotoBrowser(resp.getContext(), resp.getParams());
            March.deliverResult(resp.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(moduleName, "ACTION_START_PHOTO_BROWSER_CONSECUTIVE")) {
            startConsecutiveBrowser(resp.getContext(), resp.getParams());
            March.deliverResult(resp.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "COMIC_PHOTO_BROWSER_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    private void startPhotoBrowser(Context context, Bundle params) {
        if (params == null) {
            return;
        }
        List<FeedContentsBean> feedList = params.getParcelableArrayList("COMIC_PHOTO_CONTENT_LIST");
        int selectPos = params.getInt("COMIC_PHOTO_CONTENT_POSITION", 0);
        String feedId = params.getString("COMIC_PHOTO_CONTENT_FEED_ID", "");
        boolean isNeedDetail = params.getBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        int feedTotal = params.getInt("CONTENT_TOTAL", 0);
        boolean isOriginFromDetail = params.getBoolean("KEY_IS_ORIGIN_FROM_DETAIL", false);
        // The transition animation is on only when AppGlobals.enablePingback is true and the
        // caller also asked for it; it defaults to off.
        final boolean animEnable = AppGlobals.enablePingback && params.getBoolean("KEY_TRANSITION_ANIM_ENABLE", false);
        // Without explicit sizes, the transition image size defaults to the screen size.
        int animW = params.getInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", ScreenUtils.getScreenWidth());
        int animH = params.getInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", ScreenUtils.getScreenHeight());
        FeedModel model = (FeedModel) params.getSerializable("COMIC_PHOTO_CONTENT_FEED_MODEL");
        // A null or empty content list ends the call without starting an activity.
        if (feedList == null || feedList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, PhotoBrowserActivity.class);

        intent.putExtra("COMIC_PHOTO_CONTENT_POSITION", selectPos);
        intent.putExtra("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", isNeedDetail);
        intent.putExtra("KEY_IS_ORIGIN_FROM_DETAIL", isOriginFromDetail);
        intent.putExtra("COMIC_PHOTO_CONTENT_FEED_ID", feedId);
        intent.putExtra("COMIC_PHOTO_CONTENT_FEED_MODEL", model);
        intent.putExtra("CONTENT_TOTAL", feedTotal);
        // The list is copied into a new ArrayList because putParcelableArrayListExtra takes an
        // ArrayList, while the local is typed as List.
        intent.putParcelableArrayListExtra("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(feedList));

        intent.putExtra("KEY_TRANSITION_ANIM_ENABLE", animEnable);
        intent.putExtra("KEY_TRANSITION_ANIM_IMAGE_WIDTH", animW);
        intent.putExtra("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", animH);

        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void startConsecutiveBrowser(Context context, Bundle params) {
        if (params == null) {
            return;
        }
        List<FeedContentsBean> feedContentsBeans = params.getParcelableArrayList("COMIC_PHOTO_CONTENT_LIST");
        String feedId = params.getString("COMIC_PHOTO_CONTENT_FEED_ID", "");
        // Returns only when the list is missing or empty and a feed id is present; an empty list
        // with an empty feed id still launches the browser.
        if ((feedContentsBeans == null || feedContentsBeans.isEmpty()) && !TextUtils.isEmpty(feedId)) {
            return;
        }
        Intent intent = new Intent(context, ConsecutivePhotoBrowserActivity.class);
        // All incoming params are forwarded unchanged to the consecutive browser.
        intent.putExtras(params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
