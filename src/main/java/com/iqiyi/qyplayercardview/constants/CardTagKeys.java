package com.iqiyi.qyplayercardview.constants;

import com.iqiyi.qyplayercardview.R;

/**
 * Keys of the values the player's cards tag their views with (View.setTag(key, value)): the
 * click and event types and the actions of a view. Tag keys are resource ids.
 */
public final class CardTagKeys {
    public static final int ACTION_TAG = R.id.player_card_tag_action_tag;
    public static final int CLICK_EVENT_TYPE = R.id.player_card_tag_click_event_type;
    public static final int CLICK_TYPE = R.id.player_card_tag_click_type;
    public static final int CLICK_TYPE_KEY = R.id.player_card_tag_click_type_key;
    public static final int EVENT_TYPE_KEY = R.id.player_card_tag_event_type_key;
    public static final int EVENT_TYPE_KEY2 = R.id.player_card_tag_event_type_key2;
    public static final int EVENT_TYPE_TAG = R.id.player_card_tag_event_type_tag;
    public static final int EXTRA_ACTION_TAG = R.id.player_card_tag_extra_action_tag;
    public static final int FEED_CLICK_TYPE_TAG = R.id.player_card_tag_feed_click_type_tag;
    public static final int KEY_CLICK_TYPE = R.id.player_card_tag_key_click_type;
    public static final int KEY_EXTRA_CLICK_TYPE = R.id.player_card_tag_key_extra_click_type;
    public static final int SECONDARY_CLICK_TYPE = R.id.player_card_tag_secondary_click_type;
    public static final int TAG_CLICK_TYPE = R.id.player_card_tag_tag_click_type;
    public static final int TAG_EVENT_TYPE = R.id.player_card_tag_tag_event_type;
    public static final int TAG_SECOND_CLICK_TYPE = R.id.player_card_tag_tag_second_click_type;
    public static final int TAG_VIEW_TYPE = R.id.player_card_tag_tag_view_type;
    public static final int clickTagKey = R.id.player_card_tag_click_tag_key;

    private CardTagKeys() {
    }
}
