/*
 * Builds the footer shown at the end of each episode: reward, monthly ticket, collect and like
 * buttons, an embedded flat comment view and a product feeds component. The constructor wires the
 * buttons, gets the comment view at once through March and waits for the feeds component from an
 * asynchronous March request. bind stores the episode wrap and pushes its like, collected, cloud
 * config and pending comment intent into the views. The adapter can also call those same setters
 * one at a time through payloads. Clicks are handed to ReaderPage, which decides the outcome;
 * collect changes only through a later setCollected call, and like flips locally only when
 * changeLike returns true.
 */
package com.iqiyi.acg.comic.creader.core.recyclerview.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.iqiyi.acg.componentmodel.community.CloudConfigView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.dataloader.comment.CommentView;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeBean;

public class ReadVerticalCommentViewHolder extends RecyclerView.ViewHolder {
    private ReaderPage readSwitcher;
    private LinearLayout rewardLayout;
    private LinearLayout ticketLayout;
    private ViewGroup collectContainer;
    private ImageView collectIcon;
    private TextView collectText;
    private ComicReaderEpisodeLikeBean likeBean;
    private View likeLayout;
    private TextView likeText;
    private ImageView likeIcon;
    private String comicId;
    protected ViewGroup topCommentContainer;
    private CommentView flatCommentView;
    private CloudConfigView feedsComponent;
    private ViewGroup feedsContainer;
    private EpisodeCommentWrap episodeWrap;
    /**
     * Mirrors the value last given to setCollected; a collect click asks the reader page for the
     * opposite value but does not change this field.
     */
    protected boolean collected = false;
    /**
     * Used only to style the buttons in the constructor and in log lines.
     */
    private int onlineStatus;

    public ReadVerticalCommentViewHolder(View itemView, ReaderPage readerPage, int onLineStatus) {
        super(itemView);
        onlineStatus = onLineStatus;
        AcgLog2.verboseObject("onlineStatus vertical = " + onlineStatus);
        this.readSwitcher = readerPage;
        rewardLayout = itemView.findViewById(R.id.layout_reward_read_comment_vertical);
        ticketLayout = itemView.findViewById(R.id.layout_ticket_read_comment_vertical);
        ImageView rewardIcon = itemView.findViewById(R.id.iv_reward_read_comment_vertical);
        TextView rewardText = itemView.findViewById(R.id.tv_reward_read_comment_vertical);
        ImageView ticketIcon = itemView.findViewById(R.id.iv_ticket_read_comment_vertical);
        TextView ticketText = itemView.findViewById(R.id.tv_ticket_read_comment_vertical);

        // Only STATUS_ONLINE enables the reward and ticket buttons; any other status dims them and
        // disables them, so their click listeners do not fire.
        if (onLineStatus == ComicDetailNBean.STATUS_ONLINE) {
            rewardIcon.setImageResource(R.drawable.ic_reader_foot_reward);
            ticketIcon.setImageResource(R.drawable.ic_month_ticket_black);

            rewardText.setTextColor(rewardText.getContext().getResources().getColor(R.color.color_E6000000));
            ticketText.setTextColor(ticketText.getContext().getResources().getColor(R.color.color_E6000000));
            ticketLayout.setEnabled(true);
            rewardLayout.setEnabled(true);
        } else {
            rewardIcon.setImageResource(R.drawable.ic_reader_foot_reward_unable);
            ticketIcon.setImageResource(R.drawable.ic_month_ticket_black_unable);

            rewardText.setTextColor(rewardText.getContext().getResources().getColor(R.color.color_26000000));
            ticketText.setTextColor(ticketText.getContext().getResources().getColor(R.color.color_26000000));
            ticketLayout.setEnabled(false);
            rewardLayout.setEnabled(false);
        }

        // Logged-out users are sent to login and must tap again after logging in.
        rewardLayout.setOnClickListener(v -> {
            if (UserInfoModule.isLogin()) {
                showRewardDialog();
            } else {
                UserInfoModule.login(v.getContext());
            }
        });

        collectContainer = itemView.findViewById(R.id.layout_collect_container_read_comment_vertical);
        collectIcon = itemView.findViewById(R.id.iv_collect_status_read_comment_vertical);
        collectText = itemView.findViewById(R.id.tv_collect_status_read_comment_vertical);
        collectContainer.setOnClickListener(v -> {
            // Both pingbacks describe the state before the tap: with collected false they send
            // rdcol_01 and collect, with true rdcol_02 and un_collect.
            CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, "readermg", "nrcr02", collected ? "rdcol_02" : "rdcol_01", comicId);
            PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
            builder.setRpage("readermg");
            builder.setBlock("nrcr02");
            builder.setRseat(!collected ? "collect" : "un_collect");
            builder.setContext(itemView.getContext());
            builder.setBookId(comicId);
            builder.setAction("collect");
            builder.setType("20");
            builder.send();
            if (readSwitcher != null) {
                readSwitcher.changeCollect(!collected);
            }
        });
        // The ticket button exposure is reported once per holder creation, not on each bind.
        reportYuepiaoShow();
        ticketLayout.setOnClickListener(v -> {
            if (UserInfoModule.isLogin()) {
                showTicketVoteDialog();
            } else {
                UserInfoModule.login(v.getContext());
            }
        });
        likeLayout = itemView.findViewById(R.id.layout_like_status_read_comment_vertical);
        likeLayout.setOnClickListener(v -> toggleLike());
        likeText = itemView.findViewById(R.id.tv_like_status_read_comment_vertical);
        likeIcon = itemView.findViewById(R.id.iv_like_status_read_comment_vertical);

        topCommentContainer = itemView.findViewById(R.id.top_comment_container);
        // Stays hidden until bindCloudConfig gets a config with content display enabled.
        topCommentContainer.setVisibility(View.GONE);
        // Fetched synchronously; a null result is tolerated because every later use of
        // flatCommentView checks for null first.
        flatCommentView = (CommentView) March.newRequest("COMIC_COMMENT_DETAIL", itemView.getContext(),
                "ACTION_GET_FLAT_COMMENT_VIEW").build().executeForResult();
        attachFlatComment();
        feedsContainer = itemView.findViewById(R.id.creader_product_feeds_container);
        // The feeds component arrives later, either before or after bind; bindFeeds applies the
        // wrap's config if bind came first, and bindCloudConfig applies it if the component came
        // first.
        March.newRequest("COMMUNITY_COMPONENT", itemView.getContext(),
                "ACTION_GET_PRODUCT_FEEDS_HEADER_VIEW").build()
                .enqueue(marchResponse -> {
                    if (marchResponse == null) {
                        return;
                    }
                    bindFeeds((CloudConfigView) marchResponse.getResult());
                });
    }

    /**
     * Needs both the comment view and a bound wrap, so the call from the constructor does nothing
     * and bindCloudConfig sets up the view later.
     */
    private void bindFlatComment() {
        if (flatCommentView != null && episodeWrap != null) {
            flatCommentView.setParentId(episodeWrap.getEpisodeId());
            flatCommentView.setCloudConfig(episodeWrap.getCloudConfigBean());
            flatCommentView.setSourceId(this.comicId, 2);
            flatCommentView.setInputHint(itemView.getResources().getString(R.string.input_comment_hint));
            flatCommentView.setInputEnabled(true);
        }
    }

    /**
     * Opens the same dialog activity as the ticket button but marks it with vote_type reward_gift.
     * NEW_TASK lets the start work from a context that is not an activity.
     */
    private void showRewardDialog() {
        AcgLog2.verboseObject("onLineStatus rewardGiftDialog vertical:" + onlineStatus);
        Intent intent = new Intent(itemView.getContext(), TicketVoteDialogActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicTitle", episodeWrap.getComicTitle());
        intent.putExtra("vote_type", "reward_gift");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        itemView.getContext().startActivity(intent);
    }

    private void reportYuepiaoShow() {
        PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("readermg");
        builder.setBlock("bt_rm_yuepiao");
        builder.setRseat("yuepiao_btn");
        builder.send();
    }
    /**
     * A null bean resets the label and icon to the unliked default. A bean for a different episode
     * id leaves the views as they are. Otherwise 0 likes shows the bare label and 1500 shows it
     * followed by 1,500.
     */
    private void refreshLikeView(){
        if(likeBean==null){
            if(likeText!=null&&likeIcon!=null){
                likeText.setText("点赞");
                likeText.setSelected(false);
                likeIcon.setSelected(false);
            }
            return;
        }
        if(TextUtils.equals(likeBean.id, episodeWrap.getEpisodeId())){
            if(likeText!=null&&likeIcon!=null){
                likeText.setText("赞"+(likeBean.likes <=0 ? "" : formatLikeCount(likeBean.likes)));
                likeText.setSelected(likeBean.isLike());
                likeIcon.setSelected(likeBean.isLike());
            }
        }
    }

    /**
     * The s2 to s4 extras repeat the page, block and seat of the exposure pingback in
     * reportYuepiaoShow.
     */
    private void showTicketVoteDialog() {
        AcgLog2.verboseObject("onLineStatus voteTicketDialog vertical:" + onlineStatus);
        Intent intent = new Intent(itemView.getContext(), TicketVoteDialogActivity.class);
        intent.putExtra("comicId", comicId);
        intent.putExtra("comicTitle", episodeWrap.getComicTitle());
        intent.putExtra("s2", "readermg");
        intent.putExtra("s3", "bt_rm_yuepiao");
        intent.putExtra("s4", "yuepiao_btn");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        itemView.getContext().startActivity(intent);
    }

    /**
     * Does nothing until a like bean is bound. The pingback records the state before the tap. The
     * bean changes only if changeLike accepts the new value. Example: isLike 0 with 5 likes
     * becomes isLike 1 with 6 likes, while unliking at 0 likes stays at 0 because of the Math.max
     * floor. A new like also asks the home component for recommendations for this comic.
     */
    private void toggleLike(){
        if(likeBean==null){
            return;
        }
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType, "readermg", "nrcr02", likeBean.isLike() ? "like_c" : "like", comicId);
        if(readSwitcher != null && readSwitcher.changeLike(!likeBean.isLike())){
            // Subtracting from 1 swaps the values 0 and 1.
            likeBean.isLike = 1 - likeBean.isLike;
            likeBean.likes = likeBean.isLike() ? likeBean.likes + 1 : Math.max(likeBean.likes - 1, 0);
            refreshLikeView();
            if (likeBean.isLike()) {
                March.newRequest("ComicHomeComponent", itemView.getContext(),
                        "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")
                        .extra("book_id", comicId)
                        .build().execute();
            }
        }
    }

    /**
     * The callbacks read episodeWrap when they fire, so they always use the episode bound at that
     * moment. A View can have only one parent and addView throws if it already has one, so the
     * comment view is detached from any old container first and then placed at index 0, above the
     * container's other children.
     */
    public void attachFlatComment() {
        if (flatCommentView == null) {
            return;
        }
        flatCommentView.setIFaceCallback(new CommentView.CommentCallback() {
            @Override
            public void onConfirm() {
                if (readSwitcher != null && episodeWrap != null) {
                    readSwitcher.onJump2CommentList(episodeWrap.getEpisodeId());
                }
            }

            @Override
            public void onCancel() {
                if (readSwitcher != null && episodeWrap != null) {
                    readSwitcher.onJump2CommentInput(episodeWrap.getEpisodeId());
                }
            }
        });
        flatCommentView.setPingbackParams(RPageRegistry.readerMg, "nrcr03");
        View view = flatCommentView.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        topCommentContainer.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bindFlatComment();
    }

    /**
     * Does nothing until the asynchronous feeds component has arrived; the comic id is set before
     * the config.
     */
    private void applyCloudConfig(final CloudConfigBean cloudConfigBean) {
        if (feedsComponent == null) {
            return;
        }
        feedsComponent.setProductId(comicId);
        feedsComponent.setCloudConfig(cloudConfigBean);
    }

    /**
     * A null component is dropped, which leaves feedsComponent null and makes applyCloudConfig a
     * no-op for this holder.
     */
    private void bindFeeds(CloudConfigView component) {
        if (component == null) {
            return;
        }
        this.feedsComponent = component;
        this.feedsComponent.setRPage(RPageRegistry.readerMg);
        this.feedsComponent.setDisplayType(0);
        this.feedsComponent.setSourcePage(2);
        this.feedsComponent.setCallback(readSwitcher);

        this.feedsComponent.attachFeedView(feedsContainer, 0, null);
        applyCloudConfig(episodeWrap != null ? episodeWrap.getCloudConfigBean() : null);
    }
    /**
     * The adapter passes onlineStatus as the int argument, and this method does not use it. A null
     * wrap hides the whole row.
     */
    public void bind(EpisodeCommentWrap episodeWrap, int position) {
        this.episodeWrap = episodeWrap;
        if (this.episodeWrap == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        comicId = this.episodeWrap.getComicId();

        bindLike(this.episodeWrap.getLikeItem());

        setCollected(this.episodeWrap.isCollected());

        bindCloudConfig(this.episodeWrap.getCloudConfigBean());
        // A pending comment Intent stored on the wrap is submitted on bind, as well as when it
        // arrives as a payload.
        handleCommentIntent(this.episodeWrap.getIntent());
    }

    /**
     * Submits only when both the feed id and the content are non-empty. It then clears the Intent
     * on the wrap so that a later rebind does not post the same comment again.
     */
    public void handleCommentIntent(Intent commentIntent) {
        if (commentIntent == null || flatCommentView == null) {
            return;
        }
        String feedId = commentIntent.getStringExtra("key_comment_feed_id");
        String content = commentIntent.getStringExtra("key_comment_content");
        String location = commentIntent.getStringExtra("key_comment_location");
        if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(content)) {
            flatCommentView.submitComment(feedId, content, location);
            episodeWrap.setIntent(null);
        }
    }

    /**
     * Unchanged values return early. Because the field starts false, binding false first leaves
     * the label and icon as inflated from the layout.
     */
    public void setCollected(boolean collected) {
        if (this.collected == collected) {
            return;
        }
        this.collected = collected;
        if(collectText != null){
            collectText.setText(collected ? "已追更" : "追更");
            collectText.setSelected(this.collected);
        }
        if(collectIcon != null){
            collectIcon.setSelected(this.collected);
        }
    }

    public void bindCloudConfig(CloudConfigBean cloudConfigBean) {
        // A null config counts as comments disabled.
        boolean supportComment = cloudConfigBean != null && cloudConfigBean.isContentDisplayEnable();
        if (supportComment) {
            topCommentContainer.setVisibility(View.VISIBLE);
            bindFlatComment();
            applyCloudConfig(cloudConfigBean);
        } else {
            // When disabled, the feeds component keeps whatever config it had before.
            topCommentContainer.setVisibility(View.GONE);
        }
    }
    public void bindLike(ComicReaderEpisodeLikeBean comicReaderEpisodeLikeBean){
        likeBean = comicReaderEpisodeLikeBean;
        refreshLikeView();
    }

    // Adds a thousands separator below 100000; larger counts are shown as "99,999+".
    private String formatLikeCount(long likes){
        // Digits above the thousands are split off by dividing by 1000 and matched at the start of
        // the string: 1500 gives 1 and becomes 1,500, 12345 gives 12 and becomes 12,345, and 999
        // is returned as is.
        String text=likes < 100000 ? (likes < 1000 ? ""+likes : (""+likes).replaceFirst(""+(likes/1000), (likes/1000)+",")) : "99,999+";
        return text;
    }
}
