/*
 * Applies a row action from the screen to the shared queue, then asks the default pane to rebuild
 * the list in the background. Up and down work by position in the shown list: the neighbour is
 * found there, and the two tracks are swapped in the real queue, where they may sit at other
 * positions. Moving to the end and deleting act on the real queue alone, so a track no longer in
 * it is left as it is.
 */
package com.fm.lib.core;

import com.fm.core.TotalMainQTrack;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.Model;

import java.util.List;

/**
 * Moves a user or scheduled track of the list in the real queue: one row up or down (it changes
 * places with its neighbour row), to the end, or out of the queue; then has the list rebuilt.
 */
public class TracksMoverForNetCli {
    private static final Model<TracksMoverForNetCli> INSTANCE = new Model<>(new TracksMoverForNetCli());

    public static Model<TracksMoverForNetCli> getInstance() {
        return INSTANCE;
    }

    public void moveUpOneTrackPane(Model<List<TotalMainQTrack>> shownTracks, TotalMainQTrack track) throws Throwable {
        swapWithNeighbour(shownTracks, track, -1);
    }

    public void moveDownOneTrackPane(Model<List<TotalMainQTrack>> shownTracks, TotalMainQTrack track) throws Throwable {
        swapWithNeighbour(shownTracks, track, 1);
    }

    public void moveToTheEndOneTrackPane(Model<List<TotalMainQTrack>> shownTracks, TotalMainQTrack track) throws Throwable {
        queues().moveToEnd(track);
        rebuildList();
    }

    public void deleteFromQueueOneTrackPane(Model<List<TotalMainQTrack>> shownTracks, TotalMainQTrack track) throws Throwable {
        queues().remove(track);
        rebuildList();
    }

    private void swapWithNeighbour(Model<List<TotalMainQTrack>> shownTracks, TotalMainQTrack track, int step) throws Throwable {
        List<TotalMainQTrack> shown;
        synchronized (shownTracks) {
            // Only the read of the reference is under the holder's lock; the list is then read
            // without it.
            shown = shownTracks.getObject();
        }
        int shownIndex = shown.indexOf(track);
        int neighbourIndex = shownIndex + step;
        // Nothing happens for a track not shown, for the top row moving up or for the bottom row
        // moving down; e.g. with three rows, index 2 plus step 1 gives 3, out of range.
        if (shownIndex < 0 || neighbourIndex < 0 || neighbourIndex >= shown.size()) {
            return;
        }
        queues().swap(track, shown.get(neighbourIndex));
        rebuildList();
    }

    private QueuesContainer queues() {
        return Provider.getAppWrapper().getQueuesWrapper().getQueuesContainer();
    }

    private void rebuildList() throws Throwable {
        Provider.getAppWrapper().getDefaultStatePane().updateTotalMainQueueInFormsInBackThread();
    }
}
