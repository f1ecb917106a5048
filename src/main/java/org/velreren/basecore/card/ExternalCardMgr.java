/*
 * Merges a list of externally supplied card adapters into one flat sequence hosted by a
 * CardAdapter. A position is resolved by walking the adapters in insertion order and subtracting
 * each one's item count until the position falls inside one; item counts and view-type counts are
 * sums over all adapters. Each added adapter gets this manager as its outer listener, so its data
 * changes trigger notifyDataSetChanged on the host, and outer events are offered to the adapters
 * in order.
 */
package org.velreren.basecore.card;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;

/**
 * 用来管理动态插入的card
 * 
 */
public class ExternalCardMgr implements IExternalOutterCardListener {
	private List<AbsExternalCardAdapter> mExternalCardAdapters = new ArrayList<AbsExternalCardAdapter>();
	private CardAdapter mAdapter;

	public ExternalCardMgr(CardAdapter adapter) {
		this.mAdapter = adapter;
	}

	public void clearData() {
		mExternalCardAdapters.clear();
	}

	public void addExternalCardAdapter(AbsExternalCardAdapter externalCardAdapter) {
		if (externalCardAdapter != null) {
			mExternalCardAdapters.add(externalCardAdapter);
			externalCardAdapter.setmExternalOutterListener(this);
		}
		// Runs even for a null argument, so the host is refreshed on every call.
		onDataChanged();
	}

	public int getCount() {
		int count = 0;

		for (int i = 0; i < mExternalCardAdapters.size(); i++) {
			count += mExternalCardAdapters.get(i).getItemCount();
		}

		return count;
	}

	/**
	 * Example: with adapters holding 3 and 5 items, position 4 skips the first (4 - 3 = 1) and
	 * returns item 1 of the second; positions at or past 8 give null.
	 */
	public AbstractCardModel getItem(int position) {
		for (int i = 0; i < mExternalCardAdapters.size(); i++) {
			if(position < mExternalCardAdapters.get(i).getItemCount()) {
				return mExternalCardAdapters.get(i).getItem(position);
			}
			position -= mExternalCardAdapters.get(i).getItemCount();
		}

		return null;
	}

	@Deprecated
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < mExternalCardAdapters.size(); i++) {
			if(position < mExternalCardAdapters.get(i).getItemCount()) {
				return mExternalCardAdapters.get(i).getView(position,convertView,parent);
			}
			position -= mExternalCardAdapters.get(i).getItemCount();
		}
		return null;
	}

	public int getViewTypeCount() {
		int count = 0;
		for (int i = 0; i < mExternalCardAdapters.size(); i++) {
			count += mExternalCardAdapters.get(i).getViewTypeCount();
		}
		return count;
	}

	/**
	 * The child adapter's own view type is returned without any offset; out-of-range positions
	 * yield 0.
	 */
	public int getItemViewType(int position) {
		int viewType = 0;
		for (int i = 0; i < mExternalCardAdapters.size(); i++) {
			if(position < mExternalCardAdapters.get(i).getItemCount()) {
				viewType = mExternalCardAdapters.get(i).getItemViewType(position);
				break;
			}
			position -= mExternalCardAdapters.get(i).getItemCount();
		}
		return viewType;
	}

	@Override
	public void onDataChanged() {
		if (this.mAdapter != null) {
			this.mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onOutterEvent() {
		boolean result = false;
		if (!StringUtils.isEmptyList(mExternalCardAdapters, 1)) {
			for (int i = 0; i < mExternalCardAdapters.size(); i++) {
				result = mExternalCardAdapters.get(i).onOutterEvent();
				if (result) {
					break;
				}
			}
		}
		return result;
	}
}
