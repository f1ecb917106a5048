/*
 * Builds card video players for a page and gathers videos to prefetch. createPlayer wires one
 * listener adapter into both a CardVideoPlayerSimple core and the CardVideoPlayer built around it,
 * then registers that player for page lifecycle events. The two getPreLoadVideoData overloads
 * collect candidate videos, either from the card adapter behind a ListView or RecyclerView or from
 * a given video. addPreloadList parses candidates and pushes them to the shared PreloadManager
 * unless the network check blocks it.
 */
package org.velreren.android.card.video;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.feedprecache.PreloadManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoPageLifeCycleObserver;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObserver;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.AbsCardVideoManager;
import org.velreren.basecard.common.video.player.impl.CardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.CardVideoViewFactory;

public class CardVideoPlayerManager extends AbsCardVideoManager
{
    private static final String TAG = "CardVideoPlayerManager";

    public CardVideoPlayerManager(Activity activity)
    {
        super(activity);
    }

    /**
     * The adapter is created first because both the core and the builder need it. It can only be
     * pointed back at the player after build(). mActivity, mIgnorekeepScreenOn and isVisibleToUser
     * come from AbsCardVideoManager. Each call yields a new player, and each is registered as a
     * lifecycle observer.
     */
    @Override
    protected ICardVideoPlayer createPlayer(int windowType)
    {
        // initial listener adapter
        CardVideoListenerAdapter listenerAdapter = new CardVideoListenerAdapter(mActivity);
        // initial video player core
        CardVideoPlayerSimple targetPlayer = new CardVideoPlayerSimple(mActivity, listenerAdapter);
        // create player
        CardVideoPlayer cardPlayer = new CardVideoPlayer.Builder()
                .context(mActivity)
                .setCardVideoManager(this)
                .setVideoPlayer(targetPlayer)
                .type(windowType)
                .setVideoViewCreator(CardVideoViewFactory.getInstance())
                .ignorekeepScreenOn(mIgnorekeepScreenOn)
                .isVisibleToUser(isVisibleToUser)
                .state(ICardVideoPlayer.State.AVAILABLE)
                .setVideoEventListener(listenerAdapter)
                .setVideoRecordMgr(new VideoPlayerRecordManager())
                .build();
        // initial video listener adapter
        listenerAdapter.setCardVideoPlayer(cardPlayer);
        // register life cycle observer
        registerPageLifeCycleObserver(cardPlayer);
        return cardPlayer;
    }

    /**
     * True only on a mobile network when hasBuyCPDataFlow() reports false; any other network, or a
     * true flag, allows preloading.
     */
    private boolean canNotLoadVideoData()
    {
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !CardVideoDataUtils.hasBuyCPDataFlow();
    }

    @Override
    public void addPreloadList(List<CardVideoData> list)
    {
        // Locks on this manager, so concurrent calls parse and push their lists one at a time.
        synchronized (this)
        {
            if (!canNotLoadVideoData())
            {
                List<PreloadVideoData> preloadVideoDatas = CardVideoBaseDataParser.parsePreloadVideoData(list);
                if (!CollectionUtils.isNullOrEmpty(preloadVideoDatas))
                {
                    // Reversing means the last item of the caller's list is pushed to
                    // PreloadManager first.
                    Collections.reverse(preloadVideoDatas);

                    PreloadManager.getInstance().pushPreloads(preloadVideoDatas);

                    CardLog.i(TAG, "Preload: ", preloadVideoDatas.size());
                }
            }
        }
    }

    @Override
    protected List<CardVideoData> getPreLoadVideoData(ViewGroup listView, int firstVisibleItem, int visibleItemCount)
    {
        // A RecyclerView is not a ListView, so at most one branch sets the adapter. Any other
        // ViewGroup, or an adapter that is not an ICardAdapter, yields an empty immutable list.
        Object adapter = null;
        if (listView instanceof ListView)
        {
            adapter = ((ListView)listView).getAdapter();
        }
        if (listView instanceof RecyclerView)
        {
            adapter = ((RecyclerView)listView).getAdapter();
        }
        if (adapter instanceof ICardAdapter)
        {
            return CardV3VideoUtils.getPreLoadVideoData((ICardAdapter)adapter, firstVisibleItem, visibleItemCount);
        }
        return Collections.emptyList();
    }

    @Override
    protected List<CardVideoData> getPreLoadVideoData(CardVideoData videoData, int forward)
    {
        return CardV3VideoUtils.getPreLoadVideoData(videoData, forward);
    }

    /**
     * The cast throws ClassCastException for an observer that does not also implement
     * IPageLifeCycleObserver.
     */
    @Deprecated
    protected void registerCardVideoPageLifeCycleObserver(ICardVideoPageLifeCycleObserver observer)
    {
        registerPageLifeCycleObserver((IPageLifeCycleObserver) observer);
    }
}
