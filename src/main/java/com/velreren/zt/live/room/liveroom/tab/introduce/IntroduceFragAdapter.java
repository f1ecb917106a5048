/*
 * Holds one flat list of IntroduceData whose type field is also the RecyclerView view type. The
 * fragment hands in base items through update. appendViewMoreGroups expands view-more groups into
 * spacer, title, content and more-button rows placed after those items. The last group list is
 * kept, so each update clears the list, refills the base items and re-expands the groups, which
 * keeps group rows last. onCreateViewHolder picks a holder or custom view by type, and
 * onBindViewHolder dispatches on the holder's class, with type 8 handled first.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class IntroduceFragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter positions index straight into this list, so getItem and getItemViewType throw for
     * positions outside it.
     */
    private final ArrayList<IntroduceData> mDataList = new ArrayList<>();
    /**
     * Groups from the last appendViewMoreGroups call; null until groups arrive, and reused by
     * update.
     */
    private List<ViewMoreGroup> mMoreGroups;
    private IntroduceFragment.SubscribeClickListener mSubscribeClickListener;

    /**
     * Adds items at the end and notifies only the new range, which starts at the old size; null or
     * empty input changes nothing.
     */
    public void append(ArrayList<IntroduceData> arrayList) {
        int size = this.mDataList.size();
        if (arrayList != null && arrayList.size() > 0) {
            this.mDataList.addAll(arrayList);
            notifyItemRangeInserted(size, arrayList.size());
        }
    }

    /**
     * Each group with details adds a type 8 spacer and a type 10 title. Display mode 1 then adds
     * one type 12 row holding the whole group. Mode 3 adds one type 13 row per detail, and any
     * other mode adds one type 6 row per detail, followed by a type 11 row when hasmore is set.
     * Mode 1 never gets a type 11 row. Example: mode 2 with three details and hasmore gives 8, 10,
     * 6, 6, 6, 11.
     */
    public void appendViewMoreGroups(List<ViewMoreGroup> list) {
        this.mMoreGroups = list;
        for (int i = 0; i < list.size(); i++) {
            ViewMoreGroup viewMoreGroup = list.get(i);
            // Groups with a null or empty detail list add no rows at all, not even a title.
            if (viewMoreGroup.groupdetaillist != null && viewMoreGroup.groupdetaillist.size() > 0) {
                ArrayList<IntroduceData> arrayList = this.mDataList;
                IntroduceData introduceData = new IntroduceData();
                introduceData.setType(8);
                arrayList.add(introduceData);
                ArrayList<IntroduceData> arrayList2 = this.mDataList;
                IntroduceData introduceData2 = new IntroduceData();
                introduceData2.setType(10);
                introduceData2.setTitle(viewMoreGroup.groupname);
                arrayList2.add(introduceData2);
                int displayMode = viewMoreGroup.displaymode;
                if (displayMode == 1) {
                    ArrayList<IntroduceData> arrayList3 = this.mDataList;
                    IntroduceData introduceData3 = new IntroduceData();
                    introduceData3.setType(12);
                    introduceData3.setData(viewMoreGroup);
                    arrayList3.add(introduceData3);
                } else {
                    if (displayMode == 3) {
                        for (ViewMoreGroup.VideoDetail videoDetail : viewMoreGroup.groupdetaillist) {
                            // Each detail is stamped with its group's name and type. The stored
                            // data is the group's own detail object, so repeated expansion writes
                            // the same values again.
                            videoDetail.groupName = viewMoreGroup.groupname;
                            videoDetail.groupType = viewMoreGroup.grouptype;
                            ArrayList<IntroduceData> arrayList4 = this.mDataList;
                            IntroduceData introduceData4 = new IntroduceData();
                            introduceData4.setType(13);
                            introduceData4.setData(videoDetail);
                            arrayList4.add(introduceData4);
                        }
                    } else {
                        for (ViewMoreGroup.VideoDetail videoDetail2 : viewMoreGroup.groupdetaillist) {
                            videoDetail2.groupName = viewMoreGroup.groupname;
                            videoDetail2.groupType = viewMoreGroup.grouptype;
                            ArrayList<IntroduceData> arrayList5 = this.mDataList;
                            IntroduceData introduceData5 = new IntroduceData();
                            introduceData5.setType(6);
                            introduceData5.setData(videoDetail2);
                            arrayList5.add(introduceData5);
                        }
                    }
                    if (viewMoreGroup.hasmore) {
                        ArrayList<IntroduceData> arrayList6 = this.mDataList;
                        IntroduceData introduceData6 = new IntroduceData();
                        introduceData6.setType(11);
                        introduceData6.setData(viewMoreGroup);
                        arrayList6.add(introduceData6);
                    }
                }
            }
        }
        // Rows are appended here without a range notification, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * A linear scan returns the first item whose live info has the given track id.
     * TextUtils.equals makes a null id match a null track id. The result is -1 when nothing
     * matches or the list is empty.
     */
    public int findTargetIndex(String trackId) {
        if (this.mDataList != null && this.mDataList.size() > 0) {
            int size = this.mDataList.size();
            for (int i = 0; i < size; i++) {
                if (this.mDataList.get(i).getLiveInfo() != null && TextUtils.equals(this.mDataList.get(i).getLiveInfo().getLiveTrackId(), trackId)) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public IntroduceData getItem(int i) {
        return this.mDataList.get(i);
    }

    @Override
    public int getItemCount() {
        return this.mDataList.size();
    }

    @Override
    public int getItemViewType(int i) {
        return this.mDataList.get(i).getType();
    }

    public static class IntroduceViewHolder extends RecyclerView.ViewHolder {
        public IntroduceViewHolder(@NonNull View view) {
            super(view);
        }
    }

    public void setOnSubscribeClickListener(IntroduceFragment.SubscribeClickListener subscribeClickListener) {
        this.mSubscribeClickListener = subscribeClickListener;
    }

    /**
     * Replaces the base items, then re-expands the stored groups after them so group rows stay at
     * the end. appendViewMoreGroups already notifies; the final notify covers the case with no
     * groups.
     */
    public void update(ArrayList<IntroduceData> arrayList) {
        this.mDataList.clear();
        if (arrayList != null && arrayList.size() > 0) {
            this.mDataList.addAll(arrayList);
        }
        if (this.mMoreGroups != null) {
            appendViewMoreGroups(this.mMoreGroups);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Checked first because the type 8 view is a plain View. It is sized here to full width
        // and 10dp high.
        if (8 == getItemViewType(i)) {
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(10.0f)));
        } else if (viewHolder.itemView instanceof IntroduceItemView) {
            ((IntroduceItemView) viewHolder.itemView).update(this.mDataList.get(i));
        } else if (viewHolder instanceof VH.RecommendItemViewHolder) {
            ((VH.RecommendItemViewHolder) viewHolder).bind(this.mDataList.get(i));
        } else if (viewHolder instanceof VH.GroupTitleViewHolder) {
            ((VH.GroupTitleViewHolder) viewHolder).bind(this.mDataList.get(i).getTitle());
        } else if (viewHolder instanceof VH.RecommendRowViewHolder) {
            ((VH.RecommendRowViewHolder) viewHolder).bind(this.mDataList.get(i));
        } else if (viewHolder instanceof VH.MoreButtonViewHolder) {
            ((VH.MoreButtonViewHolder) viewHolder).bind(this.mDataList.get(i));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (i == 6) {
            return new VH.RecommendItemViewHolder(from.inflate(R.layout.zt_view_recommend, viewGroup, false), false);
        } else if (i == 10) {
            return new VH.GroupTitleViewHolder(from.inflate(R.layout.zt_view_group_title, viewGroup, false));
        } else {
            if (i == 11) {
                return new VH.MoreButtonViewHolder(from.inflate(R.layout.zt_view_more_btn, viewGroup, false));
            } else if (i == 12) {
                return new VH.RecommendRowViewHolder(from.inflate(R.layout.zt_view_recommend_row, viewGroup, false));
            } else {
                if (i == 13) {
                    return new VH.RecommendItemViewHolder(from.inflate(R.layout.zt_view_recommend_col, viewGroup, false), true);
                }
                if (i == 1 || i == 7) {
                    ViewIntroduce viewIntroduce = new ViewIntroduce(viewGroup.getContext());
                    viewIntroduce.setListener(this.mSubscribeClickListener);
                    view = viewIntroduce;
                } else if (i == 2) {
                    view = new ViewAnchorDetail(viewGroup.getContext());
                } else if (i == 3) {
                    view = new ViewNoticeTitle(viewGroup.getContext());
                } else if (i == 4) {
                    ViewNoticeItem viewNoticeItem = new ViewNoticeItem(viewGroup.getContext());
                    viewNoticeItem.setListener(this.mSubscribeClickListener);
                    view = viewNoticeItem;
                } else if (i == 5) {
                    view = new ViewMoreAction(viewGroup.getContext());
                } else if (i == 8) {
                    view = new View(viewGroup.getContext());
                    // The type 8 spacer is made fully transparent; its size is set when it is
                    // bound.
                    ViewUtils2.setAlpha(view, 0.0f);
                } else {
                    view = new View(viewGroup.getContext());
                }
                return new IntroduceViewHolder(view);
            }
        }
    }
}
