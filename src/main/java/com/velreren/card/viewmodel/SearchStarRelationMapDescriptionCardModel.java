/*
 * Shows a star's relation-map description collapsed to two lines, with an expand arrow. Binding
 * sets the text, then posts a measurement that runs after layout. That measurement estimates how
 * many lines the full text needs, stores the count in the lines field, and shows the arrow only
 * when more than two lines are needed. Clicking the arrow applies that count as the max lines and
 * hides the arrow.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchStarRelationMapDescriptionCardModel extends BaseCardItem<SearchStarRelationMapDescriptionCardModel.ViewHolder> {

    /**
     * Starts at 2 (collapsed). The posted measurement overwrites it with the full line count,
     * which the arrow click then applies.
     */
    private int lines = 2;

    public SearchStarRelationMapDescriptionCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 92;
    }

    @Override
    public void bindViewData(Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool,
                             IDependenceHandler mDependence) {
        super.bindViewData(context, viewHolder, resourcesTool, mDependence);
        if (getCardModeHolder() != null && getCardModeHolder().mCard != null && getCardModeHolder().mCard.kvpairs != null) {
            // Collapses the text on every bind, since a rebound view may still hold an expanded
            // line count from earlier.
            viewHolder.text.setMaxLines(2);
            viewHolder.text.setText(getCardModeHolder().mCard.kvpairs.description);
        }
        // Posted so the TextView has been measured first; before layout, getMeasuredWidth can be
        // 0.
        viewHolder.text.post(new Runnable() {
            @Override
            public void run() {
                if (getCardModeHolder() == null || getCardModeHolder().mCard == null
                        || getCardModeHolder().mCard.kvpairs == null
                        || getCardModeHolder().mCard.kvpairs.description == null) {
                    return;
                }
                TextPaint paint = viewHolder.text.getPaint();
                float factLen = paint.measureText(getCardModeHolder().mCard.kvpairs.description);
                // Divides the text's single-line pixel width by the usable width to estimate the
                // wrapped line count, ignoring word breaks. For example, 900px of text in a 400px
                // area gives 2.25.
                float avalibleLen = factLen / (viewHolder.text.getMeasuredWidth() - viewHolder.text.getPaddingLeft()
                        - viewHolder.text.getPaddingRight());
                int intLen = (int) avalibleLen;
                // Rounds any fraction up: 2.25 becomes 3, while exactly 2.0 stays 2.
                lines = avalibleLen - intLen > 0 ? (intLen + 1) : intLen;
                // The arrow appears only when the text needs more than two lines; a value of
                // exactly 2.0 hides it.
                if (avalibleLen > 2) {
                    viewHolder.arrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.arrow.setVisibility(View.GONE);
                }
            }
        });
        viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the count stored by the posted measurement. If the click comes before that
                // measurement runs, lines still holds 2.
                viewHolder.text.setMaxLines(lines);
                viewHolder.arrow.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "search_star_relation_map_description";
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView text;
        ImageView arrow;

        public ViewHolder(View view, ResourcesToolForPlugin resourceTool) {
            super(view, resourceTool);
            text = (TextView) findViewById("text");
            arrow = (ImageView) findViewById("image");
        }
    }

}
