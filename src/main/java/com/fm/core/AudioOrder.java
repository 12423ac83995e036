/*
 * Pairs the server id of a guest's order with a VIP flag; only the flag can change later, and the
 * empty constructor leaves the id null and the flag false.
 */
package com.fm.core;

/**
 * A guest's audio order behind an orders-queue track.
 */
public class AudioOrder {
    private String serverId;
    private boolean vip;

    public AudioOrder() {
    }

    public AudioOrder(String serverId, boolean vip) {
        this.serverId = serverId;
        this.vip = vip;
    }

    public String getServerId() {
        return serverId;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
