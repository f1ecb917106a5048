/*
 * Immutable row holding one key's sizes in dp: one value per tier plus an online value, and it can
 * only be built inside this package. The four-argument constructor passes extraLarger again as the
 * elder size, so every row has an elder entry.
 */
package org.velreren.context.font;

public class FontSizeInfo {
    private float extraLarger;
    private float larger;
    private float standard;
    private float online;
    private float elder;

    FontSizeInfo(float online, float standard, float larger, float extraLarger) {
        this(online, standard, larger, extraLarger, extraLarger);
    }

    FontSizeInfo(float online, float standard, float larger, float extraLarger, float elder) {
        this.extraLarger = extraLarger;
        this.larger = larger;
        this.standard = standard;
        this.online = online;
        this.elder = elder;
    }

    public float getElder() {
        return elder;
    }

    public float getExtraLarger() {
        return extraLarger;
    }

    public float getLarger() {
        return larger;
    }

    public float getOnline() {
        return online;
    }

    public float getStandard() {
        return standard;
    }
}
