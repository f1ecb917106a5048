package com.iqiyi.dataloader.beans.comment;

import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.community.AtInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of comments: the comments, their total and whether the list ends here. Each comment
 * carries a page of its replies in childrenList.
 */
public class CommentDetailModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_COMMENT_NEW = 0;
    public static final int TYPE_COMMENT_GOOD = 1;

    private int total;
    private boolean isEnd;
    private boolean hot;
    private int likes;
    private List<ContentListBean> contentList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isIsEnd() {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public static class ContentListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String uid;
        private String toUid;
        private long feedId;
        private String entityId;
        private String content;
        private String location;
        private long ctime;
        private long likes;
        private int isLike;
        private boolean hot;
        private String fakeId;
        private UserInfoBean userInfo;
        private UserInfoBean toUserInfo;
        private ChildrenListBean childrenList;
        private List<AtInfo> atInfos;
        public PictureBean picture;
        public List<SearchResultBean> recommendWorks;
        /** Where the comment stands in the list it is shown in; local only. */
        public transient int extPosition;

        /**
         * A reply written here and not yet sent, shown at once under its parent. fakeId stands in
         * for the id until the server gives one.
         */
        public static ContentListBean createBean(String parentId, String uid, String name, String icon, String content) {
            ContentListBean bean = new ContentListBean();
            bean.fakeId = String.valueOf(System.currentTimeMillis());
            bean.id = bean.fakeId;
            bean.entityId = parentId;
            bean.uid = uid;
            bean.content = content;
            bean.ctime = System.currentTimeMillis();
            UserInfoBean user = new UserInfoBean();
            user.setUid(uid);
            user.setNickName(name);
            user.setIcon(icon);
            user.setIconFrameUrl(UserInfoModule.getIconFrameUrl());
            user.setIconFrameId(UserInfoModule.getIconFrameId());
            user.setCommentBgInfo(UserInfoModule.getDressInfo());
            bean.userInfo = user;
            return bean;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setToUid(String toUid) {
            this.toUid = toUid;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public String getEntityId() {
            return entityId;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public long getLikes() {
            return likes;
        }

        public void setLikes(long likes) {
            this.likes = likes;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public boolean isHot() {
            return hot;
        }

        public void setHot(boolean hot) {
            this.hot = hot;
        }

        public String getFakeId() {
            return fakeId;
        }

        public void setFakeId(String fakeId) {
            this.fakeId = fakeId;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getToUserInfo() {
            return toUserInfo;
        }

        public void setToUserInfo(UserInfoBean toUserInfo) {
            this.toUserInfo = toUserInfo;
        }

        public ChildrenListBean getChildrenList() {
            return childrenList;
        }

        public void setChildrenList(ChildrenListBean childrenList) {
            this.childrenList = childrenList;
        }

        public List<AtInfo> getAtInfos() {
            return atInfos;
        }

        public void setAtInfos(List<AtInfo> atInfos) {
            this.atInfos = atInfos;
        }

        /**
         * The writer of a comment, with the comment frame style the writer wears.
         */
        public static class UserInfoBean extends CommentBgBean {
            private static final long serialVersionUID = 1L;

            private String uid;
            private String nickName;
            private String icon;
            private String iconFrameUrl;
            private long iconFrameId;
            public int userLevel;
            private int type;
            private boolean monthlyMember;
            private String authType;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getIconFrameUrl() {
                return iconFrameUrl;
            }

            public void setIconFrameUrl(String iconFrameUrl) {
                this.iconFrameUrl = iconFrameUrl;
            }

            public long getIconFrameId() {
                return iconFrameId;
            }

            public void setIconFrameId(long iconFrameId) {
                this.iconFrameId = iconFrameId;
            }

            public int getUserLevel() {
                return userLevel;
            }

            public void setUserLevel(int userLevel) {
                this.userLevel = userLevel;
            }

            public int getType() {
                return type;
            }

            public boolean isMonthlyMember() {
                return monthlyMember;
            }

            public void setMonthlyMember(boolean monthlyMember) {
                this.monthlyMember = monthlyMember;
            }

            public String getAuthType() {
                return authType;
            }

            public void setAuthType(String authType) {
                this.authType = authType;
            }

        }

        /**
         * A page of the replies to one comment.
         */
        public static class ChildrenListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private int total;
            private boolean isEnd;
            private List<ContentListBean> contentList = new ArrayList<>();

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public boolean isEnd() {
                return isEnd;
            }

            public void setEnd(boolean end) {
                isEnd = end;
            }

            public List<ContentListBean> getContentList() {
                return contentList;
            }

            public void setContentList(List<ContentListBean> contentList) {
                this.contentList = contentList;
            }

            public boolean hasChildComment() {
                return contentList != null && !contentList.isEmpty();
            }
        }
    }
}
