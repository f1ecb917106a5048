/*
 * Binds comment rows from the layout_item_comment_reply layout in a RecyclerView: avatar, name,
 * relative time, like count, official badge and comment text. Top-level comments show their own
 * text, while replies get a formatted prefix with the parent user's name tinted. When a comment is
 * flagged as rhyme and carries extInfo JSON, the listed character ranges are tinted, a blank image
 * tail may be appended, and a RhymeIcon is posted onto the holder's rhymeContainer through
 * RhymeIconRunnable. The holder keeps the bound view model as the avatar's tag, so its like, click
 * and long-press handlers act on the item bound last.
 */
package com.iqiyi.danmaku.comment.binders.floatpanel.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.GrowthView;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.ReportPopupWindow;
import com.iqiyi.danmaku.comment.binders.CommentAdapterDelegateBase;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.LikeStateViewModel;
import com.iqiyi.danmaku.comment.viewmodel.TopCommentViewModel;
import com.iqiyi.danmaku.config.bean.RhymeBean;
import com.iqiyi.danmaku.rhyme.RhymeIcon;
import com.iqiyi.danmaku.util.FormatUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.StringUtils2;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.CenteredImageSpan;
import com.iqiyi.danmaku.widget.CommentLikeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

/**
 * Protected fields let subclasses change the reply-name tint and the margins that onBindViewHolder
 * applies to every row.
 */
public abstract class BaseAdapterDelegateReply extends CommentAdapterDelegateBase {
    //回复的默认颜色
    protected int replyNameColor = 0x6BFFFFFF;
    /**
     * Margins are in dp and converted with DensityUtils.dp2px at bind time; marginBottom is the
     * gap that goes on either the content view or the text container, depending on the next item.
     */
    protected int marginTop = 5;
    protected int marginLeft = 15;
    protected int marginBottom = 20;

    public BaseAdapterDelegateReply(Activity activity) {
        super(activity);
    }
    // Content Binder
    @Override
    protected void onBindViewHolder(@NonNull List<CommentViewModel2> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Items at this position must be TopCommentViewModel; any other CommentViewModel2 subtype
        // throws ClassCastException here.
        TopCommentViewModel cvm = (TopCommentViewModel) items.get(position);

        // The tag is where the holder's click, long-press and like handlers read the current
        // model, so it must be set on every bind before any of them can fire.
        viewHolder.avatarView.setTag(cvm);

        // With no user info, the avatar and name are cleared so a recycled holder shows nothing stale.
        if (cvm.getComment().getUserInfo() != null) {
            viewHolder.avatarView.setImageURI(cvm.getComment().getUserInfo().getUserIcon());
            viewHolder.nameView.setText(cvm.getComment().getUserInfo().getUserName());
        } else {
            viewHolder.avatarView.setImageURI((String) null);
            viewHolder.nameView.setText("");
        }

        viewHolder.timeView.setText(FormatUtils.formatTimeAgo(cvm.getComment().getCreateTime()));

        // Listeners are reset on every bind because a recycled holder may come from a fake comment
        // with its listeners cleared, or the reverse.
        viewHolder.updateClickListeners(cvm.getComment().isFakeComment());

        // false shows the count without the animation that onLikeClick requests.
        viewHolder.applyLikeCount(cvm.getComment(), false);
        // show comments
        // 最重要的是 text container 的内容，，有两种，一种是 comment，一种是包含父评论的 comment
        if (cvm.isTopLevel()) {
            // Top-level text is the raw content, so hitRange offsets index it directly.
            SpannableStringBuilder content = new SpannableStringBuilder(cvm.getComment().getContent());
            final String rhymeRange = cvm.getComment().getExtInfo();
            boolean showAnim = cvm.getComment().isShowRhymeAnimation();
            // Rhyme handling needs both the flag and non-empty extInfo; otherwise the rhyme
            // container is hidden so a recycled row shows no stale icon.
            if (cvm.getComment().isRhyme() && !TextUtils.isEmpty(rhymeRange)) {
                RhymeBean rhymeBean = new RhymeBean();
                try {
                    JSONObject rhymeObject = new JSONObject(rhymeRange);
                    JSONArray jsonArray = rhymeObject.optJSONArray("hitRange");

                    if (jsonArray != null) {
                        // hitRange is read as flat pairs of start and length, so [2, 3] tints
                        // characters 2 to 4. A pair reaching past the text is skipped, while an
                        // odd count makes getLong(i + 1) throw, which lands in the catch and keeps
                        // the spans already applied.
                        for (int i = 0; i < jsonArray.length(); i += 2) {
                            long l = jsonArray.getLong(i);

                            long l1 = jsonArray.getLong(i + 1);
                            //染色点
                            int spannablePos = (int) l;
                            //染色距离
                            int lenth = (int) l1;
                            if (spannablePos + lenth <= content.length()) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFCB4D"));
                                content.setSpan(foregroundColorSpan, spannablePos, spannablePos + lenth, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    // Missing keys fall back to these defaults; if parsing throws before here,
                    // none of the setters run and the bean keeps what the RhymeBean constructor
                    // gives.
                    int rhymeType = rhymeObject.optInt("type", 0);
                    boolean hasJump = rhymeObject.optBoolean("hasJump", false);
                    int rhymeKind = rhymeObject.optInt("rhymeType", 1);
                    int rhymeTimes = rhymeObject.optInt("rhymeTimes", 0);

                    rhymeBean.setType(rhymeType);
                    rhymeBean.setHasJump(hasJump);
                    rhymeBean.setmRhymeTimes(rhymeTimes);
                    rhymeBean.setmRhymeType(rhymeKind);
                    rhymeBean.setType(rhymeType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Type 1 appends the word "tail" covered by an image span of a transparent 70×25
                // dp bitmap, which reserves blank room at the end of the text; RhymeIconRunnable
                // later places the icon there by stepping back 70 dp from the text end.
                if (rhymeBean.getType() == 1) {
                    //小尾巴
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("tail");
                    Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dip2px(QyContext.getAppContext(), 70.0F), DensityUtils.dip2px(QyContext.getAppContext(), 25.0F), Bitmap.Config.ARGB_4444);
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(viewHolder.contentView.getContext(), bitmap);
                    spannableStringBuilder.setSpan(centeredImageSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content = content.append(spannableStringBuilder);
                }

                //此时已经拿到了rhymebean
                showRhymeIcon(viewHolder, rhymeBean, showAnim, cvm);

            } else {
                if (viewHolder.rhymeContainer != null) {
                    viewHolder.rhymeContainer.setVisibility(View.GONE);
                }
            }
            viewHolder.contentView.setText(content);

        } else {
            // Starts as bare content and is replaced only when the parent comment's user has a
            // non-empty name.
            SpannableStringBuilder content = new SpannableStringBuilder(cvm.getComment().getContent());

            // replyLen stays 0 without a parent name, so hitRange offsets then shift by just 1.
            int replyLen = 0;
            Comment demoDetailParent = cvm.getComment().getParentComment();
            if (demoDetailParent != null && demoDetailParent.getUserInfo() != null) {
                String parentUserName = demoDetailParent.getUserInfo().getUserName();

                if (!TextUtils.isEmpty(parentUserName)) {
                    parentUserName = StringUtils2.truncate(parentUserName, 12);
                    final String content2 = cvm.getComment().getContent();
                    final String rawContent = String.format(viewHolder.contentView.getContext().getString(R.string.danmaku_reply_content), parentUserName, content2);

                    content = new SpannableStringBuilder(rawContent);
                    //回复+号+：一共2个
                    replyLen = parentUserName.length() + 2;
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(replyNameColor);
                    content.setSpan(foregroundColorSpan, 2, replyLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            final String rhymeRange = cvm.getComment().getExtInfo();
            boolean showAnim = cvm.getComment().isShowRhymeAnimation();
            if (cvm.getComment().isRhyme() && !TextUtils.isEmpty(rhymeRange)) {
                RhymeBean rhymeBean = new RhymeBean();
                //有可能解析失败
                try {
                    JSONObject rhymeObject = new JSONObject(rhymeRange);
                    JSONArray jsonArray = rhymeObject.optJSONArray("hitRange");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i += 2) {
                            long l = jsonArray.getLong(i);
                            long l1 = jsonArray.getLong(i + 1);
                            //染色点
                            int spannablePos = replyLen + (int) l + 1;
                            //染色距离
                            int lenth = (int) l1;
                            if (spannablePos + lenth <= content.length()) {
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFFCB4D"));
                                content.setSpan(foregroundColorSpan, spannablePos, spannablePos + lenth, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    int rhymeType = rhymeObject.optInt("type", 0);
                    boolean hasJump = rhymeObject.optBoolean("hasJump", false);
                    int rhymeKind = rhymeObject.optInt("rhymeType", 1);
                    int rhymeTimes = rhymeObject.optInt("rhymeTimes", 0);

                    rhymeBean.setType(rhymeType);
                    rhymeBean.setHasJump(hasJump);
                    rhymeBean.setmRhymeTimes(rhymeTimes);
                    rhymeBean.setmRhymeType(rhymeKind);
                    rhymeBean.setType(rhymeType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same blank tail as the top-level branch, appended after the prefixed text.
                if (rhymeBean.getType() == 1) {
                    //小尾巴
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("tail");
                    Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dip2px(QyContext.getAppContext(), 70.0F), DensityUtils.dip2px(QyContext.getAppContext(), 25.0F), Bitmap.Config.ARGB_4444);
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(viewHolder.contentView.getContext(), bitmap);
                    spannableStringBuilder.setSpan(centeredImageSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    content = content.append(spannableStringBuilder);
                }
                //此时已经拿到了rhymebean
                showRhymeIcon(viewHolder, rhymeBean, showAnim, cvm);
            } else {
                if (viewHolder.rhymeContainer != null) {
                    viewHolder.rhymeContainer.setVisibility(View.GONE);
                }
            }
            viewHolder.contentView.setText(content);
        }

        // Spacing depends on the next item. Before another TopCommentViewModel or a
        // LikeStateViewModel, the container has no margin and the content carries the bottom gap.
        // For the last item or any other follower, the container takes the bottom gap and the
        // content keeps only 2 dp. Both branches set every margin because holders are recycled
        // across positions.
        if (position != items.size() - 1 && (
                items.get(position + 1) instanceof TopCommentViewModel || items.get(position + 1) instanceof LikeStateViewModel
        )) {
            LinearLayout.LayoutParams textLayoutParams = ((LinearLayout.LayoutParams) viewHolder.textContainer.getLayoutParams());
            textLayoutParams.setMargins(0, 0, 0, 0);

            LinearLayout.MarginLayoutParams contentLayoutParams = (LinearLayout.MarginLayoutParams) viewHolder.contentView.getLayoutParams();
            contentLayoutParams.setMargins(DensityUtils.dp2px(marginLeft), DensityUtils.dp2px(marginTop), 0, DensityUtils.dp2px(marginBottom));

            // Margins were changed on the existing LayoutParams objects in place, which on its own
            // does not trigger a relayout.
            viewHolder.textContainer.requestLayout();
            viewHolder.contentView.requestLayout();
        } else {
            LinearLayout.LayoutParams textLayoutParams = ((LinearLayout.LayoutParams) viewHolder.textContainer.getLayoutParams());
            textLayoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(marginBottom));

            LinearLayout.MarginLayoutParams contentLayoutParams = (LinearLayout.MarginLayoutParams) viewHolder.contentView.getLayoutParams();
            contentLayoutParams.setMargins(DensityUtils.dp2px(marginLeft), DensityUtils.dp2px(marginTop), 0, DensityUtils.dp2px(2.0F));

            viewHolder.textContainer.requestLayout();
            viewHolder.contentView.requestLayout();
        }

        // view_growth may be absent from the layout, so the binder skips it when null.
        if (viewHolder.growthView != null) {
            viewHolder.growthView.bind(cvm.getComment(), mCommentClickListener);
        }

        // Runs after the name text is set and recolors it by user type.
        updateUserBadge(viewHolder, cvm.getComment());
    }


    @Override
    protected int getLayoutRes(int position) {
        // Every position uses this layout; onCreateViewHolder receives it as layoutRes.
        return R.layout.layout_item_comment_reply;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutRes) {
        // The shared mCommentClickListener passed here is the one the holder's click, like and
        // share handlers call.
        return new ViewHolder(createCommentItemView(parent, layoutRes), mCommentClickListener);
    }

    /**
     * Hides the container first so a rebound row never shows an old icon; it becomes visible again
     * only in RhymeIconRunnable or in the animator's start callback. Only a null bean or type 1
     * gets an icon.
     */
    protected void showRhymeIcon(ViewHolder holder, RhymeBean rhymeBean, boolean showAnim, final TopCommentViewModel cvm) {
        if (holder.rhymeContainer != null) {
            holder.rhymeContainer.setVisibility(View.GONE);

            if (rhymeBean == null || rhymeBean.getType() == 1) {
                RhymeIcon rhymeIcon = new RhymeIcon(QyContext.getAppContext());
                rhymeIcon.setRhymeBean(rhymeBean);
                holder.rhymeContainer.removeAllViews();
                // Old icon views are removed before posting the new one. The post waits 200 ms
                // when animating; otherwise it runs on the UI thread after this bind returns.
                holder.rhymeContainer.postDelayed(new RhymeIconRunnable(holder, rhymeIcon, showAnim, cvm), showAnim ? 200 : 0);
            }
        }

    }

    /**
     * 更新用户勋章（官v）
     */
    protected void updateUserBadge(ViewHolder holder, Comment comment) {
        // A null comment or user info leaves the badge and name color as they were on this holder.
        if (comment != null && comment.getUserInfo() != null) {
            final Comment.UserInfo userInfo = comment.getUserInfo();
            // User type 20 marks an official account: the badge is shown and the name takes the
            // server color, with 0xCCFFFFFF as the fallback passed to ColorUtils2.parseColor.
            boolean isOfficialVip = userInfo.getUserType() == 20;
            if (holder.officialBadge != null) {
                // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                holder.officialBadge.setVisibility(isOfficialVip ? View.VISIBLE : View.INVISIBLE);
            }

            // 官v用户根据后台下发的颜色设置名字颜色
            if (isOfficialVip && holder.nameView != null) {
                holder.nameView.setTextColor(ColorUtils2.parseColor(userInfo.getNameColor(), 0xCCFFFFFF));
            } else if (holder.nameView != null && holder.defaultNameColors != null) {
                holder.nameView.setTextColor(holder.defaultNameColors);
            }
        }
    }


    /**
     * Looks up its views once. The growth view, badge, rhyme container and name may be null and
     * are checked before use, while initLikeView requires like_container to exist.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        protected CommentItemListener clickListener;
        protected SimpleDraweeView avatarView;
        protected TextView nameView;
        protected TextView timeView;
        protected LinearLayout textContainer;
        protected TextView contentView;
        private CommentLikeView likeView;
        protected ImageView officialBadge;

        private GrowthView growthView;

        protected RelativeLayout rhymeContainer;

        private ColorStateList defaultNameColors;

        public ViewHolder(View itemView, CommentItemListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.clickListener = listener;

            growthView = itemView.findViewById(R.id.view_growth);

            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.txt_nickname);
            if (nameView != null) {
                // Captured before any bind changes the color, so updateUserBadge can restore it.
                defaultNameColors = nameView.getTextColors();
            }
            timeView = itemView.findViewById(R.id.txt_createtime);
            textContainer = itemView.findViewById(R.id.ll_txt_container);
            contentView = itemView.findViewById(R.id.txt_content);
            officialBadge = itemView.findViewById(R.id.im_official);
            rhymeContainer = itemView.findViewById(R.id.rhyme_container);

            // initLikeView is protected and called from this constructor, so an override runs
            // before the subclass's own field initializers.
            initLikeView();
        }

        protected void initLikeView() {
            likeView = rootView.findViewById(R.id.like_container);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLikeClick();
                }
            });
        }

        /**
         * The listener decides whether the toggle goes ahead; the local comment changes only when
         * onItemToggle returns true.
         */
        protected void onLikeClick() {
            ViewUtils.noOp(itemView.getContext());
            final CommentViewModel2 cvm = (CommentViewModel2) avatarView.getTag();
            if (clickListener.onItemToggle((CommentViewModel2) avatarView.getTag(), getAdapterPosition(), true)) {
                final Comment comment = cvm.getComment();
                // effectCount is DanmakuInvokerWrapper.totalDanmakuNum when that is non-zero and
                // the listener is not enabled, else 1. Example: totalDanmakuNum 5 with a disabled
                // listener makes a like add 5 and show the prompt toast, while an unlike on a
                // count of 3 clamps to 0.
                final int effectCount = DanmakuInvokerWrapper.totalDanmakuNum != 0 && !(clickListener != null && clickListener.isEnabled()) ? DanmakuInvokerWrapper.totalDanmakuNum : 1;
                if (comment.isLikeStatus()) {
                    comment.setLikeCount(Math.max(0, comment.getLikeCount() - effectCount));

                    comment.setLikeStatus(false);
                } else {
                    if (effectCount != 1) {
                        PromptUtils.showPromptText(DanmakuInvokerWrapper.sharedInvoker, DanmakuInvokerWrapper.toast);
                    }
                    comment.setLikeCount(comment.getLikeCount() + effectCount);

                    comment.setLikeStatus(true);

                }
                // true animates the change, unlike the plain refresh done during bind.
                applyLikeCount(cvm.getComment(), true);
            }
        }

        public void applyLikeCount(Comment comment, boolean animate) {
            likeView.setLikeCount(comment, animate);
        }

        /**
         * Fake comments drop both listeners. Otherwise the handlers read the model from the avatar
         * tag at click time, not at bind time.
         */
        private void updateClickListeners(boolean isFake) {
            if (isFake) {
                // 假评论不响应点击事件
                rootView.setOnClickListener(null);
                rootView.setOnLongClickListener(null);
            } else {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemAction((CommentViewModel2) avatarView.getTag(), getAdapterPosition());
                    }
                });

                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopupMenu(v.getContext(), (CommentViewModel2) avatarView.getTag());
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }
        }

        /**
         * Each long press builds a new popup anchored on the row; its click forwards the model
         * taken at long-press time, with the current adapter position, to onShare.
         */
        protected void showPopupMenu(Context context, CommentViewModel2 comment) {
            ReportPopupWindow reportPopupWindow = new ReportPopupWindow(context);
            reportPopupWindow.setClickListener(new ReportPopupWindow.ReportClickListener() {
                @Override
                public void onClick() {
                    if (clickListener != null) {
                        clickListener.onShare(comment, getAdapterPosition());
                    }
                }
            });
            reportPopupWindow.showAtAnchor(rootView);
        }
    }
}
