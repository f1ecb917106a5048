package publish;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.publish.PrePublishResultBean;

/**
 * Callbacks of a feed's pre-publish (feed/3.0/prePublish), as the manga publish page takes them
 * from MoodPublishPresenter.prePublish/submitPublish.
 */
public final class PublishCallbacks {

    private PublishCallbacks() {
    }

    public interface PublishListener {
        void onPublishError(Throwable throwable);

        /** The server took the pre-publish (its detect, preFeedId and createTime). */
        void onPrePublishResult(PrePublishResultBean resultBean);

        /** The server asks for the risk verification (K00001) before it takes the feed. */
        void onFengkongResult(PrePublishBean feedPublishBean, PrePublishResultBean resultBean);
    }
}
