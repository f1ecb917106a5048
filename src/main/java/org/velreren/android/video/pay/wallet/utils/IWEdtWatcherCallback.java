package org.velreren.android.video.pay.wallet.utils;

/**
 * Called with the current text length every time the watched text changes.
 */
public interface IWEdtWatcherCallback {
	/**
	 * 获取总文本大小
	 * 
	 * @param wencharsCount
	 *            总文本大小
	 */
	public void getTextCount(int wencharsCount);

}
