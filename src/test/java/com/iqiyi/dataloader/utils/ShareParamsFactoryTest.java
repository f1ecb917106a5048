package com.iqiyi.dataloader.utils;

import static org.junit.Assert.assertTrue;

import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.share.bean.ShareParams;

/**
 * A feed's share link: a video feed whose video info the answer left out is shared by its feed id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareParamsFactoryTest {

    @Test
    public void aVideoFeedWithoutVideoInfoIsSharedByItsFeedId() {
        FeedModel feed = new FeedModel();
        feed.feedId = 42;
        feed.contentType = FeedModel.CONTENT_TYPE_VIDEO;

        ShareParams params = ShareParamsFactory.buildShareParams("wechat", new CommonShareBean(feed, null, null));

        assertTrue(params.getUrl(), params.getUrl().endsWith("/community/trends?feedId=42"));
    }
}
