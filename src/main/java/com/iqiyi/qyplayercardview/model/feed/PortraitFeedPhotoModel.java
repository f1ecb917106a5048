/*
 * Binds up to three photo slots of a feed card from the item list, and every bind goes through
 * bindPhotoData after the parent's feed binding. A filled slot gets its item's image, a corner
 * mark chosen by the item's "shape" value, and a click that carries that item. An empty slot is
 * cleared and gets a card-level click built from the first item's card feed data. Badges are added
 * as extra children of each photo's RelativeLayout parent and remembered in a view tag on that
 * parent, so a later bind of a reused view can remove the old badge before adding a new one.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedPhotoModel extends AbstractFeedCardModel {
    /**
     * Items shown in order in the first, second and third slots; anything past index 2 is not
     * drawn.
     */
    private List<_B> feedItems;
    /**
     * Compared with the item count to decide whether the third slot shows a "more" badge.
     */
    private int totalCount;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindPhotoData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder,
                             ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindPhotoData(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 269;
    }

    @Override
    public View createView(ViewGroup viewgroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.player_portrait_feed_photo_model,
                                                                        viewgroup, false);

        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindPhotoData(Context context, ViewHolder viewHolder,
                              ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // feedItems must be non-null here. Example: with 2 items, slots one and two show photos,
        // and slot three is cleared and opens the card.
        int count = feedItems.size();
        if (count > 0) {
            bindImageAndMark(viewHolder.firstPhoto, feedItems.get(0));
            bindPhotoClick(viewHolder, viewHolder.firstPhoto, feedItems.get(0));
        }
        if (count > 1) {
            bindImageAndMark(viewHolder.secondPhoto, feedItems.get(1));
            bindPhotoClick(viewHolder, viewHolder.secondPhoto, feedItems.get(1));
        } else {
            // an empty slot opens the whole card instead of a photo
            bindOwnerClick(viewHolder, viewHolder.secondPhoto, count > 0 ? feedItems.get(0) : null);
            // Clearing the drawable stops a reused holder from still showing the previous card's
            // photo in this empty slot.
            viewHolder.secondPhoto.setImageDrawable(null);
            // The stale mark would otherwise stay over the blank slot, since marks live on the
            // parent and are not removed with the image.
            removeCornerMark((RelativeLayout) viewHolder.secondPhoto.getParent());
        }
        if (count > 2) {
            bindImageAndMark(viewHolder.thirdPhoto, feedItems.get(2));
            bindPhotoClick(viewHolder, viewHolder.thirdPhoto, feedItems.get(2));
            // The count badge appears only when a card mode is present and lacks flag 2048; a null
            // mode removes the badge.
            if (mCardMode != null && !mCardMode.hasMode(2048)) {
                addTotalCountBadge(viewHolder.thirdPhoto);
            } else {
                removeTotalCountBadge((RelativeLayout) viewHolder.thirdPhoto.getParent());
            }
        } else {
            bindOwnerClick(viewHolder, viewHolder.thirdPhoto, count > 0 ? feedItems.get(0) : null);
            viewHolder.thirdPhoto.setImageDrawable(null);
            removeCornerMark((RelativeLayout) viewHolder.thirdPhoto.getParent());
            // An empty third slot can hold either kind of badge from an earlier bind, so both are
            // removed.
            removeTotalCountBadge((RelativeLayout) viewHolder.thirdPhoto.getParent());
        }
    }

    /**
     * Removes any earlier badge first, so binding the same view again never stacks two count
     * labels.
     */
    private void addTotalCountBadge(PlayerDraweView view) {
        RelativeLayout layout = (RelativeLayout) view.getParent();
        removeTotalCountBadge(layout);
        // Example: totalCount 9 with 3 items adds a badge whose text is formatted with 9;
        // totalCount 3 adds nothing, and the old badge is already gone.
        if (totalCount > feedItems.size()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                       UIUtils.dip2px(layout.getContext(), 18));
            // Top and right are aligned to the photo's id, which places the label in the photo's
            // top-right corner inside the shared RelativeLayout.
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, view.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, view.getId());
            TextView textView = new TextView(layout.getContext());
            textView.setBackgroundResource(R.color.basesharevideo_coner_bg);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setPadding(UIUtils.dip2px(layout.getContext(), 5), 0, UIUtils.dip2px(layout.getContext(), 5), 0);
            textView.setText(String.format(layout.getContext().getResources().
                        getString(R.string.player_feed_photo_total_count), totalCount));
            // The tag is the only link to the created label; removeTotalCountBadge finds it again
            // through this key.
            layout.setTag(R.id.feed_photo_totalcount, textView);
            layout.addView(textView, layoutParams);
        }
    }

    private void removeTotalCountBadge(RelativeLayout layout) {
        Object badgeObject = layout.getTag(R.id.feed_photo_totalcount);
        // The instanceof check also covers a parent that never had a badge, whose tag is null.
        if (badgeObject instanceof TextView) {
            layout.removeView((TextView)badgeObject);
        }
    }

    private void bindImageAndMark(PlayerDraweView imageView, _B blockItem) {
        loadImage(imageView, blockItem);
        addCornerMark(imageView, blockItem);
    }

    private void loadImage(PlayerDraweView imageView, _B blockItem) {
        // With no image string the view keeps whatever it already showed.
        if (imageView != null && blockItem != null && !TextUtils.isEmpty(blockItem.img)) {
            imageView.setImageURI(blockItem.img,
                                  imageView.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg),
                                  imageView.getContext().getResources().getDrawable(R.drawable.player_feed_default_image_bg));
        }
    }

    private void addCornerMark(PlayerDraweView imageView, _B blockItem) {
        if (imageView != null) {
            RelativeLayout layout = (RelativeLayout) imageView.getParent();
            removeCornerMark(layout);
            int shape = 0; //0-none;5,6-longImage;7,8-gif
            if (blockItem != null && blockItem.other != null) {
                // A missing or non-numeric "shape" falls back to 0, which adds no mark.
                shape = StringUtils.toInt(blockItem.other.get("shape"), 0);
            }

            // Both mark kinds share one tag key and one bottom-right position, so at most one mark
            // is tracked per parent.
            if (shape == 5 || shape == 6) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                           ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                ImageView badge = new ImageView(layout.getContext());
                badge.setBackgroundResource(R.drawable.longpicture_mark);
                layout.setTag(R.id.feed_single_photo_right_bottom_mark, badge);
                layout.addView(badge, layoutParams);
            }

            if (shape == 7 || shape == 8) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                           ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                ImageView badge = new ImageView(layout.getContext());
                badge.setBackgroundResource(R.drawable.gif_mark);
                layout.setTag(R.id.feed_single_photo_right_bottom_mark, badge);
                layout.addView(badge, layoutParams);
            }
        }
    }

    /**
     * Works for both long-image and gif marks because they are stored under the same tag key.
     */
    private void removeCornerMark(RelativeLayout layout) {
        Object markObject = layout.getTag(R.id.feed_single_photo_right_bottom_mark);
        if (markObject instanceof ImageView) {
            layout.removeView((ImageView)markObject);
        }
    }

    /**
     * The click carries the item itself, with click type 23 set as a tag on the view and -99999
     * passed to bindClickData.
     */
    private void bindPhotoClick(ViewHolder viewHolder, PlayerDraweView imageView, _B blockItem) {
        if (viewHolder != null && imageView != null) {
            EventData firstPhotoEventData = new EventData(this, blockItem);
            imageView.setTag(CardTagKeys.CLICK_TYPE_KEY, 23);
            viewHolder.bindClickData(imageView, firstPhotoEventData, -99999);
        }
    }

    /**
     * The click carries the item's card feed data, not the item, under click type 2. With no item
     * or no card (for example an empty list) the event data is built with null.
     */
    private void bindOwnerClick(ViewHolder viewHolder, PlayerDraweView imageView, _B blockItem) {
        if (viewHolder != null && imageView != null) {
            _B card = null;
            if (blockItem != null && blockItem.card != null) {
                card = blockItem.card.feedData;
            }
            EventData cardEventData = new EventData(this, card);
            imageView.setTag(CardTagKeys.CLICK_TYPE_KEY, 2);
            viewHolder.bindClickData(imageView, cardEventData, -1000001);
        }
    }

    /**
     * Each photo view must sit directly inside a RelativeLayout, because the model casts
     * getParent() to RelativeLayout to attach badges.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public PlayerDraweView firstPhoto;
        public PlayerDraweView secondPhoto;
        public PlayerDraweView thirdPhoto;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            firstPhoto = (PlayerDraweView) view.findViewById(R.id.feed_photo_first);
            secondPhoto = (PlayerDraweView) view.findViewById(R.id.feed_photo_second);
            thirdPhoto = (PlayerDraweView) view.findViewById(R.id.feed_photo_third);
        }
    }
}
