/*
 * A playlist's id, read only through getId, and its public display title, both fixed at
 * construction.
 */
package com.fm.core;

public class Playlist {
    private final String id;
    public final String title;

    public Playlist(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }
}
