package com.velreren.zt.live.room.liveroom.interactvote;

/** Hears the vote options' selection as the option rows change it. */
public interface InteractVoteListener {
    void onSelectionChanged(SelectedOption selectedOption);
}
