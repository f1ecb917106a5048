/*
 * Takes a flat snapshot of a Block for an exception report. It records the block's identity and
 * layout fields, how many image, meta, button and video items it holds, and values copied from its
 * statistics object. A null block leaves every field at its Java default.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;

class BlockInfo {
    public String block_id;
    public String item_class;
    public int block_type;
    public String online_layout;

    public int image_count;
    public int meta_count;
    public int button_count;
    public int video_count;

    //blockStatistics
    public String feed_id;
    public String circle_id;
    public String tvId;
    public String albumId;
    //for cupid
    public int is_cupid;
    public String zone_id;
    public String ad_index;
    public String no_show_pingback;

    public BlockInfo(Block block) {
        if (block != null) {
            block_id = block.block_id;
            item_class = block.item_class;
            block_type = block.block_type;
            online_layout = block.online_layout;

            // Each count comes from CollectionUtils.size on the matching item list.
            image_count = CollectionUtils.size(block.imageItemList);
            meta_count = CollectionUtils.size(block.metaItemList);
            button_count = CollectionUtils.size(block.buttonItemList);
            video_count = CollectionUtils.size(block.videoItemList);

            // The statistics fields stay null or zero when blockStatistics is absent, while the
            // fields above are still filled.
            if (block.blockStatistics != null) {
                feed_id = block.blockStatistics.feedid;
                // circle_id is read from pp_wallid, not from a field of the same name.
                circle_id = block.blockStatistics.pp_wallid;
                tvId = block.blockStatistics.r_tvid;
                albumId = block.blockStatistics.aid;
                is_cupid = block.blockStatistics.is_cupid;
                zone_id = block.blockStatistics.zone_id;
                ad_index = block.blockStatistics.ad_index;
                no_show_pingback = block.blockStatistics.no_show_pingback;
            }
        }
    }
}
