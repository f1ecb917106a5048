/*
 * Backs a list of interest tags in which one selected tag is tracked by id rather than by
 * position. Each holder shows the tag name, cut short by an input filter, and marks itself
 * selected when its tag id equals the adapter's selected id. selectTag moves that id and rebinds
 * only the old and new rows. A tap records the holder's adapter position on the tag bean and
 * passes the bean to the TagClickListener.
 */
package com.iqiyi.acg.comichome.tag.adapter;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.TagClickListener;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import java.util.ArrayList;
import java.util.List;

public class InterestTagAdapter extends RecyclerView.Adapter<InterestTagAdapter.InterestTagViewHolder> {
    private List<InterestTagBean.ComicTagListBean> mTagBeanList;
    /**
     * The selected tag's id, compared with each tag's id on bind, so the highlight follows the tag
     * through inserts and reordering.
     */
    private String mSelectTagId = "";
    private TagClickListener mClickListener;

    public InterestTagAdapter(TagClickListener listener) {
        this.mClickListener = listener;
    }

    public void addTagBeanList(List<InterestTagBean.ComicTagListBean> newList) {
        if (!CollectionUtils.isEmpty(newList)) {
            if (mTagBeanList == null) {
                mTagBeanList = new ArrayList<>();
            }
            int initSize = mTagBeanList.size();
            mTagBeanList.addAll(newList);
            notifyItemRangeInserted(initSize, newList.size());
        }
    }

    public void setTagBeanList(List<InterestTagBean.ComicTagListBean> tagBeanList) {
        // The caller's list is kept, not copied, so a later addTagBeanList appends into that same
        // list. Null is accepted and reads as empty.
        this.mTagBeanList = tagBeanList;
        notifyDataSetChanged();
    }

    public InterestTagBean.ComicTagListBean getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mTagBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mTagBeanList == null ? 0 : mTagBeanList.size();
    }

    /**
     * A linear search for the first tag with a matching id. Null tags and tags with an empty id
     * never match, and no match returns -1.
     */
    public int getPositionById(String id) {
        if (getItemCount() <= 0) {
            return -1;
        }
        for (int i = 0; i < mTagBeanList.size(); i++) {
            InterestTagBean.ComicTagListBean tag = mTagBeanList.get(i);
            if (tag != null && !TextUtils.isEmpty(tag.getId())) {
                if (TextUtils.equals(id, tag.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the new row, or -1. Example: with tag A selected at row 2, selectTag(id of row 5)
     * rebinds rows 5 and 2 and returns 5. An empty id, or the id already selected, returns -1 with
     * no change. An id that isn't found keeps the selection but still rebinds the old row.
     */
    public int selectTag(String newId) {
        if (TextUtils.isEmpty(newId) || TextUtils.equals(newId, mSelectTagId)) {
            return -1;
        }
        int oldPosition = getPositionById(mSelectTagId);
        int newPosition = getPositionById(newId);
        if (newPosition != -1) {
            mSelectTagId = newId;
            notifyItemChanged(newPosition);
        }
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition);
        }
        return newPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull InterestTagViewHolder holder, int position) {
        holder.bind(getItem(position), mSelectTagId);
    }

    @NonNull
    @Override
    public InterestTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InterestTagViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_tag, parent, false), mClickListener);
    }

    static class InterestTagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private InterestTagBean.ComicTagListBean tagBean;
        private TagClickListener clickListener;

        public InterestTagViewHolder(@NonNull View itemView, TagClickListener clickListener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_name_interest_tag);
            // Caps the shown name at 10 characters plus an ellipsis; the filter applies to every
            // setText on this view.
            nameView.setFilters(new InputFilter[]{new EllipsizingInputFilter(10)});

            itemView.setOnClickListener(this);

            this.clickListener = clickListener;
        }

        public void bind(InterestTagBean.ComicTagListBean tag, String selId) {
            this.tagBean = tag;
            if (tag == null) return;

            nameView.setText(tag.getTagName());
            // Both branches are needed because holders are reused, and a reused view may still be
            // marked selected from an earlier tag.
            if (TextUtils.equals(selId, tagBean.getId())) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (tagBean == null) return;

            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter update
                // is pending, so listeners can see -1 here.
                tagBean.position = getAdapterPosition();
                clickListener.onTagClick(tagBean);
            }
        }
    }

    private static class EllipsizingInputFilter implements InputFilter {

        private final int maxLength;

        private EllipsizingInputFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left: maxLength minus the characters dest keeps outside
            // dstart..dend. Example: maxLength 10, an empty dest and a 14-char name give keep 10,
            // so the first 10 chars plus "..." are returned, 13 chars in all.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // If the cut would end just after a high surrogate, one more char is dropped so a
                // surrogate pair isn't split; if that leaves nothing, the input is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep) + "...";
            }
        }
    }
}
