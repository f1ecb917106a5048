package com.iqiyi.danmaku.redpacket.widget.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter {
	
	// items
	private T[] items;
	
	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		
		//setup data
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside 0..length-1 return null rather than throwing.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			// CharSequence items are returned as is, which keeps any styling; other items go
			// through toString().
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
