/*
 * Lists trigger kinds, each paired with a string value; PROGRESS_PERCENT's value differs from its
 * constant name.
 */
package org.teldetix.video.ivosbiz.trigger

enum class TriggerType(val value: String) {
    DEFAULT(""),

    PROGRESS_PERCENT("PROGRESS_NUM"),

    BEFORE_TAIL("BEFORE_TAIL"),

    FIXED_ENTRANCE("FIXED_ENTRANCE"),

    WATCH_TIME("WATCH_TIME"),

    FIXED_TIME("FIXED_TIME"),
    DAY_LOOP("DAY_LOOP"),
    WEEK_LOOP("WEEK_LOOP")
}
