/*
 * Mutable pair of an int code and a show flag. The stored int is a plain field; the class does not
 * override Object.hashCode.
 */
package org.velreren.video.module.player.exbean;

public class PlayerDlanEpisodeEvent {
    private int hashCode;
    private boolean isShow;

    public PlayerDlanEpisodeEvent(int code, boolean show) {
        hashCode = code;
        isShow = show;
    }

    public int getHashCode() {
        return hashCode;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
