package com.iqiyi.danmaku.redpacket.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @param recycledView the old view for item.Can be null
	 * @param parent the parent view for item.
	 */
	View getItem(int index, View recycledView, ViewGroup parent);

	/**
	 * Gets a wheel empty item view
	 * @param recycledView the old view for item.Can be null
	 * @param parent the parent view for item.
	 */
	View getEmptyItem(View recycledView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via
	 * {@link #registerDataSetObserver}.
	 * @param observer the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
