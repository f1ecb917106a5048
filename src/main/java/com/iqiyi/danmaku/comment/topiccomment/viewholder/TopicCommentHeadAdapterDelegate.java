/*
 * Binds the HeaderItem row at the top of a topic comment list from its TopicData: an icon, two
 * compactly formatted counts, a title led by an inline image, and an introduction that expands
 * when tapped. onBindViewHolder returns without touching any view when the item or its data is
 * null. The introduction is filled only while its TextView is still empty, so a holder that
 * already shows one keeps that text, and any expansion, on later binds.
 */
package com.iqiyi.danmaku.comment.topiccomment.viewholder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.util.FormatUtils;
import com.iqiyi.danmaku.comment.topiccomment.item.HeaderItem;
import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.util.HapticUtil;
import com.iqiyi.danmaku.widget.CenteredImageSpan;

import java.util.List;

import org.velreren.basecore.widget.QiyiDraweeView;

public class TopicCommentHeadAdapterDelegate extends CommentAdapterDelegateBase {
    public TopicCommentHeadAdapterDelegate(Activity activity) {
        super(activity);
        activity.getResources().getString(R.string.danmaku_topic_comment_head_ellipsize);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        return items.get(position) instanceof HeaderItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.topic_head_item_layout;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {

        final ViewHolder holder = (ViewHolder) viewHolder;
        final HeaderItem headerItem = (HeaderItem) items.get(position);

        // Both early returns leave the views exactly as the previous bind set them.
        if (headerItem == null) {
            return;
        }
        final TopicData data = headerItem.getTopicData();
        if (data == null) {
            return;
        }

        HapticUtil.loadScaledAssetImage(holder.iconView, "danmaku_topic_logo_def_icon.png", ScalingUtils.ScaleType.FIT_XY);
        holder.iconView.setImageURI(data.getIconUrl());

        // The format string takes two values, primary count then secondary count, each passed
        // through FormatUtils.formatCompactLong.
        String staticInfo = holder.staticInfoText.getContext().getString(R.string.danmaku_topic_head_item_static);
        staticInfo = String.format(staticInfo,
                FormatUtils.formatCompactLong(data.getPrimaryCount()),
                FormatUtils.formatCompactLong(data.getSecondaryCount()));
        holder.staticInfoText.setText(staticInfo);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Bounds must be set by hand for an image span. A drawable with no bounds has an empty
        // rectangle and draws nothing.
        Drawable drawable = holder.introductionText.getResources().getDrawable(R.drawable.topic_detail_title_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Characters 0–4, "icon", are replaced by the CenteredImageSpan. The trailing space stays as a gap
        // before the title.
        SpannableString imgSpan = new SpannableString("icon ");
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        imgSpan.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A new builder is made on every bind, so the icon and title never pile up across rebinds.
        builder.append(imgSpan);

        builder.append(data.getTitle());
        holder.titleText.setText(builder);


        // Only the first bind of a holder fills the introduction and attaches its tap handler.
        if (TextUtils.isEmpty(holder.introductionText.getText())) {
            holder.introductionText.setText(data.getIntroduction());
            holder.introductionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes any line limit and sets the text again so it reflows at full length.
                    holder.introductionText.setMaxLines(Integer.MAX_VALUE);
                    holder.introductionText.setText(data.getIntroduction());
                }
            });
        }
    }

    /**
     * Looks up the four header views once per holder. The listener argument is accepted for the
     * shared constructor shape.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public QiyiDraweeView iconView;
        public TextView titleText, staticInfoText, introductionText;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);

            iconView = (QiyiDraweeView) itemView.findViewById(R.id.topic_head_item_icon);
            titleText = (TextView) itemView.findViewById(R.id.topic_head_item_title);
            staticInfoText = (TextView) itemView.findViewById(R.id.topic_head_item_static_info);
            introductionText = (TextView) itemView.findViewById(R.id.topic_head_item_introduction);
        }
    }
}
