/*
 * Only stores the last source, play flag, seek position and volume; load clears the play flag and
 * the position.
 */
package com.fm.lib.player;

/**
 * Stand-in for the sound card: there is no audio device here, so it only records what the player
 * told it (source, play or pause, position of the last seek, volume).
 */
public class SoundCard {
    private volatile String source;
    private volatile boolean playing;
    private volatile long seekPositionMs;
    private volatile double volume = 1.0;

    public void load(String newSource) {
        source = newSource;
        playing = false;
        seekPositionMs = 0;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void seek(long positionMs) {
        seekPositionMs = positionMs;
    }

    /**
     * 0 (silent) to 1 (full).
     */
    public void setVolume(double newVolume) {
        volume = newVolume;
    }

    public String getSource() {
        return source;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getSeekPositionMs() {
        return seekPositionMs;
    }

    public double getVolume() {
        return volume;
    }
}
