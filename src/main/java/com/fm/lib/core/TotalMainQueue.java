/*
 * Wraps the list of upcoming tracks; QueuesContainer guards it by locking this object, and copy
 * gives readers a snapshot list.
 */
package com.fm.lib.core;

import com.fm.core.TotalMainQTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The upcoming tracks in playing order; the track playing now is not in it.
 */
public class TotalMainQueue {
    private final List<TotalMainQTrack> tracks;

    public TotalMainQueue(List<TotalMainQTrack> tracks) {
        // The list is kept as given, so changes made through getAllTracks reach it directly.
        this.tracks = tracks;
    }

    public int size() {
        return tracks.size();
    }

    public List<TotalMainQTrack> getAllTracks() {
        return tracks;
    }

    /**
     * A copy of the list; the tracks themselves are shared, so a row's track is found again in the
     * real queue.
     */
    public TotalMainQueue copy() {
        return new TotalMainQueue(new ArrayList<>(tracks));
    }
}
