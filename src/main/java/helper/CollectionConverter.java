package helper;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.community.FeedModel;

/**
 * Turns a manga list feed into the item the collection component's "ACTION_ADD"/"ACTION_DELETE"
 * take: the list itself is what is followed, under its feed id (the id the page's "ACTION_QUERY"
 * asks about).
 */
public final class CollectionConverter {
    private CollectionConverter() {
    }

    /** No feed: null (the view model's toggleCollection then does nothing). */
    public static AcgCollectionItemData toCollectionItemData(FeedModel feed) {
        if (feed == null) {
            return null;
        }
        AcgCollectionItemData item = new AcgCollectionItemData();
        item.mId = String.valueOf(feed.feedId);
        item.userId = UserInfoModule.getUserId();
        item.type = AcgBizType.COMMUNITY_COMIC;
        item.mTitle = feed.title;
        item.imageUrl = feed.imageUrl;
        item.collectTime = System.currentTimeMillis();
        return item;
    }
}
