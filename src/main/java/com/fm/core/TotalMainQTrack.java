/*
 * Pairs a player track with the queue it came from and a position index. All three are mutable,
 * and the index stays 0 until it is set.
 */
package com.fm.core;

import com.fm.core.enums.PrivacyQueueEnum;

/**
 * One entry of the venue's queue: the track and the queue it comes from.
 */
public class TotalMainQTrack {
    private PrivacyQueueEnum queueId;
    private PlayerTrack playerTrack;
    private int index;

    public TotalMainQTrack(PrivacyQueueEnum queueId, PlayerTrack playerTrack) {
        this.queueId = queueId;
        this.playerTrack = playerTrack;
    }

    /**
     * A null entry, a null queue id or any other queue gives false; only the user and scheduled
     * queues give true.
     */
    public static boolean isUserOrScheduledQueue(TotalMainQTrack track) {
        return track != null && (track.queueId == PrivacyQueueEnum.USER_QUEUE || track.queueId == PrivacyQueueEnum.SCHEDULED_QUEUE);
    }

    public PrivacyQueueEnum getQueueId() {
        return queueId;
    }

    public void setQueueId(PrivacyQueueEnum queueId) {
        this.queueId = queueId;
    }

    public PlayerTrack getPlayerTrack() {
        return playerTrack;
    }

    public void setPlayerTrack(PlayerTrack playerTrack) {
        this.playerTrack = playerTrack;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
