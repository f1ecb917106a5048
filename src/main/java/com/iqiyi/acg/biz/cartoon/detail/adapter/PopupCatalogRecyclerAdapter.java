/*
 * Shows a comic's episodes in a popup list, highlights the current episode and marks each row with
 * a lock or benefit status icon. setCatalogList loads or merges episode pages, and setReverseOrder
 * flips the display direction. Each view holder maps its display position onto the stored list
 * through reverseOrder, so every insert notification has to be computed in display coordinates.
 * Taps on a row go to the listener, which is held weakly.
 */
package com.iqiyi.acg.biz.cartoon.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PopupCatalogRecyclerAdapter extends RecyclerView.Adapter{

    public static interface EpisodeClickListener{
        void onEpisodeClick(int position, EpisodeItem episode);
    }

    /**
     * Holds the catalog's own list object from the first load, and later loads add to it in place.
     */
    private List<EpisodeItem> episodeList;
    /**
     * When true, display position 0 shows the last element of episodeList.
     */
    private boolean reverseOrder = true;

    private LayoutInflater mInflater;
    /**
     * Held weakly, so the adapter does not keep the listener alive; a tap after the listener is
     * collected does nothing.
     */
    private WeakReference<EpisodeClickListener> listenerRef;

    private String mCurrentEpisodeId;
    private int monthlyMemberBenefitType;
    private boolean generalAuth;
    private final Set<String> unlockedEpisodeIds = new HashSet<>();

    public PopupCatalogRecyclerAdapter(Context context, EpisodeClickListener listener) {
        mInflater = LayoutInflater.from(context);
        listenerRef= new WeakReference<>(listener);
    }

    public CatalogViewHolder createCatalogHolder(ViewGroup parent, int viewType) {
        View onView = mInflater.inflate(R.layout.view_popup_catalog_item, parent, false);
        return new CatalogViewHolder(onView);
    }

    public void bindCatalogItem(CatalogViewHolder holder, int position) {
        holder.bindEpisode(position);
    }

    @Override
    public int getItemCount() {
        return !CollectionUtils.isNullOrEmpty(episodeList) ? episodeList.size() : 0;
    }

    // insertPosition: 1 prepends the new episodes, 2 appends them, anything else replaces the list
    public void setCatalogList(ComicCatalog catalog, int insertPosition) {
        // A null or empty catalog leaves the list, the auth flag and the benefit type unchanged.
        if (catalog != null && !CollectionUtils.isNullOrEmpty(catalog.episodeItemList)) {
            generalAuth = catalog.hasGeneralAuth == 1 && UserInfoModule.isVip();
            // The first load takes the catalog's list and benefit type, and later merges keep that
            // benefit type.
            if (CollectionUtils.isNullOrEmpty(episodeList)) {
                episodeList = catalog.episodeItemList;
                monthlyMemberBenefitType = catalog.monthlyMemberBenefitType;
                notifyDataSetChanged();
            }else {
                int originListSize = episodeList.size();
                if(insertPosition == 1) {
                    episodeList.addAll(0, catalog.episodeItemList);
                    if(reverseOrder) {
                        // In reverse order the prepended elements show at the bottom, so with 10
                        // existing and 5 new items, rows 10 to 14 are inserted.
                        notifyItemRangeInserted(originListSize, catalog.episodeItemList.size());
                    }else {
                        notifyItemRangeInserted(0, catalog.episodeItemList.size());
                        notifyItemRangeChanged(0, catalog.episodeItemList.size());
                    }
                }else if(insertPosition == 2) {
                    episodeList.addAll(catalog.episodeItemList);
                    if(reverseOrder) {
                        // In reverse order the appended elements become the top rows, so the
                        // insert is notified at display position 0.
                        notifyItemRangeInserted(0, catalog.episodeItemList.size());
                        notifyItemRangeChanged(0, catalog.episodeItemList.size());
                    }else {
                        notifyItemRangeInserted(originListSize, catalog.episodeItemList.size());
                    }
                }else {
                    episodeList.clear();
                    episodeList.addAll(catalog.episodeItemList);
                    notifyDataSetChanged();
                }

            }
        }
    }

    public void setReverseOrder(boolean reverse) {
        // Runs only when the direction actually changes. The list is cleared because every display
        // position now maps to a different element, and the next setCatalogList then takes the
        // first-load branch.
        if(reverseOrder ^ reverse) {
            this.reverseOrder = reverse;
            if(!CollectionUtils.isNullOrEmpty(episodeList)) {
                episodeList.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setCurrentEpisodeId(String episodeId) {
        // Null, empty or unchanged ids skip the full rebind.
        if(!TextUtils.isEmpty(episodeId) && !episodeId.equals(mCurrentEpisodeId)) {
            mCurrentEpisodeId = episodeId;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCatalogHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCatalogItem((CatalogViewHolder) holder, position);
    }

    public class CatalogViewHolder extends RecyclerView.ViewHolder {

        View mRootView;
        SimpleDraweeView coverView;
        TextView titleView;
        EpisodeItem episode;
        ImageView statusIcon;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.catalogEpisodeCover);
            titleView = (TextView) itemView.findViewById(R.id.catalogEpisodeTitle);
            statusIcon = (ImageView) itemView.findViewById(R.id.catalogEpisodeStatus);

        }

        public void bindEpisode(final int position) {
            try {
                // Reverses the index when reverseOrder is set: with 10 episodes, display position
                // 0 reads element 9 and position 9 reads element 0.
                episode = !reverseOrder ? episodeList.get(position) : episodeList.get(episodeList.size() - position -1);
            } catch (Exception e) {

            }
            if (episode != null) {
                titleView.setText(episode.episodeOrder + " - " + episode.episodeTitle);

                loadCover(episode.episodeCover);

                if (mCurrentEpisodeId != null && mCurrentEpisodeId.equals(episode.episodeId)) {
                    mRootView.setSelected(true);
                    titleView.setTextColor(Color.parseColor("#FF4B9E"));
                } else {
                    mRootView.setSelected(false);
                    titleView.setTextColor(Color.parseColor("#333333"));
                }

                // Reports the display position, not the index in episodeList, together with the
                // episode bound to this row.
                mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EpisodeClickListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onEpisodeClick(position, episode);
                        }
                    }
                });

                // image level of the status icon; -1 hides it
                int statusLevel = -1;
                // Checks run in order of precedence: an unlocked id shows level 0, then
                // member-only shows 4, then authStatus 1 or 2 hides the icon, and otherwise the
                // catalog's benefit type picks the level (1 gives 1, 2 gives 2, 3 gives 4, any
                // other value gives 3).
                if(unlockedEpisodeIds.contains(episode.episodeId)) {
                    statusLevel = 0;
                }else if(episode.memberOnlyStatus != 0) {
                    statusLevel = 4;
                }else if(episode.authStatus == 1 || episode.authStatus == 2){
                    statusLevel = -1;
                }else {
                    switch (monthlyMemberBenefitType) {
                        case 1:
                            statusLevel = 1;
                            break;
                        case 2:
                            statusLevel = 2;
                            break;
                        case 3:
                            statusLevel = 4;
                            break;
                        default:
                            statusLevel = 3;
                            break;
                    }
                }
                // With generalAuth set, the icon is hidden for every row, whatever level was
                // chosen.
                if(statusLevel < 0 || generalAuth) {
                    statusIcon.setVisibility(View.GONE);
                }else {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageLevel(statusLevel);
                }

            }

        }

        private void loadCover(final String coverUrl) {
            if (!TextUtils.isEmpty(coverUrl)) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setUri(coverUrl)
                        .setTapToRetryEnabled(false)
                        .setOldController(coverView.getController())
                        .build();
                coverView.setController(controller);
            }
        }
    }

}
