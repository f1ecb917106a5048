/*
 * Supplies an expandable list with volumes as groups and their chapters as children, shows a lock
 * icon on chapters the user cannot read, and colours the selected volume and chapter.
 * refreshBookData copies the volume list and stores the access flags. Reversal works in place: it
 * flips the volume order and every volume's own chapter list, so the Volume objects handed in by
 * the caller are changed too. Group and child ids are volume and chapter ids, so they stay
 * attached to the same items when positions flip. The lookup methods return 0 when nothing
 * matches.
 */
package com.iqiyi.lightning.reader;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;
import com.iqiyi.lightning.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DetailCatalogAdapter extends BaseExpandableListAdapter {

    /**
     * Never null; refreshBookData replaces its contents, not the reference.
     */
    private List<Volume> mVolumes = new ArrayList<>();

    /**
     * Records whether mVolumes is currently in reversed order, so setReversed never reverses
     * twice.
     */
    private boolean mIsReversed;

    private boolean hasGeneralAuth;
    /**
     * When this is 1 and UserInfoModule.isFun() holds, unpaid chapters show no lock.
     */
    private int memberRight;

    private int volumeTextColor;
    private int volumeFocusedColor;
    private int chapterTextColor;
    private int chapterHighlightColor;

    /**
     * -1 means nothing is selected until setSelectedIndex is called.
     */
    private long selectedVolumeId = -1;
    private long selectedChapterId = -1;

    public DetailCatalogAdapter(Context context) {
        super();
        Resources resource = context.getResources();
        // Colours are read once here; the volume pair and the chapter pair use the same two
        // resources.
        volumeTextColor = resource.getColor(R.color.light_reader_catalog_text_color_default);
        volumeFocusedColor = resource.getColor(R.color.reader_catalog_selected_color);
        chapterTextColor = resource.getColor(R.color.light_reader_catalog_text_color_default);
        chapterHighlightColor = resource.getColor(R.color.reader_catalog_selected_color);
    }

    public void refreshBookData(List<Volume> volumes, int memberRight, boolean hasGeneralAuth, boolean reversed) {
        // A null list keeps the previous volumes, but the flags below are still updated.
        if (volumes != null) {
            mVolumes.clear();
            mVolumes.addAll(volumes);
        }
        this.memberRight = memberRight;
        this.hasGeneralAuth = hasGeneralAuth;
        mIsReversed = reversed;

        // The new copy arrives in the caller's order, so it is flipped right away when a reversed
        // display is requested.
        if (reversed) {
            generateReversedVolumes();
        }

        notifyDataSetChanged();
    }

    private void generateReversedVolumes() {
        if (mVolumes == null) {
            return;
        }

        Collections.reverse(mVolumes);
        // Reverses each volume's chapter list in place; the lambda's return value is not used.
        CollectionUtils.map(mVolumes, volume -> {
            // Changes the Volume's own chapters list, which the caller shares; reversing a second
            // time restores the original order.
            Collections.reverse(volume.chapters);
            return null;
        });
    }

    /**
     * Does not call notifyDataSetChanged, so lock icons change only on the next redraw or refresh.
     */
    public void setHasGeneralAuth(boolean hasGeneralAuth) {
        this.hasGeneralAuth = hasGeneralAuth;
    }

    public void setReversed(boolean toReverse) {
        // The XOR is true only when the states differ: for example, false with toReverse true
        // reverses the list, while true with true does nothing.
        if (mIsReversed ^ toReverse) {
            mIsReversed = toReverse;
            generateReversedVolumes();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return mVolumes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mVolumes.get(groupPosition).chapters.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mVolumes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mVolumes.get(groupPosition).chapters.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mVolumes.get(groupPosition).volumeId;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mVolumes.get(groupPosition).chapters.get(childPosition).chapterId;
    }

    /**
     * Valid because the ids are volume and chapter ids rather than positions.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * An unknown id also returns 0, which a caller cannot tell apart from the first volume.
     */
    public int getVolumeIndexByVolumeId(long volumeId) {
        for (int i = 0; i < mVolumes.size(); i++) {
            if (mVolumes.get(i).volumeId == volumeId) return i;
        }
        return 0;
    }

    /**
     * Returns the chapter's position inside its volume; an unknown volume falls back to the first
     * volume, and an unknown chapter gives 0.
     */
    public int getChapterIndexById(long volumeId, long chapterId) {
        if (!CollectionUtils.isNullOrEmpty(mVolumes)) {
            Volume targetVolume = mVolumes.get(getVolumeIndexByVolumeId(volumeId));
            for (int i = 0; i < targetVolume.chapters.size(); i++) {
                if (targetVolume.chapters.get(i).chapterId == chapterId) {
                    return i;
                }
            }
        }
        return 0;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_catalog_volum_item, parent, false);
        }

        int resId = isExpanded ? R.drawable.details_no_catalog_roll_n : R.drawable.details_no_catalog_roll_h;
        ((ImageView) convertView.findViewById(R.id.arrow_iv)).setImageResource(resId);
        TextView itemTv = (TextView) convertView.findViewById(R.id.item_tv);
        itemTv.setText(mVolumes.get(groupPosition).volumeName);

        Volume volumeData = (Volume) getGroup(groupPosition);
        // The selected volume is coloured only while collapsed; once expanded, it uses the default
        // colour.
        if (selectedVolumeId != volumeData.volumeId || isExpanded) {
            itemTv.setTextColor(volumeTextColor);
        } else {
            itemTv.setTextColor(volumeFocusedColor);
        }
        convertView.findViewById(R.id.volume_divider).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_catalog_chapter_item, parent, false);
        }
        Chapter chapterData = mVolumes.get(groupPosition).chapters.get(childPosition);

        TextView chapterTitleTv = (TextView) convertView.findViewById(R.id.chapter_title);
        ImageView chapterIconIv = (ImageView) convertView.findViewById(R.id.chapter_icon);

        chapterTitleTv.setText(chapterData.chapterName);
        // Locked when neither free nor paid, unless the user isFun with memberRight 1, or
        // hasGeneralAuth. For example, free=false, payed=false, isFun=true, memberRight=0 and
        // hasGeneralAuth=false gives a lock.
        boolean isVipChapter = (!chapterData.free && !chapterData.payed) && !(UserInfoModule.isFun() && memberRight == 1) && !hasGeneralAuth;
        if (isVipChapter) {
            chapterIconIv.setImageResource(R.drawable.light_reader_catalog_lock);
        }
        // Visibility is set every time, so a recycled row that showed a lock hides it for an
        // unlocked chapter.
        chapterIconIv.setVisibility(isVipChapter ? View.VISIBLE : View.GONE);

        Volume volumeData = (Volume) getGroup(groupPosition);
        // Both ids must match, so a chapter with the same id in another volume is not highlighted.
        if (volumeData.volumeId != selectedVolumeId || chapterData.chapterId != selectedChapterId) {
            chapterTitleTv.setTextColor(chapterTextColor);
        } else {
            chapterTitleTv.setTextColor(chapterHighlightColor);
        }
        convertView.findViewById(R.id.chapter_divider).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Redraws the whole list, because only the ids are stored, not positions.
     */
    public void setSelectedIndex(long volumeId, long chapterId) {
        selectedVolumeId = volumeId;
        selectedChapterId = chapterId;
        this.notifyDataSetChanged();
    }
}
