/*
 * Renders one child reply as a single spannable line, either "name：content" or "name 回复
 * target：content", with each name clickable to open that user's page. It also supplies the span
 * and touch helpers that CommentListItem reuses. UnderlinelessClickSpan draws link-coloured text
 * without an underline. LinkTouchListener finds the ClickableSpan under a touch and runs it when
 * the finger lifts. A name tap sends a pingback chosen by the hosting activity type and the hot
 * flag, then asks the CommentHost to open the profile.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.callback.CommentHost;
import com.iqiyi.acg.commentcomponent.callback.PingbackSender;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.agc.commentcomponent.R;

public class CommentReplyItem extends FrameLayout {
    private View rootView;
    private Context mContext;

     TextView contentView;

    public CommentReplyItem(@NonNull Context context) {
        this(context, null);
    }

    public CommentReplyItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentReplyItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_reply_item, this);
        initView();
    }

    private void initView() {
        contentView = rootView.findViewById(R.id.content);
    }

    /**
     * Visibility depends only on the content being non-empty. The text is rebuilt only when
     * userInfo is present; otherwise the previous text stays.
     */
    public void setData(CommentDetailModel.ContentListBean commentBean, String hotUid) {
        if (commentBean != null && !TextUtils.isEmpty(commentBean.getContent())) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

        if (commentBean != null && commentBean.getUserInfo() != null) {
            // Same rule as CommentListItem: the target part appears only when a target exists and
            // its uid differs from hotUid.
            boolean showReply = commentBean.getToUserInfo()!= null && !TextUtils.equals(commentBean.getToUserInfo().getUid(), hotUid);

            SpannableStringBuilder ssb;
            if (showReply) {
                // nullToEmpty keeps the span offsets below in range when a nickname is missing.
                String userName = nullToEmpty(commentBean.getUserInfo().getNickName());
                String replyName = nullToEmpty(commentBean.getToUserInfo().getNickName());

                ssb = new SpannableStringBuilder();
                ssb.append(userName)
                        .append(" 回复 ")
                        .append(replyName)
                        .append("：")
                        .append(commentBean.getContent());
                ssb.setSpan(new UnderlinelessClickSpan() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        onUserNameClick(commentBean.getUserInfo().getUid());
                    }
                },0, userName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // With "Al" and "Bo" the text is "Al 回复 Bo：…". This span runs from 5 to 9,
                // covering the space before Bo, Bo itself and the "：".
                ssb.setSpan(new UnderlinelessClickSpan() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        onUserNameClick(commentBean.getToUserInfo().getUid());
                    }
                },userName.length() + 3, userName.length() + 5 + replyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF83B5")), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The colour span uses the same bounds as the second click span, so the coloured
                // and tappable regions match.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF83B5")), userName.length()+ 3, userName.length() + replyName.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String userName = nullToEmpty(commentBean.getUserInfo().getNickName());
                ssb = new SpannableStringBuilder(userName);
                ssb.append("：").append(commentBean.getContent());
                // In the plain form the span also covers the "：": for "Al" it runs from 0 to 3
                // over "Al：".
                ssb.setSpan(new UnderlinelessClickSpan() {
                    @Override
                    public void onClick(View view) {
                        super.onClick(view);
                        onUserNameClick(commentBean.getUserInfo().getUid());
                    }
                },0, userName.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF83B5")), 0, userName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(ssb);
            // A new listener is attached on each setData call, replacing the previous one.
            contentView.setOnTouchListener(new LinkTouchListener());
        }
    }

    /**
     * ComicCommentDetailActivity hosts report "feeddetail" with a block chosen by hot.
     * CommentChildListActivity hosts report "commentdetail". Any other PingbackSender sends
     * nothing, and the profile is opened in every case.
     */
    private void onUserNameClick(String uid) {
        if (mContext != null && mContext instanceof PingbackSender) {
            PingbackSender sender = ((PingbackSender)mContext);
            if (mContext instanceof ComicCommentDetailActivity) {
                sender.sendClickPingBack(
                        "feeddetail",
                        hot ? "hd0201" : "2500103",
                        "comment_name");
            } else if (mContext instanceof CommentChildListActivity) {
                sender.sendClickPingBack(
                        "commentdetail",
                        "2500201",
                        "comment_name");
            }
        }

        ((CommentHost)mContext).openUserPage(uid);
    }

    /**
     * Null and "" both return "", so callers can always take the length.
     */
    String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private boolean hot;

    /**
     * Only affects later name-tap pingbacks; nothing is re-rendered.
     */
    public void setHot(boolean hot) {
        this.hot = hot;
    }

    /**
     * Uses the paint's link colour without an underline. The empty onClick lets subclasses call
     * super without side effects.
     */
    public static class UnderlinelessClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false); //去除超链接的下划线
        }

        @Override
        public void onClick(View widget) {

        }
    }

    public static class LinkTouchListener implements OnTouchListener {
        /**
         * Created lazily on the first touch and bound to that view, so each listener instance
         * should serve a single TextView.
         */
        private LongPressChecker longPressChecker;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (longPressChecker == null) {
                longPressChecker = new LongPressChecker(view);
            }

            TextView widget = (TextView) view;
            // With no movement method, span taps are dispatched only by this listener.
            widget.setMovementMethod(null);
            CharSequence text = widget.getText();
            // getSpans works on the copy, which carries the same span objects as the displayed
            // text.
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Converts the touch into layout coordinates: x=40 with 12 of total left padding
                // and no scroll becomes 28.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);
                // Finds every ClickableSpan touching that offset; only the first one found is
                // used.
                ClickableSpan[] links = stext.getSpans(off, off, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Returning true on DOWN keeps the gesture here, so the matching UP
                        // arrives and runs the span.
                        view.postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
                    } else {
                        // The pending checker is removed before the click so it cannot run after
                        // the finger lifts.
                        view.removeCallbacks(longPressChecker);
                        links[0].onClick(widget);
                    }
                    return true;
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                view.removeCallbacks(longPressChecker);
            }
            // Moves, and touches that miss a span, return false so other handlers can still
            // process them.
            return false;
        }

        /**
         * Holds the view it was created for; the listener posts it on a link press and removes it
         * on UP or CANCEL.
         */
        private static class LongPressChecker implements Runnable {
            private View view;

            LongPressChecker(View v) {
                view = v;
            }

            @Override
            public void run() {
                View view = this.view;
            }
        }
    }

}
