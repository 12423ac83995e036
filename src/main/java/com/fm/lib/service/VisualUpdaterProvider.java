package com.fm.lib.service;

import com.fm.core.VisualUpdaterEvent;
import com.fm.core.enums.VisualUpdaterEventType;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.utils.ThreadUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A queue of visual work run by one background thread. A newer event of a type replaces one of
 * that type that has not started yet.
 */
public class VisualUpdaterProvider {
    private static final String TAG = VisualUpdaterProvider.class.getName();
    private final Map<VisualUpdaterEventType, VisualUpdaterEvent> pending = new LinkedHashMap<>();

    public VisualUpdaterProvider() {
        ThreadUtils.getInstance().daemonThreads("visual-updater").newThread(this::work).start();
    }

    public void addEvent(VisualUpdaterEvent event) {
        synchronized (pending) {
            pending.put(event.type, event);
            pending.notifyAll();
        }
    }

    private void work() {
        while (true) {
            VisualUpdaterEvent event;
            synchronized (pending) {
                while (pending.isEmpty()) {
                    try {
                        pending.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                Iterator<VisualUpdaterEvent> iterator = pending.values().iterator();
                event = iterator.next();
                iterator.remove();
            }
            try {
                event.runnable.run();
            } catch (Throwable ex) {
                Provider.getAppLogger().logError(TAG, "", ex);
            }
        }
    }
}
