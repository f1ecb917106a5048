/*
 * Static helpers that let card adapters and pages drive the current player of an
 * ICardVideoManager. The adapter and getter overloads unwrap the manager and delegate to the
 * manager-level methods, which act on getCurrentPlayer(). Pause and resume do not call the player
 * directly. They build event 1173 or 1174 carrying the caller's arg and send it through the video
 * view's event listener. Before a page jump, the helpers save the play record first and then may
 * share the player. Other helpers compare tv ids or list positions between video data and players.
 */
package org.velreren.android.card.video;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.video.qiyi.sdk.v2.player.QYVideoPlayerSimple;

import java.util.Map;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.event.Event;

public final class CardVideoManipulateUtils {

    public static void pause(final ICardVideoManagerGetter getter, final int arg) {
        if (getter != null) {
            pause(getter, getter.getCardVideoManager(), arg);

        }
    }

    /**
     * Unlike the three-argument adapter overload, this always attempts sharing, even when
     * shareType is 1.
     */
    public static void handleCardVideoBeforeJumpPageWithoutCheck(final ICardAdapter adapter, int shareType) {
        if (adapter != null) {
            saveVideoRecord(adapter.getCardVideoManager());
            checkVideoShareWithPage(adapter.getCardVideoManager(), shareType);
        }
    }

    public static void pause(final ICardAdapter adapter, final int arg) {
        if (adapter != null) {
            pause(adapter, adapter.getCardVideoManager(), arg);
        }
    }

    public static void resume(final ICardVideoManagerGetter getter, final int arg) {
        if (getter != null) {
            resume(getter, getter.getCardVideoManager(), arg);
        }
    }

    /**
     * Interrupts with true, then hides the video view only if it is in portrait mode and visible.
     * Views in other window modes keep their visibility.
     */
    public static void resetPlayer(final ICardAdapter adapter) {
        if (adapter != null && adapter.getCardVideoManager() != null) {
            ICardVideoPlayer iCardVideoPlayer = adapter.getCardVideoManager().getCurrentPlayer();
            if (iCardVideoPlayer != null) {
                iCardVideoPlayer.interrupt(true);
                ICardVideoView videoView = iCardVideoPlayer.getCardVideoView();
                if (videoView != null && videoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT
                        && videoView.getView().getVisibility() == View.VISIBLE) {
                    videoView.getView().setVisibility(View.GONE);
                }
            }
        }
    }

    public static void resume(final ICardAdapter adapter, final int arg) {
        if (adapter != null) {
            resume(adapter, adapter.getCardVideoManager(), arg);
        }
    }

    /**
     * Saves the record first, then shares. A shareType of 0 saves the record and shares nothing.
     */
    public static void handleCardVideoBeforeJumpPage(final ICardVideoManagerGetter getter, int shareType) {
        if (getter != null) {
            saveVideoRecord(getter.getCardVideoManager());
            checkVideoShareWithPage(getter.getCardVideoManager(), shareType);
        }
    }

    public static void handleCardVideoBeforeJumpPage(final ICardAdapter adapter, int shareType) {
        handleCardVideoBeforeJumpPage(adapter, shareType, null);
    }

    public static void handleCardVideoBeforeJumpPage(final ICardAdapter adapter, int shareType, Event.Bizdata bizData) {
        if (adapter != null) {
            saveVideoRecord(adapter.getCardVideoManager());
            // shareType 为 1 时，仅 biz_sub_id 为 104 的跳转共享播放器
            if (shareType != 1
                    || (bizData != null && bizData.biz_params instanceof Map && TextUtils.equals("104",
                            String.valueOf(((Map<?, ?>) bizData.biz_params).get("biz_sub_id"))))) {
                checkVideoShareWithPage(adapter.getCardVideoManager(), shareType);
            }
        }
    }

    /**
     * Returns null as soon as the adapter, manager, player or view is missing.
     */
    public static ICardVideoViewHolder getCurrentPlayHolder(final ICardAdapter adapter) {
        ICardVideoViewHolder holder = null;
        if (adapter != null && adapter.getCardVideoManager() != null) {
            ICardVideoPlayer iCardVideoPlayer = adapter.getCardVideoManager().getCurrentPlayer();
            if (iCardVideoPlayer != null) {
                ICardVideoView videoView = iCardVideoPlayer.getCardVideoView();
                if (videoView != null) {
                    holder = videoView.getVideoViewHolder();
                }
            }
        }
        return holder;
    }

    private static void checkVideoShareWithPage(ICardVideoManager iCardVideoManager, int shareType) {
        if (iCardVideoManager == null) {
            return;
        }
        ICardVideoPlayer iCardVideoPlayer = iCardVideoManager.getCurrentPlayer();
        if (iCardVideoPlayer != null) {
            // A shareType of 0 means no sharing, and any other value is passed to sharePlayer
            // unchanged.
            if (shareType != 0) {
                iCardVideoPlayer.sharePlayer(shareType);
            }
        }
    }

    /**
     * Always shares with type 1 and skips the zero check that checkVideoShareWithPage applies.
     */
    public static void checkPPVideoShareWithPage(ICardVideoManager iCardVideoManager) {
        if (iCardVideoManager == null) {
            return;
        }
        ICardVideoPlayer iCardVideoPlayer = iCardVideoManager.getCurrentPlayer();
        if (iCardVideoPlayer != null) {
            iCardVideoPlayer.sharePlayer(1);
        }
    }

    /**
     * player must be non-null, because its video view is read immediately.
     */
    public static int[] getPlayerViewPosition(QYVideoPlayerSimple player) {
        View currentView = player.getVideoView();

        int currentBaseLine = 0;

        int[] current_view_location = new int[2];
        currentView.getLocationOnScreen(current_view_location);
        int current_show_y = current_view_location[1];

        int playerHeight = player.getViewHeight();
        int playerWidth = player.getViewWidth();
        int screenWdith = ScreenUtils.getScreenWidth();
        int BASE_WIDTH_OFFSET = screenWdith / 2;

        // Only the first element is non-zero. Example: a screen width of 1080 gives {540, 0, 0,
        // 0}.
        return new int[] { BASE_WIDTH_OFFSET, 0, currentBaseLine, 0 };
    }

    /**
     * Does nothing unless the current player has started. The record is saved first. If album_id
     * equals the playing tv id, the player is shared with type 2. Otherwise it is paused directly.
     */
    public static void doBeforeJumpToVerticalPlayer(String album_id, ICardVideoManager manager) {
        if (manager == null || manager.getCurrentPlayer() == null || !manager.getCurrentPlayer().isStarted()) {
            return;
        }
        saveVideoRecord(manager);
        if (!TextUtils.isEmpty(album_id) && album_id.equals(manager.getCurrentPlayer().getPlayingTvId())) {
            checkVideoShareWithPage(manager, 2);
        } else {
            manager.getCurrentPlayer().pause();
        }
    }

    /**
     * saveRC is called only while the player reports that it is alive.
     */
    public static void saveVideoRecord(ICardVideoManager iCardVideoManager) {
        if (iCardVideoManager == null) {
            return;
        }
        ICardVideoPlayer iCardVideoPlayer = iCardVideoManager.getCurrentPlayer();
        if (iCardVideoPlayer != null && iCardVideoPlayer.isAlive()) {
            iCardVideoPlayer.saveRC();
        }
    }

    /**
     * Delegates to the player-level pause using the manager's current player.
     */
    public static void pause(final Object obj, ICardVideoManager manager, final int arg) {
        if (manager != null) {
            pause(manager.getCurrentPlayer(), arg);
        }
    }

    /**
     * Interrupts with false and leaves the view's visibility as it is, unlike resetPlayer.
     */
    public static void reset(ICardVideoManager manager) {
        if (manager != null) {
            ICardVideoPlayer player = manager.getCurrentPlayer();
            if (player != null) {
                player.interrupt(false);
            }
        }
    }

    /**
     * Builds base event 1173 for the view, sets arg1 to arg, and sends it to the view's listener
     * with a null second argument. It does nothing if the view, listener or event is missing.
     */
    public static void pause(ICardVideoPlayer videoPlayer, final int arg) {
        if (videoPlayer != null) {
            ICardVideoView videoView = videoPlayer.getCardVideoView();
            if (videoView != null) {
                ICardVideoEventListener eventListener = videoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoEventData event = CardVideoDataUtils.createBaseEventData(1173,
                            videoView);
                    if (event != null) {
                        event.arg1 = arg;
                        eventListener.onVideoEvent(videoView, null, event);
                    }
                }
            }
        }
    }

    /**
     * The getter and adapter resume overloads both pass through here to the player-level resume.
     */
    private static void resume(final Object obj, ICardVideoManager manager, final int arg) {
        if (manager != null) {
            resume(manager.getCurrentPlayer(), arg);
        }
    }

    /**
     * Same flow as the player-level pause, but with event 1174.
     */
    public static void resume(ICardVideoPlayer videoPlayer, final int arg) {
        if (videoPlayer != null) {
            ICardVideoView videoView = videoPlayer.getCardVideoView();
            if (videoView != null) {
                ICardVideoEventListener eventListener = videoView.getVideoEventListener();
                if (eventListener != null) {
                    CardVideoEventData event = CardVideoDataUtils.createBaseEventData(1174,
                            videoView);
                    if (event != null) {
                        event.arg1 = arg;
                        eventListener.onVideoEvent(videoView, null, event);
                    }
                }
            }
        }
    }

    /**
     * Compares tv ids and returns false when either argument is null. TextUtils.equals also counts
     * two null tv ids as equal.
     */
    public static boolean isPlayingVideo(CardVideoData videoData, ICardVideoPlayer currentPlayer) {
        return (videoData != null && currentPlayer != null)
                ? TextUtils.equals(videoData.getTvId(), currentPlayer.getPlayingTvId()) : false;
    }

    /**
     * Compares only the position fields of the two data objects, not their ids.
     */
    public static boolean isSameVideoHolder(CardVideoData videoData1, CardVideoData videoData2) {
        return videoData1 != null && videoData2 != null && videoData1.postion == videoData2.postion;
    }

    public static boolean isPlayingVideo(CardVideoData videoData, QYVideoPlayerSimple currentPlayer) {
        // Reads the player's tv id from its nullable player info through getTvId.
        return (videoData != null && currentPlayer != null) ? TextUtils.equals(videoData.getTvId(), getTvId(currentPlayer))
                : false;
    }

    public static String getTvId(QYVideoPlayerSimple currentPlayer) {
        return currentPlayer != null ? PlayerInfoUtils.getTvId(currentPlayer.getNullablePlayerInfo()) : null;
    }

    /**
     * Returns null for a null player. Otherwise the album id comes from the player's nullable
     * info.
     */
    public static String getAlbumId(QYVideoPlayerSimple currentPlayer) {
        if (currentPlayer != null) {
            return PlayerInfoUtils.getAlbumId(currentPlayer.getNullablePlayerInfo());
        }
        return null;
    }

}
