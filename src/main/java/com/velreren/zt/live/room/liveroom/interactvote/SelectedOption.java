package com.velreren.zt.live.room.liveroom.interactvote;

/**
 * The vote panel's current selection: whether it can be sent, the chosen option ids (comma
 * separated) and names, how many more options must be chosen and how many are chosen.
 */
public class SelectedOption {
    public final boolean valid;
    public final String optionIds;
    public final String optionNames;
    public final int remainCount;
    public final int selectedCount;

    public SelectedOption(boolean valid, String optionIds, String optionNames, int remainCount, int selectedCount) {
        this.valid = valid;
        this.optionIds = optionIds;
        this.optionNames = optionNames;
        this.remainCount = remainCount;
        this.selectedCount = selectedCount;
    }
}
