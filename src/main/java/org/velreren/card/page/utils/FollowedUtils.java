/*
 * Chooses between a block's paired "follow" and "followed" buttons, based on whether a user id is
 * in the page module's followed list, and binds the chosen one to a view. Uid strings are parsed
 * to long with 0 as the fallback. Add and remove ignore 0, but hasFollowed passes it straight to
 * the module. The second bindFollowButton takes the follow state and uid from the caller and
 * rebinds only blocks whose follow button carries that uid. getFollowUid maps a click event back
 * to the uid behind its button.
 */
package org.velreren.card.page.utils;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CardTextUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 新V3关注获取数据
 */
public class FollowedUtils {

    public static boolean hasFollowed(String uid) {
        // An unparseable or null uid becomes 0 and is still queried.
        long userId = StringUtils.toLong(uid, 0);
        return ModuleManager.getQYPageModule().hasFollowed(userId);
    }

    public static void addFollowed(String uid) {
        IQYPageApi pageApi = ModuleManager.getQYPageModule();
        long userId = StringUtils.toLong(uid, 0);
        // Ids that fail to parse (0) are not added.
        if (userId != 0) {
            pageApi.addFollowedUserToList(userId);
        }
    }

    public static void removeFollowed(String uid) {
        IQYPageApi pageApi = ModuleManager.getQYPageModule();
        long userId = StringUtils.toLong(uid, 0);
        if (userId != 0) {
            pageApi.removeFollowedUserFromList(userId);
        }
    }

    @SuppressWarnings("unchecked")
    public static boolean bindFollowButton(AbsBlockModel blockModel, Block block, BlockModel.ViewHolder holder, ICardHelper helper, ButtonView buttonView, String entityId) {
        // Returns true only when a button was picked and bound; otherwise the view is left
        // untouched.
        Button button = setDefaultByFollowButton(block, entityId);
        if (button != null) {
            blockModel.bindButton(holder, button, buttonView, helper, false);
            return true;
        }
        return false;
    }

    /**
     * 更新block中的followbutton的状态
     */
    public static Button setDefaultByFollowButton(Block block, String entityId) {
        List<FollowButton> list = CardDataUtils.getFollowButtonPair(block, entityId);
        Button button = null;
        // Null is returned in three cases: the pair is missing, either half is absent, or the
        // follow half has no uid.
        if (list == null || list.isEmpty()) {
            return button;
        }
        FollowButton followButton = CardDataUtils.getFollowButton(list);
        FollowButton followedButton = CardDataUtils.getFollowedButton(list);
        if (followButton == null || followedButton == null) {
            return button;
        }
        // The uid is always read from the follow half, not from the followed half.
        String uid = followButton.uid;
        if (CardTextUtils.isNullOrEmpty(uid)) {
            return button;
        }
        boolean hasFollowed = hasFollowed(uid);
        if (hasFollowed) {
            button = followedButton.button;
            // Marks the chosen button as the default within the pair, as well as returning it for
            // binding.
            CardDataUtils.setDefaultByFollowButton(list, followedButton);
        } else {
            button = followButton.button;
            CardDataUtils.setDefaultByFollowButton(list, followButton);
        }
        return button;
    }

    @SuppressWarnings("unchecked")
    public static boolean bindFollowButton(AbsBlockModel blockModel, Block block, AbsViewHolder holder, ICardHelper helper, ButtonView buttonView, String entityId, boolean hasFollowed, String uid) {
        List<FollowButton> list = CardDataUtils.getFollowButtonPair(block, entityId);
        if (list == null || list.isEmpty()) {
            return false;
        }
        FollowButton followButton = CardDataUtils.getFollowButton(list);
        FollowButton followedButton = CardDataUtils.getFollowedButton(list);
        if (followButton == null || followedButton == null) {
            return false;
        }
        // Example: an event for uid "123" against a block whose follow button uid is "456" returns
        // false, and nothing is rebound.
        if (!StringUtils.equals(uid, followButton.uid)) {
            return false;
        }
        Button button = null;
        if (hasFollowed) {
            button = followedButton.button;
            CardDataUtils.setDefaultByFollowButton(list, followedButton);
            blockModel.bindButton(holder, button, buttonView, helper, false);
            return true;
        } else {
            button = followButton.button;
            CardDataUtils.setDefaultByFollowButton(list, followButton);
            blockModel.bindButton(holder, button, buttonView, helper, false);
            return true;
        }
    }

    /**
     * 获取与事件关联的关注组件的uid
     */
    public static String getFollowUid(EventData data) {
        String followUid = null;
        Button button = CardDataUtils.getButton(data);
        Block block = CardDataUtils.getBlock(data);
        if (button != null && block != null) {
            Map<String, List<FollowButton>> map = CardDataUtils.getFollowButtons(block);
            if (map != null && !map.isEmpty()) {
                // Follow buttons are grouped by button id, so the clicked button's id selects its
                // group.
                List<FollowButton> list = map.get(button.id);
                if (list != null && !list.isEmpty()) {
                    for (FollowButton followButton : list) {
                        // The first non-empty uid wins; if all are empty, the last one seen is
                        // returned.
                        followUid = followButton.uid;
                        if (!CardTextUtils.isNullOrEmpty(followUid)) {
                            break;
                        }
                    }
                }
            }
        }
        // Null when the event has no button or block, or the block has no follow group for that
        // button.
        return followUid;
    }
}
