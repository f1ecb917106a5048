/*
 * Queues jobs that fetch preview episode data through a shared episode request helper and report
 * to the caller's listener. One entry point fetches the first block for the player that is current
 * at call time, using its album and tv ids. The other follows a next-page URL. Each entry point
 * creates the helper lazily before enqueueing. The jobs are inner classes, so their onRun reads
 * that same helper.
 */
package com.iqiyi.qyplayercardview.repositoryv3;

import org.teldetix.video.data.DataListener;
import org.teldetix.video.data.helper.PlayerDataHelper;
import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.player.PlayerHolder;
import org.teldetix.video.request.EpisodeRequestHelper;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PreviewEpisodeDataHelper {


    /**
     * Created on first use and shared by every job this instance enqueues.
     */
    private EpisodeRequestHelper requestHelper;

    /**
     * 请求预告分集数据
     */
    public void requestPreviewEpisode(String block, DataListener listener) {
        if (requestHelper == null) {
            requestHelper = new EpisodeRequestHelper();
        }

        // The ids are read now, when the request is made, so the job fetches for the player that
        // was current at this moment even if the player changes before it runs.
        int mCurrentPlayerId = PlayerHolder.getInstance().getCurrentPlayerId();
        String mAid = PlayerDataHelper.getInstance(mCurrentPlayerId).getAlbumId();
        String mTid = PlayerDataHelper.getInstance(mCurrentPlayerId).getTvId();

        // Both kinds of job are queued with priority 1000.
        JobManagerUtils.addJobInBackground(new PreviewEpisodeRequerstJob(1000, mAid, mTid, block, listener));

    }

    public void requestNextPage(String next_url, DataListener listener) {
        if (requestHelper == null) {
            requestHelper = new EpisodeRequestHelper();
        }
        JobManagerUtils.addJobInBackground(new PreviewEpisodeNextPageJob(1000, next_url, listener));
    }

    public class PreviewEpisodeRequerstJob extends PlayerJob {

        private String mAid;
        private String mTid;
        private String mBlock;
        /**
         * transient keeps the listener out of Java serialization of the job.
         */
        private transient DataListener listener;

        protected PreviewEpisodeRequerstJob(int priority, String aid, String tid, String block, DataListener listener) {
            super(priority);
            mAid = aid;
            mTid = tid;
            mBlock = block;
            this.listener = listener;
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {

            // The fetch happens when the job queue runs this job, not when it was added; the
            // helper was created before the job was queued.
            if (requestHelper != null) {
                requestHelper.requestEpisodes(mAid, mTid, mBlock, listener);
            }

            return null;
        }

    }

    public class PreviewEpisodeNextPageJob extends PlayerJob {

        private String next_url;
        private transient DataListener listener;

        protected PreviewEpisodeNextPageJob(int priority, String next_url, DataListener listener) {
            super(priority);
            this.next_url = next_url;
            this.listener = listener;
        }

        @Override
        public Object onRun(Object[] objects) throws Throwable {
            if (requestHelper != null) {
                requestHelper.requestNextPage(next_url, listener);
            }

            return null;
        }
    }

}
