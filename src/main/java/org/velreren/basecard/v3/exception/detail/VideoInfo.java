/*
 * Records a video element for reports: the trimmed title, playback and history flags, bitstream,
 * size and duration. It also records content ids from its click event, a poster URL from its first
 * image, and its index in the block's video list.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

class VideoInfo extends ElementInfo<Video> {
    public String title;
    public String poster;
    public String bitstream;
    public String size;
    public int duration;
    
    public String continue_play;
    public String slide_play;
    public String history_read;
    public String history_write;
    public String history_write_delay;
    public String need_vv;


    //getClickEvent
    public String tvId;
    public String albumId;
    public String feed_id;
    public String circle_id;

    public VideoInfo(Video video) {
        super(video);
        if (video != null) {
            title = QYExceptionUtils.trimText(video.title);
            slide_play = video.slide_play;
            continue_play = video.continue_play;
            history_read = video.history_read;
            history_write = video.history_write;
            history_write_delay = video.history_write_delay;
            need_vv = video.need_vv;
            bitstream = video.bitstream;
            duration = video.duration;
            size = video.size;

            Event clickEvent = video.getClickEvent();
            // The id fields need both a click event and its data; if either is missing, all four
            // stay null.
            if (clickEvent != null && clickEvent.data != null) {
                tvId = clickEvent.data.tv_id;
                albumId = clickEvent.data.album_id;
                feed_id = clickEvent.data.feed_id;
                circle_id = clickEvent.data.circle_id;
            }
            // Only the first image is used as the poster; a null first entry leaves poster null.
            if (CollectionUtils.size(video.imageItemList) > 0) {
                Image image = video.imageItemList.get(0);
                if (image != null) {
                    poster = QYExceptionUtils.trimURL(image.url);
                }
            }
        }
    }

    @Override
    protected int indexOf(Block block, Video element) {
        // Returns -1 when the block reports no videos or does not contain this video.
        if (CollectionUtils.size(block.videoItemList) > 0) {
            return block.videoItemList.indexOf(element);
        }
        return -1;
    }
}
