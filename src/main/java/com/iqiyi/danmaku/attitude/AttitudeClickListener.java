/*
 * Callbacks for four attitude click choices, one method per type.
 */
package com.iqiyi.danmaku.attitude;

public interface AttitudeClickListener {

    void onClickType1();

    void onClickType2();

    void onClickType3();

    void onClickType4();
}
