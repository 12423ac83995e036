/*
 * Keeps a process-wide pool of OneTrackPane objects in two lists, busy and free. Each list is
 * wrapped in a Model, and that Model object is also the lock for the list. Panes are matched by
 * getId() rather than by reference, and moving a pane into one list removes every entry with the
 * same id from the other. updateOneTrackPanesCache is the public entry point that changes the
 * lists. getFirstFreeOneTrackPane hands out recycled panes from the front of the free list. The
 * busy list has a hard cap that raises an exception when exceeded.
 */
package com.fm.desktop.net.clients.core;

import com.fm.desktop.net.clients.controllers.component.OneTrackPane;
import com.fm.libcore4all.core.Model;
import com.fm.libcore4all.core.ThreadType;
import com.fm.libcore4all.utils.AnyValueCheckers;
import com.fm.libcore4all.utils.CollectionUtilsFm;
import com.fm.libcore4all.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class OneTrackPaneStorage {

    private static final String TAG = OneTrackPaneStorage.class.getName();

    /**
     * isBusyPanesFull reports full at 200 entries, while throwIfOverMaxSize throws only when a
     * 201st entry is present.
     */
    public static final int MAX_BUSY_PANES = 200;

    private Model<List<OneTrackPane>> busyPanesModel = new Model<>(new ArrayList<OneTrackPane>());
    private Model<List<OneTrackPane>> freePanesModel = new Model<>(new ArrayList<OneTrackPane>());

    private static OneTrackPaneStorage oneTrackPaneStorage = null;

    /**
     * The method is synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized OneTrackPaneStorage getInstance() {
        if (oneTrackPaneStorage == null) {
            oneTrackPaneStorage = new OneTrackPaneStorage();
        }
        return oneTrackPaneStorage;
    }


    /**
     * Throws unless caller equals the etalon name. Frees run before new busy entries, so a pane in
     * both lists ends up busy. Both lists are locked busy first, then free, everywhere.
     */
    public void updateOneTrackPanesCache(List<OneTrackPane> panesToFree, List<OneTrackPane> oneTrackPaneListNew, String caller) throws Throwable {
        ThreadType.checkNoVisualThread();
        String etalon = "updateTotalMainQueueInFormsInBackThreadCore";
        AnyValueCheckers.throwIfClassCallerNoEqualsToEtalon(caller, etalon);
        if (!CollectionUtilsFm.isEmpty(panesToFree)) {
            synchronized (busyPanesModel) {
                synchronized (freePanesModel) {
                    for (OneTrackPane oneTrackPane : panesToFree) {
                        addOneTrackPaneToFree(oneTrackPane);
                    }
                }
            }
        }
        // Only the busy lock is taken here. addOneTrackPaneToBusy takes the free lock itself,
        // inside the busy lock, when it removes the pane from the free list.
        if (!CollectionUtilsFm.isEmpty(oneTrackPaneListNew)) {
            synchronized (busyPanesModel) {
                for (OneTrackPane oneTrackPane : oneTrackPaneListNew) {
                    addOneTrackPaneToBusy(oneTrackPane);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing if a pane with the same id is already busy. The size check
     * still runs in that case.
     */
    protected boolean addOneTrackPaneToBusy(OneTrackPane oneTrackPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        Objects.requireNonNull(oneTrackPane);
        boolean successAdded = false;
        synchronized (busyPanesModel) {
            List<OneTrackPane> busyPanes = busyPanesModel.getObject();
            boolean contains = isContainsOneTrackPaneInList(busyPanes, oneTrackPane);
            if (!contains) {
                busyPanes.add(oneTrackPane);
                busyPanesModel.setObject(busyPanes);
                successAdded = true;
                // removeOneTrackPaneFromAnyListModel returns the same Model it was given. The
                // reassignment therefore keeps the lock object unchanged.
                freePanesModel = removeOneTrackPaneFromAnyListModel(freePanesModel, oneTrackPane);
            }
            // The check runs after the add. An add that goes over the cap leaves the extra pane in
            // the busy list when the exception is thrown.
            throwIfOverMaxSize();
        }
        return successAdded;
    }

    /**
     * Unlike the busy list, the free list has no size cap.
     */
    protected boolean addOneTrackPaneToFree(OneTrackPane oneTrackPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        Objects.requireNonNull(oneTrackPane);
        boolean successAdded = false;
        synchronized (busyPanesModel) {
            synchronized (freePanesModel) {
                List<OneTrackPane> freePanes = freePanesModel.getObject();
                boolean contains = isContainsOneTrackPaneInList(freePanes, oneTrackPane);
                if (!contains) {
                    // clearByData is called only when this id is not already free, so freeing the
                    // same pane twice clears it once.
                    oneTrackPane.clearByData();
                    freePanes.add(oneTrackPane);
                    successAdded = true;
                    // Removes every busy entry with this pane's id. This runs while both locks are
                    // held, busy first and then free.
                    busyPanesModel = removeOneTrackPaneFromAnyListModel(busyPanesModel, oneTrackPane);
                }
            }
        }
        return successAdded;
    }

    protected void throwIfOverMaxSize() throws Exception {
        int size = getBusyPanesSize();
        if (size > MAX_BUSY_PANES) {
            String message = "something wrong in code logic!!! " +
                    String.format("busyPanes.size (%s) > %s (max count) ", size, MAX_BUSY_PANES);
            throw new Exception(message);
        }
    }

    /**
     * Callers can check this before adding, to avoid the exception from throwIfOverMaxSize.
     */
    public boolean isBusyPanesFull() {
        boolean fullPanes = false;
        int size = getBusyPanesSize();
        if (size >= MAX_BUSY_PANES) {
            fullPanes = true;
        }
        return fullPanes;
    }

    /**
     * The size is read under the list's lock, but other threads can change it as soon as the value
     * is returned.
     */
    public int getBusyPanesSize() {
        int size = 0;
        synchronized (busyPanesModel) {
            size = busyPanesModel.getObject().size();
        }
        return size;
    }

    public int getFreePanesSize() {
        int size = 0;
        synchronized (freePanesModel) {
            size = freePanesModel.getObject().size();
        }
        return size;
    }

    /**
     * The lock is taken on whichever Model is passed in. From the add methods this is always the
     * opposite list, and its lock is taken while the busy lock is already held.
     */
    protected Model<List<OneTrackPane>> removeOneTrackPaneFromAnyListModel(Model<List<OneTrackPane>> anyListModel, OneTrackPane oneTrackPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        synchronized (anyListModel) {
            List<OneTrackPane> anyList = anyListModel.getObject();
            String caller = "removeOneTrackPaneFromAnyListModel";
            anyList = removeOneTrackPaneFromList(anyList, oneTrackPane, caller);
            anyListModel.setObject(anyList);
        }
        return anyListModel;
    }

    /**
     * Every entry with a matching id is removed, not only the first. An empty or null list, or a
     * null pane, is returned unchanged.
     */
    protected List<OneTrackPane> removeOneTrackPaneFromList(List<OneTrackPane> list, OneTrackPane oneTrackPaneToDel, String caller) throws Throwable {
        ThreadType.checkNoVisualThread();
        String etalon = "removeOneTrackPaneFromAnyListModel";
        AnyValueCheckers.throwIfClassCallerNoEqualsToEtalon(caller, etalon);
        if (!CollectionUtilsFm.isEmpty(list) && oneTrackPaneToDel != null) {
            Iterator<OneTrackPane> iterator = list.iterator();
            while (iterator.hasNext()) {
                OneTrackPane elem = iterator.next();
                String elemId = elem.getId();
                String paneId = oneTrackPaneToDel.getId();
                if (ObjectUtils.nullSafeEquals(elemId, paneId)) {
                    iterator.remove();
                }
            }
        }
        return list;
    }

    /**
     * Returns true at the first id match, even if the match is a different instance from the pane
     * passed in.
     */
    protected boolean isContainsOneTrackPaneInList(List<OneTrackPane> list, OneTrackPane oneTrackPane) throws Throwable {
        ThreadType.checkNoVisualThread();
        boolean contains = false;
        if (!CollectionUtilsFm.isEmpty(list) && oneTrackPane != null) {
            for (OneTrackPane elem : list) {
                String elemId = elem.getId();
                String paneId = oneTrackPane.getId();
                if (ObjectUtils.nullSafeEquals(elemId, paneId)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Takes the oldest free entry, so panes are reused in the order they were freed. Returns null
     * when the free list is empty. The returned pane is in neither list until it is passed to
     * updateOneTrackPanesCache as new.
     */
    public OneTrackPane getFirstFreeOneTrackPane() throws Throwable {
        ThreadType.checkNoVisualThread();
        OneTrackPane result = null;
        synchronized (freePanesModel) {
            List<OneTrackPane> list = freePanesModel.getObject();
            if (!CollectionUtilsFm.isEmpty(list)) {
                int size1 = list.size();
                result = list.remove(0);
                int size2 = list.size();
                // Throws if the removal did not make the list smaller.
                AnyValueCheckers.throwIfSizesIsEquals(size1, size2);
                freePanesModel.setObject(list);
            }
        }
        return result;
    }
}
