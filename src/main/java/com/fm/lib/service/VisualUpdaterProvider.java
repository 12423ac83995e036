/*
 * The constructor starts one daemon worker that waits on the pending list and runs events one at a
 * time outside the lock, so a slow event never blocks callers of addEvent. Replacement happens
 * only among waiting events; one the worker has already taken is not affected.
 */
package com.fm.lib.service;

import com.fm.core.VisualUpdaterEvent;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A queue of visual work run by one background thread, in the order it came. A newer event of a
 * type that replaces a waiting one takes the place of one of that type that has not started yet.
 */
public class VisualUpdaterProvider {
    private static final String TAG = VisualUpdaterProvider.class.getName();
    private final LinkedList<VisualUpdaterEvent> pending = new LinkedList<>();

    public VisualUpdaterProvider() {
        ThreadUtils.getInstance().daemonThreads("visual-updater").newThread(this::work).start();
    }

    public void addEvent(VisualUpdaterEvent event) {
        synchronized (pending) {
            // An event whose type does not replace, or with no waiting event of its type, is
            // appended at the end.
            if (!event.type.replacesWaitingOne || !replaceWaiting(event)) {
                pending.add(event);
            }
            pending.notifyAll();
        }
    }

    private boolean replaceWaiting(VisualUpdaterEvent event) {
        for (ListIterator<VisualUpdaterEvent> iterator = pending.listIterator(); iterator.hasNext(); ) {
            // The first waiting event of the same type is overwritten in place, so the new one
            // keeps the old one's turn.
            if (iterator.next().type == event.type) {
                iterator.set(event);
                return true;
            }
        }
        return false;
    }

    private void work() {
        while (true) {
            VisualUpdaterEvent event;
            synchronized (pending) {
                while (pending.isEmpty()) {
                    try {
                        // Waiting sits in a loop, so a wakeup with nothing pending goes back to
                        // waiting; an interrupt ends the worker.
                        pending.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                event = pending.removeFirst();
            }
            try {
                event.runnable.run();
            } catch (Throwable ex) {
                // A failing event is logged and the worker moves on to the next.
                Provider.getAppLogger().logError(TAG, "", ex);
            }
        }
    }
}
