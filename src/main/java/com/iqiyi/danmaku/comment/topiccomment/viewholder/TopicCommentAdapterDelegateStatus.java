/*
 * Binds PlaceholderItem rows that stand in for list content while it is empty, loading, failed on
 * network, or under maintenance. onBindViewHolder shows either the tips layout with an icon and
 * label, or a looping Lottie loading animation. The item is kept as the row's tag so the click
 * listener, set once per holder, calls onRetry only for a network-error item. showLoading and
 * hideLoading share the loadingListener field, so showing the animation again replaces the earlier
 * listener rather than adding another.
 */
package com.iqiyi.danmaku.comment.topiccomment.viewholder;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.topiccomment.item.PlaceholderItem;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.HapticUtil;

import java.util.List;

public class TopicCommentAdapterDelegateStatus extends CommentAdapterDelegateBase {
    public TopicCommentAdapterDelegateStatus(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> items, int position) {
        return items.get(position) instanceof PlaceholderItem;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_status;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ViewHolder holder = (ViewHolder) viewHolder;
        PlaceholderItem placeholderItem = (PlaceholderItem) items.get(position);
        // Read back by the holder's click listener, so it must be set before the row can be
        // tapped.
        holder.itemView.setTag(placeholderItem);

        // The checks run in this order and the first true flag wins. If none holds, no branch runs
        // and the recycled views keep what the previous bind left.
        if (placeholderItem.isEmptyState()) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            // Stops and hides any loading animation left from a loading bind before the tips are
            // shown.
            holder.hideLoading();
            HapticUtil.loadAssetImage(holder.iconView, "danmaku_topic_no_comments_icon.png");
            holder.labelText.setText(R.string.danmaku_topic_comments_empty);
        } else if (placeholderItem.isLoading()) {
            // Loading hides the tips block entirely and shows only the animation.
            holder.tipsLayout.setVisibility(View.GONE);
            holder.showLoading();
        } else if (placeholderItem.isNetworkError()) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.hideLoading();
            holder.iconView.setImageResource(R.drawable.danmaku_comment_network_error);
            holder.labelText.setText(R.string.danmaku_comment_network);
        } else if (placeholderItem.isMaintaining()) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.hideLoading();
            HapticUtil.loadAssetImage(holder.iconView, "danmaku_topic_no_comments_icon.png");
            holder.labelText.setText(R.string.danmaku_topic_comments_maintaining);
        }
    }

    /**
     * Holds the tips and loading views, and owns the loading animation's listener across
     * showLoading calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public LinearLayout tipsLayout;
        public SimpleDraweeView iconView;
        public TextView labelText;

        public LinearLayout loadingLayout;
        public LottieAnimationView loadingAnimation;
        private Animator.AnimatorListener loadingListener;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.itemView = itemView;

            this.tipsLayout = (LinearLayout) this.itemView.findViewById(R.id.ll_tips);
            this.iconView = (SimpleDraweeView) this.itemView.findViewById(R.id.iv_img);
            this.labelText = (TextView) this.itemView.findViewById(R.id.txt_label);
            this.loadingLayout = (LinearLayout) this.itemView.findViewById(R.id.ll_loading);
            this.loadingAnimation = (LottieAnimationView) this.itemView.findViewById(R.id.clv_loading);

            // Taps are ignored unless the tagged item is in network-error state.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaceholderItem placeholderItem = (PlaceholderItem) v.getTag();
                    if (placeholderItem.isNetworkError()) {
                        listener.onRetry();
                    }
                }
            });

            // FIT_CENTER keeps asset and drawable icons of any size inside the view's bounds.
            iconView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        /**
         * Null-safe. Cancelling also fires onAnimationCancel on the current listener, which hides
         * the layout as well.
         */
        public void hideLoading() {
            if (loadingAnimation != null) {
                loadingAnimation.cancelAnimation();
                loadingAnimation.clearAnimation();
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Returns early when either view is missing. The composition loads asynchronously, so the
         * layout becomes visible before the animation actually starts.
         */
        public void showLoading() {
            if (loadingAnimation == null || loadingLayout == null) {
                return;
            }
            // Cancel runs before the layout is made visible. The old listener's onAnimationCancel
            // hides the layout, so doing this in the other order would hide it again.
            loadingAnimation.cancelAnimation();
            loadingAnimation.clearAnimation();

            loadingLayout.setVisibility(View.VISIBLE);
            LottieComposition.Factory.fromAssetFileName(
                    loadingAnimation.getContext(), "comment_sub_load_more_animation.json",
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition composition) {
                            loadingAnimation.setComposition(composition);
                            // Resets to the first frame and loops until cancelled.
                            loadingAnimation.setProgress(0f);
                            loadingAnimation.loop(true);
                            // Removes the previous listener so repeated showLoading calls never
                            // stack several listeners on the same view.
                            if (loadingListener != null) {
                                loadingAnimation.removeAnimatorListener(loadingListener);
                            }
                            loadingListener = new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationStart");
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationEnd");
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    loadingLayout.setVisibility(View.GONE);
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationCancel");
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }
                            };
                            loadingAnimation.addAnimatorListener(loadingListener);
                            loadingAnimation.playAnimation();
                        }
                    });
        }
    }
}
