package com.velreren.zt.live.room.praise;

/**
 * The praise hearts over the player outside portrait full (no praise button there): the others'
 * praise floats up at the bottom right.
 */
public class PraiseExtLayer extends PraiseLayer {
    public PraiseExtLayer() {
        super(0);
    }
}
