/*
 * Header card that shows two strings from a list given at construction. They go into the text1 and
 * text2 views of the inflated vote_for_music_top_header layout. The list is only read during
 * binding, after the base header binding has run.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VoteForMusicTopHeaderCardModel extends AbstractCardHeader<VoteForMusicTopHeaderCardModel.ViewHolder> {

  /**
   * Holds the list passed to the constructor. Only its first two entries are ever read.
   */
  List<String> mList;
    public VoteForMusicTopHeaderCardModel(List<String> list, CardModelHolder mCardMessage) {
        super(null, null, mCardMessage);
        mList = list;
    }

    @Override
    public int getModelType() {
        return 154;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        return inflateView(parent, resourceFinder, "vote_for_music_top_header");
    }

    @Override
    public void bindViewData(Context context, VoteForMusicTopHeaderCardModel.ViewHolder holder, ResourcesToolForPlugin resourceFinder,
            IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceFinder, dependenceHandler);
        // Needs at least two entries. For ["A", "B", "C"], the left view shows A, the right view
        // shows B, and C is ignored. A null list, or one with fewer than two entries, leaves both
        // texts as they were.
        if (mList != null && mList.size() >= 2) {
            holder.textLeft.setText(mList.get(0));
            holder.textRight.setText(mList.get(1));
        }
    }

    @Override
    public VoteForMusicTopHeaderCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
        return new ViewHolder(rootView, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        TextView textLeft;
        TextView textRight;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
            super(rootView, resourceFinder);
            // text1 is used as the left text view and text2 as the right one.
            textLeft = (TextView) mRootView.findViewById(resourceFinder.getResourceIdForID("text1"));
            textRight = (TextView) mRootView.findViewById(resourceFinder.getResourceIdForID("text2"));
        }
    }
}
