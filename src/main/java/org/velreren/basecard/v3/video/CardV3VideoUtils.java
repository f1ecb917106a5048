/*
 * Static helpers that read a Video's play-mode flags and choose short videos to preload. One
 * selector scans adapter rows forward from an index. The other walks the previous/next links of
 * card video data around a given item. Both selectors filter with isShortVideo and are
 * synchronized on the class.
 */
package org.velreren.basecard.v3.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

public final class CardV3VideoUtils {
    public static boolean canAutoPlay(Video data) {
        // Auto play needs slide_play to be exactly "2".
        return data != null && "2".equals(data.slide_play);
    }

    public static boolean canSlidePlay(Video data) {
        // Either continue_play or slide_play set to "1" allows slide play.
        return data != null && ("1".equals(data.continue_play) || "1".equals(data.slide_play));
    }

    /**
     * @return 按序连续播放
     */
    public static boolean canSequentPlay(Video data) {
        return data != null && "1".equals(data.continue_play);
    }

    /**
     * Only CommonRowModel rows from index to the end are examined, and at most count short videos
     * are collected in row order. A non-positive count or an out-of-range index gives an empty
     * list.
     */
    public static synchronized List<CardVideoData> getPreLoadVideoData(ICardAdapter mAdapter, int index, int count) {
        CardLog.e("CardVideoPlayer", " count: ", count);
        if (count > 0) {
            int total = mAdapter.getDataCount();
            if (index >= 0 && total > 0 && index < total) {
                List<CardVideoData> result = new ArrayList<>();
                IViewModel viewModel;
                for (int i = index; i < total; i++) {
                    viewModel = mAdapter.getItemModel(i);
                    if (viewModel instanceof CommonRowModel) {
                        // The limit is checked before the next row is read, so the result never
                        // holds more than count entries.
                        if (count <= result.size()) {
                            break;
                        }
                        CardVideoData videoData = ((CommonRowModel) viewModel).getVideoData();
                        if (videoData instanceof CardV3VideoData) {
                            CardV3VideoData cardv3VideoData = (CardV3VideoData) videoData;
                            if (isShortVideo(cardv3VideoData)) {
                                result.add(cardv3VideoData);
                            }
                        }
                    }
                }
                return result;
            }
        }
        return Collections.<CardVideoData>emptyList();
    }

    /**
     * Returns null for a null item or a non-positive count. Otherwise the order is the item
     * itself, then up to two predecessors, then successors until count is reached or the chain
     * ends. For example, with count 3 and all items short, the result is the item, its previous
     * item and the one before that.
     */
    public static synchronized List<CardVideoData> getPreLoadVideoData(CardVideoData cardVideoData, int count) {
        if (cardVideoData == null || count <= 0) {
            return null;
        }
        List<CardVideoData> result = new ArrayList<>();
        if (isShortVideo(cardVideoData)) {
            result.add(cardVideoData);
            count--;
            if (count <= 0) {
                return result;
            }
        }
        CardVideoData videoData = cardVideoData.getPreCardVideoData();
        if (videoData != null) {
            if (isShortVideo(videoData)) {
                result.add(videoData);
                if (--count <= 0) {
                    return result;
                }
            }
            // The second predecessor is checked even when the first is not short. isShortVideo
            // returns false for null, so a chain that ends early adds nothing.
            videoData = videoData.getPreCardVideoData();
            if (isShortVideo(videoData)) {
                result.add(videoData);
                if (--count <= 0) {
                    return result;
                }
            }
        }
        videoData = cardVideoData.getNextCardVideoData();
        while (videoData != null) {
            if (isShortVideo(videoData)) {
                result.add(videoData);
                count--;
            }
            // count only ever drops by one from a positive value, so reaching exactly 0 is the
            // stop point.
            if (count == 0) {
                break;
            }
            videoData = videoData.getNextCardVideoData();
        }

        return result;
    }

    /**
     * Only CardV3VideoData can qualify. It needs click event data and a tv id that passes the
     * validity check; getTvId may run initData. It then counts as short if is_short is 1 or its
     * duration is below 900 (15 * 60).
     */
    public static boolean isShortVideo(CardVideoData data) {
        if (data instanceof CardV3VideoData) {
            Video video = (Video) data.data;
            Event event = video.getClickEvent();
            if (event == null) {
                return false;
            }
            Event.Data eventData = event.data;
            if (eventData == null) {
                return false;
            }
            if (CardVideoDataUtils.notValidVideoId(data.getTvId())) {
                return false;
            }
            if (eventData.is_short == 1) {
                return true;
            }
            if (video.duration < 15 * 60) {
                return true;
            }
        }
        return false;
    }

    public static Page getPage(CardVideoData data) {
        if (data instanceof CardV3VideoData) {
            Video video = ((CardV3VideoData) data).data;
            if (video != null) {
                // Returns the page of the video's card. It is null when the data is not
                // CardV3VideoData or has no video.
                return video.item.card.page;
            }
        }
        return null;
    }
}
