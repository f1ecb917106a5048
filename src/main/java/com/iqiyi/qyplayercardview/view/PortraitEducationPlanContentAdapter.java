/*
 * Shows the bItems of a card as RecyclerView rows, each with a title, an image and corner marks.
 * Each bind registers click data for the image with the card's view holder and sends
 * EDUCATION_PLAN_CONTENT_CLICK through the model when the row layout is tapped. Before marks are
 * bound, a top-left mark holding a bare integer in hundredths is rewritten in place as a price
 * with a leading ￥. The row count is the size of the card's bItems, and rows index that same list.
 */
package com.iqiyi.qyplayercardview.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.model.AbstractPlayerCardModel;
import com.iqiyi.qyplayercardview.model.PortraitEducationPlanContentModel;

import java.text.DecimalFormat;
import java.util.Map;

import org.teldetix.video.image.PlayerDraweView;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitEducationPlanContentAdapter extends RecyclerView.Adapter<PortraitEducationPlanContentAdapter.ViewHolder> {
    private CardModelHolder mCardModelHolder;
    private AbstractPlayerCardModel.ViewHolder cardViewHolder;
    private ResourcesToolForPlugin resourcesTool;
    /**
     * Holds the given model only when it is a PortraitEducationPlanContentModel; otherwise it
     * stays null.
     */
    private PortraitEducationPlanContentModel model;

    public PortraitEducationPlanContentAdapter(CardModelHolder cardModelHolder, ResourcesToolForPlugin resourcesTool,
                                               AbstractPlayerCardModel model, AbstractPlayerCardModel.ViewHolder cardViewHolder) {
        this.mCardModelHolder = cardModelHolder;
        this.resourcesTool = resourcesTool;
        this.cardViewHolder = cardViewHolder;
        if (model instanceof PortraitEducationPlanContentModel) {
            this.model = (PortraitEducationPlanContentModel) model;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder viewHolder = inflateViewHolder(viewGroup, i);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's own layout_ attributes are not applied.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_education_album_item, null);
        ViewHolder viewHolder = new ViewHolder(root, resourcesTool);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // Nothing is bound when the holder, the card or its items are missing or empty.
        if (mCardModelHolder == null || mCardModelHolder.mCard == null || mCardModelHolder.mCard.bItems == null || mCardModelHolder.mCard.bItems.size() == 0) {
            return;
        }
        final _B item = mCardModelHolder.mCard.bItems.get(position);
        if (item.meta != null && item.meta.size() != 0) {
            holder.mTitle.setText(item.meta.get(0).text);
        }
        EventData eventData = new EventData(model, item);
        cardViewHolder.bindClickData(holder.image, eventData, -1000000);
        holder.image.setImageURI(item.img);
        if (item.marks != null) {
            // The mark is formatted before bindMarks so the shown text is the price. The rewrite
            // changes the item's own mark, so later binds find the ￥ and leave it alone.
            formatPriceMark(item.marks);
            model.bindMarks(item, holder.mTitle.getContext(), (RelativeLayout) holder.image.getParent(), holder.image, resourcesTool, null);
        }
        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.onEvent(LocalEventConstants.Event.EDUCATION_PLAN_CONTENT_CLICK, item);
            }
        });

    }

    private void formatPriceMark(Map<String, _MARK> marks) {
        if (marks == null || marks.isEmpty()) {
            return;
        }
        _MARK topLeftCornMark = marks.get("tl");
        // The ￥ check makes the rewrite happen once per mark.
        if (topLeftCornMark != null && topLeftCornMark.t != null && !topLeftCornMark.t.contains("￥")){
            try {
                int price = Integer.parseInt(topLeftCornMark.t);
                // Whole amounts drop the decimals: "1500" becomes "￥15".
                if (price % 100 == 0) {
                    topLeftCornMark.t = "￥" + price/100;
                } else {

                    // Other amounts keep two decimals: "1999" becomes "￥19.99" and "1050" becomes
                    // "￥10.50".
                    DecimalFormat df = new DecimalFormat("0.00");
                    String trueNum = df.format(price / 100.0);
                    topLeftCornMark.t = "￥" + trueNum;
                }

            } catch (NumberFormatException ex) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
                DebugLog.d("PortraitEducationPlanContentAdapter", "the top left corn is :", topLeftCornMark.t, " , and it isn't a number");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCardModelHolder.mCard.bItems.size();
    }

    /**
     * Caches the row layout, which takes the click, plus the image and title views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mLayout;
        private PlayerDraweView image;
        private TextView mTitle;

        public ViewHolder(View itemView, ResourcesToolForPlugin mResourcesTool) {
            super(itemView);
            mLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
            mTitle = (TextView) itemView.findViewById(R.id.player_square_image_title);
            image = (PlayerDraweView) itemView.findViewById(R.id.player_square_image);
        }
    }


}
