package com.iqiyi.video.qyplayersdk.player;

/**
 * Thrown when the play data can not start a play (PlayDataUtils.checkValidity: no play data, or
 * no album id, tv id, pre tv id and play address at all).
 */
public class IllegalPlayDataException extends Exception {

    public IllegalPlayDataException(String message) {
        super(message);
    }
}
