/*
 * Binds a list of ShareItem entries to RecyclerView rows that each show an icon, a label and an
 * optional reward dot. onCreateViewHolder inflates one layout for every row, and onBindViewHolder
 * hands the item at a position to the holder's bind. bind picks a chat-room layout or a plain icon
 * layout by the item's platform string, sizes it in dp, then applies night styling. The grid flag
 * is read only when a holder is created, and the night flag and night background only when a row
 * is bound, so changing them needs a rebind to show.
 */
package com.velreren.share.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.share.R;
import com.velreren.share.ShareManager;
import com.velreren.share.bean.ShareItem;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

/**
 * Share list adapter
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareItemViewHolder> {
    /**
     * Must be non-null, since getItemCount and onBindViewHolder read it directly.
     */
    private List<ShareItem> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Platforms that get a reward dot. When null or empty, bind leaves the dot's visibility as the
     * layout inflated it.
     */
    private ArrayList<String> mSignPlatforms;
    private boolean isGrid = false;
    private boolean isNight = false;
    /**
     * Drawable resource for non-chat rows in night mode; 0 means share_item_bg_land is used
     * instead.
     */
    private int itemNightBg = 0;

    public ShareAdapter(Context context, List<ShareItem> data) {
        this(context, data, null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setGrid(boolean grid) {
        isGrid = grid;
    }

    public void setItemNightBg(int itemNightBg) {
        this.itemNightBg = itemNightBg;
    }

    public void setNight(boolean night) {
        isNight = night;
    }

    public void setOnItemOnClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Shows another item list (the many-picture poster page's GIF posters offer only the chosen
     * platforms). gif tells which list it is; the list itself carries the difference.
     */
    public void updateItems(boolean gif, List<ShareItem> items) {
        // The given list is stored as is and every row is redrawn.
        mData = items;
        notifyDataSetChanged();
    }

    public ShareAdapter(Context context, List<ShareItem> data, ArrayList<String> platforms) {
        mContext = context;
        mData = data;
        mSignPlatforms = platforms;
    }


    @Override
    public void onBindViewHolder(ShareItemViewHolder holder, int position) {
        holder.bind(mData.get(position));
    }

    @Override
    public ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the root layout params from the
        // parent, which setItemWidth later edits.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.share_horizontal_item, parent, false);
        // In grid mode, except on devices ShareUtils flags as special, each new row starts fully
        // transparent; nothing in this adapter sets the alpha back.
        if (isGrid && !ShareUtils.isSpecialDevice()) {
            view.setAlpha(0f);
        }
        return new ShareItemViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(ShareItem shareItem);
    }

    class ShareItemViewHolder extends RecyclerView.ViewHolder {
        ShareItem item;
        ImageView itemImage;
        TextView itemText;
        ImageView rewardDot;
        RelativeLayout itemLayout;
        RelativeLayout chatLayout;
        ImageView chatUserAvatar;
        ImageView chatAddButton;
        /**
         * Taken from the inflated layout before any night color is set, so day mode can restore it
         * on a recycled row.
         */
        ColorStateList dayTextColors;

        ShareItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.share_item_img_layout);
            itemImage = itemView.findViewById(R.id.share_item_img);
            itemText = itemView.findViewById(R.id.share_item_text);
            dayTextColors = itemText.getTextColors();
            rewardDot = itemView.findViewById(R.id.item_reward_dot);
            chatLayout = itemView.findViewById(R.id.share_item_chat);
            chatUserAvatar = itemView.findViewById(R.id.share_item_chat_user);
            chatAddButton = itemView.findViewById(R.id.share_item_chat_add);
            // The item field is read at click time, so a recycled holder reports what it was last
            // bound to; before the first bind it passes null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnItemClickListener) {
                        mOnItemClickListener.onItemClick(item);
                    }
                }
            });

        }

        void bind(ShareItem shareItem) {
            item = shareItem;
            // A name id of 0 leaves the label text unchanged and only writes a log line.
            if (shareItem.getNameId() != 0) {
                itemText.setText(shareItem.getNameId());
            } else {
                DebugProxy.log("ShareAdapter", " name id is 0");
            }
            if (mSignPlatforms != null && mSignPlatforms.size() > 0) {
                rewardDot.setVisibility(mSignPlatforms.contains(shareItem.getPlatform()) ? View.VISIBLE : View.GONE);
            }
            // Exact string match: "chatroom" uses the avatar layout and every other platform uses
            // the icon layout. Each branch sets both layouts' visibility, the background and both
            // widths, so these settings do not carry over on a recycled row.
            if ("chatroom".equals(item.getPlatform())) {
                chatLayout.setVisibility(View.VISIBLE);
                itemImage.setVisibility(View.GONE);
                String localAvatarUri = ShareManager.getUserIcon();
                if (!StringUtils.isEmpty(localAvatarUri)) {
                    // The URI goes in the view's tag and loadImage is given only the view.
                    chatUserAvatar.setTag(localAvatarUri);
                    ImageLoader
                            .loadImage(chatUserAvatar);
                }
                chatAddButton.setImageResource(shareItem.getIconId());
                itemLayout.setBackgroundResource(R.drawable.share_item_chat_bg);
                // Widths are in dp: 70 for the icon area, 72 for the whole row. The cast needs the
                // layout's root to be a RelativeLayout.
                setItemWidth(itemLayout, 70);
                setItemWidth((RelativeLayout) itemView, 72);
            } else {
                chatLayout.setVisibility(View.GONE);
                itemImage.setVisibility(View.VISIBLE);
                itemImage.setImageResource(shareItem.getIconId());
                itemLayout.setBackgroundResource(R.drawable.share_item_bg);
                setItemWidth(itemLayout, 48);
                // shortcut 整体宽度为58，其余为50
                setItemWidth((RelativeLayout) itemView,
                        "shortcut".equals(item.getPlatform()) ? 58 : 50);
            }
            // Night styling runs after the day backgrounds and replaces them. The text color is
            // set back to the layout's own color when night is off.
            if (ShareUtils.isForceDark() || isNight) {
                itemText.setTextColor(mContext.getResources().getColor(R.color.share_text_dark));
                if ("chatroom".equals(item.getPlatform())) {
                    itemLayout.setBackgroundResource(R.drawable.share_item_chat_bg_night);
                } else {
                    if (itemNightBg != 0) {
                        itemLayout.setBackgroundResource(itemNightBg);
                    } else {
                        itemLayout.setBackgroundResource(R.drawable.share_item_bg_land);
                    }
                }
            } else {
                itemText.setTextColor(dayTextColors);
            }
        }

        /**
         * Converts dp to pixels with the app context and writes the width into the view's existing
         * layout params, so the view must already have params, as it does after inflation with a
         * parent.
         */
        private void setItemWidth(RelativeLayout parent, int width) {
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.width = DensityUtils.dip2px(QyContext.getAppContext(), width);
            parent.setLayoutParams(layoutParams);
        }
    }
}
