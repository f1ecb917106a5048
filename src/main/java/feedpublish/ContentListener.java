package feedpublish;

import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.dataloader.beans.community.AtInfo;

import java.util.List;

/** Told of each change in a {@link FeedPublishComponent}'s editor. */
public interface ContentListener {

    void onContentChanged(String content, List<AtInfo> atInfos, List<SearchResultBean> recommendWorks);
}
