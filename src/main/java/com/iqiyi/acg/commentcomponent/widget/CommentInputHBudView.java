/*
 * Linear layout that inflates its horizontal emoji-bud layout during construction. It contains a
 * view holder that loads an emoji's CDN image into a drawee view, and an adapter that binds a list
 * of `EmojiIconBean` items through that holder. The adapter treats a null list as empty.
 * Out-of-range positions give a null bean, which the holder skips.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.emojis.EmojiIconBean;

import java.util.List;

public class CommentInputHBudView extends LinearLayout {
    public CommentInputHBudView(@NonNull Context context) {
        this(context, null);
    }

    public CommentInputHBudView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInputHBudView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation runs first, so `setupViews` can rely on the child views being present.
        inflateLayout(context);
        setupViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_comment_input_h_bud, this, true);

        setupRecycler(context);
    }

    private void setupRecycler(Context context) {
    }

    private void setupViews() {

    }

    private static class EmotionViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;
        public EmotionViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.image);
        }

        private void bindIcon(EmojiIconBean emojiIconBean) {
            // A null bean leaves the icon showing whatever it had before.
            if(emojiIconBean == null) {
                return;
            }

            iconView.setImageURI(emojiIconBean.getCdnUrl());
        }
    }

    private static class CommentInputBudHAdapter extends RecyclerView.Adapter<EmotionViewHolder> {
        private List<EmojiIconBean> mEmotionBeanList;

        public CommentInputBudHAdapter() {
        }

        private void setData(List<EmojiIconBean> emotionBeanList) {
            // Stores the caller's list reference as is and redraws all items.
            mEmotionBeanList = emotionBeanList;
            notifyDataSetChanged();
        }

        public EmojiIconBean getBean(int position) {
            // Bounds are checked against `getItemCount`, which also covers a null list, since its
            // count is 0.
            if(position >= 0 && position < getItemCount()) {
                return mEmotionBeanList.get(position);
            }
            return null;
        }

        @Override
        public int getItemCount() {
            return mEmotionBeanList == null ? 0 : mEmotionBeanList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull EmotionViewHolder holder, int position) {
            holder.bindIcon(getBean(position));
        }

        @NonNull
        @Override
        public EmotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Item views are inflated with the parent for layout parameters but not attached to
            // it; the RecyclerView attaches them itself.
            return new EmotionViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.comment_input_h_bud_item, parent, false));
        }
    }

    public void setICommentInputHBudView(CommentInputHBudListener commentInputHBudListener) {
    }

    public interface CommentInputHBudListener {

    }
}
