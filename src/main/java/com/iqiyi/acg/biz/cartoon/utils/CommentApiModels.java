package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.biz.cartoon.model.CommentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the comment lists get from their requests.
 */
public class CommentApiModels {

    /** One page of a comic circle's comments, or the failure of its request. */
    public static class CommentListData {
        private final List<CommentListItem> data;
        private final String comicId;
        private final String circleId;
        private final boolean failed;
        private final boolean addTop;
        private final boolean hasMore;
        private final boolean update;

        public CommentListData(List<CommentListItem> data, String comicId, String circleId,
                               boolean failed, boolean addTop, boolean hasMore, boolean update) {
            this.data = data == null ? new ArrayList<CommentListItem>() : data;
            this.comicId = comicId;
            this.circleId = circleId;
            this.failed = failed;
            this.addTop = addTop;
            this.hasMore = hasMore;
            this.update = update;
        }

        public List<CommentListItem> getData() {
            return data;
        }

        public String getComicId() {
            return comicId;
        }

        public String getCircleId() {
            return circleId;
        }

        public boolean isFailed() {
            return failed;
        }

        /** Comments to put above the listed ones (a newly posted one). */
        public boolean isAddTop() {
            return addTop;
        }

        public boolean hasMore() {
            return hasMore;
        }

        /** Comments whose listed copies are to be replaced. */
        public boolean isUpdate() {
            return update;
        }
    }

    /** A page of comments as the server answers it. */
    public static class CommentListPage {
        public List<CommentListItem> comments;
        public boolean hasMore;
    }

    /** A comment of the list was liked (true) or its like taken back, at that list position. */
    public static class LikeEvent {
        private final int position;
        private final boolean like;

        public LikeEvent(int position, boolean like) {
            this.position = position;
            this.like = like;
        }

        public int getPosition() {
            return position;
        }

        public boolean isLike() {
            return like;
        }
    }
}
