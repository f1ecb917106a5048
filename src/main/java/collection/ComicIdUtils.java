package collection;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

/**
 * Turns a recommended work into the item the collection component's "ACTION_ADD" takes.
 */
public final class ComicIdUtils {
    private ComicIdUtils() {
    }

    /**
     * Business 1 is a cartoon, any other a comic; the item belongs to the logged-in user and is
     * stamped with the current time.
     */
    public static AcgCollectionItemData toCollectionBean(SearchResultBean bean) {
        AcgCollectionItemData item = new AcgCollectionItemData();
        item.mId = String.valueOf(bean.bookId);
        item.userId = UserInfoModule.getUserId();
        item.type = bean.business == 1 ? AcgBizType.CARTOON : AcgBizType.COMIC;
        item.mTitle = bean.title;
        item.collectTime = System.currentTimeMillis();
        item.imageUrl = bean.cover;
        item.latestChapterId = String.valueOf(bean.lastChapterId);
        item.totalCount = String.valueOf(bean.chapterCount);
        item.isFinished = bean.serializeStatus;
        item.latestChapterTitle = String.valueOf(bean.lastChapterOrder);
        item.author = bean.authorsName;
        return item;
    }
}
