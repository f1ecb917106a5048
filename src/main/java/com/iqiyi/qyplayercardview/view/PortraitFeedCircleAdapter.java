/*
 * Binds a list of items into RecyclerView rows that each show an icon, a single-line name, a
 * corner flag and a join button whose look depends on the item's "joinCircle" value. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, and these hand off to inflateViewHolder and
 * bindCircleHolder. The adapter reads the same list reference it was given in the constructor.
 * Clicks go to the CircleEventListener with code 31 or 30 from the button and 29 from the whole
 * row.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.CircleEventListener;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedCircleAdapter extends RecyclerView.Adapter<PortraitFeedCircleAdapter.ViewHolder> {

    /**
     * List shown by the adapter; when null, getItemCount returns 0 and bindCircleHolder binds
     * nothing.
     */
    private List<_B> mItems;
    private ResourcesToolForPlugin mResourcesTool;
    /**
     * Receives the click codes; when null, clicks on the button and the row do nothing.
     */
    private CircleEventListener eventListener;

    public PortraitFeedCircleAdapter(List<_B> items, ResourcesToolForPlugin resourcesTool, CircleEventListener eventListener)
    {
        mResourcesTool = resourcesTool;
        mItems = items;
        this.eventListener = eventListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindCircleHolder(holder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        // The layout is looked up by name through the plugin resource tool, while the views inside
        // it are found through R ids in ViewHolder.
        int id = mResourcesTool.getResourceIdForLayout("player_portrait_feed_detial_circle_item_model");
        // Inflating with a null root means the row is created without layout params taken from the
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(id, null);
        return new ViewHolder(view, mResourcesTool);
    }

    public void bindCircleHolder(ViewHolder holder, int position) {
        if (mItems != null) {
            final _B item = mItems.get(position);
            if (item != null) {
                loadImage(holder.circleIcon, item);
                // A null or empty txt becomes "" so a reused holder's old name is replaced rather
                // than kept.
                String name = TextUtils.isEmpty(item.txt) ? "" : item.txt;
                holder.circleName.setSingleLine();
                holder.circleName.setEllipsize(TextUtils.TruncateAt.END);
                holder.circleName.setText(name);
                bindFlag(item, holder);

                // Stays false when other is absent; otherwise the "joinCircle" entry is converted
                // with false passed as the fallback.
                boolean isJoined = false;
                if(item.other != null)
                    isJoined = StringUtils.toBoolean(item.other.get("joinCircle"), false);
                // Both branches set the text, background, left drawable and text colour, so a
                // holder reused from the other state is fully overwritten.
                if(isJoined)
                {
                    holder.joinButton.setText(holder.mRootView.getResources().getString(R.string.go_circle));
                    holder.joinButton.setBackgroundResource(R.drawable.portrait_into_circle);
                    holder.joinButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.joinButton.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_common_green));
                }
                else
                {
                    holder.joinButton.setText(holder.mRootView.getResources().getString(R.string.join_circle));
                    holder.joinButton.setBackgroundResource(R.drawable.portrait_join_circle);
                    holder.joinButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.portrait_join_circle_icon, 0, 0, 0);
                    holder.joinButton.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.iqiyiwhite));
                }

                // Copied into a final local so the anonymous listener keeps the state seen at this
                // bind; the next bind installs a new listener with the new value.
                final boolean joinFlag = isJoined;
                holder.joinButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(eventListener != null) {
                            // 31: go to the joined circle, 30: join the circle
                            if (joinFlag)
                                eventListener.onClick(v, item, 31);
                            else
                                eventListener.onClick(v, item, 30);
                        }
                    }
                });

                // The row click always sends code 29, whatever the join state.
                holder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(eventListener != null) {
                            eventListener.onClick(v, item, 29);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the "tl" mark's t as an integer: 0, 2 and 3 pick a flag drawable, and any other value
     * clears the image with resource 0. For example t "2" gives feed_topic_flag, while a missing
     * mark, an empty t or a non-numeric t such as "abc" becomes -1 and clears it. When marks is
     * null the flag is left as it was.
     */
    private void bindFlag(_B item, ViewHolder holder) {
        if (item.marks != null) {
            _MARK tl = item.marks.get("tl");
            int tlT = -1;
            try {
                tlT = (tl == null || TextUtils.isEmpty(tl.t)) ? -1 : Integer.parseInt(tl.t);
            } catch (NumberFormatException e) {
                tlT = -1;
            }
            switch (tlT) {
                case 0:
                    holder.flag.setImageResource(R.drawable.feed_star_flag);
                    break;
                case 2:
                    holder.flag.setImageResource(R.drawable.feed_topic_flag);
                    break;
                case 3:
                    holder.flag.setImageResource(R.drawable.feed_activity_flag);
                    break;
                default:
                    holder.flag.setImageResource(0);
                    break;
            }
        }
    }

    /**
     * The icon changes only when img is non-empty; otherwise the view keeps what it showed before.
     */
    private void loadImage(PlayerDraweView iv, _B item) {
        if (iv != null && !TextUtils.isEmpty(item.img)) {
            iv.setImageURI(item.img, null, true, 3, false);
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }


    /**
     * Looks up the row's child views once at creation so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Circle icon
         */
        public PlayerDraweView circleIcon;

        /**
         * Circle name
         */
        public TextView circleName;

        public ImageView flag;

        public TextView joinButton;

        public RelativeLayout mRootView;

        public ViewHolder(View v, ResourcesToolForPlugin resourcesTool) {
            super(v);
            // The layout must hold a RelativeLayout under this id, or the cast throws
            // ClassCastException.
            mRootView = (RelativeLayout)v.findViewById(R.id.circleitemroot);
            circleIcon = (PlayerDraweView)v.findViewById(R.id.feed_circleicon);
            circleName = (TextView)v.findViewById(R.id.circlename);
            flag = (ImageView)v.findViewById(R.id.flag);
            joinButton = (TextView)v.findViewById(R.id.join_circle);
        }
    }

}
