/*
 * Presenter for related videos that builds a VideoService client when constructed and holds
 * loading, paging and subscription state.
 */
package com.iqiyi.acg.videocomponent.utils;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.api.HttpConfig;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.VideoService;
import com.iqiyi.dataloader.beans.video.RelatedVideosBean;

import java.util.List;

public class RelatedVideosPresenter
        extends AcgBaseMvpModulePresenter {
    boolean loading;

    io.reactivex.disposables.Disposable disposable;

    int pageIndex = 1;

    List<RelatedVideosBean> relatedVideos;

    public RelatedVideosPresenter(Context context) {
        super(context);
        String playerCoreId = PlayerConfigHelper.getPlayerCoreId();
        // Response bodies pass through AcgHttpUtil.decrypt with the application context, and the
        // three timeouts are all set to 5.
        HttpConfig config = new HttpConfig(ApiHelper.buildInterceptors(
                content -> AcgHttpUtil.decrypt(AppGlobals.appContext, content), true), 5L, 5L, 5L);
        // The client is created against the player core id read from PlayerConfigHelper.
        VideoService service = AcgApiFactory.createApiWithConfig(VideoService.class, playerCoreId, config);
    }
}
