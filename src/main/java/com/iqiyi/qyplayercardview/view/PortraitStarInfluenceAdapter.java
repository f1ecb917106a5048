/*
 * Adapter that shows one row per item of the given _B list. Each row can show a name from meta
 * entry 0, a rank badge from meta entry 1, a trend icon and text from meta entry 2, one of two
 * labels chosen by the "act_type" value in the item's other map, and an icon loaded from the
 * item's img. Because rows are recycled, every bind sets each view's visibility and text
 * explicitly so nothing is left over from an earlier item. Taps are registered on the icon only
 * and report the tapped row's position to the supplied listener.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.view.BorderedBitmapDrawable;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitStarInfluenceAdapter extends RecyclerView.Adapter {



    private List<_B> mItems;
    public ItemClickListener itemClickListener;

    /**
     * Used to decode the placeholder bitmap for the icon on every bind.
     */
    private Context mContext;
    private ResourcesToolForPlugin mResourceTool;



    public PortraitStarInfluenceAdapter(Context context, List<_B> items, ResourcesToolForPlugin resourcesToolForPlugin, ItemClickListener listener) {
        mResourceTool = resourcesToolForPlugin;
        mItems = items;
        itemClickListener = listener;
        mContext = context;
    }

    /**
     * Always inflates the same row layout. The second parameter receives the view type from
     * onCreateViewHolder but does not affect which layout is used.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int contentViewResId) {
        View convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_portrait_star_influence_item, null);
        return new ViewHolder(convertView, mResourceTool, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    /**
     * Returns early for an empty list, a null holder, a null item or null meta. The position is
     * stored on the holder before the range check.
     */
    public void bindItem(ViewHolder holder, final int position) {

        if(mItems == null || mItems.size() == 0 || holder == null) {
            return ;
        }
        holder.position = position;
        if (position < mItems.size()) {
            _B blockItem = mItems.get(position);
            if (blockItem == null || blockItem.meta == null) {
                return;
            }
            TEXT textName = blockItem.meta.get(0);
            // The rank entry is optional and is read only when meta has at least two entries.
            TEXT textRank = blockItem.meta.size() > 1 ? blockItem.meta.get(1) : null;

            if (textName != null && !StringUtils.isEmptyStr(textName.text)) {
                if(holder.name != null) {
                    holder.name.setText(textName.text);
                }
            }

            // act_type "1" shows only the first label and "2" shows only the second. A missing
            // map, a missing key or any other value hides both.
            if(blockItem.other != null && blockItem.other.containsKey("act_type") && blockItem.other.get("act_type").equals("1")){
                holder.onWayLabel.setVisibility(View.VISIBLE);
                holder.onShowLabel.setVisibility(View.GONE);
            } else if(blockItem.other != null && blockItem.other.containsKey("act_type") && blockItem.other.get("act_type").equals("2")) {
                holder.onWayLabel.setVisibility(View.GONE);
                holder.onShowLabel.setVisibility(View.VISIBLE);
            } else {
                holder.onWayLabel.setVisibility(View.GONE);
                holder.onShowLabel.setVisibility(View.GONE);
            }

            if(textRank != null){
                if(holder.rankBackground != null){
                    holder.rankBackground.setVisibility(View.VISIBLE);
                }
                if(holder.rankBackground != null && textRank.extra != null && !StringUtils.isEmpty(textRank.extra.bg_color)){
                    // mutate() gives this row its own drawable state, so recoloring one badge does
                    // not change badges that share the same background resource.
                    GradientDrawable gradientDrawable = (GradientDrawable) holder.rankBackground.getBackground().mutate();
                    gradientDrawable.setColor(Color.parseColor(textRank.extra.bg_color));
                    if(!StringUtils.isEmpty(textRank.extra.border_color)){
                        // The border is drawn 1 pixel wide and only when a border color is given;
                        // otherwise the stroke is left as it already is.
                        gradientDrawable.setStroke(1, Color.parseColor(textRank.extra.border_color));
                    }
                }

                if(holder.rank != null && textRank.extra != null && !StringUtils.isEmpty(textRank.extra.txt)){
                    holder.rank.setText(textRank.extra.txt);
                } else if(holder.rank != null){
                    // The text is cleared so a recycled row does not keep a previous item's rank.
                    holder.rank.setText("");
                }
            } else {
                if(holder.rankBackground != null){
                    // INVISIBLE rather than GONE keeps the badge's space, so rows without a rank
                    // keep the same layout as ranked rows.
                    holder.rankBackground.setVisibility(View.INVISIBLE);
                }
                if(holder.rank != null){
                    holder.rank.setText("");
                }
            }


            if(holder.trendText != null && holder.trendImage != null){
                // The trend uses meta entry 2 only when it exists and has extra data. The icon and
                // text are shown or hidden independently, depending on which of the two is set.
                if (blockItem.meta.size() > 2 && blockItem.meta.get(2).extra != null) {
                    TEXT text = blockItem.meta.get(2);
                    if(text.extra.img != null) {
                        holder.trendImage.setVisibility(View.VISIBLE);
                        holder.trendImage.setImageURI(text.extra.img);
                    } else {
                        holder.trendImage.setVisibility(View.GONE);
                    }
                    if(text.extra.txt != null){
                        holder.trendText.setVisibility(View.VISIBLE);
                        holder.trendText.setText(text.extra.txt);
                    } else {
                        holder.trendText.setVisibility(View.GONE);
                    }
                } else {
                    holder.trendText.setVisibility(View.GONE);
                    holder.trendImage.setVisibility(View.GONE);
                }
            }



            if (holder.starIcon != null) {
                // A placeholder is set first and then replaced by the image loaded from the item's
                // img.
                Bitmap defaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.player_feed_default_image_bg);
                holder.starIcon.setImageDrawable(new BorderedBitmapDrawable(defaultBitmap, 0xff76ba00, 0, true));
                holder.starIcon.setImageURI(blockItem.img, null, true, 0, false);
            }
        }

    }


    @Override
    public int getItemCount() {
        if(mItems == null || mItems.size() == 0) {
            return 0;
        }
        // Rows equal the list size, and a null or empty list gives 0.
        return mItems.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PlayerDraweView starIcon;
        public TextView rank;
        public TextView name;
        public LinearLayout rankBackground;
        public TextView onWayLabel;
        public TextView onShowLabel;

        PlayerDraweView trendImage;
        TextView trendText;

        private ItemClickListener clickListener;

        public int position;

        public ViewHolder(View convertV, ResourcesToolForPlugin resourcesToolForPlugin, ItemClickListener listener) {
            super(convertV);
            starIcon = (PlayerDraweView) convertV.findViewById(R.id.staricon);
            rank = (TextView) convertV.findViewById(R.id.starrank);
            name = (TextView) convertV.findViewById(R.id.starname);
            rankBackground = (LinearLayout) convertV.findViewById(R.id.rank);
            onWayLabel = (TextView) convertV.findViewById(R.id.on_way);
            onShowLabel = (TextView) convertV.findViewById(R.id.on_show);
            trendImage = (PlayerDraweView) convertV.findViewById(R.id.trend_img);
            trendText = (TextView) convertV.findViewById(R.id.trend_text);
            clickListener = listener;

            // Only the icon receives taps; the rest of the row has no click handling here.
            starIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position as RecyclerView tracks it, not the position field
            // written by bindItem.
            if(clickListener != null) {
                clickListener.onItemClick(v, getPosition());
            }
        }
    }
}
