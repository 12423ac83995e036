/*
 * Copies a queue entry's track name, artist, playlist title and duration into public fields for
 * the screens. position and isPlaying are left at their defaults here.
 */
package com.fm.core;

/**
 * What the screens show of a track: its texts, position and state. A null track gives an empty
 * track with no queue id, which the panes show as no track.
 */
public class MainViewPlayerInfo {
    public long position;
    public long duration;
    public boolean isPlaying;
    public String trackTitle;
    public String artist;
    public String playlistTitle;
    public TotalMainQTrack currTotalMainQTrack;

    public MainViewPlayerInfo(TotalMainQTrack track) {
        currTotalMainQTrack = track != null ? track : new TotalMainQTrack(null, null);
        PlayerTrack playerTrack = currTotalMainQTrack.getPlayerTrack();
        if (playerTrack != null && playerTrack.track != null) {
            trackTitle = playerTrack.track.name;
            artist = playerTrack.track.artist;
            // Stored in milliseconds: 215 seconds gives 215000, and the long literal keeps the
            // product from overflowing int.
            duration = playerTrack.track.durationSeconds * 1000L;
        }
        if (playerTrack != null && playerTrack.playlist != null) {
            playlistTitle = playerTrack.playlist.title;
        }
    }
}
