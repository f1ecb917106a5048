/*
 * Callback for changes to BarrageConfigManager's danmaku on/off switch.
 */
package com.iqiyi.acg.videocomponent.barrage;

public interface SwitchListener {
    void onSwitchChanged(boolean isOpen);
}
