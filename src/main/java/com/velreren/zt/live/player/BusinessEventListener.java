package com.velreren.zt.live.player;

/**
 * The live player's business events: a movie starts, an ad changes state.
 */
public interface BusinessEventListener {

    void onMovieStart();

    void onAdStateChange(int status);

    /** Hears nothing until a method is overridden. */
    class MovieStartListener implements BusinessEventListener {
        @Override
        public void onMovieStart() {
        }

        @Override
        public void onAdStateChange(int status) {
        }
    }
}
