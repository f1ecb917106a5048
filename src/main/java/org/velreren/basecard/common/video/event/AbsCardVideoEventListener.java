/*
 * Dispatches card video events. onVideoEvent first hands each event with a non-null view and data
 * to onPingback, on the pingback worker handler when one exists and inline otherwise. It then
 * routes on data.what to one handler, whose boolean becomes the return value. Pause, resume, seek,
 * share and scroll-to-next are handled here against ICardVideoView and its ICardVideoPlayer, while
 * buying, login, rate change, ads and outside sharing are left abstract for subclasses. The list
 * container is held weakly and read back only when scheduling a scroll to the next video.
 */
package org.velreren.basecard.common.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.share.ShareEntity;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.CardWorkerThreadManager;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.ScrollRunnable;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;

/**
 * 卡片视频事件分发类，主要负责处理卡片视频事件
 */
public abstract class AbsCardVideoEventListener<E extends CardVideoEventData, D extends CardVideoData> implements ICardVideoEventListener<E, D> {
    private static final String TAG = "CardVideoPlayer-AbsCardVideoEventListener";
    /**
     * Used by onScrollToNextVideoEvent to post both stages of the scroll scheduling.
     */
    protected ICardVideoManager mVideoManager;
    protected Context mContext;
    /**
     * Held weakly so the listener does not keep the list alive. It stays null when the constructor
     * gets no view group, and onScrollToNextVideoEvent then returns false.
     */
    protected WeakReference<ViewGroup> listViewWeakReference;

    /**
     * 构造函数
     */
    public AbsCardVideoEventListener(Context context, ICardVideoManager videoManager, ViewGroup viewGroup) {
        mVideoManager = videoManager;
        mContext = context;
        // A missing view group is only logged, and only in debug builds; construction still
        // succeeds.
        if (CardContext.isDebug() && viewGroup == null) {
            CardLog.e("AbsCardVideoEventListener", "AbsCardVideoEventListener  listview is null");
        }

        if (viewGroup != null) {
            listViewWeakReference = new WeakReference<ViewGroup>(viewGroup);
        }
    }

    @Override
    public boolean onVideoEvent(final ICardVideoView view, final View v, final E data) {
        // A null view or event is rejected before the pingback, so neither the report nor the
        // dispatch runs.
        if (null == view || null == data) {
            return false;
        }

        // Failures while posting the pingback, or in the inline call, are swallowed in release
        // builds so dispatch still runs; under CardContext.isDebug() they are rethrown instead.
        try {
            IHandler pingbackWorkerHandler = getWorkerPingbackHandler();
            if (pingbackWorkerHandler != null) {
                pingbackWorkerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPingback(view, v, data);
                    }
                });
            } else {
                // Without a worker handler the report runs synchronously on the caller's thread
                // and finishes before the event is dispatched.
                onPingback(view, v, data);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }

        // Stays false for unknown codes, for handlers that decline, and when an exception is
        // swallowed in a release build.
        boolean result = false;
        try {
            // Each code maps to exactly one handler; most cases log an event name before the call.
            switch (data.what) {
                case 1173:
                    CardLog.d(TAG, "EVENT_PAUSE_VIDEO");
                    result = onPauseOrResumeVideo(view, v, data, true);
                    break;
                case 1174:
                    CardLog.d(TAG, "EVENT_RESUME_VIDEO");
                    result = onPauseOrResumeVideo(view, v, data, false);
                    break;
                case 1175:
                    CardLog.d(TAG, "EVENT_SEEK_VIDEO");
                    result = onSeekVideo(view, v, data);
                    break;
                case 11714:
                    CardLog.d(TAG, "EVENT_AD_PROGRESS_CHANGED");
                    result = onAdProgressChanged(view, v, data);
                    break;
                case 11712:
                    CardLog.d(TAG, "EVENT_REMOVE_VIDEO");
                    result = onRemoveVideo(view, v, data);
                    break;
                case 11721:
                    CardLog.d(TAG, "EVENT_SHARE_VIDEO");
                    result = onShareVideoEvent(view, v, data);
                    break;
                case 11745:
                    result = onShareCompleteVideo(view, v, data);
                    break;
                case 1177:
                    CardLog.d(TAG, "EVENT_CALL_SHARE_OUTSIDE");
                    result = onCallOutSideShare(view, v, data);
                    break;
                case 11730:
                    result = doBuyVip(view, v, data);
                    break;
                case 11731:
                    result = doBuyVideo(view, v, data);
                    break;
                case 11733:
                    result = doUseTicket(view, v, data);
                    break;
                case 11732:
                    result = doLogin(view, v, data);
                    break;
                case 11720:
                    CardLog.d(TAG, "EVENT_CHANGE_VIDEO_RATE");
                    result = onChangeVideoRate(view, v, data);
                    break;
                case 11726:
                    CardLog.d(TAG, "EVENT_LANUCH_ONLINE_SERVICE_H5");
                    result = onLaunchOnlineService(view, v, data);
                    break;
                case 1172:
                    result = onChangedWindow(view, v, data);
                    break;
                case 11734:
                    CardLog.d(TAG, "EVENT_LANUCH_ONLINE_SERVICE_H5");
                    result = onScrollToNextVideoEvent(view, v, data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Zero delay for the outer post, so only the video data's continue delay separates the event
     * from the scroll.
     */
    private static final long DEFAULT_DELAY = 0;

    /**
     * Needs a live list view group, the current view's video data and the next video data carried
     * in the event. If any of these is missing it returns false and schedules nothing.
     */
    protected boolean onScrollToNextVideoEvent(final ICardVideoView view, final View v, final E data) {
        boolean result;
        if (view == null) {
            result = false;
        } else if (data == null) {
            result = false;
        } else if (listViewWeakReference == null) {
            result = false;
        } else {
            final ViewGroup viewGroup = listViewWeakReference.get();
            if (viewGroup == null) {
                result = false;
            } else {
                final CardVideoData currentCardVideoData = view.getVideoData();
                final CardVideoData nextCardVideoData = (CardVideoData) data.getCardVideoData();
                if (null == nextCardVideoData || null == currentCardVideoData) {
                    result = false;
                } else {
                    // Two-stage scheduling: the outer runnable is posted with DEFAULT_DELAY, and
                    // when it runs it posts a ScrollRunnable that waits for the value of
                    // currentCardVideoData.getContinueDelayTime(). That value is read only when
                    // the outer runnable runs.
                    mVideoManager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CardLog.e(TAG, "ScrollToNext：ScrollRunnable ");
                            mVideoManager.postDelayed(new ScrollRunnable(viewGroup, currentCardVideoData, nextCardVideoData), currentCardVideoData.getContinueDelayTime());
                        }
                    }, DEFAULT_DELAY);
                    // True means the scroll was scheduled, not that it has happened.
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Window changes are not handled in this class: it returns false unless a subclass overrides
     * it.
     */
    protected boolean onChangedWindow(ICardVideoView view, View v,
                                      E data) {
        return false;
    }


    /**
     * pause chooses between pause and resume, and data.arg1 is passed to the player unchanged. An
     * arg1 of 0 returns false without touching the player; otherwise it returns true once a player
     * exists.
     */
    protected boolean onPauseOrResumeVideo(ICardVideoView view, View v, E data, boolean pause) {
        boolean result = false;
        if (view.getVideoPlayer() != null && data.arg1 != 0) {
            ICardVideoPlayer player = view.getVideoPlayer();
            if (player != null) {
                if (pause) {
                    player.pause(data.arg1);
                } else {
                    player.resume(data.arg1);
                }
            }


            result = true;
        }
        return result;
    }


    /**
     * Seeks to data.arg1 and resumes playback. This happens only when the event carries an other
     * bundle, arg1 is at least 0 and the view has a player; for example, an arg1 of -1 returns
     * false with no seek. view must be non-null, which onVideoEvent checks.
     */
    protected boolean onSeekVideo(ICardVideoView view, View v, E data) {
        boolean result = false;
        if (data.getOther() != null) {
            int pos = data.arg1;
            if (pos >= 0) {
                ICardVideoPlayer player = view.getVideoPlayer();
                if (player != null) {
                    player.seekTo(pos);
                    // Resumes right after the seek so playback continues from the new position,
                    // passing a fixed code instead of the event's arg1.
                    player.resume(7004);
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Destroys the view's player, returning true; returns false when there is no view or no
     * player.
     */
    protected boolean onPageDestroy(ICardVideoView view, View v,
                                    E data) {
        boolean result = false;
        if (view != null) {
            ICardVideoPlayer player = view.getVideoPlayer();
            if (player != null) {
                player.onDestroy();
                result = true;
            }
        }
        return result;
    }


    protected boolean onPageNewIntent(ICardVideoView view, View v,
                                      E data) {
        //返回true， 消耗本次intent事件
        return true;
    }


    /**
     * Only events whose obj is a ShareEntity are forwarded to onShareVideo; any other payload
     * gives false.
     */
    protected boolean onShareVideoEvent(final ICardVideoView view, final View v, final E data) {
        boolean result = false;
        if (data != null && data.obj instanceof ShareEntity) {
            onShareVideo(view, (ShareEntity) data.obj, data);
            result = true;
        }
        return result;
    }


    /**
     * Applies the same ShareEntity check as onShareVideoEvent, but forwards to
     * onVideoCompleteShare.
     */
    protected boolean onShareCompleteVideo(final ICardVideoView view, final View v, final E data) {
        boolean result = false;
        if (data != null && data.obj instanceof ShareEntity) {
            onVideoCompleteShare(view, (ShareEntity) data.obj, data);
            result = true;
        }
        return result;
    }


    /**
     * 返回上报的线程
     */
    protected IHandler getWorkerPingbackHandler() {
        // An override that returns null makes onVideoEvent run onPingback inline on the calling
        // thread.
        return CardWorkerThreadManager.getPingbackWorkHandler();
    }


    protected abstract boolean onAdProgressChanged(ICardVideoView view,
                                                   View v, E data);

    protected abstract boolean onRemoveVideo(ICardVideoView view, View v,
                                             E data);

    protected abstract boolean onCallOutSideShare(ICardVideoView view, View v,
                                                  E data);

    protected abstract boolean doBuyVip(ICardVideoView view, View v,
                                        E data);

    protected abstract boolean doUseTicket(ICardVideoView view, View v,
                                           E data);

    protected abstract boolean doBuyVideo(ICardVideoView view, View v,
                                          E data);

    protected abstract boolean doLogin(ICardVideoView view, View v,
                                       E data);

    /**
     * Called for each accepted event before dispatch, and possibly on the pingback handler's
     * thread rather than the caller's.
     */
    protected abstract void onPingback(ICardVideoView view, View v,
                                       E data);

    protected abstract boolean onChangeVideoRate(ICardVideoView view, View v,
                                                 E data);

    protected abstract boolean onLaunchOnlineService(ICardVideoView view, View v,
                                                     E data);

    /**
     * Receives the ShareEntity already type-checked from data.obj by onShareVideoEvent.
     */
    protected abstract void onShareVideo(ICardVideoView view, ShareEntity entity, E data);

    protected abstract void onVideoCompleteShare(ICardVideoView view, ShareEntity entity, E data);
}
