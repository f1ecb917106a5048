/*
 * One reply row under a comment, showing avatar, name, level, member colour, author badge,
 * relative time, like count and rich text with @mentions and #topics. setData stores the reply
 * bean and fills every view from it. Taps and long presses go to a CommentActionCallback, which
 * the constructor takes from the Context when the Context implements it and which
 * setIVerticalVideoCommentItem can replace. A reply addressed to someone other than the parent
 * comment's author gets a coloured name prefix. Tapping a topic asks the March router for a tag
 * lookup, then opens either the tag page or a search.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.FeedMirroUserAvatarView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.CommentActionCallback;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.drawee.DraweeTextView;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedCheckTagBean;

import java.util.List;

public class ViewerVideoCommentChildItem extends FrameLayout implements View.OnClickListener{

    FeedMirroUserAvatarView avatarView;
    ImageView levelView;
    ImageView memberView;
    private TextView userNameView;
    ImageView likeIconView;
    private TextView postTimeView;
    private TextView likeCountView;
    private View likeLayout;
    ImageView lzView;
    private DraweeTextView contentView;
    private CommentDetailModel.ContentListBean commentData;
    /**
     * Set only by the three-argument setData and passed to the callbacks; the badge drawn by setLz
     * is worked out separately inside setData.
     */
    boolean isLz;
    private View itemView;
    private CommentActionCallback actionListener;
    /**
     * The user id that a reply's target is compared with to decide whether a reply prefix is
     * added.
     */
    private String parentUid;

    /**
     * itemView is this view itself, so lookups through itemView and through findViewById search
     * the same tree.
     */
    private void bindViews(){
        userNameView = itemView.findViewById(R.id.tv_feed_user_name);

        postTimeView = itemView.findViewById(R.id.tv_feed_post_time);
        likeCountView = itemView.findViewById(R.id.comment_like_count);
        likeLayout = itemView.findViewById(R.id.comment_like_layout);
        avatarView = itemView.findViewById(R.id.feed_avatar_view);
        levelView = itemView.findViewById(R.id.iv_feed_user_level);
        memberView = itemView.findViewById(R.id.iv_feed_user_member);
        likeIconView = itemView.findViewById(R.id.iv_comment_like_icon);
        lzView = findViewById(R.id.iv_feed_user_lz);
        contentView = itemView.findViewById(R.id.content);

        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        postTimeView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        // Taps anywhere else on the row reach onClick's final branch.
        setOnClickListener(this);

        // Returning true consumes the long press, so no click is delivered afterwards.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(actionListener!=null){
                    actionListener.sendReply(commentData,getDialogContent(),isLz);
                }
                return true;
            }
        });
    }

    /**
     * Builds "nickname:content"; for example nickname A with content hi gives "A:hi". A missing
     * nickname gives just the content, and null data gives an empty string.
     */
    private String getDialogContent(){
        String replyContent = "";
        if(commentData!=null){
            if(commentData.getUserInfo()!=null && !TextUtils.isEmpty(commentData.getUserInfo().getNickName())){
                replyContent = commentData.getUserInfo().getNickName()+":";
            }
            if(commentData!=null && !TextUtils.isEmpty(commentData.getContent())){
                replyContent = replyContent+commentData.getContent();
            }
        }

        return replyContent;
    }

    /**
     * Changes only the icon; the count text keeps its current state.
     */
    void markLiked(){
        likeIconView.setSelected(true);
    }

    public ViewerVideoCommentChildItem(@NonNull Context context) {
        this(context,false);
    }
    public ViewerVideoCommentChildItem(@NonNull Context context, boolean isLongFeed) {
        this(context,null,isLongFeed);
    }
    public ViewerVideoCommentChildItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isLongFeed) {
        this(context, attrs, 0,isLongFeed);
    }

    public ViewerVideoCommentChildItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isLongFeed) {
        super(context, attrs, defStyleAttr);
        // The callback is taken before inflation, so it is already in place when bindViews
        // attaches the listeners.
        if(context instanceof CommentActionCallback){
            setIVerticalVideoCommentItem((CommentActionCallback) context);
        }
        itemView = inflate(context,R.layout.vertical_video_comment_child_item,this);
        bindViews();
    }

    @Override
    public void onClick(View v) {
        // Name, avatar and time taps call setCommentLiked with the bean and isLz; the like area
        // calls onCommentClick, and every other tap on the row calls setCommentDisliked.
        if(v==userNameView || v== avatarView || v== postTimeView){
            if(actionListener!=null){
                actionListener.setCommentLiked(commentData,isLz);
            }
        }else if(v==likeLayout){
            if(actionListener!=null){
                actionListener.onCommentClick(commentData);
                // Reads isLike after onCommentClick returns, so the icon follows whatever value
                // the bean holds by then; the like count is not refreshed here.
                boolean isLike = commentData.getIsLike()==1;
                applyLikeState(isLike);
            }
        }else{
            if(actionListener!=null){
                actionListener.setCommentDisliked(commentData,isLz);
            }
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }


    /**
     * parentUid must be stored before delegating, because the one-argument setData reads it to
     * decide on the reply prefix.
     */
    public void setData(CommentDetailModel.ContentListBean contentListBean,
                        String parentUid,boolean isAuthorComment
    ){
        this.isLz = isAuthorComment;
        this.parentUid = parentUid;
        setData(contentListBean);
    }

    public void setIVerticalVideoCommentItem(CommentActionCallback actionListener){
        this.actionListener = actionListener;
    }

    public void setIconFrame(String iconFrameUrl){
        avatarView.setIconFrame(iconFrameUrl);
    }

    public void setIconTalent(String authType){
        avatarView.setTalentIcon(authType);
    }

    public void setLevel(int value) {
        // Values from 0 to 15 inclusive choose a drawable level in the level view; anything else
        // hides it.
        if(value>=0&&value<=15){
            levelView.setVisibility(View.VISIBLE);
            levelView.setImageLevel(value);
        }else{
            levelView.setVisibility(View.GONE);
        }
    }

    public void setLz(boolean isLz){
        lzView.setVisibility(isLz? View.VISIBLE: View.GONE);
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isM) {
        // The member icon is always hidden; membership only switches the name colour.
        memberView.setVisibility(View.GONE);
        if(isM){
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        }else{
            userNameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }

    }

    public void setName(String name) {
        // A null or empty name leaves the previous text in place.
        if(!TextUtils.isEmpty(name)){
            userNameView.setText(name);
        }
    }

    public void setTime(long ctime) {
        // Formatted against the current clock, so the same ctime reads differently as time passes.
        postTimeView.setText(FeedTextUtils.formatRelativeTime(ctime,System.currentTimeMillis()));
    }

    public void setData(CommentDetailModel.ContentListBean contentListBean){
        // A null bean returns before anything changes, including the stored commentData.
        if(contentListBean==null) return;
        String preAvatar = null;
        if(commentData!=null && commentData.getUserInfo()!=null){
            preAvatar = commentData.getUserInfo().getIcon();
        }
        commentData = contentListBean;
        if(contentListBean.getUserInfo()!=null){
            // The avatar is reloaded only when the icon URL differs from the previous bean's,
            // which avoids re-requesting the same image when the row is rebound.
            if(!TextUtils.equals(contentListBean.getUserInfo().getIcon(),preAvatar)){
                setAvatar(contentListBean.getUserInfo().getIcon());
            }
            setName(contentListBean.getUserInfo().getNickName());
            setIconTalent(contentListBean.getUserInfo().getAuthType());
            setIconFrame(contentListBean.getUserInfo().getIconFrameUrl());
            setMember(contentListBean.getUserInfo().isMonthlyMember());
            boolean isLz = false;
            // The author badge shows when the Context's author id equals this user's uid; without
            // a callback Context it stays hidden.
            if(getContext() instanceof CommentActionCallback){
                isLz = TextUtils.equals(((CommentActionCallback)getContext()).getLzUserId(),contentListBean.getUserInfo().getUid());
            }
            setLz(isLz);
        }
        updateLikeState(contentListBean.getIsLike() == 1, contentListBean.getLikes());
        setTime(contentListBean.getCtime());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: a target named Bob who is the author gives "回复 " (indices 0 to 3), then Bob at
        // 3 to 6 in the reply colour, then "楼主" at 6 to 8 drawn as the landlord tag, then "：".
        if(contentListBean.getToUserInfo()!=null && !TextUtils.equals(contentListBean.getToUserInfo().getUid(),parentUid)){
            boolean isLz = false;
            if(getContext() instanceof CommentActionCallback){
                isLz = TextUtils.equals(((CommentActionCallback)getContext()).getLzUserId(),contentListBean.getToUserInfo().getUid());
            }
            String targetUserName = contentListBean.getToUserInfo().getNickName();
            // A null nickname becomes empty so the span offsets computed from its length stay
            // valid.
            if(targetUserName == null){
                targetUserName = "";
            }
            String preStr = "回复 ";
            builder.append(preStr);
            int fromIndex = builder.length();
            builder.append(targetUserName);
            if(isLz){
                String lzStr = "楼主";
                builder.append(lzStr);
                EllipsisDrawableSpan lzDrawableSpan = new EllipsisDrawableSpan(getContext(),R.drawable.comn_tag_landlord_green);
                builder.setSpan(lzDrawableSpan,fromIndex+targetUserName.length(),fromIndex+targetUserName.length()+lzStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append("：");
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.comment_reply_name_color)),fromIndex,fromIndex+targetUserName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(contentListBean.getContent());
        // The first handler serves @mention taps: it matches the tapped text to an AtInfo and
        // opens that user.
        contentView.setRichTextWithAt(builder.toString(),true,contentListBean.getAtInfos(), highlightResult -> {
            if(actionListener!=null){
                AtInfo atInfo = findAtInfo(highlightResult.getContent(), contentListBean.getAtInfos());
                if(atInfo != null) {
                    actionListener.onUserClick(atInfo.uid);
                }
            }
        }, highlightResult -> {
            if(highlightResult!=null && highlightResult.getContent()!=null){
                // For example "#Foo " becomes "Foo": one leading # and one trailing space are
                // removed, and text that ends up empty is ignored.
                String topic = highlightResult.getContent().toString();
                if(TextUtils.isEmpty(topic)){
                    return;
                }
                if(topic.startsWith("#")){
                    topic = topic.substring(1);
                }
                if(topic.endsWith(" ")){
                    topic = topic.substring(0,topic.length()-1);
                }
                if (TextUtils.isEmpty(topic)) {
                    return;
                }
                //  判断这个 topic 是什么类型
                Object resultObj = March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_CHECK_TAG")
                        .extra("TAG_TITLE", topic)
                        .build()
                        .execute().getMarchResult().getResult();
                // The lookup runs synchronously on the tap; a result with a non-empty tag id opens
                // the tag detail page with its id and type, and anything else starts a search for
                // the topic text.
                if (resultObj != null && !TextUtils.isEmpty(((FeedCheckTagBean) resultObj).getTagId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("feed_tag_id", ((FeedCheckTagBean) resultObj).getTagId());
                    bundle.putInt("tag_type", ((FeedCheckTagBean) resultObj).getTagType());
                    March.newRequest("COMMUNITY_COMPONENT", AppGlobals.appContext, "show_feed_tag_detail_page")
                            .setParams(bundle).build().run();
                } else {
                    Bundle params = new Bundle();
                    params.putInt("search_type", 5);
                    params.putString("entrance_rpage", "");
                    params.putInt("hot_search_type", 4);
                    params.putBoolean("immediate_search", true);
                    params.putBoolean("mix_search_order_community_first", true);
                    params.putString("TAG_TITLE", topic);
                    March.newRequest("AcgSearchComponent", AppGlobals.appContext, "ACTION_SEARCH_COMMON")
                            .setParams(params).build().run();
                }
            }
        });

    }

    /**
     * Returns the first non-null AtInfo whose fullEquals matches the tapped text; a null list or
     * no match gives null.
     */
    private AtInfo findAtInfo(CharSequence content, List<AtInfo> atInfos){
        if(atInfos == null){
            return null;
        }
        for(int i = 0; i < atInfos.size(); i ++){
            AtInfo atInfo = atInfos.get(i);
            if(atInfo != null && atInfo.fullEquals(content)){
                return atInfo;
            }
        }
        return null;
    }

    /**
     * Icon and count share the selected state. A count of zero or less shows "赞" instead of a
     * number, and a positive count is shown in short form.
     */
    void updateLikeState(boolean liked, long likeCount) {

        likeIconView.setSelected(liked);
        likeCountView.setSelected(liked);
        if (likeCount <= 0) {
            likeCountView.setText("赞");
        }else {
            String likeCountStr = CountFormatUtils.formatCountShort(likeCount);
            likeCountView.setText(likeCountStr);
        }
    }

    /**
     * Updates only the icon, through markLiked or clearLiked.
     */
    public void applyLikeState(boolean isLiked) {
        if(isLiked){
            markLiked();
        }else{
            clearLiked();
        }
    }

    void clearLiked(){
        likeIconView.setSelected(false);
    }



}
