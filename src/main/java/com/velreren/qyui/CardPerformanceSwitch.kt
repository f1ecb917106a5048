/*
 * Holds feature switches for card rendering as a map from config key to flag, filled from a config
 * map by initSwitchEnum. isOpen gives a switch's own flag, or its default when unset, and ANDs it
 * with MAIN_SWITCH.
 */
package com.velreren.qyui

object CardPerformanceSwitch {

    private val switchMap = mutableMapOf<String, Boolean>()

    /**
     * Copies only the keys present in config, so earlier values for the other keys stay unchanged;
     * a key mapped to null is stored as false.
     */
    fun initSwitchEnum(config: Map<String, Boolean>?) {
        if (config == null) {
            return
        }
        for (value in SwitchEnum.values()) {
            if (config.containsKey(value.configKey)) {
                switchMap[value.configKey] = config[value.configKey] ?: false
            }
        }
    }

    fun isOpen(switchEnum: SwitchEnum): Boolean {
        // Example: with no config, VIEW_ROUND is open because its default and MAIN_SWITCH's
        // default are both true; once main_switch is set to false, every switch is closed.
        val onFlag = switchMap[switchEnum.configKey] ?: switchEnum.defaultValue
        return onFlag && (switchMap[SwitchEnum.MAIN_SWITCH.configKey]
            ?: SwitchEnum.MAIN_SWITCH.defaultValue)
    }

    enum class SwitchEnum(var configKey: String, var defaultValue: Boolean) {
        VIEW_ROUND("view_round", true),
        VIEW_BG("view_bg", false),
        SCROLL("scroll", false),
        MARK_HIERARCHY_OPT("mark_hierarchy_opt", false),
        IMAGE_LOAD("image_load", false),
        SPAN_CREATE("span_create", false),
        BLOCK_HIERARCHY_OPT("block_hierarchy_opt", false),
        MAIN_SWITCH("main_switch", true)
    }

}
