package com.velreren.zt.live.room.praise;

/**
 * A praise layer whose hearts stand the given distance (px) above the player's bottom, for a room
 * whose bottom row is of another height.
 */
public class PraiseEffectLayer extends PraiseLayer {
    public PraiseEffectLayer(int bottomMargin) {
        super(bottomMargin);
    }
}
