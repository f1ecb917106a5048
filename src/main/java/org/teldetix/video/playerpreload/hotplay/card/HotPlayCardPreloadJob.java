/*
 * Loads a card page in the background: onRun makes one blocking network request and parses the
 * reply into a Page, and the listener then gets that Page or null. A request is made only while
 * the job is not cancelled and the network is available. Every failed step returns null rather
 * than throwing, and cancellation also reports null through onCancel.
 */
package org.teldetix.video.playerpreload.hotplay.card;

import com.iqiyi.video.request.hotplay.card.HotPlayCardRequest;

import org.teldetix.video.jobmanager.PlayerJob;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.playernetwork.request.PlayerRequestManager;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.net.Response;

/**
 * Preload content in HotPlayCard.
 *
 */
public class HotPlayCardPreloadJob extends PlayerJob {

    private final String mFeedId;
    private final String mTvid;
    private final CompleteListener mListener;

    public interface CompleteListener {
        void onComplete(Object object);
    }

    protected HotPlayCardPreloadJob(String feedId, String tvid, CompleteListener listener) {
        super(501);
        mFeedId = feedId;
        mTvid = tvid;
        mListener = listener;
    }

    @Override
    public Object onRun(Object... objects) throws Throwable {
        // Skips the request, returning null, when the job is already cancelled or there is no
        // network.
        if (!isCancel && NetWorkTypeUtils.isNetAvailable(PlayerModeContext.appContext)) {
            return requestPage();
        }
        return null;
    }

    private Object requestPage() {
        HotPlayCardRequest.Params mQueryParams = new HotPlayCardRequest.Params();
        // A null feed id is sent as an empty string, while the tv id is passed on unchanged.
        mQueryParams.feed_id = mFeedId == null ? "" : mFeedId;
        mQueryParams.tv_id = mTvid;
        HotPlayCardRequest hotPlayCardRequest = new HotPlayCardRequest();

        // Allows up to 3 retries, each with a 3000 ms connection timeout.
        hotPlayCardRequest.setMaxRetries(3);
        hotPlayCardRequest.setConnectionTimeout(3 * 1000);

        Object object = PlayerRequestManager.getInstance().doSyncRequest(PlayerModeContext.appContext, hotPlayCardRequest, mQueryParams);

        // Checked again because cancellation can arrive while the blocking request runs; a late
        // result is dropped.
        if (isCancel) {
            return null;
        }
        if (!(object instanceof Response<?>)) {
            return null;
        }
        // Unchecked cast: the body is assumed to be a String.
        Response<String> response = (Response<String>) object;
        if (!response.isSuccess()) {
            return null;
        }
        String data = response.result;
        return GsonParser.getInstance().parse(data, Page.class);
    }

    @Override
    public void onPostExecutor(Object object) {
        if (mListener != null) {
            mListener.onComplete(object);
        }
    }

    @Override
    protected void onCancel() {
        // Reports null on cancel, so the listener hears about the job on this path as well.
        if (mListener != null) {
            mListener.onComplete(null);
        }
    }
}
