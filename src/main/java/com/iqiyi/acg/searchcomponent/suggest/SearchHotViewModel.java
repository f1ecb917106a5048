/*
 * Renders a list of hot search words as clickable chips inside the holder's flow layout, keeping
 * at most the first ten. Chip spacing is read from resources once and cached in static fields that
 * every instance shares. On each bind the old chips are cleared, then one chip is inflated per
 * word, with an icon only when the word has an image URL. Clicks and impressions go to the adapter
 * callback with 1-based positions. An empty or null list hides the whole item instead.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;

import java.util.Collection;
import java.util.List;

public class SearchHotViewModel extends AbsSearchViewModel {

    private List<SearchHotData.InnerDataBean> mHots;

    private static int hotHorizontalSpacing;
    private static int hotVerticalSpacing;

    public SearchHotViewModel(List<SearchHotData.InnerDataBean> hots) {
        // The argument is passed through unchanged to AbsSearchViewModel.
        super(1);
        mHots = hots;
        // show at most 10 hot words
        if (!CollectionUtils.isEmpty((Collection) mHots) && mHots.size() > 10) {
            // subList returns a view of the first ten entries backed by the given list; with 15
            // hot words, indices 0 to 9 are kept.
            mHots = mHots.subList(0, 10);
        }
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, final SearchAdapterCallback listener) {
        if (holder == null) {
            return;
        }

        // Zero marks the static cache as not loaded yet, so both dimensions are resolved on the
        // first bind by any instance and reused afterwards.
        if (hotHorizontalSpacing == 0) {
            Resources res = holder.itemView.getResources();
            hotHorizontalSpacing = res.getDimensionPixelSize(R.dimen.ey);
            hotVerticalSpacing = res.getDimensionPixelSize(R.dimen.ez);
        }
        // The cast assumes the adapter pairs this model with a SearchHotViewHolder; any other
        // holder type throws ClassCastException.
        final SearchHotViewHolder viewHolder = (SearchHotViewHolder) holder;

        if (!CollectionUtils.isEmpty((Collection) mHots)) {
            viewHolder.flowLayout.setHorizontalSpacing(hotHorizontalSpacing);
            viewHolder.flowLayout.setVerticalSpacing(hotVerticalSpacing);

            viewHolder.itemView.setVisibility(View.VISIBLE);
            // Holders are recycled, so chips from an earlier bind are removed before new ones are
            // added.
            viewHolder.flowLayout.removeAllViews();
            if (CollectionUtils.isEmpty((Collection) mHots)) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(viewHolder.itemView.getContext());
            for (int i = 0; i < mHots.size(); i++) {
                final SearchHotData.InnerDataBean hot = mHots.get(i);
                // The loop stops at the first null or untitled entry rather than skipping it: if
                // entry 3 has no title, only entries 0 to 2 are shown.
                if (hot == null || TextUtils.isEmpty(hot.title)) {
                    break;
                }
                // A final copy of the loop index is captured for the click listener; positions
                // reported to the callback are 1-based.
                final int itemIndex = i;
                ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.a5f, viewHolder.flowLayout, false);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickHot(hot, itemIndex + 1);
                        }
                    }
                });
                TextView hwTitle = inflate.findViewById(R.id.hot_word_title);
                hwTitle.setText(hot.title);
                SimpleDraweeView hwIcon = inflate.findViewById(R.id.hot_word_icon);

                if (!TextUtils.isEmpty(hot.imgUrl)) {
                    hwIcon.setImageURI(hot.imgUrl);
                    hwIcon.setVisibility(View.VISIBLE);
                } else {
                    // Without an icon, the title's right margin is set to 0 so no space is left
                    // for the hidden image.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) hwTitle.getLayoutParams();
                    if (lp != null) {
                        lp.rightMargin = 0;
                        hwTitle.setLayoutParams(lp);
                    }
                    hwIcon.setVisibility(View.GONE);
                }

                viewHolder.flowLayout.addView(inflate);

                if (listener != null) {
                    // An impression is reported for each chip added, on every bind, so the
                    // callback sees repeats when the item is bound again.
                    listener.onShowHot(hot, i + 1);
                }
            }
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return "SearchHotViewModel{" +
                "mHots=" + mHots +
                '}';
    }
}
