/*
 * Holds four volume levels, each 100 by default, behind setters that take any int without bounds
 * checks. copy gives an independent instance, so one set can be edited while the other stays as it
 * was.
 */
package com.fm.core;

/**
 * The four volumes, in percent.
 */
public class SoundOptions {
    private int volumeGeneral = 100;
    private int volumeMainSound = 100;
    private int volumeAnnounces = 100;
    private int volumeOrders = 100;

    /**
     * All four fields are primitive ints, so after copying, changes to either object do not reach
     * the other.
     */
    public SoundOptions copy() {
        SoundOptions copy = new SoundOptions();
        copy.volumeGeneral = volumeGeneral;
        copy.volumeMainSound = volumeMainSound;
        copy.volumeAnnounces = volumeAnnounces;
        copy.volumeOrders = volumeOrders;
        return copy;
    }

    public int getVolumeGeneral() {
        return volumeGeneral;
    }

    public void setVolumeGeneral(int volumeGeneral) {
        this.volumeGeneral = volumeGeneral;
    }

    public int getVolumeMainSound() {
        return volumeMainSound;
    }

    public void setVolumeMainSound(int volumeMainSound) {
        this.volumeMainSound = volumeMainSound;
    }

    public int getVolumeAnnounces() {
        return volumeAnnounces;
    }

    public void setVolumeAnnounces(int volumeAnnounces) {
        this.volumeAnnounces = volumeAnnounces;
    }

    public int getVolumeOrders() {
        return volumeOrders;
    }

    public void setVolumeOrders(int volumeOrders) {
        this.volumeOrders = volumeOrders;
    }
}
