/*
 * Shows a list of MarkTag entries, one inflated unit per tag. Each unit gets the tag text in a
 * fixed color and an icon chosen through ThemeViews from the tag's light and dark urls. Behind
 * them is a gradient panel drawn by TextImageHelper.
 */
package com.iqiyi.vipcashier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.MarkTag;

import java.util.List;

public class MarkTagAdapter extends RecyclerView.Adapter<MarkTagAdapter.BaseViewHolder> {

    private Context mContext;
    private List<MarkTag> markTagList;

    public MarkTagAdapter(@NonNull final Context context, @NonNull final List<MarkTag> markTags) {
        super();
        this.mContext = context;
        this.markTagList = markTags;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never reads from it.
        int count = 0;
        if (markTagList != null) {
            count = markTagList.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The third argument is given the position again.
        holder.bindTag(position, markTagList.get(position), position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View view = null;
        view = LayoutInflater.from(mContext).inflate(R.layout.p_mark_tag_unit, parent, false);
        holder = new BaseViewHolder(view, mContext);
        return holder;
    }

    /**
     * Finds its views once at creation; the layout must define mark_title, mark_icon and
     * backpannle.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder  {
        protected Context mContext;
        private TextView titleView;
        private ImageView iconView;
        private RelativeLayout backPanel;

        public BaseViewHolder(View itemView, @NonNull Context context) {
            super(itemView);
            this.mContext = context;
            titleView = itemView.findViewById(R.id.mark_title);
            iconView = itemView.findViewById(R.id.mark_icon);
            backPanel = itemView.findViewById(R.id.backpannle);
        }

        protected void bindTag(int position, MarkTag markTag, int total) {
            titleView.setText(markTag.text);
            titleView.setTextColor(0xFF8C560B);
            ThemeViews.setThemeImageTag(iconView, markTag.lightUrl, markTag.darkUrl);

            // Draws the gradient between two fixed colors. Every size argument is converted from
            // dp to pixels: three 4dp values and one 1dp value.
            TextImageHelper.setGradientBackground(backPanel, 0xFFFAEDDC, 0xFFF7E1C1, StringUtils2.dipToPx(mContext, 4.0f), StringUtils2.dipToPx(mContext, 4.0f), StringUtils2.dipToPx(mContext, 4.0f), StringUtils2.dipToPx(mContext, 1.0f));
        }
    }
}
