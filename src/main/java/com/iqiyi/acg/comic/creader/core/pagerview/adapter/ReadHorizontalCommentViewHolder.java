/*
 * Drives the comment page shown at the end of a horizontally paged chapter. It embeds a comment
 * list panel obtained through March, a comment input box, follow and like toggles, and reward and
 * monthly-ticket buttons. The constructor wires the views and loads the panel. bindData then
 * pushes one EpisodeCommentWrap into every part, and later calls such as setCollected or
 * updateLikeStatus refresh single parts. Like and follow changes are delegated to the ReaderPage
 * callback, which decides whether the change is accepted.
 */
package com.iqiyi.acg.comic.creader.core.pagerview.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.core.bean.EpisodeCommentWrap;
import com.iqiyi.acg.comic.creader.core.ReaderPage;
import com.iqiyi.acg.comic.ticket.TicketVoteDialogActivity;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.community.CommentParamV2;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.dataloader.comment.CommentPanel;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;

public class ReadHorizontalCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ViewGroup contentLayout;
    private CommentPanel commentListView;
    private LinearLayout ticketLayout;

    private TextView inputView;

    private LinearLayout rewardLayout;
    private ImageView collectIcon;
    private TextView collectText;

    private ImageView likeIcon;
    private TextView likeText;

    /**
     * Current episode data. It is null until bindData runs, so methods reached from the
     * constructor or from clicks must check it before use.
     */
    private EpisodeCommentWrap commentWrap;
    /**
     * Starts as false, so setCollected(false) before any true value leaves the follow views as the
     * layout set them.
     */
    private boolean collected = false;
    private ReaderPage readerCallback;
    /**
     * Only written and logged in the shown code. The enabled look of the reward and ticket buttons
     * is fixed once in the constructor.
     */
    private int onlineStatus;
    private ComicReaderEpisodeLikeBean likeBean;

    public ReadHorizontalCommentViewHolder(View itemView, ReaderPage readerCallback, int onlineStatus) {
        super(itemView);
        this.onlineStatus = onlineStatus;
        this.readerCallback = readerCallback;
        contentLayout = itemView.findViewById(R.id.layout_content_read_comment_horizontal);


        inputView = itemView.findViewById(R.id.tv_input_read_comment_horizontal);
        inputView.setOnClickListener(this);
        itemView.findViewById(R.id.layout_collect_container_read_comment_horizontal).setOnClickListener(this);
        collectIcon = itemView.findViewById(R.id.iv_collect_status_read_comment_horizontal);
        collectText = itemView.findViewById(R.id.tv_collect_status_read_comment_horizontal);

        itemView.findViewById(R.id.layout_like_status_read_comment_horizontal).setOnClickListener(this);
        likeIcon = itemView.findViewById(R.id.iv_like_status_read_comment_horizontal);
        likeText = itemView.findViewById(R.id.tv_like_status_read_comment_horizontal);
        // The panel is loaded before bindData, so updateCommentParams returns early here. The
        // comment parameters are bound on the first bindData.
        loadCommentView();

        rewardLayout = itemView.findViewById(R.id.layout_reward_read_comment_vertical);
        ticketLayout = itemView.findViewById(R.id.layout_ticket_read_comment_horizontal);

        ImageView ivReward = itemView.findViewById(R.id.iv_reward_read_comment_vertical);
        TextView tvReward = itemView.findViewById(R.id.tv_reward_read_comment_vertical);

        ImageView ivTicket = itemView.findViewById(R.id.iv_ticket_read_comment_horizontal);
        TextView tvTicket = itemView.findViewById(R.id.tv_ticket_read_comment_horizontal);

        // Reward and ticket buttons only get click listeners when the comic is online. Otherwise
        // they stay disabled, use the greyed icons and colours, and ignore taps.
        if (onlineStatus == ComicDetailNBean.STATUS_ONLINE) {// 已上线
            ivReward.setImageResource(R.drawable.ic_reader_foot_reward);
            ivTicket.setImageResource(R.drawable.ic_month_ticket_black);

            tvReward.setTextColor(tvReward.getContext().getResources().getColor(R.color.color_E6000000));
            tvTicket.setTextColor(tvTicket.getContext().getResources().getColor(R.color.color_E6000000));
            ticketLayout.setEnabled(true);
            rewardLayout.setEnabled(true);

            ticketLayout.setOnClickListener(this);
            rewardLayout.setOnClickListener(this);

        } else {
            ivReward.setImageResource(R.drawable.ic_reader_foot_reward_unable);
            ivTicket.setImageResource(R.drawable.ic_month_ticket_black_unable);
            tvReward.setTextColor(tvReward.getContext().getResources().getColor(R.color.color_26000000));
            tvTicket.setTextColor(tvTicket.getContext().getResources().getColor(R.color.color_26000000));
            ticketLayout.setEnabled(false);
            rewardLayout.setEnabled(false);
        }

    }

    /**
     * Only flips the local like state when ReaderPage.changeLike returns true. For example, with
     * isLike 0 and likes 5 an accepted tap gives isLike 1 and likes 6. Unliking from likes 0 stays
     * at 0 because of the Math.max clamp.
     */
    private void toggleLike() {
        if (commentWrap == null || commentWrap.getLikeItem() == null) {
            return;
        }

        // The pingback is chosen from the state before the tap: "like_c" when already liked,
        // "like" otherwise. It is sent even if changeLike later refuses.
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, "readermg",
                "nrcr02", commentWrap.getLikeItem().isLike() ? "like_c" : "like",
                commentWrap.getComicId());

        if (readerCallback != null && readerCallback.changeLike(!commentWrap.getLikeItem().isLike())) {
            // Toggles an int flag by 1 - value, which relies on isLike holding only 0 or 1.
            commentWrap.getLikeItem().isLike = 1 - commentWrap.getLikeItem().isLike;
            commentWrap.getLikeItem().likes = commentWrap.getLikeItem().isLike() ? commentWrap.getLikeItem().likes + 1L : Math.max(commentWrap.getLikeItem().likes - 1L, 0L);
            updateLikeStatus(commentWrap.getLikeItem());
            // After a new like, a recommendation request for the comic is fired through March.
            // Unliking sends nothing.
            if (commentWrap.getLikeItem().isLike()) {
                March.newRequest("ComicHomeComponent", itemView.getContext(), "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                        .extra("book_id", commentWrap.getComicId())
                        .build().execute();
            }
        }
    }

    private void loadCommentView() {
        // The comment list panel comes from another component through a synchronous March call. A
        // null result leaves the page without a comment list, and every later panel call is
        // guarded against that.
        commentListView = (CommentPanel) March.newRequest("COMIC_COMMENT_DETAIL", itemView.getContext(), "comment_list_view")
                .build().callSync();
        if (commentListView == null) {
            return;
        }

        // Lets the panel ask the reader to close.
        commentListView.setCallback(() -> {
            if (readerCallback != null) {
                readerCallback.finish();
            }
        });

        View view = commentListView.getView();
        if (view == null) {
            return;
        }

        // A View can have only one parent, so the panel's view is detached from any earlier
        // container. Otherwise addView would throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentLayout.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        updateCommentParams();
    }

    /**
     * Needs both the episode data and the panel. It is called from loadCommentView and again from
     * every bindData, so the panel always follows the latest comic and episode ids.
     */
    private void updateCommentParams() {
        if (commentWrap == null || commentListView == null) {
            return;
        }

        CommentParamV2 commentParamV2 = new CommentParamV2(commentWrap.getComicId(), commentWrap.getEpisodeId(), 2);
        commentListView.setCloudConfig(commentWrap.getCloudConfigBean());
        commentListView.bindCommentParam(commentParamV2);
    }


    /**
     * Unlike openVoteTicketDialog, this has no null check on commentWrap.
     */
    private void openRewardDialog() {
        AcgLog2.verboseObject((Object) ("onLineStatus rewardGiftDialog horizontal:" + onlineStatus));
        Intent i = new Intent(itemView.getContext(), TicketVoteDialogActivity.class);
        i.putExtra("comicId", commentWrap.getComicId());
        i.putExtra("comicTitle", commentWrap.getComicTitle());
        i.putExtra("vote_type", "reward_gift");
        // FLAG_ACTIVITY_NEW_TASK allows startActivity from the item view's context even when that
        // context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itemView.getContext().startActivity(i);
    }


    /**
     * Returns without opening anything when there is no data or no comic id to vote for.
     */
    private void openVoteTicketDialog() {
        if (commentWrap == null || TextUtils.isEmpty(commentWrap.getComicId())) {
            return;
        }

        AcgLog2.verboseObject((Object) ("onLineStatus voteTicketDialog horizontal:" + onlineStatus));
        Intent i = new Intent(itemView.getContext(), TicketVoteDialogActivity.class);
        i.putExtra("comicId", commentWrap.getComicId());
        i.putExtra("comicTitle", commentWrap.getComicTitle());
        i.putExtra("s2", "readermg");
        i.putExtra("s3", "bt_rm_yuepiao");
        i.putExtra("s4", "yuepiao_btn");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itemView.getContext().startActivity(i);
    }

    /**
     * A null wrap hides the whole item and leaves the other views untouched. Otherwise it
     * refreshes the panel parameters, input box, follow state and like state, then applies any
     * pending reply intent.
     */
    public void bindData(EpisodeCommentWrap episodeCommentWrap, int onlineStatus) {
        this.onlineStatus = onlineStatus;
        AcgLog2.verboseObject((Object) ("onlineStatus horizontal = " + onlineStatus));
        this.commentWrap = episodeCommentWrap;
        if (commentWrap == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        updateCommentParams();
        updateInputBox(commentWrap.getCloudConfigBean());
        setCollected(commentWrap.isCollected());
        updateLikeStatus(commentWrap.getLikeItem());
        applyIntentComment(commentWrap.getIntent());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_input_read_comment_horizontal) {
            if (readerCallback != null && commentWrap != null) {
                readerCallback.onJump2CommentInput(commentWrap.getEpisodeId());
            }
        } else if (view.getId() == R.id.layout_collect_container_read_comment_horizontal) {
            if (readerCallback != null) {
                // Only asks the reader to change the follow state. The local collected flag and
                // label change only when setCollected is called afterwards.
                readerCallback.changeCollect(!collected);
            }
        } else if (view.getId() == R.id.layout_ticket_read_comment_horizontal) {
            // Voting and rewarding both need a logged-in user. Otherwise the login flow starts and
            // the dialog is not opened.
            if (UserInfoModule.isLogin()) {
                openVoteTicketDialog();
            } else {// 未登录
                UserInfoModule.login(view.getContext());
            }
        } else if (view.getId() == R.id.layout_like_status_read_comment_horizontal) {
            toggleLike();
        } else if (view.getId() == R.id.layout_reward_read_comment_vertical) {
            if (UserInfoModule.isLogin()) {
                openRewardDialog();
            } else {// 未登录
                UserInfoModule.login(view.getContext());
            }

        }
    }

    /**
     * A reply target is set only when the intent carries both a non-empty feed id and non-empty
     * content. The location may be null.
     */
    public void applyIntentComment(Intent intent) {
        // 不接受该 intent 就 return
        if (intent == null || commentListView == null) {
            return;
        }

        String feedId = intent.getStringExtra("key_comment_feed_id");
        String feedContent = intent.getStringExtra("key_comment_content");
        String loaction = intent.getStringExtra("key_comment_location");
        if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(feedContent)) {
            commentListView.setReplyTarget(feedId, feedContent, loaction);
            // Clears the consumed intent so a later bindData with the same wrap does not set the
            // reply target again.
            commentWrap.setIntent(null);
        }
    }

    /**
     * Skips all view work when the value is unchanged. Label text and selected state of both views
     * follow the new value.
     */
    public void setCollected(boolean collect) {
        if (this.collected == collect) {
            return;
        }

        this.collected = collect;
        if (collectText != null) {
            collectText.setText(collect ? "已追更" : "追更");
            collectText.setSelected(this.collected);
        }

        if (collectIcon != null) {
            collectIcon.setSelected(this.collected);
        }
    }

    public void updateInputBox(CloudConfigBean bean) {
        if (inputView == null) {
            return;
        }

        // A missing config is treated the same as a disabled input box: placeholder text, grey
        // style and not clickable.
        if (bean != null && bean.isInputBoxEnable()) {
            inputView.setText("浅评一下～(✿◡‿◡)");
            inputView.setTextColor(inputView.getResources().getColor(R.color.color_999999));
            inputView.setBackgroundResource(R.drawable.shape_f6f5fa_1111_100);
            inputView.setClickable(true);
        } else {
            inputView.setText("评论框被封印了～");
            inputView.setTextColor(inputView.getResources().getColor(R.color.color_26000000));
            inputView.setBackgroundResource(R.drawable.shape_fbfafc_1111_100);
            inputView.setClickable(false);
        }
    }

    public void updateLikeStatus(ComicReaderEpisodeLikeBean bean) {
        // The bean is stored even when it is later ignored for belonging to another episode.
        this.likeBean = bean;
        // A null bean resets the like label and the icon to the unliked look.
        if (likeBean == null) {
            if (likeText != null) {
                likeText.setText("点赞");
                likeText.setSelected(false);
            }

            if (likeIcon != null) {
                likeIcon.setSelected(false);
            }
            return;
        }

        // Ignores a like bean whose id is not the current episode id, so stale updates cannot
        // overwrite the shown counts. This reads commentWrap, so it expects bindData to have set
        // it.
        if (!TextUtils.equals(likeBean.id, commentWrap.getEpisodeId())) {
            return;
        }

        if (likeText != null) {

        // A count of zero or less shows the label with no number.
        likeText.setText("赞" + (likeBean.likes <= 0 ? "" : formatLikeCount(likeBean.likes)));
            likeText.setSelected(likeBean.isLike());
        }


        if (likeIcon != null) {
            likeIcon.setSelected(likeBean.isLike());
        }
    }

    /**
     * Counts below 1000 are printed as they are. Counts from 1000 to 99999 get a comma after the
     * thousands digits, and anything from 100000 up is capped at "99,999+".
     */
    private String formatLikeCount(long like) {
        String result = "";
        if (like < 100000) {
            if (like < 1000) {
                result = result + like;
            } else {//大于等于1000
                String firstStep = result + like;
                // replaceFirst swaps the leading thousands digits for the same digits plus a
                // comma. For 12345, like / 1000 is 12, so "12345" becomes "12,345". For 1000, "1"
                // becomes "1,", giving "1,000".
                result = firstStep.replaceFirst(result + like / 1000, like / 1000 + ",");
            }
        } else {
            result = "99,999+";
        }
        return result;
    }
}
