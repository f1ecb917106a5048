/*
 * Transition that adds a transition path to TransitionInfo2.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

public class TransitionInfo extends TransitionInfo2 {

    @SerializedName("transition_path")
    public String transitionPath;

    public TransitionInfo(int identify) {
        super(identify);
        // Runs after the superclass constructor, so type ends up as 12 whatever the superclass
        // set.
        this.type = 12;
    }
}
