/*
 * Base class for list item models that holds layout flags: a position code defaulting to 2,
 * whether a title and a more link are needed, and a block id.
 */
package org.velreren.android.corejar.model;

public abstract class ItemBean{
	protected int itemPosition = 2;
	protected boolean needTitle = false;
	protected boolean needMore = false;
	protected int ItemBlockId;
	public int getItemPosition() {
		return itemPosition;
	}
	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}
	public boolean isNeedTitle() {
		return needTitle;
	}
	public void setNeedTitle(boolean needTitle) {
		this.needTitle = needTitle;
	}
	public boolean isNeedMore() {
		return needMore;
	}
	public void setNeedMore(boolean needMore) {
		this.needMore = needMore;
	}
	/**
	 * Second spelling of the position setter; it writes the same itemPosition field as
	 * setItemPosition, and getItemPostion reads that field.
	 */
	public void setItemPostion(int pos){
		this.itemPosition = pos;
	}
	public int getItemPostion(){
		return itemPosition;
	}
	public void setItemBlockId(int itemBlockId) {
		ItemBlockId = itemBlockId;
	}
	public int getItemBlockId() {
		return ItemBlockId;
	}
	
	


}
