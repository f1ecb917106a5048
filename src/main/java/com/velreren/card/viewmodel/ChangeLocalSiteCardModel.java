/*
 * Shows a single-line card that puts the first entry's meta text into one text view and makes the
 * whole card clickable. createView inflates the card_change_local_site layout, onCreateViewHolder
 * looks up its views by resource name, and bindViewData fills them.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ChangeLocalSiteCardModel extends AbstractCardItem<ChangeLocalSiteCardModel.ViewHolder> {

    /**
     * Holds the views looked up by name in the inflated layout; bindViewData uses only the text
     * view.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ViewGroup layout1 = (ViewGroup) findViewById("layout1");
        public TextView textView = (TextView) findViewById("change_text");
        public ImageView imageView = (ImageView) findViewById("change_icon");

        public ViewHolder(View view, ResourcesToolForPlugin rs) {
            super(view, rs);
        }
    }

    public ChangeLocalSiteCardModel(CardStatistics cardStatistics,
                                    List<_B> block_list,
                                    CardModelHolder parentHolder) {
        super(cardStatistics, block_list, parentHolder);
    }

    @Override
    public int getModelType() {
        return 220;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rs) {
        return inflateView(parent, rs, "card_change_local_site");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin rs) {
        return new ChangeLocalSiteCardModel.ViewHolder(convertView, rs);
    }

    /**
     * Reads the first entry of mBList without a size check, so binding needs at least one entry.
     * Its meta goes into the single text view, and click data 0 goes to the root view.
     */
    @Override
    public void bindViewData(Context context, ChangeLocalSiteCardModel.ViewHolder holder, ResourcesToolForPlugin rs, IDependenceHandler adapter) {
        super.bindViewData(context, holder, rs, adapter);
        _B bItem = mBList.get(0);
        setMeta(bItem, rs, new TextView[]{holder.textView});
        holder.bindClickData(holder.mRootView, getClickData(0));
    }
}
