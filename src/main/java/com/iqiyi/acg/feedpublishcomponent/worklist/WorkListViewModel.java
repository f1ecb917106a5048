/*
 * Holds a work-list page id and turns item taps into pingback builder fields and reader launches.
 * comicId starts empty and is the rpage of every builder and of the reader request, so a caller
 * sets it before either click method runs.
 */
package com.iqiyi.acg.feedpublishcomponent.worklist;

import androidx.lifecycle.ViewModel;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

public class WorkListViewModel extends ViewModel {
    public String comicId = "";
    public WorkListViewModel(){
    }

    public void trackItemClick(String pingbackseat, String rseat, int position, String episodeId) {
        PingbackManager2.PingbackBuilder pb = PingbackManager2.getInstance().newBuilder();
        pb.setBlock(pingbackseat);
        pb.setRseat(rseat);
        // Position is reported one-based while the index field stays zero-based, so position 0
        // gives position 1 and index 0.
        pb.setPosition(position + 1);
        pb.setResourceId(episodeId);
        pb.setRpage(comicId);
        pb.setIndex(position);
        pb.setType("36");
    }

    /**
     * Fills the same builder fields as trackItemClick but with type 20, then starts the reader
     * through a March request on the application context. The episodeId argument goes out as
     * EXTRA_COMIC_ID and chapterId as the episode to capture. The rseat extra carries the
     * zero-based position, so position 3 sends "3", while the pingback position is 4.
     */
    public void openReader(String pingbackseat, String rseat, int position, String episodeId, String chapterId) {
        PingbackManager2.PingbackBuilder pb = PingbackManager2.getInstance().newBuilder();
        pb.setBlock(pingbackseat);
        pb.setRseat(rseat);
        pb.setPosition(position + 1);
        pb.setResourceId(episodeId);
        pb.setRpage(comicId);
        pb.setIndex(position);
        pb.setType("20");
        March.newRequest("Acg_Comic_Component", AppGlobals.application, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", episodeId)
                .extra("EXTRA_EPISODE_ID", "")
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", false)
                .extra("EXTRA_CAPTURE_EPISODE_ID", chapterId)
                .extra("EXTRA_PENDING_CAPTURE_EPISODE", true)
                .extra(RPageRegistry.rpageValue, comicId)
                .extra(RPageRegistry.blockValue, pingbackseat)
                .extra(RPageRegistry.rseatValue, String.valueOf(position))
                .build()
                .execute();
    }
}
