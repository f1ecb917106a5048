/*
 * Base holder for cards with a subscribe button. The constructor asks the subclass for the
 * button's resource id name, looks that view up in the root and switches it to the gray style. The
 * holder also listens for the similar_subscribe_close local broadcast.
 */
package com.velreren.card.viewholder;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class SubscribeCardModelHolder extends AbstractCardModel.ViewHolder {

	public SubscribeButton subscribeButton;

	public SubscribeCardModelHolder(View rootView,
			ResourcesToolForPlugin resourceTool) {
		super(rootView, resourceTool);
		// This runs during construction, before subclass fields are initialised, so
		// implementations should return a constant; an empty or null name skips the lookup and
		// leaves subscribeButton null.
		String subscribeButtomId = getSubscribeBottonId();
		if (!TextUtils.isEmpty(subscribeButtomId)) {
			initSubscribeButton(subscribeButtomId, resourceTool);
		}
	}

	private void initSubscribeButton(String subscribeButtomIdString,
			ResourcesToolForPlugin resourceTool) {
		// If the view under that id is missing or is not a SubscribeButton, subscribeButton stays
		// null.
		if (mRootView.findViewById(resourceTool
				.getResourceIdForID(subscribeButtomIdString)) instanceof SubscribeButton) {
			subscribeButton = (SubscribeButton) mRootView
					.findViewById(resourceTool
							.getResourceIdForID(subscribeButtomIdString));
			subscribeButton.setGrayStyle();
		}
	}
	

	protected abstract String getSubscribeBottonId();

	@Override
	public IntentFilter[] createLocalBroadcastFilters() {
		IntentFilter[] intentFilters = new IntentFilter[1];
		intentFilters[0] = new IntentFilter();
		intentFilters[0].addAction("similar_subscribe_close");
		return intentFilters;
	}


}
