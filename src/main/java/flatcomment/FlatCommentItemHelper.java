package flatcomment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

/**
 * What a comment item's work card and link taps open.
 */
public final class FlatCommentItemHelper {
    private FlatCommentItemHelper() {
    }

    /**
     * Business 1 opens the video detail (QIPU_ID), 2 the comic reader (comicId); any other value
     * opens nothing.
     */
    public static void handleWorkClick(Context context, SearchResultBean item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String page;
        switch (item.business) {
            case 1:
                bundle.putString("QIPU_ID", String.valueOf(item.bookId));
                page = "video_detail";
                break;
            case 2:
                bundle.putString("comicId", String.valueOf(item.bookId));
                page = "comic_reader";
                break;
            default:
                return;
        }
        Router.route(context, page, bundle);
    }

    /**
     * The card of a comment's first recommended work opens that work.
     */
    public static void handleCommentCardClick(Context context, CommentDetailModel.ContentListBean info) {
        if (info == null || info.recommendWorks == null || info.recommendWorks.isEmpty()) {
            return;
        }
        handleWorkClick(context, info.recommendWorks.get(0));
    }

    /**
     * The caller sends the collection request itself; here the comment's copy of the work takes
     * the new followed state, so the card shows it when redrawn.
     */
    public static void handleFollowWork(Context context, CommentDetailModel.ContentListBean item, SearchResultBean work) {
        if (item == null || work == null || item.recommendWorks == null || item.recommendWorks.contains(work)) {
            return;
        }
        for (SearchResultBean bean : item.recommendWorks) {
            if (bean.bookId == work.bookId) {
                bean.followed = !work.followed;
                break;
            }
        }
    }

    /**
     * A link in a comment names a page route.
     */
    public static void handleLinkClick(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Router.route(context, link, null);
    }
}
