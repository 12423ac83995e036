/*
 * Public fields describing one track: its id, name, artist, duration in whole seconds and whether
 * it is a video.
 */
package com.fm.core;

public class Track {
    public String id;
    public String name;
    public String artist;
    public int durationSeconds;
    public boolean isVideo;

    public Track(String id, String name, String artist, int durationSeconds, boolean isVideo) {
        this.id = id;
        this.name = name;
        this.artist = artist;
        this.durationSeconds = durationSeconds;
        this.isVideo = isVideo;
    }
}
