package org.teldetix.video.watermark;

/**
 * RecordNumberWaterMark implements this and hides itself when position is 1.
 */
public interface WaterMarkPositionListener {
    /**
     * 水印位置变化回调
     *
     * @param position 1水印居右下
     */
    void onPositionChanged(int position);
}
