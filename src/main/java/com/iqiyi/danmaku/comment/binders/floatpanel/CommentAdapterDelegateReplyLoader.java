/*
 * Draws the expand/collapse control of a reply thread for LikeStateViewModel entries. Binding maps
 * the model's state to a label and arrow: isNegative shows the remaining reply count, isPositive
 * shows "展开更多", and isNeutral shows "收起". A tap on a neutral item goes to onItemClick. Any other
 * tap marks the model selected, starts a looping Lottie spinner and calls onItemClickMedal.
 * Because the selected flag lives on the model, a later bind restores or removes the spinner from
 * it.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.FormatUtils;

import java.util.List;
import java.util.Locale;

public class CommentAdapterDelegateReplyLoader extends CommentAdapterDelegateBase {
    /**
     * These are the arrow drawables on the right of the label. They are protected and non-final,
     * so a subclass may assign other drawables.
     */
    protected int expandIconRes = R.drawable.comment_btn_reply_more;
    protected int collapseIconRes = R.drawable.comment_btn_reply_less;

    public CommentAdapterDelegateReplyLoader(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        return list.get(position) instanceof LikeStateViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_reply_loader;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mCommentClickListener is copied into the holder at creation. A listener assigned to the
        // delegate after holders exist never reaches them.
        return new ReplyLoaderViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> list, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ReplyLoaderViewHolder holder = (ReplyLoaderViewHolder) viewHolder;
        LikeStateViewModel item = (LikeStateViewModel) list.get(position);
        Comment comment = item.getComment();
        // The tag carries the current model to the click listener, which reads it back on every
        // tap. A recycled holder therefore always acts on the item it was last bound to.
        holder.moreText.setTag(item);
        // The state checks are tried in order. If none holds, the text and icon stay as a recycled
        // holder last showed them.
        if (item.isNegative()) {
            // The remaining count is the thread total minus three. For example, a total of 10
            // gives 7, which FormatUtils.formatCompactCount formats into the label.
            final int llRemainSize = comment.getTotalCommentsCount() - 3;
            holder.moreText.setText(String.format(Locale.getDefault(), "剩余%s条回复", FormatUtils.formatCompactCount(llRemainSize)));
            holder.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, expandIconRes, 0);
        } else if (item.isPositive()) {
            holder.moreText.setText("展开更多");
            holder.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, expandIconRes, 0);
        } else if (item.isNeutral()) {
            // 收起
            holder.moreText.setText("收起");
            holder.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, collapseIconRes, 0);
        }

        // This runs after the text is set because showLoading overwrites the label with the
        // loading string and removes the arrow. hideLoading does not restore text, so the label
        // set above is what stays visible.
        if (item.isSelected()) {
            holder.showLoading();
        } else if (!item.isSelected()) {
            holder.hideLoading();
        }
    }


    private static class ReplyLoaderViewHolder extends RecyclerView.ViewHolder {

        private TextView moreText;

        private LottieAnimationView loadingView; //动画
        private Animator.AnimatorListener loadingListener;
        private CommentItemListener listener;

        public ReplyLoaderViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.listener = listener;
            loadingView = (LottieAnimationView) itemView.findViewById(R.id.txt_has_more_lottie);
            moreText = (TextView) itemView.findViewById(R.id.txt_has_more);
            // A neutral item collapses through onItemClick with no spinner. Other items are marked
            // selected before showLoading, so a rebind during the request keeps the spinner.
            // onItemClickMedal then gets the adapter position at tap time.
            moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (((LikeStateViewModel) moreText.getTag()).isNeutral()) {
                        listener.onItemClick(((LikeStateViewModel) moreText.getTag()), getAdapterPosition());
                    } else {
                        LikeStateViewModel item = (LikeStateViewModel) moreText.getTag();
                        item.setSelected(true);
                        showLoading();
                        listener.onItemClickMedal(item, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * This stops and hides only the Lottie view. The model's selected flag is not touched
         * here.
         */
        private void hideLoading() {
            if (loadingView != null) {
                loadingView.cancelAnimation();
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Restarts the spinner from scratch. Any running animation is cancelled, the label
         * switches to danmaku_reply_in_loading with no icon, and the composition is loaded from
         * the asset file asynchronously.
         */
        private void showLoading() {
            //正在加载中的动画
            if (loadingView == null) {
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.cancelAnimation();
            loadingView.clearAnimation();

            moreText.setText(R.string.danmaku_reply_in_loading);
            moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            LottieComposition.Factory.fromAssetFileName(loadingView.getContext(),
                    "comment_sub_load_more_animation.json",
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition lottieComposition) {
                            // This runs once the asset is loaded. The composition restarts at
                            // progress 0 and loops until it is cancelled.
                            loadingView.setComposition(lottieComposition);
                            loadingView.setProgress(0);
                            loadingView.loop(true);
                            // The previous listener is removed before a new one is attached, so
                            // repeated showLoading calls on a recycled holder don't pile up
                            // listeners that all log.
                            if (loadingListener != null) {
                                loadingView.removeAnimatorListener(loadingListener);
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
                                    DanmakuLog.debug("[danmaku][comment]", "onAnimationCancel");
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            };
                            loadingView.addAnimatorListener(loadingListener);
                            loadingView.playAnimation();
                        }
                    });
        }
    }
}
