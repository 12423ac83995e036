/*
 * Keeps the upcoming tracks in one TotalMainQueue whose list is changed only inside blocks
 * synchronized on that queue object, so the player thread and screen threads do not interleave
 * edits. Service lines are parsed into tracks outside the lock and appended in one step, and
 * readers get a copied list. moveToEnd, remove and swap find tracks through the list's
 * equals-based search, so they match the track objects a copy handed out.
 */
package com.fm.lib.core;

import com.fm.core.AudioOrder;
import com.fm.core.Playlist;
import com.fm.core.PlayerTrack;
import com.fm.core.TotalMainQTrack;
import com.fm.core.Track;
import com.fm.core.enums.PrivacyQueueEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the venue's upcoming tracks. Every change is made under the queue's own lock.
 */
public class QueuesContainer {
    /**
     * The monitor for every method here; the list inside is a plain ArrayList, so every change to
     * it must hold this lock.
     */
    private final TotalMainQueue totalMainQueue = new TotalMainQueue(new ArrayList<>());

    public TotalMainQueue cloneTotalMainQueue() {
        synchronized (totalMainQueue) {
            return totalMainQueue.copy();
        }
    }

    /**
     * Adds the service's queue lines at the end.
     */
    public void addLines(List<String> lines) {
        // Every line is parsed before the lock is taken, so a bad line throws and adds nothing,
        // and parsing never holds the lock.
        List<TotalMainQTrack> tracks = new ArrayList<>();
        for (String line : lines) {
            tracks.add(parseTrack(line));
        }
        synchronized (totalMainQueue) {
            totalMainQueue.getAllTracks().addAll(tracks);
        }
    }

    /**
     * Takes the head of the queue, or null when it is empty.
     */
    public TotalMainQTrack pollFirst() {
        synchronized (totalMainQueue) {
            List<TotalMainQTrack> tracks = totalMainQueue.getAllTracks();
            // remove(0) shifts the rest left; on an empty list null is returned instead of an
            // exception.
            return tracks.isEmpty() ? null : tracks.remove(0);
        }
    }

    /**
     * Puts a track back in front, so it is the next one pollFirst returns.
     */
    public void addFirst(TotalMainQTrack track) {
        synchronized (totalMainQueue) {
            totalMainQueue.getAllTracks().add(0, track);
        }
    }

    /**
     * Puts the track at the end of the queue, when it is in it.
     */
    public void moveToEnd(TotalMainQTrack track) {
        synchronized (totalMainQueue) {
            List<TotalMainQTrack> tracks = totalMainQueue.getAllTracks();
            // remove returns false for a track not in the list, so an unknown track is never
            // appended.
            if (tracks.remove(track)) {
                tracks.add(track);
            }
        }
    }

    public void remove(TotalMainQTrack track) {
        synchronized (totalMainQueue) {
            totalMainQueue.getAllTracks().remove(track);
        }
    }

    /**
     * The two tracks change places, when both are in the queue.
     */
    public void swap(TotalMainQTrack track1, TotalMainQTrack track2) {
        synchronized (totalMainQueue) {
            List<TotalMainQTrack> tracks = totalMainQueue.getAllTracks();
            // indexOf finds the first match; e.g. with [A, B, C], swap(A, C) finds i=0 and j=2 and
            // leaves [C, B, A]. If either is missing nothing changes.
            int i = tracks.indexOf(track1);
            int j = tracks.indexOf(track2);
            if (i >= 0 && j >= 0) {
                tracks.set(i, track2);
                tracks.set(j, track1);
            }
        }
    }

    /**
     * A line: queue|trackId|name|artist|durationSec|playlistId|playlistTitle|orderId|vip|online|video.
     * An empty order id means no guest order.
     */
    static TotalMainQTrack parseTrack(String line) {
        // The -1 limit keeps trailing empty fields, so the count stays 11 even when the last
        // fields are empty.
        String[] f = line.split("\\|", -1);
        if (f.length != 11) {
            throw new IllegalArgumentException("bad queue line: " + line);
        }
        // Duration is whole seconds and a non-number throws NumberFormatException; the boolean
        // fields are true only for the text true in any case, anything else reads as false.
        Track track = new Track(f[1], f[2], f[3], Integer.parseInt(f[4].trim()), Boolean.parseBoolean(f[10].trim()));
        Playlist playlist = f[5].isEmpty() ? null : new Playlist(f[5], f[6]);
        AudioOrder order = f[7].isEmpty() ? null : new AudioOrder(f[7], Boolean.parseBoolean(f[8].trim()));
        // The source path comes from the track id; e.g. id 42 gives /track/42.
        PlayerTrack playerTrack = new PlayerTrack(track, playlist, "/track/" + f[1], 0, 0, 0, false, order, null,
                Boolean.parseBoolean(f[9].trim()));
        // valueOf throws IllegalArgumentException when the first field names no PrivacyQueueEnum
        // constant.
        return new TotalMainQTrack(PrivacyQueueEnum.valueOf(f[0].trim()), playerTrack);
    }
}
