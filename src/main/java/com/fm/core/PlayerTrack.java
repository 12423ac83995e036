/*
 * Bundles a track and its playlist, source and start offset with the counters, flags and logger
 * the player uses. All fields are public and mutable except the online flag, which is fixed at
 * construction.
 */
package com.fm.core;

import com.fm.libcore4all.core.interfaces.IAppLogger;

/**
 * A track as the player takes it: what to play, from where, and where to start.
 */
public class PlayerTrack {
    public Track track;
    public Playlist playlist;
    /** Where the file is fetched from (a path on the service). */
    public String playerTrackSource;
    public long offsetMs;
    public int currSuccessSwitchedTracksCount;
    public long tryStartPlayingTimeMs;
    public boolean scheduledAd;
    public AudioOrder audioOrder;
    public IAppLogger apiExtSetPlayerTrackLogger;
    private final boolean needToPlayOnline;

    public PlayerTrack(Track track, Playlist playlist, String playerTrackSource, int offsetMs,
                       int currSuccessSwitchedTracksCount, long tryStartPlayingTimeMs, boolean scheduledAd,
                       AudioOrder audioOrder, IAppLogger apiExtSetPlayerTrackLogger, boolean needToPlayOnline) {
        this.track = track;
        this.playlist = playlist;
        this.playerTrackSource = playerTrackSource;
        // The offset arrives as an int and is widened into the long field.
        this.offsetMs = offsetMs;
        this.currSuccessSwitchedTracksCount = currSuccessSwitchedTracksCount;
        this.tryStartPlayingTimeMs = tryStartPlayingTimeMs;
        this.scheduledAd = scheduledAd;
        this.audioOrder = audioOrder;
        this.apiExtSetPlayerTrackLogger = apiExtSetPlayerTrackLogger;
        // Final, so whether the track must play online cannot change after construction.
        this.needToPlayOnline = needToPlayOnline;
    }

    public Track getTrack() {
        return track;
    }

    /**
     * A track is an order track exactly when it carries an AudioOrder; a null order means a
     * regular track.
     */
    public boolean isAudioOrderTrack() {
        return audioOrder != null;
    }

    public boolean isNeedToPlayOnline() {
        return needToPlayOnline;
    }
}
