/*
 * Renders ModeViewModel entries as the status row of the comment list. isMode1 shows an
 * empty-state image and label, isMode0 hides the tips and plays a looping loading animation, and
 * isMode2 shows a network-error image and label. The row's click listener reads the bound model
 * from the root view's tag and calls onRetry only for isMode2. Loading is shown through
 * loadingLayout, which is tied to the Lottie animation: cancelling the animation hides the layout
 * through the attached listener.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel;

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
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ModeViewModel;
import com.iqiyi.danmaku.util.DanmakuLog;

import java.util.List;

public class CommentAdapterDelegateStatus extends CommentAdapterDelegateBase {

    public CommentAdapterDelegateStatus(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isForViewType(@NonNull List<CommentViewModel2> list,
                                    int position) {
        return list.get(position) instanceof ModeViewModel;
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_status;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The delegate's mCommentClickListener is captured once here and is used only by the retry
        // click.
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ModeViewModel model = (ModeViewModel) items.get(position);
        // The tag is set before the branches, so the click listener always sees the model of the
        // current bind, including on recycled holders.
        holder.rootView.setTag(model);
        // Modes are tested in the order 1, 0, 2. A model that matches none leaves the row as a
        // recycled holder last showed it.
        if (model.isMode1()) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.hideLoading();
            // isFlag picks between two remote images and, below, between the rhyme-empty and
            // comment-empty strings, so the image and text always switch together.
            String url = model.isFlag() ? "http://m.static.example/app/barrage/danmu_rhyme_empty1@2x.png"
                    : "http://www.static.example/common/fix/1569053721.png";
            holder.imageView.setImageURI(url);
            holder.labelView.setText(model.isFlag() ? R.string.danmaku_rhyme_empty : R.string.danmaku_comment_empty);
        } else if (model.isMode0()) {
            holder.tipsLayout.setVisibility(View.GONE);
            // tipsLayout is hidden so that only the loading layout shows in this mode.
            holder.showLoadingMore();
        } else if (model.isMode2()) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.hideLoading();
            // This mode uses a local drawable, unlike the remote images of mode 1.
            holder.imageView.setImageResource(R.drawable.danmaku_comment_network_error);
            holder.labelView.setText(R.string.danmaku_comment_network);
        }
    }

    /**
     * The holder looks up its views once by id. loadingView and loadingLayout may be null, and
     * hideLoading and showLoadingMore check for that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public SimpleDraweeView imageView;
        public TextView labelView;

        public LinearLayout tipsLayout;
        public LinearLayout loadingLayout; //加载更多
        public LottieAnimationView loadingView; //动画
        private Animator.AnimatorListener loadingListener;

        public ViewHolder(@NonNull View itemView, CommentItemListener listener) {
            super(itemView);
            rootView = itemView;
            tipsLayout = (LinearLayout) itemView.findViewById(R.id.ll_tips);
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.iv_img);
            labelView = (TextView) rootView.findViewById(R.id.txt_label);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_loading);
            loadingView = (LottieAnimationView) rootView.findViewById(R.id.clv_loading);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // netError 才会可以点击事件，即查看评论区发生异常的时候点击重试.
                    ModeViewModel model = (ModeViewModel) v.getTag();
                    if (model.isMode2()) {
                        listener.onRetry();
                    }
                }
            });
        }

        /**
         * Cancelling first can reach the listener's onAnimationCancel, which hides loadingLayout.
         * The layout is then also hidden directly, for the case where no animation or listener
         * exists yet.
         */
        public void hideLoading() {
            if (loadingView != null) {
                loadingView.cancelAnimation();
                loadingView.clearAnimation();
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Does nothing unless both views exist. Cancelling comes before making loadingLayout
         * visible because cancelling a running animation calls the old listener's
         * onAnimationCancel, which hides the layout. In the reverse order, a second call would
         * leave the layout hidden.
         */
        public void showLoadingMore() {
            if (loadingView == null || loadingLayout == null) {
                return;
            }

            loadingView.cancelAnimation();
            loadingView.clearAnimation();

            loadingLayout.setVisibility(View.VISIBLE);

            LottieComposition.Factory.fromAssetFileName(loadingView.getContext(),
                    "comment_sub_load_more_animation.json",
                    new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(@Nullable LottieComposition lottieComposition) {
                            loadingView.setComposition(lottieComposition);
                            loadingView.setProgress(0);
                            loadingView.loop(true);
                            // Only one listener stays attached, so old listeners can't hide the
                            // layout or log a second time.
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
                                    // Hiding the layout on cancel lets cancelAnimation alone take
                                    // the loading row off screen.
                                    loadingLayout.setVisibility(View.GONE);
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
