/*
 * Owns the single QueuesContainer the player and track mover share.
 */
package com.fm.lib.core;

public class QueuesWrapper {
    private final QueuesContainer queuesContainer = new QueuesContainer();

    public QueuesContainer getQueuesContainer() {
        return queuesContainer;
    }
}
