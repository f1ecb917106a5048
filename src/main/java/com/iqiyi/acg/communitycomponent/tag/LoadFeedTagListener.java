/*
 * Result callback for loading a page of tags; it is Serializable so it can be put into a Bundle
 * with putSerializable and handed to the component that performs the request.
 */
package com.iqiyi.acg.communitycomponent.tag;

import com.iqiyi.dataloader.beans.community.FeedTagListBean;

import java.io.Serializable;

public interface LoadFeedTagListener extends Serializable{
    void onLoadSuccess(FeedTagListBean responseBean);
    void onLoadFail(String msg);
}
