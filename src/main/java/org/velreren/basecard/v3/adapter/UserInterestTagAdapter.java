/*
 * Shows interest tags as clickable text views in a flow layout and tracks which ones the user has
 * picked. Each tap flips the tag's isSelected flag, restyles the view through setTagStatus and
 * adds or removes the tag in a SparseArray keyed by tagIndex, which getSelectedList exposes. An
 * optional SelectAnimationListener hears about every toggle, and also about the moments the
 * selection goes from empty to one tag and back to empty.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.card.v3.R;

public class UserInterestTagAdapter extends TagAdapter<UserInterestTagAdapter.TagEntity> {

    private Context mContext;
    private SparseArray<TagEntity> selectedList;
    private List<TagEntity> dataList;

    private SelectAnimationListener animationListener;

    public UserInterestTagAdapter(Context context, List<TagEntity> list) {
        super(list);
        mContext = context;
        // A null list becomes an empty one so getItem and the capacity below work, though the
        // superclass still receives the argument as passed.
        dataList = list == null ? new ArrayList<TagEntity>() : list;
        selectedList = new SparseArray<>(dataList.size());
    }

    @Override
    public TagEntity getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(FlowLayout parent, final int position, TagEntity item) {
        // The item argument is not used; the entity is looked up again by position in dataList.
        final TagEntity entity = getItem(position);

        // Inflated with no parent, so layout params are built by hand below, with 15dp right and
        // bottom margins spacing the tags apart.
        final TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.card_custom_user_interest_tag_view, null);

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = lp.bottomMargin = UIUtils.dip2px(15.0F);
        setTagStatus(entity.isSelected, tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either way, onChooseTag sees getSelectedList without the tapped tag: on unselect
                // it is removed first, on select it is added afterwards.
                if (entity.isSelected) { // to unSelect;
                    entity.isSelected = false;
                    setTagStatus(false, tv);
                    selectedList.remove(entity.tagIndex);
                    if (animationListener != null) {
                        animationListener.onChooseTag(false, v, entity.tagText);
                    }
                    // Fires only when this removal empties the selection, e.g. with two tags
                    // picked the first untap leaves size 1 and the second gives 0.
                    if (selectedList.size() == 0 && animationListener != null) {
                        animationListener.unSelectAnimation();
                    }
                } else { // to select
                    entity.isSelected = true;
                    setTagStatus(true, tv);
                    if (animationListener != null) {
                        animationListener.onChooseTag(true, v, entity.tagText);
                    }
                    selectedList.put(entity.tagIndex, entity);
                    // Fires only on the first pick, when the size goes from 0 to 1; tags sharing a
                    // tagIndex share one slot, so they never grow the size past one entry.
                    if (selectedList.size() == 1 && animationListener != null) {
                        animationListener.selectAnimation();
                    }
                }
            }
        });
        tv.setText(entity.tagText);
        tv.setLayoutParams(lp);
        return tv;
    }

    public void setTagStatus(boolean selected, TextView tv) {
        if (selected) {
            tv.setTextColor(Color.parseColor("#ffffff"));
            tv.setBackgroundResource(R.drawable.card_custom_user_interest_label_green_bg);
        } else {
            tv.setTextColor(Color.parseColor("#23D41e"));
            tv.setBackgroundResource(R.drawable.card_custom_user_interest_label_white_bg);
        }
    }

    //================ Listener ====================
    public void setAnimationListener(SelectAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public interface SelectAnimationListener {
        void selectAnimation();
        void unSelectAnimation();
        void onChooseTag(boolean isSelect, View view, String text);
    }
    //================ Model ====================
    public static class TagEntity {
        public int tagIndex;
        public String tagText;
        public boolean isSelected;
    }

    /**
     * Returns the live map rather than a copy, so callers see later toggles.
     */
    public SparseArray<TagEntity> getSelectedList() {
        return selectedList;
    }
}
