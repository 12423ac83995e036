/*
 * Holds only the licence key, which ApiClient sends with the venue, queue and played calls.
 */
package com.fm.lib.api.model;

/**
 * The venue's session after the licence key was accepted.
 */
public class PrivateSession {
    public String key;

    public PrivateSession(String key) {
        this.key = key;
    }
}
