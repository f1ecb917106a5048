/*
 * Declares two cross-component calls that other code makes through the shared proxy: one opens the
 * common search screen and one plays a video.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;

import com.iqiyi.acg.march.ret.MarchRouter;
import com.iqiyi.acg.march.ret.annotations.AcgAdapter;
import com.iqiyi.acg.march.ret.annotations.MAction;
import com.iqiyi.acg.march.ret.annotations.MApi;
import com.iqiyi.acg.march.ret.annotations.MComponent;
import com.iqiyi.acg.march.ret.annotations.MExecution;
import com.iqiyi.acg.march.ret.annotations.MParam;
import com.iqiyi.acg.march.ret.enums.MExecutions;
import com.iqiyi.acg.march.ret.enums.RAdapters;

public interface ClassifyApi {

    /**
     * The proxy is built once by MarchRouter.create from this interface. Each method is described
     * only by its annotations and has no local body.
     */
    ClassifyApi INSTANCE = MarchRouter.create(ClassifyApi.class);

    /**
     * Targets AcgSearchComponent with action ACTION_SEARCH_COMMON. searchType and entranceRPage
     * travel under the keys search_type and entrance_rpage.
     */
    @MAction("ACTION_SEARCH_COMMON")
    @AcgAdapter(RAdapters.MARCH)
    @MApi("ClassifyApi")
    @MComponent("AcgSearchComponent")
    @MExecution(MExecutions.RUN)
    void startSearch(Context context, @MParam("search_type") int searchType, @MParam("entrance_rpage") String entranceRPage);


    /**
     * Targets COMIC_VIDEO_COMPONENT with ACTION_PLAY. The landscape flag is passed under the key
     * LANDSCREEN.
     */
    @MAction("ACTION_PLAY")
    @AcgAdapter(RAdapters.MARCH)
    @MApi("ClassifyApi")
    @MComponent("COMIC_VIDEO_COMPONENT")
    @MExecution(MExecutions.RUN)
    void playVideo(Context context, @MParam("QIPU_ID") String qipuId, @MParam("LANDSCREEN") boolean isLayaout, @MParam("VIDEO_TYPE") int videoType);
}
