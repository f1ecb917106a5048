/*
 * Holds one page of comments from a V2 comment response and converts it into two client models:
 * the nested CommentDetailModel and the flat FlatAllCommentListBean. Each page converter works out
 * the end-of-page flag from counts passed in by the caller. It then maps every Comment through a
 * per-comment converter, which turns user info into the matching user bean and also converts the
 * comment's replies. Each per-comment and user converter returns an empty bean for null input
 * instead of failing, and the second-based addTime is stored in milliseconds.
 */
package com.iqiyi.dataloader.beans.comment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentUserBean;
import com.iqiyi.dataloader.beans.decorate.CommentBgInfoBean;

import java.io.Serializable;
import java.util.List;

public class CommentDetailModelV2 {

    /**
     * The page converters take totals as parameters and do not read count, totalCount or
     * commentReplyCount.
     */
    public List<Comment> comments;
    public int count;
    public int totalCount;
    public int commentReplyCount;

    public static class Comment implements Serializable {
        public String id;//评论id
        public String content;//评论内容
        public long addTime;//create time
        public long floor;
        public long rootCommentId;
        public UserInfoBeanV2 userInfo;
        public String topicWord;
        public long mainContentId;//评论的实体id
        public Topic topic;
        public PictureBean picture;
        public IqiyiUser iqiyiUser;
        public boolean isContentUser;
        public String location;
        public long topicId;
        public short topicType;
        /**
         * The comment this one replies to; convertComment reads only its userInfo, to fill the
         * reply target.
         */
        public Comment replySource;
        public String shareUrl;        //评论分享地址
        public PingBack pingBack;
        public String ext;
        public long ext4Copy;
        public List<Comment> replies;//回复
        public int replyCount; //回复数量
        public boolean agreeCommentAllowed;
        public int topicPKStandpoint;
        public CommonUser commonUser;
        public CommonUser userIdentity;
        public int networkType;
        public int status;//评论状态
        public long replyId;//评论回复id
        public long likes;//评论喜欢数量
        public boolean agree;//当前用户是否喜欢评论
        public int isMaster;
        public boolean isGood;
        public int isAdministrator;
        public boolean isPublisherRecom;
        public boolean userShutUp;
        public AudioInfo audioInfo;
        public CommentBgInfoBean bgInfo;
    }

    public static class PingBack implements Serializable {
        public String bucket;
        public String eventId;
        public String rArea;
        public String rank;
        public String rSource;
    }

    public static class AudioInfo implements Serializable {
        public String url;
        public String duration;
    }

    public static class IqiyiUser implements Serializable {
        public String nickname;
        public String profilePictureUrl;
        public long id;
        public int userType;
        public boolean isOpenCircle;
    }

    public static class CommonUser implements Serializable {
        public String mem;
        public int state;
        public String uid;
        public int identify;
    }

    public static class Topic implements Serializable {
        public String name;//话题标题
        public String contentCount;//热点数量
        public String id;//话题id
        public String reads;//阅读数量
        public String description;//话题简介
        public String logoUrl;
        public String picUrl;

    }

    public static class UserIdentity implements Serializable {
        public String uid; //用户id
        public String mem; //用户名称
        public int vflag;
        public long circleId; //圈子id
        public int identity;
        public String url;
    }

    public static class UserInfoBeanV2 extends CommentBgBean {
        public String uid;
        public String uname;
        public int vipType;
        public String icon;
        public int gender;
        public String medalIconName;
        public String medalIcon;
        public String medalNewIcon;
        public String profileUrl;
        public String authType;  //认证类型
        public String superScript;//角标
        public String iconFrameUrl;//icon外框
    }

    @NonNull
    public static CommentDetailModel convertComment(@NonNull CommentDetailModelV2 dataV2, int totalContent, int currentContent) {
        // The caller passes how many items are loaded so far; for example, 20 loaded of 20 gives
        // isEnd true, and 10 of 25 gives false.
        final boolean isEnd = currentContent >= totalContent;

        CommentDetailModel commentDetailModel = new CommentDetailModel();
        commentDetailModel.setTotal(totalContent);
        commentDetailModel.setIsEnd(isEnd);
        // Likes for the page are always reset to 0 here.
        commentDetailModel.setLikes(0);
        // The element type Comment selects the convertComment(Comment) overload, so each item
        // becomes a nested ContentListBean.
        commentDetailModel.setContentList(CollectionUtils.map(dataV2.comments, CommentDetailModelV2::convertComment));

        return commentDetailModel;
    }

    @NonNull
    public static FlatAllCommentListBean convertFlat(@NonNull CommentDetailModelV2 dataV2, int totalContent, int currentContent) {
        // Same end rule as the nested converter: isEnd is true once currentContent reaches or
        // passes totalContent.
        final boolean isEnd = currentContent >= totalContent;
        FlatAllCommentListBean result = new FlatAllCommentListBean();
        result.total = totalContent;
        result.isEnd = isEnd;
        result.contentList = CollectionUtils.map(dataV2.comments, CommentDetailModelV2::convertFlat);
        return result;
    }

    @NonNull
    public static FlatCommentUserBean convertFlatUser(@Nullable UserInfoBeanV2 userInfo) {
        FlatCommentUserBean flatCommentUserBean = new FlatCommentUserBean();
        if (userInfo != null) {
            flatCommentUserBean.gender = userInfo.gender;
            flatCommentUserBean.icon = userInfo.icon;
            flatCommentUserBean.nickName = userInfo.uname;
            // uid must hold a decimal long; Long.parseLong throws NumberFormatException for null
            // or non-numeric text, which stops the whole conversion.
            flatCommentUserBean.uid = Long.parseLong(userInfo.uid);
            // Only vipType 13 maps to vip; every other value gives false.
            flatCommentUserBean.vip = userInfo.vipType == 13;
            // Level is not part of the V2 user data, so -1 is set, as convertUser also does.
            flatCommentUserBean.setLevel(-1);
        }
        return flatCommentUserBean;
    }

    @NonNull
    public static CommentDetailModel.ContentListBean.UserInfoBean convertUser(@Nullable UserInfoBeanV2 userInfoBeanV2) {
        CommentDetailModel.ContentListBean.UserInfoBean userInfoBean = new CommentDetailModel.ContentListBean.UserInfoBean();
        if (userInfoBeanV2 != null) {
            userInfoBean.setUid(userInfoBeanV2.uid);
            userInfoBean.setIcon(userInfoBeanV2.icon);
            userInfoBean.setNickName(userInfoBeanV2.uname);
            userInfoBean.setUserLevel(-1);
        }
        return userInfoBean;
    }

    @NonNull
    public static FlatCommentBean convertFlat(@Nullable Comment comment) {
        FlatCommentBean flatCommentBean = new FlatCommentBean();

        if (comment != null) {
            flatCommentBean.setCommentTotal(comment.replyCount);
            // The target content id becomes a decimal string, for example 123 gives "123".
            flatCommentBean.setParentId("" + comment.mainContentId);
            flatCommentBean.setAwesomeComment(false);
            flatCommentBean.setId(comment.id);
            flatCommentBean.setContent(comment.content);
            flatCommentBean.setLocation(comment.location);
            flatCommentBean.setCtime(comment.addTime * 1000L);//接口精确到秒级，转换为毫秒级

            // Replies are converted with convertComment, the nested form, not with convertFlat.
            flatCommentBean.setComments(CollectionUtils.map(comment.replies, CommentDetailModelV2::convertComment));
            // The child paging state starts unloaded: no end flag and page 0.
            flatCommentBean.setChildEnd(false);
            flatCommentBean.setChildPageNum(0);
            flatCommentBean.setDisplayName(0);
            flatCommentBean.setEpisodeName("");
            flatCommentBean.setIsLike(comment.agree ? 1 : 0);
            flatCommentBean.setLikes(comment.likes);
            flatCommentBean.setStatus(comment.status);

            // convertFlatUser runs even when userInfo is null and then returns an empty user bean,
            // while the uid below is set only when userInfo exists.
            flatCommentBean.setUser(convertFlatUser(comment.userInfo));

            flatCommentBean.picture = comment.picture;

            if (comment.userInfo != null) {
                flatCommentBean.setUid(comment.userInfo.uid);
            }
        }
        return flatCommentBean;
    }

    @NonNull
    public static CommentDetailModel.ContentListBean convertComment(@Nullable Comment comment) {
        CommentDetailModel.ContentListBean contentListBean = new CommentDetailModel.ContentListBean();

        if (comment != null) {
            // Both uid and the user bean are skipped when userInfo is null, so they stay at their
            // defaults.
            if (comment.userInfo != null) {
                contentListBean.setUid(comment.userInfo.uid);
                contentListBean.setUserInfo(convertUser(comment.userInfo));
            }

            if (comment.replySource != null && comment.replySource.userInfo != null) {
                contentListBean.setToUserInfo(convertUser(comment.replySource.userInfo));
            }

            contentListBean.setContent(comment.content);
            contentListBean.setLocation(comment.location);
            // Feed id holds the top-level comment id, while id below holds this comment's own id.
            contentListBean.setFeedId(comment.rootCommentId);
            // addTime is long, so the product stays long; it is scaled from seconds to
            // milliseconds as in convertFlat.
            contentListBean.setCtime(comment.addTime * 1000);
            contentListBean.setId(comment.id);//root 是顶级评论，comment.id是这条评论的
            if (comment.replies != null && comment.replies.size() > 0) {//兼容有些头评论没有回复的情况
                final List<CommentDetailModel.ContentListBean> repliesList = CollectionUtils.map(comment.replies, CommentDetailModelV2::convertComment);
                CommentDetailModel.ContentListBean.ChildrenListBean child = new CommentDetailModel.ContentListBean.ChildrenListBean();
                // The replies are finished once the loaded count reaches replyCount; for example,
                // 3 loaded of 10 gives false, and 3 of 3 gives true.
                child.setEnd(repliesList.size() >= comment.replyCount);
                child.setTotal(comment.replyCount);
                child.setContentList(repliesList);
                contentListBean.setChildrenList(child);
            }
            contentListBean.setEntityId("" + comment.mainContentId);
            contentListBean.setIsLike(comment.agree ? 1 : 0);
            contentListBean.setLikes(comment.likes);
            contentListBean.picture = comment.picture;
        }
        return contentListBean;
    }
}
