/*
 * Shows one flat comic comment as a list row: the author header, a background, expandable text, an
 * optional picture, inline replies, like and reply counts, an episode label, pin controls and a
 * hide action. setData stores the bean and runs each update method in turn to redraw the child
 * views from it. Taps on the row and its children go through onClick (or the user, content and
 * reply container callbacks) to one of two listeners, and where both are set the picture listener
 * is asked first. A like is applied to the bean and redrawn locally before it is reported.
 * authorMode decides which pin and hide controls appear; setAuthorMode refreshes only the hide
 * control, and the pin controls follow it on the next setData.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.CommentBgView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentReplyContainer;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.ExpandTextView;
import com.iqiyi.commonwidget.TextStyler;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentClickHelper;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.commonwidget.comment.CommentItemUserListener;
import com.iqiyi.commonwidget.comment.CommentItemUserView;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.commonwidget.fresco.PictureViewKt;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.PictureBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class FlatComicCommentItem extends LinearLayout implements
        View.OnClickListener, View.OnLongClickListener,
        CommentItemUserListener, CommentContentListener {

    /**
     * Visible only in author mode; tapping it asks the listener to hide the bound comment by id.
     */
    private LinearLayout hideCommentLayout;
    View lineView;

    /**
     * Callbacks the row raises; each gets the bound bean or its id, and the row does not change
     * its own state after calling them.
     */
    public interface ItemActionListener {
        void onContentClick(FlatCommentBean bean);

        void onItemClick(FlatCommentBean bean);

        void onItemLongClick(FlatCommentBean bean, boolean isAuthor);

        void onReplyClick(FlatCommentBean bean);

        void likeComment(FlatCommentBean bean);

        void onUserClick(FlatCommentBean bean);

        void pinComment(String commentId, boolean sticky);

        void hideComment(String commentId);
    }

    /**
     * Adds picture taps and the content listener callbacks to the plain actions; a row holding one
     * of these sends most events to it instead of the plain listener.
     */
    public interface PictureItemListener extends  ItemActionListener, CommentContentListener{
        void onPictureClick(PictureBean bean);
    }

    CommentItemUserView userView;
    private ExpandTextView expandTextView;
    private DraweeTextView contentTextView;
    private SimpleDraweeView pictureView;
    private CommentBgView bgView;
    private FlatCommentReplyContainer replyContainer;

    TextView episodeTitleView;
    private View replyActionView;
    TextView replyCountView;

    private View fablousActionView;
    ImageView likeIconView;
    AcgLottieAnimationView likeAnimationView;
    TextView likeCountView;
    private ViewGroup topCommentLayout;
    private ImageView topCommentIcon;
    private ViewGroup topActionLayout;
    private ImageView topActionIcon;
    private TextView topActionText;
    private View footerDivider;

    /**
     * Bound bean, null until setData gets a non-null bean; pin, hide, reply-container hide and
     * picture taps read it without a null check, so setData must run before those views are
     * tapped.
     */
    FlatCommentBean comment;
    /**
     * Plain listener slot, filled by setItemClickListener only when the listener is not a
     * PictureItemListener; either slot may be null.
     */
    private ItemActionListener commentListener;

    private PictureItemListener pictureListener;

    /**
     * Passed to the expand view on the next updateContent; changing it alone does not redraw the
     * text.
     */
    private boolean collapsed = true;
    private boolean authorMode = false;

    /**
     * Read when the expand view reports a state change, so it may be set after construction.
     */
    private TextStyler expandStateListener;

    public FlatComicCommentItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this row, then wires the children; the row is its own click and
     * long-click listener, so taps that no child handles reach onClick's default branch.
     */
    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout.inflate(context, R.layout.view_flat_comic_comment_item, this);
        initViews(context);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    private void initViews(Context context){
        lineView = findViewById(R.id.line);
        userView = findViewById(R.id.comment_user_view);
        userView.setOnCommentItemUserListener(this);
        bgView = findViewById(R.id.cbv_comment);
        expandTextView = findViewById(R.id.layout_expand_comment);
        // The styler field is checked on each change, not captured here, so a styler set later
        // still receives events.
        expandTextView.setOnExpandStateChangeListener((view, status) -> {
            if (expandStateListener != null) {
                expandStateListener.applyStyle(view, status);
            }
        });
        contentTextView = findViewById(R.id.tv_content_expand_view);
        contentTextView.setOnClickListener(this);
        contentTextView.setOnLongClickListener(this);
        pictureView = findViewById(R.id.iv_picture_comment);
        pictureView.setOnClickListener(this);
        hideCommentLayout = findViewById(R.id.ll_hide_comment);
        hideCommentLayout.setOnClickListener(this);
        replyContainer = findViewById(R.id.commentReplyContainer);
        replyContainer.setReplyContainerListener(this);

        // Of the reply container callbacks, only reply item clicks (to CommentClickHelper) and
        // reply hiding (to the row's listener) are forwarded.
        replyContainer.setOnFlatCommentItemListener(new CommentActionListener() {
            @Override
            public void onCommentUserClickWithHint(CommentDetailModel.ContentListBean bean, String replyId, boolean isHurl, boolean isClickPraise, boolean isClickReply) {
                CommentClickHelper.dispatchUserClick(this, bean, replyId, isHurl, isClickPraise, isClickReply);
            }

            @Override
            public void onCommentReplyContainerClick(CommentDetailModel.ContentListBean bean, boolean isReplay) {

            }

            @Override
            public void onCommentEmptyClick(CommentDetailModel.ContentListBean bean, String replyId, boolean isDouYin) {

            }

            @Override
            public void onCommentEmptyLongClick(CommentDetailModel.ContentListBean bean, String replyId, boolean isDouYin) {

            }

            @Override
            public void onHideCommentReply(String topicId) {
                // A reply hidden in the container goes to the row's listener, as the row's own
                // hide action does.
                if (pictureListener != null) {
                    pictureListener.hideComment(topicId);
                } else if (commentListener != null) {
                    commentListener.hideComment(topicId);
                }
            }

            @Override
            public void onCommentUserClick(CommentDetailModel.ContentListBean bean, String uid, boolean isAuthor, boolean isVip) {

            }

            @Override
            public void onCommentAtClick(String uid) {

            }

            @Override
            public void onCommentLikeClick(CommentDetailModel.ContentListBean bean, boolean status) {

            }

            @Override
            public String getLzUserId() {
                // Gives the container the bound comment's author uid as text, or null when there
                // is no comment or no user.
                return comment != null && comment.getUser() != null ? String.valueOf(comment.getUser().uid) : null;
            }

            @Override
            public void onHotCommentLoadMoreClick() {

            }
        });
        episodeTitleView = findViewById(R.id.comment_episode_title);
        replyActionView = findViewById(R.id.reply_action);
        replyActionView.setOnClickListener(this);
        replyCountView = findViewById(R.id.reply_count);
        fablousActionView = findViewById(R.id.fablous_action);
        fablousActionView.setOnClickListener(this);
        likeIconView = findViewById(R.id.like_ic);
        likeAnimationView = findViewById(R.id.like_animation);
        // The like animation is loaded once per row and played over the static heart icon.
        LottieLoader.loadAssetAnimation(context, likeAnimationView, "feed_like_anim.json", false);
        // Keeps exactly one of icon and animation visible: the icon hides while the animation
        // plays, and on end or cancel the icon returns and the animation hides.
        likeAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                likeIconView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                likeIconView.setVisibility(View.VISIBLE);
                likeAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                likeIconView.setVisibility(View.VISIBLE);
                likeAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        likeCountView = findViewById(R.id.like_count);

        initTopViews();

        footerDivider = findViewById(R.id.footer_divider);
    }

    private void initTopViews(){
        topCommentLayout = findViewById(R.id.layout_top_comment);
        topCommentIcon = findViewById(R.id.iv_flat_top_comment);
        topActionLayout = findViewById(R.id.layout_top_action_comment);
        topActionLayout.setOnClickListener(this);
        topActionIcon = findViewById(R.id.iv_top_action_comment);
        topActionText = findViewById(R.id.tv_top_action_comment);
    }

    /**
     * Login is required before liking, and a prohibited account gets a toast; neither case touches
     * the bean.
     */
    private void onLikeClick(){
        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(getContext(), R.string.prohibit_status_like_comment);
            return;
        }

        // 1 - isLike flips 0 and 1. Example: isLike 0 with 5 likes becomes isLike 1 with 6;
        // unliking at 0 likes stays at 0 through Math.max.
        comment.setIsLike(1 - comment.getIsLike());
        comment.setLikes(comment.getIsLike() == 1 ? comment.getLikes() + 1 : Math.max(comment.getLikes() - 1, 0));

        // The count and icon are redrawn from the changed bean before the listener hears of it, so
        // the row updates without waiting for a response.
        updateLikeState();

        notifyLikeComment(comment);

    }

    /**
     * Reports the like to the picture listener, else the plain one, then updates the animation
     * state for the bean's current like flag; a null bean does nothing.
     */
    void notifyLikeComment(FlatCommentBean comment) {
        if (comment != null) {
            if (pictureListener != null) {
                pictureListener.likeComment(comment);
            } else if (commentListener != null) {
                commentListener.likeComment(comment);
            }
            updateLikeView(comment);
        }
    }

    /**
     * Needs a FragmentActivity context, a logged-in user and an unprohibited account. It asks the
     * listener for the opposite of the current sticky flag, but does not change the flag itself;
     * the pin row changes only when setData binds a bean with the new state.
     */
    private void onPinClick(){
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }

        if (!UserInfoModule.isLogin()) {
            UserInfoModule.login(getContext());
            return;
        }
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToast(getContext(), "封禁期不可以置顶");
            return;
        }

        if (pictureListener != null) {
            pictureListener.pinComment(comment.getId(), !comment.sticky);
        } else if (commentListener != null) {
            commentListener.pinComment(comment.getId(), !comment.sticky);
        }
    }

    /**
     * The background is shown only when the comment has a user, since it is built from that user.
     */
    private void updateCommentBg(){
        if (comment != null && comment.getUser() != null) {
            bgView.setVisibility(VISIBLE);
            bgView.setCommentBgBean(comment.getUser());
        } else {
            bgView.setVisibility(GONE);
        }
    }

    /**
     * A total of 0 or less shows the plain reply label; a positive total is shown in short count
     * form.
     */
    private void updateReplyCount(){
        if (comment == null) {
            return;
        }

        replyCountView.setText(comment.getCommentTotal() > 0 ? CountFormatUtils.formatCountShort(comment.getCommentTotal()) : "回复");
    }

    /**
     * Has no null check on comment; it runs only from setData after a non-null bean is stored. The
     * current collapsed flag picks the initial folding of the text.
     */
    private void updateContent(){
        if (TextUtils.isEmpty(comment.getContent())) {
            expandTextView.setVisibility(GONE);
        } else {
            expandTextView.setVisibility(VISIBLE);
            expandTextView.setText(comment.getContent(), collapsed);
        }
    }

    /**
     * The label appears only when displayName is 1; an empty episode name falls back to the
     * default string, otherwise the name fills the formatted title.
     */
    private void updateEpisodeTitle(){
        if (comment == null) {
            episodeTitleView.setVisibility(GONE);
            return;
        }
        if (comment.getDisplayName() == 1) {
            episodeTitleView.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(comment.getEpisodeName())) {
                episodeTitleView.setText(getResources().getString(R.string.comment_episode_title_default));
            } else {
                episodeTitleView.setText(getResources().getString(R.string.comment_episode_title, comment.getEpisodeName()));
            }
        } else {
            episodeTitleView.setVisibility(GONE);
        }
    }

    /**
     * A count of 0 or less shows the text label. Image level 1 selects the liked heart and 0 the
     * plain one, and the count view is enabled only when liked so its state-based styling follows
     * the like.
     */
    private void updateLikeState(){
        if(comment == null){
            return;
        }
        likeCountView.setText(comment.getLikes() <= 0 ? "赞" : CountFormatUtils.formatCountShort(comment.getLikes()) + "");
        likeIconView.setImageLevel(comment.getIsLike() == 1 ? 1 : 0);
        likeCountView.setEnabled(comment.getIsLike() == 1);
    }

    /**
     * Without a picture the view is hidden; with one, this method does not set it visible itself
     * and leaves that to bindPicture.
     */
    private void updatePicture(){
        if(comment == null || comment.picture == null){
            pictureView.setVisibility(View.GONE);
            return;
        }
        PictureViewKt.bindPicture(pictureView, comment.picture);
    }

    /**
     * The reply container takes the detail-model shape, so the flat replies are wrapped in a
     * ChildrenListBean inside a ContentListBean. The total comes from getCommentTotal, not the
     * list size, so it can exceed the number of replies shown.
     */
    private void updateReplies(){
        if (comment == null || comment.getComments() == null || comment.getComments().isEmpty()) {
            replyContainer.setVisibility(View.GONE);
            return;
        }
        replyContainer.setVisibility(View.VISIBLE);
        CommentDetailModel.ContentListBean commentWrapper = new CommentDetailModel.ContentListBean();
        CommentDetailModel.ContentListBean.ChildrenListBean childWrapper = new CommentDetailModel.ContentListBean.ChildrenListBean();

        childWrapper.setContentList(comment.getComments());
        childWrapper.setTotal(comment.getCommentTotal());

        commentWrapper.setChildrenList(childWrapper);
        replyContainer.setData(commentWrapper);
    }

    /**
     * The pin badge shows whenever the comment is sticky. Outside author mode the pin action
     * appears only when the comment's uid equals the stored user id. In author mode it appears for
     * every comment except one pinned in user mode, whose action is hidden; the label and icon
     * offer unpin when sticky, pin otherwise.
     */
    private void updateTopState(){
        if(comment == null){
            topCommentLayout.setVisibility(View.GONE);
            return;
        }
        // True only when the comment is pinned and its sticky mode is the user mode.
        boolean isTopFromSuperComment = comment.sticky
                && comment.stickyMode == FlatCommentBean.STICKY_MODE_USER;

        if (!authorMode) {
            topCommentLayout.setVisibility(View.VISIBLE);
            topCommentIcon.setVisibility(comment.sticky ? View.VISIBLE : View.GONE);
            if (TextUtils.equals(comment.getUid(), UserInfoModule.getUserId())) {
                topActionLayout.setVisibility(View.VISIBLE);
                if (comment.sticky) {
                    topActionIcon.setImageResource(R.drawable.comment_ic_top_cancle);
                    topActionText.setText("取消置顶");
                } else {
                    topActionIcon.setImageResource(R.drawable.comment_ic_top);
                    topActionText.setText("置顶");
                }
            } else {
                topActionLayout.setVisibility(View.GONE);
            }
        } else {
            topCommentLayout.setVisibility(View.VISIBLE);
            topCommentIcon.setVisibility(comment.sticky ? View.VISIBLE : View.GONE);
            if (isTopFromSuperComment) {
                topActionLayout.setVisibility(View.GONE);
                return;
            }
            if (comment.sticky) {
                topActionIcon.setImageResource(R.drawable.comment_ic_top_cancle);
                topActionText.setText("取消置顶");
            } else {
                topActionIcon.setImageResource(R.drawable.comment_ic_top);
                topActionText.setText("置顶");
            }
            topActionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a user every header field is cleared, so a reused row does not keep the previous
     * author's details.
     */
    private void updateUserInfo(){
        if (comment == null || comment.getUser() == null) {
            userView.setAvatar("");
            userView.setIconFrameUrl("");
            userView.setName("");
            userView.setLevel(0);
            userView.setMember(false);
            userView.setIconTalent(null);
            userView.setTime(0L);
            userView.setLocation("");
            return;
        }
        userView.setAvatar(comment.getUser().getIcon());
        userView.setIconFrameUrl(comment.getUser().getIconFrameUrl());
        userView.setName(comment.getUser().getNickName());
        userView.setLevel(comment.getUser().getLevel());
        userView.setMember(comment.getUser().isVip());
        userView.setIconTalent(comment.getUser().getAuthType());
        userView.setTime(comment.getCtime());
        userView.setLocation(comment.getLocation());
    }

    /**
     * Reads the current authorMode on each call, so it is run both by setData and by
     * setAuthorMode.
     */
    private void updateHideCommentVisibility() {
        hideCommentLayout.setVisibility(authorMode ? VISIBLE : GONE);
    }

    /**
     * A logged-out user never matches, even when the uid equals the stored user id.
     */
    boolean isCurrentUser(String uid) {
        return UserInfoModule.isLogin() && TextUtils.equals(uid, UserInfoModule.getUserId());
    }

    /**
     * Opens the tagged user's personal center, then tells the picture listener; a plain listener
     * is not told.
     */
    @Override
    public void onCommentTagClick(String uid) {
        openUserCenter(uid);
        if (pictureListener != null) {
            pictureListener.onCommentTagClick(uid);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        onEmptyLongClick();
        // Returning true consumes the long press, so the view's own click handling does not run
        // on release.
        return true;
    }

    /**
     * Dispatches on the tapped view's id. Any id not listed, including the row itself, counts as a
     * tap on the empty area and goes to onEmptyClick.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fablous_action) {
            onLikeClick();
        } else if (id == R.id.reply_action) {
            if (pictureListener != null) {
                pictureListener.onReplyClick(comment);
            } else if (commentListener != null) {
                commentListener.onReplyClick(comment);
            }
        } else if (id == R.id.iv_picture_comment) {
            // Only the picture listener receives picture taps; the plain interface has no callback
            // for them.
            if (pictureListener != null) {
                pictureListener.onPictureClick(comment.picture);
            }
        } else if (id == R.id.tv_content_expand_view) {
            if (pictureListener != null) {
                pictureListener.onContentClick(comment);
            } else if (commentListener != null) {
                commentListener.onContentClick(comment);
            }
        } else if (id == R.id.layout_top_action_comment) {
            onPinClick();
        } else if (id == R.id.ll_hide_comment) {
            if (pictureListener != null) {
                pictureListener.hideComment(comment.getId());
            } else if (commentListener != null) {
                commentListener.hideComment(comment.getId());
            }
        } else {
            onEmptyClick();
        }
    }

    /**
     * Reports a tap on the row as an item click, passing the bean even if it is still null.
     */
    @Override
    public void onEmptyClick() {
        if (pictureListener != null) {
            pictureListener.onItemClick(comment);
        } else if (commentListener != null) {
            commentListener.onItemClick(comment);
        }
    }

    /**
     * An unbound row ignores long presses; otherwise the listener learns whether the comment's uid
     * belongs to the logged-in user.
     */
    @Override
    public void onEmptyLongClick() {
        if (comment == null) {
            return;
        }
        if (pictureListener != null) {
            pictureListener.onItemLongClick(comment, isCurrentUser(comment.getUid()));
        } else if (commentListener  != null) {
            commentListener.onItemLongClick(comment, isCurrentUser(comment.getUid()));
        }
    }

    /**
     * Opens the author's personal center when a comment is bound, then notifies the listener,
     * which is called with null when none is bound.
     */
    @Override
    public void onUserClick(View childView) {
        if (comment != null) {
            openUserCenter(comment.getUid());
        }
        if (pictureListener != null) {
            pictureListener.onUserClick(comment);
        } else if (commentListener != null) {
            commentListener.onUserClick(comment);
        }
    }

    /**
     * An empty uid shows a "user does not exist" toast instead of routing; otherwise the uid goes
     * to the personal_center route under the user_id key.
     */
    private void openUserCenter(String uid) {
        if (TextUtils.isEmpty(uid)) {
            ToastHelper.showToast(getContext(), "用户不存在");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            Router.route(getContext(), "personal_center", bundle);
        }
    }

    /**
     * Ignores the passed reply data and reports a tap on this row's own comment, to the picture
     * listener only.
     */
    @Override
    public void onCommentContentClick(CommentDetailModel.ContentListBean data) {
        if (pictureListener != null) {
           pictureListener.onItemClick(comment);
        }
    }

    /**
     * Handled like a tag tap: opens the user's center, then forwards to the picture listener only.
     */
    @Override
    public void onCommentTagLongClick(String uid) {
        openUserCenter(uid);
        if (pictureListener != null) {
            pictureListener.onCommentTagLongClick(uid);
        }
    }

    /**
     * A null bean is ignored and the previous binding stays. Otherwise every section is redrawn
     * from the new bean, including the hide control for the current author mode.
     */
    public void setData(FlatCommentBean bean) {
        if (bean == null) {
            return;
        }
        comment = bean;
        updateUserInfo();
        updateCommentBg();
        updateContent();
        updatePicture();
        updateReplies();
        updateLikeState();
        updateReplyCount();
        updateEpisodeTitle();
        updateTopState();
        updateHideCommentVisibility();
    }

    /**
     * Takes effect at the next setData, when updateContent passes it to the expand view.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setOnExpandStateChangeListener(TextStyler listener) {
        this.expandStateListener = listener;
    }

    /**
     * A PictureItemListener goes into the picture slot and any other listener into the plain slot;
     * the other slot is left as it was, so an earlier picture listener keeps priority.
     */
    public void setItemClickListener(ItemActionListener listener) {
        if (listener instanceof PictureItemListener) {
            this.pictureListener = (PictureItemListener) listener;
        } else {
            this.commentListener = listener;
        }
    }

    /**
     * Sets the picture slot directly, with the same priority as one set through
     * setItemClickListener.
     */
    public void setIFaceFlatCommentItemV2(PictureItemListener iFaceFlatCommentItemListener) {
        this.pictureListener = iFaceFlatCommentItemListener;
    }

    /**
     * A liked bean goes to showLikedState; an unliked one stops and hides the animation.
     */
    public void updateLikeView(FlatCommentBean bean) {
        if(bean == null){
            return;
        }
        if (bean.getIsLike() == 1) {
            showLikedState();
        } else {
            resetLikeAnimation();
        }
    }

    public void showLikedState() {
    }

    /**
     * Cancelling triggers the animator listener's cancel branch, which brings back the static
     * icon.
     */
    public void resetLikeAnimation() {
        likeAnimationView.cancelAnimation();
        likeAnimationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Only hides the pin action; passing true does nothing, and the next setData may show the
     * action again through updateTopState.
     */
    public void setShowPinAction(boolean showPinAction) {
        if (!showPinAction && topActionLayout != null) {
            topActionLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides the pin action until updateTopState runs on the next setData.
     */
    public void hidePinAction() {
        topActionLayout.setVisibility(GONE);
    }

    /**
     * Shows or hides the hide control at once; the pin controls take the new mode only on the next
     * setData.
     */
    public void setAuthorMode(boolean authorMode) {
        this.authorMode = authorMode;
        updateHideCommentVisibility();
    }

    /**
     * lineView is checked for null before use, so rows without a line view are left unchanged.
     */
    public void setLineVisibility(boolean visibility) {
        if (lineView != null) {
            lineView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Shows or removes the divider under the row's footer.
     */
    public void setFooterVisibility(boolean visible) {
        footerDivider.setVisibility(visible ? VISIBLE : GONE);
    }

}
