/*
 * Base event listener for v3 card videos. It routes player state codes to log-only hooks, creates
 * CardV3VideoEventData instances, and turns a video's click event into pingback EventData.
 * onPingback takes the Video from the event data and builds EventData through the Element or Block
 * overloads, using the view holder and adapter. It attaches the holder's current model, then hands
 * the data to onBizPingback and, for cupid cards, to onCupidPingback. Subclasses implement those
 * two abstract methods.
 */
package org.velreren.basecard.v3.video.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.event.AbsCardVideoEventListener;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;

public abstract class AbsCardV3VideoEventListener
        extends AbsCardVideoEventListener<CardV3VideoEventData, CardV3VideoData> {
    private final static String TAG = "AbsCardV3VideoEventListener";
    protected ICardAdapter mCardAdapter;

    public AbsCardV3VideoEventListener(Context context,
                                       ICardAdapter cardAdapter,
                                       ICardVideoManager cardVideoManager,
                                       ViewGroup parent) {
        super(context, cardVideoManager, parent);
        this.mCardAdapter = cardAdapter;
    }

    @Override
    protected boolean onRemoveVideo(ICardVideoView videoView, View anchorView, CardV3VideoEventData eventData) {
        if (mCardAdapter != null && mCardAdapter.getOutEventListener() != null) {
        }
        return false;
    }

    @Override
    public void onVideoStateEvent(ICardVideoPlayer cardVideoPlayer, CardVideoPlayerAction action) {
        // Codes not matched here are ignored. Only doPlay and onMovieStart are protected, so
        // subclasses can hook just those two.
        if (action.what == 76113) {
            doPlay(cardVideoPlayer, action);
        } else if (action.what == 767) {
            onAdStart(cardVideoPlayer);
        } else if (action.what == 768) {
            onAdEnd(cardVideoPlayer);
        } else if (action.what == 769) {
            onMovieStart(cardVideoPlayer);
        } else if (action.what == 76101) {
            onPlayError(cardVideoPlayer);
        }
    }


    private void onPlayError(ICardVideoPlayer cardVideoPlayer) {
        CardLog.d(TAG, "onPlayError");
    }

    protected void onMovieStart(ICardVideoPlayer cardVideoPlayer) {
        CardLog.d(TAG, "onMovieStart");
    }

    private void onAdEnd(ICardVideoPlayer cardVideoPlayer) {
        CardLog.d(TAG, "onAdEnd");
    }

    private void onAdStart(ICardVideoPlayer cardVideoPlayer) {
        CardLog.d(TAG, "onAdStart");
    }

    protected void doPlay(ICardVideoPlayer cardVideoPlayer, CardVideoPlayerAction action) {
        // A null action logs nothing, and any arg1 other than 1 or 2 takes the last branch.
        if (action != null) {
            // arg1 carries the start type: 2 automatic, 1 manual
            if (action.arg1 == 2) {
                CardLog.d(TAG, "doPlay： ", "自动");
            } else if (action.arg1 == 1) {
                CardLog.d(TAG, "doPlay： ", "手动");
            } else {
                CardLog.d(TAG, "doPlay： ", "其他");
            }
        }
    }

    @Override
    public CardV3VideoEventData newInstance(int action) {
        // Creates a fresh event object with only what set. The remaining fields keep their
        // defaults for the caller to fill.
        CardV3VideoEventData cardVideoEventData = new CardV3VideoEventData();
        cardVideoEventData.what = action;
        return cardVideoEventData;
    }

    @Override
    protected void onPingback(ICardVideoView videoView,
                              View anchorView,
                              CardV3VideoEventData eventData) {
        // Only a CardV3VideoData with a non-null Video produces a pingback. Any other data type, a
        // null video or a null buildEventData result ends silently.
        CardVideoData<Video> videoData = eventData.getCardVideoData();
        if (videoData instanceof CardV3VideoData) {
            CardV3VideoData cardV3VideoData = (CardV3VideoData) videoData;
            if (cardV3VideoData.data != null) {
                EventData clickBiz = buildEventData(videoView, cardV3VideoData.data);
                if (clickBiz != null) {
                    ICardVideoViewHolder videoViewHolder = videoView.getVideoViewHolder();
                    // Both buildEventData overloads return null unless the holder is an
                    // AbsViewHolder, so this check mainly guards the cast.
                    if (videoViewHolder instanceof AbsViewHolder) {
                        clickBiz.setModel(((AbsViewHolder) videoViewHolder).getCurrentModel());
                    }
                    onPingback(videoView, eventData, clickBiz, cardV3VideoData.data);
                }
            }
        }
    }

    /**
     * Called for every pingback that reaches the four-argument onPingback.
     */
    protected abstract void onBizPingback(ICardVideoView videoView,
                                          CardV3VideoEventData eventData,
                                          EventData clickBiz,
                                          Video video);

    /**
     * Called after onBizPingback, and only when video.item is set and
     * CupidDataUtils.entireCupidCard accepts its card.
     */
    protected abstract void onCupidPingback(ICardVideoView videoView,
                                            CardV3VideoEventData eventData,
                                            EventData clickBiz,
                                            Video video);

    protected void onPingback(ICardVideoView videoView,
                              CardV3VideoEventData eventData,
                              EventData clickBiz,
                              Video video) {
        // The biz pingback always goes first. The cupid pingback is extra and never replaces it.
        onBizPingback(videoView, eventData, clickBiz, video);
        if (video.item != null && CupidDataUtils.entireCupidCard(video.item.card)) {
            onCupidPingback(videoView, eventData, clickBiz, video);
        }
    }

    /**
     * Dispatches on the type of data the event holds. Element and Block go to their overloads, and
     * anything else, or a null event or null data, returns null.
     */
    protected EventData buildEventData(ICardVideoView videoView, CardV3VideoEventData eventData) {
        if (eventData != null) {
            CardVideoData<?> cardVideoData = eventData.getCardVideoData();
            if (cardVideoData != null) {
                Object data = cardVideoData.data;
                if (data instanceof Element) {
                    return buildEventData(videoView, (Element) data);
                } else if (data instanceof Block) {
                    return buildEventData(videoView, (Block) data);
                }
            }
        }
        return null;
    }

    /**
     * Needs a click event and an AbsViewHolder, or returns null. For example, an element with a
     * click event in an AbsViewHolder whose adapter has pingback extras yields EventData carrying
     * those extras plus the element and its event.
     */
    protected EventData buildEventData(ICardVideoView videoView, Element element) {
        if (element != null) {
            Event event = element.getClickEvent();
            if (event != null) {
                ICardVideoViewHolder videoViewHolder = videoView.getVideoViewHolder();
                if (videoViewHolder instanceof AbsViewHolder) {
                    EventData bizData = EventData.obtain((AbsViewHolder) videoViewHolder);
                    ICardAdapter cardAdapter = ((AbsViewHolder) videoViewHolder).getAdapter();
                    // Adapter pingback extras are merged only when both the adapter and its extras
                    // exist. Otherwise the EventData is returned without them.
                    if (cardAdapter != null) {
                        PingbackExtra pingbackExtras = cardAdapter.getPingbackExtras();
                        if (pingbackExtras != null) {
                            bizData.addParams(pingbackExtras.getValues());
                        }
                    }
                    bizData.setData(element);
                    bizData.setEvent(event);
                    return bizData;
                }
            }
        }
        return null;
    }

    /**
     * Same preconditions as the Element overload, but adapter pingback extras are never added for
     * blocks.
     */
    protected EventData buildEventData(ICardVideoView videoView, Block block) {
        if (block != null) {
            Event event = block.getClickEvent();
            if (event != null) {
                ICardVideoViewHolder videoViewHolder = videoView.getVideoViewHolder();
                if (videoViewHolder instanceof AbsViewHolder) {
                    EventData bizData = EventData.obtain(((AbsViewHolder) videoViewHolder));
                    bizData.setData(block);
                    bizData.setEvent(event);
                    return bizData;
                }
            }
        }
        return null;
    }
}
