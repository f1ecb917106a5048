/*
 * Sets the playback policy for a card video element. Slide, auto and sequential play are delegated
 * to CardV3VideoUtils on the stored mVideoData. initAbilites builds a list of integer ability
 * codes from fixed entries, plus entries that depend on the Video's title mark, remove button, ad
 * status, locality and share button. Subclasses override initAbilites either to append to this
 * list or to replace it.
 */
package org.velreren.card.v3.video.policy;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.v3.cupid.CupidDataUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.policy.AbsCardV3VideoPolicy;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;

public class HotspotVideoPolicy extends AbsCardV3VideoPolicy {

    public HotspotVideoPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }

    @Override
    public boolean autoPlay() {
        return CardV3VideoUtils.canAutoPlay(mVideoData);
    }

    @Override
    public boolean sequentPlay() {
        return CardV3VideoUtils.canSequentPlay(mVideoData);
    }

    /**
     * 仅在滑动播放且离开窗口后不保留surface时，滚动可见时恢复播放。
     */
    @Override
    public boolean canResumeOnScrollVisibile() {
        return slidePlay() && !CardVideoDataUtils.keepSurfaceAliveOnDetachWindow();
    }

    @Override
    public boolean isScrollPosition(AbsRowModel oldRowModel, AbsRowModel newRowModel, CardV3VideoData videoData) {
        // Only a change of row model type between old and new rows can count as a scroll position.
        if (oldRowModel == null || newRowModel == null || oldRowModel.getModelType() == newRowModel.getModelType()) {
            return false;
        }
        // Returns true only when the new row's first block has block_type 11; an empty block list
        // or a non-block row gives false.
        if(newRowModel instanceof AbsRowModelBlock){
            List<Block> blocks = ((AbsRowModelBlock) newRowModel).getBlockData();
            if(CollectionUtils.valid(blocks)){
                Block block = blocks.get(0);
                return block != null && block.block_type == 11;
            }
        }
        return false;
    }


    @Override
    protected List<Integer> initAbilites() {
        // The list stays mutable so subclasses can append to it. Example: a non-local, non-ad
        // video with no title mark or share button yields 14, 10, 3, 16, 11, 1, 33, 18, 25, 5, 20,
        // 29, 30, which is 13 codes.
        List<Integer> abilities = new ArrayList();
        abilities.add(14);
        abilities.add(10);
        abilities.add(3);
        abilities.add(16);
        abilities.add(11);
        abilities.add(1);
        abilities.add(33);
        abilities.add(18);
        abilities.add(25);

        // Code 17 is nested under 9, so a remove button without a portrait title adds nothing.
        if(hasPortraitTitle()){
            abilities.add(9);
            if(hasRemoveButton()){
                abilities.add(17);
            }
        }

        if (CupidDataUtils.isCupidAd(mVideoData)) {
            abilities.add(22);
        }
        // Codes 5 and 20 need a non-local video, and 15 further needs share button entries.
        if (!isLocalVideo()) {
            abilities.add(5);
            abilities.add(20);
            if (hasShareBtnInfo()) {
                abilities.add(15);
            }

        }
        // These two are appended after every conditional code.
        abilities.add(29);
        abilities.add(30);

        return abilities;
    }


    protected boolean hasShareBtnInfo() {
        // True only when the end layer block's button map has a valid "share" entry.
        if (mVideoData == null || ((Video) mVideoData).endLayerBlock == null || ((Video) mVideoData).endLayerBlock.buttonItemMap == null) {
            return false;
        } else {
            return CollectionUtils.valid(((Video) mVideoData).endLayerBlock.buttonItemMap.get("share"));
        }
    }

    protected boolean hasPortraitTitle(){
        if(mVideoData == null) return false;
        if(CollectionUtils.isNullOrEmpty(((Video) mVideoData).imageItemList)) return false;
        // Only the first image is checked. It must carry an "lu_mark" mark whose t text is
        // non-empty.
        Image left_top_image = ((Video) mVideoData).imageItemList.get(0);
        if(left_top_image == null) return false;
        if(CollectionUtils.isNullOrEmpty(left_top_image.marks)) return false;
        return left_top_image.marks.containsKey("lu_mark")
                && left_top_image.marks.get("lu_mark") != null
                && !TextUtils.isEmpty(left_top_image.marks.get("lu_mark").t);
    }

    protected boolean hasRemoveButton(){
        if(mVideoData == null) return false;
        if(CollectionUtils.isNullOrEmpty(((Video) mVideoData).buttonItemMap)) return false;
        // True only when the "remove" entry in the video's own button map is non-empty.
        return !CollectionUtils.isNullOrEmpty(((Video) mVideoData).buttonItemMap.get("remove"));
    }
}
