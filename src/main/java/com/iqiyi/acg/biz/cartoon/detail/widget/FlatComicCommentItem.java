/*
 * Draws one comment row from a FlatCommentBean and routes taps back to its host. setData binds the
 * bean and refreshes the avatar, name, level, badges, like state, time and text. The row then
 * changes the bean in place when the user likes the comment or opens the full text, and it reports
 * each change through ItemListener. Long comments are cut to maxCollapsedLines using the same
 * character-count estimate as ComicDetailBriefView, with a wider side margin. Liking and long
 * presses need a login and start the login flow otherwise.
 */
package com.iqiyi.acg.biz.cartoon.detail.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.basewidget.feed.TimeFormatter;
import com.iqiyi.acg.biz.cartoon.community.CommunityActivityRouter;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentBean;
import com.iqiyi.acg.biz.cartoon.utils.UserUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ImageLoader;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

public class FlatComicCommentItem extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    UserAvatarView avatarView;
    TextView posterName;
    TextView likeCount;
    TextView timeText;
    TextView contentText;
    ImageView posterLevel;
    View lineView;
    ImageView funVipIcon;

    ImageView likeIcon;
    private View likeAction;
    View fullContentAction;

    /**
     * Bound by setData and changed in place by liking and full-text expansion, so the caller's
     * object sees those changes.
     */
    FlatCommentBean commentBean;
    final int maxCollapsedLines = 4;
    ItemListener itemListener;

    private View rootView;
    private int maxTextWidth = 0;
    private int textSize = DensityUtils.sp2px(getContext(), 14.0F);
    /**
     * 60dp taken from the display width for the text estimate, e.g. 180 px at density 3. With a
     * 1080 px display and 42 px text, that leaves 21 characters per line.
     */
    private int paddingWidth = DensityUtils.dip2px(getContext(), 60.0F);
    private View footerDivider;
    /**
     * True when the current content overflows and the full-text action was shown; onClick toggles
     * expand and collapse only while it is true.
     */
    private boolean arrowShown = false;

    public FlatComicCommentItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_flat_comic_comment_item, this);
        this.initView();
    }

    public void setItemClickListener(ItemListener listener) {
        this.itemListener = listener;
    }

    private void initView() {
        likeAction = rootView.findViewById(R.id.fablous_action);
        fullContentAction = rootView.findViewById(R.id.full_content_action);

        lineView = rootView.findViewById(R.id.line);
        avatarView = (UserAvatarView) rootView.findViewById(R.id.icon);
        posterName = (TextView) rootView.findViewById(R.id.poster_name);
        likeCount = (TextView) rootView.findViewById(R.id.like_count);
        timeText = (TextView) rootView.findViewById(R.id.time);
        contentText = (TextView) rootView.findViewById(R.id.content);
        funVipIcon = (ImageView) rootView.findViewById(R.id.fun_vip);

        likeIcon = (ImageView) rootView.findViewById(R.id.like_ic);
        posterLevel = (ImageView) rootView.findViewById(R.id.poster_level);
        footerDivider = rootView.findViewById(R.id.footer_divider);

        // Long presses on the row, the avatar, the name and the content all reach onLongClick;
        // taps on the avatar or the name open the profile.
        setOnLongClickListener(this);
        fullContentAction.setOnClickListener(this);
        likeAction.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        avatarView.setOnLongClickListener(this);
        contentText.setOnLongClickListener(this);
        contentText.setOnClickListener(this);
        posterName.setOnClickListener(this);
        posterName.setOnLongClickListener(this);
    }

    private void openUserProfile() {
        if (commentBean != null) {
            CommunityActivityRouter.toUserProfile(getContext(), commentBean.getUid());
        }
    }

    /**
     * TextUtils.equals accepts null uids, and a logged-out user is never treated as the author.
     */
    boolean isCurrentUser(String uid) {
        return isLogin() && TextUtils.equals(uid, getUid());
    }

    void dispatchLongClick() {
        if (commentBean != null && null != itemListener) {
            itemListener.onCommentLongClick(commentBean, isCurrentUser(commentBean.getUid()));
        }
    }

    void notifyLikeChanged(FlatCommentBean comment) {
        if (comment != null && null != itemListener) {
            itemListener.onLikeChanged(comment);
        }
    }

    public void setData(FlatCommentBean data) {
        if (null != data) {
            // Null when there is no earlier bean or user, so the first bind loads the avatar
            // unless the new icon is null too.
            String preIcon = (commentBean != null && commentBean.getUser() != null) ? commentBean.getUser().getIcon() : null;//用来对比是否是同一个头像
            commentBean = data;
            if (commentBean.getUser() != null) {
                if (!TextUtils.equals(commentBean.getUser().getIcon(), preIcon)) {
                    ImageLoader.loadImage(commentBean.getUser().getIcon(), avatarView);
                }
                posterName.setText(formatName(commentBean.getUser().getNickName()));
                posterLevel.setImageLevel(commentBean.getUser().getLevel());
                funVipIcon.setVisibility(commentBean.getUser().isVip() ? VISIBLE : GONE);
                // Bit 0x2 of the user type turns on the talent badge; other bits are ignored here.
                avatarView.setTalentIcon((commentBean.getUser().getType() & 0x2) > 0);
                avatarView.setVipIcon(commentBean.getUser().isVip(), commentBean.getUser().isVip());
            }
            // Zero or negative likes show the placeholder word instead of a number.
            likeCount.setText(commentBean.getLikes() <= 0 ? "赞" : "" + CountFormatUtils.formatCount(commentBean.getLikes()));
            // Liked (1) shows icon level 1 and disables the count view; any other value counts as
            // not liked.
            likeIcon.setImageLevel(commentBean.getIsLike() == 1 ? 1 : 0);
            likeCount.setEnabled(commentBean.getIsLike() == 1 ? false : true);
            timeText.setText(TimeFormatter.formatTime(commentBean.getCtime(), System.currentTimeMillis()));
            // The line limit is reset first, because a reused row may still show the previous
            // comment expanded.
            contentText.setMaxLines(maxCollapsedLines);
            arrowShown = false;
            updateExpandAction(commentBean.getContent());
            contentText.setText(commentBean.getContent());
        }
    }

    /**
     * Opens the text to 30 lines and hides the action. arrowShown stays true, so the next content
     * tap collapses it again.
     */
    void expandContent() {
        fullContentAction.setVisibility(GONE);
        contentText.setMaxLines(30);
    }

    /**
     * Returns to the same line limit the estimate uses and shows the action again.
     */
    void collapseContent() {
        contentText.setMaxLines(maxCollapsedLines);
        fullContentAction.setVisibility(VISIBLE);
    }

    /**
     * arrowShown is reset in setData, so each overflowing content shows the action and other
     * content hides it.
     */
    void updateExpandAction(String content) {
        if (isTextOverflowing(contentText, content)) {
            if (!arrowShown) {
                fullContentAction.setVisibility(View.VISIBLE);
                arrowShown = true;
            }
        } else {
            fullContentAction.setVisibility(View.GONE);
        }
    }

    private boolean isTextOverflowing(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        initMaxWidth(textView.getContext());

        if (maxTextWidth == 0) {
            return false;
        }

        // Same estimate as ComicDetailBriefView. A newline adds one line, each segment adds its
        // length divided by perLineSize, and at exactly 4 a remainder in the last segment means a
        // fifth row. Example: at 21 per line, one 85-character segment counts 4 with remainder 1,
        // so it overflows.
        int perLineSize = maxTextWidth / textSize;
        int line = 0;

        String[] lineStr = text.split("\n");
        line += lineStr.length - 1;

        for (String childLine : lineStr) {
            if (TextUtils.isEmpty(childLine)) {
                continue;
            }
            line += (childLine.length() / perLineSize);
        }

        if (line > 4) {
            return true;
        }
        if (line == 4 && lineStr[lineStr.length - 1].length() % perLineSize > 0) {
            return true;
        }

        return false;
    }

    private void initMaxWidth(Context context) {
        if (maxTextWidth == 0) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager == null) {
                maxTextWidth = 0;
            } else {
                // Based on the whole display width, not this row's measured width, and cached once
                // it is non-zero.
                maxTextWidth = manager.getDefaultDisplay().getWidth() - paddingWidth;
            }
            if (maxTextWidth < 0) {
                maxTextWidth = 0;
            }
        }
    }

    public void setFooterVisibility(boolean visibility) {
        footerDivider.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Returns the name unchanged; setData passes the nickname through it.
     */
    String formatName(String name) {
        return name;
    }

    /**
     * Applies the change locally before telling the listener. Example: 5 likes and liked becomes 4
     * and not liked; 0 likes and liked stays 0; 5 likes and not liked becomes 6 and liked. The
     * flag flips as 1 minus its value, so it is read as 0 or 1.
     */
    void toggleLike() {
        if (!isLogin()) {
            launchLogin();
        } else {
            commentBean.setLikes(commentBean.getIsLike() == 1 ? (commentBean.getLikes() - 1 >= 0 ? commentBean.getLikes() - 1 : 0) : (commentBean.getLikes() + 1));
            likeCount.setText(commentBean.getLikes() <= 0 ? "赞" : "" + CountFormatUtils.formatCount(commentBean.getLikes()));
            commentBean.setIsLike(1 - commentBean.getIsLike());
            likeIcon.setImageLevel(commentBean.getIsLike());
            likeCount.setEnabled(commentBean.getIsLike() == 1 ? false : true);
            notifyLikeChanged(commentBean);
        }
    }

    boolean isLogin() {
        return UserUtils.isLogin();
    }

    void launchLogin() {
        UserUtils.userLogin(mContext);
    }

    String getUid() {
        return UserUtils.getUserId();
    }

    /**
     * Takes a View visibility constant directly; if there is no line view, the call does nothing.
     */
    public void setLineVisable(int visable) {
        if (null != lineView) {
            lineView.setVisibility(visable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon || id == R.id.poster_name) {
            openUserProfile();
        } else if (id == R.id.content) {
            // A content tap toggles folding only for overflowing text; the listener is told about
            // every content tap either way.
            if (arrowShown) {
                if (fullContentAction.getVisibility() == View.VISIBLE) {
                    expandContent();
                } else {
                    collapseContent();
                }
            }
            if (itemListener != null) {
                itemListener.onContentClick(commentBean);
            }
        } else if (id == R.id.fablous_action) {
            toggleLike();
        } else if (id == R.id.full_content_action) {
            // Unlike expandContent, this sets no line cap, and it records the expansion on the
            // bean before notifying the listener. arrowShown stays true, so a later content tap
            // collapses the text to 4 lines and shows the action again.
            contentText.setMaxLines(Integer.MAX_VALUE);
            commentBean.setContentExpand(true);
            fullContentAction.setVisibility(View.GONE);
            if (commentBean != null && itemListener != null) {
                itemListener.onContentExpand(commentBean);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Logged-out users are sent to login, and the listener is not told about the press.
        if (!isLogin()) {
            launchLogin();
        } else {
            dispatchLongClick();
        }
        // Returning true consumes the long press, so the view's normal click handling does not
        // run on release.
        return true;
    }

    /**
     * Implemented by the list host; onCommentLongClick also passes whether the signed-in user
     * wrote the comment.
     */
    public interface ItemListener {
        void onContentClick(FlatCommentBean comment);
        void onCommentLongClick(FlatCommentBean comment, boolean isCurrentUser);
        void onContentExpand(FlatCommentBean comment);
        void onLikeChanged(FlatCommentBean comment);
    }
}
