package com.velreren.vertical.api.responsev2;

/**
 * A video of the vertical player's list, by its tv id.
 */
public class VideoData {
    public String tvid;
}
