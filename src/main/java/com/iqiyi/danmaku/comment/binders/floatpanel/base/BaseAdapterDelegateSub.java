/*
 * Binds reply-style comment rows in a RecyclerView: each bind fills a recycled ViewHolder from an
 * ExpandStateViewModel, may play a highlight fade, builds the content text with emoticons, and for
 * rhyme comments parses the ext info into colored ranges and a trailing icon overlay. Style is
 * reset and then reapplied on every bind because holders are reused, so any view that a style
 * branch changes must also be restored in resetStyles. The holder keeps the bound view model in
 * the avatar view's tag, and its click, long-click and like handlers read it back from there.
 * Subclasses can override the style hooks and the long-press menu.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.GrowthView;
import com.iqiyi.danmaku.comment.ReportPopupWindow;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.binders.floatpanel.CommentAdapterDelegateSub;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ExpandStateViewModel;
import com.iqiyi.danmaku.config.bean.RhymeBean;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonSyncHelper;
import com.iqiyi.danmaku.contract.view.inputpanel.emoticon.EmoticonTextUtil;
import com.iqiyi.danmaku.rhyme.RhymeIcon;
import com.iqiyi.danmaku.util.FormatUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.CenteredImageSpan;
import com.iqiyi.danmaku.widget.CommentLikeView;
import com.velreren.baselib.utils.color.ColorUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public abstract class BaseAdapterDelegateSub extends CommentAdapterDelegateBase {

    public BaseAdapterDelegateSub(Activity activity) {
        super(activity);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> data, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

        ViewHolder vh = (ViewHolder) holder;
        ExpandStateViewModel viewModel = (ExpandStateViewModel) data.get(position);

        // An expanded item fades the overlay in to 0.12 alpha over 300 ms, and
        // HighlightFadeInListener chains the delayed fade-out, which hides the overlay and
        // collapses the model, so the highlight plays once per expansion. A collapsed item just
        // hides the overlay so a recycled holder never shows a stale highlight.
        if (viewModel.isExpanded()) {
            vh.highlightLayout.animate()
                    .alpha(0.12f)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new HighlightFadeInListener(this, vh, viewModel))
                    .start();
        } else {
            vh.highlightLayout.setVisibility(View.GONE);
        }
        Comment.UserInfo userInfo = viewModel.getComment().getUserInfo();
        vh.avatarView.setImageURI(userInfo != null ? userInfo.getUserIcon() : null);
        // toggleLike and the click handlers read the current item back from this tag, so it must
        // be set on every bind before any click can arrive.
        vh.avatarView.setTag(viewModel);

        vh.nicknameView.setText(userInfo != null ? userInfo.getUserName() : null);
        vh.createTimeView.setText(FormatUtils.formatTimeAgo(viewModel.getComment().getCreateTime()));

        // Rebound on every bind because a recycled holder may last have shown a fake comment with
        // its listeners cleared.
        vh.setClickListeners(viewModel.getComment().isFakeComment());

        // Deleted comments show a fixed string in translucent white. The like view uses INVISIBLE
        // rather than GONE so the row keeps its layout, and any rhyme overlay is hidden.
        if (viewModel.getComment().isDeleted()) {
            vh.contentView.setText(R.string.danmaku_comment_deleted);
            vh.contentView.setTextColor(0x6bffffff);
            vh.setLikeVisibility(View.INVISIBLE);
            if (vh.rhymeContainer != null) {
                vh.rhymeContainer.setVisibility(View.GONE);
            }
        } else {

            // Emoticon codes in the content become image spans sized (int) (9 * 3f) = 27.
            SpannableStringBuilder content = EmoticonTextUtil.buildEmoticonText(viewModel.getComment().getContent(),
                    EmoticonSyncHelper.getInstance().getConfigBeans(), (int) (9 * 3f));

            String extInfo = viewModel.getComment().getExtInfo();
            boolean isShowRhymeAnimation = viewModel.getComment().isShowRhymeAnimation();
            // The rhyme branch runs only for rhyme comments with non-empty ext info, and only when
            // this delegate is a CommentAdapterDelegateSub; other subclasses go on to hiding the
            // rhyme container.
            if (viewModel.getComment().isRhyme() && !TextUtils.isEmpty(extInfo) && this instanceof CommentAdapterDelegateSub) {
                RhymeBean rhymeBean = new RhymeBean();
                try {
                    JSONObject extJSON = new JSONObject(extInfo);
                    JSONArray hitRangeArray = extJSON.optJSONArray("hitRange");
                    if (hitRangeArray != null) {
                        // hitRange is a flat array of (start, length) pairs read two at a time, so
                        // [2, 3, 8, 4] colors offsets 2 to 5 and 8 to 12, end exclusive. A range
                        // whose end passes the text length is skipped. An odd-length array makes
                        // getLong(j + 1) throw, and the catch then skips the remaining parsing.
                        for (int j = 0; j < hitRangeArray.length(); j += 2) {
                            int localStartIndex = (int) hitRangeArray.getLong(j);
                            int localEndIndex = (int) hitRangeArray.getLong(j + 1) + localStartIndex;
                            if (localEndIndex <= content.length()) {
                                content.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFCB4D"))
                                        , localStartIndex, localEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // Missing keys fall back to type 0, no jump, rhymeType 1 and zero rhymeTimes;
                    // only type 1 later adds the floating icon.
                    int type = extJSON.optInt("type", 0);
                    boolean hasJump = extJSON.optBoolean("hasJump", false);
                    int rhymeType = extJSON.optInt("rhymeType", 1);
                    int rhymeTimes = extJSON.optInt("rhymeTimes", 0);
                    rhymeBean.setType(type);
                    rhymeBean.setHasJump(hasJump);
                    rhymeBean.setmRhymeTimes(rhymeTimes);
                    rhymeBean.setmRhymeType(rhymeType);
                    rhymeBean.setType(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With more than 5 likes, a four-character "head" placeholder carrying an image
                // span is put in front of the text. The hit-range spans set above move right along
                // with the text they cover.
                if (viewModel.getComment().getLikeCount() > 5) {
                    SpannableStringBuilder head = new SpannableStringBuilder("head");
                    CenteredImageSpan imageSpan = new CenteredImageSpan(QyContext.getAppContext(), R.drawable.danmaku_punchline_icon);
                    head.setSpan(imageSpan, 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = head.append(content);
                }

                // Hidden first; for type 1 the posted runnable decides when it shows again.
                if (vh.rhymeContainer != null) {
                    vh.rhymeContainer.setVisibility(View.GONE);
                }

                // An empty 70×25 dp bitmap set as an image span on a "tail" placeholder reserves
                // room at the end of the text, where RhymeIconAttachRunnable later lays the
                // RhymeIcon over it. The runnable subtracts the same 70 dp, so both widths must
                // change together. The post waits for layout, plus 200 ms while the entry
                // animation is still pending.
                if (vh.rhymeContainer != null && rhymeBean.getType() == 1) {
                    SpannableStringBuilder tail = new SpannableStringBuilder("tail");
                    Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dp2px(QyContext.getAppContext(), 70),
                            DensityUtils.dp2px(QyContext.getAppContext(), 25), Bitmap.Config.ARGB_4444);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(vh.contentView.getContext(), bitmap);
                    tail.setSpan(imageSpan, 0, tail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = content.append(tail);
                    RhymeIcon rhymeIcon = new RhymeIcon(QyContext.getAppContext());
                    rhymeIcon.setRhymeBean(rhymeBean);
                    vh.rhymeContainer.postDelayed(
                            new RhymeIconAttachRunnable(this, vh, rhymeIcon, isShowRhymeAnimation, viewModel),
                            isShowRhymeAnimation ? 200L : 0L);
                }
            } else if (vh.rhymeContainer != null) {
                vh.rhymeContainer.setVisibility(View.GONE);
            }

            // Full white text and a visible like view are restored here because a recycled holder
            // may last have shown a deleted comment.
            vh.contentView.setText(content);
            vh.contentView.setTextColor(0xffffffff);
            vh.setLikeVisibility(View.VISIBLE);
            vh.updateLikeCount(viewModel.getComment(), false);
        }

        if (vh.growthView != null) {
            vh.growthView.bind(viewModel.getComment(), mCommentClickListener);
        }

        applyCommentStyle(vh, viewModel.getComment());
    }

    /**
     * Restores the defaults that applyNameColor and applyHighlightStyle change: hidden badges, the
     * 0xccffffff nickname color and a zero avatar margin. Without it, a recycled holder would keep
     * another comment's style.
     */
    protected void resetStyles(ViewHolder vh) {
        if (vh.officialIcon != null) {
            vh.officialIcon.setVisibility(View.INVISIBLE);
        }
        if (vh.nicknameView != null) {
            vh.nicknameView.setTextColor(0xccffffff);
        }
        if (vh.starMedalIcon != null) {
            vh.starMedalIcon.setVisibility(View.INVISIBLE);
        }
        if (vh.starBgIcon != null) {
            vh.starBgIcon.setVisibility(View.INVISIBLE);
        }
        setLeftMargin(vh.avatarView, 0);
    }

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.layout_item_comment_sub;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each holder forwards its clicks to the delegate's mCommentClickListener.
        return new ViewHolder(createCommentItemView(parent, viewType), mCommentClickListener);
    }

    /**
     * 设置明星点评标签样式以及官方评论样式
     */
    protected void applyCommentStyle(ViewHolder vh, Comment comment) {
        // User type 20 takes precedence and gets the name-color path. Only other users with bullet
        // level 20 get the highlight style, and a null comment or user keeps the reset defaults.
        resetStyles(vh);
        if (comment == null || comment.getUserInfo() == null) {
            return;
        }
        Comment.UserInfo user = comment.getUserInfo();
        boolean isOfficial = user.getUserType() == 20;
        if (isOfficial) {
            applyNameColor(vh, user);
        } else if (comment.getBulletLevel() == 20) {
            applyHighlightStyle(vh);
        }
    }

    /**
     * Casts to RelativeLayout params, so the view must be a direct child of a RelativeLayout; the
     * existing params object is edited in place.
     */
    private void setLeftMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margin;
    }

    protected void applyHighlightStyle(ViewHolder vh) {

        if (vh.starMedalIcon != null) {
            vh.starMedalIcon.setVisibility(View.VISIBLE);
        }

        if (vh.starBgIcon != null) {
            vh.starBgIcon.setVisibility(View.VISIBLE);
        }

        if (vh.nicknameView != null) {
            vh.nicknameView.setTextColor(0xffff9900);
        }

        // Shifts the avatar 2.5 dp to the right; resetStyles sets it back to 0 on the next bind.
        setLeftMargin(vh.avatarView, DensityUtils.dp2px(QyContext.getAppContext(), 2.5f));

    }

    protected void applyNameColor(ViewHolder vh, Comment.UserInfo user) {
        if (vh.officialIcon != null) {
            vh.officialIcon.setVisibility(View.VISIBLE);
        }
        if (vh.nicknameView != null) {
            // Passes the user's name color with 0xccffffff, the reset color, as the fallback.
            vh.nicknameView.setTextColor(ColorUtils2.getColorOrDefault(user.getNameColor(), 0xccffffff));
        }
    }

    /**
     * Caches the row's views and turns clicks into CommentItemListener calls. Optional views such
     * as the growth view, the badges and the rhyme container are null-checked before use, but
     * likeView is used directly, so the layout must contain like_container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        protected CommentItemListener listener;

        private boolean longPressEnabled = true;

        protected View containerView;

        protected SimpleDraweeView avatarView;

        protected TextView nicknameView, createTimeView;

        protected TextView contentView;

        protected View likeContainer;

        protected FrameLayout highlightLayout;

        protected ImageView officialIcon;

        protected ImageView starMedalIcon;

        protected ImageView starBgIcon;

        protected RelativeLayout rhymeContainer;

        protected CommentLikeView likeView;

        private GrowthView growthView;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.listener = listener;
            this.containerView = itemView;
            growthView = itemView.findViewById(R.id.view_growth);
            highlightLayout = containerView.findViewById(R.id.fl_highlight);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.txt_nickname);
            createTimeView = itemView.findViewById(R.id.txt_createtime);
            contentView = itemView.findViewById(R.id.txt_content);
            officialIcon = itemView.findViewById(R.id.im_official);
            starMedalIcon = itemView.findViewById(R.id.star_medal);
            starBgIcon = itemView.findViewById(R.id.im_star_bg);
            rhymeContainer = itemView.findViewById(R.id.rhyme_container);
            likeContainer = itemView.findViewById(R.id.ll_container);
            bindLikeClick();
        }

        protected void toggleLike() {
            ViewUtils.noOp(itemView.getContext());
            CommentViewModel2 commentViewModel = (CommentViewModel2) avatarView.getTag();
            // Counts change only when the listener accepts the toggle.
            if (listener.onItemToggle(commentViewModel, getAdapterPosition(), true)) {
                Comment comment = commentViewModel.getComment();

                // incr is 1 when totalDanmakuNum is 0, or when it is nonzero and the listener is
                // enabled; otherwise it stays totalDanmakuNum.
                int incr = DanmakuInvokerWrapper.totalDanmakuNum;

                if (incr != 0) {
                    if (listener != null && listener.isEnabled()) {
                        incr = 1;
                    }
                } else {
                    incr = 1;
                }

                // Unliking subtracts incr and clamps at 0, while liking adds it and shows the
                // shared invoker's prompt when incr is not 1. For example, with totalDanmakuNum 3
                // and a disabled listener, a like adds 3 and prompts, and an unlike subtracts 3.
                if (comment.isLikeStatus()) {
                    comment.setLikeCount(Math.max(0, comment.getLikeCount() - incr));
                    comment.setLikeStatus(false);
                } else {
                    if (incr != 1) {
                        PromptUtils.showPromptText(DanmakuInvokerWrapper.sharedInvoker, DanmakuInvokerWrapper.toast);
                    }
                    comment.setLikeCount(comment.getLikeCount() + incr);
                    comment.setLikeStatus(true);
                }
                // isClick true lets the like view tell a user tap from a plain bind.
                updateLikeCount(commentViewModel.getComment(), true);

            }
        }

        protected void bindLikeClick() {
            likeView = containerView.findViewById(R.id.like_container);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();
                }
            });
        }

        public void updateLikeCount(Comment comment, boolean isClick) {
            likeView.setLikeCount(comment, isClick);
        }

        public void setLikeVisibility(int visibility) {
            likeView.setVisibility(visibility);
        }

        /**
         * Fake comments get no click or long-click handling. For real ones, clicks on deleted
         * comments are ignored, and a long press returns true only when it opens the menu, so a
         * press that is not handled is not consumed.
         */
        private void setClickListeners(boolean isFake) {
            if (isFake) {
                containerView.setOnClickListener(null);
                containerView.setOnLongClickListener(null);
            } else {
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CommentViewModel2) avatarView.getTag()).getComment().isDeleted()) {
                            return;
                        }
                        listener.onItemAction((CommentViewModel2) avatarView.getTag(), getAdapterPosition());
                    }
                });
                containerView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longPressEnabled) {
                            if (((CommentViewModel2) avatarView.getTag()).getComment().isDeleted()) {
                                return false;
                            }
                            showLongPressMenu(v.getContext(), (CommentViewModel2) avatarView.getTag());
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }

        /**
         * Shows a ReportPopupWindow anchored on the row and forwards its click as onShare, using
         * the adapter position at the time of the click.
         */
        protected void showLongPressMenu(Context context, final CommentViewModel2 viewModel) {
            ReportPopupWindow popupWindow1 = new ReportPopupWindow(context);
            popupWindow1.setClickListener(new ReportPopupWindow.ReportClickListener() {
                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onShare(viewModel, getAdapterPosition());
                    }
                }
            });
            popupWindow1.showAtAnchor(containerView);
        }
    }
}
