/*
 * Stores each emitted album bean on one captured feed model and returns that same model, so a
 * stream of albums becomes a stream of the enriched feed. The model is changed in place.
 */
package com.iqiyi.acg.commentcomponent.presenter;

import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.functions.Function;

/**
 * Attaches the loaded album to the feed.
 */
public final class FeedAlbumBeanMapper implements Function {
	private final FeedModel feedModel;

	public FeedAlbumBeanMapper(FeedModel feedModel) {
		this.feedModel = feedModel;
	}

	@Override
	public final Object apply(Object it) throws Exception {
		FeedModel model = feedModel;
		model.setFeedAlbumBean((FeedAlbumBean) it);
		return model;
	}
}
