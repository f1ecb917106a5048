/*
 * A horizontal RecyclerView of text labels, one TextView per ClassifyLabel, styled either as
 * bordered chips or as plain text with a divider drawable between items. All label views share one
 * click listener. Each view carries the classify type and its label as tags, so the listener can
 * tell from the clicked view what was tapped. Selection is an index into labels, where -1 means
 * the first label. setSelectedIndex(String) finds the label by value, scrolls to it and redraws.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.basewidget.utils.ResourceTextUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.community.CenterLayoutManager;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyHorListView extends RecyclerView {

    private final List<ClassifyLabel> labels = new ArrayList<>();
    private ClassifyHorAdapter adapter;
    private View.OnClickListener clickListener;

    private int selectedIndex;
    private int horizontalPadding;
    private int verticalPadding;
    private ColorStateList textColors;
    private boolean showBorder;
    /**
     * Field initializers run after the super constructor, so getContext() is already available.
     * One Drawable instance is shared by every label view.
     */
    private Drawable divider = ResourceTextUtils.getDrawable(getContext(), R.drawable.category_ic_line);
    private String classifyType;

    public ClassifyHorListView(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    public ClassifyHorListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Returns null instead of throwing when the index is out of range, e.g. an empty list with
     * selectedIndex -1.
     */
    public ClassifyLabel getSelectedIndexLabel(){
        try {
            return selectedIndex == -1 ? labels.get(0) : labels.get(selectedIndex);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void setClassifyType(String type) {
        classifyType = type;
    }

    /**
     * Copies into the internal list, so later changes to the caller's list do not show. A null
     * argument makes addAll throw.
     */
    public void setData(List<ClassifyLabel> labels) {
        this.labels.clear();
        this.labels.addAll(labels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Read only when a view holder is created, so it must be set before the labels are first laid
     * out. Views that already exist keep the old listener.
     */
    public void setListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only stores the index; no scroll or redraw happens until the next bind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Like the listener, read at view-holder creation, so it only affects views created
     * afterwards.
     */
    public void setShowBoder(boolean showBoder) {
        this.showBorder = showBoder;
    }

    private void initialize(Context context) {
        textColors = context.getResources().getColorStateList(R.color.classify_label_text_color_selector);
        horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_h);
        verticalPadding = context.getResources().getDimensionPixelOffset(R.dimen.classify_label_padding_v);
        addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dpToPx(16f), 2));
        setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ClassifyHorAdapter();
        setAdapter(adapter);
    }

    /**
     * With no label whose value matches, both the selection and the scroll position stay as they
     * were.
     */
    public void setSelectedIndex(String selectedValue) {
        int size = labels.size();
        for (int i = 0; i < size; i++) {
            ClassifyLabel label = labels.get(i);
            if (TextUtils.equals(label.value, selectedValue)) {
                this.selectedIndex = i;
                smoothScrollToPosition(i);
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private class ClassifyHorAdapter extends Adapter<LabelViewHolder> {
        @Override
        public int getItemCount() {
            return labels.size();
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            holder.bind(labels.get(position));
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The TextView is built in code, with no inflated layout, and styled once in
            // LabelViewHolder.
            return new LabelViewHolder(new TextView(parent.getContext()));
        }
    }

    private class LabelViewHolder extends ViewHolder {
        private TextView textView;

        public LabelViewHolder(@NonNull View view) {
            super(view);
            this.textView = (TextView) view;
            setupStyle();
        }

        /**
         * Runs once per holder, so listener, colors and border mode are fixed for the life of the
         * view. The borderless style keeps only right padding.
         */
        private void setupStyle() {
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(clickListener);
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            textView.setTextColor(textColors);
            textView.setTextSize(13f);
            if (showBorder) {
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                textView.setBackgroundResource(R.drawable.bg_classify_label_selector);
            } else {
                Resources res = itemView.getContext().getResources();
                int paddingRight = res.getDimensionPixelOffset(R.dimen.classify_label_no_border_padding_h);
                textView.setPadding(0, 0, paddingRight, 0);
            }
        }

        public void bind(ClassifyLabel label) {
            textView.setText(label.title);
            // These tags are the only link from a clicked view back to its label and type.
            textView.setTag(R.id.classify_type, classifyType);
            textView.setTag(R.id.classify_model, label);
            // getBindingAdapterPosition gives this label's index in labels, which is compared with
            // selectedIndex.
            int position = getBindingAdapterPosition();
            if (selectedIndex == -1 && position == 0) {
                textView.setSelected(true);
            } else if (selectedIndex == position) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }

            // Borderless labels get the shared divider after every item but the last. The last
            // item's drawables are cleared because a recycled view may still carry one. Bordered
            // labels never have their drawables touched.
            if (!showBorder) {
                if (position != labels.size() - 1) {
                    divider.setBounds(0, 0, divider.getMinimumWidth(), divider.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, divider,null);
                    int padding = DisplayUtils.dpToPxSafe(getContext(), 12f);
                    textView.setCompoundDrawablePadding(padding);
                } else {
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }
}
