package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.List;

/**
 * The audio tracks of the playing video: the one playing, all that the core offers, and the vut
 * (the user types allowed) of the first Dolby track that the movie data names.
 */
public class AudioTrackInfo {
    private AudioTrack currentAudioTrack;
    private List<AudioTrack> allAudioTracks;
    private int[] vut;

    public AudioTrack getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public void setCurrentAudioTrack(AudioTrack currentAudioTrack) {
        this.currentAudioTrack = currentAudioTrack;
    }

    public List<AudioTrack> getAllAudioTracks() {
        return allAudioTracks;
    }

    public void setAllAudioTracks(List<AudioTrack> allAudioTracks) {
        this.allAudioTracks = allAudioTracks;
    }

    public void setVut(int[] vut) {
        this.vut = vut;
    }

    @Override
    public String toString() {
        return "AudioTrackInfo{current=" + currentAudioTrack + ", all=" + allAudioTracks + "}";
    }
}
