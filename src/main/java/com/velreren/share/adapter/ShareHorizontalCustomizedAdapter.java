/*
 * Shows a list of CustomizedSharedItem entries, each with a bitmap icon and a name, in day or
 * night style. onBindViewHolder first sets the holder's background and text color for the mode,
 * then calls bindItem or bindDarkItem, which may override the color with the item's own. Clicks
 * report only the row's layout position, so the listener must look the item up in its own copy of
 * the list.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.share.R;

import java.util.List;

import org.velreren.android.corejar.deliver.share.CustomizedSharedItem;

public class ShareHorizontalCustomizedAdapter extends RecyclerView.Adapter<ShareHorizontalCustomizedAdapter.CustomizedViewHolder> {

    /**
     * Must be non-null; read directly for the count and for binding.
     */
    private List<CustomizedSharedItem> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private boolean isNight = false;

    public ShareHorizontalCustomizedAdapter(Context context, List<CustomizedSharedItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Read only at bind time, so a change shows only after the rows are rebound.
     */
    public void setNight(boolean night) {
        isNight = night;
    }

    public void setOnItemOnClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(CustomizedViewHolder holder, int position) {
        if (isNight) {
            holder.iconLayout.setBackgroundResource(R.drawable.share_item_bg_land);
            holder.text.setTextColor(mContext.getResources().getColor(R.color.share_text_dark));
            holder.bindDarkItem(mData.get(position));
        } else {
            // The day branch restores the background and text color the holder was inflated with.
            holder.iconLayout.setBackground(holder.dayBackground);
            holder.text.setTextColor(holder.dayTextColors);
            holder.bindItem(mData.get(position));
        }
    }

    @Override
    public CustomizedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.share_horizontal_customized_item, parent, false);
        return new CustomizedViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class CustomizedViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        View iconLayout;
        TextView text;
        android.graphics.drawable.Drawable dayBackground;
        android.content.res.ColorStateList dayTextColors;

        CustomizedViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.share_item_img);
            text = itemView.findViewById(R.id.share_item_text);
            iconLayout = itemView.findViewById(R.id.share_item_img_layout);
            // Captured once from the inflated layout so day binding can undo night styling on a
            // recycled holder; a layout with no background gives null, which day binding sets
            // back.
            dayBackground = iconLayout.getBackground();
            dayTextColors = text.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        // The layout position reflects the current layout, which can differ from
                        // the adapter position while changes are pending.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }

        void bindItem(CustomizedSharedItem item) {
            icon.setImageBitmap(item.getBitmap());
            text.setText(item.getName());
            // A color of 0 means the item sets none, so the restored day color stays; a color
            // whose int value is 0 therefore can't be chosen.
            if (item.getTextColor() != 0) {
                text.setTextColor(item.getTextColor());
            }
        }

        void bindDarkItem(CustomizedSharedItem item) {
            // Falls back to the day bitmap. If both are null the icon is cleared.
            if (item.getDarkBitmap() != null) {
                icon.setImageBitmap(item.getDarkBitmap());
            } else {
                icon.setImageBitmap(item.getBitmap());
            }
            text.setText(item.getName());
            // Order of preference: the item's dark color, then its day color, then the dark text
            // color onBindViewHolder has already set.
            if (item.getDarkTextColor() != 0) {
                text.setTextColor(item.getDarkTextColor());
            } else if (item.getTextColor() != 0) {
                text.setTextColor(item.getTextColor());
            }

        }

    }
}
